package com.obbetix.lotoopico1.host;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import org.robolectric.RuntimeEnvironment;

/**
 * Host side: gives the app under test what the device's package manager gives it and
 * Robolectric leaves out, ApplicationInfo.nativeLibraryDir (an existing, empty directory).
 */
public final class HostNativeLibDir {
    private HostNativeLibDir() {}

    public static void provide(Application app) {
        ApplicationInfo ai = app.getApplicationInfo();
        if (ai.nativeLibraryDir == null) {
            ai.nativeLibraryDir = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("nativeLibraryDir").toAbsolutePath().toString();
        }
    }

    /** Needs @LazyApplication(LazyLoad.ON): call before the application is created (e.g. in @Before). */
    public static void provideBeforeApplicationOnCreate() {
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback((app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                provide(app);
            }
        });
    }
}
