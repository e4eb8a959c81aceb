/*
 * Tests for the settings jobs reached from MainActivity, run against ReplacementServer. signIn()
 * starts a server, creates an account and logs in over HTTP as the app would, storing the token in
 * PreferenceUtil and the user row in UserInfoTable. It then opens MainActivity and its settings
 * page. Steps act on top(), the fragment currently in layout_main_view, through click(), type()
 * and leave(). Results are checked in three places: the local row (local()), the server record for
 * the current token (remote()), and screen text and toasts. Server answers come on other threads,
 * so await() polls with real sleeps while idling the main looper. The leave() tests press Back
 * right after the tap, so the answers land after the page is gone.
 */
package com.obbetix.lotoopico1.usrsetactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.SportRecordTable;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.logoacivity.WelcomeActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Settings jobs from MainActivity's settings page (UserSetFragment) against the replacement
 * server: profile, avatar, account safety, close account, feedback, about, log out, share.
 */
@RunWith(NativeLibDirRunner.class)
public class UserSetJobsTest {

    /**
     * A static counter shared by all tests in the class. It gives phone() different last three
     * digits when several numbers are made in the same second.
     */
    private static int seq;
    /**
     * Set by signIn(); each test gets its own server instance.
     */
    private ReplacementServer server;
    private MainActivity activity;

