package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnorel.twisohu.R;

/***
 * 首页图片预览 控件
 *
 */
public class SalePicLayout extends LinearLayout {
	/**
	 * Preview row: the layout is inflated once per constructor and its four children are exposed
	 * through getters.
	 */
	private ImageView mHomePic		= null;					//图片显示框
	private ImageView mTypePic		= null;					//首页图片类型  全局
	private ProgressBar progress	= null;					//首页图片加载 进度条
	private TextView mRemark		= null;					//首页图片备注
	/**
	 * 重构 父类 
	 * @param context
	 */
	public SalePicLayout(Context context) {
		super(context);
		InitView(context);
	}

	/**
	 * 重构 父类 
	 * @param context
	 */
	public SalePicLayout(Context context,AttributeSet attrs){
		super(context, attrs); 
		InitView(context);
	}
	
	/**
	 * 重构构造函数
	 * @param context
	 * @param attrs
	 * @param defstyle
	 */
	public SalePicLayout(Context context,AttributeSet attrs,int defstyle){
		// The defstyle argument is not passed on, so a style given this way has no effect.
		super(context, attrs);
		InitView(context);
	}
	
	/**
	 * 为控件绑定 布局页面
	 * @param context
	 */
	private void InitView(Context context){
		// Attaches to this view, so the findViewById calls below search the inflated row.
		LayoutInflater.from(context).inflate(R.layout.home_preview_pic_row, this,true);  

		//获取到 图片对象
		mHomePic = (ImageView)findViewById(R.id.home_preview_pic);
		//获取到 图片类型对象
		mTypePic = (ImageView)findViewById(R.id.home_preview_pic_type);
		//获取到 图片进度条类型
		progress = (ProgressBar)findViewById(R.id.home_preview_progress_bar);
		//获取到 图片备注信息
		mRemark = (TextView)findViewById(R.id.current_pic_remark);
	}
	 
	/**
	 * 获取 图片对象/背景图片设置
	 * @return 
	 */
	public ImageView getHomePicView(){
		return mHomePic;
	}
	/**
	 * 获取 图片类型对象
	 * @return
	 */
	public ImageView getHomeTypeView(){
		return mTypePic; 
	}
	/**
	 * 获取 progress进度对象
	 * @return
	 */
	public ProgressBar getHomeProgressBar(){
		return progress;
	}
	
	/**
	 * 获取 TextView 文字对象
	 * @return
	 */
	public TextView getHomeTextView(){
		return mRemark;
	}
	 
}
