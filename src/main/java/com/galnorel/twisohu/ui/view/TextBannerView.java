/*
 * A text-only banner built on BannerView. It inflates text_banner_view, wires the close area to
 * the inherited close listener and the tip text to the tip listener. On each banner change it
 * shows the current tip's title before handing over to BannerView.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 通用广告Banner，单纯的文字
 */
public class TextBannerView extends BannerView{

    private TextView tvTips;
    private LinearLayout closeImg;
    private ImageView imgView;

    public TextBannerView(Context context) {
        super(context);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setTipListener() {
        // tvTips is assigned in loadViewFromXml, so this must run after that method.
        tvTips.setOnClickListener(tipListener);
    }

    @Override
    protected void loadViewFromXml() {
        themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);

        LayoutInflater.from(context).inflate(R.layout.text_banner_view, this, true);
        tvTips = (TextView) findViewById(R.id.tv_tip);
        closeImg = (LinearLayout) findViewById(R.id.ib_tip_close);
        layWhole = (LinearLayout) findViewById(R.id.lay_tip);
        imgView = (ImageView) findViewById(R.id.imageview_tip_close);
        closeImg.setOnClickListener(closeClickLsn);
    }

    @Override
    public void applyTheme() {
        themeSettingsHelper.setViewBackgroud(context, layWhole, R.drawable.home_tip_bg);
        themeSettingsHelper.setTextViewColor(context, tvTips, R.color.tip_text_color);
        themeSettingsHelper.setImageViewSrc(context, imgView, R.drawable.home_tip_close);
    }

    @Override
    protected void changeBanner() {
        // tipIndex selects the tipList entry whose title is shown; when noClose is set, the view
        // is forced visible before BannerView's own step.
        tvTips.setText(tipList.get(tipIndex.intValue()).getTitle());
        if (noClose) {
            setViewVisible(true);
        }
        super.changeBanner();
    }

}
