package com.veldalio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalio.newsapp.R;

/**
 * Dialog utility class provided as a static library. Call setContext before
 * using the methods that do not take a context.
 *
 */
public final class DialogUtil {
    /**
     * This holds a static reference to the context set by setContext. The overloads without a
     * context use it, and they fail if it has not been set.
     */
    private static Context mContext;
    private static Toast mToast;
    private static TextView mToastText;

    /**
     * Set the root context to show dialog. This method needs to be called upon
     * the application started. Otherwise calling some dialog function which use
     * the context will throw an exception
     *
     * @param context
     *            The context to set
     */
    public static void setContext(final Context context) {
        mContext = context;
    }

    /**
     * Show a Yes/No dialog with button click callback
     *
     * @param msg
     *            Message to show
     * @param yesButtonText
     *            Text of yes button
     * @param noButtonText
     *            Text of no button
     * @param buttonOnClickListener
     *            Callback when button clicked
     * @return The AlertDialog object showing
     */
    public static AlertDialog showYesNoDialog(final String msg, final String yesButtonText, final String noButtonText,
            final DialogInterface.OnClickListener buttonOnClickListener) {
        return showYesNoDialog(mContext, msg, yesButtonText, noButtonText, buttonOnClickListener);
    }

    /**
     * Show a Yes/No dialog with button click callback
     *
     * @param context
     *            The context to show dialog
     * @param msg
     *            Message to show
     * @param yesButtonText
     *            Text of yes button
     * @param noButtonText
     *            Text of no button
     * @param buttonOnClickListener
     *            Callback when button clicked
     * @return The AlertDialog object showing
     */
    public static AlertDialog showYesNoDialog(final Context context, final String msg, final String yesButtonText, final String noButtonText,
            final DialogInterface.OnClickListener buttonOnClickListener) {
        AlertDialog.Builder dialogBuilder = getBuilder(context);
        // One listener serves both buttons. It tells them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        dialogBuilder.setMessage(msg).setPositiveButton(yesButtonText, buttonOnClickListener).setNegativeButton(noButtonText, buttonOnClickListener);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Get a dialog builder for the given context
     *
     */
    private static AlertDialog.Builder getBuilder(final Context ctx) {
        AlertDialog.Builder dialogBuilder = null;
        // Both branches build the same builder, so the SDK check has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            dialogBuilder = new AlertDialog.Builder(ctx);
        } else {
            dialogBuilder = new AlertDialog.Builder(ctx);
        }

        return dialogBuilder;
    }

    /**
     * Show small toast with useful text.
     *
     * @param text
     *            Text to show.
     */
    public static void showToast(final String text, final boolean isLong) {
        showToast(mContext, text, isLong);
    }

    /**
     * Show small toast with useful text.
     *
     * @param context
     *            The context for the toast to show
     * @param text
     *            Text to show.
     */
    public static void showToast(final Context context, final String text, final boolean isLong) {
        // One toast view is made on the first call and reused. Later calls only change its text
        // and duration, so a new toast replaces the old one rather than stacking. The view keeps
        // the first context passed in.
        if (mToastText == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.droidtools_toast, null);
            mToast = new Toast(context);
            mToastText = (TextView) layout.findViewById(R.id.txtToast);
            mToast.setView(layout);
        }
        mToastText.setText(text);
        mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }
}
