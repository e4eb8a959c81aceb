package com.obbetix.lotoopico1.util;

import android.content.Context;

import java.util.Locale;

/**
 * Chinese locales get the Chinese-market screens (phone registration, QQ/WeChat/Weibo).
 */
public class LanguageUtil {

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }
}
