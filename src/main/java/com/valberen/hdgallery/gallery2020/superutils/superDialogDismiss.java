package com.valberen.hdgallery.gallery2020.superutils;

import android.app.Dialog;

/**
 * Dismisses a dialog only when it is showing, ignoring a window that is already gone.
 */
public class superDialogDismiss {
    public static void dismissWithCheck(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
