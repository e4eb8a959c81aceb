package com.obbetix.lotoopico1.util.httputil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson between the beans and their JSON; field names are the keys.
 */
public class JsonParseUtil {

    private static final Gson gson = new Gson();

    public static String getJsonByBean(Object bean) {
        return gson.toJson(bean);
    }

    public static <T> T getBeanByJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getListByJson(String json, Class<T> type) {
        return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
