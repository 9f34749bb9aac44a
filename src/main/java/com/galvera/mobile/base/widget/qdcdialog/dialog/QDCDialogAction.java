package com.galvera.mobile.base.widget.qdcdialog.dialog;

/**
 * A button of a QDCDialog.
 */
public class QDCDialogAction {

    public interface ActionListener {
        void onClick(QDCDialog dialog, int index);
    }
}
