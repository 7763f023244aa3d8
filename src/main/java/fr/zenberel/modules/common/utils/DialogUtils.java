/*
 * Builds alert dialogs with an OK button. simpleDialog shows the dialog before returning it, and
 * its int overload first resolves both string resources. confirmDialog adds Cancel and hands both
 * buttons to the caller's listeners.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static AlertDialog simpleDialog(Context context, String title, String message) {
        // With a null listener the OK button only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog simpleDialog(Context context, int title, int message) {
        return simpleDialog(context, context.getString(title), context.getString(message));
    }

    /** Built, not shown: the caller shows it. */
    public static AlertDialog confirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, onCancel).create();
    }
}
