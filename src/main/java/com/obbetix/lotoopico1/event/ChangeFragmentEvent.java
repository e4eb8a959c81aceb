package com.obbetix.lotoopico1.event;

import android.support.v4.app.Fragment;

/**
 * 切换fragment事件
 */

public class ChangeFragmentEvent {
    private Fragment fragment;
    private int animal;

    /**
     * Holds the target fragment and the int animal. Neither can change after construction.
     */
    public ChangeFragmentEvent(Fragment fragment, int animal) {
        this.fragment = fragment;
        this.animal = animal;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getAnimal() {
        return animal;
    }
}
