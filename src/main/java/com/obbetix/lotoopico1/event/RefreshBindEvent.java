/*
 * Event object carrying one boolean, stored as isclick and returned by getisMainview.
 */
package com.obbetix.lotoopico1.event;

/**
 * 刷新绑定事件
 */

public class RefreshBindEvent {
    private boolean isclick;

    public RefreshBindEvent(boolean isclick) {
        this.isclick = isclick;
    }

    public boolean getisMainview() {
        return isclick;
    }
}
