package com.pelvevik.lgplayer;

// Part of the R class. It holds the nested drawable class, whose fields are
// resource identifiers for drawable assets.
public final class R {

    public static final class drawable {

        public static final int ex_folder=0x7f060074;

        public static final int fast_forward=0x7f060075;

        public static final int file_downbank_topbg=0x7f060076;

        public static final int file_icon=0x7f060077;

        public static final int file_share_btbg=0x7f060078;

        public static final int file_share_chooseallbg=0x7f060079;

        public static final int flowtip=0x7f06007a;

        public static final int fragment_3d_head_logo=0x7f06007b;

        public static final int fragment_game_handle_bg=0x7f06007c;

        public static final int fragment_game_head_handle_bg_nor=0x7f06007d;

        public static final int fragment_game_head_handle_bg_press=0x7f06007e;

        public static final int fragment_head_search_bg=0x7f06007f;

        public static final int fragment_head_search_nor=0x7f060080;

        public static final int fragment_head_search_press=0x7f060081;

        public static final int fragment_my_info_about_us=0x7f060082;

        public static final int fragment_my_info_collection_bg_nor=0x7f060083;

        public static final int fragment_my_info_devices=0x7f060084;

        public static final int fragment_my_info_download_bg_nor=0x7f060085;

        public static final int fragment_my_info_feedback=0x7f060086;

        public static final int fragment_my_info_head_edit_bg=0x7f060087;

        public static final int fragment_my_info_head_edit_nor=0x7f060088;

        public static final int fragment_my_info_head_edit_press=0x7f060089;

        public static final int fragment_my_info_invite=0x7f06008a;

        public static final int fragment_my_info_message_nor=0x7f06008b;

        public static final int fragment_my_info_need_update_flag=0x7f06008c;

        public static final int fragment_my_info_scorebg=0x7f06008d;

        public static final int fragment_my_info_screen=0x7f06008e;

        public static final int fragment_my_info_setting=0x7f06008f;

        public static final int fragment_my_info_share=0x7f060090;

        public static final int fragment_my_info_top_arcbg=0x7f060091;

        public static final int fragment_my_info_top_bg=0x7f060092;

        public static final int fragment_my_info_transferfilm=0x7f060093;

        public static final int fragment_my_info_video_bg_nor=0x7f060094;

        public static final int fragment_my_info_video_history_bg_nor=0x7f060095;

        public static final int fragment_my_info_vip=0x7f060096;

        public static final int fragment_my_info_voucher=0x7f060097;

        public static final int fragment_top_menu_button_bg=0x7f060098;

        public static final int fragment_top_menu_button_bg_nor=0x7f060099;

        public static final int fragment_top_menu_button_bg_press=0x7f06009a;

        public static final int game_detail_hand=0x7f06009b;

        public static final int game_detail_pland=0x7f06009c;

        public static final int game_detail_top_background1=0x7f06009d;

        public static final int game_detail_top_background2=0x7f06009e;

        public static final int game_detail_top_background3=0x7f06009f;

        public static final int game_detail_top_background4=0x7f0600a0;

        public static final int game_detail_top_background5=0x7f0600a1;

        public static final int game_detail_toukong=0x7f0600a2;

        public static final int game_downloading_progress_bg=0x7f0600a3;

        public static final int game_downloading_progress_nor_bg=0x7f0600a4;

        public static final int game_listview_download_bg=0x7f0600a5;

        public static final int game_shelve=0x7f0600a6;

        public static final int game_type_bg=0x7f0600a7;

        public static final int game_un_shelve=0x7f0600a8;

        public static final int gamelist_ad_flag=0x7f0600a9;

        public static final int gdt_ic_express_back_to_port=0x7f0600aa;

        public static final int gdt_ic_express_close=0x7f0600ab;

        public static final int gdt_ic_express_enter_fullscreen=0x7f0600ac;

