/*
 * Starts every activity declared in the manifest and walks the fragment pages of the login,
 * profile, play and main screens, failing on any page that does not show. start() builds each
 * activity through setup, keeps its controller and drains the main looper. tearDown then
 * unregisters each started activity from EventBus and destroys it. assertPages checks how many
 * fragments a screen holds, and assertShown checks that each fragment has a view that is VISIBLE
 * and isShown. On the main screen, pages are switched by posting ChangeFragmentEvent on the
 * default EventBus.
 */
package com.obbetix.lotoopico1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.loginactivity.LogininActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.mainactivity.SongListFragment;
import com.obbetix.lotoopico1.playactivity.PlayActivity;
import com.obbetix.lotoopico1.userinfoactivity.InitUserInfoActivity;
import com.obbetix.lotoopico1.usrsetactivity.UserSetFragment;
import com.obbetix.lotoopico1.usrsetactivity.setfragment.*;
import com.obbetix.lotoopico1.usrsetactivity.updatefragment.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen of the manifest starts, and every page of the main, login, profile and play
 * screens shows, with all its layouts, ids, strings, drawables and styles found.
 */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class ScreensTest {
    /**
     * Controllers of every screen start() opened, kept so tearDown can end each one.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Started before any screen opens, along with one stored user row.
        ReplacementServer.start();
        UserInfoBean user = new UserInfoBean();
        user.setUserId("screens");
        user.setNick("Screens");
        // The table is closed right after the insert; screens open their own instances.
        UserInfoTable users = new UserInfoTable(RuntimeEnvironment.getApplication());
        users.insertUserInfo(user);
        users.close();
    }

    @After
    public void tearDown() {
        // Started screens would otherwise stay subscribed (and their maps running) into later tests.
        for (ActivityController<? extends Activity> screen : started) {
            // Only screens still registered are unregistered before the pause, stop, destroy
            // sequence.
            if (EventBus.getDefault().isRegistered(screen.get())) EventBus.getDefault().unregister(screen.get());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void everyManifestActivityStarts() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
        SportRecordBean record = new SportRecordBean();
        record.setDuration(1800000);
        for (ActivityInfo activityInfo : info.activities) {
            // A fresh Intent per activity carries the same fixed set of extras: zeros, empty
            // strings, false and the sport record.
            Intent intent = new Intent()
                    .putExtra("tagType", 0).putExtra("phone", "").putExtra("pwd", "").putExtra("codePhone", "")
                    .putExtra("workmode", 0).putExtra("isLink", false).putExtra("list", record);
            // Loads the class by its manifest name; asSubclass throws ClassCastException if it is
            // not an Activity.
            Activity activity = start(Class.forName(activityInfo.name).asSubclass(Activity.class), intent);
            // The activity's name is the failure message, so a failed assert names the screen.
            assertTrue(activityInfo.name, activity.getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void everyPageShows() {
        // Covers tagType 0, 1 and 2; after moving from register to bind and back to login, each
        // screen must hold two fragments.
        for (int tagType = 0; tagType < 3; tagType++) {
            LogininActivity login = start(LogininActivity.class, new Intent().putExtra("tagType", tagType));
            login.toRegistFragment();
            login.toBindFragment();
            login.toLoginFragment();
            assertPages(login, 2);
        }
        InitUserInfoActivity profile = start(InitUserInfoActivity.class,
                new Intent().putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0));
        // Two steps forward from the first page leave three fragments on the profile screen.
        profile.setNextPage();
        profile.setNextPage();
        assertPages(profile, 3);
        for (int workmode = 0; workmode < 2; workmode++) {
            // workmode 0 and 1 each give a play screen with exactly one fragment.
            assertPages(start(PlayActivity.class, new Intent().putExtra("workmode", workmode)), 1);
        }

        // With isLink false, the main screen starts with two fragments.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("isLink", false));
        assertPages(main, 2);
        // Every settings and update page, plus a song list built with 3, "all" and an empty list.
        Fragment[] pages = {new UserSetFragment(), new UserInfoFragment(), new UpdateNickFragment(),
                new UpdateSexFragment(), new UpdateBirthdayFragment(), new UpdateHeightFragment(),
                new UpdateWeightFragment(), new SportHistoryFragment(), new FnSetFragment(),
                new FnHiFiModeFragment(), new FnSportModeFragment(), new AutoPlayFragment(),
                new DeviceSetFragment(), new AccountSafetyFragment(), new UpdatePhoneFragment(),
                new UpdateBindPhoneFragment(), new UpdateEmailFragment(), new VerifyEmailFragment(),
                new CloseAccountFragment(), new DeviceFragment(), new AdviceFragment(), new AboutFragment(),
                SongListFragment.newInstance(3, "all", new ArrayList<>())};
        for (Fragment page : pages) {
            // Posting the event switches main's content; the idle runs the fragment transaction
            // before the checks.
            EventBus.getDefault().post(new ChangeFragmentEvent(page, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // assertSame requires that exact instance, not just any fragment of that class, to sit
            // in layout_main_view.
            assertSame(page, main.getSupportFragmentManager().findFragmentById(R.id.layout_main_view));
            assertShown(page);
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start, resume and making its window visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        // Drains work the activity posted during startup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static void assertPages(FragmentActivity activity, int count) {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(activity.getClass().getSimpleName(), count, pages.size());
        for (Fragment page : pages) {
            assertShown(page);
        }
    }

    /**
     * Three checks: the view exists, its own visibility is VISIBLE, and isShown, which also
     * requires every ancestor to be visible.
     */
    private static void assertShown(Fragment page) {
        View view = page.getView();
        assertNotNull(page.getClass().getSimpleName(), view);
        assertEquals(page.getClass().getSimpleName(), View.VISIBLE, view.getVisibility());
        assertTrue(page.getClass().getSimpleName(), view.isShown());
    }
}
