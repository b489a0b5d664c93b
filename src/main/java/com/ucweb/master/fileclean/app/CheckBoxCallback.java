package com.ucweb.master.fileclean.app;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.observer.core.EventObserver;
import com.ucweb.master.ui.view.UcCheckBox;

/**
 * The callback for check box events.
 */
public interface CheckBoxCallback extends EventObserver<UcCheckBox, EventParams> {
}
