/*
 * Provides placeholder and overlay bitmaps for image views: user icons, thumbnails, large images,
 * channel and preview images, failure images, gif and video tags, and a home banner. Each getter
 * decodes its drawable through the application's Resources on first use and keeps the result in a
 * static field. Later calls return that same bitmap. A getter decodes again only when its field is
 * null or the cached bitmap has been recycled. The fields are independent, so one drawable used by
 * two getters is decoded twice.
 */
package com.galnorel.twisohu.utils;

import android.graphics.Bitmap;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;

public final class DefaulImageUtil {

    /**
     * Each field holds one decoded bitmap that every caller of its getter shares for the life of
     * the process; null until first use.
     */
    private static Bitmap defaultTimelineUserIcon = null;
    private static Bitmap defaultTimelineSmallImage = null;
    private static Bitmap defaultTimelineLargeImage = null;
    private static Bitmap defaultChannelImage = null;
    private static Bitmap defaultPreviewImage = null;
    private static Bitmap defaultFinalStatusImage = null;
    private static Bitmap defaultFailImage = null;
    private static Bitmap defaultFailFinalSingle = null;
    private static Bitmap defaultFailFinalMulti = null;
    private static Bitmap defaultProfileUserIcon = null;
    private static Bitmap defaultChangeUserIcon = null;
    private static Bitmap defaultGifSmallTag = null;
    private static Bitmap defaultVideoSmallTag = null;
    private static Bitmap defaultGifLargeTag = null;
    private static Bitmap defaultVideoLargeTag = null;
    private static Bitmap defaultAtViewUserIcon = null;
    private static Bitmap defaultHomeTipImage = null;

