package com.zalranex.tvs.utils;

import android.annotation.SuppressLint;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps org.json so that null containers, empty keys and JSONException never reach the caller.
 * Failed writes are dropped silently, and reads fall back to null or a default.
 */
@SuppressLint("NewApi")
public class JsonUtil {
    /**
     * 更安全地加入指定字段
     *
     * @param key    字段
     * @param obj    数据
     * @param object json
     */
    public static void put(String key, Object obj, JSONObject object) {
        // A null value is skipped rather than written. The key stays absent, or keeps any earlier
        // value, instead of becoming JSON null.
        if (object == null || key == null || key.isEmpty() || obj == null) {
            return;
        }
        // Which overload runs depends on the static type. A boxed Integer goes through this Object
        // version.
        try {
            object.put(key, obj);
        } catch (Exception ignored) {
        }
    }


    /**
     * 更安全地加入指定字段
     */
    public static void put(String key, int n, JSONObject object) {
        if (object == null || key == null || key.isEmpty()) {
            return;
        }
        try {
            object.put(key, n);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更安全地加入指定字段
     */
    public static void put(String key, boolean b, JSONObject object) {
        if (object == null || key == null || key.isEmpty()) {
            return;
        }
        try {
            object.put(key, b);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更安全地加入指定字段
     */
    public static void put(String key, long l, JSONObject object) {
        if (object == null || key == null || key.isEmpty()) {
            return;
        }
        try {
            object.put(key, l);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更安全地加入指定字段
     */
    public static void put(String key, double d, JSONObject object) {
        if (object == null || key == null || key.isEmpty()) {
            return;
        }
        // org.json rejects NaN and infinite doubles. The exception is swallowed and the key is
        // left unchanged.
        try {
            object.put(key, d);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更安全地加入指定字段
     */
    public static void put(String key, String str, JSONObject object) {
        if (object == null || key == null || key.isEmpty() || str==null) {
            return;
        }
        try {
            object.put(key, str);
        } catch (Exception ignored) {
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param map    数据
     * @param object json
     */
    public static void put(Map<String, Object> map, JSONObject object) {
        // Entries with null values are skipped one by one through the Object overload; the other
        // entries are still added.
        if (object == null || map == null || map.size() <= 0) {
            return;
        }
        for (String key : map.keySet()) {
            put(key, map.get(key), object);
        }
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static Object get(String key, JSONObject json) {
        if (json == null) {
            return null;
        }
        // Returns null both for a missing key and for a null json.
        return json.opt(key);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static JSONObject getJSONObject(String key, JSONObject json) {
        if (json == null) {
            return null;
        }
        // Null means the key is missing, the value is not an object, or json is null. Callers
        // cannot tell these cases apart.
        return json.optJSONObject(key);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static JSONArray getJSONArray(String key, JSONObject json) {
        if (json == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key          字段
     * @param defaultValue 默认值
     * @return 值
     */
    public static int getInt(String key, JSONObject json, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        // optInt coerces numbers and numeric strings, truncating toward zero. For example, 3.9 or
        // "3.9" gives 3; anything else returns defaultValue.
        return json.optInt(key, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key          字段
     * @param defaultValue 默认值
     * @return 值
     */
    public static String getString(String key, JSONObject json, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static String getString(String key, JSONObject json) {
        // Missing keys read as "", so an empty value and an absent key look the same.
        return getString(key, json, "");
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static int getInt(String key, JSONObject json) {
        return getInt(key, json, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key          字段
     * @param defaultValue 默认值
     * @return 值
     */
    public static long getLong(String key, JSONObject json, long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static long getLong(String key, JSONObject json) {
        return getLong(key, json, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key          字段
     * @param defaultValue 默认值
     * @return 值
     */
    public static double getDouble(String key, JSONObject json, double defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }


    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static double getDouble(String key, JSONObject json) {
        return getDouble(key, json, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key          字段
     * @param defaultValue 默认值
     * @return 值
     */
    public static boolean getBoolean(String key, JSONObject json, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param key 字段
     * @return 值
     */
    public static boolean getBoolean(String key, JSONObject json) {
        return getBoolean(key, json, false);
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param obj   数据
     * @param array json
     */
    public static void put(int index, Object obj, JSONArray array) {
        if (obj == null || array == null) {
            return;
        }
        // An index inside the array replaces that element. Any other index, including -1 and
        // values past the end, appends instead of padding with nulls.
        if (index >= 0 && index < array.length()) {
            try {
                array.put(index, obj);
            } catch (Exception ignored) {
            }
        } else {
            array.put(obj);
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param obj   数据
     * @param array json
     */
    public static void put(Object obj, JSONArray array) {
        // -1 always takes the append path.
        put(-1, obj, array);
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param n     数据
     * @param array json
     */
    public static void put(int index, int n, JSONArray array) {
        if (array == null) {
            return;
        }
        if (index >= 0 && index < array.length()) {
            try {
                array.put(index, n);
            } catch (Exception ignored) {
            }
        } else {
            array.put(n);
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param n     数据
     * @param array json
     */
    public static void put(int n, JSONArray array) {
        put(-1, n, array);
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param b     数据
     * @param array json
     */
    public static void put(int index, boolean b, JSONArray array) {
        if (array == null) {
            return;
        }
        if (index >= 0 && index < array.length()) {
            try {
                array.put(index, b);
            } catch (Exception ignored) {
            }
        } else {
            array.put(b);
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param b     数据
     * @param array json
     */
    public static void put(boolean b, JSONArray array) {
        put(-1, b, array);
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param l     数据
     * @param array json
     */
    public static void put(int index, long l, JSONArray array) {
        if (array == null) {
            return;
        }
        if (index >= 0 && index < array.length()) {
            try {
                array.put(index, l);
            } catch (Exception ignored) {
            }
        } else {
            array.put(l);
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param l     数据
     * @param array json
     */
    public static void put(long l, JSONArray array) {
        put(-1, l, array);
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param d     数据
     * @param array json
     */
    public static void put(int index, double d, JSONArray array) {
        if (array == null) {
            return;
        }
        // The append path is guarded too, because a NaN or infinite double throws there as well.
        if (index >= 0 && index < array.length()) {
            try {
                array.put(index, d);
            } catch (Exception ignored) {
            }
        } else {
            try {
                array.put(d);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param index 位置
     * @param str   数据
     * @param array json
     */
    public static void put(int index, String str, JSONArray array) {
        if (array == null || str == null) {
            return;
        }
        // Here an index equal to the length also goes through put(index, ...), which places the
        // string at the end. Negative or larger indexes append.
        if (index >= 0 && index <= array.length()) {
            try {
                array.put(index, str);
            } catch (Exception ignored) {
            }
        } else {
            array.put(str);
        }
    }

    /**
     * 更安全地加入指定字段
     *
     * @param list  数据
     * @param array json
     */
    public static void put(List<Object> list, JSONArray array) {
        if (array == null || list == null || list.size() <= 0) {
            return;
        }
        for (Object obj : list) {
            // Null elements are skipped, so the array can end up shorter than the list.
            put(-1, obj, array);
        }
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static Object get(int index, JSONArray array) {
        // Negative or out-of-range indexes return null without touching the array.
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.opt(index);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static JSONObject getJSONObject(int index, JSONArray array) {
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.optJSONObject(index);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static JSONArray getJSONArray(int index, JSONArray array) {
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.optJSONArray(index);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index        位置
     * @param defaultValue 默认值
     * @return 值
     */
    public static int getInt(int index, JSONArray array, int defaultValue) {
        if (array == null || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        // Same coercion as optInt on objects: numbers and numeric strings are truncated, and
        // anything else gives defaultValue.
        return array.optInt(index, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static int getInt(int index, JSONArray array) {
        return getInt(index, array, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index        位置
     * @param defaultValue 默认值
     * @return 值
     */
    public static String getString(int index, JSONArray array, String defaultValue) {
        if (array == null || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        return array.optString(index, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static String getString(int index, JSONArray array) {
        return getString(index, array, "");
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index        位置
     * @param defaultValue 默认值
     * @return 值
     */
    public static long getLong(int index, JSONArray array, long defaultValue) {
        if (array == null || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        return array.optLong(index, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static long getLong(int index, JSONArray array) {
        return getLong(index, array, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index        位置
     * @param defaultValue 默认值
     * @return 值
     */
    public static double getDouble(int index, JSONArray array, double defaultValue) {
        if (array == null || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        return array.optDouble(index, defaultValue);
    }


    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static double getDouble(int index, JSONArray array) {
        return getDouble(index, array, 0);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index        位置
     * @param defaultValue 默认值
     * @return 值
     */
    public static boolean getBoolean(int index, JSONArray array, boolean defaultValue) {
        if (array == null || index < 0 || index >= array.length()) {
            return defaultValue;
        }
        return array.optBoolean(index, defaultValue);
    }

    /**
     * 更安全地获取指定字段
     *
     * @param index 位置
     * @return 值
     */
    public static boolean getBoolean(int index, JSONArray array) {
        return getBoolean(index, array, false);
    }
}
