/*
 * Formats timestamps and second counts into the Chinese-labelled strings used around the app, and
 * parses date strings back into milliseconds or Date objects. The instance methods share one
 * Calendar, one "yyyy-MM-dd HH:mm:ss" formatter and a set of scratch int and String fields, and
 * each call overwrites them. Calendar work uses the device's default time zone and locale, except
 * in getTimeZoneDate. TimeSpite builds on getSystemTimeYear, and getWeek builds on
 * getSystemTimeYearWeek.
 */
package com.obbetix.lotoopico1.util.formatutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateUtil {

    //时间
    Calendar calendar = Calendar.getInstance();
    /**
     * Shared by getDateFormat and StringtoLong, so formatting and parsing use one pattern;
     * OssImageName relies on this pattern's output.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Scratch results of the duration formatters; each call recomputes them before use, so their
     * values between calls carry no meaning.
     */
    int min , hour,sec;
    String mins, hours,secs;
    private int mYear;
    private int mMonth;
    private int mDay;
    private  int mHour;
    private int mMinute;
    private  int mSECOND;

    //获取系统时间
    public String getSystemTime(long time) {
        // Each call replaces the shared calendar and reads month-of-year plus 1 and the day,
        // giving text like 3月5日 with no zero padding.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;//获取到的月份是从0开始计数
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String systemTime = mMonth + "月"
                + mDay + "日";
        return systemTime;
    }


    //将毫秒转换成日期格式
    public String getDateFormat(long time){

        Date date = new Date(time);//时间戳转换成时间

        return dateFormat.format(date);
    }

    //获取系统时间:年月日
    public String getSystemTimeYear(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH)+1; //获取到的月份是从0开始计数
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String systemTime = mYear+"年"+mMonth + "月"
                + mDay + "日";
        return systemTime;
    }

    //获取系统时间:年-月（月份补零）
    public String getSystemTimeMonth(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH)+1; //获取到的月份是从0开始计数
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads only the month: month 3 gives "03", while month 11 stays "11". The day is read
        // but not used here.
        String month = mMonth<10? "0"+ mMonth+"":mMonth+"";
        String systemTime = mYear+"-"+month;
        return systemTime;
    }

    //获取系统时间:年-月-日，如2017-12-5
    public String getSystemTimeYearspit(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH)+1; //获取到的月份是从0开始计数
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        String systemTime = mYear+"-"+mMonth + "-"
                + mDay + "";
        return systemTime;
    }

    //获取系统时间:星期
    public String[] getSystemTimeYearWeek(long time,boolean isExpand) {
        String[] weeks = new String[2];

        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.setTimeInMillis(time);
        mYear = weekCalendar.get(Calendar.YEAR);
        mMonth = weekCalendar.get(Calendar.MONTH)+1; //获取到的月份是从0开始计数
        mDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 gives 0 for
        // Sunday through 6 for Saturday, matching the switch below. weeks[0] holds that number as
        // a string.
        int week = weekCalendar.get(Calendar.DAY_OF_WEEK)-1;
        weeks[0] = week+"";

        String weekName = "";
        switch (week) {

            case 0:
                weekName = "周日";
                break;
            case 1:
                weekName = "周一";
                break;
            case 2:
                weekName = "周二";
                break;
            case 3:
                weekName = "周三";
                break;
            case 4:
                weekName = "周四";
                break;
            case 5:
                weekName = "周五";
                break;
            case 6:
                weekName = "周六";
                break;
        }

        // The expanded form appends the unpadded 年月日 date in parentheses after the weekday name.
        if (isExpand){

            weekName = weekName+"("+mYear+"年"+mMonth + "月"+mDay + "日)";

        }

        weeks[1] = weekName;

        return weeks;
    }

    /**
     * Builds seven entries going back from today one day at a time. Index 0 is labelled 今天, index
     * 1 is labelled 昨天, and later entries use their weekday name. Every entry carries its 0-6
     * weekday number under "week", and each step subtracts 86400000 ms, which is 24 hours.
     */
    public JSONArray getWeek(boolean isExpand) throws Exception {
        JSONArray jsonArray = new JSONArray();
        long now = System.currentTimeMillis(); //本地时间
        for(int i=0;i<7;i++){
            JSONObject jsonObject = new JSONObject();
            if(i==0){
                jsonObject.put("item","今天");
            }else if( i == 1){
                jsonObject.put("item","昨天");
            }else{
                jsonObject.put("item",getSystemTimeYearWeek(now,isExpand)[1]);
            }

            jsonObject.put("week",getSystemTimeYearWeek(now,isExpand)[0]);
            now = now-86400000;
            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    //获取零时区的时间
    public Calendar getTimeZoneDate(){

        Calendar mCalendar = Calendar.getInstance();
        // Only the zone changes: the instant stays the current one, and fields read from the
        // returned Calendar are in GMT.
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));//获取零时区时间

        return mCalendar;
    }

    //用于dialog展示系统时间
    public String getSystemDialogTime(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        mMonth = calendar.get(Calendar.MONTH); //从0开始计数，与Date.setMonth一致
        mDay = calendar.get(Calendar.DAY_OF_MONTH);


        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mSECOND = calendar.get(Calendar.SECOND);
        // Writing the same fields back through the deprecated Date setters leaves the instant as
        // it was read. The result is formatted as month-day and 24-hour time.
        Date d = calendar.getTime();
        d.setMonth(mMonth);
        d.setDate(mDay);
        d.setHours(mHour);
        d.setMinutes(mMinute);
        d.setSeconds(mSECOND);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    //音频时长，用于个人中心音频List等处
    //传秒数给我
    public String getLongTime(long senconds) {
        // Splits the count into hours, minutes and seconds, each padded to two digits. 3725 gives
        // 1 hour, 2 minutes and 5 seconds, so "01小时02分钟05"; 125 gives "02分钟05秒". Zero or negative
        // input returns "00:00".
        if (senconds > 0) {
            sec = (int) senconds;
            min = sec / 60;    //转换分钟
            sec = sec % 60;    //剩余秒数

            hour = min / 60;
            min = min % 60;

            hours = hour + "";
            mins = min + "";
            secs = sec + "";

            hours = hour < 10 ? "0" + hours : hours;
            mins = min < 10 ? "0" + mins : mins;
            secs = sec < 10 ? "0" + secs : secs;

            if (hour > 0) {

                return hours+"小时"+ mins+"分钟"+ secs;
            } else {
                return mins+"分钟"+ secs + "秒";
            }

        } else {
            return "00:00";
        }
    }

    //传秒数给我
    public String getTimeHour1(long senconds) {
        // Uses the same split as getLongTime but joins the parts with colons: 3725 gives
        // "01:02:05" and 125 gives "02:05". The hour part appears only when it is nonzero.
        if (senconds > 0) {
            sec = (int) senconds;
            min = sec / 60;    //转换分钟
            sec = sec % 60;    //剩余秒数

            hour = min / 60;
            min = min % 60;

            hours = hour + "";
            mins = min + "";
            secs = sec + "";

            hours = hour < 10 ? "0" + hours : hours;
            mins = min < 10 ? "0" + mins : mins;
            secs = sec < 10 ? "0" + secs : secs;

            if (hour > 0){

                return hours +":"+ mins +":"+ secs;
            } else {
                return mins +":"+ secs ;
            }

        } else {
            return "00:00";
        }
    }


    //传秒数给我
    public String getTimeHour2(float senconds) {
        if (senconds > 0) {
            // The float is truncated toward zero, so 125.7 seconds formats as "02'05\"", and 3725
            // gives "01'02\"05".
            sec = (int) senconds;
            min = sec / 60;    //转换分钟
            sec = sec % 60;    //剩余秒数

            hour = min / 60;
            min = min % 60;

            hours = hour + "";
            mins = min + "";
            secs = sec + "";

            hours = hour < 10 ? "0" + hours : hours;
            mins = min < 10 ? "0" + mins : mins;
            secs = sec < 10 ? "0" + secs : secs;

            if (hour > 0) {

                return hours +"'"+ mins +"\""+ secs;
            } else {
                return mins +"'"+ secs + "\"";
            }

        } else {
            return "00:00";
        }
    }

    //传秒数给我,以小时为单位显示统计时间，比如统计数据中心显示的：长听、长赞等
    public String getTimeHour(long senconds) {
        if (senconds > 0) {
            sec = (int) senconds;
            min = sec / 60;    //转换分钟
            sec = sec % 60;    //剩余秒数

            hour = min / 60;
            min = min % 60;

            hours = hour + "";
            mins = min + "";
            secs = sec + "";

            hours = hour < 10 ? "0" + hours : hours;
            mins = min < 10 ? "0" + mins : mins;
            secs = sec < 10 ? "0" + secs : secs;

            // Hours plus minutes as a fraction, with seconds ignored: 5430 seconds is 1 hour 30
            // minutes, so 1.5, printed with the default locale's decimal separator.
            return String.format("%.1f", (hour+min/60f));

        } else {
            return "0h";
        }
    }

    //传秒数给我,以分钟为单位显示统计时间，比如统计数据中心显示的：长听、长赞等
    public String getTimeMin(long senconds) {
        if (senconds > 0) {
            sec = (int) senconds;
            min = sec / 60;    //转换分钟
            sec = sec % 60;    //剩余秒数

            hour = min / 60;
            min = min % 60;

            hours = hour + "";
            mins = min + "";
            secs = sec + "";

            hours = hour < 10 ? "0" + hours : hours;
            mins = min < 10 ? "0" + mins : mins;
            secs = sec < 10 ? "0" + secs : secs;

            // Total minutes with seconds as a fraction: 90 seconds gives 0*60 + 1 + 30/60 = 1.5,
            // printed as "1.5".
            return String.format("%.1f", (hour*60+min+sec/60f));

        } else {
            return "0h";
        }
    }

    /**
     * 获取当前时间星期几
     * 周日：0
     * 周一：1
     * ...
     */
    public int getCurrentDayOfWeek() {
        Calendar calendar = Calendar.getInstance();

        int msDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        return msDay;
    }

    /**
     * 将String格式的时间，转换成毫秒
     * 输入 2017-08-15 11:10:04
     * @param string
     * @return 毫秒数，解析失败返回0
     */
    public long StringtoLong1(String string){
        // Same 24-hour pattern as StringtoLong.
        return StringtoLong(string);
    }

    /**
     * Parses with the shared formatter in the default time zone. DateFormat.parse reads from the
     * start and ignores trailing text, and any exception, including one from null input, ends in
     * 0.
     */
    public long StringtoLong(String string){
        try {
            Date date = dateFormat.parse(string);

            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    //将String 转为Date格式 输入格式：2019-11-08
    public Date StringToDate(String s){

        Date date = null;
        try {
            // Creates a new formatter on every call, and any parse exception returns null instead
            // of propagating.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (Exception e) {
            return null;
        }
        return date ;
    }

    //相对时间显示
    //传秒级时间戳给我
    public String TimeSpite(long timestamp) {

        // Works in seconds, and the difference picks the text. Zero or negative gives 刚刚. Under 60
        // shows seconds, and under 3600 shows minutes (150 gives 2分钟前). Under 216000, which is 60
        // hours, shows whole hours (100000 gives 27小时前). Older times fall through to calendar
        // text.
        long nowtime = System.currentTimeMillis();
        long senconds = nowtime /1000 - timestamp;//时间戳转为s为单位，然后相减

        if (senconds <= 0) {
            return "刚刚";
        } else if (senconds<60){

            return String.format("%1$s秒前", senconds+"");

        } else if (senconds<60*60) {

            return String.format("%1$s分钟前", (senconds/60)+"");

        } else if (senconds<60*60*60){

            return String.format("%1$s小时前", (senconds/60/60)+"");

        } else{

            String mCurrent_time = getSystemTimeYear(nowtime);//当前的时间
            String mTo_time = getSystemTimeYear(timestamp*1000);//传进来的时间

            // Compares the year prefixes before 年; when they differ, the timestamp's full 年月日 date
            // is returned.
            if (mCurrent_time.substring(0,mCurrent_time.indexOf("年"))
                    .endsWith(mTo_time.substring(0,mTo_time.indexOf("年")))){//年份相同

                // Compares the "年M月D日" tail, meaning the same month and day.
                if (mCurrent_time.substring(mCurrent_time.indexOf("年"))
                        .endsWith(mTo_time.substring(mTo_time.indexOf("年")))){
                    return getLongTime(timestamp);
                } else {
                    // Both year strings have equal length here, so cutting at the current string's
                    // 年 index plus one leaves only the M月D日 part of the timestamp's date.
                    return getSystemTimeYear(timestamp*1000)
                            .substring(mCurrent_time.indexOf("年")+1);
                }

            } else {
                return getSystemTimeYear(timestamp*1000);
            }

        }

    }

}
