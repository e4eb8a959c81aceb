/*
 * Drives MainActivity under Robolectric to the auto-play page by posting a ChangeFragmentEvent on
 * the default EventBus. It then taps the auto switch twice and checks that the control group
 * becomes visible and then invisible. The main looper is idled after the post and after each tap,
 * so the fragment change and the click handling have run before views are looked up or checked.
 */
package com.obbetix.lotoopico1.usrsetactivity.setfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.event.ChangeFragmentEvent;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;
import com.obbetix.lotoopico1.mainactivity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Auto voice broadcast screen: tapping the on/off switch shows the broadcast items, tapping it
 * again hides them.
 */
@RunWith(NativeLibDirRunner.class)
public class AutoPlaySwitchTest {

    @Test
    public void tappingTheSwitchShowsAndHidesTheItems() {
        // The isLink extra goes on the launch intent, so it is in place before setup() runs the
        // activity's lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isLink", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        EventBus.getDefault().post(new ChangeFragmentEvent(new AutoPlayFragment(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The page is whichever fragment now sits in layout_main_view; the idle above must run
        // first so that the posted fragment change has happened.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_view).getView();
        View autoSwitch = page.findViewById(R.id.cb_fnsportmode_autoswitch);
        View items = page.findViewById(R.id.view_autoplay_control);

        tap(autoSwitch);
        assertEquals(View.VISIBLE, items.getVisibility());
        tap(autoSwitch);
        assertEquals(View.INVISIBLE, items.getVisibility());
        // The default EventBus lives for the whole process, so the activity is unregistered to
        // keep it from receiving events posted by later tests.
        EventBus.getDefault().unregister(activity);
    }

    /**
     * Sends a press and a release at (5, 5), 50 ms apart, which a clickable view turns into a
     * click. recycle() hands both events back to MotionEvent's pool, and the idle runs anything
     * the click posted.
     */
    private static void tap(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
