package com.example.liangmutian.mypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Builds a year/month/day picker from three wheels and adds the inflated layout to this
 * LinearLayout when Builder.create() runs.
 */
public class DatePicker extends LinearLayout {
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

    private Params params;
    Context context;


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

    /**
     * Creates the picker straight away, preselecting 1990-01-01 and capping the bounds at today's
     * year, month and day.
     */
    public DatePicker(Context context) {
        super(context);
        this.context = context;
        final DatePicker.Builder builder = new DatePicker.Builder(context);
        // The select setters take wheel indexes. Month and day go from 1-based to 0-based. Year is
        // passed minus one because create() subtracts MIN_YEAR and then adds one back. For
        // 1990-01-01 this gives indexes 90, 0 and 0.
        List<Integer> list = DateUtil.getDateForString("1990-01-01");
        builder.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dateArr) {
                StringBuilder sb = new StringBuilder();
                sb.append(dateArr[0]);
                sb.append("-");
                if (dateArr[1] > 9) {
                    sb.append(dateArr[1]);
                } else {
                    sb.append(dateArr[1]);
                }
                sb.append("-");
                if (dateArr[2] > 9) {
                    sb.append(dateArr[2]);
                } else {
                    sb.append(dateArr[2]);
                }
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(list.get(0) - 1).
                setSelectMonth(list.get(1) - 1).
                setSelectDay(list.get(2) - 1);
        //设置最大的年月日
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        // Must come after every setter. create() reads the select fields only once, while the
        // listeners read the min/max fields each time a wheel moves.
        builder.create();
    }
    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * 私有属性封装类，将所有私有属性封装在这里
     *
     */
    private static final class Params {
        private LoopView loopYear;
        private LoopView loopMonth;
        private LoopView loopDay;
        private DatePicker.OnDateSelectedListener callback;
        private boolean shadow = true;
        private boolean canCancel = true;
    }

    /**
     * An inner class, so each Builder belongs to one DatePicker, and create() adds the view to
     * that instance. A null bound means no bound.
     */
    public class Builder {
        private Integer minYear;
        private Integer maxYear;
        private Integer minMonth;
        private Integer maxMonth;
        private Integer minDay;
        private Integer maxDay;
        private Integer selectYear;
        private Integer selectMonth;
        private Integer selectDay;
        private final Context context;
        private final DatePicker.Params params;

        public Builder(Context context) {
            this.context = context;
            params = new DatePicker.Params();
        }

        public DatePicker.Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public DatePicker.Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public DatePicker.Builder setMinMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public DatePicker.Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public DatePicker.Builder setMinDay(int minDay) {
            this.minDay = minDay;
            return this;
        }

        public DatePicker.Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public DatePicker.Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public DatePicker.Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public DatePicker.Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        /**
         * Parses the shown labels, so it returns the real year, the 1-based month and the day, not
         * indexes. create() must run first, or the wheels in params are null.
         */
        private final int[] getCurrDateValues() {
            return new int[]{
                    Integer.parseInt(params.loopYear.getCurrentItemValue()),
                    Integer.parseInt(params.loopMonth.getCurrentItemValue()),
                    Integer.parseInt(params.loopDay.getCurrentItemValue())
            };
        }

        public DatePicker.Builder setOnDateSelectedListener(DatePicker.OnDateSelectedListener callback) {
            params.callback = callback;
            return this;
        }


        public void create() {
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
            // The second argument is a count, so 1900..2100 gives 201 labels, and index i shows
            // MIN_YEAR + i.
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
                // Calendar.MONTH is zero-based, so it can be used directly as the index of the
                // current month.
                loopMonth.setCurrentItem(calendar.get(Calendar.MONTH));
            }
            loopMonth.setNotLoop();

            // Shared by the year and month wheels. It clamps to the bounds first and then
            // recomputes the length of the month, so the day list matches the final year and
            // month.
            LoopListener yearMonthListener = new LoopListener() {
                @Override
                public void onItemSelect(int item) {

                    Calendar calendar = Calendar.getInstance();
                    if (minYear != null) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) == minYear) {
                            // The month floor applies only when the selected year equals minYear.
                            if (minMonth != null) {
                                if (Integer.parseInt(loopMonth.getCurrentItemValue()) < minMonth) {
                                    // Turns the 1-based month into its index.
                                    loopMonth.setCurrentItem(minMonth - 1);
                                }
                            }
                        } else if (Integer.parseInt(loopYear.getCurrentItemValue()) < minYear) {
                            // Index of minYear. For example, 2000 - 1900 = 100.
                            loopYear.setCurrentItem(minYear - MIN_YEAR);
                        }
                    }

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

                    // Goes to day 1 of the selected month. Rolling DATE back from day 1 wraps to
                    // the last day of that same month without changing the month. For February
                    // 2024 this gives 29.
                    calendar.set(
                            Integer.parseInt(loopYear.getCurrentItemValue()),
                            Integer.parseInt(loopMonth.getCurrentItemValue()) - 1,
                            1
                    );
                    calendar.roll(Calendar.DATE, false);
                    int daysMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Keeps the same day index where the new month allows it, and otherwise moves
                    // to the last day.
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
                    if (params.callback != null) {
                        params.callback.onDateSelected(getCurrDateValues());
                    }
                }
            };

            // Applies a day bound only when all three parts of that bound are set and the year and
            // month equal it. Otherwise the day is left unchecked.
            LoopListener dayListener = new LoopListener() {
                @Override
                public void onItemSelect(int item) {

                    if (minYear != null && minMonth != null && minDay != null) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) == minYear) {
                            if (Integer.parseInt(loopMonth.getCurrentItemValue()) == minMonth) {
                                if (Integer.parseInt(loopDay.getCurrentItemValue()) < minDay) {
                                    loopDay.setCurrentItem(minDay - 1);
                                }
                            }
                        }
                    }

                    if (maxYear != null && maxMonth != null && maxDay != null) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) == maxYear) {
                            if (Integer.parseInt(loopMonth.getCurrentItemValue()) == maxMonth) {
                                if (Integer.parseInt(loopDay.getCurrentItemValue()) > maxDay) {
                                    loopDay.setCurrentItem(maxDay - 1);
                                }
                            }
                        }
                    }
                    if (params.callback != null) {
                        params.callback.onDateSelected(getCurrDateValues());
                    }
                }
            };

            loopYear.setListener(yearMonthListener);
            loopMonth.setListener(yearMonthListener);
            loopDay.setListener(dayListener);
            // Stored so that getCurrDateValues can read the wheels after create().
            params.loopYear = loopYear;
            params.loopMonth = loopMonth;
            params.loopDay = loopDay;
            setParams(params);
            DatePicker.this.addView(view);
        }
        /**
         * 生成标签列表
         *
         * @param firstNumber 包含
         * @param range       范围
         * @return 列表
         */
        private List<String> numberList(int firstNumber, int range) {
            // range is a count, not an end value. numberList(1, 12) gives "01".."12".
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
            // Pads only single digits: 7 gives "07", 12 gives "12".
            return num < 10 ? "0" + num : "" + num;
        }
    }
}
