/*
 * Shows a rotating banner of tips and sends taps to a browser, a blog list or a status detail
 * screen. setTips keeps only tips inside their display window whose ids are not in closedAd, then
 * queues a handler message that advances tipIndex in a cycle and calls changeBanner, which
 * subclasses override to draw the current tip. The constructor runs initView, initListeners and
 * initData in that order, so subclass hooks run during the superclass constructor, before subclass
 * field initializers. The banner is shown or hidden by setting layWhole's height, and closed tip
 * ids are saved to a file so later setTips calls skip them.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.Tip;
import com.galnorel.twisohu.ui.BlogListActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Banner基类
 * 
 * 滚动广告的基类,提供基本的广告滚动和常见布局
 **/
public abstract class BannerView extends LinearLayout {
    /**
     * 父类布局
     */
    protected LinearLayout layWhole; // 位于最外层的布局
    /**
     * 上下文实例
     */
    protected Context context;
    /**
     * 主题配置对象
     */
    protected ThemeSettingsHelper themeSettingsHelper = null;
    /**
     * 广告信息列表
     */
    protected List<Tip> tipList = new ArrayList<Tip>();
    /**
     * 显示广告的索引
     */
    protected Integer tipIndex = -1;
    /**
     * 用户登录标示
     */
    protected String token = null;
    /**
     * 广告是否可以关闭
     */
    protected boolean noClose = true;
    /**
     * 关闭广告事件，关闭后移除handler事件
     */
    protected OnClickListener closeClickLsn;
    /**
     * 点击广告事件
     */
    protected OnClickListener tipListener;
    /**
     * handler更换广告ID
     */
    protected static final int SHOW_NEXT_TIP = 3573;
    /**
     * 广告切换时间
     */
    protected static final int SHOW_NEXT_TIP_DELAY = 5; // 5s改变一次广告
    /**
     * 广告切换handler
     */
    protected Handler handler = new Handler() {
        // Advances in a cycle: with three tips and tipIndex at -1 from setTips, the first message
        // shows index 0, then 1, 2 and 0 again, each step queuing the next so rotation continues
        // until removeMessages is called.
        @Override
        public void handleMessage(Message msg) {
            synchronized (tipIndex) {
                if (msg.what == SHOW_NEXT_TIP) {
                    int size = tipList.size();
                    if ((tipIndex < size)) {
                        tipIndex = (tipIndex + 1) % size;
                        changeBanner();
                        handler.sendEmptyMessageDelayed(SHOW_NEXT_TIP, SHOW_NEXT_TIP_DELAY * 1000);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 布局高度
     */
    protected int layWholeHeight;
    /**
     * 关闭过的广告ID列表
     */
    protected Set<String> closedAd;
    /**
     * 关闭广告列表文件路径
     */
    private String fileStr = Constants.BANNER_AD_PATH + "banner";

    public BannerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        initView();
        initListeners();
        initData();
    }

    /**
     * 初始化数据和状态
     */
    private void initData() {
        // Restores the ids closed in earlier sessions; when nothing is read the set starts empty,
        // so setTips and the close listener never see null.
        closedAd = (Set<String>) FileUtil.readSerObjectFromFile(fileStr);
        if (closedAd == null) {
            closedAd = new HashSet<String>();
        }
    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        tipListener = new OnClickListener() {
            // Treats the tip url as a status id, passes it as a Status in string form, notifies
            // the refresh callback and starts the detail screen for result with request code 100;
            // a null or empty id opens nothing, and the cast requires context to be an Activity.
            private void go2FinalActivity(Tip tip) {
                Intent goFinal = new Intent(context, FinalStatusActivity.class);
                goFinal.putExtra("extra_bool_from_banner", true);
                final String id = tip.getUrl();
                if (id != null && id.length() > 0) {
                    Status _status = new Status();
                    _status.setId(id);
                    goFinal.putExtra("status", _status.toString());
                    bannerRefresh();
                    ((Activity) context).startActivityForResult(goFinal, 100);
                }
            }

            @Override
            public void onClick(View v) {
                // Acts on the tip currently displayed: dispatch type "0" opens the url externally,
                // "1" opens a topic blog list titled with the tip title, "2" and "3" open status
                // detail, and any other type does nothing.
                Tip tip = tipList.get(tipIndex);
                if (tip.getDispatchType().equals("0")) {
                    String tipActionUrl = tip.getUrl();
                    // Adds the login token as the s_m_u query parameter, joined with "&" when the
                    // url already has a query and with "?" otherwise.
                    if (tipActionUrl.contains("?")) {
                        tipActionUrl += "&s_m_u=" + token;
                    } else {
                        tipActionUrl += "?s_m_u=" + token;
                    }
                    try {
                        Uri uri2 = Uri.parse(tipActionUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        SLog.e(e.toString(), e);
                        SToast.ToastShort("\u7f51\u5740\u9519\u8bef\u6216\u8005\u7cfb\u7edf\u6ca1\u6709\u5b89\u88c5\u6d4f\u89c8\u5668\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                    }
                } else if (tip.getDispatchType().equals("1")) {
                    Intent goBlogList = new Intent(context, BlogListActivity.class);
                    goBlogList.putExtra("blog_list_sort", "getTopicBlogListNew");
                    goBlogList.putExtra("blog_list_name", tip.getTitle());
                    context.startActivity(goBlogList);
                } else if (tip.getDispatchType().equals("2")) {
                    go2FinalActivity(tip);
                } else if (tip.getDispatchType().equals("3")) {
                    go2FinalActivity(tip);
                }
            }
        };
        setTipListener();
    }

    /************************ 设置刷新 ************************************/
    protected IBannerRefresh refresh;

    /**
     * 下载微博后返回之后一些界面需要刷新，可以作为不同的处理
     * 
     * @param refresh
     */
    public void setBannerRefresh(IBannerRefresh refresh) {
        this.refresh = refresh;
    }

    /**
     * Called just before a tip opens status detail; does nothing when no callback is set.
     */
    protected void bannerRefresh() {
        if (refresh != null) {
            refresh.bannerRefresh();
        }
    }

    protected void initView() {
        closeClickLsn = new OnClickListener() {
            @Override
            public void onClick(View v) { // 关闭广告
                // Removes the current tip and saves its id so it stays hidden on later setTips
                // calls. When tips remain the index wraps into range: closing index 2 of three
                // leaves two tips and 2 % 2 shows index 0, while closing index 1 keeps index 1,
                // now the former third tip. When none remain the banner collapses and rotation
                // stops.
                synchronized (tipIndex) {
                    closedAd.add(tipList.get(tipIndex).getId());
                    FileUtil.saveSerObjectToFile(closedAd, fileStr);
                    tipList.remove(tipIndex.intValue());
                    int size = tipList.size();
                    if (size == 0) { // 没有需要显示的内容了
                        setViewVisible(false);
                        noClose = false;
                        handler.removeMessages(SHOW_NEXT_TIP);
                    } else {
                        tipIndex = tipIndex % size;
                        changeBanner();
                    }
                }
            }
        };
        // loadViewFromXml must assign layWhole; it is measured once with unbounded height to
        // capture the natural height that setViewVisible later restores, then collapsed until
        // there is something to show.
        loadViewFromXml();
        measureView(layWhole);
        layWholeHeight = layWhole.getMeasuredHeight();
        setViewVisible(false);
    }

    protected abstract void loadViewFromXml();

    /**
     * 给子View设置事件
     */
    protected abstract void setTipListener();

    /**
     * 修改样式
     */
    public abstract void applyTheme();

    /**
     * 计算view的宽和高
     * 
     * @param child
     */
    protected void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Height is exact only for a positive pixel height; for MATCH_PARENT or WRAP_CONTENT it is
        // unspecified, so the measured height is what the content asks for.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /************************ handler handler相关事件 ****************************/
    protected void changeBanner() {
    };

    /**
     * Stops automatic rotation without changing the tip list or the banner height.
     */
    public void remvoeHandler() {
        handler.removeMessages(SHOW_NEXT_TIP);
    }

    /**
     * 设置显示的TIP文件
     * 
     * @param tips
     */
    public void setTips(String token, Tip[] tips) {
        // Pending rotation is cleared first so repeated calls never queue two timers, and tipIndex
        // goes back to -1 so the first tick after the delay shows index 0.
        handler.removeMessages(SHOW_NEXT_TIP);
        tipList.clear();
        tipIndex = -1;
        this.token = token;
        if (tips != null && tips.length > 0) {
            for (Tip tip : tips) {
                if (isDateRight(tip) && !closedAd.contains(tip.getId())) { // 显示时间正确并且没有被关闭
                    tipList.add(tip);
                }
            }
            // If every tip was expired or closed, the banner collapses and no timer starts.
            if (tipList.size() > 0) {
                handler.sendEmptyMessageDelayed(SHOW_NEXT_TIP, SHOW_NEXT_TIP_DELAY * 1000);
            } else {
                setViewVisible(false);
            }
        } else {
            setViewVisible(false);
        }
    }

    /************************ private protected Tool function ************************************/
    protected void setViewVisible(boolean visible) {
        // The cast requires layWhole's layout params to be LinearLayout.LayoutParams; hiding sets
        // height zero instead of changing visibility, and showing reapplies the theme before
        // restoring layWholeHeight.
        LayoutParams lp = (LayoutParams) layWhole.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (visible) { // 显示
            applyTheme();
            lp.height = layWholeHeight;
        } else { // 隐藏
            lp.height = 0;
        }
        layWhole.setLayoutParams(lp);
    }

    private boolean isDateRight(Tip tip) {
        // Both times are read as year-month-day, a space, then hours and minutes with no
        // separator; a tip is accepted only when now lies strictly between them, and an unparsable
        // time is logged and rejects the tip.
        final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HHmm");
        try {
            Date startTime = TIMESTAMP_FORMAT.parse(tip.getDisplayStartTime());
            Date endTime = TIMESTAMP_FORMAT.parse(tip.getDisPlayEndTime());
            Date now = new Date();
            if (now.after(startTime) && now.before(endTime)) {
                return true;
            }
        } catch (Exception e) {
            SLog.e("解析tip时间出错：" + e.toString());
        }
        return false;
    }

    /************************ inner class ************************************/
    public interface IBannerRefresh {
        /**
         * Implemented by the host to refresh its screen when a tip opens status detail.
         */
        public void bannerRefresh();
    }
}
