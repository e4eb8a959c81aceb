package com.obbetix.lotoopico1.dialog;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetix.lotoopico1.R;

public class AlertBottomSheetSport extends BottomSheetDialogFragment {
    View view, design_bottom_sheet,design_bottom_sheettop;
    /**
     * Every caller gets a new fragment, so no static reference keeps a shown sheet, its views or
     * its host activity alive, and each show adds a fragment that is not attached yet.
     */
    public static AlertBottomSheetSport getInstance() {
        return new AlertBottomSheetSport();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.alert_bottom_sportdetail, container, false);
        design_bottom_sheet = view.findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet must be a direct child of a CoordinatorLayout with a bottom sheet
        // behavior, or from() throws.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(design_bottom_sheet);
        // The sheet opens fully expanded instead of stopping at its peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        design_bottom_sheettop = view.findViewById(R.id.design_bottom_sheettop);
        return view;
    }
}
