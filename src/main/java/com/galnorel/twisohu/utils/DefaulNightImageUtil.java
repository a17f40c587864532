/*
 * Supplies the default night-mode bitmaps used for avatars, pictures, failure images and gif/video
 * tags. Each static getter lazily decodes one drawable through ImageUtil.FromResToBitmap with the
 * application's Resources and keeps it in its own static field, so later callers share that one
 * Bitmap. A getter decodes again whenever its field is still null or the cached Bitmap has been
 * recycled, so a recycled bitmap is never handed out from the cache. The getters are independent
 * of one another and can be called in any order.
 */
package com.galnorel.twisohu.utils;

import android.graphics.Bitmap;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;

/**
 * Final class with only static members, so it is used without subclassing or instances.
 */
public final class DefaulNightImageUtil {

    /**
     * Every field below starts null, is filled by its own getter on first use, and is treated like
     * null again once recycled.
     */
    private static Bitmap defaultNightTimelineUserIcon = null;// 夜间用户头像

    private static Bitmap defaultNightTimelineSmallImage = null;// 夜间的结果页里的小图

    private static Bitmap defaultNightTimelineLargeImage = null;// 夜间结果页的大图

    private static Bitmap defaultNightChannelImage = null;//夜间频道最新当中的图片

    private static Bitmap defaultNightPreviewImage = null;//夜间预览

    /**
     * Filled from default_finalstatus_image by getDefaultNightFinalStatusImage.
     */
    private static Bitmap defaultNightFinalStatusImage = null;

    private static Bitmap defaultNightFailImage = null;// 夜间读取图片失败的图片

    /**
     * Filled from night_final_status_picture_fail_single by getDefaultNightFailFinalSingle.
     */
    private static Bitmap defaultNightFailFinalSingle = null;

    /**
     * Filled from night_final_status_picture_fail_multi by getDefaultNightFailFinalMulti.
     */
    private static Bitmap defaultNightFailFinalMulti = null;

    /**
     * Filled from default_profile_user_icon by getDefaultNightProfileUserIcon.
     */
    private static Bitmap defaultNightProfileUserIcon = null;

    private static Bitmap defaultNightChangeUserIcon = null;// 夜间更改或者修改个人信息页面的用户头像

    private static Bitmap defaultNightGifSmallTag = null;// 夜间结果页表示gif图的标签

    private static Bitmap defaultNightVideoSmallTag = null;// 夜间结果页显示视频的标签

    private static Bitmap defaultNightGifLargeTag = null;// 夜间结果页表示Gif图的大标签

    private static Bitmap defaultNightVideoLargeTag = null;// 夜间结果页表示视频的大标签

    private static Bitmap defaultNightAtViewUserIcon = null;// 夜间的查看@我列表的头像

    private static Bitmap defaultNightFinalStatusImageMulti = null;//夜间详情页面的默认图

