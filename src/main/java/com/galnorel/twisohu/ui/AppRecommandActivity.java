/*
 * Shows app recommendations from the Umeng exchange SDK in a fragment with two tabs, one list per
 * ad slot. onCreateView inflates the layout and builds the tabs. onActivityCreated then looks up
 * the lists and error panels, registers for theme callbacks, applies the default theme and starts
 * loading both slots. Each loader ties an ExchangeDataService to an ExchangeViewManager, and an
 * adapter listener restyles every row through the shared ThemeSettingsHelper. applyTheme recolours
 * the frame, the tabs and the list dividers, while switchNetAbled shows a retry panel for one slot
 * when the network status reports it unavailable.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;

public class AppRecommandActivity extends BaseSinglePaneActivity {

    /**
     * The single pane of this activity is the tabbed fragment; all of the screen's logic lives in
     * it.
     */
    @Override
    protected Fragment onCreatePane() {
        return new TabsFragment();
    }

    public static class TabsFragment extends Fragment implements
            TabHost.OnTabChangeListener, ThemeSettingsHelper.ThemeCallback {

        private ListView sohuListView;
        private ListView umengListView;
        /**
         * Never assigned in this class, so it stays 0 and the tab added first in setupTabs, the
         * boutique list, is selected on start.
         */
        private int mCurrentTab;
        private View mRoot;
        private TabHost mTabHost;
        private LinearLayout linearlayout_app_reconmond_container;
        private TextView tv_apprecommond_title;
        private RelativeLayout relativelayout_tabhost;
        /**
         * Nothing in this class reads or writes isOnclick or isInitLoading.
         */
        boolean isOnclick = false;
        Context mContext;   
        boolean isInitLoading = true;
        /**
         * Each slot id selects one exchange feed; switchNetAbled also uses these values as tags to
         * tell the two lists apart.
         */
        private static final String SOHU_SLOT_ID = "40780";
        private static final String UMENG_SLOT_ID = "40784";
        /**
         * These labels are both the tab titles and the tab ids, so onTabChanged compares against
         * them.
         */
        public static final String HOT_APP = "热门应用";
        public static final String BOUTIQUE_APP = "精品推荐";
        /**
         * The row views below are overwritten for every row the adapter listeners style, so after
         * loading they refer only to the last row processed.
         */
        Button umeng_listview_item_appdown;
        Button button_error1;
        Button button_error2;
        TextView umeng_listview_item_appName;
        TextView umeng_listview_item_appdes;
        RelativeLayout umeng_xp_banner;
        
        ThemeSettingsHelper themeSettingsHelper;
        
        LinearLayout linearlayoutApprecommond_error_1;
        LinearLayout linearlayoutApprecommond_error_2;

        private View view1, view2;
        private TextView umeng_tab_boutiqueapp_text, umeng_tab_hotapp_text;
        private TabWidget mTabWidget;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // onAttach runs before onCreateView, so setupTabs can already inflate indicators from
            // mContext.
            mContext = activity;
            
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The layout must contain a TabHost with the standard tabhost and tabs ids, or the
            // lookups below return null and setupTabs fails.
            mRoot = inflater.inflate(
                    R.layout.umeng_example_xp_tabfragment, container, false);
            mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
            relativelayout_tabhost = (RelativeLayout)mRoot.findViewById(R.id.relativelayout_tabhost);
            mTabWidget = (TabWidget) mRoot.findViewById(android.R.id.tabs);
            setupTabs();
            return mRoot;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Keeps this fragment instance and its fields across configuration changes instead of
            // recreating it.
            setRetainInstance(true);
            mTabHost.setOnTabChangedListener(this);
            // The listener is attached before the tab is selected, so the initial selection also
            // goes through onTabChanged.
            mTabHost.setCurrentTab(mCurrentTab);
            // All views that applyTheme and the loaders touch are looked up before the theme
            // helper is given this callback and before loading starts.
            linearlayout_app_reconmond_container = (LinearLayout)mRoot.findViewById(R.id.linearlayout_app_reconmond_container);
            tv_apprecommond_title = (TextView)mRoot.findViewById(R.id.tv_apprecommond_title);
            linearlayoutApprecommond_error_1 = (LinearLayout)mRoot.findViewById(R.id.linearlayout_apprecommond_1);
            button_error1 = (Button)mRoot.findViewById(R.id.button_apprecommond_content_error_1);
            linearlayoutApprecommond_error_2 = (LinearLayout)mRoot.findViewById(R.id.linearlayout_apprecommond_2);
            button_error2 = (Button)mRoot.findViewById(R.id.button_apprecommond_content_error_2);
            sohuListView = (ListView) mRoot.findViewById(R.id.list_1);
            umengListView = (ListView) mRoot.findViewById(R.id.list_2);
            
            themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
            themeSettingsHelper.registerThemeCallback(this);
            themeSettingsHelper.loadDefaultTheme(this);
            // Both slots start loading at once, whichever tab is showing.
            getSohuAppRecommond();
            getUMengAppRecommond();
        }
        
        /**
         * Any status other than NETSTATUS_INAVAILABLE counts as a usable network.
         */
        public boolean getNetIsAble(){
            return NetStatusReceiver.netStatus != NetStatusReceiver.NETSTATUS_INAVAILABLE;
        }

        /**
         * Loads the second slot into container father2 and list list_2; calling it again, as the
         * retry button does, builds a new data service and view manager each time.
         */
        public void getUMengAppRecommond() {

            ViewGroup vg2 = (ViewGroup) mRoot.findViewById(R.id.father2);

            ExchangeDataService exchangeDataService2 = new ExchangeDataService(
                    UMENG_SLOT_ID);
            // Both loading callbacks are left empty, so start and arrival of data have no effect
            // on this screen.
            exchangeDataService2.initializeListener = new XpListenersCenter.InitializeListener() {

                @Override
                public void onStartRequestData(int type) {
                }

                @Override
                public void onReceived(int arg0) {
                }

            };

            exchangeDataService2.show_progress_wheel = true;
            exchangeDataService2.setFilterInstalledApp(false);
            // The view manager fills umengListView inside vg2 when addView is called, handing each
            // row to listener1 for styling.
            ExchangeViewManager e2 = new ExchangeViewManager(mContext,
                    exchangeDataService2);

            XpListenersCenter.AdapterListener listener1 = new XpListenersCenter.AdapterListener() {
                @Override
                public void onFitType(View itemview, XpListenersCenter.FitType fitType) {
                    // 利用FitType返回回来的类型，你可以修改不同类型的视图

                    Button button = (Button) (itemview
                            .findViewById(R.id.umeng_xp_ad_action_btn));
                    // Sets the action button's label from the row's type; for an unlisted type the
                    // button keeps whatever text it already has.
                    switch (fitType) {
                    case OPEN: {
                        button.setText("打开");
                        break;
                    }
                    case DOWNLOAD: {
                        button.setText("下载");
                        break;
                    }
                    case BROWSE: {
                        button.setText("浏览");
                        break;
                    }
                    case PHONE: {
                        button.setText("拨打");
                        break;
                    }
                    case NEW: {
                        button.setText("New");
                        break;
                    }
                    default: {

                        break;
                    }
                    }
                    
                    // After the label, the row background, name and description colours and the
                    // action button are restyled with the current theme.
                    umeng_xp_banner = (RelativeLayout)itemview.findViewById(R.id.umeng_xp_banner);
                    themeSettingsHelper.setViewBackgroud(mContext, umeng_xp_banner, R.drawable.list_selector);
                    
                    umeng_listview_item_appName = (TextView) itemview.findViewById(R.id.umeng_xp_name);
                    themeSettingsHelper.setTextViewColor(mContext, umeng_listview_item_appName, R.color.umeng_listview_item_appName_color);
                    
                    umeng_listview_item_appdes = (TextView) itemview.findViewById(R.id.umeng_xp_des);
                    themeSettingsHelper.setTextViewColor(mContext, umeng_listview_item_appdes, R.color.umeng_listview_item_appDes_color);
                    
                    // Same view as the button fetched above, looked up again for theming.
                    umeng_listview_item_appdown = (Button) itemview.findViewById(R.id.umeng_xp_ad_action_btn);
                    themeSettingsHelper.setViewBackgroud(mContext, umeng_listview_item_appdown, R.drawable.app_recommond_listitem_down);
                    themeSettingsHelper.setButtonTextColor(mContext, umeng_listview_item_appdown, R.color.umeng_listview_item_button_down_color);
                }

            };
            // addView is the call that triggers the request and binds the results to the list.
            e2.addView(vg2, umengListView, listener1);
        }

        /**
         * Same steps as getUMengAppRecommond, but for the first slot, container father1 and list
         * list_1.
         */
        public void getSohuAppRecommond() {
            ViewGroup vg1 = (ViewGroup) mRoot.findViewById(R.id.father1);
            ExchangeDataService exchangeDataService1 = new ExchangeDataService(
                    SOHU_SLOT_ID);
            exchangeDataService1.initializeListener = new XpListenersCenter.InitializeListener() {

                @Override
                public void onStartRequestData(int type) {
                }

                @Override
                public void onReceived(int arg0) {
                }

            };

            exchangeDataService1.show_progress_wheel = true;
            exchangeDataService1.setFilterInstalledApp(false);
            ExchangeViewManager e1 = new ExchangeViewManager(mContext,
                    exchangeDataService1);
            // This row styling matches the second slot's listener line for line, so both lists
            // look alike.
            XpListenersCenter.AdapterListener listener = new XpListenersCenter.AdapterListener() {
                @Override
                public void onFitType(View itemview, XpListenersCenter.FitType fitType) {
                    // 利用FitType返回回来的类型，你可以修改不同类型的视图

                    Button button = (Button) (itemview
                            .findViewById(R.id.umeng_xp_ad_action_btn));
                    switch (fitType) {
                    case OPEN: {
                        button.setText("打开");
                        break;
                    }
                    case DOWNLOAD: {
                        button.setText("下载");
                        break;
                    }
                    case BROWSE: {
                        button.setText("浏览");
                        break;
                    }
                    case PHONE: {
                        button.setText("拨打");
                        break;
                    }
                    case NEW: {
                        button.setText("New");
                        break;
                    }
                    default: {

                        break;
                    }
                    }
                    
                    umeng_xp_banner = (RelativeLayout)itemview.findViewById(R.id.umeng_xp_banner);
                    themeSettingsHelper.setViewBackgroud(mContext, umeng_xp_banner, R.drawable.list_selector);
                    
                    umeng_listview_item_appName = (TextView) itemview.findViewById(R.id.umeng_xp_name);
                    themeSettingsHelper.setTextViewColor(mContext, umeng_listview_item_appName, R.color.umeng_listview_item_appName_color);
                    
                    umeng_listview_item_appdes = (TextView) itemview.findViewById(R.id.umeng_xp_des);
                    themeSettingsHelper.setTextViewColor(mContext, umeng_listview_item_appdes, R.color.umeng_listview_item_appDes_color);
                    
                    umeng_listview_item_appdown = (Button) itemview.findViewById(R.id.umeng_xp_ad_action_btn);
                    themeSettingsHelper.setViewBackgroud(mContext, umeng_listview_item_appdown, R.drawable.app_recommond_listitem_down);
                    themeSettingsHelper.setButtonTextColor(mContext, umeng_listview_item_appdown, R.color.umeng_listview_item_button_down_color);

                  
                }

            };
            // Binds the first slot's results into sohuListView, styling each row through listener.
            e1.addView(vg1, sohuListView, listener);
        }

        /**
         * Theme callback that restyles the frame; it relies on onActivityCreated and setupTabs
         * having already filled every view field used here.
         */
        @Override
        public void applyTheme() {
            themeSettingsHelper.setViewBackgroudColor(mContext, relativelayout_tabhost, R.color.apprecommond_tabhost);
            themeSettingsHelper.setViewBackgroud(mContext, linearlayout_app_reconmond_container, R.drawable.title_bar_normal);
            themeSettingsHelper.setTextViewColor(mContext, tv_apprecommond_title, R.color.apprecommond_title_text_color_white);
            // The left and right indicator drawables give the two tab labels a joined left/right
            // button look.
            themeSettingsHelper.setViewBackgroud(mContext, umeng_tab_boutiqueapp_text, R.drawable.btn_square_search_left);
            themeSettingsHelper.setViewBackgroud(mContext, umeng_tab_hotapp_text, R.drawable.btn_square_search_right);
            themeSettingsHelper.setTextViewColor(mContext, umeng_tab_boutiqueapp_text, R.color.color_list_error_btn);
            themeSettingsHelper.setTextViewColor(mContext, umeng_tab_hotapp_text, R.color.color_list_error_btn);
            themeSettingsHelper.setViewBackgroud(mContext, mTabWidget, R.drawable.square_search_bths_bg);
            themeSettingsHelper.setListViewDivider(mContext, sohuListView, R.drawable.app_recommond_list_selector);
            themeSettingsHelper.setListViewDivider(mContext, umengListView, R.drawable.app_recommond_list_selector);
            // Divider height is set after the themed divider drawable, to a fixed 0.6 dp converted
            // to pixels.
            sohuListView.setDividerHeight(MobileUtil.dpToPx(0.6f));
            umengListView.setDividerHeight(MobileUtil.dpToPx(0.6f));
        }

        private void setupTabs() {
            // setup() has to run before addTab, since this TabHost is not created by a
            // TabActivity.
            mTabHost.setup();

            // Indicator views are inflated with no parent; the TabHost attaches them when the tab
            // is added.
            view1 = LayoutInflater.from(mContext).inflate(
                    R.layout.umeng_example_tab_indicator_left, null);
            umeng_tab_boutiqueapp_text = (TextView) view1
                    .findViewById(R.id.umeng_example_tab_text);
            umeng_tab_boutiqueapp_text.setText(BOUTIQUE_APP);

            view2 = LayoutInflater.from(mContext).inflate(
                    R.layout.umeng_example_tab_indicator_right, null);
            umeng_tab_hotapp_text = (TextView) view2
                    .findViewById(R.id.umeng_example_tab_text);
            umeng_tab_hotapp_text.setText(HOT_APP);

            // Tab order fixes the indices: 0 is the boutique list (list_1), 1 is the hot list
            // (list_2).
            mTabHost.addTab(mTabHost.newTabSpec(BOUTIQUE_APP).setIndicator(view1)
                    .setContent(R.id.list_1));
            mTabHost.addTab(mTabHost.newTabSpec(HOT_APP).setIndicator(view2)
                    .setContent(R.id.list_2));
        }

        @Override
        public void onTabChanged(String tabId) {
            // Both tabs end up with the same background, set directly and then through the theme
            // helper; an unknown id changes nothing.
            if ((BOUTIQUE_APP).equals(tabId)) {
                mTabWidget.setBackgroundResource(R.drawable.square_search_bths_bg);
                themeSettingsHelper.setViewBackgroud(mContext, mTabWidget, R.drawable.square_search_bths_bg);
            } else if ((HOT_APP).equals(tabId)) {
                mTabWidget.setBackgroundResource(R.drawable.square_search_bths_bg);
                themeSettingsHelper.setViewBackgroud(mContext, mTabWidget, R.drawable.square_search_bths_bg);
            }
        }
        
        /**
         * Only tag is read; the list, panel and button parameters are not used, and the fields are
         * used instead.
         */
        public void switchNetAbled(String tag,ListView listview,LinearLayout linearlayoutApprecommond_error,Button button){
            boolean isAble =  getNetIsAble();
            // Offline: shows this slot's error panel, hides the other, and makes the retry button
            // reload this slot.
            if(!isAble){
                // Compares by reference, so only a string that is the same object as SOHU_SLOT_ID
                // matches; any other tag is treated as the second slot.
                if(tag == SOHU_SLOT_ID){
                    linearlayoutApprecommond_error_1.setVisibility(View.VISIBLE);
                    linearlayoutApprecommond_error_2.setVisibility(View.GONE);
                    button_error1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSohuAppRecommond();
                        }
                    });
                }else{
                    linearlayoutApprecommond_error_1.setVisibility(View.GONE);
                    linearlayoutApprecommond_error_2.setVisibility(View.VISIBLE);
                    button_error2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            getUMengAppRecommond();
                        }
                    });
                }
            }else{
                // Online: hides just this slot's error panel and leaves the other panel as it is.
                if(tag == SOHU_SLOT_ID){
                    linearlayoutApprecommond_error_1.setVisibility(View.GONE);
                }else{
                    linearlayoutApprecommond_error_2.setVisibility(View.GONE);
                }
            }
        }
    }


   
}