    //私聊列表 \ 公聊列表 \ @用户列表\传播列表=> 默认用户头像
    public static Bitmap getDefaultTimelineUserIcon() {
        
        // A recycled bitmap can no longer be drawn, so it is decoded again. Views that still hold
        // the old reference keep the recycled copy.
        if (defaultTimelineUserIcon == null || defaultTimelineUserIcon.isRecycled()) {
            // Decoding goes through Application.getInstance(), so the application object must
            // exist before the first call.
            defaultTimelineUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_profile_user_icon);
        }
        return defaultTimelineUserIcon;
    }
    //微博列表,微博缩略图默认图片
    public static Bitmap getDefaultTimelineSmallImage() {
        
        if (defaultTimelineSmallImage == null || defaultTimelineSmallImage.isRecycled()) {
            // Thumbnails use default_image, while the large-image getter below has its own
            // drawable and field.
            defaultTimelineSmallImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image);
        }
        return defaultTimelineSmallImage;
    }
    //微博列表点大图默认图片
    public static Bitmap getDefaultTimelineLargeImage() {
        if (defaultTimelineLargeImage == null || defaultTimelineLargeImage.isRecycled()) {
            defaultTimelineLargeImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_large_image);
        }
        return defaultTimelineLargeImage;
    }
    //频道默认图片
    public static Bitmap getDefaultChannelImage() {
        if (defaultChannelImage == null || defaultChannelImage.isRecycled()) {
            // Decoding happens on whichever thread first calls the getter, or first calls it after
            // a recycle.
            defaultChannelImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.square_channel_default);
        }
        return defaultChannelImage;
    }
    //预览默认图片
    public static Bitmap getDefaultPreviewImage() {
        if (defaultPreviewImage == null || defaultPreviewImage.isRecycled()) {
            // Preview placeholder, cached apart from the thumbnail and large-image placeholders.
            defaultPreviewImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_preview_image);
        }
        return defaultPreviewImage;
    }

    //发送微博大图时用的默认图片
    public static Bitmap getDefaultFinalStatusImage() {
        if (defaultFinalStatusImage == null || defaultFinalStatusImage.isRecycled()) {
            // Placeholder for the large image while posting, cached on its own.
            defaultFinalStatusImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_finalstatus_image);
        }
        return defaultFinalStatusImage;
    }
    //微博没网下载失败缩略图默认图片
    public static Bitmap getDefaultFailImage() {
        if (defaultFailImage == null || defaultFailImage.isRecycled()) {
            // The thumbnail shown when a download fails; sharing after a failure uses the single
            // and multi images further down.
            defaultFailImage = ImageUtil.FromResToBitmap(
                    Application.getInstance().getResources(),
                    R.drawable.preview_failed_img);
        }
        return defaultFailImage;
    }
    
    //个人主页用户头像
    public static Bitmap getDefaultProfileUserIcon() {
        
        if (defaultProfileUserIcon == null || defaultProfileUserIcon.isRecycled()) {
            // Decodes the same drawable as getDefaultTimelineUserIcon into a separate field, so
            // recycling one copy leaves the other usable.
            defaultProfileUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_profile_user_icon);
        }
        return defaultProfileUserIcon;
    }

    //更换头像
    public static Bitmap getDefaultChangeUserIcon() {
        if (defaultChangeUserIcon == null || defaultChangeUserIcon.isRecycled()) {
            // Avatar placeholder for the change-icon screen, from a drawable separate from the
            // other user icons.
            defaultChangeUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_change_user_icon);
        }
        return defaultChangeUserIcon;
    }
    //微博缩略图中gif标记
    public static Bitmap getGifSmallTag() {
        if (defaultGifSmallTag == null || defaultGifSmallTag.isRecycled()) {
            // The gif and video tags each come in small and large sizes, and every pair uses
            // distinct drawables and its own cache field.
            defaultGifSmallTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_tag_gif);
        }
        return defaultGifSmallTag;
    }
    //微博缩略图中视频标记
    public static Bitmap getVideoSmallTag() {
        if (defaultVideoSmallTag == null || defaultVideoSmallTag.isRecycled()) {
            defaultVideoSmallTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_tag_video);
        }
        return defaultVideoSmallTag;
    }

    //微博大图 gif 标记
    public static Bitmap getGifLargeTag() {
        if (defaultGifLargeTag == null || defaultGifLargeTag.isRecycled()) {
            defaultGifLargeTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_large_tag_gif);
        }
        return defaultGifLargeTag;
    }
    //微博大图 视频 标记
    public static Bitmap getVideoLargeTag() {
        if (defaultVideoLargeTag == null || defaultVideoLargeTag.isRecycled()) {
            // The large video tag is cached apart from the small one, so recycling either does not
            // affect the other.
            defaultVideoLargeTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_large_tag_video);
        }
        return defaultVideoLargeTag;
    }
    //微博没网下载失败分享时， 单张分享图片
    public static Bitmap getDefaultFailFinalSingle() {
        if (defaultFailFinalSingle == null || defaultFailFinalSingle.isRecycled()) {
            // Used when one picture is shared after a failed download.
            defaultFailFinalSingle = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.final_status_picture_fail_single);
        }
        return defaultFailFinalSingle;
    }
    //微博没网下载失败分享时， 多张分享图片
    public static Bitmap getDefaultFailFinalMulti() {
        if (defaultFailFinalMulti == null || defaultFailFinalMulti.isRecycled()) {
            // Used when several pictures are shared, in contrast to the single-picture image
            // above.
            defaultFailFinalMulti = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.final_status_picture_fail_multi);
        }
        return defaultFailFinalMulti;
    }

    
    //发布页系统通知，私聊公聊默认头像
    public static Bitmap getDefaultAtViewUserIcon() {
        if (defaultAtViewUserIcon == null || defaultAtViewUserIcon.isRecycled()) {
            // A third user-icon drawable, distinct from the one shared by the timeline and profile
            // getters.
            defaultAtViewUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_at_view_user_icon);
        }
        return defaultAtViewUserIcon;
    }
    //首页顶部图片 默认图
    public static Bitmap getDefaultHomeTip() {
        if (defaultHomeTipImage == null || defaultHomeTipImage.isRecycled()) {
            // The home banner placeholder follows the same null-or-recycled rule as every other
            // getter.
            defaultHomeTipImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.home_tip_banner_default);
        }
        return defaultHomeTipImage;
    }
}
