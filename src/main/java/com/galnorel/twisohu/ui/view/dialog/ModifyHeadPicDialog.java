/*
 * Dialog for changing the profile picture, hosted by SelfProfileActivity. init() loads the current
 * icon, and the camera and album buttons launch ImageProcessActivity for a result. The host passes
 * the chosen file back through refreshUserIcon(), which stores the path and previews it. The
 * positive button then uploads that path and reports to the host. Icon loads may also arrive later
 * through the GetImageResponse callbacks.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.ImageProcessActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DialogUtil;
import com.galnorel.twisohu.utils.SLog;

public class ModifyHeadPicDialog extends AbstractModifyDialog implements GetImageResponse{

	ImageView userIcon;

	Button camera;
	Button album;

	String imagePath;
	
	String userId;

	public ModifyHeadPicDialog(Context context, int resource) {
		super(context, resource);
		this.context = context;
	}

	@Override
	protected void init() {

		this.title = Application.getInstance().getString(R.string.string_modify_user_head);
		this.okClickLsn = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.notDismiss(dialog);
			
				// imagePath is still null if no image was picked; a null request skips the upload,
				// but the dialog still closes.
				HttpDataRequest req = MBlog.getInstance().updateUserHead(imagePath);
				if(req != null){
					req.setTag("getUpdateUserHead");
					// The host activity receives the upload response under this tag; the casts
					// mean the dialog works only inside SelfProfileActivity.
					TaskManager.startHttpDataRequset(req, (SelfProfileActivity)context);
				}
				((SelfProfileActivity)context).setHeadDialog(false);
				
				DialogUtil.dismiss(dialog);
				dismiss();

			}
		};

		userIcon = (ImageView) layout.findViewById(R.id.iv_modify_head_pic_user_icon);

		camera = (Button) layout.findViewById(R.id.btn_modify_head_pic_camera);
		album = (Button) layout.findViewById(R.id.btn_modify_head_pic_album);
		
		//设置相机点击事件
		camera.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Both buttons use request code 100 and the same intent_src_type; only the source
				// type extra differs, so the result returns to the host's onActivityResult either
				// way.
				Intent intent = new Intent(context, ImageProcessActivity.class);
				intent.putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_CAMERA");
				intent.putExtra("intent_src_type", "modify_head");
				((SelfProfileActivity)context).startActivityForResult(intent, 100);
				
			}
		});
		
		//设置相册选择事件
		album.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageProcessActivity.class);
				intent.putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_ALBUM");
				intent.putExtra("intent_src_type", "modify_head");
				((SelfProfileActivity)context).startActivityForResult(intent, 100);
			}
		});
		
		
		
		User user = UserObservable.getInstance().getData();
		userId = user.getId();
		//设置用户头像
		GetImageRequest req = new GetImageRequest();
		req.setUrl(user.getBicon()+"?type=2");
		// This object is passed as the response handler. If the returned result already holds a
		// bitmap it is shown at once; otherwise onRefreshOK or onRefreshError may set the icon.
		ImageResult result = TaskManager.startIconImageTask(req, this);
		if (result.isResultOK() && result.getRetBitmap()!=null) {
			userIcon.setImageBitmap(result.getRetBitmap());
		}

	}
	
	// 刷新用户头像
	public void refreshUserIcon(String imgPath) {
		// Null or empty paths are ignored and keep the earlier imagePath; for example,
		// refreshUserIcon("") after a pick leaves a save to upload the earlier choice.
		if (imgPath!=null&&!"".equals(imgPath)) {
			this.imagePath = imgPath;
			Drawable imgBm = Drawable.createFromPath(imgPath);
			userIcon.setImageDrawable(imgBm);
		}
	}

	@Override
	public void onRefreshOK(ImageType type, Object id, Bitmap bm) {
		SLog.d("Type=" + type);
		switch (type) {
		
		case ICON_IMAGE:
			// Only icon images update the view; other types are logged and dropped.
			userIcon.setImageBitmap(bm);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefreshError(ImageType type, Object id, int errorCode) {
		// Any load error shows the default icon, whatever the type or code.
		userIcon.setImageBitmap(DefaulImageUtil.getDefaultChangeUserIcon());
	}

}
