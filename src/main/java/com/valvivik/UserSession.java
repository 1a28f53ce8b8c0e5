package com.valvivik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user bound to MSEC: the user id set by the app, the saved source of
 * the authenticated token and the URL the user was last bound on.
 */
final class UserSession {
    private static final String PREF_NAME = "msec_session";
    private static final String KEY_SOURCE = "source";

    private static String userId = "";
    private static String boundUrl = null;

    private UserSession() {
    }

    /**
     * Returns the token source as it is kept, without surrounding blanks.
     */
    static String fromSource(String source) {
        return source == null ? null : source.trim();
    }

    /**
     * Keeps the token source for later starts.
     */
    static void save(Context context, String source) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_SOURCE, fromSource(source)).apply();
    }

    static synchronized void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    static synchronized String getUserId() {
        return userId;
    }

    /**
     * Binds the user to the URL of a valid response.
     * @param url URL of the response.
     * @param replace true to replace an earlier binding.
     */
    static synchronized void bind(String url, boolean replace) {
        if (boundUrl == null || replace)
            boundUrl = url;
    }
}
