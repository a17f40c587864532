package com.galnorel.twisohu;

/**
 * 资源文件索引表
 */
public final class R {
    public static final class drawable {
        public static final int btn_title_bar_bg=0x7f020052;
        public static final int btn_transparent_bg=0x7f020053;
        public static final int btn_user_manage_delete_bg=0x7f020054;
        public static final int btn_user_manage_delete_normal=0x7f020055;
        public static final int btn_user_manage_delete_press=0x7f020056;
        public static final int btn_user_manager_add_user_bg=0x7f020057;
        public static final int btn_version_upgrade_bg=0x7f020058;
        public static final int btn_version_upgrade_normal=0x7f020059;
        public static final int btn_version_upgrade_press=0x7f02005a;
        public static final int btn_web_advance=0x7f02005b;
        public static final int btn_web_open=0x7f02005c;
        public static final int btn_web_retreat=0x7f02005d;
        public static final int btn_writing_face_selector=0x7f02005e;
        public static final int button_gotop=0x7f02005f;
        public static final int cancel=0x7f020060;
        public static final int check_normal_btn=0x7f020061;
        public static final int check_pic_btn=0x7f020062;
        public static final int check_press_btn=0x7f020063;
        public static final int dark_corner=0x7f020064;
        public static final int day_125_125=0x7f020065;
        public static final int default_at_view_user_icon=0x7f020066;
        public static final int default_change_user_icon=0x7f020067;
        public static final int default_final_status_gif=0x7f020068;
        public static final int default_finalstatus_image=0x7f020069;
        public static final int default_image=0x7f02006a;
        public static final int default_image_icon=0x7f02006b;
        public static final int default_image_large_tag_gif=0x7f02006c;
        public static final int default_image_large_tag_video=0x7f02006d;
        public static final int default_image_tag_gif=0x7f02006e;
        public static final int default_image_tag_video=0x7f02006f;
        public static final int default_large_image=0x7f020070;
        public static final int default_location_icon=0x7f020071;
        public static final int default_preview_image=0x7f020072;
        public static final int default_profile_user_icon=0x7f020073;
        public static final int default_user_icon=0x7f020074;
        public static final int default_user_icon_border=0x7f020075;
        public static final int default_user_icon_v=0x7f020076;
        public static final int default_video_icon=0x7f020077;
        public static final int delete_btn=0x7f020078;
        public static final int delete_image_icon=0x7f020079;
        public static final int delete_normal_btn=0x7f02007a;
        public static final int delete_press_btn=0x7f02007b;
        public static final int detail_img_download_icon=0x7f02007c;
        public static final int detail_left_btn=0x7f02007d;
        public static final int detail_left_normal_btn=0x7f02007e;
        public static final int detail_left_press_btn=0x7f02007f;
        public static final int detail_right_btn=0x7f020080;
        public static final int detail_right_normal_btn=0x7f020081;
        public static final int detail_right_press_btn=0x7f020082;
        public static final int download_btn=0x7f020083;
        public static final int download_normal_btn=0x7f020084;
        public static final int download_press_btn=0x7f020085;
        public static final int draft_box_listitem_type_bg=0x7f020086;
        public static final int drawable_arrow=0x7f020087;
        public static final int drawable_emailtalk_bottom_bg=0x7f020088;
        public static final int drawable_emailtalk_listview_bg=0x7f020089;
        public static final int drawable_homechannel_listitem_normal=0x7f02008a;
        public static final int drawable_homechannel_listitem_press=0x7f02008b;
        public static final int drawable_last_login_normal=0x7f02008c;
        public static final int drawable_last_login_press=0x7f02008d;
        public static final int drawable_message_popwindow_bg=0x7f02008e;
        public static final int drawable_message_popwindow_normal=0x7f02008f;
        public static final int drawable_message_popwindow_press=0x7f020090;
        public static final int drawable_pulltorefresh_list_devide=0x7f020091;
        public static final int drawable_setting_item_bg=0x7f020092;
        public static final int drawable_setting_item_normal=0x7f020093;
        public static final int drawable_setting_item_press=0x7f020094;
        public static final int drawable_square_griditem_normal=0x7f020095;
        public static final int drawable_square_griditem_press=0x7f020096;
        public static final int drawable_transparent_bg=0x7f020097;
        public static final int drawable_user_manage_add_normal=0x7f020098;
        public static final int drawable_user_manage_add_press=0x7f020099;
        public static final int drawable_write_email_bg=0x7f02009a;
        public static final int drawable_write_email_normal=0x7f02009b;
        public static final int drawable_write_email_press=0x7f02009c;
        public static final int edittext_square_search_bg=0x7f02009d;
        public static final int email_other_normal=0x7f02009e;
        public static final int email_other_press=0x7f02009f;
        public static final int email_self_normal=0x7f0200a0;
        public static final int email_self_press=0x7f0200a1;
        public static final int emailtalk_express=0x7f0200a2;
        public static final int emailtalk_keyboard=0x7f0200a3;
        public static final int emailtalk_listitem_other_bg=0x7f0200a4;
        public static final int emailtalk_listitem_self_bg=0x7f0200a5;
        public static final int emailtalk_load=0x7f0200a6;
        public static final int emailtalk_load_bg=0x7f0200a7;
        public static final int emailtalk_load_normal=0x7f0200a8;
        public static final int emailtalk_load_press=0x7f0200a9;
        public static final int emailtalk_send=0x7f0200aa;
        public static final int emailtalk_send_fail=0x7f0200ab;
        public static final int emailtalk_send_img_bg=0x7f0200ac;
        public static final int emailtalk_send_ok=0x7f0200ad;
        public static final int emailtalk_send_press=0x7f0200ae;
        public static final int emailtalk_sending=0x7f0200af;
        public static final int emailtalk_top=0x7f0200b0;
        public static final int emoticongrid_selector=0x7f0200b1;
        public static final int emotion_bg_select=0x7f0200b2;
        public static final int emotion_pop_text_bg=0x7f0200b3;
        public static final int emotion_press_bg=0x7f0200b4;
        public static final int emotion_tabs_bg=0x7f0200b5;
        public static final int emotion_tabs_press_bg=0x7f0200b6;
        public static final int enterprise_authentication_icon=0x7f0200b7;
        public static final int f0=0x7f0200b8;
        public static final int f1=0x7f0200b9;
        public static final int f10=0x7f0200ba;
        public static final int f11=0x7f0200bb;
        public static final int f12=0x7f0200bc;
        public static final int f13=0x7f0200bd;
        public static final int f14=0x7f0200be;
        public static final int f15=0x7f0200bf;
        public static final int f2=0x7f0200c0;
        public static final int f3=0x7f0200c1;
        public static final int f4=0x7f0200c2;
        public static final int f5=0x7f0200c3;
        public static final int f6=0x7f0200c4;
        public static final int f7=0x7f0200c5;
        public static final int f8=0x7f0200c6;
        public static final int f9=0x7f0200c7;
        public static final int fast_listview_press=0x7f0200c8;
        public static final int final_status_already_vote=0x7f0200c9;
        public static final int final_status_bottombar_bg=0x7f0200ca;
        public static final int final_status_bottombar_button=0x7f0200cb;
        public static final int final_status_bottombar_button_banner=0x7f0200cc;
        public static final int final_status_bottombar_button_banner_click=0x7f0200cd;
        public static final int final_status_bottombar_button_click=0x7f0200ce;
        public static final int final_status_comment_bg=0x7f0200cf;
        public static final int final_status_comment_icon=0x7f0200d0;
        public static final int final_status_comment_title_empty_bg=0x7f0200d1;
        public static final int final_status_commentlist_title_bg=0x7f0200d2;
        public static final int final_status_disable_vote_checkbox=0x7f0200d3;
        public static final int final_status_not_vote=0x7f0200d4;
        public static final int final_status_picture_bg=0x7f0200d5;
        public static final int final_status_picture_fail_multi=0x7f0200d6;
        public static final int final_status_picture_fail_single=0x7f0200d7;
        public static final int final_status_trans_icon=0x7f0200d8;
        public static final int final_status_user_bg=0x7f0200d9;
        public static final int final_status_vote_blue_progress=0x7f0200da;
        public static final int final_status_vote_cb_checked=0x7f0200db;
        public static final int final_status_vote_cb_forward_checked=0x7f0200dc;
        public static final int final_status_vote_cb_forward_uncheck=0x7f0200dd;
        public static final int final_status_vote_cb_uncheck=0x7f0200de;
        public static final int final_status_vote_checkbox=0x7f0200df;
        public static final int final_status_vote_checkbox_forward=0x7f0200e0;
        public static final int final_status_vote_disable_cb_checked=0x7f0200e1;
        public static final int final_status_vote_disable_checkbox_forward=0x7f0200e2;
        public static final int final_status_vote_disable_radiobutton=0x7f0200e3;
        public static final int final_status_vote_listview_item_bg=0x7f0200e4;
        public static final int final_status_vote_progressbar_back=0x7f0200e5;
        public static final int final_status_vote_radiobutton=0x7f0200e6;
        public static final int final_status_vote_rb_checked=0x7f0200e7;
        public static final int final_status_vote_rb_disable_checked=0x7f0200e8;
        public static final int final_status_vote_rb_uncheck=0x7f0200e9;
        public static final int final_status_vote_title=0x7f0200ea;
        public static final int final_status_vote_top_bg=0x7f0200eb;
        public static final int gallery_btn_text_normal_color=0x7f02035c;
        public static final int gallery_btn_text_pressed_color=0x7f02035d;
        public static final int gallery_empty=0x7f0200ec;
        public static final int gallery_group_default_bg=0x7f0200ed;
        public static final int gallery_normal_big=0x7f0200ee;
        public static final int gallery_press_big=0x7f0200ef;
        public static final int gallery_title_back=0x7f0200f0;
        public static final int group_delete_divider=0x7f0200f1;
        public static final int group_delete_normal=0x7f0200f2;
        public static final int group_delete_press=0x7f0200f3;
        public static final int group_edit_normal=0x7f0200f4;
        public static final int group_edit_press=0x7f0200f5;
        public static final int guide_share=0x7f0200f6;
        public static final int help_background=0x7f0200f7;
        public static final int help_img_1=0x7f0200f8;
        public static final int help_img_2=0x7f0200f9;
        public static final int help_img_3=0x7f0200fa;
        public static final int help_img_4=0x7f0200fb;
        public static final int history_news_drop=0x7f0200fc;
        public static final int history_news_popmenu_item_selector=0x7f0200fd;
        public static final int home_channel_choosen=0x7f0200fe;
        public static final int home_channel_cover=0x7f0200ff;
        public static final int home_channel_discover=0x7f020100;
        public static final int home_channel_normal=0x7f020101;
        public static final int home_channel_press=0x7f020102;
        public static final int home_comm_icon=0x7f020103;
        public static final int home_group_arrow_down=0x7f020104;
        public static final int home_group_arrow_up=0x7f020105;
        public static final int home_group_bg=0x7f020106;
        public static final int home_group_divider_bg=0x7f020107;
        public static final int home_left_guide=0x7f020108;
        public static final int home_left_shadow=0x7f020109;
        public static final int home_left_title=0x7f02010a;
        public static final int home_right_guide=0x7f02010b;
        public static final int home_tans_icon=0x7f02010c;
        public static final int home_tip_banner_default=0x7f02010d;
        public static final int home_tip_bg=0x7f02010e;
        public static final int home_tip_close=0x7f02010f;
        public static final int home_tip_close_image=0x7f020110;
        public static final int home_title_left_bg=0x7f020111;
        public static final int home_title_left_normal=0x7f020112;
        public static final int home_title_left_press=0x7f020113;
        public static final int home_title_right_bg=0x7f020114;
        public static final int home_title_right_normal=0x7f020115;
        public static final int home_title_right_press=0x7f020116;
        public static final int home_trans_status_contener_bg=0x7f020117;
        public static final int homechannel_listitem_bg=0x7f020118;
        public static final int ic_little_item_delete=0x7f020119;
        public static final int ic_missing_thumbnail_picture=0x7f02011a;
        public static final int ic_missing_thumbnail_video=0x7f02011b;
        public static final int icon=0x7f02011c;
        public static final int icon_register_mobile=0x7f02011d;
        public static final int icon_register_one_key=0x7f02011e;
        public static final int icon_register_qq=0x7f02011f;
        public static final int imageview_background1=0x7f020120;
        public static final int imageview_background2=0x7f020121;
        public static final int imageview_background4=0x7f020122;
        public static final int ip_bottom_bar_bg=0x7f020123;
        public static final int ip_gallery_icon0=0x7f020124;
        public static final int ip_gallery_icon0_selected=0x7f020125;
        public static final int ip_gallery_icon1=0x7f020126;
        public static final int ip_gallery_icon1_selected=0x7f020127;
        public static final int ip_gallery_icon2=0x7f020128;
        public static final int ip_gallery_icon2_selected=0x7f020129;
        public static final int ip_gallery_icon3=0x7f02012a;
        public static final int ip_gallery_icon3_selected=0x7f02012b;
        public static final int ip_gallery_icon4=0x7f02012c;
        public static final int ip_gallery_icon4_selected=0x7f02012d;
        public static final int ip_gallery_icon5=0x7f02012e;
        public static final int ip_gallery_icon5_selected=0x7f02012f;
        public static final int ip_gallery_icon6=0x7f020130;
        public static final int ip_gallery_icon6_selected=0x7f020131;
        public static final int ip_gallery_icon7=0x7f020132;
        public static final int ip_gallery_icon7_selected=0x7f020133;
        public static final int ip_gallery_icon8=0x7f020134;
        public static final int ip_gallery_icon8_selected=0x7f020135;
        public static final int ip_ok_btn_normal=0x7f020136;
        public static final int ip_ok_btn_press=0x7f020137;
        public static final int ip_ok_btn_selector=0x7f020138;
        public static final int ip_return_btn_normal=0x7f020139;
        public static final int ip_return_btn_press=0x7f02013a;
        public static final int ip_return_btn_selector=0x7f02013b;
        public static final int ip_top_bar_bg=0x7f02013c;
        public static final int itemview_frame=0x7f02013d;
        public static final int iv_hobby_selector=0x7f02013e;
        public static final int iv_navigate_bar_home_new=0x7f02013f;
        public static final int iv_navigate_bar_home_new_for_position=0x7f020140;
        public static final int iv_src_navigate_view_home_note=0x7f020141;
        public static final int iv_user_manage_add=0x7f020142;
        public static final int kraft=0x7f020143;
        public static final int large_scale_icon=0x7f020144;
        public static final int list_bg=0x7f020145;
        public static final int list_bg_focus=0x7f020146;
        public static final int list_position_bg=0x7f020147;
        public static final int list_selector=0x7f020148;
        public static final int listview_divider=0x7f020149;
        public static final int loading_bar_btn=0x7f02014a;
        public static final int loading_bar_normal=0x7f02014b;
        public static final int loading_bar_press=0x7f02014c;
        public static final int local_gallery_bg=0x7f02014d;
        public static final int login_btn_bg=0x7f02014e;
        public static final int login_btn_normal=0x7f02014f;
        public static final int login_btn_press=0x7f020150;
        public static final int login_dropdown_arrow=0x7f020151;
        public static final int login_dropdown_arrow_up=0x7f020152;
        public static final int login_dropdown_clear=0x7f020153;
        public static final int login_input_bg=0x7f020154;
        public static final int login_input_normal=0x7f020155;
        public static final int login_input_press=0x7f020156;
        public static final int login_latest_five_bg=0x7f020157;
        public static final int login_latest_history_bg=0x7f020158;
        public static final int logo=0x7f020159;
        public static final int lomo_mask_1=0x7f02015a;
        public static final int lomo_mask_2=0x7f02015b;
        public static final int m1=0x7f02015c;
        public static final int m2=0x7f02015d;
        public static final int m3=0x7f02015e;
        public static final int m4=0x7f02015f;
        public static final int menu_about=0x7f020160;
        public static final int menu_big_pattern=0x7f020161;
        public static final int menu_exit=0x7f020162;
        public static final int menu_feedback=0x7f020163;
        public static final int menu_model_day=0x7f020164;
        public static final int menu_model_night=0x7f020165;
        public static final int menu_setting=0x7f020166;
        public static final int menu_small_pattern=0x7f020167;
        public static final int menu_user_manager=0x7f020168;
        public static final int message_chosen_arrow_down=0x7f020169;
        public static final int message_chosen_arrow_up=0x7f02016a;
        public static final int message_popwindow_bg=0x7f02016b;
        public static final int message_tab_arrow_left=0x7f02016c;
        public static final int message_tab_arrow_leftnew=0x7f02016d;
        public static final int message_tab_arrow_mid=0x7f02016e;
        public static final int message_tab_arrow_midnew=0x7f02016f;
        public static final int message_tab_arrow_right=0x7f020170;
        public static final int message_tab_arrow_rightnew=0x7f020171;
        public static final int message_tab_bg=0x7f020172;
        public static final int message_tab_bubble_left=0x7f020173;
        public static final int message_tab_bubble_right=0x7f020174;
        public static final int microinterview_doing=0x7f020175;
        public static final int microinterview_done=0x7f020176;
        public static final int microinterview_unstart=0x7f020177;
        public static final int modify_head_bg=0x7f020178;
        public static final int multi_img_default=0x7f020179;
        public static final int multiimg_item_bg=0x7f02017a;
        public static final int multiimg_item_border=0x7f02017b;
        public static final int multiple_choice_button=0x7f02017c;
        public static final int navigate_view_bg=0x7f02017d;
        public static final int new_home_zhidao1=0x7f02017e;
        public static final int new_home_zhidao2=0x7f02017f;
        public static final int newhome_open_left=0x7f020180;
        public static final int news_paper_not_read=0x7f020181;
        public static final int news_paper_read=0x7f020182;
        public static final int news_paper_title_bg=0x7f020183;
        public static final int news_paper_type_img=0x7f020184;
        public static final int night_125_125=0x7f020185;
        public static final int night_already_vote_disable_cb_uncheck=0x7f020186;
        public static final int night_already_vote_sameforward_checked=0x7f020187;
        public static final int night_app_recommond_btn_down_normal=0x7f020188;
        public static final int night_app_recommond_btn_down_press=0x7f020189;
        public static final int night_app_recommond_list_selector=0x7f02018a;
        public static final int night_app_recommond_listitem_down=0x7f02018b;
        public static final int night_apprecommond_list_bg=0x7f02018c;
        public static final int night_apprecommond_list_bg_focus=0x7f02018d;
        public static final int night_blog_start_icon=0x7f02018e;
        public static final int night_bt_at_search_ok=0x7f02018f;
        public static final int night_btn_add_black_bg=0x7f020190;
        public static final int night_btn_add_concern_bg=0x7f020191;
        public static final int night_btn_add_concern_normal=0x7f020192;
        public static final int night_btn_add_concern_press=0x7f020193;
        public static final int night_btn_advance_disable=0x7f020194;
        public static final int night_btn_advance_normal=0x7f020195;
        public static final int night_btn_advance_press=0x7f020196;
        public static final int night_btn_blue_bg=0x7f020197;
        public static final int night_btn_blue_normal=0x7f020198;
        public static final int night_btn_blue_pressed=0x7f020199;
        public static final int night_btn_del_concern_bg=0x7f02019a;
        public static final int night_btn_del_concern_normal=0x7f02019b;
        public static final int night_btn_del_concern_press=0x7f02019c;
        public static final int night_btn_final_status_button_banner_bg=0x7f02019d;
        public static final int night_btn_final_status_button_bg=0x7f02019e;
        public static final int night_btn_group_delete=0x7f02019f;
        public static final int night_btn_login_register_bg=0x7f0201a0;
        public static final int night_btn_login_register_bg_normal=0x7f0201a1;
        public static final int night_btn_login_register_bg_press=0x7f0201a2;
        public static final int night_btn_navigate_bar_bg_normal=0x7f0201a3;
        public static final int night_btn_navigate_bar_bg_selected=0x7f0201a4;
        public static final int night_btn_navigate_bar_home_bg=0x7f0201a5;
        public static final int night_btn_navigate_bar_home_normal=0x7f0201a6;
        public static final int night_btn_navigate_bar_home_selected=0x7f0201a7;
        public static final int night_btn_navigate_bar_message_bg=0x7f0201a8;
        public static final int night_btn_navigate_bar_message_normal=0x7f0201a9;
        public static final int night_btn_navigate_bar_message_selected=0x7f0201aa;
        public static final int night_btn_navigate_bar_profile_bg=0x7f0201ab;
        public static final int night_btn_navigate_bar_profile_normal=0x7f0201ac;
        public static final int night_btn_navigate_bar_profile_selected=0x7f0201ad;
        public static final int night_btn_navigate_bar_square_bg=0x7f0201ae;
        public static final int night_btn_navigate_bar_square_normal=0x7f0201af;
        public static final int night_btn_navigate_bar_square_selected=0x7f0201b0;
        public static final int night_btn_open_normal=0x7f0201b1;
        public static final int night_btn_open_press=0x7f0201b2;
        public static final int night_btn_profile_bg=0x7f0201b3;
        public static final int night_btn_profile_black_bg=0x7f0201b4;
        public static final int night_btn_profile_blog_bg=0x7f0201b5;
        public static final int night_btn_profile_concern_bg=0x7f0201b6;
        public static final int night_btn_profile_draft_bg=0x7f0201b7;
        public static final int night_btn_profile_fans_bg=0x7f0201b8;
        public static final int night_btn_profile_favs_bg=0x7f0201b9;
        public static final int night_btn_profile_nav_normal=0x7f0201ba;
        public static final int night_btn_profile_nav_press=0x7f0201bb;
        public static final int night_btn_profile_normal=0x7f0201bc;
        public static final int night_btn_profile_press=0x7f0201bd;
        public static final int night_btn_retreat_disable=0x7f0201be;
        public static final int night_btn_retreat_normal=0x7f0201bf;
        public static final int night_btn_retreat_press=0x7f0201c0;
        public static final int night_btn_square_grid_bg=0x7f0201c1;
        public static final int night_btn_square_search_left=0x7f0201c2;
        public static final int night_btn_square_search_right=0x7f0201c3;
        public static final int night_btn_startblog_selector=0x7f0201c4;
        public static final int night_btn_timeline_comms_bg=0x7f0201c5;
        public static final int night_btn_timeline_comms_normal_bg=0x7f0201c6;
        public static final int night_btn_timeline_comms_selected_bg=0x7f0201c7;
        public static final int night_btn_timeline_trans_bg=0x7f0201c8;
        public static final int night_btn_timeline_trans_normal_bg=0x7f0201c9;
        public static final int night_btn_timeline_trans_selected_bg=0x7f0201ca;
        public static final int night_btn_title_bar_bg=0x7f0201cb;
        public static final int night_btn_user_manage_delete_bg=0x7f0201cc;
        public static final int night_btn_user_manage_delete_normal=0x7f0201cd;
        public static final int night_btn_user_manage_delete_press=0x7f0201ce;
        public static final int night_btn_user_manager_add_user_bg=0x7f0201cf;
        public static final int night_btn_version_upgrade_bg=0x7f0201d0;
        public static final int night_btn_version_upgrade_normal=0x7f0201d1;
        public static final int night_btn_version_upgrade_press=0x7f0201d2;
        public static final int night_btn_web_advance=0x7f0201d3;
        public static final int night_btn_web_open=0x7f0201d4;
        public static final int night_btn_web_retreat=0x7f0201d5;
        public static final int night_button_gotop=0x7f0201d6;
        public static final int night_cancel=0x7f0201d7;
        public static final int night_default_at_view_user_icon=0x7f0201d8;
        public static final int night_default_change_user_icon=0x7f0201d9;
        public static final int night_default_finalstatus_image=0x7f0201da;
        public static final int night_default_image=0x7f0201db;
        public static final int night_default_image_icon=0x7f0201dc;
        public static final int night_default_large_image=0x7f0201dd;
        public static final int night_default_location_icon=0x7f0201de;
        public static final int night_default_profile_user_icon=0x7f0201df;
        public static final int night_default_user_icon=0x7f0201e0;
        public static final int night_default_user_icon_v=0x7f0201e1;
        public static final int night_default_video_icon=0x7f0201e2;
        public static final int night_draft_box_listitem_type_bg=0x7f0201e3;
        public static final int night_drawable_arrow=0x7f0201e4;
        public static final int night_drawable_emailtalk_bottom_bg=0x7f0201e5;
        public static final int night_drawable_last_login_normal=0x7f0201e6;
        public static final int night_drawable_last_login_press=0x7f0201e7;
        public static final int night_drawable_message_popwindow_bg=0x7f0201e8;
        public static final int night_drawable_message_popwindow_normal=0x7f0201e9;
    }

