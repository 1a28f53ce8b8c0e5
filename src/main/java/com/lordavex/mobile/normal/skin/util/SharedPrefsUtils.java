/*
 * Wraps Android SharedPreferences files and keeps one cached wrapper per file name, so callers get
 * an instance with getInstance and then read or write typed values. Each write opens a new editor
 * for one key and ends it with either apply or commit, chosen by the isCommit flag. The put,
 * remove and clear overloads without that flag all pass false. Reads go straight to the underlying
 * preferences and fall back to a default chosen per type. The preferences come from the
 * application returned by AppUtils.getApp(), so that must be ready before the first getInstance
 * call for a name.
 */
package com.lordavex.mobile.normal.skin.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences快捷操作工具类
 * 该类封装了常用的对对SharedPreferences操作的方法
 */
public final class SharedPrefsUtils {

    /** 按SP文件名缓存的SharedPrefsUtils实例 */
    private static SimpleArrayMap<String, SharedPrefsUtils> SP_UTILS_MAP = new SimpleArrayMap<>();

    /**
     * Opened once in the constructor and reused for every read and write made through this
     * instance.
     */
    private SharedPreferences sp;

    /** 获取SharedPrefsUtils实例[默认SP文件名为"quickMobile"]  */
    public static SharedPrefsUtils getInstance() {
        // getInstance(String) turns the empty name into "quickMobile", so this returns the same
        // cached object as getInstance("quickMobile").
        return getInstance("");
    }

    /**
     * 获取SharedPrefsUtils实例
     * @param spName SP文件名称
     * @return SharedPrefsUtils实例
     */
    public static SharedPrefsUtils getInstance(String spName) {
        // Null, empty and whitespace-only names all map to the default file, so "  " becomes
        // "quickMobile". Other names are used exactly as given, so "a" and " a" open different
        // files.
        if (isSpace(spName)) spName = "quickMobile";
        // The first call for a name creates the wrapper and stores it. Later calls with that name
        // return the same object.
        SharedPrefsUtils spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SharedPrefsUtils(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    /**
     * Private, so instances can only be obtained through getInstance and its cache.
     */
    private SharedPrefsUtils(String spName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = AppUtils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void put(@NonNull final String key, final String value) {
        put(key, value, false);
    }

    /**
     * commit writes to disk synchronously and blocks the caller, and its success result is ignored
     * here. apply returns at once and writes in the background. In both cases the new value is
     * visible to later reads right away.
     */
    public void put(@NonNull final String key, final String value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull final String key) {
        // A missing key reads as "", the same result as a key stored with an empty string.
        return getString(key, "");
    }

    public String getString(@NonNull final String key, final String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(@NonNull final String key, final int value) {
        put(key, value, false);
    }

    public void put(@NonNull final String key, final int value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putInt(key, value).commit();
        } else {
            sp.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull final String key) {
        // A missing key reads as -1, so a stored -1 can only be told apart from a missing key with
        // contains().
        return getInt(key, -1);
    }

    public int getInt(@NonNull final String key, final int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(@NonNull final String key, final long value) {
        put(key, value, false);
    }

    public void put(@NonNull final String key, final long value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putLong(key, value).commit();
        } else {
            sp.edit().putLong(key, value).apply();
        }
    }

    public long getLong(@NonNull final String key) {
        // Like getInt, a missing key reads as -1L.
        return getLong(key, -1L);
    }

    public long getLong(@NonNull final String key, final long defValue) {
        return sp.getLong(key, defValue);
    }

    public void put(@NonNull final String key, final float value) {
        put(key, value, false);
    }

    public void put(@NonNull final String key, final float value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putFloat(key, value).commit();
        } else {
            sp.edit().putFloat(key, value).apply();
        }
    }

    public float getFloat(@NonNull final String key) {
        // A missing key reads as -1f.
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull final String key, final float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void put(@NonNull final String key, final boolean value) {
        put(key, value, false);
    }

    public void put(@NonNull final String key, final boolean value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putBoolean(key, value).commit();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull final String key) {
        // A missing key reads as false, the same result as a stored false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull final String key, final boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(@NonNull final String key, final Set<String> values) {
        put(key, values, false);
    }

    /**
     * putStringSet exists only from API 11. The annotation only suppresses the lint check and adds
     * no runtime guard.
     */
    @TargetApi(11)
    public void put(@NonNull final String key, final Set<String> values, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putStringSet(key, values).commit();
        } else {
            sp.edit().putStringSet(key, values).apply();
        }
    }

    public Set<String> getStringSet(@NonNull final String key) {
        // A missing key yields an empty immutable set rather than null.
        return getStringSet(key, Collections.<String>emptySet());
    }

    @TargetApi(11)
    public Set<String> getStringSet(@NonNull final String key, final Set<String> defValue) {
        return sp.getStringSet(key, defValue);
    }

    /**
     * Returns the entries of this one preferences file only.
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public boolean contains(@NonNull final String key) {
        return sp.contains(key);
    }

    public void remove(@NonNull final String key) {
        remove(key, false);
    }

    /**
     * Removing a key that is not present just applies an empty change.
     */
    public void remove(@NonNull final String key, final boolean isCommit) {
        if (isCommit) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().remove(key).apply();
        }
    }

    public void clear() {
        clear(false);
    }

    /**
     * Clears every key in this file only. Other names from getInstance keep their data.
     */
    public void clear(final boolean isCommit) {
        if (isCommit) {
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }

    /**
     * Returns true for null, for "" (the loop never runs) and for text made only of whitespace. It
     * returns false at the first character that is not whitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
