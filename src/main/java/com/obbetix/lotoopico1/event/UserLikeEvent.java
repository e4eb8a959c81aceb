/*
 * Event object carrying one boolean, stored as isclick and returned by getisMainview.
 */
package com.obbetix.lotoopico1.event;

/**
 * 用户添加删除喜欢事件
 */

public class UserLikeEvent {
    private boolean isclick;

    public UserLikeEvent(boolean isclick) {
        this.isclick = isclick;
    }

    public boolean getisMainview() {
        return isclick;
    }
}
