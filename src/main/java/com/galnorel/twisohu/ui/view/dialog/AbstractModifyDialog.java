/*
 * Base for the profile edit dialogs. A subclass supplies a layout resource and implements init().
 * create() inflates the layout and runs init(), which sets title and okClickLsn and looks up
 * views, then builds an AlertDialog with positive and negative buttons. The negative button runs
 * the setCancelLsn() hook before closing, and show() and dismiss() act on the dialog that create()
 * stored.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.utils.DialogUtil;

public abstract class AbstractModifyDialog {
	Context context;

	int resource;

	/**
	 * The user is read once in the constructor, so later changes in UserObservable are not seen
	 * here.
	 */
	User user = null;
	String title;

	String pButton = "保存";
	String nButton = "取消";

	View layout;

	OnClickListener okClickLsn;
	AlertDialog myDialog;

	public AbstractModifyDialog(Context context, int resource) {
		this.context = context;
		this.resource = resource;
		user = UserObservable.getInstance().getData();
	}

	/**
	 * Labels are read only when create() builds the dialog, so these setters must be called before
	 * create().
	 */
	public void setpButton(String pButton) {
		this.pButton = pButton;
	}

	public void setnButton(String nButton) {
		this.nButton = nButton;
	}

	public Dialog create() {
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(resource, null);
		// init() must run before the builder, because the builder reads title and okClickLsn right
		// after; values set later never reach the dialog.
		init();
		OnClickListener cancelClickLsn = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(context instanceof SelfProfileActivity){
					((SelfProfileActivity)context).setHeadDialog(false);
				}
				DialogUtil.dismiss(dialog);
				Application.getInstance().hideSoftInputFromWindow(
						layout.getWindowToken());
				setCancelLsn();
				dismiss();

			}
		};
		myDialog = new AlertDialog.Builder(context).setView(layout)
				.setTitle(title).setPositiveButton(pButton, okClickLsn)
				.setNegativeButton(nButton, cancelClickLsn).create();
		// A back-key or outside cancel only dismisses; unlike the negative button it neither hides
		// the keyboard nor calls setCancelLsn().
		myDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				DialogUtil.dismiss(dialog);
				dismiss();

			}
		});

		return myDialog;
	}

	protected void setCancelLsn() {

	}

	/**
	 * create() must have run first, since myDialog is null until then.
	 */
	public void show() {
		myDialog.show();
	}

	protected abstract void init();

	public void dismiss() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

}
