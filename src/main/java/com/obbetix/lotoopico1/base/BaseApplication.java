package com.obbetix.lotoopico1.base;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.obbetix.blemanager.base.BleManagerApplication;
import com.umeng.socialize.UMShareAPI;

/**
 * The app's Application: hands its context to the BLE library and sets up Fresco before any
 * SimpleDraweeView inflates.
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        BleManagerApplication.Init(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Third-party set-up, run only once the user has accepted the first-run notice: the sign-in and
     * share service starts with the application context.
     */
    public static void initThirdPartConfig() {
        UMShareAPI.get(context);
    }
}
