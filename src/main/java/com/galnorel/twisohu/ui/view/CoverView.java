/*
 * Shows a looping slideshow of image covers, each with its own title and text. Calling
 * setCoverList starts it: showImage advances the shared index, fills the text views and loads a
 * bitmap through a small cache keyed by a screen-sized image url. The first cover plays a scale
 * animation on one image view. Later covers cross-fade between two stacked image views. Each
 * incoming animation's end calls showImage again through animScaleListener, so the cycle keeps
 * running by itself.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.ImageCover;
import com.galnorel.twisohu.model.pojo.ImageCoverList;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.LRUCache;
import com.galnorel.twisohu.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class CoverView extends FrameLayout {
    
    private Context mContext;
    
    private ImageView iv_cover1_r;
    private ImageView iv_cover2_r;
    
    private ImageView iv_cover_button_r;
    
    private TextView tv_cover_title_r;
    private TextView tv_cover_content_r;
    
    /**
     * Index into the cover list of the cover being shown; it starts at -1 so that the first
     * advance in showImage lands on 0.
     */
    private int current = -1;
    
    private Animation animScale;
    /**
     * The fade-ins are separate instances per view: animFadeIn always runs on iv_cover2_r and
     * animFadeIn2 on iv_cover1_r, and the fade-outs are split the same way.
     */
    private Animation animFadeIn;
    private Animation animFadeIn2;
    private Animation animFadeOut;
    private Animation animFadeOut2;
    
    private List<ImageCover> coverLists = new ArrayList<ImageCover>();
    
    /**
     * Decoded bitmaps keyed by the processed url, built with the argument 5, so that covers seen
     * recently skip decoding from file.
     */
    private LRUCache<String, Bitmap> imageCache = new LRUCache<String, Bitmap>(5);
    
    
    private boolean isFirst = true ; // 标记是否是第一次播放,如果是启动页面后的第一次播放,则用cover_scale,其它用fadeout,fadein

    private ImageCoverList coverList = null;
    
    /**
     * Attached to whichever animation brings in the new cover; its end triggers the next
     * showImage, which is what keeps the slideshow going.
     */
    Animation.AnimationListener animScaleListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            showImage();
        }
    };

    public CoverView(Context context) {
        super(context);
        initView(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }
    
    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Starts the cycle at once, so the list must already hold covers; showImage indexes into it
     * right away.
     */
    public void setCoverList(ImageCoverList list){
        this.coverList = list ;
        showImage();
    }
    
    public ImageCoverList getCoverDataList(){
        return this.coverList ;
    }

    /**
     * Valid only after showImage has run at least once; before that current is -1.
     */
    public ImageCover getCurrentImageCover(){
        return this.coverList.getList().get(current);
    }
    
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_setting_cover_view,
                this);
        
        this.iv_cover1_r = (ImageView)findViewById(R.id.iv_cover_1_r);
        this.iv_cover2_r = (ImageView)findViewById(R.id.iv_cover_2_r);
        
        this.iv_cover_button_r = (ImageView)findViewById(R.id.iv_cover_button_r);
        
        this.tv_cover_title_r = (TextView)findViewById(R.id.tv_cover_title_r);
        this.tv_cover_content_r = (TextView)findViewById(R.id.tv_cover_content_r);
        
        this.animScale = AnimationUtils.loadAnimation(mContext, R.anim.cover_scale);
        
        this.animFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.cover_fade_in);
        this.animFadeIn2 = AnimationUtils.loadAnimation(mContext, R.anim.cover_fade_in);
        this.animFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.cover_fade_out);
        this.animFadeOut2 = AnimationUtils.loadAnimation(mContext, R.anim.cover_fade_out);
        
        this.iv_cover1_r.setVisibility(View.VISIBLE);
    }

    /**
     * Moves to the next cover and animates it in. The index wraps to the start: with 3 covers,
     * current 2 goes to 0 and -1 goes to 1's predecessor 0, otherwise it adds one. With an empty
     * list the size check still sets 0 and get(0) throws.
     */
    private void showImage(){
       
        if(current >= this.coverList.getList().size()-1){
            current = 0;
        }else{
            current += 1;
        }
        ImageCover imageCover = this.coverList.getList().get(current);
        
        this.tv_cover_title_r.setText(imageCover.getTitle());
        this.tv_cover_content_r.setText(imageCover.getContent());
        
        int height = MobileUtil.getScreenHeightIntPx() ;
        int width = MobileUtil.getScreenWidthIntPx() ;
        // The url carries the screen size and is also the cache key, so the same picture at
        // another size is cached apart.
        final String url = ImageUtil.getDealImageUrl(imageCover.getPicUrl(), width, height);

        if(this.isFirst) {
            Bitmap bmp = getImage(url);
            this.iv_cover1_r.setImageBitmap(bmp);
            this.iv_cover1_r.startAnimation(this.animScale);
            this.iv_cover1_r.setVisibility(View.VISIBLE);
            // Set after startAnimation; this is fine because the listener is only needed when the
            // scale animation ends.
            this.animScale.setAnimationListener(animScaleListener);
            this.iv_cover2_r.setVisibility(View.VISIBLE);

            this.isFirst = false;
        } else {
            // Clears every listener first so that only the one attached below drives the next
            // step; a stale listener would start a second, overlapping chain.
            this.animScale.setAnimationListener(null);
            this.animFadeIn.setAnimationListener(null);
            this.animFadeIn2.setAnimationListener(null);
            
            // Whichever view is showing fades out and goes GONE, while the hidden one gets the new
            // bitmap and fades in, so the two views take turns.
            if(this.iv_cover1_r.isShown()) {
                this.iv_cover1_r.startAnimation(this.animFadeOut);
                this.iv_cover1_r.setVisibility(View.GONE);
                
                this.iv_cover2_r.setImageBitmap(getImage(url));
                this.iv_cover2_r.startAnimation(this.animFadeIn);
                this.iv_cover2_r.setVisibility(View.VISIBLE);
                this.animFadeIn.setAnimationListener(animScaleListener);
                
            } else {
                this.iv_cover2_r.startAnimation(this.animFadeOut2);
                this.iv_cover2_r.setVisibility(View.GONE);
                
                this.iv_cover1_r.setImageBitmap(getImage(url));
                this.iv_cover1_r.startAnimation(this.animFadeIn2);
                this.iv_cover1_r.setVisibility(View.VISIBLE);
                this.animFadeIn2.setAnimationListener(animScaleListener);
            }
        }
        
    }
    
    /**
     * On a cache miss the file path is derived from the url and the decoded result is stored under
     * that url, whatever it is.
     */
    private Bitmap getImage(String url) {
        Bitmap bm = this.imageCache.get(url);
        if(bm == null) {
            String filePath = ImageCacheNameUtil.getLargeImageFileName(url);
            bm = ImageUtil.FromFileToBitmap(filePath);
            
            this.imageCache.put(url, bm);
        }
        return bm;
    }
    
}
