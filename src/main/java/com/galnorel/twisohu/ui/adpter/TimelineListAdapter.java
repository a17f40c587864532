package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.model.pojo.ImagesParcel;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.TimeLineIndex;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.CommentsListActivity;
import com.galnorel.twisohu.ui.DetailImageActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.TransmitActivity;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.ViewModelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Statuses live in the inherited datas list. The adapter is also the click listener for every
 * interactive child view, the image-load callback passed to TaskManager, and the observer that
 * receives font and view-mode settings.
 */
public class TimelineListAdapter extends AbstractListAdapter<Status> implements OnClickListener,GetImageResponse,SettingObserver{
	/**
	 * 是否日间主题
	 */
	private boolean isDay =true;
	/**
	 * Used for inflating, for formatting strings and for starting activities. In onClick it is
	 * cast to NewHomeActivity, so an unregistered user's tap needs that exact context type.
	 */
	private Context mContext = null;
	/**
	 * Kept so the adapter can change divider height, restore the selection after a mode switch,
	 * and walk the visible children in onRefreshOK.
	 */
	private ListView mListView = null;
	/**
	 * One of the TIMELINE_MODE_* constants. Every image request copies it into its Tag, so a
	 * callback started under an older mode is ignored once the mode changes.
	 */
	private int styleType = Constants.TIMELINE_MODE_PREVIEW;//默认为小图模式
	/**
	 * Only read in large-image mode. Each entry's listPos must be a valid index into datas.
	 * Entries for one status must be contiguous, which reSortTimeLineIndex relies on when it
	 * renumbers after a delete.
	 */
	private ArrayList<TimeLineIndex> indexList = new ArrayList<TimeLineIndex>();
	/**
	 * Only when this is true can preview mode be promoted to large-image mode. It also decides
	 * whether changViewMode assumes two header rows in the ListView or one.
	 */
	private boolean isTimeLineList = false;//是否是TimeLine
	/**
	 * ViewType列表
	 */
	public static final int VIEW_TYPE_HEAD = 0;
	/**
	 * View type ids run from 0 to 13 with no gaps. getViewTypeCount returns VIEW_SUM_COUNT, so a
	 * new type needs a new id below that count and a bump of the count.
	 */
	public static final int VIEW_TYPE_FOOT = 1;
	public static final int VIEW_TYPE_SRC_IMAGE = 2;
	public static final int VIEW_TYPE_SRC_GIF = 3;
	public static final int VIEW_TYPE_SRC_VIDEO = 4;
	public static final int VIEW_TYPE_TRA_IMAGE = 5;
	public static final int VIEW_TYPE_TRA_GIF = 6;
	public static final int VIEW_TYPE_TRA_VIDEO = 7;
	public static final int VIEW_TYPE_TEXT = 8;
	public static final int VIEW_TYPE_TRA_TEXT = 9;
	/**
	 * Word and preview types are used only by the text-only and preview modes. The types above
	 * them come only from indexList entries in large-image mode.
	 */
	private final int VIEW_TYPE_SRC_WORD = 10;
	private final int VIEW_TYPE_TRA_WORD = 11;
	private final int VIEW_TYPE_SRC_PREVIEW = 12;
	private final int VIEW_TYPE_TRA_PREVIEW = 13;
	/**
	 * ListView recycles rows per type, so this count must be larger than every id above; 14 covers
	 * ids 0 through 13.
	 */
	private final int VIEW_SUM_COUNT = 14;
	
	/**
	 * Character caps applied before text is rendered: 80 for a forwarding user's own comment, 140
	 * for original text. A 200-character original becomes its first 140 characters plus "...", 143
	 * in all.
	 */
	private final int LIMIT_TRA_TEXT_LENGTH = 80;
	private final int LIMIT_SRC_TEXT_LENGTH = 140;
	/**
	 * Fetched from the context's system services once in the constructor and reused by every row
	 * builder.
	 */
	private LayoutInflater layoutInflater;
	//文本以及转发文本的字号大小
	
	private float textSize;
	
	/**
	 * Pixel widths available to a large image in an original row (SRC) and in a forwarded row
	 * (TRA), fixed at construction from the screen width. They are not recomputed later, for
	 * example after a rotation.
	 */
	private final int LARGE_IMAGE_SRC_CONTAINER_WIDTH;
	private final int LARGE_IMAGE_TRA_CONTAINER_WIDTH;
	/**
	 * Thresholds at 1/16, 1/4, 1/2 and 5/8 of the container width. showNetGrabImageInLargeMode
	 * uses them to snap an image's display width to a few fixed steps.
	 */
	private final int LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_16;
	private final int LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_4;
	private final int LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_2;
	private final int LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_5_8;
	
	private final int LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_16;
	private final int LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_4;
	private final int LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_2;
	private final int LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_5_8;
	
	
	/**
	 * Stored in the holder of each large-image row. onRefreshOK uses them to pick the
	 * original-or-forwarded and static-or-animated flags when a late bitmap arrives. They are a
	 * separate numbering from the VIEW_TYPE ids.
	 */
	private final static int LARGE_IMAGE_TYPE_SRC_IMAGE = 1;
	private final static int LARGE_IMAGE_TYPE_SRC_GIF = 2;
	private final static int LARGE_IMAGE_TYPE_SRC_VIDEO = 3;
	private final static int LARGE_IMAGE_TYPE_TRA_IMAGE = 4;
	private final static int LARGE_IMAGE_TYPE_TRA_GIF = 5;
	private final static int LARGE_IMAGE_TYPE_TRA_VIDEO = 6;
	
	/**
	 * Lower bound in pixels for the displayed width of a GIF or video preview. It applies only
	 * when the computed width lies between 24 and 120.
	 */
	private final static int MIN_GIF_OR_VIDEO_WIDTH = 120;