    public static Bitmap getDefaultNightTimelineUserIcon() {

        // isRecycled is checked as well as null because a recycled Bitmap can no longer be drawn;
        // in either case the drawable is decoded again and replaces the cached reference.
        if (defaultNightTimelineUserIcon == null || defaultNightTimelineUserIcon.isRecycled()) {

            defaultNightTimelineUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_default_user_icon);
        }
        // Returns the same cached object on every call until it is recycled, so all callers share
        // it.
        return defaultNightTimelineUserIcon;
    }

    // 获取NightDefaultSmallImage
    public static Bitmap getDefaultNightTimelineSmallImage() {

        if (defaultNightTimelineSmallImage == null || defaultNightTimelineSmallImage.isRecycled()) {

            // Uses the application-wide Resources from Application.getInstance(), so it works
            // without a caller's Context but needs the Application instance to exist.
            defaultNightTimelineSmallImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_default_image);
        }

        return defaultNightTimelineSmallImage;
    }

    public static Bitmap getDefaultNightTimelineLargeImage() {

        if (defaultNightTimelineLargeImage == null || defaultNightTimelineLargeImage.isRecycled()) {

            defaultNightTimelineLargeImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_default_large_image);
        }
        return defaultNightTimelineLargeImage;
    }

    public static Bitmap getDefaultNightChannelImage() {

        if (defaultNightChannelImage == null || defaultNightChannelImage.isRecycled()) {

            defaultNightChannelImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_square_channel_default);
        }
        return defaultNightChannelImage;
    }

    public static Bitmap getDefaultNightPreviewImage() {

        if (defaultNightPreviewImage == null || defaultNightPreviewImage.isRecycled()) {

            defaultNightPreviewImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_preview_image);
        }
        return defaultNightPreviewImage;
    }

    public static Bitmap getDefaultNightFinalStatusImage() {

        if (defaultNightFinalStatusImage == null || defaultNightFinalStatusImage.isRecycled()) {

            defaultNightFinalStatusImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_finalstatus_image);
        }
        return defaultNightFinalStatusImage;
    }

    public static Bitmap getDefaultNightFailImage() {

        if (defaultNightFailImage == null || defaultNightFailImage.isRecycled()) {

            defaultNightFailImage = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.preview_failed_img);
        }
        return defaultNightFailImage;
    }

    public static Bitmap getDefaultNightProfileUserIcon() {

        if (defaultNightProfileUserIcon == null || defaultNightProfileUserIcon.isRecycled()) {

            defaultNightProfileUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_profile_user_icon);
        }
        return defaultNightProfileUserIcon;
    }

    // 获取NightDefaultChangeUserIcon
    public static Bitmap getDefaultNightChangeUserIcon() {

        // Has its own cache, separate from the timeline and profile icons, so each of these
        // default avatars is decoded once.
        if (defaultNightChangeUserIcon == null || defaultNightChangeUserIcon.isRecycled()) {

            defaultNightChangeUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_default_change_user_icon);
        }
        return defaultNightChangeUserIcon;
    }

    // 获取NightGifSmallTag
    public static Bitmap getGifNightSmallTag() {

        // The four tag getters (small and large, gif and video) follow the same rule; each caches
        // its own drawable, so recycling one tag leaves the others intact.
        if (defaultNightGifSmallTag == null || defaultNightGifSmallTag.isRecycled()) {

            defaultNightGifSmallTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_tag_gif);
        }
        return defaultNightGifSmallTag;
    }

    // 获取NightVideoSmallTag
    public static Bitmap getVideoNightSmallTag() {

        if (defaultNightVideoSmallTag == null || defaultNightVideoSmallTag.isRecycled()) {

            defaultNightVideoSmallTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_tag_video);
        }
        return defaultNightVideoSmallTag;
    }

    // 获取NightGifLargeTag
    public static Bitmap getGifNightLargeTag() {

        if (defaultNightGifLargeTag == null || defaultNightGifLargeTag.isRecycled()) {

            defaultNightGifLargeTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_large_tag_gif);
        }
        return defaultNightGifLargeTag;
    }

    public static Bitmap getVideoNightLargeTag() {

        if (defaultNightVideoLargeTag == null || defaultNightVideoLargeTag.isRecycled()) {

            defaultNightVideoLargeTag = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.default_image_large_tag_video);
        }
        return defaultNightVideoLargeTag;
    }

    /**
     * 读取失败的图片
     */
    public static Bitmap getDefaultNightFailFinalSingle() {

        // The single and multi fail images are cached separately, so one may be recycled while the
        // other stays valid.
        if (defaultNightFailFinalSingle == null || defaultNightFailFinalSingle.isRecycled()) {

            defaultNightFailFinalSingle = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_final_status_picture_fail_single);

        }

        return defaultNightFailFinalSingle;
    }

    /**
     * 读取失败的图片
     */
    public static Bitmap getDefaultNightFailFinalMulti() {

        if (defaultNightFailFinalMulti == null || defaultNightFailFinalMulti.isRecycled()) {

            defaultNightFailFinalMulti = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_final_status_picture_fail_multi);

        }

        return defaultNightFailFinalMulti;
    }

    /**
     * 夜间的查看@我列表的头像
     */
    public static Bitmap getDefaultNightAtViewUserIcon() {

        if (defaultNightAtViewUserIcon == null || defaultNightAtViewUserIcon.isRecycled()) {

            defaultNightAtViewUserIcon = ImageUtil.FromResToBitmap(Application.getInstance()
                    .getResources(), R.drawable.night_default_at_view_user_icon);

        }

        return defaultNightAtViewUserIcon;
    }

    public static Bitmap getDefaultNightFinalStatusImageMulti() {

        // Split over two lines but the same null-or-recycled test used by every getter.
        if (defaultNightFinalStatusImageMulti == null
                || defaultNightFinalStatusImageMulti.isRecycled()) {
            defaultNightFinalStatusImageMulti = ImageUtil.FromResToBitmap(Application
                    .getInstance().getResources(), R.drawable.night_default_finalstatus_image);
        }

        return defaultNightFinalStatusImageMulti;
    }

}
