/*
 * Turns off all-caps on the positive, negative and neutral buttons of an AlertDialog. getButton
 * returns null for buttons that do not exist, and those are skipped.
 */
package com.zenvabex.lamp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogUtil {

    /**
     * 已显示对话框的按钮文字保持原样，不转为大写
     */
    public static void cancelTextUp(AlertDialog dialog, Context context) {
        int[] whichButtons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
        for (int which : whichButtons) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setAllCaps(false);
            }
        }
    }
}
