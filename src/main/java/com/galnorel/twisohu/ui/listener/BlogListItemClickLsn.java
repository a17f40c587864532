/*
 * Opens the detail screen for a tapped status in a timeline list. Unregistered users only get a
 * short toast. For registered users the tap must pass two gates: the list view's long-click flag
 * and ClickUtil's check on the view. The row's view holder then gives the position, and that
 * position fetches the Status from the adapter. The Status goes to FinalStatusActivity in string
 * form.
 */
package com.galnorel.twisohu.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.utils.ClickUtil;
import com.galnorel.twisohu.utils.SToast;

/**
 * 微博列表点击事件监听
 * 应该注意的是，为了防止列表在拖动后松手，那么将会把内容错行点击的现象，那么在点击的时候，增加了判断，判断你点击的
 * 列表是否在上一个手势动作当中
 * */
public class BlogListItemClickLsn implements AdapterView.OnItemClickListener {

    Context                       context;
    AbstractProfileListView       listView;
    // 数据显示列表的Adapter
    AbstractListAdapter<Status> dataListAdapter;
    public BlogListItemClickLsn(Context context, AbstractProfileListView listView,
            AbstractListAdapter<Status> dataListAdapter){
        this.context = context;
        this.listView = listView;
        this.dataListAdapter = dataListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unregistered users get the need-login toast and nothing opens.
        if (!Application.getInstance().isRegisted()) {
            SToast.ToastShort(Application.getInstance().getString(R.string.string_need_login));
        } else {
        	// The tap is ignored while the list view reports long-click disabled. A null listView
        	// skips this check.
        	if(listView != null && !listView.isLongClickEnable()) return;
            // The row view's tag must be a TimeLineViewHolder. The holder's position, not the
            // position argument, selects the adapter item.
            TimelineListAdapter.TimeLineViewHolder holder = (TimelineListAdapter.TimeLineViewHolder) view.getTag();
            // ClickUtil decides from the view whether this tap counts. Per the class note, this
            // keeps a release after dragging from opening the wrong row.
            if(ClickUtil.isItemClickable(view)) {
        	Status status = (Status) dataListAdapter.getItem(holder.position);
            Intent intent = new Intent();
            
            intent.setClass(context, FinalStatusActivity.class);
            // The status travels as its toString form under the key "status". The long-click
            // listener's original-status option uses the same key and form.
            intent.putExtra("status", status.toString());
            
            if(context instanceof SelfProfileActivity) {
            	context.startActivity(intent);
            	} else {
            	context.startActivity(intent);
            	}
            }
        }
    }
}
