package com.obbetix.lotoopico1.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's action button. Its pressed and normal looks come from the background the layout gives
 * it; the screens only click it, so it adds nothing to Button.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
