/*
 * Checks input strings against fixed patterns, compiling each one fresh and applying it through
 * match or isLetter, and adds a per-character Unicode block test. Matcher.matches requires the
 * whole string to match, so the ^ and $ anchors change nothing.
 */
package com.obbetix.lotoopico1.util.formatutil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpUtil {
    /**
     * 正则验证2-12位用户名正则
     * @param str
     * @return
     */
    public static boolean isUserName(String str){
        // Accepts two to twelve non-whitespace characters of any kind.
        String regex = "^\\S{2,12}$";

        return match(regex, str);
    }

    /**
     * //判断输入的是否是邮件
     * @param mail
     * @return
     */
    public static boolean isEmail(String mail){
        String regex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        return match(regex, mail);
    }

    //判断输入的是否是汉字
    public static boolean IsChinese(String str) {
        // {0,} accepts the empty string, and the class covers only ideographs from U+4E00 to
        // U+9FA5.
        String regex = "^[\u4E00-\u9FA5]{0,}$";
        return match(regex, str);
    }
    //判断是否是汉字
    public static boolean IsChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Also counts general punctuation, CJK punctuation and full-width forms, so '，' or '！'
        // returns true.
        if ( ub== Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub==Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub==Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub==Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub==Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    //判断输入的是否是数字
    public static boolean IsNumber(String str) {
        // The * quantifier lets the empty string pass.
        String regex = "^[0-9]*$";
        return match(regex, str);
    }

    //判断输入的是否是字母
    public static boolean isLetter(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    //判断输入的是否是字母
    public static boolean IsLetter(String str) {
        String regex = "^[A-Za-z]+$";
        return match(regex, str);
    }

    //判断输入的是否是身份证格式
    public static boolean IsIDcard(String str) {
        // Accepts exactly 15 or 18 ASCII digits, and any other character fails.
        String regex = "(^\\d{18}$)|(^\\d{15}$)";
        return match(regex, str);
    }

    //判断输入的是否是手机号码
    public static boolean IsHandset(String str) {
        // Accepts a 1 followed by exactly ten digits, eleven in all.
        String regex = "^[1]\\d{10}$";
        return match(regex, str);
    }

    //判断密码格式，由数字字母组成，6-20位
    public static boolean IsPassword(String str){
        String regex = "^[0-9A-Za-z]{6,20}$";
        return match(regex, str);
    }

    //判断输入的是否是邮政编码
    public static boolean IsPostalcode(String str) {
        String regex = "^\\d{6}$";
        return match(regex, str);
    }

    /**
     * matches() needs the entire input to fit the pattern, not just a part of it.
     */
    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


}
