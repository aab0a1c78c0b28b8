package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

/**
 * Builds and shows a permission prompt: its grant button runs the caller's GrantCallback, and its
 * cancel icon only closes it. build() shows the dialog at once; the returned object only keeps the
 * builder's values and exposes no methods to close or show the dialog again.
 */
public class PermissionDialog {
	private GrantCallback callback;
	/**
	 * Static, so each build overwrites the single value that all instances share.
	 */
	private static Activity activity;
	private boolean cancelable;

	public static class Builder {

		private Activity activity;
		private GrantCallback callback;
		private boolean cancelable;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setCallback(GrantCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public PermissionDialog build() {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Controls whether the back key or a touch outside can close the dialog; it is false
			// unless setCancelable(true) was called.
			dialog.setCancelable(cancelable);
			dialog.setContentView(R.layout.notaccessdialog);
			Button grantButton = dialog.findViewById(R.id.positiveBtn);
			ImageView cancelView = dialog.findViewById(R.id.dialogcancel);
			grantButton.setText("Grant");
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();
				}
			});
			// The callback is read when build runs, so setCallback must come before build; with no
			// callback, the grant button only closes the dialog.
			grantButton.setOnClickListener(null != callback ? new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					callback.onGrant();
					dialog.dismiss();
				}
			} : new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();
				}
			});
			dialog.show();
			return new PermissionDialog(this);
		}
	}

	private PermissionDialog(Builder builder) {
		this.activity = builder.activity;
		this.callback = builder.callback;
		this.cancelable = builder.cancelable;

	}
}