	/**
	 * This constructor leaves isTimeLineList false, so initStyleType can never pick large-image
	 * mode here.
	 */
	public TimelineListAdapter(Context ctx, ListView listView) {
		super();
		mContext = ctx;
		mListView = listView;
		// The inflater must be ready before any getView call; the inherited datas list may still
		// be null at this point.
		layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Text size and mode are read from the current settings before the observer is registered.
		// Later changes arrive through updateSetting instead.
		initTextSize();
		initStyleType();
		registerSettingObserver();
		
		// The SRC width removes two 7 dp margins and 2 px. The TRA width removes three 7 dp
		// margins, a 2 dp gap and 2 px. On a 720 px screen where 1 dp is 2 px, SRC is 720-28-2 =
		// 690 and TRA is 720-42-4-2 = 672.
		LARGE_IMAGE_SRC_CONTAINER_WIDTH = MobileUtil.getScreenWidthIntPx()
				- MobileUtil.dpToPx(7) * 2 - 2;
		LARGE_IMAGE_TRA_CONTAINER_WIDTH = MobileUtil.getScreenWidthIntPx()
				- MobileUtil.dpToPx(7) * 3 - MobileUtil.dpToPx(2) - 2;
		// Truncating casts of the fractions. For TRA 672 these give 42, 168, 336 and 420; for SRC
		// 690 they give 43, 172, 345 and 431.
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_16 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.0625);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_4 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.25);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_2 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.5);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_5_8 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.625);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_16 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.0625);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_4 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.25);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_2 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.5);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_5_8 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.625);
	
	}

	
	/**
	 * 
	 * @param ctx
	 * @param listView
	 * @param isTimeLineList 是否是TimeLine
	 */
	public TimelineListAdapter(Context ctx, ListView listView,
			boolean isTimeLineList) {
		super();
		mContext = ctx;
		mListView = listView;
		// Assigned before initStyleType runs, because that method reads the flag to decide whether
		// preview mode becomes large-image mode.
		this.isTimeLineList = isTimeLineList;
		layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initTextSize();
		initStyleType();
		registerSettingObserver();
		
		LARGE_IMAGE_SRC_CONTAINER_WIDTH = MobileUtil.getScreenWidthIntPx()
				- MobileUtil.dpToPx(7) * 2 - 2;
		LARGE_IMAGE_TRA_CONTAINER_WIDTH = MobileUtil.getScreenWidthIntPx()
				- MobileUtil.dpToPx(7) * 3 - MobileUtil.dpToPx(2) - 2;
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_16 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.0625);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_4 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.25);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_2 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.5);
		LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_5_8 = (int) (LARGE_IMAGE_TRA_CONTAINER_WIDTH * 0.625);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_16 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.0625);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_4 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.25);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_2 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.5);
		LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_5_8 = (int) (LARGE_IMAGE_SRC_CONTAINER_WIDTH * 0.625);
	
	}
	
	/**
	 * 注册设置观察者
	 */
	private void registerSettingObserver(){
		// Adds this adapter to the shared SettingObservable, which from then on reaches it through
		// updateSetting.
		SettingObservable.getInstance().registerObserver(this);
	}
	
	@Override
	public void removeSettingObserver(){
		// Undoes the registration made in the constructor. Until this is called the observable
		// keeps a reference to the adapter and, through it, to the context and the ListView.
		SettingObservable.getInstance().removeObserver(this);
	}

	/**
	 * 初始化显示模式
	 */
	private void initStyleType() {
		// With no stored settings the mode starts as 0 and is then checked against the two
		// accepted modes like any other value.
		int type =0;
		if(SettingObservable.getInstance().getData()!=null){
			type = SettingObservable.getInstance().getData().getViewMode();
		}
		// TIMELINE_MODE_PREVIEW:小图模式 TIMELINE_MODE_WORD:无图模式
		if(type !=Constants.TIMELINE_MODE_PREVIEW&&type !=Constants.TIMELINE_MODE_WORD){
			type = Constants.TIMELINE_MODE_PREVIEW;
			// TIMELINE_MODE_PREVIEW and TIMELINE_MODE_WORD rows use a 1 px divider, and large mode
			// uses none. Note that this only runs when the stored value was invalid.
			mListView.setDividerHeight(1);
		}
		//timeline并且小图模式,看大图模式
		if(isTimeLineList&&type ==Constants.TIMELINE_MODE_PREVIEW&&ViewModelUtil.isLargeImageMode()){
			type = Constants.TIMELINE_MODE_LARGEIMAGES;
			mListView.setDividerHeight(0);
		}
		styleType = type;
	}


	/**
	 * 初始化字体大小
	 */
	private void initTextSize(){
		// textSize keeps its float default of 0 when there are no settings, and the range check
		// below then turns it into 16.
		if(SettingObservable.getInstance().getData()!=null){
			textSize = SettingObservable.getInstance().getData().textSize;
		}
		// Only sizes above 16 up to 20 are kept. 18 stays 18, while 22 or 0 become 16.
		// updateSetting accepts the same range, 16 through 20.
		if(textSize<=16.0F||textSize>20.0F){
			textSize = 16.0F;
		}
	}
	
	public Status getStatus(int smallPos) {
		// smallPos indexes datas directly, not a large-mode row. Positions at or past the status
		// count give null.
		return (smallPos < getBlogCount() ? datas.get(smallPos) : null);
	}

	@Override
	public int getCount() {
		// Returns 0 whenever datas is null or empty, even if indexList still holds entries.
		int count = 0;
		if(datas !=null && datas.size()!=0 ){
			switch (styleType) {
			case Constants.TIMELINE_MODE_PREVIEW:
			case Constants.TIMELINE_MODE_WORD:
				count = datas.size(); //小图或无图模式
				break;
			// In large mode the row count is the number of index entries. A status with two images
			// contributes head, text, two image rows and foot, if the index list was built that
			// way.
			case Constants.TIMELINE_MODE_LARGEIMAGES:
				count = indexList.size(); //大图模式
				break;
			default:
				count = 0;
				break;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if(datas !=null && datas.size()!=0 ){
			switch (styleType) {
					case Constants.TIMELINE_MODE_PREVIEW:
					case Constants.TIMELINE_MODE_WORD:
							 obj = datas.get(position); 
							break;
					case Constants.TIMELINE_MODE_LARGEIMAGES:
							 // Large-mode rows resolve to their owning status, so the head, text,
							 // image and foot rows of one status all return the same Status
							 // object.
							 obj = datas.get(indexList.get(position).getListPos()); 
							break;
					default:
						break;
				}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		long pos = position;
		switch (styleType) {
			case Constants.TIMELINE_MODE_PREVIEW:
			case Constants.TIMELINE_MODE_WORD:
				 pos = position; //小图或无图模式
				break;
			case Constants.TIMELINE_MODE_LARGEIMAGES:
		         // In large mode the id is the owning status's datas index, so several rows share
		         // one id.
		         pos = indexList.get(position).getListPos();//大图模式
				break;
			default:
				pos = position;
				break;
			}
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The theme is re-read on every getView call, so a theme change shows up as rows are
		// rebuilt. Callback paths use whatever value the last getView left.
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		Status s = (Status)getItem(position);
		int type = getItemViewType(position);
		int imageIndex = 0;
		// Whenever indexList is non-empty the image index is read for the position, in any mode.
		// Only the six large-image builders use it.
		if(indexList!=null && indexList.size()>0){
			imageIndex = indexList.get(position).getImageIndex();
		}
		// getItemViewType has already decided the type. Because ListView only hands back a
		// recycled view of that same type, each builder can safely cast the recycled view's tag to
		// TimeLineViewHolder.
		switch (type) {
		case VIEW_TYPE_HEAD:
			convertView = setLargeImageViewHead(position,s,convertView,mContext);
			break;
			
		case VIEW_TYPE_FOOT:
			convertView = setLargeImageViewFoot(position,s,convertView,mContext);
			break;
			
		case VIEW_TYPE_SRC_IMAGE:
			convertView = setLargeImageViewSrcImage(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_SRC_GIF:
			convertView = setLargeImageViewSrcGif(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_SRC_VIDEO:
			convertView = setLargeImageViewSrcVideo(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_TRA_IMAGE:
			convertView = setLargeImageViewTraImage(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_TRA_GIF:
			convertView = setLargeImageViewTraGif(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_TRA_VIDEO:
			convertView = setLargeImageViewTraVideo(position,s,convertView,mContext,imageIndex);
			break;
			
		case VIEW_TYPE_TEXT:
			convertView = setLargeImageViewText(position,s,convertView,mContext,textSize);
			break;
			
		case VIEW_TYPE_TRA_TEXT:
			convertView = setLargeImageViewTraText(position,s,convertView,mContext,textSize);
			break;
			
	    case VIEW_TYPE_SRC_WORD:
			convertView = setSrcWordView(position,s,convertView,mContext,textSize);
			break;
			
	    case VIEW_TYPE_TRA_WORD:
			convertView = setTraWordView(position,s,convertView,mContext,textSize);
			break;
			
	    case VIEW_TYPE_SRC_PREVIEW:
	    	convertView = setSrcPreviewView(position,s,convertView,mContext,textSize);
			break;
			
	    case VIEW_TYPE_TRA_PREVIEW:
	    	convertView = setTraPreviewView(position,s,convertView,mContext,textSize);
			break;

		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getBlogCount() {
		// Counts statuses, not list rows; in large mode getCount can be larger.
		return (datas!=null?datas.size():0);
	}

	/**
	 * 大图模式下转发文本
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setLargeImageViewTraText(int position, Status s,
			View convertView, Context context,float ts) {
		// Large-mode row that shows the forwarded original's text under the forwarding status.
		// Only the original text and the divider are bound.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_text, null);
			holder.tvTraText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_origin_text);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.iv_home_timeline_status_divider);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}
		// The picture count is stored as a string, and a non-numeric value makes parseInt throw
		// NumberFormatException while the row is built.
		int imageCount = Integer.parseInt(s.getPicCount());
		if (imageCount == 0) {
			// With no pictures the divider gets a 4 dp top margin; with pictures it gets 0. The
			// value is set both ways because a recycled row may carry the other value.
			LinearLayout.LayoutParams lpDivider = (LinearLayout.LayoutParams) holder.tvDivider
					.getLayoutParams();
			lpDivider.topMargin = MobileUtil.dpToPx(4);
			holder.tvDivider.setLayoutParams(lpDivider);
		} else {
			LinearLayout.LayoutParams lpDivider = (LinearLayout.LayoutParams) holder.tvDivider
					.getLayoutParams();
			lpDivider.topMargin = 0;
			holder.tvDivider.setLayoutParams(lpDivider);
		}

		holder.tvTraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String srcText = s.getTrans_text();
		// The forwarded original is capped at 140 characters, then the original author's nick is
		// passed to processTimeLineText together with the text.
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
		}
		SpannableStringBuilder builder = TextUtil.processTimeLineText(
				mContext, s.getTrans_nick(), srcText, false);
		// addVoteFlag2Tail always calls setText, with or without a vote flag, so this line also
		// puts the text into the view.
		addVoteFlag2Tail(holder.tvTraText, builder,isDay,s.isVote());
		holder.tvTraText.setFocusable(false);

		holder.position = position;

		// The background is set two parents above the text view. This depends on the nesting in
		// layout_timeline_tra_text, and the cast fails if that grandparent is no longer a
		// LinearLayout.
		if (!isDay) {
			holder.tvTraText.setTextColor(Color.parseColor("#515151"));
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
			((LinearLayout) holder.tvTraText.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FF181919"));
		} else {
			holder.tvTraText.setTextColor(Color.parseColor("#6f6f6f"));
			holder.tvDivider.setBackgroundColor(Color.parseColor("#cecece"));
			((LinearLayout) holder.tvTraText.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}

		return convertView;
	}


	/**
	 * 大图模式下原创文本
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setLargeImageViewText(int position, Status s, View convertView,
			Context context,float ts) {
		// Large-mode row for the status's own text. Forwarded and original statuses share this
		// layout.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_text, null);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_text);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String srcText = s.getText();
		// Only text longer than 140 characters is cut. A forwarded status's text is then cut to
		// 80, so a forwarded comment of 100 characters is shown in full, while one of 150 becomes
		// 80 characters plus "...".
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			if (s.isTransBlog()) {
				srcText = srcText.substring(0, LIMIT_TRA_TEXT_LENGTH) + "...";
			} else {
				srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
			}
		}
		// Forwarded statuses get no vote flag on their own text; the flag is drawn on the
		// original's text in the forwarded-text row instead.
		if (s.isTransBlog()) {
			holder.tvText.setText(TextUtil.processTimeLineText(mContext, null,
					srcText, false));
		} else {
			SpannableStringBuilder builder = TextUtil.processTimeLineText(
					mContext, null, srcText, false);
			addVoteFlag2Tail(holder.tvText, builder,isDay,s.isVote());
		}
		holder.tvText.setFocusable(false);
		holder.position = position;
		// The background goes on the direct parent, so this layout's text view must sit inside a
		// LinearLayout.
		if (!isDay) {
			holder.tvText.setTextColor(Color.parseColor("#545454"));
			((LinearLayout) holder.tvText.getParent())
					.setBackgroundColor(Color.parseColor("#FF181919"));
		} else {
			holder.tvText.setTextColor(Color.parseColor("#101010"));
			((LinearLayout) holder.tvText.getParent())
					.setBackgroundColor(Color.parseColor("#FFf6f6f6"));
		}

		return convertView;
	}

	/**
	 * 转发视频
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewTraVideo(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Large-mode row for one video preview inside a forwarded status. imageIndex selects which
		// of the status's images this row shows.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_video, null);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.image_large_video_divider);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		// The ids are written into the holder before the request starts. onRefreshOK matches a
		// late bitmap against blogId and largeImageIndex, so a recycled row that now shows another
		// image ignores the old result.
		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		holder.largeImageType = LARGE_IMAGE_TYPE_TRA_VIDEO;
		Images[] imgs = s.getImagesList();
		// imageIndex comes from the index entry and must be below the length of the status's image
		// array; otherwise the row throws ArrayIndexOutOfBoundsException.
		Images curImage = imgs[imageIndex];
		// The request URL wraps the image's large URL with a fixed size parameter and a valid_key
		// computed from LARGE_IMAGE_TSIZE and that same URL. Both builders and the server check
		// depend on the key matching the URL.
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());

		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		// The Tag records the mode, the status id and the image index. onRefreshOK compares all
		// three before drawing.
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		// The returned result carries a bitmap at once when one is already available. Otherwise a
		// default bitmap is laid out with the same sizing flags and the real image is drawn by
		// onRefreshOK if it arrives later.
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			// false, false means forwarded container width and FrameLayout params, so image01 must
			// sit in a FrameLayout in this layout.
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), false, false);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						false, false);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), false,
						false);
			}
		}
		holder.position = position;
		// Tapping the preview opens the image viewer. onClick reads the position and
		// largeImageIndex back from this holder tag.
		holder.image01.setTag(holder);
		holder.image01.setOnClickListener(this);
		// Backgrounds go on the divider and on the view three levels above the image, which ties
		// this code to the nesting of layout_timeline_tra_video.
		if (!isDay) {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
			((LinearLayout) holder.image01.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FF181919"));
		} else {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#cecece"));
			((LinearLayout) holder.image01.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}

		return convertView;
	}

	/**
	 *大图模式下转发gif显示
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewTraGif(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Forwarded GIF row. It follows the same request, fallback and click steps as the
		// forwarded video row, differing in layout and in the type stored for onRefreshOK.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_gif, null);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.image_large_gif_divider);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		// onRefreshOK maps LARGE_IMAGE_TYPE_TRA_GIF to the same flags as the video type: forwarded
		// width and FrameLayout params.
		holder.largeImageType = LARGE_IMAGE_TYPE_TRA_GIF;
		Images[] imgs = s.getImagesList();
		Images curImage = imgs[imageIndex];
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());

		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), false, false);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						false, false);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), false,
						false);
			}
		}
		holder.position = position;
		holder.image01.setTag(holder);
		holder.image01.setOnClickListener(this);
		if (!isDay) {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
			((LinearLayout) holder.image01.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FF181919"));
		} else {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#cecece"));
			((LinearLayout) holder.image01.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}

		return convertView;
	}

	/**
	 * 转发图片显示
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewTraImage(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Forwarded static image row. It uses the LinearLayout branch of the sizing helpers,
		// because image01 must be a child of a LinearLayout here.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_image, null);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.image_large_left_divider);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		holder.largeImageType = LARGE_IMAGE_TYPE_TRA_IMAGE;
		Images[] imgs = s.getImagesList();
		Images curImage = imgs[imageIndex];
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());
		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			// false, true selects the forwarded width and LinearLayout params.
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), false, true);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						false, true);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), false,
						true);
			}
		}
		// No click listener is set on image01 in this row type, unlike the GIF and video rows.
		holder.position = position;

		if (!isDay) {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#181919"));
		} else {
			holder.tvDivider.setBackgroundColor(Color.parseColor("#cecece"));
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}

		return convertView;
	}

	/**
	 * 原创视频
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewSrcVideo(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Original-status video row. It has no divider, and its image sizes use the SRC container
		// width.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_src_video, null);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		holder.largeImageType = LARGE_IMAGE_TYPE_SRC_VIDEO;
		Images[] imgs = s.getImagesList();
		Images curImage = imgs[imageIndex];
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());
		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			// true, false selects the original container width and FrameLayout params.
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), true, false);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						true, false);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), true,
						false);
			}
		}
		holder.position = position;
		holder.image01.setTag(holder);
		holder.image01.setOnClickListener(this);
		if (!isDay) {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#181919"));
		} else {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}
		return convertView;
	}

	/**
	 * 原创gif动态图片显示
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewSrcGif(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Original-status GIF row. It follows the same flow as the original video row, with the
		// GIF layout and the GIF type for callbacks.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_src_gif, null);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		holder.largeImageType = LARGE_IMAGE_TYPE_SRC_GIF;
		Images[] imgs = s.getImagesList();
		Images curImage = imgs[imageIndex];
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());
		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), true, false);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						true, false);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), true,
						false);
			}
		}
		holder.position = position;
		holder.image01.setTag(holder);
		holder.image01.setOnClickListener(this);
		if (!isDay) {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#181919"));
		} else {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}
		return convertView;
	}

	/**
	 * 原创静态图片显示
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param imageIndex
	 * @return
	 */
	private View setLargeImageViewSrcImage(int position, Status s,
			View convertView, Context context, int imageIndex) {
		// Original-status static image row. Both flags are true, so it uses SRC widths and
		// LinearLayout params, and no click listener is set on the image.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_src_image, null);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.blogId = s.getId();
		holder.largeImageIndex = imageIndex;
		holder.largeImageType = LARGE_IMAGE_TYPE_SRC_IMAGE;
		Images[] imgs = s.getImagesList();
		Images curImage = imgs[imageIndex];
		String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=")
				+ curImage.getLargeImageUrl()
				+ Constants.DEAL_PIC_LARGE_SIZE
				+ "&valid_key="
				+ StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE,
						curImage.getLargeImageUrl());
		// 获取网络图片
		GetImageRequest siRequest = new GetImageRequest();
		siRequest.setUrl(siUrl);
		Tag siTag = new Tag();
		siTag.adapterType = styleType;
		siTag.imageTagId = holder.blogId;
		siTag.index = imageIndex;
		siRequest.setTag(siTag);
		ImageResult imageResult = TaskManager.startLargeImageTask(siRequest,
				this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			showNetGrabImageInLargeMode(holder.image01,
					imageResult.getRetBitmap(), true, true);
		} else {
			if (!isDay) {
				showDefaultImageInLargeMode(holder.image01,
						DefaulNightImageUtil.getDefaultNightTimelineLargeImage(),
						true, true);
			} else {
				showDefaultImageInLargeMode(holder.image01,
						DefaulImageUtil.getDefaultTimelineLargeImage(), true,
						true);
			}
		}
		holder.position = position;
		if (!isDay) {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#181919"));
		} else {
			((LinearLayout) holder.image01.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
		}
		return convertView;
	}

	/**
	 * 大图尾页显示
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @return
	 */
	private View setLargeImageViewFoot(int position, Status s, View convertView,
			Context context) {
		// Large-mode closing row for a status, holding only the forward and comment count buttons.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_foot, null);
			holder.tvTranNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_trans_num);
			holder.tvCommNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_comment_num);
			holder.layout_timeline_foot_divider = (TextView) convertView
					.findViewById(R.id.layout_timeline_foot_divider);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}
		// The counts are stored as strings and shown unchanged. updateCommentsAndReplyNums
		// replaces them and refreshes the list.
		holder.tvTranNum.setText("" + s.getTransmitNum());
		holder.tvCommNum.setText("" + s.getCommentNum());

		holder.position = position;
		// Both buttons carry the holder so onClick can find the status through holder.position,
		// which is a list row index.
		holder.tvTranNum.setTag(holder);
		holder.tvCommNum.setTag(holder);
		holder.tvTranNum.setOnClickListener(this);
		holder.tvCommNum.setOnClickListener(this);
		if (!isDay) {
			holder.tvTranNum
					.setBackgroundResource(R.drawable.night_btn_timeline_trans_bg);
			holder.tvTranNum.setTextColor(Color.parseColor("#737677"));
			((LinearLayout) holder.tvTranNum.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#181919"));
			holder.tvCommNum
					.setBackgroundResource(R.drawable.night_btn_timeline_comms_bg);
			holder.tvCommNum.setTextColor(Color.parseColor("#737677"));
			holder.layout_timeline_foot_divider.setBackgroundColor(Color
					.parseColor("#0a0a0b"));
		} else {
			holder.tvTranNum
					.setBackgroundResource(R.drawable.btn_timeline_trans_bg);
			holder.tvTranNum.setTextColor(Color.parseColor("#9c9a9c"));
			((LinearLayout) holder.tvTranNum.getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
			holder.tvCommNum
					.setBackgroundResource(R.drawable.btn_timeline_comms_bg);
			holder.tvCommNum.setTextColor(Color.parseColor("#9c9a9c"));
			holder.layout_timeline_foot_divider.setBackgroundColor(Color
					.parseColor("#dedfde"));
		}
		return convertView;
	}

	/**
	 * 大图头页显示
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @return
	 */
	private View setLargeImageViewHead(int position, Status s,
			View convertView, Context context) {
		// Large-mode opening row with the author's avatar, badge, name, time, source and location
		// marker.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_head, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon);
			holder.userIconV = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon_v);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_user_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_create_time);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_from);
			holder.ivLocation = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_location_icon);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}
		// The avatar request is keyed by the user id rather than the status id, so one loaded icon
		// fills every visible row by that author.
		holder.authId = s.getUser().getId();
		GetImageRequest request = new GetImageRequest();
		request.setUrl(s.getUser().getIcon());
		Tag tag = new Tag();
		tag.adapterType = styleType;
		tag.imageTagId = holder.authId;
		tag.index = 0;
		String vType = s.getUser().getvType();
		// The badge is set before the avatar request, independent of whether the avatar loads.
		setUserIconV(holder, vType);
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			if (!isDay) {
				// At night a loaded avatar goes through ImageUtil.getBlackBitmap before display;
				// onRefreshOK does the same for late arrivals.
				holder.userIcon
						.setImageDrawable(ImageUtil.getBlackBitmap(imageResult
								.getRetBitmap()));
			} else {
				holder.userIcon.setImageBitmap(imageResult.getRetBitmap());
			}
		} else {
			if (!isDay) {
				holder.userIcon
						.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			} else {
				holder.userIcon
						.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}

		holder.tvName.setText(s.getUser().getNickName());
		holder.tvCreateTime.setText(StringUtil.getPublishTime(s.getCreatedTime()));
		// R.string.way is used as a format string with the status's source as its argument.
		holder.tvFrom.setText(String.format(mContext.getResources()
				.getString(R.string.way), s.getFrom()));
		// The location marker is shown only when getCdn() returns a non-empty string.
		if (s.getCdn() != null && s.getCdn().length() > 0) {
			holder.ivLocation.setVisibility(View.VISIBLE);
		} else {
			holder.ivLocation.setVisibility(View.GONE);
		}
		holder.position = position;
		holder.userIcon.setTag(holder);
		holder.tvName.setTag(holder);
		holder.userIcon.setOnClickListener(this);
		holder.tvName.setOnClickListener(this);
		if (!isDay) {
			holder.tvName.setTextColor(Color.parseColor("#254A73"));
			((LinearLayout) holder.tvName.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FF181919"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvFrom.setTextColor(Color.parseColor("#454545"));
			holder.ivLocation
					.setImageResource(R.drawable.night_default_location_icon);

		} else {
			holder.tvName.setTextColor(Color.parseColor("#3366cc"));
			((LinearLayout) holder.tvName.getParent().getParent().getParent())
					.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvFrom.setTextColor(Color.parseColor("#A0A0A0"));
			holder.ivLocation
					.setImageResource(R.drawable.default_location_icon);
		}
		return convertView;
	}

	/**
	 * 设置VIP标设
	 * @param holder
	 * @param vType
	 */
	private void setUserIconV(TimeLineViewHolder holder, String vType) {
		// Maps the user's type string to one of three badge drawables, with separate night
		// versions. An unknown non-null value hides the badge. A null value leaves the view as the
		// recycled row had it.
		if (vType != null) {
			if (isDay) {
				holder.userIconV.setVisibility(View.VISIBLE);
				if (vType.equals("pVer")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.default_user_icon_v);
				} else if (vType.equals("pVer3")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.blog_start_icon);
				} else if (vType.equals("pOrg")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.enterprise_authentication_icon);
				} else {
					holder.userIconV.setVisibility(View.GONE);
				}
			} else {
				holder.userIconV.setVisibility(View.VISIBLE);
				if (vType.equals("pVer")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.night_default_user_icon_v);
				} else if (vType.equals("pVer3")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.night_blog_start_icon);
				} else if (vType.equals("pOrg")) {
					holder.userIconV
							.setBackgroundResource(R.drawable.night_enterprise_authentication_icon);
				} else {
					holder.userIconV.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 *转发word 显示
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setTraWordView(int position, Status s, View convertView,
			Context context, float ts) {
		// Text-only row for a forwarding status. It shows the forwarder's comment, the forwarded
		// original's text, a picture marker and the counts, and loads no pictures.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_words, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon);
			holder.userIconV = (ImageView) convertView.findViewById(R.id.iv_home_timeline_user_icon_v);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_user_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_create_time);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_from);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_text);
			holder.tvTraText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_origin_text);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.layout_timeline_tra_words_divider);
			holder.tvTranNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_trans_num);
			holder.tvCommNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_comment_num);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_pic_icon);
			holder.ivLocation = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_location_icon);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}
		holder.authId = s.getUser().getId();
		holder.blogId = s.getId();
		GetImageRequest request = new GetImageRequest();
		request.setUrl(s.getUser().getIcon());
		Tag tag = new Tag();
		tag.adapterType = styleType;
		tag.imageTagId = holder.authId;
		tag.index = 0;
		String vType = s.getUser().getvType();
		setUserIconV(holder, vType);
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			if(!isDay){
				holder.userIcon.setImageDrawable(ImageUtil.getBlackBitmap(imageResult.getRetBitmap()));
			}else{
				holder.userIcon.setImageBitmap(imageResult.getRetBitmap());
			}			
		} else {
			if(!isDay){
				holder.userIcon.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			}else{
				holder.userIcon.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}

		holder.tvName.setText(s.getUser().getNickName());
		holder.tvCreateTime.setText(StringUtil.getPublishTime(s.getCreatedTime()));
		holder.tvFrom.setText(String.format(mContext.getResources()
				.getString(R.string.way), s.getFrom()));
		if (s.getCdn() != null && s.getCdn().length() > 0) {
			holder.ivLocation.setVisibility(View.VISIBLE);
		} else {
			holder.ivLocation.setVisibility(View.GONE);
		}

		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		// The forwarder's own comment is capped at 80 characters; the original text a few lines
		// below is capped at 140.
		String traText = s.getText();
		if (traText.length() > LIMIT_TRA_TEXT_LENGTH) {
			traText = traText.substring(0, LIMIT_TRA_TEXT_LENGTH) + "...";
		}
		holder.tvText.setText(TextUtil.processTimeLineText(mContext, null,
				traText, false));

		holder.tvTraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String srcText = s.getTrans_text();
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
		}
		SpannableStringBuilder builder = TextUtil.processTimeLineText(
				mContext, s.getTrans_nick(), srcText, false);
		addVoteFlag2Tail(holder.tvTraText, builder,isDay,s.isVote());
		holder.tvTranNum.setText("" + s.getTransmitNum());
		holder.tvCommNum.setText("" + s.getCommentNum());

		// With no pictures the small picture marker is hidden (GONE); otherwise it is shown, but
		// no images are loaded in this mode.
		int imageCount = Integer.parseInt(s.getPicCount());
		if (imageCount == 0) {
			holder.ivImage.setVisibility(View.GONE);
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
		}
		holder.position = position;
		// The avatar, the name and both count buttons share one holder tag and this adapter as
		// listener; onClick tells them apart by view id.
		holder.userIcon.setTag(holder);
		holder.tvName.setTag(holder);
		holder.userIcon.setOnClickListener(this);
		holder.tvName.setOnClickListener(this);
		holder.tvTranNum.setTag(holder);
		holder.tvCommNum.setTag(holder);
		holder.tvTranNum.setOnClickListener(this);
		holder.tvCommNum.setOnClickListener(this);

		if (!isDay) {
			holder.tvName.setTextColor(Color.parseColor("#254A73"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvFrom.setTextColor(Color.parseColor("#454545"));
			holder.tvText.setTextColor(Color.parseColor("#696969"));
			holder.tvTraText.setTextColor(Color.parseColor("#515151"));
			holder.tvTranNum.setBackgroundResource(R.drawable.night_btn_timeline_trans_bg);
			holder.tvCommNum.setBackgroundResource(R.drawable.night_btn_timeline_comms_bg);
			holder.ivImage.setImageResource(R.drawable.night_default_image_icon);
			holder.ivLocation.setImageResource(R.drawable.night_default_location_icon);
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
		} else {
			holder.tvName.setTextColor(Color.parseColor("#3366cc"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvFrom.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvText.setTextColor(Color.parseColor("#101010"));
			holder.tvTraText.setTextColor(Color.parseColor("#6f6f6f"));
			holder.tvTranNum.setBackgroundResource(R.drawable.btn_timeline_trans_bg);
			holder.tvCommNum.setBackgroundResource(R.drawable.btn_timeline_comms_bg);
			holder.ivImage.setImageResource(R.drawable.default_image_icon);
			holder.ivLocation.setImageResource(R.drawable.default_location_icon);
			holder.tvDivider.setBackgroundColor(Color.parseColor("#CECECE"));
		}
		return convertView;

	}

	/**
	 * 原创文本显示
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setSrcWordView(int position, Status s, View convertView,
			Context context, float ts) {
		// Text-only row for an original status. It binds the same header, counts and picture
		// marker as the forwarding row, with one text block.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_src_words, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon);
			holder.userIconV = (ImageView) convertView.findViewById(R.id.iv_home_timeline_user_icon_v);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_user_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_create_time);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_from);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_text);
			holder.tvTranNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_trans_num);
			holder.tvCommNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_comment_num);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_pic_icon);
			holder.ivLocation = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_location_icon);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}
		holder.authId = s.getUser().getId();
		holder.blogId = s.getId();
		GetImageRequest request = new GetImageRequest();
		request.setUrl(s.getUser().getIcon());
		Tag tag = new Tag();
		tag.adapterType = styleType;
		tag.imageTagId = holder.authId;
		tag.index = 0;
		String vType = s.getUser().getvType();
		setUserIconV(holder, vType);
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			if(!isDay){
				holder.userIcon.setImageDrawable(ImageUtil.getBlackBitmap(imageResult.getRetBitmap()));
			}else{
				holder.userIcon.setImageBitmap(imageResult.getRetBitmap());
			}			
		} else {
			if(!isDay){
				holder.userIcon.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			}else{
				holder.userIcon.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}
		holder.tvName.setText(s.getUser().getNickName());
		holder.tvCreateTime.setText(StringUtil.getPublishTime(s.getCreatedTime()));
		holder.tvFrom.setText(String.format(mContext.getResources()
				.getString(R.string.way), s.getFrom()));
		if (s.getCdn() != null && s.getCdn().length() > 0) {
			holder.ivLocation.setVisibility(View.VISIBLE);
		} else {
			holder.ivLocation.setVisibility(View.GONE);
		}

		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		// Original text is capped at 140 characters, and the vote flag, if any, is appended after
		// the cap so it is never cut off.
		String srcText = s.getText();
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
		}
		SpannableStringBuilder builder = TextUtil.processTimeLineText(
				mContext, null, srcText, false);
		addVoteFlag2Tail(holder.tvText, builder,isDay,s.isVote());

		holder.tvTranNum.setText("" + s.getTransmitNum());
		holder.tvCommNum.setText("" + s.getCommentNum());

		int imageCount = Integer.parseInt(s.getPicCount());
		if (imageCount == 0) {
			holder.ivImage.setVisibility(View.GONE);
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
		}
		holder.position = position;
		holder.userIcon.setTag(holder);
		holder.tvName.setTag(holder);
		holder.userIcon.setOnClickListener(this);
		holder.tvName.setOnClickListener(this);
		holder.tvTranNum.setTag(holder);
		holder.tvCommNum.setTag(holder);
		holder.tvTranNum.setOnClickListener(this);
		holder.tvCommNum.setOnClickListener(this);

		if (!isDay) {
			holder.tvName.setTextColor(Color.parseColor("#254A73"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvFrom.setTextColor(Color.parseColor("#454545"));
			holder.tvText.setTextColor(Color.parseColor("#696969"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.night_btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.night_btn_timeline_comms_bg);
			holder.ivImage
					.setImageResource(R.drawable.night_default_image_icon);
			holder.ivLocation
					.setImageResource(R.drawable.night_default_location_icon);
		} else {
			holder.tvName.setTextColor(Color.parseColor("#3366cc"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvFrom.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvText.setTextColor(Color.parseColor("#101010"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.btn_timeline_comms_bg);
			holder.ivImage.setImageResource(R.drawable.default_image_icon);
			holder.ivLocation
					.setImageResource(R.drawable.default_location_icon);
		}
		return convertView;

	}

	/**
	 * 微博原创信息
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setSrcPreviewView(int position, Status s, View convertView,
			Context context, float ts) {
		// Preview row for an original status: header, text, up to three thumbnails with type
		// badges, a total-count badge and the counts.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_src_preview, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon);
			holder.userIconV = (ImageView) convertView.findViewById(R.id.iv_home_timeline_user_icon_v);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			holder.image02 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_1);
			holder.image03 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_2);

			holder.imageType01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_0);
			holder.imageType02 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_1);
			holder.imageType03 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_2);

			holder.tvImageNum = (TextView) convertView
					.findViewById(R.id.tv_home_multiple_pic_num_0);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_user_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_create_time);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_from);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_origin_text);
			holder.tvTranNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_trans_num);
			holder.tvCommNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_comment_num);
			holder.ivLocation = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_location_icon);
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.lay_home_timeline_status_pic_small);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.authId = s.getUser().getId();
		holder.blogId = s.getId();
		GetImageRequest request = new GetImageRequest();
		request.setUrl(s.getUser().getIcon());
		Tag tag = new Tag();
		tag.adapterType = styleType;
		tag.imageTagId = holder.authId;
		tag.index = 0;
		String vType = s.getUser().getvType();
		setUserIconV(holder, vType);
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			if(!isDay){
				holder.userIcon.setImageDrawable(ImageUtil.getBlackBitmap(imageResult.getRetBitmap()));
			}else{

				holder.userIcon.setImageBitmap(imageResult.getRetBitmap());
			}			
		} else {
			if(!isDay){
				holder.userIcon.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			}else{
				holder.userIcon.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}
		holder.tvName.setText(s.getUser().getNickName());
		holder.tvCreateTime.setText(StringUtil.getPublishTime(s.getCreatedTime()));

		holder.tvFrom.setText(String.format(mContext.getResources()
				.getString(R.string.way), s.getFrom()));
		if (s.getCdn() != null && s.getCdn().length() > 0) {
			holder.ivLocation.setVisibility(View.VISIBLE);
		} else {
			holder.ivLocation.setVisibility(View.GONE);
		}
		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String srcText = s.getText();
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
		}
		SpannableStringBuilder builder = TextUtil.processTimeLineText(
				mContext, null, srcText, false);
		addVoteFlag2Tail(holder.tvText, builder,isDay,s.isVote());
		holder.tvText.setFocusable(false);
		
		holder.tvTranNum.setText("" + s.getTransmitNum());
		holder.tvCommNum.setText("" + s.getCommentNum());

		// With pictures, the thumbnail strip is made visible and filled. With none, the whole
		// strip is removed (GONE) and the count badge is hidden.
		int imageCount = Integer.parseInt(s.getPicCount());
		if (imageCount != 0) {
			if (!holder.imageLayout.isShown()) {
				holder.imageLayout.setVisibility(View.VISIBLE);
			}

			ImageView[] ivs = { holder.image01, holder.image02, holder.image03 };
			ImageView[] ivTypes = { holder.imageType01, holder.imageType02,
					holder.imageType03 };
			// Always runs three times. Slots at or past the picture count are hidden with
			// INVISIBLE, so they keep their space and the visible thumbnails keep their positions.
			// With two pictures, slot 2 is hidden.
			for (int i = 0; i < 3; i++) {
				if (imageCount <= i) {
					dismissSmallImageView(ivs[i], ivTypes[i]);
				} else {
					if (!ivs[i].isShown()) {
						ivs[i].setVisibility(View.VISIBLE);
					}

					// s.getImagesList() must hold at least min(imageCount, 3) entries, or the
					// lookup throws.
					Images curImage = s.getImagesList()[i];
					// Thumbnails are requested from a resizing endpoint at size 120, using the
					// middle-size URL of the image.
					String siUrl = Constants.host("http://pp.mtc.sohu.com/deal_pic.jpg?url=")
							+ curImage.getMiddleImageUrl()
							+ "&size=120";
					// 获取网络图片
					GetImageRequest siRequest = new GetImageRequest();
					siRequest.setUrl(siUrl);
					// The Tag is keyed by status id and slot index. onRefreshOK's SMALL_IMAGE
					// branch uses the index to pick image01, image02 or image03.
					Tag siTag = new Tag();
					siTag.adapterType = styleType;
					siTag.imageTagId = holder.blogId;
					siTag.index = i;
					siRequest.setTag(siTag);
					/** 添加 处理小图是gif或者视频显示*/
				    initSmallImageTypeView(ivTypes[i],curImage.getImageType());
				    
					ImageResult imageResult2 = TaskManager
							.startSmallImageTask(siRequest, this);

					if (imageResult2.isResultOK()
							&& imageResult2.getRetBitmap() != null) {
						ivs[i].setImageBitmap(imageResult2.getRetBitmap());
					} else {
						if (!isDay) {
							ivs[i].setImageBitmap(DefaulNightImageUtil
									.getDefaultNightTimelineSmallImage());
						} else {
							ivs[i].setImageBitmap(DefaulImageUtil
									.getDefaultTimelineSmallImage());
						}
					}
					// Only filled slots become clickable. onClick maps the slot's view id to an
					// image index through getPreviewClickIndex.
					ivs[i].setTag(holder);
					ivs[i].setOnClickListener(this);
				}
			}
			// With more than three pictures the badge shows the full count string. Five pictures
			// give three thumbnails and a badge reading "5".
			if (imageCount > 3) {
				if (!holder.tvImageNum.isShown()) {
					holder.tvImageNum.setVisibility(View.VISIBLE);
				}
				holder.tvImageNum.setText(s.getPicCount());
			} else {
				holder.tvImageNum.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.tvImageNum.setVisibility(View.INVISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
		}

		holder.position = position;
		holder.userIcon.setTag(holder);
		holder.tvName.setTag(holder);
		holder.userIcon.setOnClickListener(this);
		holder.tvName.setOnClickListener(this);
		holder.tvTranNum.setTag(holder);
		holder.tvCommNum.setTag(holder);
		holder.tvTranNum.setOnClickListener(this);
		holder.tvCommNum.setOnClickListener(this);

		if (!isDay) {
			holder.tvName.setTextColor(Color.parseColor("#254A73"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvFrom.setTextColor(Color.parseColor("#454545"));
			holder.tvText.setTextColor(Color.parseColor("#696969"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.night_btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.night_btn_timeline_comms_bg);
			holder.ivLocation
					.setImageResource(R.drawable.night_default_location_icon);

		} else {
			holder.tvName.setTextColor(Color.parseColor("#3366cc"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvFrom.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvText.setTextColor(Color.parseColor("#101010"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.btn_timeline_comms_bg);
			holder.ivLocation
					.setImageResource(R.drawable.default_location_icon);
		}

		return convertView;
	}

	/**
	 * Puts the finished text into tvText, first appending a space and an inline vote icon when
	 * vote is true.
	 */
	private void addVoteFlag2Tail(TextView tvText, SpannableStringBuilder builder,boolean isDay, boolean vote) {
		if(vote){
			Drawable drawable = null;
			if(isDay){
				// The drawable comes from the application's resources, and the night variant is
				// chosen from the isDay argument, not the field.
				drawable = Application.getInstance().getResources().getDrawable(R.drawable.timeline_vote_flag);
			}else{
				drawable = Application.getInstance().getResources().getDrawable(R.drawable.night_timeline_vote_flag);
			}
				// ImageSpan draws a drawable only inside its bounds, so the bounds are set to the
				// drawable's intrinsic size first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// The placeholder text is fully covered by the span, so the icon replaces it on
			// screen; the characters stay in the text.
			SpannableString spannable = new SpannableString("[vote_flag]");
	        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	        spannable.setSpan(span, 0, "[vote_flag]".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        builder.append(" ");
	        builder.append(spannable);
		}
		// setText runs in both branches, so callers rely on this method to display the text even
		// when there is no vote.
		tvText.setText(builder);
	}


	/**
	 * 转发微博信息，包括文本和配图
	 * 
	 * @param position
	 * @param s
	 * @param convertView
	 * @param context
	 * @param ts
	 * @return
	 */
	private View setTraPreviewView(int position, Status s, View convertView,
			Context context, float ts) {
		// Preview row for a forwarding status: the forwarder's comment, the original text with
		// optional vote flag, up to three thumbnails of the original's pictures, and the counts.
		TimeLineViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeLineViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_timeline_tra_preview, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_user_icon);
			holder.userIconV = (ImageView) convertView.findViewById(R.id.iv_home_timeline_user_icon_v);
			holder.image01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_0);
			holder.image02 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_1);
			holder.image03 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_2);
			holder.imageType01 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_0);
			holder.imageType02 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_1);
			holder.imageType03 = (ImageView) convertView
					.findViewById(R.id.iv_home_multiple_pic_type_2);
			holder.tvImageNum = (TextView) convertView
					.findViewById(R.id.tv_home_multiple_pic_num_0);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_user_name);
			holder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_create_time);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_from);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_status_text);
			holder.tvDivider = (TextView) convertView
					.findViewById(R.id.iv_home_timeline_status_divider);
			holder.tvTraText = (TextView) convertView
					.findViewById(R.id.tv_home_timeline_origin_text);
			holder.tvTranNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_trans_num);
			holder.tvCommNum = (Button) convertView
					.findViewById(R.id.btn_home_timeline_comment_num);
			holder.ivLocation = (ImageView) convertView
					.findViewById(R.id.iv_home_timeline_location_icon);
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.lay_home_timeline_status_pic_small);
			convertView.setTag(holder);
		} else {
			holder = (TimeLineViewHolder) convertView.getTag();
		}

		holder.authId = s.getUser().getId();
		holder.blogId = s.getId();
		GetImageRequest request = new GetImageRequest();
		request.setUrl(s.getUser().getIcon());
		Tag tag = new Tag();
		tag.adapterType = styleType;
		tag.imageTagId = holder.authId;
		tag.index = 0;
		String vType = s.getUser().getvType();
		setUserIconV(holder, vType);
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			if(!isDay){
				holder.userIcon.setImageDrawable(ImageUtil.getBlackBitmap(imageResult.getRetBitmap()));
			}else{
				holder.userIcon.setImageBitmap(imageResult.getRetBitmap());
			}			
		} else {
			if(!isDay){
				holder.userIcon.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			}else{
				holder.userIcon.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}
		holder.tvName.setText(s.getUser().getNickName());
		holder.tvCreateTime.setText(StringUtil.getPublishTime(s.getCreatedTime()));
		holder.tvFrom.setText(String.format(mContext.getResources()
				.getString(R.string.way), s.getFrom()));
		if (s.getCdn() != null && s.getCdn().length() > 0) {
			holder.ivLocation.setVisibility(View.VISIBLE);
		} else {
			holder.ivLocation.setVisibility(View.GONE);
		}
		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String traText = s.getText();
		if (traText.length() > LIMIT_TRA_TEXT_LENGTH) {
			traText = traText.substring(0, LIMIT_TRA_TEXT_LENGTH) + "...";
		}
		holder.tvText.setText(TextUtil.processTimeLineText(mContext, null,
				traText, false));
		holder.tvText.setFocusable(false);
		holder.tvTraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ts);
		String srcText = s.getTrans_text();
		if (srcText.length() > LIMIT_SRC_TEXT_LENGTH) {
			srcText = srcText.substring(0, LIMIT_SRC_TEXT_LENGTH) + "...";
		}
		SpannableStringBuilder builder = TextUtil.processTimeLineText(
				mContext, s.getTrans_nick(), srcText, false);
		addVoteFlag2Tail(holder.tvTraText, builder,isDay,s.isVote());
		holder.tvTraText.setFocusable(false);
		holder.tvTranNum.setText("" + s.getTransmitNum());
		holder.tvCommNum.setText("" + s.getCommentNum());

		// The divider margin depends on whether thumbnails follow: 0 with pictures, 4 dp without.
		// It is set in both branches because rows are recycled.
		int imageCount = Integer.parseInt(s.getPicCount());
		if (imageCount != 0) {
			LinearLayout.LayoutParams lpDivider = (LinearLayout.LayoutParams) holder.tvDivider
					.getLayoutParams();
			lpDivider.topMargin = 0;
			holder.tvDivider.setLayoutParams(lpDivider);

			if (!holder.imageLayout.isShown()) {
				holder.imageLayout.setVisibility(View.VISIBLE);
			}
			ImageView[] ivs = { holder.image01, holder.image02, holder.image03 };
			ImageView[] ivTypes = { holder.imageType01, holder.imageType02,
					holder.imageType03 };
			// Same three-slot fill as the original preview row. Here visibility is restored after
			// the request is built, and the type badge is set before the request starts.
			for (int i = 0; i < 3; i++) {
				if (imageCount <= i) {
					dismissSmallImageView(ivs[i], ivTypes[i]);
				} else {
					Images curImage = s.getImagesList()[i];
					String siUrl = Constants.host("http://pp.mtc.sohu.com/deal_pic.jpg?url=")
							+ curImage.getMiddleImageUrl()
							+ "&size=120";
					// 获取网络图片
					GetImageRequest siRequest = new GetImageRequest();
					siRequest.setUrl(siUrl);
					Tag siTag = new Tag();
					siTag.adapterType = styleType;
					siTag.imageTagId = holder.blogId;
					siTag.index = i;
					siRequest.setTag(siTag);
					if (!ivs[i].isShown()) {
						ivs[i].setVisibility(View.VISIBLE);
					}
					/** 添加 处理小图是gif或者视频显示*/
				    initSmallImageTypeView(ivTypes[i],curImage.getImageType());
					ImageResult imageResult3 = TaskManager
							.startSmallImageTask(siRequest, this);

					if (imageResult3.isResultOK()
							&& imageResult3.getRetBitmap() != null) {
						ivs[i].setImageBitmap(imageResult3.getRetBitmap());
					} else {
						if (!isDay) {
							ivs[i].setImageBitmap(DefaulNightImageUtil
									.getDefaultNightTimelineSmallImage());
						} else {
							ivs[i].setImageBitmap(DefaulImageUtil
									.getDefaultTimelineSmallImage());
						}
					}
					ivs[i].setTag(holder);
					ivs[i].setOnClickListener(this);
				}
			}
			if (imageCount > 3) {
				if (!holder.tvImageNum.isShown()) {
					holder.tvImageNum.setVisibility(View.VISIBLE);
				}
				holder.tvImageNum.setText(s.getPicCount());
			} else {
				holder.tvImageNum.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.tvImageNum.setVisibility(View.INVISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams lpDivider = (LinearLayout.LayoutParams) holder.tvDivider
					.getLayoutParams();
			lpDivider.topMargin = MobileUtil.dpToPx(4);
			holder.tvDivider.setLayoutParams(lpDivider);
		}
		holder.position = position;
		holder.userIcon.setTag(holder);
		holder.tvName.setTag(holder);
		holder.userIcon.setOnClickListener(this);
		holder.tvName.setOnClickListener(this);
		holder.tvTranNum.setTag(holder);
		holder.tvCommNum.setTag(holder);
		holder.tvTranNum.setOnClickListener(this);
		holder.tvCommNum.setOnClickListener(this);

		if (!isDay) {
			holder.tvName.setTextColor(Color.parseColor("#254A73"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvFrom.setTextColor(Color.parseColor("#454545"));
			holder.tvText.setTextColor(Color.parseColor("#696969"));
			holder.tvDivider.setBackgroundColor(Color.parseColor("#363636"));
			holder.tvTraText.setTextColor(Color.parseColor("#515151"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.night_btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.night_btn_timeline_comms_bg);
			holder.ivLocation
					.setImageResource(R.drawable.night_default_location_icon);
		} else {
			holder.tvName.setTextColor(Color.parseColor("#3366cc"));
			holder.tvCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvFrom.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvText.setTextColor(Color.parseColor("#101010"));
			holder.tvDivider.setBackgroundColor(Color.parseColor("#CECECE"));
			holder.tvTraText.setTextColor(Color.parseColor("#6f6f6f"));
			holder.tvTranNum
					.setBackgroundResource(R.drawable.btn_timeline_trans_bg);
			holder.tvCommNum
					.setBackgroundResource(R.drawable.btn_timeline_comms_bg);
			holder.ivLocation
					.setImageResource(R.drawable.default_location_icon);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The starting value VIEW_TYPE_HEAD is replaced in every case. In the two list modes the
		// type depends only on whether the status is a forward.
		int vtype = VIEW_TYPE_HEAD;

		switch (styleType) {
		case Constants.TIMELINE_MODE_PREVIEW: // 小图模式
			if(datas.get(position).isTransfer()){
				vtype = VIEW_TYPE_TRA_PREVIEW;
			}else{
				vtype = VIEW_TYPE_SRC_PREVIEW;
			}
			break;
		case Constants.TIMELINE_MODE_WORD: // 无图模式
			if(datas.get(position).isTransfer()){
				vtype = VIEW_TYPE_TRA_WORD;
			}else{
				vtype = VIEW_TYPE_SRC_WORD;
			}
			break;
		case Constants.TIMELINE_MODE_LARGEIMAGES: // 大图模式
			// Large mode takes the type stored in the index entry, so the index builder must use
			// the VIEW_TYPE ids declared above.
			vtype = indexList.get(position).getViewType();
			break;
		default:
			vtype = VIEW_TYPE_SRC_PREVIEW;
			break;
		}

		return vtype;
	}

	@Override
	public int getViewTypeCount() {
		// Returns the fixed total, even though any one mode uses only a subset of the types.
		return VIEW_SUM_COUNT;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Every row, including large-mode head and foot rows, reports itself as enabled and
		// clickable at list level.
		return true;
	}

	/**
	 * 处理小图是gif或者视频，需要设置miniTag
	 * 
	 * @param imageViewTag
	 * @param type
	 */
	private void initSmallImageTypeView(ImageView imageViewTag, int type) {
		// Sets the small badge over a thumbnail: GIFs get a bottom-left tag, videos a centered
		// tag, static images hide it. Any other type value leaves the badge as the recycled row
		// had it.
		switch (type) {
		case Images.TYPE_GIF: // gif
			// The badge must sit in a FrameLayout for gravity to apply. When it has no layout
			// params yet, only the image and visibility are set.
			FrameLayout.LayoutParams lpGif = (FrameLayout.LayoutParams) imageViewTag.getLayoutParams();
			if (lpGif != null) {
				lpGif.gravity = Gravity.BOTTOM | Gravity.LEFT;
				imageViewTag.setLayoutParams(lpGif);
			}
			imageViewTag.setVisibility(View.VISIBLE);
			if (!isDay) {
				imageViewTag.setImageBitmap(DefaulNightImageUtil
						.getGifNightSmallTag());
			} else {
				imageViewTag.setImageBitmap(DefaulImageUtil.getGifSmallTag());
			}
			break;
		case Images.TYPE_IMAGE:
			// 静态图片不显示标签图
			imageViewTag.setVisibility(View.INVISIBLE);
			break;
		case Images.TYPE_VIDEO: // 视频
			FrameLayout.LayoutParams lpVideo = (FrameLayout.LayoutParams) imageViewTag.getLayoutParams();
			if (lpVideo != null) {
				lpVideo.gravity = Gravity.CENTER;
				imageViewTag.setLayoutParams(lpVideo);
			}
			imageViewTag.setVisibility(View.VISIBLE);
			if (!isDay) {
				imageViewTag.setImageBitmap(DefaulNightImageUtil
						.getVideoNightSmallTag());
			} else {
				imageViewTag.setImageBitmap(DefaulImageUtil.getVideoSmallTag());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏小图及其类型标签
	 * @param iv
	 * @param ivType
	 */
	private void dismissSmallImageView(ImageView iv, ImageView ivType) {
		// INVISIBLE rather than GONE keeps the empty slot's width, so the thumbnail strip keeps
		// its layout.
		iv.setVisibility(View.INVISIBLE);
		ivType.setVisibility(View.INVISIBLE);
	}

		
	@Override
	public void addDataList(Status status){
		// Inserts a single status at the front of datas and creates the list if needed. indexList
		// is not touched, so large-mode callers must update it themselves.
		if(datas==null){
			datas = new ArrayList<Status>();
		}
		datas.add(0, status);
	}
	
	@Override
	public void addDataList(int location ,List<Status> ss){
		if(ss!=null&&ss.size()>0){
			if(datas==null){
				datas = new ArrayList<Status>();
			}
			// Inserts the batch at location. ArrayList.addAll throws IndexOutOfBoundsException if
			// location is beyond the current size.
			datas.addAll(location, ss);
		}
	}
	
	@Override
	public void addDataList(List<Status> ss){
		if(ss!=null&&ss.size()>0){
			if(datas==null){
				datas = new ArrayList<Status>();
			}
			// Appends at the end; null or empty input is ignored and leaves a null datas
			// unchanged.
			datas.addAll(ss);
		}
	}
	
	public void addIndexList(List<TimeLineIndex> indexlistData){
		if(indexlistData!=null&&indexlistData.size()>0){
			if(indexList==null){
				indexList = new ArrayList<TimeLineIndex>();
			}
			// Appends new index entries at the end. Their listPos values must already point at the
			// statuses appended to datas.
			indexList.addAll(indexList.size(), indexlistData);
		}
	}
	
	@Override
	public void resetDataList(){
		// Clears statuses only. The index list is cleared by resetIndexList or
		// clearAdapterListData.
		if(datas!=null){
			datas.clear();
		}
	}
	
	public void resetIndexList(){
		if(indexList!=null){
			indexList.clear();
		}
	}
	
	/**
	 * 刷新已经获得的数据列表
	 * @param status
	 */
	@Override
	public void updateData(Status status){
		if(datas!=null){
			// Finds the matching entry with Status.equals and copies only the favorited flag onto
			// it; everything else in the stored status is kept.
			int index = datas.indexOf(status);
			if(index!=-1){
				datas.get(index).setFavorited(status.isFavorited());
			}
		}
	}

	/**
	 * 移除已经获得的数据列表
	 * @param status
	 */
	@Override
	public void removeData(Status status){
		// Removes by Status.equals. In large mode indexList keeps entries pointing at the old
		// positions.
		if(datas!=null && datas.contains(status)){
				datas.remove(status);
		}
	}
	
	/**
	 * 移除已经获得的数据列表
	 * @param id
	 */
	@Override
	public void removeDataById(String id){
		// Removes only the first status with this id and leaves indexList untouched;
		// removeStatusListByIdForTimeline handles both lists.
		if(datas !=null && datas.size()!=0 ){
			for(int i=0;i<datas.size();i++){
				if((datas.get(i).getId()).equals(id)){
				    datas.remove(i);
				    return;
				}
			}
		}
	}
	
	/**
	 * Result of a timeline delete: the datas index the status had, or -1 if not found, and how
	 * many index rows were dropped with it.
	 */
	public class DeleteIndex{
		    public int  statuesIndex;
			public  int delTimeLineIndexSum;
	}
	
	/**
	 * 删除已获得的statuesList
	 * @param id
	 */
	public DeleteIndex removeStatusListByIdForTimeline(String id){
		// Starts as not found (-1, 0). datas and indexList must both be non-null here, since
		// neither is checked.
		DeleteIndex delInof = new DeleteIndex();
		delInof.statuesIndex = -1;
		delInof.delTimeLineIndexSum = 0;
		int i=0;
		for(;i<datas.size();i++){
			if((datas.get(i).getId()).equals(id)){
			    datas.remove(i);
			    ArrayList<TimeLineIndex>  resList = new ArrayList<TimeLineIndex>();
			    for(int j=0;j<indexList.size();j++){
			    	   TimeLineIndex tli = indexList.get(j);
			    	   // Index rows whose listPos equals the removed datas index are dropped and
			    	   // counted; all others are kept in order.
			    	   if(tli.getListPos() !=i){
			    		   resList.add(tli);
			    	   }else{
			    		   delInof.delTimeLineIndexSum ++;
			    	   }
			    }
			    // The kept rows still carry old listPos values past the gap, so they are
			    // renumbered before becoming the new index list.
			    indexList = reSortTimeLineIndex(resList);
			    delInof.statuesIndex = i;
			    return delInof;
			}
		}
        return delInof;
	}
	
	/**
	 * Renumbers listPos to consecutive values 0, 1, 2 in the order the groups appear, changing the
	 * value at each boundary between runs. After removing status 1, listPos values 0,0,2,2,3
	 * become 0,0,1,1,2. This works only when each status's entries are contiguous.
	 */
	private ArrayList<TimeLineIndex> reSortTimeLineIndex(ArrayList<TimeLineIndex> list){
		ArrayList<TimeLineIndex> sortList = new ArrayList<TimeLineIndex> ();
		int size = list.size();
		if(size>=1){
			// The first run always becomes 0. If status 0 was removed, 1,1,2 become 0,0,1.
			int n1 = list.get(0).getListPos();
			int pos = 0;
			TimeLineIndex item ;
			for(int i=0;i<size;i++){
				item = list.get(i);
				if(n1 != item.getListPos()){
					n1 = item.getListPos();
					pos++;
				}
				
				// The TimeLineIndex objects are changed in place, not copied.
				item.setListPos(pos);
				sortList.add(item);
			}
		}
	    return sortList;
	}
	
	/**
	 * 修改已获得数据中指定微博的收藏状态
	 * @param id
	 * @param isFav
	 */
	public int modifyFavById(String id, boolean isFav){
		// The scan and update run inside synchronized(this), which guards only against other code
		// that also locks on this adapter. Returns the datas index of the changed status, or -1.
		if(datas!=null){
			synchronized (this) {
				for(int i=0;i<datas.size();i++){
					Status s = datas.get(i);
					if (s.getId().equals(id)) {
						s.setFavorited(isFav);
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		// Callback for loaded bitmaps. Only currently visible children are checked; rows that are
		// off screen pick the bitmap up on their next getView through the request result.
		Tag retTag = (Tag) tag;
		int itemCount = mListView.getChildCount(); // 当前页面子项数目
		// Results from a request made under another mode are dropped, because rows of that mode
		// may no longer be on screen.
		if(retTag.adapterType == styleType){
			switch (imageType) {
			case ICON_IMAGE:
				// Avatars are matched by author id, so every visible row by the same author
				// receives the icon.
				for (int i = 0; i < itemCount; i++) {
					TimeLineViewHolder viewHolder = (TimeLineViewHolder) mListView
							.getChildAt(i).getTag();
					// Children whose tag is null, or whose holder has no author id, such as rows
					// that were never bound with a header, are skipped.
					if (viewHolder != null && viewHolder.authId != null && viewHolder.authId
							.equals(retTag.imageTagId)) {
						if(!isDay){
							viewHolder.userIcon.setImageDrawable(ImageUtil.getBlackBitmap(bitmap));
						}else{
							viewHolder.userIcon.setImageBitmap(bitmap);
						}	
					}
				}
				break;
			case SMALL_IMAGE:
				for (int i = 0; i < itemCount; i++) {
					TimeLineViewHolder viewHolder = (TimeLineViewHolder) mListView
							.getChildAt(i).getTag();
					if (viewHolder != null && (viewHolder.blogId).equals(retTag.imageTagId)) {
						// The Tag's index picks the thumbnail slot; index values outside 0 to 2
						// are ignored.
						switch (retTag.index) {
						case 0:
							viewHolder.image01.setImageBitmap(bitmap);
							break;
						case 1:
							viewHolder.image02.setImageBitmap(bitmap);
							break;
						case 2:
							viewHolder.image03.setImageBitmap(bitmap);
							break;						
						default:
							break;
						}
					}
				}
				break;
			case LARGE_IMAGE:
				for (int i = 0; i < itemCount; i++) {
					TimeLineViewHolder viewHolder = (TimeLineViewHolder) mListView
							.getChildAt(i).getTag();
					// Large images must match both the status id and the image index, because one
					// status has several image rows on screen at once.
					if (viewHolder != null && viewHolder.blogId!=null&&
							(viewHolder.blogId).equals(retTag.imageTagId)&&
							viewHolder.largeImageIndex == retTag.index) {
						// The holder's large type decides how to size the bitmap. The source and
						// forwarded flags and the layout-params kind match what the row builder
						// used.
						switch (viewHolder.largeImageType) {
						case LARGE_IMAGE_TYPE_SRC_IMAGE:
							showNetGrabImageInLargeMode(viewHolder.image01,
									bitmap, true, true);
							break;
						case LARGE_IMAGE_TYPE_SRC_GIF:
						case LARGE_IMAGE_TYPE_SRC_VIDEO:
							showNetGrabImageInLargeMode(viewHolder.image01,
									bitmap, true, false);
							break;
						case LARGE_IMAGE_TYPE_TRA_IMAGE:
							showNetGrabImageInLargeMode(viewHolder.image01,
									bitmap, false, true);
							break;
						case LARGE_IMAGE_TYPE_TRA_GIF:
						case LARGE_IMAGE_TYPE_TRA_VIDEO:
							showNetGrabImageInLargeMode(viewHolder.image01,
									bitmap, false, false);
							break;
						default:
							// Holders with another large type, or none, get the bitmap set
							// directly without resizing.
							viewHolder.image01.setImageBitmap(bitmap);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Failures are not handled, so the default bitmap placed by getView stays in the row.
	 */
	@Override
	public void onRefreshError(ImageType imageType, Object tag, int code) {
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener carries a TimeLineViewHolder in its tag.
		// holder.position is a list row, resolved through getItem, so large-mode rows map back to
		// their status.
		TimeLineViewHolder holder = (TimeLineViewHolder) v.getTag();
		Status s = (Status) getItem(holder.position);
		if (s != null) {
			int ctrlId = v.getId();
			switch (ctrlId) {
			case R.id.iv_home_multiple_pic_0:
			case R.id.iv_home_multiple_pic_1:
			case R.id.iv_home_multiple_pic_2:
				String blogId;
				// Large mode opens the viewer at the index stored for the tapped row. Preview mode
				// derives the index from which thumbnail slot was tapped. Text-only mode ignores
				// picture taps.
				if (styleType == Constants.TIMELINE_MODE_LARGEIMAGES) {
					Images[] imgs = s.getImagesList();
					if(s.isTransBlog()){
						// For forwarded statuses the viewer gets the original's id, since the
						// pictures belong to the original.
						blogId = s.getTrans_sid();
					}else{
						blogId = s.getId();
					}
					bigViewPicture(holder.largeImageIndex, imgs, blogId);
				} else if (styleType == Constants.TIMELINE_MODE_PREVIEW) {
					
					if(s.isTransBlog()){
						blogId = s.getTrans_sid();
					}else{
						blogId = s.getId();
					}
					smallViewPicture(s, ctrlId,blogId);
				}
				break;
			default:
				// Users who are not registered get the reminder dialog from MainActivity instead
				// of navigation. This cast chain requires mContext to be a NewHomeActivity whose
				// parent is a MainActivity.
				if(!Application.getInstance().isRegisted()){
					MainActivity ma = (MainActivity) ((NewHomeActivity)mContext).getParent();
					ma.showRemindDialog(true);
				}else {
					// Avatar and name taps open the author's profile, passing the user object as
					// the "user" extra.
					if (ctrlId == R.id.iv_home_timeline_user_icon
							|| ctrlId == R.id.tv_home_timeline_user_name) {
						// 跳转至别人的个人页面
						Intent intent = new Intent();
						intent.setClass(mContext, OtherProfileActivity.class);
						intent.putExtra("user", s.getUser());
						mContext.startActivity(intent);
					}
	
					if (ctrlId == R.id.btn_home_timeline_trans_num) {
						// 跳转至转发页面
						Intent intent = new Intent();
						intent.setClass(mContext, TransmitActivity.class);
						// The forward screen receives the status text as the attachment and the
						// status id under fixed extra keys.
						intent.putExtra("com.galnorel.twisohu.transmit.comment.attachment", s.getText());
						intent.putExtra("com.galnorel.twisohu.transmit.id", s.getId());
						mContext.startActivity(intent);
					}
	
					if (ctrlId == R.id.btn_home_timeline_comment_num) {
						// 跳转至评论列表页面
						Intent intent = new Intent();
						intent.setClass(mContext, CommentsListActivity.class);
						// The comment list receives the status as its toString() form, so that
						// screen depends on the format Status.toString produces.
						intent.putExtra("status", s.toString());
						mContext.startActivity(intent);
					}
				}
				break;
			}
		}
	}



	/**
	 * Opens the full image viewer starting at the tapped thumbnail. All of the status's images are
	 * passed, not just the first three shown.
	 */
	private void smallViewPicture(Status s, int ctrlId,String id) {
		Images[] imgs = s.getImagesList();
		// Slot views map to indexes 0 to 2; an unknown id falls back to 0.
		int clickIndex = getPreviewClickIndex(ctrlId);
		
		ArrayList<ImagesParcel> imglist = new ArrayList<ImagesParcel>();
		for(Images img:imgs){
			imglist.add(ImagesParcel.image2Parcel(img));
		}
		
		Intent i = new Intent();
		i.putParcelableArrayListExtra("com.galnorel.twisohu.detail_image_viewer", imglist);
		i.putExtra("com.galnorel.twisohu.detail_image_viewer_index", clickIndex);
		i.putExtra("com.galnorel.twisohu.detail_image_viewer.status.id", id);
		i.setClassName(mContext, DetailImageActivity.class.getName());
		mContext.startActivity(i);
	}
	
	private void bigViewPicture(int index, Images[] arrayImages,String id){
		// -1 or a null image array means there is nothing to show, so the viewer is not opened.
		if (index == -1 || arrayImages == null) {
			return ;
		}
		ArrayList<ImagesParcel> imglist = new ArrayList<ImagesParcel>();
		for(Images img:arrayImages){
			imglist.add(ImagesParcel.image2Parcel(img));
		}
		Intent i = new Intent();
		i.putParcelableArrayListExtra("com.galnorel.twisohu.detail_image_viewer", imglist);
		i.putExtra("com.galnorel.twisohu.detail_image_viewer_index", index);
		i.putExtra("com.galnorel.twisohu.detail_image_viewer.status.id", id);
		i.setClassName(mContext, DetailImageActivity.class.getName());
		mContext.startActivity(i);
	}


	/**
	 * One holder type serves all fourteen layouts; each builder fills only the views its layout
	 * has, and the other fields stay null.
	 */
	public class TimeLineViewHolder{
		public TextView tvDivider;
		public ImageView userIcon;
		public ImageView userIconV;
		public TextView tvName;
		public TextView tvCreateTime;
		public TextView tvFrom;
		public TextView tvText;
		public TextView tvTraText;
		public ImageView ivImage;
		public ImageView ivVideo;
		public ImageView ivLocation;
		public Button tvTranNum;
		public Button tvCommNum;
		public TextView tvImageNum;
		public ImageView image01, image02, image03;
		public ImageView imageType01, imageType02, imageType03;
		public LinearLayout imageLayout;
		public TextView layout_timeline_foot_divider;
		/**
		 * authId and blogId are the keys onRefreshOK matches against a Tag's imageTagId: authId
		 * for avatars, blogId for thumbnails and large images.
		 */
		public String authId = null;
		public String blogId = null;

		/**
		 * position is the list row the holder was last bound to, and largeImageIndex with
		 * largeImageType describe the image a large-mode row shows.
		 */
		public int position;
		public int largeImageIndex;
		public int largeImageType;
	}
	
	/**
	 * Attached to each image request and handed back in the callback, so a late bitmap can be
	 * matched to the right row, slot and mode.
	 */
	private class Tag {
		public String imageTagId;
		public int index;
		public int adapterType;
	}


	@Override
	public void updateSetting(SettingInfo setting) {
		// Text size and mode are checked separately, so one update can cause two refreshes.
		if(setting!=null){
			float currentTextSize = textSize;
			int currentStyle = styleType;
			float settingTextSize = setting.textSize;
			int settingStyle = setting.getViewMode();
			//修改字体大小
			if(currentTextSize != settingTextSize&&settingTextSize>=16.0F&&settingTextSize<=20.0F){
				textSize = settingTextSize;
				notifyDataSetChanged();
			}
			
			//处理显示模式
			if(currentStyle != settingStyle){
				// Only text-only and preview values are acted on. A stored large-mode value or any
				// other number leaves the mode unchanged.
				if(settingStyle == Constants.TIMELINE_MODE_WORD||settingStyle == Constants.TIMELINE_MODE_PREVIEW){
						if(settingStyle == Constants.TIMELINE_MODE_WORD){
							changViewMode(currentStyle,Constants.TIMELINE_MODE_WORD,isTimeLineList);
						}else{
							// Preview from settings becomes large mode on the timeline list when
							// ViewModelUtil reports large-image mode, matching the choice made in
							// initStyleType.
							if(isTimeLineList&&ViewModelUtil.isLargeImageMode()){
								//timeline并且小图模式,看大图模式							
								changViewMode(currentStyle,Constants.TIMELINE_MODE_LARGEIMAGES,isTimeLineList);
							}else{
								changViewMode(currentStyle,Constants.TIMELINE_MODE_PREVIEW,isTimeLineList);
							}
						}
				}
			}
		}
	}
	
	/**
	 * 切换模式
	 * @param changeStyle 
	 */
	public void switchImageModeForHomeActivity(int changeStyle){
		// Always calls changViewMode with the timeline layout of two header rows, whatever list
		// this adapter serves.
		int currentStyle = styleType;
		if(currentStyle != changeStyle){
			if(currentStyle ==Constants.TIMELINE_MODE_WORD){
				//纯文本模式无法变为大图模式
			}else{
				changViewMode(currentStyle,changeStyle,true);
			}
		}
	}
	
	/**
	 * 
	 * @param currentStyle
	 * @param changeStyle
	 * @param timelineList
	 */
	private void changViewMode(int currentStyle,int changeStyle,boolean timelineList){
		// Same-mode calls return at once, so neither divider, selection nor refresh changes.
		if(changeStyle == currentStyle){
			return;
		}
		
		// Header rows sit before the adapter's rows in the ListView. The count is subtracted to
		// get a content position and added back for setSelection.
		int headCount = 0;
		if(timelineList){
			headCount = 2;//多两个头元素
		}else {
			headCount = 1;//多一个头元素
		}
		if(timelineList){
			//首页切换需要做如下操作
			int curListPos = mListView.getFirstVisiblePosition()-headCount;//内容所处的位置
			// Example: first visible row 7 with 2 headers gives content position 5. A header still
			// on screen gives a negative value, clamped to 0.
			if(curListPos <0 ){
				curListPos = 0;
			}
			int smallImagePos = -1;
			int largeImagePos = -1;
			int changedPos = -1;
			// Both positions are worked out from the current mode. In a list mode the large
			// position is the first index row of the same status; in large mode the list position
			// is the owning status.
			switch (currentStyle) {
			case Constants.TIMELINE_MODE_PREVIEW:
			case Constants.TIMELINE_MODE_WORD:
				//小图,无图
				smallImagePos = curListPos;
				// Example: at status 5 with index rows for status 5 starting at 20, the large
				// position is 20, and after the switch the selection becomes 22.
				largeImagePos = getLargeModePosition(curListPos);
				break;
			case Constants.TIMELINE_MODE_LARGEIMAGES:
				//大图
				smallImagePos = getPrevModePosition(curListPos);
				largeImagePos = curListPos;
				break;
			default:
				break;
			}
			
			switch (changeStyle) {
			case Constants.TIMELINE_MODE_PREVIEW:
			case Constants.TIMELINE_MODE_WORD:
				//小图，无图
				changedPos = smallImagePos;
				SLog.i("BackToFirstItem","changedPos="+changedPos+", headCount="+headCount);
				mListView.setDividerHeight(1);
				break;
			case Constants.TIMELINE_MODE_LARGEIMAGES:
				//切换至大图
				changedPos = largeImagePos;
				mListView.setDividerHeight(0);
				break;
			default:
				break;
			}
			// The mode is changed and the list refreshed before the selection is set, so
			// setSelection works against the new row count.
			changeStyleAndRefresh(changeStyle);
			mListView.setSelection(changedPos+headCount);
		}else{
			// Outside the timeline only the first visible position is kept and restored; no
			// conversion between modes is done.
			int firstPos = mListView.getFirstVisiblePosition()-headCount;
			SLog.i("BackToFirstItem","firstPos="+firstPos+", headCount="+headCount);
			if(firstPos < 0 ){
				firstPos = 0;
			}
			changeStyleAndRefresh(changeStyle);
			mListView.setSelection(firstPos+headCount);
		}
	}

	/**
	 * 
	 * 根据非大图模式的位置查找大图的位置
	 * @param prevModePos
	 * @return
	 */
	private int getLargeModePosition(int prevModePos) {
		// Returns the first index row whose listPos equals the status position. It falls back to
		// 0, the top, when none matches.
		int result = 0;
		int size = indexList.size();
		for (int i = 0; i < size; i++) {
			if (indexList.get(i) != null && indexList.get(i).getListPos() == prevModePos) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 根据大图的位置，查找其他模式的位置
	 * @param largeModePos
	 * @return
	 */
	private int getPrevModePosition(int largeModePos){
		// Position 0 or an empty index gives status 0. Otherwise the position must lie inside
		// indexList.
		return (largeModePos == 0 || indexList == null || indexList.size() <= 0 ? 0
				: indexList.get(largeModePos).getListPos());
	}
	
	/**
	 * 切换这里主页面的显示状态并刷新
	 * @param styleType
	 */
	private void changeStyleAndRefresh(int styleType){
		// This parameter shadows the field, so the field is set through this.styleType.
		this.styleType = styleType;
		SLog.i("BackToFirstItem", "大小图更改，更改完成后刷新页面");
		notifyDataSetChanged();
	}
	
	/**
	 * Sizes a placeholder to the full container width while keeping its aspect ratio. A 100x60
	 * default in a 690 px original container gets 690 x 414.
	 */
	private void showDefaultImageInLargeMode(ImageView srcImageView,
			Bitmap bitmap, boolean srcBlog, boolean isImage) {
		int desImageViewWidth = 0;
		int desImageViewHeight = 0;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		int totalWidth = srcBlog ? LARGE_IMAGE_SRC_CONTAINER_WIDTH
				: LARGE_IMAGE_TRA_CONTAINER_WIDTH;

		desImageViewWidth = totalWidth;
		desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
		if (isImage) {
			// isImage picks LinearLayout params and false picks FrameLayout params; the cast must
			// match image01's real parent, or it throws ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) srcImageView
					.getLayoutParams();
			lp.width = desImageViewWidth;
			lp.height = desImageViewHeight;
			srcImageView.setLayoutParams(lp);
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srcImageView
					.getLayoutParams();
			lp.width = desImageViewWidth;
			lp.height = desImageViewHeight;
			srcImageView.setLayoutParams(lp);
		}
		// FIT_XY stretches the bitmap to exactly the computed box, which has the bitmap's own
		// aspect ratio.
		srcImageView.setScaleType(ScaleType.FIT_XY);
		srcImageView.setImageBitmap(bitmap);
	}

	/**
	 * Snaps a loaded bitmap's width to a few steps of the container width and scales the height to
	 * keep its aspect ratio. Very narrow images keep their natural size.
	 */
	private void showNetGrabImageInLargeMode(ImageView srcImageView, Bitmap bitmap,
			boolean srcBlog, boolean isImage) {
		int desImageViewWidth = 0;
		int desImageViewHeight = 0;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		int totalWidth;
		int point_1_16;
		int point_1_4;
		int point_1_2;
		int point_5_8;
		// srcBlog chooses between the original and forwarded container widths and their
		// thresholds.
		if (srcBlog) {
			totalWidth = LARGE_IMAGE_SRC_CONTAINER_WIDTH;
			point_1_16 = LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_16;
			point_1_4 = LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_4;
			point_1_2 = LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_1_2;
			point_5_8 = LARGE_IMAGE_SRC_CONTAINER_WIDTH_POINT_5_8;
		} else {
			totalWidth = LARGE_IMAGE_TRA_CONTAINER_WIDTH;
			point_1_16 = LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_16;
			point_1_4 = LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_4;
			point_1_2 = LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_1_2;
			point_5_8 = LARGE_IMAGE_TRA_CONTAINER_WIDTH_POINT_5_8;
		}

		// 区间不重合
		if (bmpWidth <= point_1_16) {
			// A bitmap at or below 1/16 of the container keeps its pixel size, height included.
			desImageViewWidth = bmpWidth;
			desImageViewHeight = bmpHeight;
		} else if (bmpWidth > point_1_16 && bmpWidth <= point_1_4) {
			// Heights use integer arithmetic and truncate. With SRC 690, a 200x150 bitmap is above
			// 172 and at most 345, so it becomes 345 wide and 345*150/200 = 258 high.
			desImageViewWidth = point_1_4;
			desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
		} else if (bmpWidth > point_1_4 && bmpWidth <= point_1_2) {
			desImageViewWidth = point_1_2;
			desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
		} else if (bmpWidth > point_1_2 && bmpWidth <= point_5_8) {
			desImageViewWidth = point_1_2;
			desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
		} else if (bmpWidth > point_5_8) {
			// Bitmaps wider than 5/8 of the container fill it; a 600x400 bitmap in a 690 container
			// becomes 690 x 460.
			desImageViewWidth = totalWidth;
			desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
		}
		if (isImage) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) srcImageView
					.getLayoutParams();
			lp.width = desImageViewWidth;
			lp.height = desImageViewHeight;
			srcImageView.setLayoutParams(lp);
		} else {
			if (desImageViewWidth < MIN_GIF_OR_VIDEO_WIDTH
					&& desImageViewWidth > 24f) {
				// GIF and video previews between 24 and 120 px wide are widened to 120. A 40x30
				// GIF kept at natural size becomes 120 wide and 120*30/40 = 90 high.
				desImageViewWidth = MIN_GIF_OR_VIDEO_WIDTH;
				desImageViewHeight = desImageViewWidth * bmpHeight / bmpWidth;
			}
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srcImageView
					.getLayoutParams();
			lp.width = desImageViewWidth;
			lp.height = desImageViewHeight;
			srcImageView.setLayoutParams(lp);
		}
		// The bitmap is then stretched into the computed box, which keeps its aspect ratio apart
		// from truncation.
		srcImageView.setScaleType(ScaleType.FIT_XY);
		srcImageView.setImageBitmap(bitmap);
	}

	/** 
	 * 根据BlogId更新转发或者评论数目
	 * @param blogId
	 */
	public void updateCommentsAndReplyNums(String blogId,int comms,int trans){
		// Counts are compared as strings because Status stores them that way; 5 comments becomes
		// "5".
		String szComms = "" + comms;
		String szTrans = "" + trans;
		if(datas!=null){
			for(Status s:datas){
				// Only the first status with this id is looked at. When both counts already match
				// nothing changes and no refresh happens.
				if(s.getId().equals(blogId)){
					if((s.getCommentNum()).equals(szComms) && 
							(s.getTransmitNum()).equals(szTrans)){
						 return;
					}else{
						s.setCommentNum(szComms);
						s.setTransmitNum(szTrans);
						notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Maps the three thumbnail view ids to slots 0 to 2; any other id gives 0.
	 */
	private int getPreviewClickIndex(int clickResId){
		int resIndex = 0;
		switch (clickResId) {
		case R.id.iv_home_multiple_pic_0:
			resIndex = 0;
			break;
		case R.id.iv_home_multiple_pic_1:
			resIndex = 1;
			break;
		case R.id.iv_home_multiple_pic_2:
			resIndex = 2;
			break;

		default:
			break;
		}
		
		return resIndex;
	}

	/**
	 * Both small and large modes count as image modes. Only TIMELINE_MODE_WORD, text only, does not.
	 */
	public boolean isImageMode(){
		boolean isImage = (styleType != Constants.TIMELINE_MODE_WORD)?true:false;
		return isImage;
	}
	
	
/**
 * 获取缓存数据
 * @param cacheNum
 * @return
 */
	public List<Status> getStatusList(int cacheNum){
		// Returns the first cacheNum statuses as a new list. It returns null when datas is null,
		// holds fewer than cacheNum entries, or cacheNum is 0 or less.
		List<Status> list =null;
		if (datas!=null&&datas.size()>=cacheNum) {
			SLog.d("cacheNum : "+cacheNum);
			if(cacheNum>0){
			list = new ArrayList<Status>();
			for(int i=0;i<cacheNum;i++){
				list.add(datas.get(i));
			}
			return list;
			}
		}
			return list;
	}
	
	
	/**
	 * 获取时间线的缓存数据
	 * @param statusNum
	 * @param indexNum
	 * @param cursorId
	 * @return
	 */
	public StatusList getTimeLineCacheData(int statusNum, int indexNum,	String cursorId) {
		// Copies at most statusNum statuses and indexNum index rows from the front of each list,
		// with the cursor id, into a new StatusList. Both lists must be non-null.
		StatusList data = new StatusList();
		List<Status> sList = new ArrayList<Status>();
		for(int i=0;i<statusNum&&i<datas.size();i++){
			sList.add(datas.get(i));
		}
		data.setStatusList(sList);
		List<TimeLineIndex> iList = new ArrayList<TimeLineIndex>();
		for(int i=0;i<indexNum&&i<indexList.size();i++){
			iList.add(indexList.get(i));
		}
		data.setIndexList(iList);
		data.setCursorId(cursorId);
		return data;
	}


	@Override
	public void clearAdapterListData() {
		// Empties both lists together, keeping statuses and large-mode rows in step. Callers still
		// call notifyDataSetChanged themselves.
		if(datas !=null){
			datas.clear();
		}
		if(indexList !=null){
			indexList.clear();
		}
	}
	
	
}
