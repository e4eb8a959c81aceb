/*
 * Base for the app's fragments: it refreshes a language flag when each view is built, logs with a
 * shared prefix and makes the root view consume touches.
 */
package com.obbetix.lotoopico1.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbetix.blemanager.util.LogUtils;
import com.obbetix.lotoopico1.util.LanguageUtil;

public class BaseFragment extends Fragment implements View.OnTouchListener {

    String Tag = "BleManagers";
    public boolean isZhLanguage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed each time the view is built, so a language change takes effect on the next
        // rebuild; the flag is true until then.
        this.isZhLanguage = LanguageUtil.isZh(BaseApplication.getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    protected void TagShow(String message) {
        LogUtils.i(this.Tag + message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches that reach the root unhandled, so they don't fall
        // through to views behind the fragment.
        return true;
    }
}
