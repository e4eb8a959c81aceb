/*
 * Event object holding one boolean, set from the constructor argument and returned by
 * getisMainview.
 */
package com.obbetix.lotoopico1.event;

/**
 * 跳转主页事件
 */

public class InterMainEvent {
    private boolean isMainview;

    public InterMainEvent(boolean isclick) {
        this.isMainview = isclick;
    }

    public boolean getisMainview() {
        return isMainview;
    }
}
