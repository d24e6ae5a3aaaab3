package com.veldalio.newsapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The nickname shown with the user's comments, asked once and kept in the app's preferences.
 */
public class NickManager {
    private static final String PREF_NAME = "newsapp";
    private static final String KEY_NICK = "nick";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasNick(Context context) {
        // An empty nickname counts as none, so saving "" makes the next check ask for one again.
        return getNick(context).length() > 0;
    }

    /**
     * Returns "" when no nickname has been saved.
     */
    public static String getNick(Context context) {
        return prefs(context).getString(KEY_NICK, "");
    }

    public static void saveNick(Context context, String nick) {
        // commit writes to disk before it returns, on the calling thread.
        prefs(context).edit().putString(KEY_NICK, nick).commit();
    }
}
