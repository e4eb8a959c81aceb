package com.obbetix.lotoopico1.util;

import android.content.Context;
import android.net.Uri;

public class ResourceUtil {
    public static final String ANDROID_RESOURCE = "res://";
    public static final String FOREWARD_SLASH = "/";

    public static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
    }
}
