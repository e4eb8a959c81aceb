/*
 * Keeps a single avatar file in internal storage. saveAvatarBitmap writes a bitmap as a JPEG to
 * that fixed file and returns its file Uri string. loadUserAvatar later turns such a string, a
 * bare path or any other address into a SimpleDraweeView source, and empty input shows the bundled
 * default icon.
 */
package com.obbetix.lotoopico1.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.lotoopico1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像工具：头像位图保存到应用私有目录（{@link Context#getFilesDir()} 下），展示时从该文件读取。
 */
public final class UserAvatarUtil {

    /** 仅文件名；完整路径由 {@link #getAvatarFile(Context)} 根据 getFilesDir 拼出。 */
    public static final String AVATAR_FILE_NAME = "user_avatar.jpg";

    private UserAvatarUtil() {}

    /** 当前生效的头像文件对象（路径为 {@code getFilesDir()} 下的 {@link #AVATAR_FILE_NAME}）。 */
    public static File getAvatarFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), AVATAR_FILE_NAME);
    }

    /**
     * 将位图以 JPEG 写入应用内部存储，覆盖旧头像。
     *
     * @return 本地文件的 file Uri 字符串；失败返回 null
     */
    public static String saveAvatarBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File out = getAvatarFile(context);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Quality 90 is on the 0 to 100 scale. compress reports false instead of throwing when
            // encoding fails, and that leads to a null return here.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            if (!ok) {
                return null;
            }
            fos.flush();
            // Gives a "file:" URI string, which loadUserAvatar accepts through its "file:" branch.
            return Uri.fromFile(out).toString();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every exit, including the early null return, so the stream is closed once it
            // has been opened; errors on close are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Uri resolveLocalUri(String userIconRaw, Context context) {
        if (TextUtils.isEmpty(userIconRaw)) {
            return null;
        }
        // Strings already in "file:" form are parsed as they stand, without checking that the file
        // exists. Other strings count as local only if they name an existing regular file.
        if (userIconRaw.startsWith("file:")) {
            return Uri.parse(userIconRaw);
        }
        File f = new File(userIconRaw);
        if (f.isFile() && f.exists()) {
            return Uri.fromFile(f);
        }
        return null;
    }

    /**
     * 根据用户资料中的 userIcon 设置 SimpleDraweeView（支持 file: 与裸路径）。
     */
    public static void loadUserAvatar(SimpleDraweeView draweeView, Context context, String userIconRaw) {
        if (draweeView == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(userIconRaw)) {
            draweeView.setImageURI(ResourceUtil.resourceIdToUri(context, R.drawable.default_usericon));
            return;
        }
        Uri local = resolveLocalUri(userIconRaw, context);
        if (local != null) {
            draweeView.setImageURI(local);
        } else {
            // Anything not resolved locally, such as a remote address or a path to a missing file,
            // is handed to SimpleDraweeView unchanged.
            draweeView.setImageURI(Uri.parse(userIconRaw));
        }
    }
}
