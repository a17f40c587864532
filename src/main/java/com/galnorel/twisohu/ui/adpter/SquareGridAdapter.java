/*
 * Supplies the square page's grid cells, one per Channel in the public channels list, each showing
 * an icon above the channel name and styled for the day or night theme. getView uses a bundled
 * asset image for five fixed channel ids. For any other channel it asks TaskManager for the first
 * cover image, with this adapter as the callback, and shows a default picture when no bitmap comes
 * back at once. When a small image arrives later, onRefreshOK scans the grid's currently attached
 * children and updates each cell whose holder tag equals the channel id. Data enters through
 * addChannelList, resetChannelList or clearData, and only clearData calls notifyDataSetChanged
 * itself.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.Channel;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.SquareActivityNew;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 广场Grid适配器.
 */
public class SquareGridAdapter extends BaseAdapter implements GetImageResponse  {

	/**
	 * Sixteen channel index constants, numbered 0 to 15 without gaps.
	 */
	public static final int				HOT_BLOG			= 0;
	public static final int				HOT_TOPIC 			= 1;
	public static final int				FAMOUS_BLOG			= 2;
	public static final int 			MITO				= 3;
	public static final int 			FOOD			    = 4;
	public static final int             CREATIVITY          = 5;
	public static final int             RANKING             = 6;
	public static final int             MICRO_INTERVIEWS    = 7;
	public static final int             NEWS                = 8;
	public static final int 			TECHNOLOGY          = 9;
	public static final int 			CONSTELLATION       = 10; 
	public static final int 			TOURISM             = 11; 
	public static final int 			INTEREST_READ       = 12; 
	public static final int 			STAR	            = 13;
	public static final int 			EMOTION             = 14;
	public static final int 			FASHION             = 15;
	
	
	/**
	 * Holds 16, the count of the index constants above; it is public, static and not final, so any
	 * code can change it.
	 */
	public static int             total = 16; 
	
	
	/**
	 * The constructor divides the screen's height-to-width ratio by this value, so a screen with
	 * exactly this ratio gets a rate of 1.
	 */
	private static final float DEFAULT_WIDTH_TO_HEIGHT = 1.6666666f;
    /**
     * Only the starting value of imgWidth; the constructor always overwrites it.
     */
    private static final int STARDARD_ITEM_IMG_SIDE = 83;
	/**
	 * Backing data for getCount, getItem and getView; it is public, so outside code can also
	 * change it directly.
	 */
	public ArrayList<Channel>			channels;
	private GridView			grid;
	private Context				mContext;
	private LayoutInflater		layoutInflater;
	/**
	 * Cell size copied from the hosting activity in the constructor and applied to each newly
	 * inflated cell.
	 */
	public int itemWidth = 0;
	public int itemHeight = 0;
    /**
     * Re-read from the theme settings at the start of getView and onRefreshOK, so a theme change
     * shows on the next redraw.
     */
    private boolean isDay;
    private int imgWidth = STARDARD_ITEM_IMG_SIDE;
    /**
     * Screen width divided by 480 and never below 0.75, e.g. 320 px gives 0.667, raised to 0.75;
     * it scales the width allowance and the icon's top margin.
     */
    private float imgScale = 1;
    /**
     * Asset folder that getEmotionBitmapFromAsset puts in front of each file name.
     */
    private final String ASSET_SQUAREIMGS = "squareimgs";
    
	/**
	 * 构造函数.
	 *
	 * @param grid 需要绑定的{@link GridView}
	 * @param context 上下文环境
	 */    
	public SquareGridAdapter(GridView grid, Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.grid = grid;
		mContext = context;
		channels = new ArrayList<Channel>();
		// The context must be a SquareActivityNew, or these casts throw ClassCastException.
		itemWidth = ((SquareActivityNew)context).gridItemWidth;
		itemHeight = ((SquareActivityNew)context).gridItemHeight;
		
        // The height is cast to float before dividing, so nothing is truncated; e.g. a 720 by 1280
        // screen gives 1280 / 720 / 1.6666666, about 1.0667.
        float rate = (float)MobileUtil.getScreenHeightIntPx()/MobileUtil.getScreenWidthIntPx()/DEFAULT_WIDTH_TO_HEIGHT;

        imgScale = Math.max(MobileUtil.getScreenWidthIntPx()/480.0f, 0.75f);
        // The int cast truncates before the value is stored as a float; with width 720 and
        // imgScale 1.5 this gives (720 - 162) / 3 = 186.
        float imageWindowWidth = (int)((MobileUtil.getScreenWidthIntPx() - 108.0f*imgScale)/3.0f);
        // Side length for every icon; in the 720 by 1280 example, 186 * 1.0667 is about 198.4,
        // stored as 198.
        imgWidth = (int)(imageWindowWidth*rate);
	}
	
	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
	    ViewHolder viewHolder;
	    
