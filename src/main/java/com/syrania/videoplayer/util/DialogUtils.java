/*
 * Builds and shows AlertDialogs from a title, message, buttons and listeners in one call. The
 * seven-argument two-button form delegates to the full two-button form with no key listener and
 * cancelable set to true. The other two forms show a single positive button, and one of them adds
 * a custom view. Each returns the dialog from Builder.show(), already displayed, so callers can
 * keep it to dismiss it later.
 */
package com.syrania.videoplayer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public final class DialogUtils {
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveBtn, CharSequence negativeBtn, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // A null key listener leaves key events to the default handling, and true lets the back
        // key cancel the dialog.
        return showDialog(context, title, message, positiveBtn, negativeBtn, positiveListener, negativeListener, null, true);
    }

    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveBtn, CharSequence negativeBtn, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnKeyListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(positiveBtn, positiveListener)
                .setNegativeButton(negativeBtn, negativeListener).setOnKeyListener(listener).setCancelable(cancelable);
        // show() creates the dialog and displays it in one step.
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveBtn, DialogInterface.OnClickListener positiveListener, DialogInterface.OnKeyListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveBtn, positiveListener).setOnKeyListener(listener).setCancelable(cancelable);
        return builder.show();
    }

    /**
     * Same as the single-button form, but it also sets view as the dialog's custom content.
     */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveBtn, DialogInterface.OnClickListener positiveListener, DialogInterface.OnKeyListener listener, View view, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveBtn, positiveListener).setOnKeyListener(listener).setView(view).setCancelable(cancelable);
        return builder.show();
    }

}
