/*
 * Inflates a header with a title and a picture for one newspaper item, and fills them in when
 * refresh is called. The picture is requested as a resized image through the task manager. A
 * result that is available at once is shown directly. Otherwise a default large image is shown,
 * and onRefreshOK, reached through the response object passed with the request, swaps in the
 * delivered bitmap. applyTheme recolors only the title.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.NewsPaperItem;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class NewsPaperHeader extends LinearLayout implements
        GetImageResponse {
    Context mContext;

    private ImageView headerPic;
    private TextView title;

    public NewsPaperHeader(Context context, AttributeSet attroibutSet) {
        super(context, attroibutSet);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.news_paper_header,
                this, true);
        init();
    }

    public NewsPaperHeader(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.news_paper_header,
                this, true);
        init();
    }

    /**
     * Both views come from the inflated layout, so this must run after inflate in each
     * constructor.
     */
    private void init() {
        title = (TextView) findViewById(R.id.tv_news_paper_header_title);
        headerPic = (ImageView) findViewById(R.id.iv_news_paper_header);
    }

    public void refresh(NewsPaperItem newsPaperItem) {

        title.setText(newsPaperItem.getTitle());

        String pic = newsPaperItem.getPic();

        GetImageRequest imageRequest = new GetImageRequest();
        int height = MobileUtil.dpToPx(133.3f);
        // The request carries the item's picture address, a middle-size setting, a width of 480,
        // and a height of 133.3dp converted to pixels.
        StringBuilder url = new StringBuilder();
        url.append(Constants.host("http://pp.mtc.sohu.com/deal_pic.jpg?")).append("url=")
                .append(pic).append("&").append(Constants.DEAL_PIC_MIDDLE_SIZE)
                .append("&widthSize=480&").append("heightSize=")
                .append(height);
        imageRequest.setUrl(url.toString());

        ImageResult imageResult = TaskManager.startLargeImageTask(
                imageRequest, NewsPaperHeader.this);
        // A failed or bitmap-less immediate result falls back to the default image rather than
        // leaving the previous item's picture in place.
        if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
            imageResult.setRetBitmap(imageResult.getRetBitmap());
            headerPic.setImageBitmap(imageResult.getRetBitmap());
        } else {
            headerPic.setImageBitmap(DefaulImageUtil
                    .getDefaultTimelineLargeImage());
        }

    }

    public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
        themeSettingsHelper.setTextViewColor(mContext, title,
                R.color.news_paper_header_title);

    }

    @Override
    public void onRefreshOK(ImageType type, Object key, Bitmap bitmap) {
        headerPic.setImageBitmap(bitmap);
    }

    /**
     * An error leaves whatever image is currently set, which is the default image from refresh
     * unless a bitmap was already delivered.
     */
    @Override
    public void onRefreshError(ImageType type, Object key, int error) {

    }

}