        public static final int gdt_ic_express_pause=0x7f0600ad;

        public static final int gdt_ic_express_play=0x7f0600ae;

        public static final int gdt_ic_express_volume_off=0x7f0600af;

        public static final int gdt_ic_express_volume_on=0x7f0600b0;

        public static final int generatcode_tips=0x7f0600b1;

        public static final int gif_lable=0x7f0600b2;

        public static final int guadevice_player_icon1=0x7f0600b3;

        public static final int guadevice_player_icon2=0x7f0600b4;

        public static final int guadevice_player_icon3=0x7f0600b5;

        public static final int handle_key_tips_image=0x7f0600b6;

        public static final int hard_decode_bg=0x7f0600b7;

        public static final int hard_decode_bg_nor=0x7f0600b8;

        public static final int hard_decode_bg_press=0x7f0600b9;

        public static final int head_split_line=0x7f0600ba;

        public static final int heji_detail_top_back_bg=0x7f0600bb;

        public static final int heji_manager_head_icon=0x7f0600bc;

        public static final int heji_top_back_normal=0x7f0600bd;

        public static final int heji_top_image=0x7f0600be;

        public static final int hot_search_ranking_down=0x7f0600bf;

        public static final int hot_search_ranking_no=0x7f0600c0;

        public static final int hot_search_ranking_top1=0x7f0600c1;

        public static final int hot_search_ranking_top10=0x7f0600c2;

        public static final int hot_search_ranking_top2=0x7f0600c3;

        public static final int hot_search_ranking_top3=0x7f0600c4;

        public static final int hot_search_ranking_top4=0x7f0600c5;

        public static final int hot_search_ranking_top5=0x7f0600c6;

        public static final int hot_search_ranking_top6=0x7f0600c7;

        public static final int hot_search_ranking_top7=0x7f0600c8;

        public static final int hot_search_ranking_top8=0x7f0600c9;

        public static final int hot_search_ranking_top9=0x7f0600ca;

        public static final int hot_search_ranking_up=0x7f0600cb;

        public static final int hysdk_account_icon=0x7f0600cc;

        public static final int hysdk_alipay_dialog_bg_click=0x7f0600cd;

        public static final int hysdk_alipay_dialog_bg_normal=0x7f0600ce;

        public static final int hysdk_alipay_dialog_button_colorlist=0x7f0600cf;

        public static final int hysdk_alipay_dialog_button_submit=0x7f0600d0;

        public static final int hysdk_alipay_dialog_cut_line=0x7f0600d1;

        public static final int hysdk_alipay_dialog_split_h=0x7f0600d2;

        public static final int hysdk_alipay_dialog_split_v=0x7f0600d3;

        public static final int hysdk_alipay_popup_bg=0x7f0600d4;

        public static final int hysdk_alipay_refresh=0x7f0600d5;

        public static final int hysdk_alipay_refresh_button=0x7f0600d6;

        public static final int hysdk_alipay_refresh_push=0x7f0600d7;

        public static final int hysdk_alipay_title=0x7f0600d8;

        public static final int hysdk_alipay_title_background=0x7f0600d9;

        public static final int hysdk_edit_normal=0x7f0600da;

        public static final int hysdk_edit_press=0x7f0600db;

        public static final int hysdk_edit_selector=0x7f0600dc;

        public static final int hysdk_email_icon=0x7f0600dd;

        public static final int hysdk_email_normal=0x7f0600de;

        public static final int hysdk_email_press=0x7f0600df;

        public static final int hysdk_exchange_normal=0x7f0600e0;

        public static final int hysdk_exchange_pressed=0x7f0600e1;

        public static final int hysdk_exchange_selector=0x7f0600e2;

        public static final int hysdk_exchange_text=0x7f0600e3;

        public static final int hysdk_login_commit_normal=0x7f0600e4;

        public static final int hysdk_login_commit_press=0x7f0600e5;

