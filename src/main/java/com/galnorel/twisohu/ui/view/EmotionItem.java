/*
 * Shows one named emotion group as a grid. show sizes the grid to fit every mark without scrolling
 * and binds a GridAdapter. A tapped cell reports the mark's description to the listener set with
 * setOnEmotionSelected.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.EmotionGroup;
import com.galnorel.twisohu.model.pojo.EmotionMark;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.utils.MobileUtil;

public class EmotionItem extends LinearLayout {
    
    private Context context;
    
    public interface OnEmotionSelected{
        void onEmotionItemSelected(String emotionTag);
    }
    
    private GridView gridView;
    
    private TextView textView;
    
    private OnEmotionSelected listener;
    
    public EmotionItem(Context context){
        super(context);
        this.context = context;
        init(context);
    }
    
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_emotion_item,this,true);
        
        this.textView = (TextView)this.findViewById(R.id.emotion_item_title);
        this.gridView = (GridView)this.findViewById(R.id.emoGridView);
    }
    
    public void setOnEmotionSelected(OnEmotionSelected listener){
        this.listener = listener;
    }
    
    /**
     * Call again whenever the orientation changes: the column count and grid height both depend on
     * portraitMode.
     */
    public void show(boolean portraitMode, EmotionGroup eg){
        int total = eg.getMarks().length;
        
        int columnCount = portraitMode ? 5 : 10;
        
        // For example, 23 marks in portrait use 5 columns, so ceil(23 / 5) = 5 rows. The height is
        // then 5 × 57dp plus 10dp of padding.
        int rows = (int) Math.ceil((float) total / (float) columnCount);
        int height = MobileUtil.dpToPx(57) * rows + MobileUtil.dpToPx(10);
        
        ViewGroup.LayoutParams par = this.gridView.getLayoutParams();
        par.height = height;
        this.gridView.setLayoutParams(par);
        
        this.gridView.setNumColumns(columnCount);
        
        this.gridView.setAdapter(new GridAdapter(context, eg));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder is stored as the cell's tag in getView. Its desc is the emotion tag
                // bound to that position.
                GridAdapter.ViewHolder vh = (GridAdapter.ViewHolder)view.getTag();
                if(listener != null){
                    listener.onEmotionItemSelected(vh.desc);
                }
            }
        });

        this.textView.setText(eg.getName());
    }
    
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        // 群组
        private EmotionGroup emotionGroup;

        public GridAdapter(Context context, EmotionGroup eg) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            emotionGroup = eg;
        }

        public int getCount() {
            return emotionGroup.getMarks().length;
        }

        /**
         * The item is only its position. The mark data is read straight from the group in getView.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder when given one, inflating only for new cells.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.emotion_grid_item,
                        null);

                // 57dp is the row height show uses for its height calculation, so the grid fits
                // every row exactly.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        MobileUtil.dpToPx(57)));

                holder = new ViewHolder();

                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_emotion);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EmotionMark[] eml = emotionGroup.getMarks();
            String emoTag = eml[position].getDesc();
            // Reset on every bind, so a recycled cell reports the mark it shows now, not the one
            // it showed before.
            holder.desc = emoTag;
            holder.image.setImageBitmap(EmotionLoad.getInstance().getEmotionOrigin(emoTag));

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;

            public String desc;
        }
    }
}
