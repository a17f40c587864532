/*
 * Shows the current tip of the inherited banner as an image. changeBanner asks TaskManager for the
 * tip's picture, tagged with tipIndex, and shows the returned bitmap at once if it is ready, or a
 * default image if not. onRefreshOK later fills in a bitmap delivered for that request. The
 * layout, close button and tip click listener are wired in loadViewFromXml and setTipListener.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Tip;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ImageBannerView extends BannerView implements GetImageResponse{
	public ImageBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageBannerView(Context context) {
		super(context);
	}

	private ImageView tvTips;
	private ImageView closeImg;
	
	@Override
	protected void setTipListener() {
		tvTips.setOnClickListener(tipListener);
	}

	@Override
	public void onRefreshError(ImageType type, Object attach, int taskId) {
		
	}

	@Override
	public void onRefreshOK(ImageType type, Object attach, Bitmap bitmap) {
		// The tag set in changeBanner; a bitmap is applied only if it belongs to the tip still
		// being shown, so late results for earlier tips are dropped.
		Integer num = (Integer)attach;
		if(num == tipIndex){
			tvTips.setImageBitmap(bitmap);
			if(noClose){
				setViewVisible(true);
			}
		}
	}

	@Override
	public void applyTheme() {
	}

	@Override
	protected void changeBanner() {
		Tip tip = tipList.get(tipIndex);
		
		String picUrl = tip.getPicTitle();
		GetImageRequest srequest = new GetImageRequest();
		srequest.setTag(tipIndex);
		srequest.setUrl(picUrl);
		ImageResult result = TaskManager.startSmallImageTask(srequest, this);
		// A ready bitmap makes the view visible only when noClose is set; the default image shown
		// otherwise leaves visibility unchanged.
		if(result.isResultOK()&&result.getRetBitmap()!=null){
			tvTips.setImageBitmap(result.getRetBitmap());
			if(noClose){
				setViewVisible(true);
			}
		}else{
			tvTips.setImageBitmap(DefaulImageUtil.getDefaultHomeTip());
		}
		// The base class step runs only after this tip's image or placeholder is in place.
		super.changeBanner();
	}
	
	@Override
	protected void loadViewFromXml() {
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
		LayoutInflater.from(context).inflate(R.layout.image_banner_view, this, true);
		tvTips = (ImageView) findViewById(R.id.iv_image_tip);
		layWhole = (LinearLayout) findViewById(R.id.lay_image_tip);
		closeImg = (ImageView) findViewById(R.id.iv_image_banner_close);
		closeImg.setOnClickListener(closeClickLsn);
	}

}
