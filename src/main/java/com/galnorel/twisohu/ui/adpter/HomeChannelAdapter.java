/*
 * Binds HomeChannel rows to the home navigation ListView, using each item's category as the view
 * type to pick one of several layouts. Categories 4 to 6 first pass through a shared block that
 * inflates one common layout and highlights the row whose id matches the hosting NewHomeActivity's
 * tempChannel. The switch then finishes each row by type. A click on a title row toggles that
 * group's isOpen flag, asks the activity to update the matching section, and redraws the list on
 * the UI thread. MyAnimationListener moves the item at clickPosition to border once an animation
 * ends.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.EditGroupActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.utils.SLog;

import java.util.ArrayList;

/**
 * Class Describe :首页导航栏适配器
 * 
 */
public class HomeChannelAdapter extends ArrayAdapter<HomeChannel> {
	/**
	 * Cast to NewHomeActivity in getView to read tempChannel and to call its category update
	 * methods, so highlighting and section toggling need that activity as the Context.
	 */
	private Context mContext;
	
	/**
	 * MyAnimationListener moves nothing while this is -1; it only refreshes the list.
	 */
	private int clickPosition = -1; // 点击时所处列表的位置
	/**
	 * Target index for the move; MyAnimationListener adjusts it when the item came from above it.
	 */
	private int border = -1;   // 移动条目时的分界位置
	/**
	 * These values are the category stored on each HomeChannel and are returned directly as the
	 * view type, so they must stay within 0 to 6 to match getViewTypeCount.
	 */
	public static final int TYPE_ITEM_TITLE = 0;   //标题
    public static final int TYPE_ITEM_SORT = 1;     // "我的分组"栏
    public static final int TYPE_ITEM_CHANNEL = 2;  // "我的频道"栏
    public static final int TYPE_ITEM_NOLOGIN = 3;  // 未登录的条目     "登录微搜"栏

