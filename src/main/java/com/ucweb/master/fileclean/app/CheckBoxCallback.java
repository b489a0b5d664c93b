package com.ucweb.master.fileclean.app;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.ui.view.UcCheckBox;

/**
 * The callback for check box events.
 */
public interface CheckBoxCallback extends EventListener<UcCheckBox, EventParams> {
}
