package com.obbetix.blemanager.util;

/**
 * Names the field type of a value from a struct's addAllParameter list, as ParseData switches on
 * it. Any other value (or null) gives "", which ParseData treats as a field of no bytes.
 */
public class ParaTypeUtil {

    public static String getType(Object o) {
        if (o instanceof Byte) {
            return "byte";
        } else if (o instanceof Short) {
            return "short";
        } else if (o instanceof Character) {
            return "char";
        } else if (o instanceof Integer) {
            return "int";
        } else if (o instanceof Long) {
            return "long";
        } else if (o instanceof byte[]) {
            return "byte[]";
        } else if (o instanceof short[]) {
            return "short[]";
        } else if (o instanceof int[]) {
            return "int[]";
        }
        return "";
    }
}