    public static final int TYPE_ITEM_MICRORECOMMAND = 4;  // "微搜推荐"栏
    public static final int TYPE_ITEM_MYHOME = 5;           // "我的首页"栏
    public static final int TYPE_ITEM_NEWS_PAPER = 6;   //  "今日微报"栏
	/**
	 * 构造
	 * @param context
	 * @param listView
	 */
	public HomeChannelAdapter(Context context, ListView listView) {
		// Starts with an empty list and no layout resource, because getView inflates its own
		// layouts; items arrive through ArrayAdapter's add, addAll or insert.
		super(context, 0, new ArrayList<HomeChannel>());
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null for title, sort, channel and no-login rows until their case fills it; for
		// types 4 to 6 the shared block below sets it before the switch, and the MYHOME and
		// NEWS_PAPER cases rely on that.
		ViewHolder holder = null;
		
		
		// Final copy so the title row's click listener can capture it; the listener reads the item
		// at this index at click time, not at bind time.
		final int position_f = position;
        int type = getItemViewType(position);
        // 先统一处理微搜推荐、我的首页、今日微报这几类条目，它们共用同一布局，
        // 显示的背景会随着当前选中的栏目改变，所以这里统一处理。
        if(type == TYPE_ITEM_MICRORECOMMAND || type == TYPE_ITEM_MYHOME
                 ||  type == TYPE_ITEM_NEWS_PAPER) {
        	if (convertView == null) {
     			holder = new ViewHolder();
     			// Inflated with a null parent, so the root's layout parameters are not taken from
     			// the list.
     			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_homechannel_adapter_micro, null);
     			holder.nameText = (TextView) convertView.findViewById(R.id.tv_homechannel_adapter_micro);
     			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_homechannel_adapter_micro);
     			holder.chooseItemImg = (ImageView) convertView.findViewById(R.id.iv_homechannel_adapter_micchoosen);
     			holder.microRefreshImg = (ImageView) convertView.findViewById(R.id.iv_homechannel_adapter_microref);
     			holder.bottomBorder = (LinearLayout)convertView.findViewById(R.id.ll_homechannel_adapter_micro_line);
     			convertView.setTag(holder);
     		} else {
     			holder = (ViewHolder) convertView.getTag();
     		}
        	 holder.channel = getItem(position);
        	 // The row whose id equals the activity's current tempChannel id gets the pressed
        	 // background and the check mark; every other row is reset, because a recycled view
        	 // keeps the state of the row it last showed.
        	 if (((NewHomeActivity) mContext).tempChannel.getId().equals(holder.channel.getId())) {
                 holder.contentLayout.setBackgroundResource(R.drawable.drawable_homechannel_listitem_press);
                 holder.chooseItemImg.setVisibility(View.VISIBLE);
     		} else {
     			holder.contentLayout.setBackgroundResource(R.drawable.homechannel_listitem_bg);
     			holder.chooseItemImg.setVisibility(View.GONE);
     		}
        }
       
        
        // TYPE_ITEM_MICRORECOMMAND has no case here; the shared block above is all of its binding.
        switch(type) {
        // 分组标题
        case TYPE_ITEM_TITLE: 
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_homechannel_adapter_title, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_homechannel_adapter_title);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.fl_homechannel_adapter_title);
                holder.groupEdit = (Button) convertView.findViewById(R.id.bt_homechannel_adapter_edit);
                holder.chooseItemImg = (ImageView)convertView.findViewById(R.id.iv_homechannel_adapter_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(getItem(position).getName());
            
            // The listener is replaced on every bind, so a recycled title view always acts on its
            // current position.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Logs every item's name before the toggle.
                    for (int i = 0; i < getCount(); i ++) {
                        SLog.d("TAG", getItem(i).getName());
                    }
                    
                    // An isOpen of 0 becomes 1 and the section update gets false; any other value
                    // becomes 0 and the update gets true. Only the ids home_my_sort and
                    // home_my_channel trigger an activity call.
                    int isOpen = getItem(position_f).getIsOpen();
                    if (isOpen == 0) {
                       getItem(position_f).setIsOpen(1);
                       if (getItem(position_f).getId().equals("home_my_sort")) {
                           ((NewHomeActivity) mContext).updateCategoryAdapterSort(false);
                           
                       } else if (getItem(position_f).getId().equals("home_my_channel")) {
                           ((NewHomeActivity) mContext).updateCategoryAdapterChannel(false);
                       }
                    } else if(0 != isOpen){
                        //展开
                        getItem(position_f).setIsOpen(0);
                        
                        if (getItem(position_f).getId().equals("home_my_sort")) {
                            
                            ((NewHomeActivity) mContext).updateCategoryAdapterSort(true);
                        } else if (getItem(position_f).getId().equals("home_my_channel")) {
                            ((NewHomeActivity) mContext).updateCategoryAdapterChannel(true);
                        }
                    }
                    // Posted through the application's UI-thread runner; the redraw makes the new
                    // isOpen value pick the other arrow drawable below.
                    Application.getInstance().runOnUIThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            
            // Visibility is set on every bind, since a recycled title view may still show the
            // button from another group.
            if(getItem(position).isShowEdit()) {
       		 	holder.groupEdit.setVisibility(View.VISIBLE);
       		 	// REQUEST_EDIT_GROUP is the request code the activity sees in onActivityResult when the edit
       		 	// screen returns.
       		 	holder.groupEdit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, EditGroupActivity.class);
						// startActivityForResult needs an Activity, so with any other Context the
						// click only logs an error and nothing opens.
						if (mContext instanceof NewHomeActivity) {
							((NewHomeActivity)mContext).startActivityForResult(intent, Constants.REQUEST_EDIT_GROUP);
						} else {
							SLog.e("mContext类型错误");
						}
						
					}
				});
       		 } else {
       		 	holder.groupEdit.setVisibility(View.GONE);
       		 }
            // The home_my_sort title shows its arrow and takes clicks only when isShowArrow finds
            // more than one group; every other title is always clickable.
            if (getItem(position).getId().equals("home_my_sort")) {
                if(isShowArrow()) {
                    holder.chooseItemImg.setVisibility(View.VISIBLE);
                    holder.contentLayout.setClickable(true);
                } else {
                    holder.chooseItemImg.setVisibility(View.GONE);
                    holder.contentLayout.setClickable(false);
                }
            } else {
                holder.chooseItemImg.setVisibility(View.VISIBLE);
                holder.contentLayout.setClickable(true);
            }
            
            
            // The arrow follows isOpen: 0 picks home_channel_discover, and any other value picks
            // home_channel_cover.
            if (getItem(position).getIsOpen() == 0) {
                holder.chooseItemImg.setImageResource(R.drawable.home_channel_discover);
            } else {
                holder.chooseItemImg.setImageResource(R.drawable.home_channel_cover);
            }
            
             break;
             
        // "我的分组"栏
        case TYPE_ITEM_SORT: 
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_homechannel_adapter_content, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_homechannel_adapter_content);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.ll_homechannel_adapter_content);
                holder.bottomBorder = (LinearLayout)convertView.findViewById(R.id.ll_homechannel_adapter_content_line);
                holder.chooseItemImg = (ImageView)convertView.findViewById(R.id.iv_homechannel_adapter_conchoosen);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.id = getItem(position).getId();
            holder.channel = getItem(position);
            holder.nameText.setText(holder.channel.getName());
            
               // The divider is hidden on the last row and on a row followed by a title, so no
               // line sits above a section header; with items [title, sort, sort, title], row 1
               // shows its line and row 2 hides it.
               if (position == getCount() - 1) {
	           		holder.bottomBorder.setVisibility(View.GONE);
	           }else {
	           		HomeChannel nextChannel = getItem(position + 1);
	           		if (nextChannel != null && nextChannel.getCategory() != TYPE_ITEM_TITLE) {
	           			holder.bottomBorder.setVisibility(View.VISIBLE);
	           		}else {
	           			holder.bottomBorder.setVisibility(View.GONE);
	           		}
	           }
               // Same highlight rule as the shared block for types 4 to 6.
               if (((NewHomeActivity) mContext).tempChannel.getId().equals(holder.channel.getId())) {
                  holder.contentLayout.setBackgroundResource(R.drawable.drawable_homechannel_listitem_press);
                  holder.chooseItemImg.setVisibility(View.VISIBLE);
          		} else {
          			holder.contentLayout.setBackgroundResource(R.drawable.homechannel_listitem_bg);
          			holder.chooseItemImg.setVisibility(View.GONE);
          		}
            break;
            
        case TYPE_ITEM_CHANNEL:
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_homechannel_adapter_content, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_homechannel_adapter_content);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.ll_homechannel_adapter_content);
                holder.bottomBorder = (LinearLayout)convertView.findViewById(R.id.ll_homechannel_adapter_content_line);
                holder.chooseItemImg = (ImageView)convertView.findViewById(R.id.iv_homechannel_adapter_conchoosen);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Stops any move animation left on a recycled view, so it does not keep playing on the
            // channel now bound to it.
            convertView.clearAnimation();
            holder.id = getItem(position).getId();
            holder.channel = getItem(position);
            holder.nameText.setText(holder.channel.getName());
            if (((NewHomeActivity) mContext).tempChannel.getId().equals(holder.channel.getId())) {
                
                holder.contentLayout.setBackgroundResource(R.drawable.drawable_homechannel_listitem_press);
                holder.chooseItemImg.setVisibility(View.VISIBLE);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.homechannel_listitem_bg);
                holder.chooseItemImg.setVisibility(View.GONE);
            }
            // 底部底线
            if (position == getCount() - 1) {
                holder.bottomBorder.setVisibility(View.GONE);
            } else {
                holder.bottomBorder.setVisibility(View.VISIBLE);
            }
            break;
            
        case TYPE_ITEM_NOLOGIN: 
            // Only the text view is looked up, and its text is not set here; the holder just
            // records the channel.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_homechannel_adapter_nologin, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_homechannel_adapter_nologin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.channel = this.getItem(position);
            break;
            
        case TYPE_ITEM_MYHOME:
        	// Relies on the shared block having already set holder and channel for this type.
        	holder.nameText.setText(holder.channel.getName());
        	holder.microRefreshImg.setVisibility(View.GONE);
        	
        	// With a registered user, only the home_group_all row hides its line; without one,
        	// every MYHOME row hides it.
        	if (Application.getInstance().isRegisted()) {
        		
                if (holder.channel.getId().equals("home_group_all")) {
                    holder.bottomBorder.setVisibility(View.GONE);
                 } else {
                    holder.bottomBorder.setVisibility(View.VISIBLE);
                 }
       		 } else {
       			 holder.bottomBorder.setVisibility(View.GONE);
       		 }
        	break;
        case TYPE_ITEM_NEWS_PAPER:
        	holder.nameText.setText(holder.channel.getName());
        	holder.microRefreshImg.setVisibility(View.GONE);
        	break;
        }
        
        return convertView;
    }
	
	/**
	 * 是否显示箭头（用户的分组是否超过一个决定了是否显示）
	 * @return
	 */
	private boolean isShowArrow() {
	    // True only when a user exists with a non-null InitObject holding more than one group; a
	    // null user, a missing InitObject, null groups or a single group all give false.
	    boolean isShow = false;
	    
	    User mUser =  UserObservable.getInstance().getData();
	    if (mUser == null) {
	        isShow = false;
	    } else {
	        InitObject initObject = mUser.getInitObject();
	        
            if (initObject != null && initObject.getGroups() != null) {
                if (initObject.getGroups().length > 1) {
                    isShow = true;
                }
            }
	    }
	    
	    return isShow;
	}
	
	/**
	 * Cached child views for one row plus the bound channel; each layout fills only the fields it
	 * has, and the rest stay null.
	 */
	public class ViewHolder {
	    
	    /**
	     * Read by the highlight checks to compare against the activity's tempChannel.
	     */
	    public HomeChannel channel;
	    
		public TextView nameText = null;
		public LinearLayout bottomBorder = null;
		public RelativeLayout contentLayout = null;
		public ImageView microRefreshImg = null;
		public ImageView chooseItemImg = null;
		public Button groupEdit = null;
        public String id;
		
		public ViewHolder() {
			
		}
		
	}
	
	/**
	 * Returning false makes ListView ask isEnabled for each row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
	    return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
	    // Title rows are not selectable as list items; their clicks come only from the listener on
	    // contentLayout.
	    return getItem(position).getCategory() !=  TYPE_ITEM_TITLE;
	}

	@Override
	public int getItemViewType(int position) {
	    // The category is used directly as the view type, so ListView hands a recycled view only
	    // to rows of the same category.
	    return getItem(position).getCategory();
	}

	@Override
	public int getViewTypeCount() {
	    // Covers categories 0 to 6; a category outside that range would fall outside ListView's
	    // per-type recycling.
	    return 7;
	}
	
	class MyAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the item came from above border, removing it shifts later items up by one, so
			// it goes in at border-1. For example, with clickPosition 2 and border 5, the remove
			// turns indices 3 to 5 into 2 to 4, and inserting at 4 places it just before the item
			// that was at 5. From below, no index up to border moves, so it goes in at border.
			if (clickPosition != -1) {
				HomeChannel temp = getItem(clickPosition);
				remove(temp);
				if(clickPosition < border) {
					insert(temp, border-1);
				} else {
					insert(temp, border);
				}
			}
			// Refreshes even when nothing moved, so the list redraws after any animation using
			// this listener.
			notifyDataSetChanged();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	}

}
