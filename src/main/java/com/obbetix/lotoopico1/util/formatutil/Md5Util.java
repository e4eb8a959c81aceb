/*
 * Produces lowercase hexadecimal MD5 digests of a string, either as 32 characters or as the
 * 16-character middle slice, and colours @mentions in text blue. Both digest methods use the same
 * hex-encoding loop, and all methods are static.
 */
package com.obbetix.lotoopico1.util.formatutil;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Md5Util {
    public static String getMd5(String ss){
        StringBuffer buf=null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // The string is encoded in the default charset, decoded as UTF-8 and encoded again. On
            // Android, whose default charset is UTF-8, this equals the string's UTF-8 bytes.
            digest.update(new String(ss.getBytes(),"utf-8").getBytes());
            byte b[];
            b = digest.digest();
            buf=new StringBuffer();
            //对MD5加密的值转换成16进制
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF gives the unsigned byte value, and one-digit results get a
                // leading zero, so 0x0a becomes "0a". The 16 digest bytes therefore always yield
                // 32 characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1){
                    buf.append("0").append(Integer.toHexString(0xFF & b[i]));
                }else {
                    buf.append(Integer.toHexString(0xFF & b[i]));
                }
            }
        } catch (Exception e) {

        }
        return     buf.toString().toLowerCase();
    }

    public static String getMd516(String ss){
        StringBuffer buf=null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(new String(ss.getBytes(),"utf-8").getBytes());
            byte b[];
            b = digest.digest();
            buf=new StringBuffer();
            //对MD5加密的值转换成16进制，再截取指定长度（8,24）
            for (int i = 0; i < b.length; i++) {
                if (Integer.toHexString(0xFF & b[i]).length() == 1){
                    buf.append("0").append(Integer.toHexString(0xFF & b[i]));
                }else {
                    buf.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            // Keeps characters 8 through 23 of the 32-character hex string.
            return     buf.substring(8, 24).toString().toLowerCase();
        } catch (Exception e) {

        }
        return     buf+"";
    }
//@谁谁，@谁@谁 高亮显示
    public static CharSequence replace(CharSequence word) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(word);

        // Matches an @ followed by characters other than whitespace, @ or comma, so "@a@b" gives
        // two spans and "@a,b" colours only "@a". Exclusive-exclusive spans do not grow when text
        // is typed at their edges.
        final Pattern terms = Pattern.compile("(@[^\\s@,]+)");
        final Matcher matcher = terms.matcher(word);

        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.BLUE), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
