/*
 * Inflates the picture row of a detail preview and hands its four child views to callers through
 * getters, leaving all loading and showing to them.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnorel.twisohu.R;

public class DetailSalePicLayout extends LinearLayout {
    private ImageView mCurrentpic = null ;
    private Sohu_ImageView1 mDetailPic = null;
    private ProgressBar progress = null;
    private ImageView gif_pic = null;
    
    public DetailSalePicLayout(Context context) {
        super(context);
        InitView(context);
    }

    public DetailSalePicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }
    
    public DetailSalePicLayout(Context context, AttributeSet attrs,int defstyle) {
        super(context, attrs);
        InitView(context);
    }
    
    /**
     * Inflating with this as root and attachToRoot true makes the row's views children of this
     * layout, so the findViewById calls below find them.
     */
    private void InitView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_preview_pic_row,
                this,true);
        mCurrentpic = (ImageView)findViewById(R.id.detail_preview_current_pic);
        mDetailPic = (Sohu_ImageView1) findViewById(R.id.detail_preview_pic);
        gif_pic = (ImageView) findViewById(R.id.detail_preview_default_gif_pic);
        progress = (ProgressBar) findViewById(R.id.detail_preview_progress_bar);
    }

    public Sohu_ImageView1 getDetialPicView(){
        return mDetailPic ;
    }
    
    public ImageView getDetialCurrentPicView(){
        return mCurrentpic ;
    }
    
    public ProgressBar getDetailProgressBar(){
        return progress ;
    }
    public ImageView getGif_pic(){
        return gif_pic;
    }
    /**
     * Only ever makes the gif view visible; passing false leaves its visibility as it was.
     */
    public void setShow_Gif_pic(boolean show_gif_pic){
        if(show_gif_pic){
            gif_pic.setVisibility(View.VISIBLE);
        }
    }
}