        public static final int hysdk_login_commit_selector=0x7f0600e6;

        public static final int hysdk_login_text=0x7f0600e7;

        public static final int hysdk_login_title=0x7f0600e8;

        public static final int hysdk_password_icon=0x7f0600e9;

        public static final int hysdk_payment_ali_two_dimension_normal=0x7f0600ea;

        public static final int hysdk_payment_ali_two_dimension_press=0x7f0600eb;

        public static final int hysdk_payment_ali_two_dimension_selector=0x7f0600ec;

        public static final int hysdk_payment_alipay_normal=0x7f0600ed;

        public static final int hysdk_payment_alipay_press=0x7f0600ee;

        public static final int hysdk_payment_alipay_selector=0x7f0600ef;

        public static final int hysdk_payment_back_normal=0x7f0600f0;

        public static final int hysdk_payment_back_press=0x7f0600f1;

        public static final int hysdk_payment_back_selector=0x7f0600f2;

        public static final int hysdk_payment_bottom=0x7f0600f3;

        public static final int hysdk_payment_dot=0x7f0600f4;

        public static final int hysdk_payment_icon=0x7f0600f5;

        public static final int hysdk_payment_info=0x7f0600f6;

        public static final int hysdk_payment_infoicon=0x7f0600f7;

        public static final int hysdk_payment_land_background=0x7f0600f8;

        public static final int hysdk_payment_port_background=0x7f0600f9;

        public static final int hysdk_payment_qq_normal=0x7f0600fa;

        public static final int hysdk_payment_qq_press=0x7f0600fb;

        public static final int hysdk_payment_qq_selector=0x7f0600fc;

        public static final int hysdk_payment_rect=0x7f0600fd;

        public static final int hysdk_payment_title=0x7f0600fe;

        public static final int hysdk_payment_two_dimension_normal=0x7f0600ff;

        public static final int hysdk_payment_two_dimension_press=0x7f060100;

        public static final int hysdk_payment_two_dimension_selector=0x7f060101;

        public static final int hysdk_payment_unionpay_credit_normal=0x7f060102;

        public static final int hysdk_payment_unionpay_credit_press=0x7f060103;

        public static final int hysdk_payment_unionpay_credit_selector=0x7f060104;

        public static final int hysdk_payment_unionpay_debit_normal=0x7f060105;

        public static final int hysdk_payment_unionpay_debit_press=0x7f060106;

        public static final int hysdk_payment_unionpay_debit_selector=0x7f060107;

        public static final int hysdk_payment_weixin_normal=0x7f060108;

        public static final int hysdk_payment_weixin_press=0x7f060109;

        public static final int hysdk_payment_weixin_selector=0x7f06010a;

        public static final int hysdk_phone_icon=0x7f06010b;

        public static final int hysdk_phone_normal=0x7f06010c;

        public static final int hysdk_phone_press=0x7f06010d;

        public static final int hysdk_register_commit_normal=0x7f06010e;

        public static final int hysdk_register_commit_press=0x7f06010f;

        public static final int hysdk_register_commit_selector=0x7f060110;

        public static final int hysdk_register_text=0x7f060111;

        public static final int hysdk_tab_normal=0x7f060112;

        public static final int hysdk_tab_selected=0x7f060113;

        public static final int hysdk_tab_selector=0x7f060114;

        public static final int hysdk_vcode_icon=0x7f060115;

        public static final int hysdk_vcode_normal=0x7f060116;

        public static final int hysdk_vcode_press=0x7f060117;

        public static final int hysdk_vcode_selector=0x7f060118;

        public static final int hysdk_window_background=0x7f060119;

        public static final int ib_back=0x7f06011a;

        public static final int ic_action_search=0x7f06011b;

        public static final int ic_back_arrow_white_normal=0x7f06011c;

        public static final int ic_back_arrow_white_pressed=0x7f06011d;

        public static final int ic_camera_normal=0x7f06011e;

