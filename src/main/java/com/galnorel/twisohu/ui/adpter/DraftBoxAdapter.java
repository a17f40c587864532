/*
 * Lists saved drafts, one row each, showing a kind label, a target nickname line, an attachment
 * line, an image marker and the draft text. The draft's getWhichActivity value decides the label
 * and which lines are visible. The font size comes from SettingObservable when the adapter is
 * built and is later updated through updateSetting. The constructor registers the adapter as an
 * observer, and it stays registered until removeSettingObserver is called. Every bind reads the
 * theme to choose the night or day colors. The list methods do not refresh the view, so callers
 * must call notifyDataSetChanged.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Draft;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class DraftBoxAdapter extends BaseAdapter implements SettingObserver {
	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Created in the constructor. The list methods clear or fill it in place.
	 */
	private List<Draft> mDataList;
	/**
	 * Font size in sp, applied to the content, nickname and attachment lines.
	 */
	private float textSize;
	
	/**
	 * Order matters: the inflater and the empty list are set up first, then the size is read, and
	 * then the observer is registered.
	 */
	public DraftBoxAdapter(Context c, ListView lv) {
		this.context = c;
		layoutInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<Draft>();
		initTextSize();
		registerSettingObserver();
	}
	
	/**
	 * 注册设置监听
	 */
	private void registerSettingObserver(){
		SettingObservable.getInstance().registerObserver(this);
	}
	
	/**
	 * 移除设置监听
	 */
	public void removeSettingObserver(){
		SettingObservable.getInstance().removeObserver(this);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获取字体大小
	 */
	private void initTextSize(){
		// When the settings data is null, textSize stays at its default of 0 and is then forced to
		// 16 below.
		if(SettingObservable.getInstance().getData() != null){
			textSize = SettingObservable.getInstance().getData().textSize;
		}
		// Sizes at or below 16 and above 20 become 16. For example, 18 is kept, while 0 and 22
		// both become 16.
		if(textSize <= 16.0 || textSize > 20.0){
			textSize = 16.0f;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_draft_box_listitem, null);
			holder = new ViewHolder();
			holder.textview_type = (TextView)convertView.findViewById(R.id.textview_draft_box_listitem_type);
			holder.textview_nickname = (TextView)convertView.findViewById(R.id.textview_draft_box_listitem_nickname);
			holder.textview_attachment = (TextView)convertView.findViewById(R.id.textview_draft_box_listitem_attachment);
			holder.imageview_hasImage = (ImageView)convertView.findViewById(R.id.textview_draft_box_listitem_hasImage);
			holder.textview_content = (TextView)convertView.findViewById(R.id.textview_draft_box_listitem_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//初始化子项
		Draft mDraft = mDataList.get(position);
		// Holds the draft id for the row.
		holder.tag = mDraft.getId();
		String type = "";
		// whichActivity picks the draft kind (Constants.WRITE_ACTION_INDEX_*): AT talk-to, COMMENT
		// comment, COMMENTREPLY reply, FEEDBACK feedback, RECOMMEND recommend, TRANSMIT forward,
		// WRITING post. Any other value gives an empty label.
		if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_ATACTIVITY){
			type = "对Ta说：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY){
			type = "评论：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY){
			type = "回复：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_FEEDBACKACTIVITY){
			type = "意见反馈：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY){
			type = "推荐：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY){
			type = "转发：";
		}else if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY){
			type = "微博：";
		}
		holder.textview_type.setText(type);
		Queue<String> img = mDraft.getImgPaths();
		// A draft with at least one image path shows the image marker, and it shows "分享图片" in
		// place of empty text.
		if(img != null && img.size() > 0){
			if(!TextUtils.isEmpty(mDraft.getText())){
				TextUtil.formatStatusText(this.context,holder.textview_content, mDraft.getText(), false);
			}else{
				holder.textview_content.setText("分享图片");
			}
			holder.imageview_hasImage.setVisibility(View.VISIBLE);
		}else{
			if(!TextUtils.isEmpty(mDraft.getText())){
				TextUtil.formatStatusText(this.context,holder.textview_content, mDraft.getText(), false);
			}else{
				// Content is not reset in this branch for kinds other than
				// WRITE_ACTION_INDEX_TRANSMITACTIVITY, so a recycled row can show an earlier
				// draft's text.
				if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY){
					holder.textview_content.setText("转发原文");
				}
			}
			holder.imageview_hasImage.setVisibility(View.GONE);
		}
		// Set on every bind, so a size change from updateSetting shows after notifyDataSetChanged.
		holder.textview_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		String nickname = "@";
		// Kind WRITE_ACTION_INDEX_ATACTIVITY shows the target's nickname and every other kind shows
		// the reply user's name, but the line is visible only for kinds
		// WRITE_ACTION_INDEX_ATACTIVITY and WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY.
		if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_ATACTIVITY){
			nickname += mDraft.getNickName();
		}else{
			nickname += mDraft.getReplyuserName();
		}
		// The nickname text is formatted even when the line is hidden below.
		TextUtil.formatStatusText(this.context,holder.textview_nickname, nickname, false);
		holder.textview_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_ATACTIVITY || mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY){
			holder.textview_nickname.setVisibility(View.VISIBLE);
		}else{
			holder.textview_nickname.setVisibility(View.GONE);
		}
		// Non-empty attachment text is formatted. Otherwise a recommend draft shows "@" plus its
		// nickname, and any other draft's attachment line is cleared.
		if(!TextUtils.isEmpty(mDraft.getAttachment())){
			TextUtil.formatStatusText(this.context,holder.textview_attachment, mDraft.getAttachment(), false);
		}else{
			if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY){
				TextUtil.formatStatusText(this.context,holder.textview_attachment, "@"+mDraft.getNickName(), false);
			}else{
				holder.textview_attachment.setText("");
			}
		}
		holder.textview_attachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The attachment line is visible only for comment, recommend and forward drafts.
		if(mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY || mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY || mDraft.getWhichActivity() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY){
			holder.textview_attachment.setVisibility(View.VISIBLE);
		}else{
			holder.textview_attachment.setVisibility(View.GONE);
		}
		//根据主题设置颜色和背景图片
		if (!ThemeSettingsHelper.getThemeSettingsHelper(this.context).isDefaultTheme()) {
			holder.textview_type.setTextColor(Color.parseColor("#515151"));
			holder.textview_nickname.setTextColor(Color.parseColor("#515151"));
			holder.textview_attachment.setTextColor(Color.parseColor("#515151"));
			holder.imageview_hasImage.setImageResource(R.drawable.night_default_image_icon);
			holder.textview_content.setTextColor(Color.parseColor("#696969"));
		} else {
			holder.textview_type.setTextColor(Color.parseColor("#6f6f6f"));
			holder.textview_nickname.setTextColor(Color.parseColor("#6f6f6f"));
			holder.textview_attachment.setTextColor(Color.parseColor("#6f6f6f"));
			holder.imageview_hasImage.setImageResource(R.drawable.default_image_icon);
			holder.textview_content.setTextColor(Color.parseColor("#101010"));
		}
		return convertView;
	}
	
	class ViewHolder {
		int tag;//草稿id
		TextView textview_type;
		TextView textview_nickname;
		TextView textview_attachment;
		TextView textview_content;
		ImageView imageview_hasImage;
	}
	
	/**
	 * 重置数据集合
	 */
	public void resetDataList(){
		if(mDataList != null){
			mDataList.clear();
		}
	}
	
	/**
	 * Clears the list and copies the given elements in, so later changes to drafts do not change
	 * it. A null argument throws from addAll.
	 */
	public void setDataList(ArrayList<Draft> drafts){
		if(this.mDataList != null){
			this.mDataList.clear();
		}else{
			this.mDataList = new ArrayList<Draft>();
		}
		this.mDataList.addAll(drafts);
	}
	
	/**
	 * Appends in order, without removing duplicates.
	 */
	public void addDataList(List<Draft> drafts){
		if(this.mDataList == null){
			this.mDataList = new ArrayList<Draft>();
		}
		this.mDataList.addAll(drafts);
	}
	
	/**
	 * 从集合中删除该条草稿
	 * @param mDraft
	 */
	public void removeDataFromList(Draft mDraft){
		// Removes the first draft that is equal to mDraft.
		if(mDataList != null){
			mDataList.remove(mDraft);
		}
	}
	
	/**
	 * 清空集合数据
	 */
	public void clearData(){
		if(mDataList != null){
			mDataList.clear();
		}
	}
	/**
	 * Observer callback from SettingObservable.
	 */
	@Override
	public void updateSetting(SettingInfo info) {
		//更新字体大小设置
		if (info != null) {
			float textSizeTemp = info.textSize;
            // Only a changed size within 16 to 20 inclusive is applied and refreshes the list. For
            // example, 18 replaces 16 and redraws, while 22 is ignored and the old size stays.
            if(this.textSize != textSizeTemp){
            	if(textSizeTemp >= 16.0 && textSizeTemp <= 20.0){
            		this.textSize = textSizeTemp;
            		notifyDataSetChanged();
            	}
            }
		}
	}
	
}
