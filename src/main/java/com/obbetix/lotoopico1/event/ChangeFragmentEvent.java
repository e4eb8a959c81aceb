package com.obbetix.lotoopico1.event;

import android.support.v4.app.Fragment;

/**
 * 切换fragment事件
 */

public class ChangeFragmentEvent {
    private Fragment fragment;
    private int anim;

    /**
     * Holds the target fragment and the int anim. Neither can change after construction.
     */
    public ChangeFragmentEvent(Fragment fragment, int anim) {
        this.fragment = fragment;
        this.anim = anim;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getAnim() {
        return anim;
    }
}
