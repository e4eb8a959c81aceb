/*
 * Formats counts, distances and speeds to one decimal place for display, with every method static
 * and stateless.
 */
package com.obbetix.lotoopico1.util.formatutil;

public class FormatStringUtil {

    public static String getFormatCount(int count){

        // 1500 gives "1.5k" and 25000 gives "2.5w", counting in units of ten thousand. Anything
        // below 1000, including negatives, prints as the integer plus a trailing space.
        if (count>=1000 && count<10000){
            return String.format("%.1fk", ((float)count)/1000 );
        } else if (count >= 10000) {
            return String.format("%.1fw", ((float)count)/10000 );
        }

        return String.format("%d ", count);
    }

    /**
     * 距离带米和公里
     */

    public static String getFormatDistanc(int distance){

        // 1234 gives "1.2km", while 999 gives "999m".
        if (distance >= 1000){
            return String.format("%.1fkm", ((float)distance) / 1000);
        }

        return distance +"m";
    }

    /**
     * 距离不带米和公里
     */
    public static String getFormatDistanc1(int distance) {


        return String.format("%.1f", ((float)distance) / 1000);
    }
        /**
         * 格式化平均速度
         */
    public static String getFormatAvgSpeed(float travelSpeed) {

        return String.format("%.1f", travelSpeed);
    }


}
