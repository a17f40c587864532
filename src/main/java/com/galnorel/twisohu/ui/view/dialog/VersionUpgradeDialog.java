/*
 * Builds an upgrade prompt for a `VersionInfo`. The positive button opens the version's URL with
 * an `ACTION_VIEW` intent. The negative button casts the context to `DownloadResponse` and marks
 * it canceled. The title, button text and message can be changed with the setters before `create`.
 * `create` must run before `show`, or `show` does nothing.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galnorel.twisohu.bussiness.task.response.DownloadResponse;
import com.galnorel.twisohu.model.pojo.VersionInfo;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class VersionUpgradeDialog {

	private AlertDialog.Builder builder;

	private Context context;
	private VersionInfo version;
	private DialogInterface.OnClickListener onClickLsn;
	private String title = "发现搜狐微博新版";
	private String okButtonText = "立即更新";
	/**
	 * Empty unless `setMessage` is called before `create`.
	 */
	private String message = "";

	public VersionUpgradeDialog(Context context, VersionInfo version) {
		this.context = context;
		this.version = version;

		init();
	}

	/**
	 * Called from the constructor. It builds only the positive-button listener, which reads
	 * `version` when clicked.
	 */
	public void init() {

		onClickLsn = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url = version.getUrl();
				try {
					// A null URL makes the click do nothing.
					if( url != null ) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` work when the context is
						// not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse( url ));
						context.startActivity(intent);
					}
				} catch (Exception e) {
					SLog.e(e.toString(), e);
					SToast.ToastLong("您没有安装浏览器程序，无法下载");
				}
			}
		};
	}

	public Dialog create() {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setPositiveButton(
				okButtonText, onClickLsn).setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((DownloadResponse) context).setCanceled(true);
					}
				});

		return builder.create();
	}

	/**
	 * `builder.show()` creates and shows a new dialog, separate from the one `create` returned.
	 */
	public void show() {
		if (builder != null) {
			builder.show();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOkButtonText() {
		return okButtonText;
	}

	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
