package com.ucweb.master.fileclean.app;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.master.ui.view.UcCheckBox;

/**
 * The event dispatcher for a check box.
 */
public final class CheckBoxViewHolder extends EventDispatcher<UcCheckBox, EventParams> {
}
