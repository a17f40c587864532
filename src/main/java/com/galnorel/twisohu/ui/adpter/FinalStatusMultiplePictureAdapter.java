/*
 * Feeds a Gallery with one picture view per Images entry, loading each picture through TaskManager
 * with this adapter as the GetImageResponse callback. getView gives each holder a position-based
 * tag, sends that tag with the request, and shows a returned bitmap, a theme placeholder or a
 * failure image depending on the ImageResult. When a load finishes later, onRefreshOK or
 * onRefreshError walks the Gallery's current children and updates only the one whose holder tag
 * matches, so a result for a position no longer on screen changes nothing. A GIF or video badge is
 * overlaid according to the image type.
 */
package com.galnorel.twisohu.ui.adpter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class FinalStatusMultiplePictureAdapter extends BaseAdapter implements GetImageResponse {
    
    /**
     * The tag is the request key; it is rewritten on every bind so it names the position the view
     * currently shows.
     */
    class ViewHolder {
        
        ImageView picture;
        
        ImageView flag;
        
        String tag;
    }

    /**
     * The array is read directly and handed out through getData; getCount uses its length, so it
     * must not be null.
     */
    private Images data[];

    private Activity activity;

    private Gallery gallery;

    private final static String GET_STATUS_PICTURE_TAG = "getStatusPicture";

    public FinalStatusMultiplePictureAdapter(Activity activity, Gallery gallery, Images[] data) {
        this.activity = activity;
        this.gallery = gallery;
        this.data = data;
    }

    public int getCount() {
        return this.data.length;
    }

    /**
     * Returns the position itself rather than the Images entry, which is reachable through
     * getData.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public Images[] getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.final_status_picture, null);

            holder = new ViewHolder();

            holder.picture = (ImageView) convertView.findViewById(R.id.iv_final_status_picture);
            holder.flag = (ImageView) convertView.findViewById(R.id.iv_final_status_picture_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 3 gives the tag getStatusPicture3, which the callbacks later compare with each
        // visible holder's tag.
        holder.tag = GET_STATUS_PICTURE_TAG + position;

        Images images = data[position];

        // getScreenMinSide returns a string, parsed here to the int used in computing the URL's
        // valid_key.
        int width = Integer.valueOf(StringUtil.getScreenMinSide());

        // The URL joins the host from Constants.host, the middle-size parameter, the large image
        // URL and a key computed by StringUtil.getValidKey from the width and that same URL.
        String siUrl = Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?") + Constants.DEAL_PIC_MIDDLE_SIZE + "&url="
                + images.getLargeImageUrl() + "&valid_key=" + StringUtil.getValidKey(width, images.getLargeImageUrl());

        GetImageRequest request = new GetImageRequest();
        request.setUrl(siUrl);
        request.setTag(holder.tag);

        // A result that is OK but carries no bitmap gets a placeholder until onRefreshOK or
        // onRefreshError arrives for this tag; a result that is not OK gets the failure image at
        // once.
        ImageResult imageResult = TaskManager.startLargeImageTask(request, this);

        if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
            holder.picture.setImageBitmap(imageResult.getRetBitmap());
        } else if (imageResult.isResultOK()) {
            if(ThemeSettingsHelper.getThemeSettingsHelper(activity).isDefaultTheme())
                holder.picture.setImageBitmap(DefaulImageUtil.getDefaultFinalStatusImage());
            else
                holder.picture.setImageBitmap(DefaulNightImageUtil.getDefaultNightFinalStatusImageMulti());
        }
        else {
            // 图片下载失败，显示默认图片
            setFailPicMutil(holder);
        }

        // A badge is set or cleared for every type, so a recycled view drops a badge left from its
        // previous position.
        if (images != null) {

            // Images.TYPE_GIF: GIF, Images.TYPE_VIDEO: 视频
            if (images.getImageType() == Images.TYPE_GIF)
                holder.flag.setImageResource(R.drawable.default_final_status_gif);
            else if (images.getImageType() == Images.TYPE_VIDEO)
                holder.flag.setImageResource(R.drawable.default_image_large_tag_video);
            else
                holder.flag.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {

        // Only the Gallery's current children are checked, so a result whose tag matches no
        // visible holder is dropped; the tag argument must be a String or the cast throws
        // ClassCastException.
        int countIcon = gallery.getChildCount();

        for (int i = 0; i < countIcon; i++) {
            ViewHolder viewHolder = (ViewHolder) gallery.getChildAt(i).getTag();
            if (viewHolder != null) {
                String mTag = (String) tag;
                if (mTag.equals(viewHolder.tag.toString())) {
                    viewHolder.picture.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

        int countIcon = gallery.getChildCount();

        for (int i = 0; i < countIcon; i++) {

            ViewHolder viewHolder = (ViewHolder) gallery.getChildAt(i).getTag();

            if (viewHolder != null) {
                String mTag = (String) tag;
                if (mTag.equals(viewHolder.tag.toString())) {
                    setFailPicMutil(viewHolder);
                }
            }
        }
    }

    /**
     * Chooses the day or night failure bitmap from the current theme, so failures shown from
     * getView and from onRefreshError look the same.
     */
    private void setFailPicMutil(ViewHolder holder){
        if(ThemeSettingsHelper.getThemeSettingsHelper(activity).isDefaultTheme())
            holder.picture.setImageBitmap(DefaulImageUtil.getDefaultFailFinalMulti());
        else
            holder.picture.setImageBitmap(DefaulNightImageUtil.getDefaultNightFailFinalMulti());
    }
}
