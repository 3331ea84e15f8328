/*
 * Builds the app's dialogs from one fixed layout. Builder only stores the parts it is given.
 * create() then makes a new titleless dialog, fills each slot that was set and wires each shown
 * button to call its listener and then dismiss. Calling create() again makes another dialog from
 * the current fields. A View can be added to only one parent, so a Builder with a view set is good
 * for one create().
 */
package com.rendazo.voicechanger.audiorecorder.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

/**
 * The app's dialog: an icon on top, a title, a message or a custom view, and up to two buttons.
 * Parts that are not set are hidden. Made through {@link Builder}.
 */
public class CustomDialog extends AppCompatDialog {

    private CustomDialog(Context context) {
        // The alert dialog theme gives the window the minimum width of an AlertDialog.
        super(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
    }

    /**
     * Setters overwrite earlier values and return the same Builder for chaining; nothing touches a
     * window until create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * Zero, the default, is never a valid resource id, so it means no icon.
         */
        private int iconResId;
        private View view;
        /**
         * A null text, the default, hides that button; any non-null text, even an empty one, shows
         * it.
         */
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /**
         * The view goes below the title, in place of a message.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The listener gets the dialog and DialogInterface.BUTTON_NEGATIVE, and the dialog closes
         * after it.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The listener gets the dialog and DialogInterface.BUTTON_POSITIVE, and the dialog closes
         * after it.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The title is part of the layout, so the window has none.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window feature must be requested before content is set, so it comes first. The
            // layout must be set before the findViewById calls below, which would otherwise return
            // null.
            dialog.setContentView(R.layout.dialog_custom);

            ImageView iconView = dialog.findViewById(R.id.icon);
            if (iconResId != 0) {
                iconView.setImageResource(iconResId);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Title and message both go through setText, so null or empty hides them; for example,
            // setMessage("") leaves the message view gone.
            setText(dialog.findViewById(R.id.title), title);
            setText(dialog.findViewById(R.id.text), message);

            LinearLayout childView = dialog.findViewById(R.id.child_view);
            // The view and the message are handled independently here: both are shown when both
            // are set.
            if (view != null) {
                childView.addView(view);
            } else {
                childView.setVisibility(View.GONE);
            }

            // The dialog itself is passed so the listener receives it as its DialogInterface.
            setButton(dialog, dialog.findViewById(R.id.btn_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, dialog.findViewById(R.id.btn_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);

            // With no listener, none is set and the dialog keeps its default.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        private void setText(TextView textView, String text) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Buttons test only for null, unlike setText: an empty label still shows a blank,
            // clickable button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // A null listener still gives a working button that only dismisses. dismiss runs after
            // the listener, so a listener that reads the dialog's views sees them while it is
            // still showing.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
