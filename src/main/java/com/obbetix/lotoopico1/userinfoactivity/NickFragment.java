/*
 * Runs the nickname and avatar page of the profile setup. A valid nickname is passed to the host
 * InitUserInfoActivity, which then turns to the next page. Tapping the avatar checks camera and
 * image permissions, asking for any that are missing, and then offers camera or gallery in a
 * bottom dialog. The chosen image goes through the system crop screen; the crop result is decoded,
 * saved with UserAvatarUtil, and its path sent to the host. The fields imageLocalPath and uri
 * carry state from one activity result to the next, so the steps must run in that order.
 */
package com.obbetix.lotoopico1.userinfoactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.dialog.AlertBottomSelectPicDialog;
import com.obbetix.lotoopico1.util.ConstantUtil;
import com.obbetix.lotoopico1.util.FileUtil;
import com.obbetix.lotoopico1.util.UserAvatarUtil;
import com.obbetix.lotoopico1.util.formatutil.RegExpUtil;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NickFragment extends BaseFragment {
    Button btn_login_nextstep;
    View activity_nick;
    Context context;
    Activity activity;
    SimpleDraweeView view_userinfo_usericon;
    EditText edit_login_usernick;
    ToastUtil mToaseUtil;
    /**
     * Path of the camera output file, set in takePhoto and checked when the camera result returns.
     */
    private String imageLocalPath;
    /**
     * Where the crop writes its output; set by each result branch before startPhotoZoom and read
     * when the crop result returns.
     */
    private Uri uri;
    /**
     * These three codes tell apart the results that arrive in onActivityResult.
     */
    private static final int REQUESTCODE_PICK = 100;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 200;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 300;        // 图片裁切标记
    /**
     * Request code for the avatar permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQ_AVATAR_PERMISSIONS = 64502;
    private static final String PERM_READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_nick = inflater.inflate(R.layout.activity_usernick, container, false);
        context = getActivity();
        activity = getActivity();
        findViewById();
        getData();
        InitData();
        return activity_nick;
    }

    private void findViewById() {
        view_userinfo_usericon = (SimpleDraweeView) activity_nick.findViewById(R.id.view_userinfo_usericon);
        edit_login_usernick = (EditText) activity_nick.findViewById(R.id.edit_login_usernick);
        btn_login_nextstep = (Button) activity_nick.findViewById(R.id.btn_login_nextstep);
        view_userinfo_usericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseUploadPicture();
            }
        });
        btn_login_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUseNick();
            }
        });
    }

    /**
     * Any touch takes focus off the nickname field and hides the soft keyboard. The null check
     * covers touches that come before onCreateView has found the field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (edit_login_usernick != null) {
            edit_login_usernick.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_login_usernick.getWindowToken(), 0);
        }
        return super.onTouch(v, event);
    }

    /**
     * An empty nickname shows the nicknull message, one failing RegExpUtil.isUserName shows the
     * inputerror message, and only a valid one reaches checkNick. The method always returns true.
     */
    public boolean checkUseNick() {
        String nick = edit_login_usernick.getText().toString();
        if (!TextUtils.isEmpty(nick)) {
            if (RegExpUtil.isUserName(nick)) {
                checkNick(nick);
            } else {
                mToaseUtil.show(getString(R.string.tv_inputerror));
            }
        } else {
            mToaseUtil.show(getString(R.string.tv_nicknull));
        }
        return true;
    }

    private void InitData() {
        mToaseUtil = new ToastUtil(context);
    }

    /**
     * The nickname becomes only a hint, not text, so the user must still type one to pass
     * checkUseNick. While the views are still null, before onCreateView, nothing is set.
     */
    public void setDate(String nick, String icon) {
        if (edit_login_usernick != null && !TextUtils.isEmpty(nick) && nick.length() > 0) {
            edit_login_usernick.setHint(nick);
        }
        if (view_userinfo_usericon != null && !TextUtils.isEmpty(icon) && icon.length() > 0) {
            view_userinfo_usericon.setImageURI(icon);
        }
    }

    private void getData() {
    }

    // 保存昵称并进入下一页
    public void checkNick(String nick) {
        ((InitUserInfoActivity)activity).setNick(nick);
        ((InitUserInfoActivity)activity).setNextPage();
    }
    //------------------------- 头像：拍照和本地相册 -------------------------

    private void chooseUploadPicture() {
        // activity is set in onCreateView, so a tap before that is ignored.
        if (activity == null) {
            return;
        }
        // When permissions are missing, the dialog opens later from onRequestPermissionsResult,
        // and only if everything is granted.
        if (!hasAvatarPermissions()) {
            requestAvatarPermissions();
            return;
        }
        showSelectPictureDialog();
    }

    /**
     * The camera is always needed. From API 33 READ_MEDIA_IMAGES is also required; below it both
     * read and write external storage are required.
     */
    private boolean hasAvatarPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Android 13 及以上
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(activity, PERM_READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAvatarPermissions() {
        // Lists only the permissions still missing, with the same API 33 split as
        // hasAvatarPermissions; if none are missing, the dialog opens at once.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        // Android 13 及以上
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, PERM_READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(PERM_READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (permissionList.isEmpty()) {
            showSelectPictureDialog();
            return;
        }
        // The fragment's own request is used, so the result comes back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissionList.toArray(new String[0]), REQ_AVATAR_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_AVATAR_PERMISSIONS) {
            return;
        }
        // An empty result, such as a request the system cancelled, ends silently with no message.
        if (grantResults.length == 0) {
            return;
        }
        // A single denial shows the message and stops; the dialog opens only when every permission
        // is granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // mToaseUtil is set in InitData, so it is normally present; a plain Toast is the
                // fallback.
                if (mToaseUtil != null) {
                    mToaseUtil.show("需要相机与存储权限才能更换头像");
                } else {
                    Toast.makeText(context, "需要相机与存储权限才能更换头像", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        showSelectPictureDialog();
    }

    private void showSelectPictureDialog() {
        try {
            // Each title string is wrapped as an {"item": title} object for the dialog. The array
            // order must match the switch below, where index 0 is the camera and 1 is the gallery.
            String[] selectStr = getResources().getStringArray(R.array.items_takephoto_title);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectStr.length; i++) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("item", selectStr[i]);
                jsonArray.put(itemJson);
            }
            AlertBottomSelectPicDialog.showAlert(
                    context,
                    "选择图片",
                    jsonArray,
                    new AlertBottomSelectPicDialog.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichId) {
                            switch (whichId) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    choosePhoto();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 系统相机拍照
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The image directory is created if it does not exist, before the photo file is placed in
        // it.
        File path = new FileUtil().isFileExist(ConstantUtil.SAVESdPath_img);
        if (!path.exists()) {
            path.mkdirs();
        }
        // The file is named by the current time in milliseconds, so each shot gets a new file.
        File file = new File(path, System.currentTimeMillis() + ".JPEG");
        // Remembered so the camera result can locate the photo, since the result intent is not
        // read for it.
        imageLocalPath = file.getPath();
        // Another app is handed the file through the FileProvider, not as a file uri.
        Uri imageUri = FileProvider.getUriForFile(context, "com.obbetix.lotoopico1.fileProvider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    // 本地相册选择图片
    private void choosePhoto() {
        // Opens a picker over external images; the picked image's uri returns as the result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    // 系统裁剪图片
    public void startPhotoZoom(Uri uri) {
        // The crop reads the given uri and writes its output to the uri field (the camera's photo
        // in place, or a new file for a picked image), which REQUESTCODE_CUTTING then decodes. So
        // that field must be set before this call, as both result branches do. Output is a 1:1
        // square of 300 by 300.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop screen read the input uri, which is a FileProvider uri in the camera case.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra("aspectX", 1);// 图片比例
        intent.putExtra("aspectY", 1);// 图片比例
        intent.putExtra("outputX", 300);// 图片宽度
        intent.putExtra("outputY", 300);// 图片高度
        intent.putExtra("output", this.uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * A null bitmap is ignored. The save returns a path string, and an empty one means failure,
     * shown as a toast. Otherwise the host receives the path and the avatar view reloads from it.
     */
    private void setPicToView(Bitmap bitmap){
        if (bitmap == null) {
            return;
        }
        String localAvatar = UserAvatarUtil.saveAvatarBitmap(context, bitmap);
        if (TextUtils.isEmpty(localAvatar)) {
            Toast.makeText(context, "保存头像失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ((InitUserInfoActivity)activity).setAvatar(localAvatar);
        UserAvatarUtil.loadUserAvatar(view_userinfo_usericon, context, localAvatar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave uri and imageLocalPath unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    // A pick without data throws here and is caught, so no crop starts. The crop
                    // goes to a new file, not over the picked image.
                    File dir = new FileUtil().isFileExist(ConstantUtil.SAVESdPath_img);
                    dir.mkdirs();
                    uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".JPEG"));
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // If the photo path is unset or the file is missing, the failure is logged and no
                // crop starts.
                if (TextUtils.isEmpty(imageLocalPath) || !new File(imageLocalPath).exists()) {
                    LogUtils.e("REQUESTCODE_TAKE!!!!");
                    break;
                }
                File temp = new File(imageLocalPath);
                uri = Uri.fromFile(temp);
                // The crop screen reads the photo through the FileProvider, while its output goes
                // to the file uri set just above.
                startPhotoZoom(FileProvider.getUriForFile(context, "com.obbetix.lotoopico1.fileProvider", temp));
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                Bitmap bitmap = null;
                try {
                    // Decodes the crop output through the content resolver. A missing file is
                    // caught and leaves bitmap null, which is logged below.
                    bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    setPicToView(bitmap);
                } else {
                    LogUtils.e("bitmap == null");
                }
                break;
            default:
                break;
        }
    }
}