        public static final int ic_camera_pressed=0x7f06011f;

        public static final int ic_checkbox_normal=0x7f060120;

        public static final int ic_checkbox_pressed=0x7f060121;

        public static final int ic_choice_green=0x7f060122;

        public static final int ic_launcher=0x7f060123;

        public static final int ic_loading_white=0x7f060124;

        public static final int ic_picture_loadfailed=0x7f060125;

        public static final int ic_picture_loading=0x7f060126;

        public static final int ic_pulltorefresh_arrow=0x7f060127;

        public static final int ic_pulltorefresh_arrow_up=0x7f060128;

        public static final int ic_spinner_white=0x7f060129;

        public static final int icon_1=0x7f06012a;

        public static final int icon_10=0x7f06012b;

        public static final int icon_2=0x7f06012c;

        public static final int icon_3=0x7f06012d;

        public static final int icon_4=0x7f06012e;

        public static final int icon_5=0x7f06012f;

        public static final int icon_6=0x7f060130;

        public static final int icon_7=0x7f060131;

        public static final int icon_8=0x7f060132;

        public static final int icon_9=0x7f060133;

        public static final int icon_point=0x7f060134;

        public static final int icon_point_pre=0x7f060135;

        public static final int image01=0x7f060136;

        public static final int image02=0x7f060137;

        public static final int img_transpt_bg=0x7f060138;

        public static final int item_select=0x7f060139;

        public static final int join_qq_bg=0x7f06013a;

        public static final int join_qq_nor=0x7f06013b;

        public static final int join_qq_press=0x7f06013c;

        public static final int leida_default_bg=0x7f06013d;

        public static final int leida_select_bg=0x7f06013e;

        public static final int level_score=0x7f06013f;

        public static final int level_vip=0x7f060140;

        public static final int lg_handle_image=0x7f060141;

        public static final int lg_input_dlg_image=0x7f060142;

        public static final int lginput_switch_step_bg=0x7f060143;

        public static final int lginput_switch_step_bg_nor=0x7f060144;

        public static final int lginput_switch_step_bg_press=0x7f060145;

        public static final int listitemselector=0x7f060146;

        public static final int listview_3d_item_click=0x7f060147;

        public static final int listview_download_bg=0x7f060148;

        public static final int listview_download_install_bg=0x7f060149;

        public static final int listview_download_open_bg=0x7f06014a;

        public static final int listview_gamedownloadbg_nor=0x7f06014b;

        public static final int listview_itemclick=0x7f06014c;

        public static final int listview_message_icon=0x7f06014d;

        public static final int listview_video_detail_source_copy_button_bg=0x7f06014e;

        public static final int loading_fail_bg=0x7f06014f;

        public static final int lock=0x7f060150;

        public static final int lock_nor=0x7f060151;

        public static final int lock_press=0x7f060152;

        public static final int login_button_bg=0x7f060153;

        public static final int login_dialog_shape=0x7f060154;

        public static final int login_forget_password_img=0x7f060155;

        public static final int login_info_delete=0x7f060156;

        public static final int login_info_delete_nor=0x7f060157;

        public static final int login_info_delete_press=0x7f060158;

        public static final int login_password_eyesclose=0x7f060159;

        public static final int login_password_eyesopen=0x7f06015a;

        public static final int login_password_img=0x7f06015b;

        public static final int login_rempassword_img=0x7f06015c;

        public static final int login_rempassword_imgok=0x7f06015d;

        public static final int login_userimg=0x7f06015e;

        public static final int lookmore_bg=0x7f06015f;

        public static final int main_bg=0x7f060160;

        public static final int mediacontroller_bg=0x7f060161;

        public static final int mediacontroller_pause01=0x7f060162;

        public static final int mediacontroller_pause02=0x7f060163;

        public static final int mediacontroller_pause_button=0x7f060164;

        public static final int mediacontroller_play01=0x7f060165;

