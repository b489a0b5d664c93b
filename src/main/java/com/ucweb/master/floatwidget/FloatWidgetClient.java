package com.ucweb.master.floatwidget;

import com.ucweb.master.daemon.DaemonComponent;

/**
 * The client helper of 'FloatWidgetService'.
 */
public class FloatWidgetClient extends DaemonComponent<FloatWidgetService> {

    protected FloatWidgetClient() {
        super(FloatWidgetService.class);
    }
    
    /**
     * Asks the service to open the widget's panel.
     */
    public final void openPanel() {
        // Message 100 makes the service open the panel.
        this.sendMessage(100);
    }
    
    /**
     * Set the visibility of the float widget.
     * 
     * @param visible   show the widget if <code>true</code>,
     *                  otherwise hide the widget.
     */
    public final void setWidgetVisible(final boolean visible) {
        // 101 shows the widget and 102 hides it. The service drops its window on 102.
        this.sendMessage(visible ? 101 : 102);
    }

}
