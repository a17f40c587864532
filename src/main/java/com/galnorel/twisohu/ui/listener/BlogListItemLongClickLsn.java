/*
 * Shows an options dialog for a long-pressed status in a timeline list. Transmit and comment are
 * always offered, and "original" is added only for a transmitted status. Either favourite or
 * cancel-favourite is offered, and delete appears only when a registered current user owns the
 * status. The chosen label is matched by string equality against the label fields to pick the
 * action. Transmit, comment, favourite and delete first pass through makeUGCResponse, which sends
 * unregistered users to login instead.
 */
package com.galnorel.twisohu.ui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.CommentActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.TransmitActivity;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.utils.ClickUtil;
import com.galnorel.twisohu.utils.DelStatusUtil;
import com.galnorel.twisohu.utils.FavouritUtil;
import com.galnorel.twisohu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogListItemLongClickLsn implements AdapterView.OnItemLongClickListener {
	
	/**
	 * Field initialisers run in textual order, so app must be set before the transmit, comment and
	 * originalStatus initialisers call getString on it.
	 */
	Application app = Application.getInstance() ;
	
    Context                       context;
    AbstractProfileListView       listView;
    // 数据显示列表的Adapter
    AbstractListAdapter<Status> dataListAdapter;
    // 微博状态对象
    Status                        status;
    // 收藏
    String concern = "收藏";
    /**
     * Every label doubles as a dispatch key in the dialog listener, so no two labels may have the
     * same text.
     */
    String delete = "删除";
    // 取消收藏
    String cancelConcern = "取消收藏";
    // 转播
    String transmit = app.getString(R.string.profile_popup_transmit);
    // 评论
    String comment = app.getString(R.string.profile_popup_comment);
    // 原文
    String originalStatus = app.getString(R.string.profile_popup_original_status);
    public BlogListItemLongClickLsn(Context context, AbstractProfileListView listView,
            AbstractListAdapter<Status> dataListAdapter){
        this.context = context;
        this.listView = listView;
        this.dataListAdapter = dataListAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Returning false leaves the long press unconsumed.
    	if(listView != null && !listView.isLongClickEnable()) return false;
        TimelineListAdapter.TimeLineViewHolder currentClickedView = (TimelineListAdapter.TimeLineViewHolder) view.getTag();
        if (currentClickedView != null) {
            // The status is kept in a field because the dialog listener reads it later, after this
            // method has returned.
            status = (Status) dataListAdapter.getItem(currentClickedView.position);
        }

        // No status or a rejected click means no dialog, and false is returned.
        if (status == null) return false;
        if(!ClickUtil.isItemClickable(view)) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.profile_popup_title);
        // 定义一组弹出框选项
        List<String> itemList = new ArrayList<String>() ;
        itemList.add(transmit) ;
        itemList.add(comment) ;
        // For example, a transmitted status that the user has not favourited gives four items:
        // transmit, comment, original, favourite.
        if(status.isTransBlog()) {
            itemList.add(originalStatus) ;
        }
        // An unregistered user always sees favourite, never cancel-favourite, whatever the
        // status's flag.
        if(Application.getInstance().isRegisted() && status.isFavorited()) {
            itemList.add(cancelConcern) ;
        } else {
            itemList.add(concern) ;
        }
        // The empty branch covers an unregistered user or no current-user data; both get no delete
        // item. Otherwise the owner's id is compared with equals. For example, a registered owner
        // viewing a favourited plain status gets transmit, comment, cancel-favourite, delete.
        if(!Application.getInstance().isRegisted() || UserObservable.getInstance().getData() == null) {
        } else if(status.getUser().getId().equals(UserObservable.getInstance().getData().getId())) {
            itemList.add(delete) ;
        }
 
        // The array is final so the anonymous listener can index it with which.
        final String[] items = StringUtil.list2Array(itemList); 
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry in items, in the order built above.
                String item = items[which];
                if (transmit.equals(item)) {
                    // A true result means LoginActivity was started, so the transmit screen is not
                    // opened.
                    if(!makeUGCResponse()) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galnorel.twisohu.transmit.id", status.getId());
                    intent.setClass(context, TransmitActivity.class);
                    intent.putExtra("com.galnorel.twisohu.transmit.comment.attachment", status.getText());
                    context.startActivity(intent);
                    }
                } else if (comment.equals(item)) { 
                    if(!makeUGCResponse()) {
                    Intent intent = new Intent();
                    intent.putExtra("com.galnorel.twisohu.comment.id", status.getId());
                    intent.setClass(context, CommentActivity.class);
                    intent.putExtra("com.galnorel.twisohu.transmit.comment.attachment", status.getText());
                    context.startActivity(intent);
                    }
                } else if (originalStatus.equals(item)) { 
                    // Opening the original needs no login check. transStatus2Status gives the
                    // embedded status, which is passed in the same string form the tap listener
                    // uses.
                    Intent intent = new Intent();
                    intent.putExtra("status", status.transStatus2Status().toString());
                    intent.setClass(context, FinalStatusActivity.class);
                    context.startActivity(intent);
                } else if(cancelConcern.equals(item)) {
                    if(!makeUGCResponse()) FavouritUtil.getInstance().delFavorite(context,status.getId());
                } else if (concern.equals(item)) {
                    if(!makeUGCResponse()) FavouritUtil.getInstance().addFavorite(context,status.getId());
                } else if(delete.equals(item)) {
                    if(!makeUGCResponse()) DelStatusUtil.getInstance().delStatus(context,status.getId());
                }
            }
        });
        // The cancel button's listener is empty, so tapping it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
        // Returning true marks the long press as handled once the dialog is shown.
        return true ;
    }
    
    /**
     * Returns true after starting LoginActivity when the user is not registered. The intent sets a
     * statistics flag and names MainActivity in from_extra. Callers skip their action on true.
     */
    private boolean makeUGCResponse() {
        boolean needReturn = false;
        if (!Application.getInstance().isRegisted()) {
            needReturn = true;
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("statistics", true);
            intent.putExtra("from_extra", MainActivity.class.getName());
            context.startActivity(intent);
        }
        return needReturn;
    }
}