    @Test
    public void profileSavesAnsweredAfterLeavingKeepTheRowAndTheScreenBelow() throws Exception {
        signIn(phone(), "secret1");
        click(R.id.view_userset_userdetail);
        click(R.id.view_userinfo_height);
        // Height steps by 1, so ten ticks from 165 give 175.
        drag(top().findViewById(R.id.ruler_height), 10);
        leave(R.id.tv_topbar_right);
        await(() -> local().getHeight() == 175f);
        click(R.id.view_userinfo_usersex);
        // The locked view on the sex page is the choice stored as gender 2.
        click(R.id.view_fnhifimode_locked);
        leave(R.id.tv_topbar_right);
        await(() -> local().getGender() == 2);
        click(R.id.view_userinfo_weight);
        // Weight steps by 0.1, so five ticks from 55.0 give 55.5.
        drag(top().findViewById(R.id.ruler_weight), 5);
        leave(R.id.tv_topbar_right);
        await(() -> local().getWeight() == 55.5f);
        // No second Back was made: the profile page is still on top and shows all three.
        assertEquals("175.0", text(R.id.tv_userinfo_height));
        assertEquals(activity.getString(R.string.tv_woman), text(R.id.tv_userinfo_usersex));
        assertEquals("55.5", text(R.id.tv_userinfo_weight));

        // Without a session the server refuses the nick.
        click(R.id.view_userinfo_usernick);
        type(R.id.edit_fnhifimode_nick, "Runner");
        // Clearing the token after typing and before the save is what makes the server refuse the
        // nick.
        new PreferenceUtil().setToken("");
        leave(R.id.tv_topbar_right);
        // The refusal leaves nothing to wait for, so it is given a second to come.
        long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() >= answered);
        // After the refused save, the profile page, with its nick row, is still the fragment on
        // top.
        assertNotNull(top().findViewById(R.id.view_userinfo_usernick));
    }

    @Test
    public void thirdPartyBindAndUnbindAnsweredAfterLeavingReachTheRow() throws Exception {
        String phone = phone();
        signIn(phone, "secret1");
        // The property supplies the third-party id that the sign-in returns. It is cleared in
        // finally so it cannot reach later tests.
        System.setProperty("umeng.uid", "qq" + phone);
        try {
            click(R.id.view_userset_accountsafety);
            leave(R.id.btn_accountsafety_bindqq);
            // The first tap binds, so the local row gains the id.
            await(() -> ("qq" + phone).equals(local().getQqId()));
            click(R.id.view_userset_accountsafety);
            // A second tap on the same button unbinds, which empties the id both locally and on
            // the server.
            leave(R.id.btn_accountsafety_bindqq);
            await(() -> "".equals(local().getQqId()));
            assertEquals("", remote().get("qqId").getAsString());
        } finally {
            System.clearProperty("umeng.uid");
        }
    }

    @Test
    public void emailVerifyAndChangeAnsweredAfterLeavingKeepAccountSafetyOnTop() throws Exception {
        String email = email();
        String newEmail = email();
        signIn(email, "secret1");
        click(R.id.view_userset_accountsafety);
        click(R.id.view_accountsafety_authemail);
        click(R.id.btn_login_authcode);
        // On this page, the password goes into the field whose id is edit_login_phonenum.
        type(R.id.edit_login_authcode, code(email));
        type(R.id.edit_login_phonenum, "secret1");
        leave(R.id.btn_login_nextstep);
        // The flag reaching 1 in the local row shows the verify answer was handled after the page
        // was left.
        await(() -> local().getEmailCheckFlg() == 1);
        assertEquals(View.GONE, top().findViewById(R.id.view_accountsafety_authemail).getVisibility());

        click(R.id.btn_accountsafety_changeemail);
        // The change page takes the new address in the same edit_login_phonenum field.
        type(R.id.edit_login_phonenum, newEmail);
        click(R.id.btn_login_authcode);
        type(R.id.edit_login_authcode, code(newEmail));
        leave(R.id.btn_login_nextstep);
        await(() -> newEmail.equals(local().getEmail()));
        assertEquals(newEmail, text(R.id.tv_accountsafety_mail));
    }

    @Test
    public void closeAccountAnsweredAfterLeavingStillWipesAndOpensWelcome() throws Exception {
        String email = email();
        signIn(email, "secret1");
        click(R.id.view_userset_accountsafety);
        click(R.id.view_accountsafety_closeaccount);
        type(R.id.edit_closeaccount_password, "secret1");
        leave(R.id.btn_closeaccount_doclose);
        // isFinishing turns true only once the close answer has been handled.
        await(activity::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server no longer knows the account, the local row has no user id and the token is
        // the empty string.
        assertNull(server.userInfo(email));
        assertNull(local().getUserId());
        assertEquals("", new PreferenceUtil().getToken());
    }

    /** Taps the view and goes Back before the server can answer. */
    private void leave(int id) {
        // No idle runs between the click and Back, so the request is still in flight when the page
        // is popped.
        top().findViewById(id).performClick();
        activity.onBackPressed();
        idle();
    }

    @Test
    public void profileEditsReachServerAndLocalRow() throws Exception {
        signIn(phone(), "secret1");
        click(R.id.view_userset_userdetail);

        click(R.id.view_userinfo_usernick);
        // Saving with an empty nick must stop at the nick-null toast, before any request.
        click(R.id.tv_topbar_right);
        assertEquals(activity.getString(R.string.tv_nicknull), toast());
        type(R.id.edit_fnhifimode_nick, "Runner");
        save(() -> "Runner".equals(local().getNick()));
        click(R.id.view_userinfo_usersex);
        click(R.id.view_fnhifimode_locked);
        save(() -> local().getGender() == 2);
        click(R.id.view_userinfo_birthday);
        ((DatePicker) top().findViewById(R.id.ui_date_picker)).updateDate(1985, 4, 6);
        save(() -> "1985-5-6".equals(local().getBirthday()));
        // Height starts at 165 in steps of 1, weight at 55.0 in steps of 0.1.
        click(R.id.view_userinfo_height);
        drag(top().findViewById(R.id.ruler_height), 10);
        save(() -> local().getHeight() == 175f);
        click(R.id.view_userinfo_weight);
        drag(top().findViewById(R.id.ruler_weight), 5);
        save(() -> local().getWeight() == 55.5f);

        JsonObject remote = remote();
        assertEquals("Runner", remote.get("nick").getAsString());
        assertEquals(2, remote.get("gender").getAsInt());
        assertEquals("1985-5-6", remote.get("birthday").getAsString());
        // A delta of 0 is exact. 175 and 55.5 are both exactly representable as floats.
        assertEquals(175f, remote.get("height").getAsFloat(), 0f);
        assertEquals(55.5f, remote.get("weight").getAsFloat(), 0f);
        assertEquals(activity.getString(R.string.tv_woman), text(R.id.tv_userinfo_usersex));
        assertEquals("1985-5-6", text(R.id.tv_userinfo_birthday));
        assertEquals("55.5", text(R.id.tv_userinfo_weight));
        // Back returns to the settings page, whose user name line must show the new nick.
        activity.onBackPressed();
        idle();
        assertEquals("Runner", text(R.id.view_userset_username));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedUploadedAndShown() throws Exception {
        // The host lacks Fresco's native JPEG transcoder (libnative-imagetranscoder.so): Java one.
        Application app = RuntimeEnvironment.getApplication();
        // Fresco is shut down before it is initialized again. The new pipeline uses buffer-backed
        // memory chunks and transcoder type 1.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(1).build());
        signIn(phone(), "secret1");
        click(R.id.view_userset_userdetail);
        // A solid blue 60×60 bitmap used later as the camera photo.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);

        // Album: the picked image goes to the crop, which writes a new file, not over the picked one.
        click(R.id.view_userinfo_usericon);
        pickDialogItem(1);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The album choice must start an ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent albumCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picked, albumCrop.getData());
        // The crop's output extra differs from the picked uri, so the picked image is left as it
        // was.
        assertNotEquals(picked, albumCrop.getParcelableExtra("output"));

        // Camera: the photo written to EXTRA_OUTPUT is cropped in place, uploaded and sent.
        click(R.id.view_userinfo_usericon);
        pickDialogItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera request's EXTRA_OUTPUT uri is opened for writing through the activity's
        // ContentResolver.
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Android 7 and later refuse a file uri handed to another app.
        assertEquals("content", crop.getData().getScheme());
        // The crop result carries an empty intent; the cropped image is read back from the output
        // uri.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar is set in the local row only after the upload and the profile update have
        // answered.
        await(() -> local().getAvatar() != null);

        String avatar = local().getAvatar();
        assertEquals(avatar, remote().get("avatar").getAsString());
        // Example: an avatar of Url_Image + "paw3000/a.jpg" was stored in the "infomedia-image"
        // bucket under the key "paw3000/a.jpg", which is the URL with the Url_Image prefix
        // removed.
        assertTrue(avatar.startsWith(UrlUtil.Url_Image + "paw3000/"));
        assertNotNull(server.uploadedObject("infomedia-image", avatar.substring(UrlUtil.Url_Image.length())));
        SimpleDraweeView icon = top().findViewById(R.id.view_userinfo_usericon);
        // Waits until the drawee hierarchy holds a decoded image, which needs the pipeline set up
        // at the top of the test.
        await(() -> icon.getHierarchy().hasImage());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void accountSafetyChangesPhoneBindsEmailAndThirdPartyId() throws Exception {
        String phone = phone();
        String taken = phone();
        String newPhone = phone();
        String email = email();
        signIn(phone, "secret1");
        // A second account holds this number, so asking for a code for it must be refused.
        server.addAccount(taken, "other1");
        click(R.id.view_userset_accountsafety);

        // Phone: the password is checked by a login (the server refuses a wrong one), then a
        // number nobody else holds gets a code.
        click(R.id.btn_accountsafety_bindphone);
        type(R.id.edit_fnhifimode_phone, phone);
        type(R.id.edit_fnhifimode_pwd, "wrong1");
        click(R.id.btn_login_nextstep);
        // The wrong password fails at the login check on the server, so the toast must be awaited.
        await(() -> "wrong password".equals(toast()));
        type(R.id.edit_fnhifimode_pwd, "secret1");
        click(R.id.btn_login_nextstep);
        // The code page appears only once the login with the right password succeeds.
        await(() -> top().findViewById(R.id.edit_login_authcode) != null);
        type(R.id.edit_login_phonenum, taken);
        click(R.id.btn_login_authcode);
        await(() -> activity.getString(R.string.tv_notifyloginin).equals(toast()));
        // No code was logged for the taken number, so the refusal came before any sending.
        assertNull(server.lastCode(taken));
        type(R.id.edit_login_phonenum, newPhone);
        click(R.id.btn_login_authcode);
        type(R.id.edit_login_authcode, code(newPhone));
        click(R.id.btn_login_nextstep);
        await(() -> newPhone.equals(local().getPhone()));
        assertEquals(newPhone, remote().get("phone").getAsString());
        activity.onBackPressed();
        // Two Backs leave the code page and the password page. The idle then lets the account
        // safety page show the new number.
        activity.onBackPressed();
        idle();
        assertEquals(newPhone, text(R.id.tv_accountsafety_phone));

        // Email: checked free, code sent and checked, then bound.
        click(R.id.tv_accountsafety_unbindemail);
        type(R.id.edit_login_phonenum, email);
        click(R.id.btn_login_authcode);
        type(R.id.edit_login_authcode, code(email));
        click(R.id.btn_login_nextstep);
        await(() -> email.equals(local().getEmail()));
        assertEquals(email, remote().get("email").getAsString());
        assertEquals(email, text(R.id.tv_accountsafety_mail));

        // QQ: the sign-in stand-in answers with umeng.uid; a second tap unbinds.
        System.setProperty("umeng.uid", "qq" + phone);
        try {
            click(R.id.btn_accountsafety_bindqq);
            await(() -> ("qq" + phone).equals(local().getQqId()));
            assertEquals("qq" + phone, remote().get("qqId").getAsString());
            click(R.id.btn_accountsafety_bindqq);
            await(() -> "".equals(local().getQqId()));
            assertEquals("", remote().get("qqId").getAsString());
        } finally {
            System.clearProperty("umeng.uid");
        }
    }

    @Test
    public void verifyEmailChecksPasswordAndCode() throws Exception {
        String email = email();
        signIn(email, "secret1");
        click(R.id.view_userset_accountsafety);
        click(R.id.view_accountsafety_authemail);
        click(R.id.btn_login_authcode);
        type(R.id.edit_login_authcode, code(email));
        // A wrong password is typed into the field whose id is edit_login_phonenum.
        type(R.id.edit_login_phonenum, "wrong1");
        click(R.id.btn_login_nextstep);
        // The pwd-null toast is checked right after the click, with no await.
        assertEquals(activity.getString(R.string.tv_pwdnull), toast());

        type(R.id.edit_login_phonenum, "secret1");
        click(R.id.btn_login_nextstep);
        // A successful verify returns to the account safety page, which has the authemail row.
        await(() -> top().findViewById(R.id.view_accountsafety_authemail) != null);
        assertEquals(1, server.userInfo(email).get("emailCheckFlg").getAsInt());
        assertEquals(activity.getString(R.string.tv_updatesuccess), toast());
        assertEquals(View.GONE, top().findViewById(R.id.view_accountsafety_authemail).getVisibility());
        // After verifying, the verify row is hidden and the auth tip is shown.
        assertEquals(View.VISIBLE, top().findViewById(R.id.view_accountsafety_authtip).getVisibility());
    }

    @Test
    public void closeAccountNeedsThePasswordThenWipesAndOpensWelcome() throws Exception {
        String email = email();
        signIn(email, "secret1");
        click(R.id.view_userset_accountsafety);
        click(R.id.view_accountsafety_closeaccount);
        click(R.id.btn_closeaccount_doclose);
        // An empty password is turned down with the pwd-null toast.
        assertEquals(activity.getString(R.string.tv_pwdnull), toast());
        type(R.id.edit_closeaccount_password, "wrong1");
        click(R.id.btn_closeaccount_doclose);
        await(() -> activity.getString(R.string.tv_failedcloseaccount).equals(toast()));
        // After the failed attempt, the account still exists on the server.
        assertNotNull(server.userInfo(email));

        type(R.id.edit_closeaccount_password, "secret1");
        click(R.id.btn_closeaccount_doclose);
        await(activity::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.userInfo(email));
        assertNull(local().getUserId());
        assertEquals("", new PreferenceUtil().getToken());
    }

    @Test
    public void feedbackAboutAndShare() throws Exception {
        String email = email();
        signIn(email, "secret1");
        click(R.id.view_userset_advice);
        // An empty feedback text is turned down with the advice-null toast, before any request.
        click(R.id.tv_topbar_right);
        assertEquals(activity.getString(R.string.tv_advicenull), toast());
        type(R.id.edit_advicefragment_advice, "louder please");
        type(R.id.edit_advicefragment_contact, email);
        click(R.id.tv_topbar_right);
        // Once the feedback is sent, the page returns to settings, which has the about row.
        await(() -> top().findViewById(R.id.view_userset_about) != null);
        // The check reads the last item the server logged, so earlier feedback on the same server
        // does not matter.
        JsonObject item = server.feedback().get(server.feedback().size() - 1);
        assertEquals("louder please", item.get("content").getAsString());
        assertEquals(email, item.get("contact").getAsString());

        click(R.id.view_userset_about);
        // The version text must read "1.0".
        assertEquals("1.0", text(R.id.tv_aboutfragment_version));
        activity.onBackPressed();
        idle();

        // Other locales offer Facebook first; the share stand-in reports success.
        click(R.id.view_userset_shareapp);
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.content_grid);
        // Taps grid item 0; under the default locale the toast is expected to name FACEBOOK.
        grid.performItemClick(null, 0, 0);
        idle();
        // The toast joins the platform's name with the share_ok text.
        assertEquals(SHARE_MEDIA.FACEBOOK + activity.getString(R.string.share_ok), toast());
    }

    @Test
    public void logOutClearsTokenAndRecordsThenOpensWelcome() throws Exception {
        signIn(phone(), "secret1");
        SportRecordTable records = new SportRecordTable(activity);
        SportRecordBean record = new SportRecordBean();
        // A sport record is stored before logging out, so the wipe can be checked below.
        record.setStartTime(1700000000L);
        records.insertSportRecord(record);
        records.close();

        // btn_login_loginin is the log out button on the settings page.
        click(R.id.btn_login_loginin);
        // btn_binddevice_jdshop is the confirm button in the log out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_binddevice_jdshop).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new PreferenceUtil().getToken());
        records = new SportRecordTable(activity);
        // Log out must also empty the sport record table.
        assertTrue(records.getSportRecordList().isEmpty());
        records.close();
    }

    @After
    public void unregister() {
        // MainActivity leaves EventBus only on exit; a stale one would take the next test's pages.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /** Logs in on the server as LoginFragment does (token and user row), then opens the settings page. */
    private void signIn(String user, String password) throws Exception {
        // Each call starts a new server; server is overwritten with it.
        server = ReplacementServer.start();
        server.addAccount(user, password);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api/Login").openConnection();
        connection.setDoOutput(true);
        // The password is sent as its MD5 hash. The JSON is built by string joining, so user and
        // password must not contain quotes or backslashes.
        connection.getOutputStream().write(("{\"user\":\"" + user + "\",\"password\":\"" + Md5Util.getMd5(password) + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonParser().parse(new String(connection.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("Data");
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceUtil().setToken(data.get("token").getAsString());
        UserInfoTable table = new UserInfoTable(app);
        // All rows are deleted first, so getUserInfo() later returns only this user.
        table.deleteAllUserInfoData();
        table.insertUserInfo(JsonParseUtil.getBeanByJson(data.get("userInfo").toString(), UserInfoBean.class));
        table.close();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isLink", false)).setup().get();
        // topbar_left opens the settings page. The idle lets the fragment switch finish before
        // top() is used.
        activity.findViewById(R.id.topbar_left).performClick();
        idle();
    }

    private static String phone() {
        // Result: "139", five digits of the seconds mod 100000, then three digits of seq mod 1000.
        // Example: at 12345 seconds with seq 7 it gives "13912345007", 11 digits.
        return String.format("139%05d%03d", System.currentTimeMillis() / 1000 % 100000, ++seq % 1000);
    }

    private static String email() {
        // nanoTime makes each address differ from the others in the run.
        return "set" + System.nanoTime() + "@example.test";
    }

    private JsonObject remote() {
        // The record is looked up by the current token. Once the token has been cleared, the
        // lookup uses the empty string.
        return server.userInfoForToken(new PreferenceUtil().getToken());
    }

    private UserInfoBean local() {
        // A new table is opened and closed on each call, so every read sees what has been written
        // so far.
        UserInfoTable table = new UserInfoTable(activity);
        UserInfoBean bean = table.getUserInfo();
        table.close();
        return bean;
    }

    private View top() {
        // The fragment in layout_main_view changes as pages are opened and popped. A
        // NullPointerException here means no fragment is in that container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView();
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Idles after the click, so the next page is in place before the following top() call.
        top().findViewById(id).performClick();
        idle();
    }

    private static void pickDialogItem(int position) {
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, position, 0);
        idle();
    }

    /** A slow finger drag to the left by the given number of ruler ticks (8 dp each). */
    private void drag(View ruler, int ticks) {
        // At density 1, ten ticks give dx = 81 px; the extra pixel takes the drag just past the
        // last tick.
        float dx = ticks * 8 * activity.getResources().getDisplayMetrics().density + 1;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The finger goes down at x = 300 and moves left to 300 - dx at y = 50. The events are
            // 500 ms apart, so the drag ends without a fling.
            MotionEvent event = MotionEvent.obtain(0, i * 500, actions[i], i == 0 ? 300 : 300 - dx, 50, 0);
            ruler.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void save(BooleanSupplier saved) throws InterruptedException {
        click(R.id.tv_topbar_right);
        await(saved);
    }

    /** Waits for the screen to report the code sent, then reads it where the server logged it. */
    private String code(String address) throws InterruptedException {
        // Requires both the code-sent toast and a code logged for this address, so a toast left
        // over from an earlier send is not enough.
        await(() -> activity.getString(R.string.tv_authcodeok).equals(toast()) && server.lastCode(address) != null);
        return server.lastCode(address);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper with short real sleeps until the HTTP/upload threads have answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 25 ms, idling the main looper each time, until the check passes or 30000 ms
        // have gone by. The assert after the loop fails the test on timeout.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void changingTheBoundPhoneNeedsTheRightSmsCode() throws Exception {
        String phone = phone();
        String newPhone = phone();
        signIn(phone, "secret1");
        click(R.id.view_userset_accountsafety);
        click(R.id.btn_accountsafety_bindphone);
        type(R.id.edit_fnhifimode_phone, phone);
        type(R.id.edit_fnhifimode_pwd, "secret1");
        click(R.id.btn_login_nextstep);
        await(() -> top().findViewById(R.id.edit_login_authcode) != null);

        // No code was sent to the new number, so whatever is typed is not its code.
        type(R.id.edit_login_phonenum, newPhone);
        // No code was sent to this number, so any typed value fails the server check.
        type(R.id.edit_login_authcode, "123456");
        click(R.id.btn_login_nextstep);
        await(() -> "wrong verification code".equals(toast()));
        // After the refusal, the old number stays both in the local row and on the server.
        assertEquals(phone, local().getPhone());
        assertEquals(phone, remote().get("phone").getAsString());
    }
}
