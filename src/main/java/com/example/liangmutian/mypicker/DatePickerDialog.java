package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Year/month/day picker shown as a sheet at the bottom of the screen. It is the dialog form of
 * DatePicker: the same layout, wheels and rules, plus a confirm and a cancel button.
 */
public class DatePickerDialog extends Dialog {
    /**
     * 滚动日期数据回调
     */
    public interface OnDateSelectedListener {
        /**
         * 当前三个滚轮当前选中的位置
         *
         * @param dateArr 对应 {年，月，日} 的数组
         */
        void onDateSelected(int[] dateArr);

        void onCancel();
    }

    /**
     * 最大年份
     * 格式：yyyy
     */
    private static int MAX_YEAR = 2100;

    /**
     * 最小年份
     * 格式：yyyy
     */
    private static int MIN_YEAR = 1900;

    public DatePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 私有属性封装类，将所有私有属性封装在这里
     */
    private static final class Params {
        private LoopView loopYear;
        private LoopView loopMonth;
        private LoopView loopDay;
        private DatePickerDialog.OnDateSelectedListener callback;
    }

    /**
     * Collects the settings, then create() builds the dialog. A null bound means no bound.
     */
    public static class Builder {
        private Integer maxYear;
        private Integer maxMonth;
        private Integer maxDay;
        private Integer selectYear;
        private Integer selectMonth;
        private Integer selectDay;
        private final Context context;
        private final DatePickerDialog.Params params;

        public Builder(Context context) {
            this.context = context;
            params = new DatePickerDialog.Params();
        }

        public DatePickerDialog.Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public DatePickerDialog.Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public DatePickerDialog.Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        /** Takes the year minus one: create() subtracts MIN_YEAR and adds one back. */
        public DatePickerDialog.Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        /** Takes the month index (month - 1). */
        public DatePickerDialog.Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        /** Takes the day index (day - 1). */
        public DatePickerDialog.Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        /**
         * Parses the shown labels, so it returns the real year, the 1-based month and the day, not
         * indexes.
         */
        private final int[] getCurrDateValues() {
            return new int[]{
                    Integer.parseInt(params.loopYear.getCurrentItemValue()),
                    Integer.parseInt(params.loopMonth.getCurrentItemValue()),
                    Integer.parseInt(params.loopDay.getCurrentItemValue())
            };
        }

        public DatePickerDialog.Builder setOnDateSelectedListener(DatePickerDialog.OnDateSelectedListener callback) {
            params.callback = callback;
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context, R.style.MMTheme_DataSheet);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_date, null);

            final Calendar calendar = Calendar.getInstance();

            /*
            Day
             */
            final LoopView loopDay = (LoopView) view.findViewById(R.id.loop_day);
            // Starts with 30 days, 01 to 30. yearMonthListener rebuilds the list with the real
            // length of the month.
            loopDay.setArrayList(numberList(1, 30));
            if (selectDay != null) {
                loopDay.setCurrentItem(selectDay);
            } else {
                loopDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH));
            }

            /*
            Year
             */
            final LoopView loopYear = (LoopView) view.findViewById(R.id.loop_year);
            loopYear.setArrayList(numberList(MIN_YEAR, (MAX_YEAR - MIN_YEAR) + 1));
            if (selectYear != null) {
                loopYear.setCurrentItem(selectYear - MIN_YEAR + 1);
            } else {
                loopYear.setCurrentItem(MAX_YEAR);
            }
            loopYear.setNotLoop();

            /*
            Month
             */
            final LoopView loopMonth = (LoopView) view.findViewById(R.id.loop_month);
            loopMonth.setArrayList(numberList(1, 12));
            if (selectMonth != null) {
                loopMonth.setCurrentItem(selectMonth);
            } else {
                loopMonth.setCurrentItem(calendar.get(Calendar.MONTH));
            }
            loopMonth.setNotLoop();

            // Shared by the year and month wheels. It clamps to the upper bound first and then
            // recomputes the length of the month, so the day list matches the final year and
            // month.
            LoopListener yearMonthListener = new LoopListener() {
                @Override
                public void onItemSelect(int item) {

                    Calendar calendar = Calendar.getInstance();
                    if (maxYear != null) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) == maxYear) {
                            if (maxMonth != null) {
                                if (Integer.parseInt(loopMonth.getCurrentItemValue()) > maxMonth) {
                                    loopMonth.setCurrentItem(maxMonth - 1);
                                }
                            }
                        } else if (Integer.parseInt(loopYear.getCurrentItemValue()) > maxYear) {
                            loopYear.setCurrentItem(maxYear - MIN_YEAR);
                            if (maxMonth != null && Integer.parseInt(loopMonth.getCurrentItemValue()) > maxMonth) {
                                loopMonth.setCurrentItem(maxMonth - 1);
                            }
                        }
                    }

                    // Day 1 of the selected month rolled back one day gives its last day.
                    calendar.set(
                            Integer.parseInt(loopYear.getCurrentItemValue()),
                            Integer.parseInt(loopMonth.getCurrentItemValue()) - 1,
                            1
                    );
                    calendar.roll(Calendar.DATE, false);
                    int daysMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    int prevItem = loopDay.getCurrentItem();
                    loopDay.setArrayList(numberList(1, daysMonth));
                    if (prevItem > daysMonth) {
                        loopDay.setCurrentItem(daysMonth - 1);
                    } else {
                        loopDay.setCurrentItem(prevItem);
                    }
                    // A year and month moved onto the upper bound take its day bound too.
                    if (maxYear != null && maxMonth != null && maxDay != null
                            && Integer.parseInt(loopYear.getCurrentItemValue()) == maxYear
                            && Integer.parseInt(loopMonth.getCurrentItemValue()) == maxMonth
                            && Integer.parseInt(loopDay.getCurrentItemValue()) > maxDay) {
                        loopDay.setCurrentItem(maxDay - 1);
                    }
                }
            };

            // Applies the day bound only when all three parts of it are set and the year and
            // month equal it.
            LoopListener dayListener = new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    if (maxYear != null && maxMonth != null && maxDay != null) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) == maxYear) {
                            if (Integer.parseInt(loopMonth.getCurrentItemValue()) == maxMonth) {
                                if (Integer.parseInt(loopDay.getCurrentItemValue()) > maxDay) {
                                    loopDay.setCurrentItem(maxDay - 1);
                                }
                            }
                        }
                    }
                }
            };

            loopYear.setListener(yearMonthListener);
            loopMonth.setListener(yearMonthListener);
            loopDay.setListener(dayListener);

            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    params.callback.onDateSelected(getCurrDateValues());
                }
            });
            view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Stored so that getCurrDateValues can read the wheels.
            params.loopYear = loopYear;
            params.loopMonth = loopMonth;
            params.loopDay = loopDay;
            dialog.setContentView(view);
            setBottom(dialog);
            return dialog;
        }

        /**
         * 生成标签列表
         *
         * @param firstNumber 包含
         * @param range       范围
         * @return 列表
         */
        private List<String> numberList(int firstNumber, int range) {
            String[] numbers = new String[range];
            for (int i = firstNumber; i < firstNumber + range; i++) {
                numbers[i - firstNumber] = addZero(i);
            }
            return Arrays.asList(numbers);
        }

        /**
         * 补填充0
         *
         * @param num 数字
         * @return 补0后的字符串
         */
        private String addZero(int num) {
            return num < 10 ? "0" + num : "" + num;
        }
    }

    /**
     * Full width, at the bottom edge of the screen.
     */
    static void setBottom(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }
}