        public static final int mediacontroller_play02=0x7f060166;

        public static final int mediacontroller_play_button=0x7f060167;

        public static final int mediacontroller_seekbar01=0x7f060168;

        public static final int mediacontroller_seekbar02=0x7f060169;

        public static final int memory_progressbar_bg=0x7f06016a;

        public static final int menu_3d=0x7f06016b;

        public static final int menu_3d_default_bg=0x7f06016c;

        public static final int menu_3d_movie=0x7f06016d;

        public static final int menu_3d_movie_default_bg=0x7f06016e;

        public static final int menu_3d_movie_select_bg=0x7f06016f;

        public static final int menu_3d_select_bg=0x7f060170;

        public static final int menu_3d_top_type_bg=0x7f060171;

        public static final int menu_3d_top_type_nor=0x7f060172;

        public static final int menu_3d_top_type_press=0x7f060173;

        public static final int menu_back_p=0x7f060174;

        public static final int menu_back_p_nor=0x7f060175;

        public static final int menu_back_p_press=0x7f060176;

        public static final int menu_common_default=0x7f060177;

        public static final int menu_common_select=0x7f060178;

        public static final int menu_home_p=0x7f060179;

        public static final int menu_home_p_nor=0x7f06017a;

        public static final int menu_home_p_press=0x7f06017b;

        public static final int menu_leida=0x7f06017c;

        public static final int menu_my_info=0x7f06017d;

        public static final int menu_my_info_default_bg=0x7f06017e;

        public static final int menu_my_info_select_bg=0x7f06017f;

        public static final int menu_popup_window_bg=0x7f060180;

        public static final int menu_task_p=0x7f060181;

        public static final int menu_task_p_nor=0x7f060182;

        public static final int menu_task_p_press=0x7f060183;

        public static final int menu_vrgame=0x7f060184;

        public static final int message_kefu=0x7f060185;

        public static final int message_no_see=0x7f060186;

        public static final int message_nothing=0x7f060187;

        public static final int message_notice=0x7f060188;

        public static final int message_tongzhi=0x7f060189;

        public static final int mouse32=0x7f06018a;

        public static final int multi_icon=0x7f06018b;

        public static final int mutiseasonview_close=0x7f06018c;

        public static final int my_download_bottom_lay_bg=0x7f06018d;

        public static final int my_info_head_default=0x7f06018e;

        public static final int my_info_head_vip=0x7f06018f;

        public static final int myinfo_login_bg_nor=0x7f060190;

        public static final int myinfo_login_bg_press=0x7f060191;

        public static final int myinfo_loginbt_select=0x7f060192;

        public static final int myinfo_viptag=0x7f060193;

        public static final int myshare_noimg=0x7f060194;

        public static final int native_ad_close_button_bg=0x7f060195;

        public static final int native_ad_close_nor=0x7f060196;

        public static final int native_ad_close_press=0x7f060197;

        public static final int nearby_comment=0x7f060198;

        public static final int nearby_item_select=0x7f060199;

        public static final int open_vip_bg_nor=0x7f06019a;

        public static final int open_vip_bg_press=0x7f06019b;

        public static final int open_vip_select=0x7f06019c;

        public static final int opt_help_arrow_image=0x7f06019d;

        public static final int opt_tips1=0x7f06019e;

        public static final int opt_tips10=0x7f06019f;

        public static final int opt_tips11=0x7f0601a0;

        public static final int opt_tips12=0x7f0601a1;

        public static final int opt_tips2=0x7f0601a2;

        public static final int opt_tips3=0x7f0601a3;

        public static final int opt_tips4=0x7f0601a4;

        public static final int opt_tips5=0x7f0601a5;

        public static final int opt_tips6=0x7f0601a6;

        public static final int opt_tips7=0x7f0601a7;

        public static final int opt_tips8=0x7f0601a8;

        public static final int opt_tips9=0x7f0601a9;

