// Stand-in for the sign-in/share SDK (not served by any registry): sign-in answered from the run's settings.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * No sign-in service is reached. getPlatformInfo answers on the main looper with the profile the
 * run gives as system properties umeng.uid, umeng.name, umeng.gender and umeng.iconurl; without
 * umeng.uid the sign-in is reported as cancelled.
 */
public class UMShareAPI {
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                String uid = System.getProperty("umeng.uid");
                if (TextUtils.isEmpty(uid)) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("name", System.getProperty("umeng.name"));
                map.put("gender", System.getProperty("umeng.gender"));
                map.put("iconurl", System.getProperty("umeng.iconurl"));
                listener.onComplete(platform, ACTION_GET_PROFILE, map);
            }
        });
    }

    /** No authorization is kept, so there is nothing to delete; a given listener hears completion. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
