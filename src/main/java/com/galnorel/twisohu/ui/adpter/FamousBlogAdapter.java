/*
 * Shows a list of RecommendGroup names, one TextView per row, coloured for the day or night theme
 * read on every getView. The adapter owns its own list: setDataList replaces its contents and
 * addDataList appends, and neither calls notifyDataSetChanged, so the list is redrawn only once
 * that is called, while clearData empties and notifies in one step.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.RecommendGroup;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class FamousBlogAdapter extends BaseAdapter {

    private Context mContext = null;

    private LayoutInflater layoutInflater = null;

    private ArrayList<RecommendGroup> mDataList = null;
    
    private boolean isDay;

    /**
     * The list starts empty until setDataList or addDataList fills it.
     */
    public FamousBlogAdapter(Context context, ListView listview) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<RecommendGroup>();
    }

    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Ids are just positions, so they change meaning whenever the list is replaced or extended.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
        View retView = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            retView = layoutInflater.inflate(R.layout.layout_famous_blog_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.textview = (TextView) retView.findViewById(R.id.textview_famous_blog_listitem);
            retView.setTag(viewHolder);
        } else {
            retView = convertView;
            viewHolder = (ViewHolder) retView.getTag();
        }

        // The group id is kept on the holder next to the displayed name; since the holder travels
        // with the recycled view, both are overwritten for each position.
        viewHolder.tag = mDataList.get(position).getId();
        viewHolder.textview.setText(mDataList.get(position).getName());
        if(!isDay) {
        	viewHolder.textview.setTextColor(Color.parseColor("#696969"));
        } else {
        	viewHolder.textview.setTextColor(Color.parseColor("#101010"));
        }
        return retView;
    }

    /**
     * Unlike clearData, this empties the list without calling notifyDataSetChanged.
     */
    public void resetDataList() {
        if (mDataList != null)
            mDataList.clear();
    }

    class ViewHolder {
        String tag;
        TextView textview;
    }

    public void setDataList(ArrayList<RecommendGroup> list) {
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<RecommendGroup>();
        }
        // A null list makes addAll throw NullPointerException, after the old items have already
        // been cleared.
        mDataList.addAll(list);
    }

    public void addDataList(ArrayList<RecommendGroup> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<RecommendGroup>();
        }
        mDataList.addAll(list);
    }

    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