        public static final int p2p_radar_searchtip=0x7f0601aa;

        public static final int pc_dlg_device_bg=0x7f0601ab;

        public static final int pc_dlg_device_bgnor=0x7f0601ac;

        public static final int pc_dlg_device_bgpress=0x7f0601ad;

        public static final int pingfen_bar_bg=0x7f0601ae;

        public static final int plat_and=0x7f0601af;

        public static final int plat_ios=0x7f0601b0;

        public static final int play_mode_bg=0x7f0601b1;

        public static final int play_mode_nor=0x7f0601b2;

        public static final int play_mode_press=0x7f0601b3;

        public static final int play_next_nor=0x7f0601b4;

        public static final int play_next_press=0x7f0601b5;

        public static final int play_opt_guide=0x7f0601b6;

        public static final int play_previous_nor=0x7f0601b7;

        public static final int play_previous_press=0x7f0601b8;

        public static final int play_record_nothing=0x7f0601b9;

        public static final int playcontroll_danmu_txtbg=0x7f0601ba;

        public static final int player_vip_login=0x7f0601bb;

        public static final int popup_menu_click_bg=0x7f0601bc;

        public static final int popup_menu_invite_friend=0x7f0601bd;

        public static final int popup_menu_my_cache=0x7f0601be;

        public static final int popup_menu_my_collection=0x7f0601bf;

        public static final int popup_menu_native_video=0x7f0601c0;

        public static final int popup_menu_share_friend=0x7f0601c1;

        public static final int popup_window_history=0x7f0601c2;

        public static final int post_add=0x7f0601c3;

        public static final int post_close=0x7f0601c4;

        public static final int post_dilog_ruleimg=0x7f0601c5;

        public static final int post_fp=0x7f0601c6;

        public static final int post_img_rule=0x7f0601c7;

        public static final int post_open=0x7f0601c8;

        public static final int post_pic_normal=0x7f0601c9;

        public static final int post_pic_press=0x7f0601ca;

        public static final int post_pic_select=0x7f0601cb;

        public static final int post_qj=0x7f0601cc;

        public static final int post_score_item_select=0x7f0601cd;

        public static final int post_score_select=0x7f0601ce;

        public static final int postsocre_text_item_bg=0x7f0601cf;

        public static final int progress_large=0x7f0601d0;

        public static final int progress_large_bg=0x7f0601d1;

        public static final int progress_thumb=0x7f0601d2;

        public static final int public_notice_dialog_bg=0x7f0601d3;

        public static final int pulltorefresh_down_arrow=0x7f0601d4;

        public static final int qq_friend=0x7f0601d5;

        public static final int qq_quan=0x7f0601d6;

        public static final int qr_scan_line=0x7f0601d7;

        public static final int qrcode_pubnum=0x7f0601d8;

        public static final int queue_back_bg=0x7f0601d9;

        public static final int queue_back_nor=0x7f0601da;

        public static final int queue_back_press=0x7f0601db;

        public static final int queue_buy_bg=0x7f0601dc;

        public static final int queue_buy_nor=0x7f0601dd;

        public static final int queue_buy_press=0x7f0601de;

        public static final int queue_download_bg=0x7f0601df;

        public static final int queue_download_nor=0x7f0601e0;

        public static final int queue_download_press=0x7f0601e1;

        public static final int queue_title_img=0x7f0601e2;

        public static final int quote_1=0x7f0601e3;

        public static final int quote_2=0x7f0601e4;

        public static final int radar_filetype_no=0x7f0601e5;

        public static final int radar_hot_down=0x7f0601e6;

        public static final int radar_hot_img=0x7f0601e7;

        public static final int radar_hot_nobian=0x7f0601e8;

        public static final int radar_hot_top=0x7f0601e9;

        public static final int radar_info_close=0x7f0601ea;

        public static final int radar_info_modify=0x7f0601eb;

    }

}
