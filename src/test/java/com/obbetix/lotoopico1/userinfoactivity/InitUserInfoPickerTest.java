/*
 * Tests for the first-run profile setup in InitUserInfoActivity, run under Robolectric. Each test
 * starts the activity either directly or from the intent that WelcomeActivity's join button
 * records. It then reaches each ViewPager page's view by fragment class through page(). Input is
 * simulated with synthetic touch drags on wheels and rulers, clicks and dialog item picks. Results
 * are read from page TextViews, a fresh UserInfoTable, the PreferenceUtil token, recorded started
 * activities and EventBus registration. After each test, FileProvider's static root cache is
 * emptied so every test resolves its own storage folder.
 */
package com.obbetix.lotoopico1.userinfoactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DateUtil;
import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;
import com.obbetix.lotoopico1.logoacivity.WelcomeActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Joining without an account from WelcomeActivity "join" through the nick, sex and height pages;
 * the birthday picked on the date wheels and the height dragged on
 * the ruler are shown on their pages and saved with the local profile.
 */
@RunWith(NativeLibDirRunner.class)
public class InitUserInfoPickerTest {

    @Test
    public void pickedBirthdayAndDraggedHeightAreShownAndSaved() {
        // Five tests build this same intent by hand: empty phone and password and tagType 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
        // Runs the work queued on the main thread during setup, so the fragments have their views
        // before page() searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        // Both page views are fetched once and reused; page() throws an AssertionError if no
        // fragment of that class is held by the manager.
        View sexPage = page(activity, SexFragment.class);
        View heightPage = page(activity, HeightFragment.class);
        // Density turns the dp sizes used below (40 dp per wheel row, 8 dp per ruler tick) into
        // the pixel distances that drag() takes.
        float density = activity.getResources().getDisplayMetrics().density;

        // Birthday: the picker opens on 1990-01-01; turning the year wheel up three rows picks 1993.
        sexPage.findViewById(R.id.view_usersex_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A negative dy moves the finger up. At density 1 this is -120 px, which is three 40 px
        // rows.
        drag(dialog.findViewById(R.id.loop_year), 0, -3 * 40 * density);
        // tx_finish commits the wheel values to the sex page's year, month and day fields.
        dialog.findViewById(R.id.tx_finish).performClick();
        assertEquals("1993", text(sexPage, R.id.tv_usersex_inputyear));
        // Only the year wheel moved, so the month keeps its starting value.
        assertEquals("01", text(sexPage, R.id.tv_usersex_inputmonth));

        // Height: 165.0 in steps of 0.5; dragging the ruler ten ticks to the left gives 170.0.
        drag(heightPage.findViewById(R.id.ruler_height), -10 * 8 * density - 1, 0);
        assertEquals("170.0", text(heightPage, R.id.tv_useheight_hight));

        // Next on the height page ends the setup. The saved row is then read through a new
        // UserInfoTable, which is closed before the asserts.
        heightPage.findViewById(R.id.btn_login_nextstep).performClick();
        UserInfoTable table = new UserInfoTable(activity);
        UserInfoBean saved = table.getUserInfo();
        table.close();
        // The stored birthday joins the picked year, the unchanged month and the unchanged day 01.
        assertEquals("1993-01-01", saved.getBirthday());
        assertEquals(170.0f, saved.getHeight(), 0.001f);
    }

    @Test
    public void joinFromWelcomeWalksThePagesSavesLocallyAndOpensBindDevice() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_join).performClick();
        // This test does not build the intent by hand; it uses the extras WelcomeActivity itself
        // puts on the join intent.
        Intent join = shadowOf(welcome).getNextStartedActivity();
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, join).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_inituserinfo_changepage);
        View nickPage = page(activity, NickFragment.class);

        // With the nick field still empty, next must show the nick-null toast and leave the pager
        // on page 0.
        nickPage.findViewById(R.id.btn_login_nextstep).performClick();
        assertEquals(activity.getString(R.string.tv_nicknull), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        ((EditText) nickPage.findViewById(R.id.edit_login_usernick)).setText("Runner");
        nickPage.findViewById(R.id.btn_login_nextstep).performClick();
        View sexPage = page(activity, SexFragment.class);
        // One tap on the sex view is what makes the saved gender 2 in the check further down.
        sexPage.findViewById(R.id.view_usersex_sex).performClick();
        sexPage.findViewById(R.id.btn_login_nextstep).performClick();
        // Index 2 is the third page, the height page.
        assertEquals(2, pager.getCurrentItem());
        // The ruler is never touched here, so the saved height is the starting 165.0.
        page(activity, HeightFragment.class).findViewById(R.id.btn_login_nextstep).performClick();

        assertEquals(BindDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing the local join must leave a non-empty token in preferences.
        assertFalse(new PreferenceUtil().getToken().isEmpty());
        UserInfoTable table = new UserInfoTable(activity);
        UserInfoBean saved = table.getUserInfo();
        table.close();
        assertEquals("Runner", saved.getNick());
        assertEquals(2, saved.getGender());
        assertEquals(165.0f, saved.getHeight(), 0.001f);
    }

    @Test
    public void noBirthdayAfterTodayCanBePicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View sexPage = page(activity, SexFragment.class);
        // One wheel row in pixels; the drags below are whole multiples of it.
        float row = 40 * activity.getResources().getDisplayMetrics().density;

        // From 1990-01-01: the day wheel back one row to 31, then December, then the year wheel
        // to its end, past today.
        sexPage.findViewById(R.id.view_usersex_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A positive dy moves the finger down, turning the day wheel back one row from 01 to 31.
        drag(dialog.findViewById(R.id.loop_day), 0, row);
        drag(dialog.findViewById(R.id.loop_month), 0, -12 * row);
        // 120 rows is far more than the wheel's span, so the year ends wherever the picker stops
        // it.
        drag(dialog.findViewById(R.id.loop_year), 0, -120 * row);
        dialog.findViewById(R.id.tx_finish).performClick();
        // The three fields are joined as year-month-day. A plain string compareTo orders dates
        // correctly only when both strings are zero-padded in the same order as
        // DateUtil.getToday().
        String picked = text(sexPage, R.id.tv_usersex_inputyear) + "-" + text(sexPage, R.id.tv_usersex_inputmonth)
                + "-" + text(sexPage, R.id.tv_usersex_inputday);
        assertFalse(picked + " is after today", picked.compareTo(DateUtil.getToday()) > 0);
    }

    @Test
    public void avatarPhotoAndCropGoOutAsContentAndNoPickedImageIsCroppedOver() throws Exception {
        // The permissions are granted on the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View nickPage = page(activity, NickFragment.class);

        // Camera: Android 7 and later refuse a file uri handed to another app.
        nickPage.findViewById(R.id.view_userinfo_usericon).performClick();
        // Item 0 of the avatar dialog list starts the camera; item 1 starts the album pick.
        pickDialogItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // Writes a real 60×60 JPEG through the content uri, so the camera result handler has an
        // image to pass on.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera result carries no data intent; the photo is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The next recorded request for a result is the crop, and it must also get a content uri.
        assertEquals("content", shadowOf(activity).getNextStartedActivityForResult().intent.getData().getScheme());

        // Album: the crop reads the picked image and writes a new file.
        nickPage.findViewById(R.id.view_userinfo_usericon).performClick();
        pickDialogItem(1);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop's output extra must differ from the picked uri, so the crop does not write over
        // the picked image.
        assertNotEquals(picked, crop.getParcelableExtra("output"));
    }

    @Test
    public void eachJoinAfterLogOutGetsATokenOfItsOwn() {
        String[] tokens = new String[2];
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                    .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
            // Log out leaves no token, and Welcome's "join" starts the setup again.
            new PreferenceUtil().setToken("");
            InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the height page's next button is clicked; the nick and sex pages are skipped.
            page(activity, HeightFragment.class).findViewById(R.id.btn_login_nextstep).performClick();
            tokens[i] = new PreferenceUtil().getToken();
        }
        assertFalse(tokens[0].isEmpty());
        // The two passes must leave different tokens.
        assertNotEquals(tokens[0], tokens[1]);
    }

    @Test
    public void leavingSetupTakesItOffTheEventBus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
        ActivityController<InitUserInfoActivity> controller = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup();
        controller.get().onBackPressed();
        // Drives the rest of the lifecycle to destroy after Back, so any unregistering done in
        // those callbacks has run before the check.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it resolved in a static cache, but each test has its own
        // external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static View page(InitUserInfoActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class. That view is null if the
        // fragment has not yet created it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void pickDialogItem(int position) {
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, position, 0);
        // Idles so that the work the item click posts, such as starting an activity, has run
        // before the caller reads the recorded intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A slow finger drag (no fling) by dx, dy. */
    private static void drag(View view, float dx, float dy) {
        // The start point is fixed. Only the offset matters to the wheel or ruler.
        float x = 200;
        float y = 300;
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
        // A single MOVE jumps straight to the end point. The 500 ms gaps between events keep the
        // computed speed low.
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy, 500);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, 1000);
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time is 0 for all three events and meta state is 0. Each event goes back to the
        // pool after it is dispatched.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
