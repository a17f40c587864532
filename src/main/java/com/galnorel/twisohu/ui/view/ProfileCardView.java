/*
 * Inflates the profile card layout and fills it with a user's icon, nickname, sex icon,
 * verification line and description. A caller stores the user with setUser and then calls init,
 * which looks up the child views and the theme helper and hands the stored user to setUserInfo;
 * calling setUserInfo before init would reach null view fields. The icon is requested through
 * TaskManager.startIconImageTask with this view as the GetImageResponse: a bitmap in the immediate
 * result is shown at once, and onRefreshOK or onRefreshError set it again when called. On success
 * the bitmap is rounded, written to a cache file named from headUrl and shown through updateUser.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.io.IOException;

public class ProfileCardView  extends LinearLayout implements GetImageResponse{
	
	UserIconView headPhoto = null;
	TextView nickName = null;
	ImageView sexImage = null;
	TextView authInfo = null;
	TextView introduce = null;
	/**
	 * Read by init, which passes it to setUserInfo; setting it alone does not redraw anything.
	 */
	public User user = null;
	
	LinearLayout wholeView;

	LinearLayout buttonContainer;
	Context mContext= null;
	
	ProfileNavigationView navView;
	
	FrameLayout modifyUserHead;
	
	/**
	 * Set by setUserInfo from the user's bicon and read later by copeBitmapAndSaveFile to name the
	 * cache file, so a second setUserInfo before an icon arrives changes where that icon is saved.
	 */
	String headUrl = "";
	
	/**
	 * Obtained in init; setUserInfo uses it for every color and drawable, so it must be set first.
	 */
	ThemeSettingsHelper themeSettingsHelper;
	
	public ProfileCardView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.profile_card_view,
				this, true);
	}
	
	public ProfileCardView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.profile_card_view,
				this, true);
	}
	
	public void setUser(User user){
		this.user = user;
	}
	/**
	 * The layout is already inflated by both constructors, so the lookups here find the children
	 * of profile_card_view.
	 */
	public void init(){
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
		wholeView = (LinearLayout)findViewById(R.id.profile_card_view_whole);
		headPhoto = (UserIconView)findViewById(R.id.iv_profile_card_head);
		nickName = (TextView)findViewById(R.id.tv_profile_card_nickname);
		sexImage = (ImageView)findViewById(R.id.iv_profile_card_sex);
		buttonContainer = (LinearLayout)findViewById(R.id.lay_profile_card_buttons);
		authInfo = (TextView)findViewById(R.id.tv_profile_card_auth_info);
		introduce = (TextView)findViewById(R.id.tv_profile_card_introduce);
		modifyUserHead = (FrameLayout)findViewById(R.id.lay_modify_user_head);
		
		setUserInfo(user);
	}
	
	
	
	/**
	 * A null user leaves every view as it was.
	 */
	public void setUserInfo(User userN) {
		if(userN != null) {
			headPhoto.setV(userN.getvType());
			GetImageRequest request = new GetImageRequest();
			request.setTag(userN.getId());
			headUrl = userN.getBicon();
			request.setUrl(headUrl);
			
			ImageResult result = TaskManager.startIconImageTask(
					request,this);
			
			// An icon already present in the immediate result is shown now; a missing bitmap
			// leaves the current icon until a callback arrives.
			if (result.isResultOK()) {
				if (result.getRetBitmap() != null) {
					headPhoto.setIconBitmap(result.getRetBitmap());
				}
			}
			
			themeSettingsHelper.setViewBackgroudColor(mContext, wholeView, R.color.profile_card_view_color);
			themeSettingsHelper.setTextViewColor(mContext, nickName, R.color.profile_card_name_color);
			nickName.setText(userN.getNickName());
			
			// Any value other than "1", including null, shows the female drawable.
			if("1".equals(userN.getSex())) {//男
				themeSettingsHelper.setImageViewSrc(mContext, sexImage, R.drawable.profile_male);
			} else {//女
				themeSettingsHelper.setImageViewSrc(mContext, sexImage, R.drawable.profile_female);
			}
			
			
			int colorFront;
			int colorBack;
			// 设置认证信息与简介
			if (themeSettingsHelper.isDefaultTheme()) {
				colorFront = Application.getInstance().getResources()
						.getColor(R.color.profile_card_auth_introduce);
				colorBack = Application.getInstance().getResources()
						.getColor(R.color.profile_introduce_front_color);
			} else {
				colorFront = Application.getInstance().getResources()
						.getColor(R.color.night_profile_card_auth_introduce);
				colorBack = Application.getInstance().getResources()
						.getColor(R.color.night_profile_introduce_front_color);
			}

			ForegroundColorSpan fcs = new ForegroundColorSpan(colorFront);
			ForegroundColorSpan fcsBack = new ForegroundColorSpan(colorBack);
			String authStr = userN.getVerifieInfo();

			// 认证信息
			if (authStr != null && !"".equals(authStr.trim())) {
				authInfo.setVisibility(VISIBLE);
				authStr = authStr.trim();
				SpannableString s = null;

				// A non-null vType outside pVer, pVer3 and pOrg shows the same text as a null vType.
				if (userN.getvType() != null) {
					if (userN.getvType().equals("pVer")
							|| userN.getvType().equals("pVer3")
							|| userN.getvType().equals("pOrg")) {
						s = new SpannableString(
								Application.getInstance().getString(R.string.string_auth_info) + authStr);
					} else {
						s = new SpannableString(Application.getInstance().getString(
								R.string.string_auth_info_no_auth));
					}
				} else {
					s = new SpannableString(Application.getInstance().getString(
							R.string.string_auth_info_no_auth));
				}

				// Characters 0 to 4 get colorFront and 5 to the end get colorBack; the string must
				// be at least five characters long or setSpan throws.
				s.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(fcsBack, 5, s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				authInfo.setText(s);

			} else {
				authInfo.setVisibility(GONE);
			}

			// 简介
			String des = userN.getDescription();
			// Only null or empty is replaced; a description of spaces is kept, unlike the trimmed
			// check used for verification info.
			if (des == null || "".equals(des)) {
				des = Application.getInstance().getString(R.string.string_no_description);
			}

			SpannableString s = new SpannableString(Application.getInstance()
					.getString(R.string.string_introduce)
					+ " " + des);

			s.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(fcsBack, 5, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			introduce.setText(s);

			
			/**
			 * 根据不同的页面有不同功能
			 */
			doOthers(userN);
		}
	}
	
	/**
	 * Called last in setUserInfo, after every view is filled; it does nothing here, and a subclass
	 * can override it.
	 */
	protected void doOthers(User user) {
		
	}
	
	

	@Override
	public void onRefreshOK(ImageType type, Object tag, Bitmap bitmap) {
		SLog.d("Type=" + type);
		switch (type) {
		case ICON_IMAGE: {
			Bitmap bRt = copeBitmapAndSaveFile(bitmap);
			updateUser(bRt);

		}
			break;
		default:
			break;
		}
	}
	
	protected void updateUser(Bitmap bitmap){
		headPhoto.setIconBitmap(bitmap);
	}

	@Override
	public void onRefreshError(ImageType type, Object tag, int errorCode) {
		Bitmap bitmap = DefaulImageUtil.getDefaultProfileUserIcon();
		headPhoto.setIconBitmap(bitmap);
	}
	
	/**
	 * Rounds the corners with radius 10; when that returns null nothing is saved and null is
	 * returned. A failure to create the file is only logged, and the PNG save is still attempted.
	 */
	public Bitmap copeBitmapAndSaveFile(Bitmap bitmap){
		Bitmap bRt = ImageUtil.getRoundedCornerBitmap(
				bitmap, 10.0F);

		if (bRt != null) {
			String absolutofilename = ImageCacheNameUtil
					.getUserIconFilePath(headUrl);

			try {
				FileUtil.makeDIRAndCreateFile(absolutofilename);
			} catch (IOException e) {
				SLog.e(e.toString(), e);
			}

			ImageUtil.saveBitmapPng(bRt, absolutofilename);
		}
		return bRt;
	}
	
	/**
	 * These public methods do nothing in this class; a subclass can override them.
	 */
	public void dismissPopupWin() {

	};
	
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper){
		
	}
	
	public void setNavView(ProfileNavigationView navView){
		this.navView = navView;
	}
	
	public void setFansListView(ProfileFansListView fansListView){
			
	}
	
	public void registerReceiver(){
		
	}
}