		// A new cell is inflated once and its child views are cached in a ViewHolder stored as the
		// view's tag; recycled cells reuse that holder.
		if (convertView==null) {
		    viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_square_griditem, null);
			
			//设置该Item的大小.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			
			viewHolder.imageItem = (ImageView)convertView.findViewById(R.id.imageview_square_grid_item);
			viewHolder.textItem = (TextView)convertView.findViewById(R.id.textview_square_grid_item);
			viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.linearlayout_square_grid_item_bg);
			convertView.setTag(viewHolder);
		}else{
		    viewHolder = (ViewHolder)convertView.getTag();
		}
		
		  // Applied on every call, whether recycled or not, so each icon is imgWidth square with a
		  // top margin of 6 dp times imgScale.
		  LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.imageItem.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgWidth;
            layoutParams.topMargin = (int) (MobileUtil.dpToPx(6)*imgScale);//设置位置
            viewHolder.imageItem.setLayoutParams(layoutParams);
		
		// The channel id serves as the holder tag, which onRefreshOK compares with the tag sent
		// along with the image request.
		viewHolder.tag = channels.get(position).getId();
		
		// 恢复背景颜色
		convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
		
		Bitmap bm = null;
		//img.
		if (viewHolder.tag.equals("hotBlog")) {
			bm = getEmotionBitmapFromAsset("hot_blog_icon.jpg");
		}else if(viewHolder.tag.equals("hotTopic")){
			bm = getEmotionBitmapFromAsset("hot_topic_icon.jpg");
		}else if(viewHolder.tag.equals("famousBlog")){
			bm = getEmotionBitmapFromAsset("famous_blog_icon.jpg");
		}else if(viewHolder.tag.equals("ranking")){
			bm = getEmotionBitmapFromAsset("ranking_icon.jpg");
		}else if(viewHolder.tag.equals("micro-interview")){
			bm = getEmotionBitmapFromAsset("micro_interview_icon.jpg");
		}else{
            //get频道图标, 网络连接. 获取不到则设置为默认的显示.
            GetImageRequest imageRequest = new GetImageRequest();
            // A channel with no covers array gets no request and no image set here; otherwise the
            // array must have at least one element, because index 0 is read.
            if (channels.get(position).getCovers()!=null) {
                // 根据频道情况，设置对应的图标.
                imageRequest.setUrl(channels.get(position).getCovers()[0].getUrl());
                imageRequest.setTag(viewHolder.tag);
                
                // A bitmap already in the result is shown at once; otherwise a default image is
                // shown, and onRefreshOK replaces it if this adapter later receives the image
                // through its callback.
                ImageResult imageResult = TaskManager.startSmallImageTask(imageRequest, this);            
                if (imageResult.isResultOK() && imageResult.getRetBitmap()!=null) {
                    //加载本地成功！
                    imageResult.setRetBitmap(ImageUtil.getRoundedCornerBitmap(imageResult.getRetBitmap(),5.0f));//将图片转换成圆角图片
                    if(isDay){
                      viewHolder.imageItem.setImageBitmap(imageResult.getRetBitmap());                        
                    }else{
                      // In night theme the cell shows the drawable from ImageUtil.getBlackBitmap
                      // instead of the bitmap itself.
                      viewHolder.imageItem.setImageDrawable(ImageUtil.getBlackBitmap(imageResult.getRetBitmap()));
                    }
                }else{
                    //加载本地失败,设置为默认图片.
                    if(isDay){
                    viewHolder.imageItem.setImageBitmap(DefaulImageUtil.getDefaultChannelImage());
                    }else{
                    viewHolder.imageItem.setImageBitmap(DefaulNightImageUtil.getDefaultNightChannelImage()); 
                    }
                }
            }
		}
		
        // Only the asset branch sets bm, so this block runs only for the five fixed channels whose
        // asset loaded.
        if( bm != null ){
          bm = ImageUtil.getRoundedCornerBitmap(bm,5.0f);//将图片转换成圆角图片
          if(isDay){
            viewHolder.imageItem.setImageBitmap(bm);
          }else{
            viewHolder.imageItem.setImageDrawable(ImageUtil.getBlackBitmap(bm));
          }
        }
		
		// text.
		viewHolder.textItem.setText(channels.get(position).getName());
		
        // bg.
        if(isDay){
          // Background and text colour are set on every call, so a recycled cell matches the
          // current theme.
          viewHolder.layout.setBackgroundResource(R.drawable.btn_square_grid_bg);
          viewHolder.textItem.setTextColor(Color.parseColor("#101010"));
        }else{
          viewHolder.layout.setBackgroundResource(R.drawable.night_btn_square_grid_bg);
          viewHolder.textItem.setTextColor(Color.parseColor("#737677"));
        }
		
		return convertView;
	}
	

	/**
	 * Item View.
	 */
	public class ViewHolder {
		public LinearLayout layout;
		public ImageView imageItem; 
		public TextView textItem;  
		public String tag;
	};
	
	
    /**
     * Opens squareimgs/<fileName> from the application assets and decodes it as ARGB_4444; returns
     * null for a null or empty name, and logs the error and returns null on IOException.
     */
    private Bitmap getEmotionBitmapFromAsset(String fileName){
        Bitmap bitmap = null;
        InputStream is = null;
        if (null == fileName || fileName.equals("")) {
            return null;
        }
        try{
            is = Application.getInstance().getAssets().open(ASSET_SQUAREIMGS+File.separator+fileName);
            bitmap = ImageUtil.FromStreamToBitmap(is,Bitmap.Config.ARGB_4444);
        }catch(IOException e){
            SLog.e(e.getMessage(), e);
        }
        
        return bitmap;
      }
    
	
	/**
	 * 添加数据.
	 *
	 * @param resultList 需要添加的数据
	 */
	public void addChannelList(ArrayList<Channel> resultList) {
		// Creates the list again if it is null and then appends; nothing here calls
		// notifyDataSetChanged, so the caller must call it for the grid to redraw.
		if (channels==null) {
			channels = new ArrayList<Channel>();
		}
		if (resultList!=null) {
			channels.addAll(resultList);
		}
	}
	
	/**
	 * 重置数据.
	 *
	 * @param resultList 需要重置的数据
	 */
	public void resetChannelList(ArrayList<Channel> resultList) {
		// Unlike addChannelList, this expects channels to be non-null, and it also leaves
		// notifying the grid to the caller.
		channels.clear();
		if (resultList!=null) {
			channels.addAll(resultList);
		}
	}

    @Override
    public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
        // The theme is read again here, so the delivered image follows the current theme.
        isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
        switch(imageType){
        case SMALL_IMAGE:
            // Only views attached to the grid right now are checked; a cell that is not attached
            // is not updated here.
            int count = grid.getChildCount();
            View view = null;
            ViewHolder holder = null;
            for(int i = 0;i<count;i++){
                view = grid.getChildAt(i);
                holder = (ViewHolder)view.getTag();

                // The tag is cast to String, so the request tag must be a String; a null bitmap
                // leaves the matched cell unchanged.
                if(holder!=null && ((String)tag).equals(holder.tag)){
                    if (bitmap != null) {
                        Bitmap bm = ImageUtil.getRoundedCornerBitmap(bitmap,5.0f);
                        if(isDay){
                        holder.imageItem.setImageBitmap(bm);
                        }else{
                        holder.imageItem.setImageDrawable(ImageUtil.getBlackBitmap(bm));
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefreshError(ImageType imageType, Object tag, int rspCode) {

    }
    
    /**
     * Empties the list and tells the grid to redraw; does nothing when channels is null.
     */
    public void clearData(){
      if(channels!=null){
        channels.clear();
        notifyDataSetChanged();
      }      
      
    }
}
