package com.galnorel.twisohu;

/**
 * Resource identifier constants for styles, styleables and xml resources.
 */
public final class R {
    public static final class style {
        public static final int ActivityAnimation=0x7f0b003c;
        public static final int DetailAcitityTheme=0x7f0b003a;
        public static final int DialogTheme=0x7f0b0004;
        public static final int FinalStatusAcitityTheme=0x7f0b0039;
        public static final int FinalStatus_Button=0x7f0b003f;
        public static final int FinalStatus_ButtonSmallTextSize=0x7f0b0040;
        public static final int History_NewsPaper_List=0x7f0b0024;
        public static final int Home_List_Text=0x7f0b0025;
        public static final int Home_List_Text_Black=0x7f0b0026;
        public static final int Home_List_Text_Gray=0x7f0b0027;
        public static final int Home_List_Text_Gray2=0x7f0b0028;
        public static final int Home_List_Text_Gray3=0x7f0b0029;
        public static final int LoginTheme=0x7f0b0003;
        public static final int Login_EditText=0x7f0b0037;
        public static final int MainAcitityTheme=0x7f0b0038;
        public static final int NavigateView_Btn=0x7f0b0005;
        public static final int NavigateView_Cell=0x7f0b0009;
        public static final int NavigateView_Notice=0x7f0b0006;
        public static final int NavigateView_NoticePosition=0x7f0b0008;
        public static final int NavigateView_NoticeText=0x7f0b0007;
        public static final int NewsPaper_Popup_TextView=0x7f0b0013;
        public static final int NoShade=0x7f0b0001;
        public static final int NoShade_Light=0x7f0b0002;
        public static final int Noanimation=0x7f0b003b;
        public static final int OtherProfile_Btn=0x7f0b0011;
        public static final int OtherProfile_Popup_TextView=0x7f0b0012;
        public static final int PopupAnimation=0x7f0b002c;
        public static final int PopupAnimation_Down=0x7f0b002d;
        public static final int Profile_Below_Button=0x7f0b000b;
        public static final int Profile_Below_Button_Vertical=0x7f0b000c;
        public static final int Profile_Below_Button_Vertical_Inner=0x7f0b000d;
        public static final int Profile_Btn=0x7f0b000a;
        public static final int Profile_Card_Btn=0x7f0b000e;
        public static final int Profile_Card_Info=0x7f0b0015;
        public static final int Profile_Card_Name=0x7f0b0016;
        public static final int Profile_Dialog_Btn=0x7f0b0010;
        public static final int Profile_Dialog_Btn_Parent=0x7f0b000f;
        public static final int Profile_Dialog_EditText=0x7f0b001e;
        public static final int Profile_Dialog_Text=0x7f0b001d;
        public static final int Profile_Dialog_Title=0x7f0b001f;
        public static final int Profile_List=0x7f0b0022;
        public static final int Profile_Nav_Number=0x7f0b0017;
        public static final int Profile_Nav_Number_Horizontal=0x7f0b0019;
        public static final int Profile_Nav_Number_Self=0x7f0b0018;
        public static final int Profile_Nav_Text=0x7f0b001a;
        public static final int Profile_Nav_Text_Horizontal=0x7f0b001b;
        public static final int Profile_Navigate=0x7f0b0021;
        public static final int Profile_Out_Navigate=0x7f0b0020;
        public static final int Profile_TextView=0x7f0b0014;
        public static final int Profile_Title_Text=0x7f0b001c;
        public static final int Register_Icon=0x7f0b0033;
        public static final int Register_Introduce=0x7f0b0036;
        public static final int Register_Layout=0x7f0b0031;
        public static final int Register_Success_Font=0x7f0b0035;
        public static final int Register_Title=0x7f0b0034;
        public static final int Theme=0x7f0b0000;
        public static final int Theme_NoDrop=0x7f0b0041;
        public static final int Theme_Translucent=0x7f0b003d;
        public static final int Theme_ViewerDialog=0x7f0b003e;
        public static final int Timeline_List=0x7f0b0023;
        public static final int UserListView_Fans_Text=0x7f0b0043;
        public static final int UserListView_Text=0x7f0b0042;
        public static final int VoteAnimationMsg=0x7f0b0046;
        public static final int Welcome_Arrow=0x7f0b0032;
        public static final int Welcome_Layout=0x7f0b0030;
        public static final int WritingHeadBar_Text=0x7f0b002f;
        public static final int WritingToolBar_ImgBtn=0x7f0b002e;
        public static final int cl_second_title_text=0x7f0b0045;
        public static final int cl_title_text=0x7f0b0044;
        public static final int style_top_tabtitle_normal=0x7f0b002a;
        public static final int style_top_tabtitle_selected=0x7f0b002b;
        public static final int umeng_xp_dialog_animations=0x7f0b004b;
        public static final int umeng_xp_dialog_download=0x7f0b004c;
        public static final int umeng_xp_dialog_download_window=0x7f0b004a;
        public static final int window_anim_alpha=0x7f0b0049;
        public static final int window_anim_translate=0x7f0b0047;
        public static final int window_anim_translate_first=0x7f0b0048;
    }
    public static final class styleable {
        /** For use with
           {@link android.content.res.Resources.Theme#obtainStyledAttributes(AttributeSet, int[], int, int)}.
           @see #AtView_has_recent_at
        */
        public static final int[] AtView = {
            0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_recent_at}
          attribute's value can be found in the {@link #AtView} array.
        */
        public static final int AtView_has_recent_at = 0;
        /** Attributes that can be used with a PullToRefreshFrameLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefreshFrameLayout_has_banner com.galnorel.twisohu:has_banner}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefreshFrameLayout_has_footer com.galnorel.twisohu:has_footer}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefreshFrameLayout_has_header com.galnorel.twisohu:has_header}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefreshFrameLayout_has_scrollbar com.galnorel.twisohu:has_scrollbar}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefreshFrameLayout_header_formessage com.galnorel.twisohu:header_formessage}</code></td><td></td></tr>
           </table>
           @see #PullToRefreshFrameLayout_has_header
           @see #PullToRefreshFrameLayout_header_formessage
           @see #PullToRefreshFrameLayout_has_footer
           @see #PullToRefreshFrameLayout_has_banner
           @see #PullToRefreshFrameLayout_has_scrollbar
         */
        public static final int[] PullToRefreshFrameLayout = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_banner}
          attribute's value can be found in the {@link #PullToRefreshFrameLayout} array.
        */
        public static final int PullToRefreshFrameLayout_has_banner = 3;
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_footer}
          attribute's value can be found in the {@link #PullToRefreshFrameLayout} array.
        */
        public static final int PullToRefreshFrameLayout_has_footer = 2;
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_header}
          attribute's value can be found in the {@link #PullToRefreshFrameLayout} array.
        */
        public static final int PullToRefreshFrameLayout_has_header = 0;
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_scrollbar}
          attribute's value can be found in the {@link #PullToRefreshFrameLayout} array.
        */
        public static final int PullToRefreshFrameLayout_has_scrollbar = 4;
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#header_formessage}
          attribute's value can be found in the {@link #PullToRefreshFrameLayout} array.
        */
        public static final int PullToRefreshFrameLayout_header_formessage = 1;
        /** Attributes that can be used with a PullToRefreshListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefreshListView_has_footer_list com.galnorel.twisohu:has_footer_list}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefreshListView_has_header_list com.galnorel.twisohu:has_header_list}</code></td><td></td></tr>
           </table>
           @see #PullToRefreshListView_has_footer_list
           @see #PullToRefreshListView_has_header_list
         */
        public static final int[] PullToRefreshListView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_footer_list}
          attribute's value can be found in the {@link #PullToRefreshListView} array.
        */
        public static final int PullToRefreshListView_has_footer_list = 1;
        /**
          <p>This symbol is the offset where the {@link com.galnorel.twisohu.R.attr#has_header_list}
          attribute's value can be found in the {@link #PullToRefreshListView} array.
        */
        public static final int PullToRefreshListView_has_header_list = 0;
        /** Attributes that can be used with a TitleButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TitleButton_src com.galnorel.twisohu:src}</code></td><td></td></tr>
           </table>
           @see #TitleButton_src
         */
        public static final int[] TitleButton = {
            0x7f010007
        };
        /**
          <p>This symbol is the offset where the src attribute's value can be found
          in the {@link #TitleButton} array.
        */
        public static final int TitleButton_src = 0;
    }
    public static final class xml {
        public static final int preference=0x7f050000;
    }
}
