/*
 * Title bar for the account management screen, whose button toggles the attached
 * UserManagerListView between normal and edit mode. setListView must be called before the first
 * tap, because switchEdit drives the list's refresh, editUser and setEditing.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;

public class UserManagerTitleView extends TitleViewWithBtn {
    
    boolean editing = false;
    
    UserManagerListView listView;

    public UserManagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean isEditing() {
        return editing;
    }
    
    public UserManagerListView getListView() {
        return listView;
    }

    public void setListView(UserManagerListView listView) {
        this.listView = listView;
    }
    
    @Override
    protected void init() {
        // The parent's init runs first, before titleText and btn are used here.
        super.init();
        
        titleText.setText("账号管理");
        btn.setText("注销");
        btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchEdit();
            }
        });
    }
    
    /**
     * Leaving edit mode relabels the button, refreshes the list and clears the flag. Entering it
     * starts list editing and sets the flag. Both paths then pass the new flag to the adapter.
     */
    public void switchEdit() {
        if (editing) {
            btn.setText(Application.getInstance().getString(R.string.button_edit));
            listView.refresh();
            editing = false;
        } else {
            btn.setText(Application.getInstance().getString(R.string.button_done));
            if (listView != null) {
                listView.editUser();
            }
            editing = true;
        }        
        listView.setEditing(editing);
    }
}
