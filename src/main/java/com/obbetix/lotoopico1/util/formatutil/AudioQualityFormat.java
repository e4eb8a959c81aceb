/*
 * Classifies an audio file by its extension into one of the tier codes DSD, SQ, HQ or MP3, and
 * turns such a code into a display label built from the app's string resources. The output of
 * getQualityBySuffix is meant to feed getQulityNameByQulity, and an empty code from the first
 * yields the unknown-quality label from the second. Both methods are static and keep no state.
 */
package com.obbetix.lotoopico1.util.formatutil;

import android.content.Context;
import android.text.TextUtils;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseApplication;

public class AudioQualityFormat {

    /**
     * Expects the suffix with its leading dot, and equals is case-sensitive, so ".FLAC" or ".iso"
     * fall through to the empty result.
     */
    public static String getQualityBySuffix(String str){

        String quality = "";

        if (str.equals(".dsf") || str.equals(".dff") || str.equals(".ISO")) {
            quality = "DSD";
        }

        else if (str.equals(".wav") || str.equals(".flac") || str.equals(".ape") || str.equals(".aif") || str.equals(".aiff") || str.equals(".m4a")) {
            quality = "SQ";
        }

        else if (str.equals(".mp2") || str.equals(".wma") || str.equals(".aac") || str.equals(".wv") || str.equals(".ogg")){
            quality = "HQ";
        }

        else if (str.equals(".mp3")) {
            quality = "MP3";
        }

        else {
            quality = "";
        }


        return  quality;
    }

    public static String getQulityNameByQulity(String quality){


        Context context = BaseApplication.getContext();
        // Starts from the unknown label with a triangle marker, which null, empty or unrecognized
        // codes keep; "HQ", for example, becomes the tv_HighQlty text followed by " · HQ".
        String qualityName = String.format("%s · △",context.getResources().getString(R.string.tv_UnknownQlty)); // 未知音质 （默认）

        if (!TextUtils.isEmpty(quality)) {
            if (quality.equals("DSD")) {
                qualityName =  String.format("%s · DSD",context.getResources().getString(R.string.tv_LosslessQlty));  // 无损音质
            }

            else if (quality.equals("SQ")) {
                qualityName =  String.format("%s · SQ",context.getResources().getString(R.string.tv_SuperQlty)); // 超品音质
            }

            else if (quality.equals("HQ")) {
                qualityName = String.format("%s · HQ",context.getResources().getString(R.string.tv_HighQlty)); // 高品音质
            }

            else if (quality.equals("MP3")) {
                qualityName = String.format("%s · MP3",context.getResources().getString(R.string.tv_NormalQlty)); //普通音质
            }
        }

        return qualityName;
    }

}
