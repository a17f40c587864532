/*
 * Title bar for another user's profile. It puts the nickname in the main title and a fixed string
 * from the app resources in the second title. loadButton finds the home button, and applyTheme
 * then themes it together with the second title. applyTheme depends on loadButton having run
 * first.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class OtherProfileTitleView extends AbsProfileTitleView {

    TextView   title2;
    
    private HomeButton mHomeButton;

    public OtherProfileTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void init(){
        super.init();
        title2 = (TextView) findViewById(R.id.tv_other_profile_title_profile2);
    }
    
    @Override
    public void setTitle(String nickName) {
        // title comes from the superclass; title2 is set only when title exists, and its text does
        // not depend on nickName.
        if (title != null) {
            title.setText(nickName);
            title2.setText(Application.getInstance().
            		getString(R.string.other_profile_title_text));
        }
    }
    
    @Override
    public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
         super.applyTheme(themeSettingsHelper);
         // mHomeButton is set only by loadButton; if that has not run, this call fails on null.
         mHomeButton.applyTheme(themeSettingsHelper);
         themeSettingsHelper.setTextViewColor(mContext, 
         		title2, R.color.writing_title_text_color_white);
    }
    
    @Override
    protected void loadButton() {
    	mHomeButton = (HomeButton) findViewById(R.id.tb_profile_title_bar_photo);
    }
    
    /**
     * 载入自定义的View
     */
    @Override
    protected void inflate(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.other_profile_title_view, this, true);
    }
}
