/*
 * Hides or toggles the soft keyboard for the window that holds a given view. Both methods throw
 * IllegalArgumentException for a null context and do nothing when the view is null.
 */
package com.veldalio.newsapp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMMUtils {
    
    /**
     * 隐藏软键盘
     * @param context 应用上下文
     * @param v 当前Activity中某一View
     */
    public static void hideInputMethod(Context context, View v) {
        if (context == null) throw new IllegalArgumentException("context is null");

        InputMethodManager imm = (InputMethodManager)context.getSystemService(
        						Context.INPUT_METHOD_SERVICE);
        if (v != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);     
        }
    }
    
    /**
     * 切换软键盘的显示状态
     * @param context 应用上下文
     * @param v 当前Activity中某一View
     */
    public static void showInputMethod(Context context, View v) {
        if (context == null)  throw new IllegalArgumentException("context is null");

        InputMethodManager
                imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null) {
            // With show flags 0, a hidden keyboard is shown and a visible one is hidden.
            imm.toggleSoftInputFromWindow(v.getWindowToken(), 0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
