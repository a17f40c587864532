/*
 * Base adapter for user lists that keeps User rows in datas and builds each row in getView from
 * the subclass's inflate and loadSelfView. getView then fills the name, icon and fan count before
 * handing the row to doDiffirence. Icons are requested from TaskManager with this adapter as the
 * callback, and late bitmaps arrive in onRefreshOK, which matches them to visible rows by user id.
 * The constructor registers two broadcast receivers on the context, so unregisterReceiver must be
 * called when the list goes away. The shared holder field points at the row currently being bound,
 * which setFansNum and the subclass hooks write to.
 */
package com.galnorel.twisohu.ui.adpter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.receiver.ConcernBroadcastReceiver;
import com.galnorel.twisohu.ui.receiver.ShieldingOthersBroadcastReceiver;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户list的抽象类
 * 
 */
public abstract class AbstractUserListAdapter extends
		AbstractListAdapter<User> implements GetImageResponse {
	public static final String GET_ADD_FOLLOW_TAG = "getAddFollow";
	public static final String GET_CANCEL_FOLLOW_TAG = "getCancelFollow";

	/**
	 * Item view Holder
	 * 
	 */
	public class ViewHolder {
		/* 用户名，用户头像，用户粉丝数，用户关注关系 */
		TextView tvUserName;
		UserIconView userIcon;

		/**
		 * Set on every bind; onRefreshOK compares its id with the image request tag to find the
		 * row for a late icon.
		 */
		public User user;
		Button concernBtn;
		/**
		 * Not looked up in getView here, so loadSelfView must fill it; setFansNum writes to it for
		 * every row.
		 */
		TextView tvFansNum;
		ImageView ivConcernRelation;
	}

	protected Context mContext = null;
	protected ListView mListView = null;
	protected String tag = "";
	protected IntentFilter filter;
	protected BroadcastReceiver concernReceiver;
	/**
	 * Holder of the row last bound in getView, so it is only meaningful to setFansNum,
	 * loadSelfView and doDiffirence during that call.
	 */
	protected ViewHolder holder;
	protected ProgressDialog sendDialog;
	protected LayoutInflater layoutInflater;
	ShieldingOthersBroadcastReceiver shieldingOthersReceiver;

	ThemeSettingsHelper themeSettingsHelper;

	/**
	 * 构造一个用户列表adapter
	 * 
	 * @param context
	 * @param listView
	 * @param users
	 */
	public AbstractUserListAdapter(Context context, ListView listView,
			List<User> users) {
		super();
		// Keeps the given list reference, so later add, remove and clear calls act on the caller's
		// list.
		this.datas = users;
		this.mListView = listView;
		this.layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		// Receivers are registered as soon as the adapter exists, so each adapter must be paired
		// with a call to unregisterReceiver.
		registerReceiver();
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
	}

	/**
	 * 初始化用户列表数据
	 * 
	 * @param users
	 *            需要填充的用户列表
	 */
	public void setUsers(List<User> users) {
		// Replaces the list without notifyDataSetChanged; the caller must notify for the change to
		// show.
		this.datas = users;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addDataList(int position, List<User> users) {
		// Null or empty input is ignored, and datas is created lazily. Position must lie in
		// 0..size or addAll throws. No notify is sent here.
		if (users != null && users.size() > 0) {
			if (datas == null) {
				datas = new ArrayList<User>();
			}
			datas.addAll(position, users);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addDataList(List<User> users) {
		if (users != null && users.size() > 0) {
			if (datas == null) {
				datas = new ArrayList<User>();
			}
			datas.addAll(users);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addDataList(User user) {
		if (datas == null) {
			datas = new ArrayList<User>();
		}
		// Duplicates, judged by User.equals, are skipped; a new user goes to the top and the list
		// is refreshed right away.
		if (!datas.contains(user)) {
			datas.add(0, user);
			notifyDataSetChanged();
			
			// A profile list view is also told to run showNoData after the size changes.
			if(mListView instanceof AbstractProfileListView){
				((AbstractProfileListView)mListView).showNoData();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeData(User data) {
		// Does nothing unless the user is present; on removal it notifies and lets a profile list
		// run showNoData, as in addDataList.
		if (datas != null && datas.contains(data)) {
			datas.remove(data);
			notifyDataSetChanged();
			
			if(mListView instanceof AbstractProfileListView){
				((AbstractProfileListView)mListView).showNoData();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateData(User data) {
		// A user without an id cannot be matched, so the call is ignored.
		if (datas == null || data == null || data.getId() == null) {
			return;
		}
		
		int count = datas.size();
		for (int i = 0; i < count; i++) {
			User user = datas.get(i);
			// Every entry with the same id is updated in place, not just the first. No notify is
			// sent, so the rows show the change on their next bind.
			if (data.getId().equals(user.getId())) {
				user.update(data);
			}
		}
	}

	/**
	 * 填充各自的view，需上层重载
	 * 
	 * @return 返回填充后的view
	 */
	protected abstract View inflate();

	/**
	 * {@inheritDoc}
	 */
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getItem(int position) {
		// Null only when datas is null; a position outside the list still throws.
		return datas != null ? datas.get(position) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (datas == null) {
			return null;
		}

		User user = datas.get(position);
		// A new row is inflated only when the ListView has no recycled view; otherwise the holder
		// saved in its tag is reused.
		if (convertView == null) {
			convertView = inflate();

			holder = new ViewHolder();
			holder.userIcon = (UserIconView) convertView
					.findViewById(R.id.lay_profile_user_icon_contener);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_profile_user_name);

			// Lets the subclass find its own views and fill the rest of holder before the holder
			// is attached to the row.
			loadSelfView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Common fields first, then the subclass-specific ones, both writing through the shared
		// holder.
		setCommonAttrs(holder, user);
		doDiffirence(user);

		return convertView;
	}

	/**
	 * 子类的重载
	 * 
	 * @param view
	 */
	protected abstract void loadSelfView(View view);

	/**
	 * 子类的重载
	 * 
	 * @param user
	 */
	protected abstract void doDiffirence(User user);

	private void setCommonAttrs(ViewHolder holder, User user) {
		holder.user = user;
		holder.userIcon.setV(user.getvType());

		GetImageRequest request = new GetImageRequest();
		request.setTag(user.getId());
		request.setUrl(user.getIcon());
		// Tagged with the user id so onRefreshOK can find this row later. The immediate result
		// shows the bitmap if one is ready, otherwise a default icon until the callback arrives.
		ImageResult result = TaskManager.startIconImageTask(request, this);
		if (result.isResultOK() && result.getRetBitmap() != null) {
			holder.userIcon.setIconBitmap(result.getRetBitmap());
		} else {
			holder.userIcon.setIconBitmap(DefaulImageUtil
					.getDefaultTimelineUserIcon());
		}

		themeSettingsHelper.setTextViewColor(mContext, holder.tvUserName,
				R.color.userlist_name_text_color);
		
		holder.tvUserName.setText(user.getNickName());
		setFansNum(user);
	}

	/**
	 * 粉丝数/关注数
	 * 
	 * @param user
	 */
	protected void setFansNum(User user) {
		String fansNum = user.getFanCount();
		// A null or blank fan count is shown as zero, e.g. the fans label followed by "0".
		if (fansNum == null || "".equals(fansNum)) {
			fansNum = "0";
		}
		holder.tvFansNum.setText(new StringBuilder(Application.getInstance()
				.getString(R.string.string_fans)).append(fansNum).toString());
	}
	
	/**
	 * 清空列表数据
	 */
	public void resetDataList() {
		// Clears in place and does not notify; the caller must refresh the list.
		if (datas != null) {
			datas.clear();
		}
	}

	/**
	 * 取消dialog
	 */
	public void cancelDialog() {
		if (sendDialog != null) {
			sendDialog.cancel();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bmp) {
		SLog.d("Type=" + imageType);
		switch (imageType) {
		case ICON_IMAGE:
			// Only rows on screen are checked, since off-screen rows get their icon again when
			// they are rebound.
			int posIcon = mListView.getChildCount();
			for (int index = 0; index < posIcon; index++) {
				ViewHolder holder = (ViewHolder) mListView.getChildAt(index)
						.getTag();
				// The tag is the user id set in setCommonAttrs, hence the String cast; rows
				// without a holder are skipped.
				if (holder != null && ((String) tag).equals(holder.user.getId())) {
					holder.userIcon.setIconBitmap(bmp);
				}
			}
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
	}

	/**
	 * 广播接收用户关注类型
	 */
	protected void registerReceiver() {
		// The concern receiver gets this adapter so it can act on the list when its broadcast
		// arrives.
		concernReceiver = new ConcernBroadcastReceiver(this);
		filter = new IntentFilter("com.galnorel.twisohu.concern.action");
		mContext.registerReceiver(concernReceiver, filter);
		
		shieldingOthersReceiver = new ShieldingOthersBroadcastReceiver(
                this);
        // The filter field is reused, so afterwards it holds only the second action.
        filter = new IntentFilter("com.galnorel.twisohu.shileding.other.action");
        mContext.registerReceiver(shieldingOthersReceiver, filter);
	}

	/**
	 * 取消注册广播
	 */
	@Override
	public void unregisterReceiver() {
		// Unregisters both receivers registered in the constructor; the fields are not cleared
		// afterwards.
		if (concernReceiver != null) {
			mContext.unregisterReceiver(concernReceiver);
		}
		if (shieldingOthersReceiver != null) {
			mContext.unregisterReceiver(shieldingOthersReceiver);
		}
	}

	/**
	 * 关注按钮点击监听
	 * 
	 */
	View.OnClickListener concernBtnClickLsn;

	/**
	 * 清空数据列表
	 */
	@Override
	public void clearAdapterListData() {
		// Same as resetDataList, so no notify is sent.
		resetDataList();
	}

	@Override
    public int getBlogCount() {
        // Counts user rows, as there are no extra rows in this adapter.
        return getCount();
    }
}
