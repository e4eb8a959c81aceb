/*
 * Checks the launcher LogoActivity against Robolectric's paused main looper. On a first launch a
 * DialogFragment tagged "notice" is shown. Confirm clears the first-launch flag, starts
 * WelcomeActivity and finishes; cancel finishes without touching the flag. Once the flag is
 * cleared, route builds a fresh LogoActivity for each preference setup and advances the looper
 * clock. This shows that nothing starts before 3000 ms and that one screen starts at 3000 ms,
 * chosen by the saved token and device name. Back followed by destroy before the timer must start
 * nothing.
 */
package com.obbetix.lotoopico1.logoacivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher: first-run notice, then the three routes after the 3 s timer. */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class LogoActivityTest {

    @Test
    public void firstLaunchNoticeConfirmRecordsItAndOpensWelcome() {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notice");
        notice.getDialog().findViewById(R.id.noticeconfirm).performClick();
        // Idling runs the start that the confirm click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new PreferenceUtil().getFirst());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchNoticeCancelLeavesWithoutRecording() {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notice");
        notice.getDialog().findViewById(R.id.noticecancel).performClick();

        // The flag stays set, so a cancelled notice records nothing.
        assertTrue(new PreferenceUtil().getFirst());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchesRouteByTokenAndDeviceNameAfterThreeSeconds() {
        RuntimeEnvironment.getApplication(); // the application (and its context) loads lazily
        PreferenceUtil preferences = new PreferenceUtil();
        // Clears the first-launch flag, as a confirmed notice would, so the routes below skip the
        // notice.
        preferences.setFirst();
        // No token has been saved yet, so the route is WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), route().getComponent().getClassName());

        preferences.setToken("token-1");
        preferences.setDeviceName("P3K-0001");
        Intent main = route();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With both a token and a device name saved, MainActivity is started with isLink true.
        assertTrue(main.getBooleanExtra("isLink", false));

        // An empty device name with a token still saved changes the route to BindDeviceActivity.
        preferences.setDeviceName("");
        assertEquals(BindDeviceActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void backDuringTheThreeSecondsOpensNothingLater() {
        RuntimeEnvironment.getApplication();
        new PreferenceUtil().setFirst();
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The looper clock is moved past the 3 s mark after destroy; no start may appear, so the
        // pending timer must not act on a destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Opens the splash, checks nothing happens before 3 s, and returns the screen started then. */
    private static Intent route() {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // idleFor moves the looper's own clock, so the delay passes with no real waiting; 2900 +
        // 100 lands exactly on 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
