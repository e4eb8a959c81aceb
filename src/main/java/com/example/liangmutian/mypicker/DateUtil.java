package com.example.liangmutian.mypicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers for the pickers. Dates are "yyyy-MM-dd" strings in the device time zone.
 */
public class DateUtil {

    /**
     * 解析日期字符串
     *
     * @param date 格式 yyyy-MM-dd，例如 1990-01-01
     * @return {年, 月, 日}，月从 1 开始
     */
    public static List<Integer> getDateForString(String date) {
        String[] parts = date.split("-");
        List<Integer> list = new ArrayList<>();
        for (String part : parts) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }

    /**
     * @return 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * @return 今天，格式 yyyy-MM-dd
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
