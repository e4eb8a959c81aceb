/*
 * Shows a bottom sheet with one wheel of labels, a title and a unit, and reports which label the
 * user confirms. Builder collects the settings into one Params object. create() inflates the
 * layout, fills and positions the wheel, and wires the buttons. The click and cancel handlers read
 * params.callback only when they run, so the listener must be set before the user presses confirm
 * or cancel. The confirm path reports the current label and index. Cancel, the back key and an
 * outside touch all report onCancel instead.
 */
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one entry from a list of labels on a single wheel, shown as a sheet at the bottom of the
 * screen with a title, the unit beside the wheel and a confirm and a cancel button.
 */
public class DataPickerDialog extends Dialog {

    /**
     * Exactly one of the two methods is called per close: onDataSelected from the confirm button,
     * onCancel from any cancel path.
     */
    public interface OnDataSelectedListener {
        /**
         * @param data     选中项的文字
         * @param position 选中项的位置
         */
        void onDataSelected(String data, int position);

        void onCancel();
    }

    public DataPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 私有属性封装类，将所有私有属性封装在这里
     */
    private static final class Params {
        private String title;
        private String unit;
        private int initSelection;
        private OnDataSelectedListener callback;
        /**
         * Final and owned by Params; setData copies the caller's entries into it, so later edits
         * to the caller's list do not reach the wheel.
         */
        private final List<String> dataList = new ArrayList<>();
    }

    public static class Builder {
        private final Context context;
        private final Params params;

        public Builder(Context context) {
            this.context = context;
            params = new Params();
        }

        public Builder setData(List<String> dataList) {
            // Clearing first makes a second setData replace the labels instead of appending to
            // them.
            params.dataList.clear();
            params.dataList.addAll(dataList);
            return this;
        }

        public Builder setSelection(int selection) {
            // Zero-based index into the data list; LoopView clamps an index past either end, so 10
            // with three labels selects index 2.
            params.initSelection = selection;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        /** Shown to the right of the wheel, e.g. "km". */
        public Builder setUnit(String unit) {
            params.unit = unit;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener onDataSelectedListener) {
            params.callback = onDataSelectedListener;
            return this;
        }

        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(context, R.style.MMTheme_DataSheet);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_data, null);

            ((TextView) view.findViewById(R.id.tx_title)).setText(params.title);
            ((TextView) view.findViewById(R.id.tx_unit)).setText(params.unit);

            final LoopView loopData = (LoopView) view.findViewById(R.id.loop_data);
            loopData.setArrayList(params.dataList);
            // Without looping, the wheel stops at the first and last label.
            loopData.setNotLoop();
            // Must follow setArrayList, because the clamp uses the list size; set before the list,
            // any index would collapse to 0.
            loopData.setCurrentItem(params.initSelection);

            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss rather than cancel, so the OnCancelListener does not fire and
                    // confirm reports only onDataSelected.
                    dialog.dismiss();
                    params.callback.onDataSelected(loopData.getCurrentItemValue(), loopData.getCurrentItem());
                }
            });
            view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() runs the OnCancelListener set below, so this button reports through
                    // the same path as the back key.
                    dialog.cancel();
                }
            });
            // Back key, outside touch and the cancel button all end here.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    params.callback.onCancel();
                }
            });

            dialog.setContentView(view);
            // Makes the window full width at the bottom edge and lets a touch outside cancel it.
            DatePickerDialog.setBottom(dialog);
            return dialog;
        }
    }
}