    public static final class id{
        public static final int linearlayout_bloglist_activity_title = 0x7f090180;
        public static final int linearlayout_emailtalk_content_error = 0x7f0901ad;
        public static final int linearlayout_emailtalk_content_loading = 0x7f0901ab;
        public static final int linearlayout_emailtalk_express = 0x7f0901b8;
        public static final int linearlayout_emailtalk_header = 0x7f0901a5;
        public static final int linearlayout_emailtalk_listview_head = 0x7f0901be;
        public static final int linearlayout_emailtalk_send = 0x7f0901b6;
        public static final int linearlayout_emailtalk_send_express = 0x7f0901b1;
        public static final int linearlayout_listview_footview_adding = 0x7f0901fa;
        public static final int linearlayout_listview_footview_addmore = 0x7f0901f8;
        public static final int linearlayout_message_activity_header = 0x7f09021b;
        public static final int linearlayout_message_activity_line = 0x7f090222;
        public static final int linearlayout_message_activity_whole = 0x7f090223;
        public static final int linearlayout_message_content_container = 0x7f090208;
        public static final int linearlayout_message_listview_container = 0x7f090216;
        public static final int linearlayout_message_root = 0x7f090202;
        public static final int linearlayout_message_tab_container = 0x7f09020b;
        public static final int linearlayout_message_tab_container_bg = 0x7f09020a;
        public static final int linearlayout_microinterview_activity_title = 0x7f090237;
        public static final int linearlayout_search_header = 0x7f0902dd;
        public static final int linearlayout_search_header_container = 0x7f0902dc;
        public static final int linearlayout_search_sort_container = 0x7f0902e1;
        public static final int linearlayout_setting_activity_cachesetting_clearcache = 0x7f09029e;
        public static final int linearlayout_setting_activity_container = 0x7f090270;
        public static final int linearlayout_setting_activity_go_on_more = 0x7f09027c;
        public static final int linearlayout_setting_activity_go_on_moreline = 0x7f09027b;
        public static final int linearlayout_setting_activity_header = 0x7f09026d;
        public static final int linearlayout_setting_activity_imagesetting_imgupload = 0x7f090286;
        public static final int linearlayout_setting_activity_other_about = 0x7f0902af;
        public static final int linearlayout_setting_activity_other_offical = 0x7f0902ac;
        public static final int linearlayout_setting_activity_other_remindsetting_push = 0x7f090294;
        public static final int linearlayout_setting_activity_other_versioncheck = 0x7f0902a9;
        public static final int linearlayout_setting_activity_readsetting_remindline = 0x7f090280;
        public static final int linearlayout_setting_activity_readsetting_textsize = 0x7f090281;
        public static final int linearlayout_setting_activity_readsetting_viewmode = 0x7f090272;
        public static final int linearlayout_setting_activity_readsetting_viewmodeline = 0x7f090276;
        public static final int linearlayout_setting_activity_readsetting_viewmoderemind = 0x7f090277;
        public static final int linearlayout_setting_activity_remindsetting_push = 0x7f09028c;
        public static final int linearlayout_setting_activity_remindsetting_remindcontent = 0x7f090291;
        public static final int linearlayout_setting_activity_remindsetting_remindtime = 0x7f090298;
        public static final int linearlayout_setting_activity_third_app_recommond = 0x7f0902b2;
        public static final int linearlayout_slide_bar = 0x7f09031c;
        public static final int linearlayout_square_activity_empty = 0x7f0902d0;
        public static final int linearlayout_square_content = 0x7f0902ca;
        public static final int linearlayout_square_content_num = 0x7f0902cf;
        public static final int linearlayout_square_grid_item = 0x7f0902d7;
        public static final int linearlayout_square_grid_item_bg = 0x7f0902d8;
        public static final int linearlayout_write_atview_header = 0x7f0903fb;
        public static final int linearlayout_write_atview_whole = 0x7f0903fa;
        public static final int listView = 0x7f090157;
        public static final int list_1 = 0x7f0903d1;
        public static final int list_2 = 0x7f0903d6;
        public static final int list_empty_view = 0x7f090004;
        public static final int list_error_view = 0x7f090005;
        public static final int list_view_busy = 0x7f090007;
        public static final int listview_draft_box_activity = 0x7f090196;
        public static final int listview_emailtalk_content = 0x7f0901a9;
        public static final int listview_famous_blog_activity = 0x7f0901c7;
        public static final int listview_setting_viewmode = 0x7f0902c2;
        public static final int ll_atnet_layout_header = 0x7f09010f;
        public static final int ll_homechannel_adapter_content = 0x7f0901ca;
        public static final int ll_homechannel_adapter_content_line = 0x7f0901cd;
        public static final int ll_homechannel_adapter_micro_line = 0x7f0901d2;
        public static final int ll_homechannel_adapter_title = 0x7f0901d8;
        public static final int ll_message_activity_popwindow_line1 = 0x7f090227;
        public static final int ll_message_activity_popwindow_line2 = 0x7f090229;
        public static final int ll_newhome_activity_empty = 0x7f09025e;
        public static final int ll_newhome_activity_error = 0x7f090260;
        public static final int ll_newhome_activity_left = 0x7f09024f;
        public static final int ll_newhome_activity_login = 0x7f090255;
        public static final int ll_newhome_activity_right = 0x7f090252;
        public static final int ll_newhome_activity_user = 0x7f090259;
        public static final int ll_pull_frame_formessage = 0x7f090388;
        public static final int ll_setting_activity_cachesettingline = 0x7f0902a1;
        public static final int ll_setting_activity_imagesettingline = 0x7f09028a;
        public static final int ll_setting_activity_other_aboutline = 0x7f0902b4;
        public static final int ll_setting_activity_other_apprecommondline = 0x7f0902b1;
        public static final int ll_setting_activity_other_from = 0x7f0902b5;
        public static final int ll_setting_activity_other_officalline = 0x7f0902ae;
        public static final int ll_setting_activity_other_versioncheckline = 0x7f0902ab;
        public static final int ll_setting_activity_pushline = 0x7f090290;
        public static final int ll_setting_activity_readsetting_textsizeline = 0x7f090284;
        public static final int ll_setting_activity_remindsetting_remindtimeline = 0x7f09029c;
        public static final int ll_setting_activity_remindsettingline = 0x7f090297;
        public static final int ll_setting_activity_screensetting = 0x7f0902a3;
        public static final int ll_setting_activity_screensettingline = 0x7f0902a7;
        public static final int loading_and_retry_bar = 0x7f090307;
        public static final int loading_progress = 0x7f090309;
        public static final int loading_textview = 0x7f09030a;
        public static final int loading_textview_short = 0x7f09030c;
        public static final int local_images_horizontal_scroller = 0x7f0901dc;
        public static final int local_images_picked_container = 0x7f0901de;
        public static final int login_title = 0x7f09030e;
        public static final int login_whole_view = 0x7f09030d;
        public static final int ls_popup_group = 0x7f09001e;
        public static final int lv_at_content = 0x7f0900a9;
        public static final int lv_at_fastindex = 0x7f0900a8;
        public static final int lv_edit_group_content = 0x7f09019d;
        public static final int lv_final_status_content = 0x7f0900b0;
        public static final int lv_history_news_paper_list_view = 0x7f09033c;
        public static final int lv_newhome_activity_left = 0x7f090251;
        public static final int lv_other_profile_concert_list_view = 0x7f090066;
        public static final int lv_other_profile_dialog_list = 0x7f090268;
        public static final int lv_other_profile_fans_list_view = 0x7f090067;
        public static final int lv_other_profile_fav_list_view = 0x7f090068;
        public static final int lv_other_profile_mblog_list_view = 0x7f090065;
        public static final int lv_search_list = 0x7f0900ff;
        public static final int lv_self_profile_concert_list_view = 0x7f090062;
        public static final int lv_self_profile_fans_list_view = 0x7f090061;
        public static final int lv_self_profile_fav_list_view = 0x7f090063;
        public static final int lv_self_profile_mblog_list_view = 0x7f09005f;
        public static final int ly_back = 0x7f09014c;
        public static final int ly_listview = 0x7f090156;
        public static final int ly_rotate = 0x7f090123;
        public static final int ly_same_time_forward = 0x7f0902fa;
        public static final int ly_send_lastchars_numbers = 0x7f0901b4;
        public static final int ly_title_back = 0x7f090152;
        public static final int ly_vote = 0x7f0902f7;
        public static final int ly_vote_add_items = 0x7f0902f8;
        public static final int ly_vote_content = 0x7f09013f;
        public static final int ly_vote_item_divide = 0x7f090148;
        public static final int ly_vote_items = 0x7f09013e;
        public static final int ly_vote_progress = 0x7f090145;
        public static final int ly_vote_view = 0x7f09013a;
        public static final int maskPanel = 0x7f090134;
        public static final int message_at_layout = 0x7f09031e;
        public static final int message_bar_message_activity_new = 0x7f09021c;
        public static final int message_comment_layout = 0x7f090321;
        public static final int message_private_layout = 0x7f090324;
        public static final int mobile_register_title = 0x7f090331;
        public static final int modify_nick_title = 0x7f090337;
        public static final int modify_user_info_introduce_remain = 0x7f09033b;
        public static final int msg_at_count = 0x7f090320;
        public static final int msg_at_name = 0x7f09031f;
        public static final int msg_comment_count = 0x7f090323;
        public static final int msg_comment_name = 0x7f090322;
        public static final int msg_private_count = 0x7f090326;
        public static final int msg_private_name = 0x7f090325;
        public static final int navigate_view = 0x7f09000d;
        public static final int navigationBar = 0x7f0901fe;
        public static final int nb_main_activity = 0x7f0900eb;
        public static final int newItem = 0x7f090319;
        public static final int new_home_layout = 0x7f09024b;
        public static final int news_paper = 0x7f090265;
        public static final int no_images = 0x7f090158;
        public static final int no_pictures_image = 0x7f090159;
        public static final int no_pictures_image_text = 0x7f09015a;
        public static final int one_key_success_whole = 0x7f09034e;
        public static final int one_key_title = 0x7f09034f;
        public static final int operation_layout = 0x7f090120;
        public static final int other_profile_card_view = 0x7f090359;
        public static final int other_profile_hide_nav_view = 0x7f090069;
        public static final int other_profile_nav_view = 0x7f09035a;
        public static final int other_profile_slide_bar = 0x7f090362;
        public static final int other_profile_title_view = 0x7f09006a;
        public static final int other_profile_view_flipper = 0x7f090064;
        public static final int pb_final_status_comment_loadingmore = 0x7f0900e1;
        public static final int pb_final_status_comment_title = 0x7f0900c7;
        public static final int pb_location = 0x7f09032e;
        public static final int pb_notify_progress = 0x7f0900ea;
        public static final int pb_pull_to_refresh = 0x7f090000;
        public static final int pb_refresh = 0x7f090386;
        public static final int pb_refresh_button_refreshing = 0x7f09038b;
        public static final int pb_title_button_refreshing = 0x7f0903bc;
        public static final int pb_vote = 0x7f09034b;
        public static final int photo_btn_left = 0x7f090124;
        public static final int photo_btn_right = 0x7f090125;
        public static final int photo_delete_btn = 0x7f090127;
        public static final int photo_download_btn = 0x7f090129;
        public static final int picket_finish = 0x7f0901df;
        public static final int popup_devider1 = 0x7f09036d;
        public static final int popup_devider2 = 0x7f09036f;
        public static final int popup_devider3 = 0x7f090371;
        public static final int popup_devider_group = 0x7f09036e;
        public static final int profile_below_card_whole = 0x7f0903a8;
        public static final int profile_card_view_whole = 0x7f090379;
        public static final int profile_modify_head_text = 0x7f09037c;
        public static final int progress = 0x7f09038d;
        public static final int progressbar_emailtalk_listview_head = 0x7f0901c0;
        public static final int progressbar_final_status_vote = 0x7f0902f6;
        public static final int progressbar_listview_footview_adding = 0x7f0901fb;
        public static final int pullframe_write_atview = 0x7f0903fc;
        public static final int pulllistview_newhome_activity = 0x7f09025d;
        public static final int pulltoframe_square_search_blog_result = 0x7f0902e4;
        public static final int pulltoframe_square_search_user_result = 0x7f0902e5;
        public static final int pulltoframe_topiclist = 0x7f0902f1;
        public static final int pulltorefreshframelayout_bloglist_content = 0x7f090182;
        public static final int pulltorefreshframelayout_message_listview_andme = 0x7f090217;
        public static final int pulltorefreshframelayout_message_listview_comment = 0x7f090218;
        public static final int pulltorefreshframelayout_message_listview_secretmsg = 0x7f090219;
        public static final int pulltorefreshframelayout_microinterview_listview = 0x7f09023a;
        public static final int pulltorefreshframelayout_square_famous_blog = 0x7f0902d6;
        public static final int radiobutton_setting_viewmode_listitem = 0x7f0902c5;
        public static final int rb_modify_user_info_female = 0x7f090048;
        public static final int rb_modify_user_info_male = 0x7f090049;
        public static final int rd_disable_vote = 0x7f090143;
        public static final int rd_vote = 0x7f090142;
        public static final int refresh_hint = 0x7f09038e;
        public static final int refresh_time = 0x7f09038f;
        public static final int register_title = 0x7f090391;
        public static final int register_whole_view = 0x7f090390;
        public static final int relative_message_tab_container = 0x7f09020f;
        public static final int relativelayout_atview_layout_header = 0x7f09011b;
        public static final int relativelayout_bloglist_header = 0x7f09017d;
        public static final int relativelayout_emailtalk_header = 0x7f0901a4;
        public static final int relativelayout_emailtalk_send = 0x7f0901b0;
        public static final int relativelayout_message_for_arrow = 0x7f09021a;
        public static final int relativelayout_message_header = 0x7f090203;
        public static final int relativelayout_message_listitem_comment = 0x7f090170;
        public static final int relativelayout_message_listitem_secret = 0x7f090231;
        public static final int relativelayout_square_activity_loading = 0x7f0902d2;
        public static final int relativelayout_square_header = 0x7f0902c7;
        public static final int relativelayout_tabhost = 0x7f0903ca;
        public static final int rl_abswriting_multiimg_item_content_bg = 0x7f090178;
        public static final int rl_homechannel_adapter_micro = 0x7f0901ce;
        public static final int rl_imgchosen_container_first = 0x7f0901e0;
        public static final int rl_imgchosen_container_five = 0x7f0901f0;
        public static final int rl_imgchosen_container_four = 0x7f0901ec;
        public static final int rl_imgchosen_container_second = 0x7f0901e4;
        public static final int rl_imgchosen_container_six = 0x7f0901f4;
        public static final int rl_imgchosen_container_third = 0x7f0901e8;
        public static final int rl_main = 0x7f0902c6;
        public static final int rl_message_activity_sort = 0x7f09021e;
        public static final int rl_newhome_activity_loading = 0x7f090263;
        public static final int rollingcycle_message_activity_new = 0x7f09021d;
        public static final int root = 0x7f090155;
        public static final int root_container = 0x7f0903be;
        public static final int scrollview_setting_activity_container = 0x7f09026f;
        public static final int search_empty = 0x7f090113;
        public static final int seekbar_clear_cache_process = 0x7f0902b7;
        public static final int seekbar_setting_textsize = 0x7f0902c0;
        public static final int self_profile = 0x7f0903a0;
        public static final int self_profile_below_card_view = 0x7f0903a4;
        public static final int self_profile_card_view = 0x7f0903a2;
        public static final int self_profile_hide_nav_view = 0x7f09005e;
        public static final int self_profile_view_flipper = 0x7f090060;
        public static final int slide_bar = 0x7f090240;
        public static final int space = 0x7f090164;
        public static final int sv_newhome_activity_rightview = 0x7f09024d;
        public static final int switcher = 0x7f0901fd;
        public static final int tabwidget_tx = 0x7f0903b7;
        public static final int tb_profile_title_bar_home = 0x7f0903b4;
        public static final int tb_profile_title_bar_photo = 0x7f090375;
        public static final int tb_profile_title_bar_refresh = 0x7f0903b3;
        public static final int tb_profile_title_bar_sendblog = 0x7f0903b2;
        public static final int tb_title_back = 0x7f0902ff;
        public static final int tb_title_delete = 0x7f09018b;
        public static final int tb_title_refresh = 0x7f090300;
        public static final int text = 0x7f0902e9;
        public static final int textView = 0x7f09015c;
        public static final int text_layout = 0x7f090161;
        public static final int textview = 0x7f09016f;
        public static final int textview_apprecommond_content_error_1 = 0x7f0903cf;
        public static final int textview_apprecommond_content_error_2 = 0x7f0903d4;
        public static final int textview_bloglist_header_title = 0x7f090181;
        public static final int textview_count = 0x7f0902b9;
        public static final int textview_draft_box_listitem_attachment = 0x7f09019a;
        public static final int textview_draft_box_listitem_content = 0x7f09019c;
        public static final int textview_draft_box_listitem_hasImage = 0x7f09019b;
        public static final int textview_draft_box_listitem_nickname = 0x7f090199;
        public static final int textview_draft_box_listitem_type = 0x7f090198;
        public static final int textview_emailtalk_content = 0x7f0901aa;
        public static final int textview_emailtalk_content_error = 0x7f0901ae;
        public static final int textview_emailtalk_content_loading = 0x7f0901ac;
        public static final int textview_emailtalk_header_title = 0x7f0901a7;
        public static final int textview_emailtalk_listitem_other_content = 0x7f0901b9;
        public static final int textview_emailtalk_listitem_other_time = 0x7f0901ba;
        public static final int textview_emailtalk_listitem_self_content = 0x7f0901bb;
        public static final int textview_emailtalk_listitem_self_time = 0x7f0901bd;
        public static final int textview_emailtalk_listview_head = 0x7f0901c1;
        public static final int textview_emailtalk_send = 0x7f0901b7;
        public static final int textview_famous_blog_header_title = 0x7f0901c6;
        public static final int textview_famous_blog_listitem = 0x7f0901c8;
        public static final int textview_listview_footview_adding = 0x7f0901fc;
        public static final int textview_listview_footview_addmore = 0x7f0901f9;
        public static final int textview_message_activity_writeemail_lv = 0x7f090225;
        public static final int textview_message_header_title = 0x7f090204;
        public static final int textview_message_listitem_comment_comment = 0x7f090230;
        public static final int textview_message_listitem_comment_sort = 0x7f09022f;
        public static final int textview_message_listitem_comment_source = 0x7f09022e;
        public static final int textview_message_listitem_comment_time = 0x7f09022d;
        public static final int textview_message_listitem_comment_username = 0x7f09022c;
        public static final int textview_message_listitem_secret_content = 0x7f090236;
        public static final int textview_message_listitem_secret_time = 0x7f090235;
        public static final int textview_message_listitem_secret_updatenum = 0x7f090234;
        public static final int textview_message_listitem_secret_username = 0x7f090233;
        public static final int textview_message_tab_andme = 0x7f09020d;
        public static final int textview_message_tab_comment = 0x7f09020c;
        public static final int textview_message_tab_leftbubble = 0x7f090212;
        public static final int textview_message_tab_middlebubble = 0x7f090213;
        public static final int textview_message_tab_rightbubble = 0x7f090214;
        public static final int textview_message_tab_secret_msg = 0x7f09020e;
        public static final int textview_microinterview_talkitem_name = 0x7f09023c;
        public static final int textview_microinterview_talkitem_time = 0x7f09023e;
        public static final int textview_microinterview_talkitem_user = 0x7f09023d;
        public static final int textview_microinterview_title = 0x7f090238;
        public static final int textview_percent = 0x7f0902b8;
        public static final int textview_pulllist_line = 0x7f090387;
        public static final int textview_search_sort_blog = 0x7f0902e2;
        public static final int textview_search_sort_user = 0x7f0902e3;
        public static final int textview_setting_activity_cachesetting = 0x7f09029d;
        public static final int textview_setting_activity_cachesettingtl = 0x7f09029f;
        public static final int textview_setting_activity_clearcachesummary = 0x7f0902a0;
        public static final int textview_setting_activity_go_on_more = 0x7f09027e;
        public static final int textview_setting_activity_go_on_moretl = 0x7f09027d;
        public static final int textview_setting_activity_imagesetting = 0x7f090285;
        public static final int textview_setting_activity_imagesettingtl = 0x7f090287;
        public static final int textview_setting_activity_imguploadsummary = 0x7f090288;
        public static final int textview_setting_activity_other = 0x7f0902a8;
        public static final int textview_setting_activity_other_about = 0x7f0902b0;
        public static final int textview_setting_activity_other_apprecommond = 0x7f0902b3;
        public static final int textview_setting_activity_other_offical = 0x7f0902ad;
        public static final int textview_setting_activity_other_versioncheck = 0x7f0902aa;
        public static final int textview_setting_activity_push = 0x7f09028d;
        public static final int textview_setting_activity_pushsummary = 0x7f09028e;
        public static final int textview_setting_activity_readingsetting_viewmoderemind = 0x7f090279;
        public static final int textview_setting_activity_readsetting = 0x7f090271;
        public static final int textview_setting_activity_readsetting_textsizetl = 0x7f090282;
        public static final int textview_setting_activity_readsetting_viewmode = 0x7f090274;
        public static final int textview_setting_activity_readsetting_viewmoderemindtl = 0x7f090278;
        public static final int textview_setting_activity_readsetting_viewmodetl = 0x7f090273;
        public static final int textview_setting_activity_remindcontentsummary = 0x7f090293;
        public static final int textview_setting_activity_remindsetting = 0x7f09028b;
        public static final int textview_setting_activity_remindsetting_remindtimetl = 0x7f090299;
        public static final int textview_setting_activity_remindsettingtl = 0x7f090292;
        public static final int textview_setting_activity_remindtimesummary = 0x7f09029a;
        public static final int textview_setting_activity_textsizesummary = 0x7f090283;
        public static final int textview_setting_header_title = 0x7f09026e;
        public static final int textview_setting_other_activity_push = 0x7f090295;
        public static final int textview_setting_textsize_header = 0x7f0902bf;
        public static final int textview_setting_textsize_info = 0x7f0902c1;
        public static final int textview_setting_viewmode_listitem_summary = 0x7f0902c4;
        public static final int textview_setting_viewmode_listitem_title = 0x7f0902c3;
        public static final int textview_square_activity_empty = 0x7f0902d1;
        public static final int textview_square_activity_loading = 0x7f0902d3;
        public static final int textview_square_famous_blog_header_title = 0x7f0902d5;
        public static final int textview_square_grid_item = 0x7f0902da;
        public static final int textview_square_grid_item_bg = 0x7f0902db;
        public static final int textview_square_header_search = 0x7f0902c9;
        public static final int textview_square_header_title = 0x7f0902c8;
        public static final int textview_topiclist_header_title = 0x7f0902f0;
        public static final int thumbnail_panel = 0x7f0901db;
        public static final int time = 0x7f0902e8;
        public static final int timeline_home = 0x7f09001b;
        public static final int timeline_list = 0x7f09000b;
        public static final int title = 0x7f0902e7;
        public static final int title_editor_box = 0x7f090327;
        public static final int title_text = 0x7f0903f9;
        public static final int titlebutton_bloglist_refresh = 0x7f09017e;
        public static final int titlebutton_bloglist_sendblog = 0x7f09017f;
        public static final int titlebutton_message_header_refresh = 0x7f090205;
        public static final int titlebutton_message_header_sendblog = 0x7f090206;
        public static final int titlebutton_microinterview_refresh = 0x7f090239;
        public static final int topic_name = 0x7f0903bd;
        public static final int total_count_text = 0x7f090163;
        public static final int ts_writing_words = 0x7f090099;
        public static final int tv_about_client_version = 0x7f090105;
        public static final int tv_about_copyright = 0x7f090108;
        public static final int tv_about_copyright2 = 0x7f090109;
        public static final int tv_about_guanfang_blog = 0x7f090107;
        public static final int tv_about_telephone = 0x7f090106;
        public static final int tv_apprecommond_title = 0x7f0903cc;
        public static final int tv_archive_vote__number = 0x7f0902f5;
        public static final int tv_comments_content = 0x7f090175;
        public static final int tv_comments_time = 0x7f090173;
        public static final int tv_comments_user_name = 0x7f090172;
        public static final int tv_comments_via = 0x7f090174;
        public static final int tv_cover_content = 0x7f090187;
        public static final int tv_cover_content_r = 0x7f0902be;
        public static final int tv_cover_title = 0x7f090186;
        public static final int tv_cover_title_r = 0x7f0902bd;
        public static final int tv_create_group_hint = 0x7f09018f;
        public static final int tv_edit_group_item_text = 0x7f0901a0;
        public static final int tv_emotion_popwindow = 0x7f0900fb;
        public static final int tv_emotion_tabs_item = 0x7f0900fd;
        public static final int tv_emotion_title = 0x7f0900ed;
        public static final int tv_final_status_comment_loadingmore = 0x7f0900e2;
        public static final int tv_final_status_comment_num = 0x7f0900d1;
        public static final int tv_final_status_comment_posttime = 0x7f0900de;
        public static final int tv_final_status_comment_title = 0x7f0900c6;
        public static final int tv_final_status_comment_user_comment = 0x7f0900df;
        public static final int tv_final_status_comment_user_name = 0x7f0900dd;
        public static final int tv_final_status_location = 0x7f0900ba;
        public static final int tv_final_status_picture_desc = 0x7f0900c4;
    }
    /**
     * Resource identifier constants for styles, styleables and xml resources.
     */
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
