package com.obbetix.lotoopico1.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Welcome-screen banner: shows the child views the layout puts in it one at a time and moves to
 * the next one every few seconds while playing.
 */
public class AutoBannerBar extends ViewFlipper {
    /** Time each banner page stays on screen, in milliseconds. */
    private static final int PLAY_INTERVAL = 3000;

    public AutoBannerBar(Context context) {
        super(context);
        setFlipInterval(PLAY_INTERVAL);
    }

    public AutoBannerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(PLAY_INTERVAL);
    }

    public void StartPlay() {
        startFlipping();
    }

    public void StopPlay() {
        stopFlipping();
    }
}
