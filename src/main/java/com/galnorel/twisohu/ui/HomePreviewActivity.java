/*
 * Shows a paged, swipeable preview of a list of images passed in the launching Intent, with one
 * SalePicLayout page per image inside a MyScrollLayout. A page requests its large image only when
 * it becomes current: first the start index read from the Intent, then each page reached through
 * the page-change listener. Each request is tagged with its page index. The asynchronous
 * onRefreshOK and onRefreshError callbacks find the page whose view tag matches and set the bitmap
 * or the failure image. nCurrSreen tracks the visible page; the bottom button and the GIF or video
 * badge pass it on to DetailImageActivity, which replaces this screen.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.ImagesParcel;
import com.galnorel.twisohu.ui.view.MyScrollLayout;
import com.galnorel.twisohu.ui.view.SalePicLayout;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.StringUtil;

import java.util.ArrayList;

public class HomePreviewActivity extends BaseActivity implements GetImageResponse
{	
    /**
     * Stays null when there is no Intent. Pages are added in list order, so page i of
     * mScrollLayout always pairs with ImageDatas.get(i).
     */
    private ArrayList<ImagesParcel> ImageDatas = null;// 图片数据源
    private MyScrollLayout mScrollLayout = null; 
    
    private TextView mCountPage = null; 
    private TextView mTotalPage = null;
    private LinearLayout layout = null;
    private Button mCheckClick = null;
    private View view = null;
    
    private int nSize = 0;   //总图片数目
    /**
     * Starts equal to nIndex and is overwritten on every page change.
     */
    private int nCurrSreen = 0; //当前所在的index，用于界面所见即所得
    private int nIndex = 0;  //点击HomeActivity中的图片的index
    
    @Override
    protected void initActivity(Bundle savedInstanceState)
    {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        setContentView(R.layout.home_preview_pic);
        Intent intent =  getIntent();
        if(intent != null)
        {
        	ImageDatas = intent.getParcelableArrayListExtra("com.galnorel.twisohu.home.image.preview");
            // The index extra falls back to 0 when absent, so the preview opens on the first
            // image.
            nIndex = intent.getIntExtra("com.galnorel.twisohu.home.image.preview.index", 0);
            nCurrSreen = nIndex;
        }
        
    	// InitView must run first, because LoadPicDate uses layout, view and mScrollLayout.
    	InitView();
    	LoadPicDate();
    }
    
	 // 初始化视图
    private void InitView()
    {
		mScrollLayout = (MyScrollLayout)findViewById(R.id.home_pic_scrollview);
		view = findViewById(R.id.space);
		layout = (LinearLayout)findViewById(R.id.text_layout);
		mCountPage = (TextView)findViewById(R.id.curscreen_count_text);
		mTotalPage = (TextView)findViewById(R.id.total_count_text);
		mCheckClick = (Button)findViewById(R.id.check_pic_click_btn);
		mCheckClick.setOnClickListener(mClickListener);	
    }
    
    // 加载首页大图数据
	private void LoadPicDate()
	{
	    if (ImageDatas != null)
	    {
	    	nSize = ImageDatas.size();
	    	// The page counter and spacer only make sense with two or more images.
	    	if(nSize >1)
	    	{
	    		layout.setVisibility(View.VISIBLE);
	    		view.setVisibility(View.VISIBLE);
	    	}else
	    	{
	    		layout.setVisibility(View.GONE);
	    		view.setVisibility(View.GONE);
	    	}
	        
		    for (int i = 0; i < nSize; i++)
		    {
		    	// This local view shadows the spacer field of the same name inside the loop.
		    	SalePicLayout view = new SalePicLayout(HomePreviewActivity.this);
		    	view.setOnClickListener(mClickListener);
		    	view.getHomeTypeView().setOnClickListener(mGifListener);
		    	// The Integer tag i is the key that onRefreshOK and onRefreshError compare with
		    	// the request tag set in makeRequestTask.
		    	view.setTag(i);
		    	
		    	// 对图片类型的处理
		    	DecideTypePic(i, view.getHomeTypeView());		    	
		    	
		        mScrollLayout.addView(view);
		        mScrollLayout.SetOnViewChangeListener(mChangelistener);
		        // 初始化数据源
				ImagesParcel date = ImageDatas.get(i);
		        
		        // Only the starting page requests its image here; the others load when scrolled
		        // to. For example, with 5 images and nIndex 2, pages 0 to 4 are added, and
		        // scrollToScreen(2) and the single request run once pages 0 to 2 exist.
		        if(i == nIndex)
		        {
		        	ShowBtnText(i);
		        	mScrollLayout.scrollToScreen(nIndex);
		        	makeRequestTask(i, date.getLargeImageUrl(), view.getHomePicView());
		        }
	       }
	       
	        ShowImageView(); //展示当前的图片内容
	        // ShowCurrPage takes a 1-based page number, hence the +1.
	        ShowCurrPage(nIndex+1);//当前索引
	    }
	}
	
	// 初始化图片内容.
	private void ShowImageView()
	{
		// With one image the caption is hidden and no counter is shown.
		if(nSize <= 1)//只有一张图片
		{
			SalePicLayout view = (SalePicLayout) mScrollLayout.getChildAt(nSize-1);
			view.getHomeTextView().setVisibility(View.GONE);			
		}else
		{ // 正常情况
			ShowCurrRemark(nIndex);
		}
	}
	
	// 显示当前图片说明
	private void ShowCurrRemark(int nScreen)
	{
		ImagesParcel date = ImageDatas.get(nScreen);
		SalePicLayout view = (SalePicLayout) mScrollLayout.getChildAt(nScreen);
		view.getHomeTextView().setVisibility(View.VISIBLE);
		
		if(date.getImageMark() != null && date.getImageMark().length() >0)
		{
			view.getHomeTextView().setText(date.getImageMark());	
		}else
		{
			// A null or empty mark clears the caption instead of leaving the previous text.
			view.getHomeTextView().setText("");
		}
	}
	
	// 显示当前第几页
	private void ShowCurrPage(int nPage)
	{
	    if (nSize > 1)
	    {
	    	layout.setVisibility(View.VISIBLE);
	    	String page = String.valueOf(nPage);
		    mCountPage.setText(page);
		    // For page 3 of 7 this shows "3" and "/7".
		    mTotalPage.setText("/"+String.valueOf(nSize));
	    }
	}
	
	// 按需加载大图
	private void makeRequestTask(int nIndex, String url, ImageView view)
	{	
		GetImageRequest request = new GetImageRequest();
		// The minimum screen side comes back as a string. It is parsed here to build the
		// valid_key, while the URL asks for DEAL_PIC_MIDDLE_SIZE.
		int nWidth = Integer.valueOf(StringUtil.getScreenMinSide());
		String picUrl = Constants.host("http://pic.example/generated_pic.jpg?")+Constants.DEAL_PIC_MIDDLE_SIZE+"&url="+url+"&valid_key="+StringUtil.getValidKey(nWidth, url);
		request.setUrl(picUrl);
		request.setTag(nIndex);
		// Returns at once with one of three outcomes. A ready bitmap is shown and the spinner
		// hidden. OK without a bitmap means the image is still loading: the spinner and a
		// placeholder show until a callback arrives. Not OK shows the failure image.
		ImageResult imageResult = TaskManager.startLargeImageTask(request, HomePreviewActivity.this);
		SalePicLayout layout = (SalePicLayout) mScrollLayout.getChildAt(nIndex);
		if(imageResult.isResultOK() && imageResult.getRetBitmap() != null)
		{
			if(layout.getHomeProgressBar() != null)
			{
				layout.getHomeProgressBar().setVisibility(View.GONE);
			}
			view.setImageBitmap(imageResult.getRetBitmap());
		}else if(imageResult.isResultOK())
	    {
			layout.getHomeProgressBar().setVisibility(View.VISIBLE);
			view.setImageBitmap(DefaulImageUtil.getDefaultPreviewImage());
	    }else
		{
			view.setImageBitmap(DefaulImageUtil.getDefaultFailImage());
		} 
	}
	
	private MyScrollLayout.OnViewChangeListener mChangelistener = new MyScrollLayout.OnViewChangeListener() 
    {
        @Override
        public void OnViewChange(int view) 
        {
        	// The listener's argument is the new page index.
        	nCurrSreen = view;//保存当前页码
        	ShowBtnText(nCurrSreen); //根据图片类别设置下部按钮文本
        	
        	//显示图片说明
        	ShowCurrRemark(nCurrSreen);
        	// 显示当前第几条图片
        	ShowCurrPage(nCurrSreen+1);
        	ImagesParcel date = ImageDatas.get(nCurrSreen);
        	
        	SalePicLayout layout = (SalePicLayout) mScrollLayout.getChildAt(nCurrSreen);
        	if(layout != null)
        	{
            	// A page revisited later issues the request again; the returned result decides
            	// whether it shows at once or waits for a callback.
            	makeRequestTask(nCurrSreen, date.getLargeImageUrl(), layout.getHomePicView());
        	}
        }
    };
    
    private View.OnClickListener mClickListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v) 
		{
			// The check button opens the detail viewer, and tapping any page closes the preview.
			if(mCheckClick.equals(v))
			{
				StartActivity();
			}else
			{
				finish();
			}
		}
	};
	
	// 处理GIF点击事件
	private View.OnClickListener mGifListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			// Tapping the GIF or video badge opens the detail viewer, the same as the check
			// button.
			StartActivity();
		}
	};
	
	// 根据不同的图片类型来修改下部按钮文本
	private void ShowBtnText(int nIndex)
	{
		ImagesParcel date = ImageDatas.get(nIndex);
		if(date != null)
		{
			// TYPE_GIF and TYPE_VIDEO change the button text; every other type falls back to
			// viewing the original.
			if(date.getImageType() == ImagesParcel.TYPE_GIF)
			{
				mCheckClick.setText("查看GIF");
			}else if(date.getImageType() == ImagesParcel.TYPE_VIDEO)
			{
				mCheckClick.setText("播放视频");
			}else
			{
				mCheckClick.setText("查看原图");
			}
		}
	}
	
	// 根据不同的图片类型处理图片的添加
	private void DecideTypePic(int nIndex,ImageView image)
	{
		ImagesParcel date = ImageDatas.get(nIndex);
		
		if(date != null)
		{
			if(date.getImageType() == ImagesParcel.TYPE_GIF)
			{
				image.setVisibility(View.VISIBLE);
				image.setBackgroundResource(R.drawable.default_final_status_gif);
			}else if(date.getImageType() == ImagesParcel.TYPE_VIDEO)
			{
				image.setVisibility(View.VISIBLE);
				image.setBackgroundResource(R.drawable.video);
			}else
			{
				// Other image types get no badge.
				image.setVisibility(View.GONE);
			}
		}
	}
	
	// 跳转至详情页
	private void StartActivity()
    {
		// Captures the current page, which becomes the detail viewer's start index.
		final int  clickIndex = nCurrSreen;// 保存当前点击的图片索引.

        Intent i = new Intent();
        i.putParcelableArrayListExtra("com.galnorel.twisohu.detail_image_viewer", ImageDatas);
        i.putExtra("com.galnorel.twisohu.detail_image_viewer_index", clickIndex);
        i.setClassName(this, DetailImageActivity.class.getName());
        startActivity(i);
        // Finishing means Back from the detail viewer does not return to this preview.
        finish();
    }

    @Override
    public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap)
    {
        for(int i = 0;i<nSize;i++)
        {
        	SalePicLayout layout = (SalePicLayout) mScrollLayout.getChildAt(i);       	
        	// The tag from makeRequestTask is an Integer page index; equals compares it by value
        	// with the tag set on the page.
        	if(layout != null && ((Integer)tag).equals(layout.getTag()))
        	{
        		if(layout.getHomePicView() != null)
        		{
        			layout.getHomePicView().setImageBitmap(bitmap);
        		}
        		
        		if(layout.getHomeProgressBar() != null)
            	{
            		layout.getHomeProgressBar().setVisibility(View.GONE);
            	}
        	}
        }
    }
    
    @Override
    public void onRefreshError(ImageType imageType, Object tag, int errorCode)
    {
    	 for(int i = 0;i<nSize;i++)
         {
         	SalePicLayout layout = (SalePicLayout) mScrollLayout.getChildAt(i);       	
         	if(layout != null && ((Integer)tag).equals(layout.getTag()))
         	{
         		if(layout.getHomePicView() != null)
         		{
         			layout.getHomePicView().setImageBitmap(DefaulImageUtil.getDefaultFailImage());
         		}
         		
         		 if(layout.getHomeProgressBar() != null)
            	 {
            		 layout.getHomeProgressBar().setVisibility(View.GONE);
            	 }
         		 
         		// Shown only for the page whose tag matched the failed request.
         		SToast.ToastLong("图片加载失败!");
         	}
         }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops all pages once the activity is destroyed.
        mScrollLayout.removeAllViewsInLayout();
    }
}
