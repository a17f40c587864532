/*
 * Shows a short toast centred on screen whose view is inflated from the `vote_waring_dialog`
 * layout. Each call inflates a fresh view and stores it in the static field, replacing the
 * previous one.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.galnorel.twisohu.R;

public class VoteWaringDialog {

	private static View view = null;

	public static void showToast(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.vote_waring_dialog, null);
		// toast提示
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

}
