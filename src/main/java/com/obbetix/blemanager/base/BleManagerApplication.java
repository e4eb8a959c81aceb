package com.obbetix.blemanager.base;

import android.content.Context;

/**
 * <p>描述：获取application的context</p>
 */

public class BleManagerApplication {

    /**
     * Null until Init is called. Holds the last Context that was passed in.
     */
    private static Context contexts;

    public static void Init(Context context) {
        BleManagerApplication.contexts = context;
    }

    public static Context getContext() {
        return contexts;
    }
}
