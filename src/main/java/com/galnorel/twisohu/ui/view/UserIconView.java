/*
 * Shows a user's avatar with a small verification badge over it, picking day or night images from
 * the current theme. setV chooses the badge drawable from a type string, and setIconBitmap sets
 * the avatar or falls back to a default image. Both look up ThemeSettingsHelper on each call, so
 * they follow a theme change the next time they run.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 用户头像视图，带认证标识
 *
 */
public class UserIconView extends RelativeLayout {
    public ImageView getUserIcon() {
        return userIcon;
    }
    private ImageView userIcon;
    private ImageView userV;
    private Context mContext;
    
    public UserIconView(Context context) {
        this(context, null);
        
    }
    
    public UserIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public UserIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.user_icon_view, this, true);
        init();
    }
    
    private void init() {
        userIcon = (ImageView) findViewById(R.id.iv_home_timeline_user_icon);
        userV = (ImageView) findViewById(R.id.iv_home_timeline_user_icon_v);
    }
    
    /**
     * A null type leaves the badge exactly as it was. "pVer", "pVer3" and "pOrg" each get their
     * own day or night drawable, and any other string hides the badge. The badge is made visible
     * first, so a matching type always ends up shown.
     */
    public void setV(String type) {
        if (type != null) {
        	boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
    		if (isDay) {
    			userV.setVisibility(VISIBLE);
                if (type.equals("pVer")) {
                    userV.setBackgroundResource(R.drawable.default_user_icon_v);
                } else if (type.equals("pVer3")) {
                    userV.setBackgroundResource(R.drawable.blog_start_icon);
                } else if (type.equals("pOrg")) {
                    userV.setBackgroundResource(R.drawable.enterprise_authentication_icon);
                } else {
                    userV.setVisibility(GONE);
                }    			
			} else {
				userV.setVisibility(VISIBLE);
				 if (type.equals("pVer")) {
					 userV.setBackgroundResource(R.drawable.night_default_user_icon_v);
				 } else if (type.equals("pVer3")) {
					 userV.setBackgroundResource(R.drawable.night_blog_start_icon);
				 } else if (type.equals("pOrg")) {
                     userV.setBackgroundResource(R.drawable.night_enterprise_authentication_icon);
                 } else {
                     userV.setVisibility(GONE);
				 }
			}
        }
    }
    
    /**
     * In the night theme a supplied bitmap is passed through ImageUtil.getBlackBitmap. A null
     * bitmap is replaced by the default avatar for the active theme.
     */
    public void setIconBitmap(Bitmap bm) {
    	boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
    	if (bm != null) {
    		if (isDay) {
    			userIcon.setImageBitmap(bm);
			} else {
				 userIcon.setImageDrawable(ImageUtil.getBlackBitmap(bm));
			}
        } else {
        	if (isDay) {
        		userIcon.setImageBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());        		
			} else {
				userIcon.setImageBitmap(DefaulNightImageUtil.getDefaultNightTimelineUserIcon());
			}
        }
    }
    
    public void setIconSize(int width, int height) {
        // New RelativeLayout params carry only width and height, so any positioning rules the icon
        // had from user_icon_view are not kept.
        LayoutParams para = new LayoutParams(width, height);
        userIcon.setLayoutParams(para);
    }
}
