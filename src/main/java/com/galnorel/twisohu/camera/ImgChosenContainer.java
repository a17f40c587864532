/*
 * A LinearLayout that inflates a fixed bar of six index labels into itself when it is constructed.
 * It keeps references to those six TextViews so that applyTheme can recolour them later for the
 * current theme.
 */
package com.galnorel.twisohu.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class ImgChosenContainer extends LinearLayout {
	
	private TextView tvIndex1, tvIndex2, tvIndex3, tvIndex4, tvIndex5, tvIndex6;
	private Context mContext;
	
	/**
	 * This is the only constructor, and it is the two-argument form the layout inflater calls, so
	 * the view can be declared in layout XML.
	 */
	public ImgChosenContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initUi();
	}
	
	private void initUi() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and then added as a child, so the inflated root's own
		// layout_ attributes are not applied inside this container.
		LinearLayout chosenImgContainer = (LinearLayout) inflater.inflate(R.layout.layout_imgchosen_container, null);
		tvIndex1 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_first_index);
		tvIndex2 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_second_index);
		tvIndex3 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_third_index);
		tvIndex4 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_four_index);
		tvIndex5 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_five_index);
		tvIndex6 = (TextView) chosenImgContainer.findViewById(R.id.tv_imgchosen_container_six_index);
		addView(chosenImgContainer);
	}
		
	/**
	 * Applies one colour resource to all six labels.
	 */
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		themeSettingsHelper.setTextViewColor(mContext, tvIndex1, R.color.gallery_list_item_tv_color);
		themeSettingsHelper.setTextViewColor(mContext, tvIndex2, R.color.gallery_list_item_tv_color);
		themeSettingsHelper.setTextViewColor(mContext, tvIndex3, R.color.gallery_list_item_tv_color);
		themeSettingsHelper.setTextViewColor(mContext, tvIndex4, R.color.gallery_list_item_tv_color);
		themeSettingsHelper.setTextViewColor(mContext, tvIndex5, R.color.gallery_list_item_tv_color);
		themeSettingsHelper.setTextViewColor(mContext, tvIndex6, R.color.gallery_list_item_tv_color);
	}
}
