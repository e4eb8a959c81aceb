/*
 * Keeps the Context given to the constructor and uses it for each toast, so one instance can show
 * any number of short messages.
 */
package com.obbetix.lotoopico1.util.logutil;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null text shows nothing.
 */
public class ToastUtil {
    Context context;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void show(String text) {
        if (text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
