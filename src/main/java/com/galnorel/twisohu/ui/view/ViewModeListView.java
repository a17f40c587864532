/*
 * Shows four fixed view-mode rows, each with a title, a summary and a radio button. An inner
 * adapter backs the list with parallel resource-id arrays.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorel.twisohu.R;

public class ViewModeListView extends ListView {
    Context mContext = null;

    DataAdapter adapter;

    RadioButton radioButton;

    public ViewModeListView(Context context) {
        super(context, null);
        mContext = context;
        initUi();
    }

    public ViewModeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUi();
    }

    public ViewModeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUi();
    }

    void initUi() {
        adapter = new DataAdapter(mContext);
        setAdapter(adapter);
    }

    class DataAdapter extends BaseAdapter {
        /**
         * titleIds, summaryIds and checkValue are read with the same position, so all three must
         * stay the same length.
         */
        int[] titleIds = { R.string.classic_mode, R.string.text_mode,
                R.string.small_img_mode, R.string.big_img_mode };

        int[] summaryIds = { R.string.classic_mode_summary,
                R.string.text_mode_summary, R.string.small_img_mode_summary,
                R.string.big_img_mode_summary };

        /**
         * Only the first entry starts checked.
         */
        boolean[] checkValue = { true, false, false, false };

        private LayoutInflater mInflater;

        public DataAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from checkValue, giving 4 rows with the current arrays.
            return checkValue.length;
        }

        @Override
        public Object getItem(int position) {
            return checkValue[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            // Rows are inflated only when no recycled view is supplied; recycled views get every
            // field reset below.
            if (convertView == null) {
                ret = mInflater.inflate(R.layout.layout_setting_viewmode_listitem, null);
            } else {
                ret = convertView;
            }

            TextView title = (TextView) ret.findViewById(R.id.textview_setting_viewmode_listitem_title);
            title.setText(titleIds[position]);
            TextView summary = (TextView) ret.findViewById(R.id.textview_setting_viewmode_listitem_summary);
            summary.setText(summaryIds[position]);
            // The radio button shows the checked state stored for this row.
            RadioButton button = (RadioButton) ret.findViewById(R.id.radiobutton_setting_viewmode_listitem);
            button.setChecked(checkValue[position]);

            return ret;
        }

    }
}
