package com.obbetix.lotoopico1.userinfoactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.NativeLibDirRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining without an account: the birthday picked on the date wheels and the height dragged on
 * the ruler are shown on their pages and saved with the local profile.
 */
@RunWith(NativeLibDirRunner.class)
public class InitUserInfoPickerTest {

    @Test
    public void pickedBirthdayAndDraggedHeightAreShownAndSaved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class)
                .putExtra("phone", "").putExtra("pwd", "").putExtra("tagType", 0);
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View sexPage = page(activity, SexFragment.class);
        View heightPage = page(activity, HeightFragment.class);
        float density = activity.getResources().getDisplayMetrics().density;

        // Birthday: the picker opens on 1990-01-01; turning the year wheel up three rows picks 1993.
        sexPage.findViewById(R.id.view_usersex_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag(dialog.findViewById(R.id.loop_year), 0, -3 * 40 * density);
        dialog.findViewById(R.id.tx_finish).performClick();
        assertEquals("1993", text(sexPage, R.id.tv_usersex_inputyear));
        assertEquals("01", text(sexPage, R.id.tv_usersex_inputmonth));

        // Height: 165.0 in steps of 0.5; dragging the ruler ten ticks to the left gives 170.0.
        drag(heightPage.findViewById(R.id.ruler_height), -10 * 8 * density - 1, 0);
        assertEquals("170.0", text(heightPage, R.id.tv_useheight_hight));

        heightPage.findViewById(R.id.btn_login_nextstep).performClick();
        UserInfoTable table = new UserInfoTable(activity);
        UserInfoBean saved = table.getUserInfo();
        table.close();
        assertEquals("1993-01-01", saved.getBirthday());
        assertEquals(170.0f, saved.getHeight(), 0.001f);
    }

    private static View page(InitUserInfoActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A slow finger drag (no fling) by dx, dy. */
    private static void drag(View view, float dx, float dy) {
        float x = 200;
        float y = 300;
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy, 500);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, 1000);
    }

    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
