package com.galvera.mobile.base.widget.qdcdialog;

import android.app.Activity;

import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialog;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialogAction;

public class QDCDialogUtils {

    /**
     * Shows the message with "取消", which closes the dialog, and "确定", which goes to the listener.
     */
    public static QDCDialog showMessageDialogNegativePositive(Activity activity, String message, QDCDialogAction.ActionListener positive) {
        QDCDialog dialog = new QDCDialog.MessageDialogBuilder(activity)
                .setMessage(message)
                .addAction("取消", 0, (d, index) -> d.dismiss())
                .addAction("确定", 1, positive)
                .create();
        dialog.show();
        return dialog;
    }
}
