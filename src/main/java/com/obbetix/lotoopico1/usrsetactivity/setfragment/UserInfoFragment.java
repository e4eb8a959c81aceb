/*
 * Shows the stored user profile (avatar, nick, gender, birthday, height and weight) and lets the
 * user edit each item. Values are read once from UserInfoTable when the view is created. Tapping a
 * row builds an update fragment, registers this class as its listener and posts a
 * ChangeFragmentEvent, so whichever subscriber handles that event does the fragment swap; edited
 * values come back through the On...Change callbacks. Changing the avatar runs in this order: a
 * picker dialog, then the camera or gallery, then the system crop, then decoding and JPEG
 * compression, then an upload through OSSTool, then a server request that records the new URL. The
 * fields uri, imageLocalPath, relativePath and progressDialog carry state between these
 * asynchronous steps, and the parent must set its OnUserInfoChangerListener before a nick change
 * or an avatar update reaches it.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseFragment;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.dialog.AlertBottomSelectPicDialog;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateBirthdayFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateHeightFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateNickFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateSexFragment;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.UpdateWeightFragment;
import com.obbetix.lotoopico1.util.ConstantUtil;
import com.obbetix.lotoopico1.util.FileUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.UserAvatarUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.ossutil.OSSService;
import com.obbetix.lotoopico1.util.ossutil.OSSTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, UpdateNickFragment.OnNickChangerListener, UpdateSexFragment.OnSexChangerListener, UpdateBirthdayFragment.OnBirthdayChangerListener, UpdateHeightFragment.OnHeightChangerListener, UpdateWeightFragment.OnWeightChangerListener {

    /**
     * Both context and activity hold the same getActivity() result, assigned in onCreateView.
     */
    Context context;
    Activity activity;
    View activity_userinfo;

    /**
     * The three request codes tell onActivityResult which flow returned: gallery pick, camera
     * capture or crop.
     */
    private static final int REQUESTCODE_PICK = 100;
    private static final int REQUESTCODE_TAKE = 200;
    private static final int REQUESTCODE_CUTTING = 300;
    /**
     * Crop destination: it is set in onActivityResult before startPhotoZoom and read back when
     * REQUESTCODE_CUTTING returns.
     */
    private Uri uri;
    /**
     * Path of the file the camera writes to, set by takePhoto before launch and checked once the
     * camera returns.
     */
    private String imageLocalPath;
    private String customeMark = "paw3000/";
    /**
     * Upload key built in setPicToView; it is kept as a field because the upload success callback
     * reads it later to form the avatar URL.
     */
    private String relativePath;
    /**
     * Stays visible across the upload and the server request, and is dismissed by whichever
     * callback ends the chain.
     */
    ProgressDialog progressDialog;

    SimpleDraweeView view_userinfo_usericon;
    View view_userinfo_usernick;
    View view_userinfo_usersex;
    View view_userinfo_birthday;
    View view_userinfo_height;
    View view_userinfo_weight;

    TextView tv_userinfo_usernick;
    TextView tv_userinfo_usersex;
    TextView tv_userinfo_birthday;
    TextView tv_userinfo_height;
    TextView tv_userinfo_weight;

    ImageButton topbar_left;
    ImageButton topbar_right;
    TextView topbar_title;
    /**
     * Parent callback, called after a nick change and after a successful avatar update; it is
     * dereferenced without a null check.
     */
    OnUserInfoChangerListener onUserInfoChangerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_userinfo = inflater.inflate(R.layout.activity_userinfo, container, false);
        context = getActivity();
        activity = getActivity();
        // The views must be bound before InitData writes into them; getData does nothing.
        findViewById();
        getData();
        InitData();
        return activity_userinfo;
    }

    /**
     * Binds the header and row views and routes their clicks to onClick; topbar_right is looked up
     * but is given no listener.
     */
    private void findViewById() {
        topbar_left = (ImageButton) activity_userinfo.findViewById(R.id.topbar_left);
        topbar_right = (ImageButton) activity_userinfo.findViewById(R.id.topbar_right);
        topbar_title = (TextView) activity_userinfo.findViewById(R.id.topbar_title);
        view_userinfo_usericon = (SimpleDraweeView) activity_userinfo.findViewById(R.id.view_userinfo_usericon);
        view_userinfo_usernick = activity_userinfo.findViewById(R.id.view_userinfo_usernick);
        view_userinfo_usersex = activity_userinfo.findViewById(R.id.view_userinfo_usersex);
        view_userinfo_birthday = activity_userinfo.findViewById(R.id.view_userinfo_birthday);
        view_userinfo_height = activity_userinfo.findViewById(R.id.view_userinfo_height);
        view_userinfo_weight = activity_userinfo.findViewById(R.id.view_userinfo_weight);
        tv_userinfo_usernick = (TextView) activity_userinfo.findViewById(R.id.tv_userinfo_usernick);
        tv_userinfo_usersex = (TextView) activity_userinfo.findViewById(R.id.tv_userinfo_usersex);
        tv_userinfo_birthday = (TextView) activity_userinfo.findViewById(R.id.tv_userinfo_birthday);
        tv_userinfo_height = (TextView) activity_userinfo.findViewById(R.id.tv_userinfo_height);
        tv_userinfo_weight = (TextView) activity_userinfo.findViewById(R.id.tv_userinfo_weight);

        topbar_left.setOnClickListener(this);
        view_userinfo_usericon.setOnClickListener(this);
        view_userinfo_usernick.setOnClickListener(this);
        view_userinfo_usersex.setOnClickListener(this);
        view_userinfo_birthday.setOnClickListener(this);
        view_userinfo_height.setOnClickListener(this);
        view_userinfo_weight.setOnClickListener(this);
    }


    /**
     * Reads a single UserInfoBean and closes the table before filling the views. A gender of 1
     * shows tv_man, and any other value shows tv_woman.
     */
    private void InitData() {
        topbar_title.setText(getString(R.string.tv_own));
        UserInfoTable userInfoTable = new UserInfoTable(context);
        UserInfoBean userInfo = userInfoTable.getUserInfo();
        userInfoTable.close();
        tv_userinfo_usernick.setText(userInfo.getNick());
        UserAvatarUtil.loadUserAvatar(view_userinfo_usericon, context, userInfo.getAvatar());
        tv_userinfo_usersex.setText(getString(userInfo.getGender() == 1 ? R.string.tv_man : R.string.tv_woman));
        tv_userinfo_birthday.setText(userInfo.getBirthday());
        // Appending "" turns the number into a string, so the CharSequence overload of setText is
        // used and the number is never read as a resource id.
        tv_userinfo_height.setText(userInfo.getHeight() + "");
        tv_userinfo_weight.setText(userInfo.getWeight() + "");
    }

    private void getData() {

    }

    /**
     * Each edit row creates a fresh fragment, hooks this class up as its callback and posts it
     * with 0 as the second argument; showing the fragment is left to the event's subscriber.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                activity.onBackPressed();
                break;
            case R.id.view_userinfo_usericon:
                chooseUploadPicture();
                break;
            case R.id.view_userinfo_usernick:
                UpdateNickFragment updateNickFragment = new UpdateNickFragment();
                updateNickFragment.setOnNickChangerListener(this);
                EventBus.getDefault().post(new ChangeFragmentEvent(updateNickFragment, 0));
                break;
            case R.id.view_userinfo_usersex:
                UpdateSexFragment updateSexFragment = new UpdateSexFragment();
                updateSexFragment.setOnSexChangerListener(this);
                EventBus.getDefault().post(new ChangeFragmentEvent(updateSexFragment, 0));
                break;
            case R.id.view_userinfo_birthday:
                UpdateBirthdayFragment updateBirthdayFragment = new UpdateBirthdayFragment();
                updateBirthdayFragment.setOnBirthdayChangerListener(this);
                EventBus.getDefault().post(new ChangeFragmentEvent(updateBirthdayFragment, 0));
                break;
            case R.id.view_userinfo_height:
                UpdateHeightFragment updateHeightFragment = new UpdateHeightFragment();
                updateHeightFragment.setOnHeightChangerListener(this);
                EventBus.getDefault().post(new ChangeFragmentEvent(updateHeightFragment, 0));
                break;
            case R.id.view_userinfo_weight:
                UpdateWeightFragment updateWeightFragment = new UpdateWeightFragment();
                updateWeightFragment.setOnWeightChangerListener(this);
                EventBus.getDefault().post(new ChangeFragmentEvent(updateWeightFragment, 0));
                break;
        }
    }

    /**
     * Wraps each string of items_takephoto_title as {"item": text} in a JSONArray, which is the
     * format the dialog accepts. A JSONException is only logged, and then no dialog is shown.
     */
    private void chooseUploadPicture() {
        try {
            String[] selectStr = getResources().getStringArray(R.array.items_takephoto_title);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectStr.length; i++) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("item", selectStr[i]);
                jsonArray.put(itemJson);
            }
            AlertBottomSelectPicDialog.showAlert(context, "选择图片", jsonArray, new AlertBottomSelectPicDialog.OnAlertSelectId() {
                @Override
                public void onClick(int whichId) {
                    // whichId indexes items_takephoto_title: camera first, album second.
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

    /**
     * The photo path is stored before launch because the camera returns only a result code, and
     * onActivityResult has to find the file again.
     */
    public void takePhoto() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FileUtil fileUtil = new FileUtil();
        // Makes sure the image directory exists, since the camera cannot write into a missing
        // folder.
        File dir = fileUtil.isFileExist(ConstantUtil.SAVESdPath_img);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamp file name keeps each capture separate from earlier ones.
        File headImage = new File(dir, System.currentTimeMillis() + ".JPEG");
        imageLocalPath = headImage.getPath();
        // The camera app receives a content uri from FileProvider. getUriForFile needs this
        // authority to match a provider the app declares.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.obbetix.lotoopico1.fileProvider", headImage));
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * Opens the image gallery; the chosen image comes back as data.getData() under
     * REQUESTCODE_PICK.
     */
    private void choosePhoto() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 开启一个带有返回值的Activity，请求码为REQUESTCODE_PICK
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * The crop reads the given uri and writes its result to the uri field ("output": the camera's
     * photo in place, or a new file for a picked image), which REQUESTCODE_CUTTING decodes. That
     * field must be set before this call.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop activity needs read access to the content uri it is given, such as the
        // FileProvider uri in the camera case.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        // The crop is requested as a 300 by 300 square, which is the size setPicToView then
        // compresses.
        intent.putExtra("outputY", 300);
        intent.putExtra("output", this.uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result returns as REQUESTCODE_CUTTING, where the file at this.uri is decoded.
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * A null bitmap returns at once, before any dialog is shown or any upload starts.
     */
    private void setPicToView(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }
        // The last argument makes the dialog non-cancelable, so only one of the callbacks below
        // can close it.
        progressDialog = ProgressDialog.show(context, "", "正在为您上传图片，请稍后！", false, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 50 into memory, and those bytes are what
        // gets uploaded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        byte[] bytes = baos.toByteArray();
        // The OSS environment is initialised with the application context on every upload, right
        // before it is used.
        OSSTool.initOSSEnviroment(context.getApplicationContext());
        OSSService.UploadCallBack uploadCallBack = new OSSService.UploadCallBack() {

            @Override
            public void uploadSuccess() {
                // The chain continues to the server update only while the dialog is still showing,
                // and that request then dismisses it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    updateAvatarUrl(relativePath);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void uploadProgress(long currentSize, long totalSize) {

            }

            @Override
            public void uploadFailure(String url) {
                // A failed upload ends the chain: the dialog closes, a toast asks the user to
                // retry, and no server call is made.
                progressDialog.dismiss();
                Toast.makeText(context, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        };
        // nextInt(999999) gives a value from 0 to 999998, which is joined to the current millis
        // with no separator. For example, ran 42 and millis 1000 give customeMark + "421000".
        Random random = new Random();
        int ran = random.nextInt(999999);
        long millis = System.currentTimeMillis();
        relativePath = customeMark + ran + millis;
        // Uploads the bytes under relativePath and reports the outcome through uploadCallBack on
        // completion.
        OSSTool.upLoadPictureData("infomedia-image", relativePath, bytes, uploadCallBack);

    }

    /**
     * Builds the public avatar URL from Url_Image plus the upload key, then posts it to
     * Url_UpdAvatar with the body built by UrlInterfaceUtil.getUpdAvatar.
     */
    private void updateAvatarUrl(String relativePath) {
        JSONObject jsonObject = new JSONObject();
        final String imageUrl = UrlUtil.Url_Image + relativePath;

        RequestHelper requestHelper = new RequestHelper();
        String url = UrlUtil.Url_UpdAvatar;

        RequestHelper.RequestManager manager = new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                // Any server response closes the dialog first, including an empty or unreadable
                // one.
                progressDialog.dismiss();
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(response);
                    // Only a "Result" of 200 updates local state. A missing "Result" key changes
                    // nothing and shows no message.
                    if (jsonObject1.has("Result")) {
                        if (jsonObject1.getInt("Result") == 200) {
                            Toast.makeText(context, "修改封面成功", Toast.LENGTH_SHORT).show();
                            // The current user is read again only to get the userId that
                            // updateUserHeader needs; the avatar view then reloads from the remote
                            // URL, and the parent is told.
                            UserInfoTable userInfoTable = new UserInfoTable(context);
                            UserInfoBean userInfo = userInfoTable.getUserInfo();
                            userInfoTable.updateUserHeader(userInfo.getUserId(), imageUrl);
                            userInfoTable.close();
                            UserAvatarUtil.loadUserAvatar(view_userinfo_usericon, context, imageUrl);
                            onUserInfoChangerListener.OnUserInfoChange();
                        } else {
                            Toast.makeText(context, "图片修改失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void RequestTimeout() {
                // A timeout or a request error only closes the dialog, so the local avatar stays
                // unchanged and no message is shown.
                progressDialog.dismiss();
            }

            @Override
            public void RequestError() {
                progressDialog.dismiss();
            }
        };
        requestHelper.doPost(url, UrlInterfaceUtil.getUpdAvatar(imageUrl), manager);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode = " + requestCode + "; resultCode = " + resultCode);

        // A cancelled or failed result returns before any switch branch, so uri and imageLocalPath
        // keep their previous values.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 如果是直接从相册获取
            case REQUESTCODE_PICK:
                try {
                    // data can be null on some pickers; the caught NullPointerException covers
                    // that and skips the crop. The crop goes to a new file, not over the picked image.
                    File dir = new FileUtil().isFileExist(ConstantUtil.SAVESdPath_img);
                    // Creates the directory for the crop output, because the crop app writes to
                    // this path.
                    dir.mkdirs();
                    uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".JPEG"));
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:
                // 调用相机拍照时
                if (!TextUtils.isEmpty(imageLocalPath) && new File(imageLocalPath).exists()) {
                    try {
                        uri = Uri.fromFile(new File(imageLocalPath));
                        // Another app is handed the photo through the FileProvider, not as a file uri.
                        startPhotoZoom(FileProvider.getUriForFile(context, "com.obbetix.lotoopico1.fileProvider", new File(imageLocalPath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e("REQUESTCODE_TAKE!!!!");
                }
                break;

            case REQUESTCODE_CUTTING:
                // 取得裁剪后的图片
                Bitmap bitmap = null;
                try {
                    // The content resolver opens the file uri that the crop wrote. A missing file
                    // logs the FileNotFoundException, and an undecodable one yields null; either
                    // way nothing is uploaded.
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
        }
    }

    @Override
    public void OnNickChange(String nick) {
        tv_userinfo_usernick.setText(nick);
        this.onUserInfoChangerListener.OnUserInfoChange();
    }

    @Override
    public void OnSexChange(int sex) {
        // The text comes from the view, as the answer can arrive after this page was left.
        tv_userinfo_usersex.setText(sex == 1 ? R.string.tv_man : R.string.tv_woman);
    }

    /**
     * The birthday, height and weight callbacks only refresh their labels and store nothing
     * themselves.
     */
    @Override
    public void OnBirthdayChange(String birthday) {
        tv_userinfo_birthday.setText(birthday);
    }

    @Override
    public void OnHeightChange(float height) {
        // A float prints with a decimal part, so 170f shows as "170.0" and 170.5f as "170.5".
        tv_userinfo_height.setText(height + "");
    }

    @Override
    public void OnWeightChange(float weight) {
        tv_userinfo_weight.setText(weight + "");
    }


    /**
     * The parent implements this interface to hear that the nick or the avatar changed.
     */
    public interface OnUserInfoChangerListener {
        void OnUserInfoChange();
    }

    public void setOnUserInfoChangerListener(OnUserInfoChangerListener onUserInfoChangerListener) {
        this.onUserInfoChangerListener = onUserInfoChangerListener;
    }

}
