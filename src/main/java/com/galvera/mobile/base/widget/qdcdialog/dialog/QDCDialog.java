/*
 * Builds a plain Dialog in code. MessageDialogBuilder collects an optional title, an optional
 * message, the outside-touch setting and the buttons. create lays them out top to bottom in a
 * padded vertical layout, with the button row last. Each button calls its listener with the built
 * dialog and the index given to addAction.
 */
package com.galvera.mobile.base.widget.qdcdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog: a title, a message and a row of buttons.
 */
public class QDCDialog extends Dialog {

    public QDCDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so a touch outside closes the dialog unless the caller turns this off.
         */
        private boolean canceledOnTouchOutside = true;
        private final LinearLayout actions;

        public MessageDialogBuilder(Context context) {
            this.context = context;
            actions = new LinearLayout(context);
            actions.setGravity(Gravity.END);
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Set only by create. The click lambdas in addAction read this field when clicked, not
         * when added, so buttons added before create still receive the built dialog.
         */
        private QDCDialog dialog;

        public MessageDialogBuilder addAction(String text, final int index, final QDCDialogAction.ActionListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> listener.onClick(dialog, index));
            actions.addView(button);
            return this;
        }

        public QDCDialog create() {
            dialog = new QDCDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, truncated: at density 2.75 this is 44 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                content.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                content.addView(messageView);
            }
            // The builder owns a single actions row and adds it here, so each builder makes one
            // dialog.
            content.addView(actions);
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
