/*
 * Builds and immediately shows a title-less dialog with a transparent background from the
 * overlaydialog layout, with an OK button and a cancel image. Builder collects the activity, the
 * cancelable flag and an optional grant callback. build() does all of the view setup and showing,
 * and only then wraps the builder's values in a new OverlayDialog. All setters must be called
 * before build.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

/**
 * The activity and dialog are static, so building a second dialog replaces the shared reference;
 * each dialog's click handlers close that dialog itself.
 */
public class OverlayDialog {
    private static Activity activity;
    static Dialog dialog;
    private GrantCallback listener;
    private boolean cancelable;


    private OverlayDialog(OverlayDialog.Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        cancelable = builder.cancelable;
    }

    public static class Builder {
        private GrantCallback listener;
        private boolean cancelable;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public OverlayDialog.Builder setListener(GrantCallback listener) {
            this.listener = listener;
            return this;
        }

        public OverlayDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public OverlayDialog build() {
            // The new dialog is also stored in the shared static field, which replaces any earlier
            // reference.
            final Dialog dialog = OverlayDialog.dialog = new Dialog(activity);
            // Android requires the window feature to be requested before setContentView, otherwise
            // it throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // cancelable defaults to false, so unless it is set, only the two views in the layout
            // can close the dialog.
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.overlaydialog);

            Button positiveBtn = dialog.findViewById(R.id.positiveBtn);
            ImageView cancelView = dialog.findViewById(R.id.dialogcancel);

            // This fixed text overrides whatever the layout gives the button.
            positiveBtn.setText("Ok");

            cancelView.setOnClickListener(v -> dialog.dismiss());

            // The handler is chosen once, here, so a listener set after build is never used.
            // onGrant runs before the dialog is dismissed.
            positiveBtn.setOnClickListener(listener != null ? v -> {
                listener.onGrant();
                dialog.dismiss();
            } : v -> {
                dialog.dismiss();
            });

            dialog.show();
            // The constructor copies the builder's activity into the static field shared by all
            // instances.
            return new OverlayDialog(this);
        }
    }
}
