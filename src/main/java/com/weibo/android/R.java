package com.weibo.android;

public final class R {

	public static final class anim {
		public static final int fade_left_in=0x7f040000;
		public static final int fade_left_out=0x7f040001;
		public static final int fade_right_in=0x7f040002;
		public static final int fade_right_out=0x7f040003;
		
		public static final int search_appear=0x7f040004;
		public static final int search_disappear=0x7f040005;
	}

	public static final class array {

		public static final int list_weibo=0x7f0a0000;
	}

	public static final class attr {
		public static final int galleryStyle=0x7f010000;
		public static final int spinnerStyle=0x7f010001;
		public static final int gravity=0x7f010002;
		public static final int entries=0x7f010003;
		public static final int animationDuration=0x7f010004;
		public static final int spacing=0x7f010005;
		public static final int unselectedAlpha=0x7f010006;
		
		public static final int max=0x7f010007;
		public static final int progress=0x7f010008;
		public static final int p_bg=0x7f010009;
		public static final int p_pro=0x7f01000a;
	}

	public static final class color {
		public static final int transparent=0x7f060000;
		public static final int text_num_gray=0x7f060001;
		public static final int dialog_title_blue=0x7f060002;
		public static final int listitem_title_color=0x7f060003;
		public static final int listitem_subtitle_color=0x7f060004;
		public static final int main_title_color=0x7f060005;
		public static final int pulltorefresh_tips=0x7f060006;
		public static final int pulltorefresh_updatetips=0x7f060007;
		public static final int gray=0x7f060008;
		public static final int baby_blue=0x7f060009;
		public static final int baby_blue2=0x7f06000a;
		public static final int sapphirine_blue=0x7f06000b;
		public static final int white=0x7f06000c;
		public static final int black=0x7f06000d;
		public static final int red=0x7f06000e;
	}

	public static final class dimen {
		public static final int dialog_title_height=0x7f070007;
		public static final int dialog_title_logo_left_margin=0x7f070006;
		public static final int dialog_left_margin=0x7f070000;
		public static final int dialog_top_margin=0x7f070001;
		public static final int dialog_right_margin=0x7f070002;
		public static final int dialog_bottom_margin=0x7f070003;
		public static final int dialog_btn_close_right_margin=0x7f070004;
		public static final int dialog_btn_close_top_margin=0x7f070005;

		public static final int title_height=0x7f070008;
	}

	public static final class drawable {
		public static final int enter=0x7f02002e;
		public static final int exit=0x7f02002f;
		public static final int exit_=0x7f020030;

		public static final int back=0x7f02000e;
		public static final int ic_launcher1=0x7f020039;
		public static final int ic_launcher=0x7f020038;

		public static final int search_button=0x7f020074;
		public static final int search_bg=0x7f020073;

		public static final int menu_bg=0x7f020055;
		public static final int scrollbar_shape=0x7f020072;
		public static final int title_logo=0x7f02008b;
		public static final int home_button=0x7f020036;
		public static final int submit_btn_bg=0x7f02007d;
		public static final int setting_tab_focus=0x7f020077;
		public static final int login_submit_btn=0x7f02004c;
		public static final int logout_btn_normal=0x7f020051;
		public static final int logout_btn_press=0x7f020052;
		public static final int main_tab_bg=0x7f020053;
		public static final int title_focus_in=0x7f020089;
		public static final int title_focus_out=0x7f02008a;
		public static final int title_bg_in=0x7f020086;
		public static final int title_bg_out=0x7f020087;
		public static final int more_btn=0x7f020057;
		public static final int dialog_bg=0x7f020028;
		public static final int comment_do=0x7f020026;
		public static final int btn_normal=0x7f020018;
		public static final int btn_pressed=0x7f020019;
		public static final int topbar_right_bg=0x7f02008f;

		public static final int title_focus_1=0x7f020088;

		public static final int title_bg_1=0x7f020085;
		public static final int setting_tab_normal=0x7f020078;

		public static final int share=0x7f020079;
		public static final int divider=0x7f020029;

		public static final int clientbg=0x7f020021;

		public static final int checkbox_fg=0x7f02001c;
		public static final int checkbox_bg=0x7f02001b;
		public static final int progress_horizontal=0x7f020061;

		public static final int checkin_bg=0x7f02001d;

		public static final int checkin_fg=0x7f020020;
		public static final int thumb_bg=0x7f02007e;

		public static final int down_btn=0x7f02002d;
		public static final int up_btn=0x7f020092;
		public static final int ac_progress_bg=0x7f020006;
		public static final int ac_progress_lv=0x7f020008;
		public static final int ac_progress_cursor=0x7f020007;

		public static final int link_btn_bg=0x7f020046;

		public static final int remove_btn=0x7f02006c;
		public static final int main_tab_focus=0x7f020054;

		public static final int group_maintab_selector=0x7f020033;

		public static final int login_bg=0x7f020047;
		public static final int logout_btn_bg=0x7f020050;
		public static final int account_detail_bg=0x7f02000c;

		public static final int register_confirm=0x7f020065;

		public static final int weibo_bg=0x7f020094;
		public static final int dota=0x7f02002b;
		public static final int image_background=0x7f02003c;
		public static final int dot=0x7f02002a;
		public static final int weibo_list_item_bg=0x7f020095;

		public static final int icon=0x7f02003a;
		public static final int button_custom=0x7f02001a;
		public static final int close=0x7f020022;
		public static final int logo=0x7f02004d;
		public static final int share_go=0x7f02007a;

		public static final int sina_icon=0x7f02007c;
		public static final int qq_icon=0x7f020063;
		public static final int hot=0x7f020037;

		
		public static final int key_bg=0x7f020040;

		public static final int icon_delwords=0x7f02003b;
		public static final int del_pic=0x7f020027;
		public static final int link_btn=0x7f020045;
		public static final int qiandao_button=0x7f020062;

		public static final int timehot_message_bg=0x7f020084;
		public static final int timehot_button = 0x7f020082;
		public static final int timehot_item = 0x7f020083;

		public static final int ac_icon=0x7f020002;

		public static final int ac_bg=0x7f020000;
		public static final int ac_jifen_bg=0x7f020005;

		public static final int ac_upload_button=0x7f02000a;
		public static final int ac_qiandao=0x7f020009;
		public static final int ac_yiqiandao=0x7f02000b;
		public static final int ac_info_bg=0x7f020003;
		public static final int ac_info_button=0x7f020004;
		
		public static final int setting_list_bg=0x7f020076;
		public static final int register_name=0x7f020068;
		public static final int register_password=0x7f020069;
		public static final int register_email=0x7f020067;
		public static final int register_edit_bg=0x7f020066;
		public static final int qq_icon_setting=0x7f020064;
		
		public static final int login_edit_bg=0x7f020049;

		
		public static final int down_arrow=0x7f02002c;
		public static final int up_arrow=0x7f020091;

		public static final int pd_head_gallery_bg=0x7f02005d;
		
		public static final int imgbutton=0x7f02003d;
		public static final int imgbutton2=0x7f02003e;
		
		public static final int left_list_mode=0x7f020042;
		public static final int left_grid_mode=0x7f020041;
		public static final int right_list_mode_1=0x7f020071;
       public static final int right_grid_mode_1=0x7f02006f;
  
		public static final int novice_navigation1=0x7f020059;
		public static final int novice_navigation2=0x7f02005a;
		public static final int novice_navigation3=0x7f02005b;
		public static final int novice_navigation4=0x7f02005c;

		public static final int close_selector=0x7f020025;

		public static final int gallery_tip_bg=0x7f020031;
		
		public static  final int bg=0x7f020011;
        public static  final int bg_delwords=0x7f020014;
        
        public static final int bg_delwords_sel=0x7f020016;
        public static final int bg_delwords_nor=0x7f020015;
        
        public static final int notify_icon=0x7f020058;
        
        public static final int bg_title=0x7f020017;
		public static final int time_buy_switch=0x7f020081;
		public static final int toggle_off=0x7f02008c;
		public static final int toggle_on=0x7f02008d;
		
		public static final int close_normal = 0x7f020023;
		public static final int close_press = 0x7f020024;

		public static final int ac_button=0x7f020001;
		public static final int ad_wait=0x7f02000d;
		public static final int baicaijia=0x7f02000f;
		public static final int baoliao_button=0x7f020010;
		public static final int bg_btn=0x7f020012;
		public static final int bg_content=0x7f020013;
		public static final int checkin_btn=0x7f02001e;
		public static final int checkin_btn_bg=0x7f02001f;
		public static final int geilijia=0x7f020032;
		public static final int group_settinggtab_textcolor=0x7f020034;
		public static final int group_settingtab_selector=0x7f020035;
		public static final int jingbaojia=0x7f02003f;
		public static final int less_btn=0x7f020043;
		public static final int lijigoumai=0x7f020044;
		public static final int login_button=0x7f020048;
		public static final int login_icon_qq=0x7f02004a;
		public static final int login_other_bg=0x7f02004b;
		public static final int logo_pre=0x7f02004e;
		public static final int logout_bg=0x7f02004f;
		public static final int mianfeide=0x7f020056;
		public static final int pingjia=0x7f02005e;
		public static final int pingjia2=0x7f02005f;
		public static final int price=0x7f020060;
		public static final int register_submit_btn=0x7f02006a;
		public static final int register_title=0x7f02006b;
		public static final int right_arror=0x7f02006d;
		public static final int right_grid_mode=0x7f02006e;
		public static final int right_list_mode=0x7f020070;
		public static final int setting_btn_bg=0x7f020075;
		public static final int shenjia=0x7f02007b;
		public static final int thumb_ding=0x7f02007f;
		public static final int thumb_subscription=0x7f020080;
		public static final int topbar_bg=0x7f02008e;
		public static final int tuisong_button=0x7f020090;
		public static final int vote_btn_bg=0x7f020093;
		public static final int xinqiwu=0x7f020096;
	}

	
	public static final class id {
		public static final int windowToggleButton=0x7f0b009c;
		public static final int ToggleWindow=0x7f0b009b;
		public static final int Check_Update=0x7f0b009a;
		public static final int about_tv=0x7f0b0099;
		public static final int Visit_Web=0x7f0b009e;
		public static final int About_Us=0x7f0b009d;
		
		public static final int msg_tv=0x7f0b000f;

		public static final int tag_first=0x7f0b000c;
		public static final int tag_ad=0x7f0b000e;
		public static final int top_ad=0x7f0b00ea;
		public static final int tag_second=0x7f0b000d;
		public static final int account_detail=0x7f0b0010;
		public static final int ac_top=0x7f0b0011;
		public static final int ac_info=0x7f0b0012;
		public static final int ac_icon=0x7f0b0013;
		public static final int ac_account=0x7f0b0014;
		public static final int ac_email=0x7f0b0015;
		public static final int ac_upload=0x7f0b0016;
		public static final int ac_lv=0x7f0b0017;
		public static final int ac_progress_lv=0x7f0b0018;
		public static final int ac_jifen=0x7f0b0019;
		public static final int ac_jindou=0x7f0b001a;
		public static final int ac_qiandao=0x7f0b001b;
		public static final int ac_info_button=0x7f0b001c;

		public static final int baoliao_menu=0x7f0b003d;
		public static final int baoliao_name=0x7f0b001e;
		public static final int baoliao_price=0x7f0b001f;
		public static final int baoliao_url=0x7f0b0020;
		public static final int baoliao_email=0x7f0b0021;
		public static final int baoliao_reason=0x7f0b0022;
		public static final int baoliao_button=0x7f0b0023;
		public static final int weibos=0x7f0b001d;
		public static final int home_menu = 0x7f0b0041;
		public static final int qiandao_menu = 0x7f0b0040;
		public static final int cancel_tv = 0x7f0b003b;
		public static final int ViewFlipperJpy = 0x7f0b0038;
		public static final int ImmediateExperience = 0x7f0b0039;

		
		
		public static final int keywords_tuisong_grid = 0x7f0b009f;
		public static final int key_input_et = 0x7f0b00a0;
		public static final int tianjia_btn = 0x7f0b00a1;
		public static final int key_product_search = 0x7f0b0094;
		public static final int key_product_todaylist = 0x7f0b00e2;
		public static final int search_button = 0x7f0b00e6;
		public static final int left = 0x7f0b0002;
		public static final int listview = 0x7f0b0045;
		public static final int tuisong_menu = 0x7f0b003c;
		public static final int tempview = 0x7f0b0062;
		public static final int share_content = 0x7f0b0025;
		public static final int share_img = 0x7f0b0026;
		public static final int price_base_outer = 0x7f0b0061;
		public static final int price_rmb = 0x7f0b0064;
		public static final int price_dollar = 0x7f0b0063;
		public static final int forwarder_tv = 0x7f0b0074;
		public static final int Linear_today_listitem = 0x7f0b00d8;
		public static final int buying = 0x7f0b00ce;
		public static final int thumb_iv = 0x7f0b00d2;
		public static final int time_buy_switch = 0x7f0b00bc;
		public static final int timehotGallery = 0x7f0b00c1;
		public static final int toolbar_left_btn = 0x7f0b00b8;
		public static final int toolbar_right_btn = 0x7f0b00b9;
		public static final int title_text_container = 0x7f0b00b7;
		public static final int forwarder_word = 0x7f0b005d;
		public static final int price_after_tax_word = 0x7f0b0060;
		public static final int title_tv = 0x7f0b00bb;
		public static final int whatdo_textview = 0x7f0b00bd;
		public static final int jindou_textview = 0x7f0b00be;
		public static final int jifen_textview = 0x7f0b00bf;
		public static final int login_layout = 0x7f0b002c;
		public static final int logo_iv = 0x7f0b002d;
		public static final int name_et = 0x7f0b002e;
		public static final int pwd_et = 0x7f0b002f;//这是个密码框控件
		
		public static final int submit_login = 0x7f0b0030;
		public static final int other_login_ll = 0x7f0b0031;
		public static final int qq_icon_setting = 0x7f0b0033;
		public static final int sina_icon_Iv = 0x7f0b0032;
		
		public static final int register_ll = 0x7f0b0034;
		
		public static final int tab_host = 0x7f0b0035;
		public static final int tab_indicator = 0x7f0b0036;
		public static final int title = 0x7f0b0037;
		public static final int content_gonggao_tv = 0x7f0b0028;
		public static final int title_gonggao_tv = 0x7f0b0027;
		public static final int relativeLayout1 = 0x7f0b0029;
		public static final int jindou_title = 0x7f0b002a;
		public static final int jindou_grid = 0x7f0b002b;
		public static final int top_ad_2 = 0x7f0b00c0;
		public static final int weibo_icon = 0x7f0b00ef;
		public static final int weibo_text = 0x7f0b00f0;

		public static final int btnClose = 0x7f0b00ad;
		public static final int etEdit = 0x7f0b00b6;
		public static final int flPic = 0x7f0b00b3;
		public static final int ivImage = 0x7f0b00b4;
		public static final int ivDelPic = 0x7f0b00b5;
		public static final int btnSend = 0x7f0b00ae;
		public static final int rlTitle = 0x7f0b00ac;
		public static final int ll_text_limit_unit = 0x7f0b00b1;
		public static final int tv_text_limit = 0x7f0b00b2;
		
		public static final int bottom = 0x7f0b0001;
		public static final int center = 0x7f0b0008;
		public static final int center_horizontal = 0x7f0b0006;
		public static final int center_vertical = 0x7f0b0004;
		public static final int clip_horizontal = 0x7f0b000b;
		public static final int clip_vertical = 0x7f0b000a;
		public static final int fill = 0x7f0b0009;
		public static final int fill_horizontal = 0x7f0b0007;
		public static final int fill_vertical = 0x7f0b0005;
		public static final int right = 0x7f0b0003;
		public static final int top = 0x7f0b0000;

		public static final int todayLv = 0x7f0b00ec;

		public static final int comment_edit = 0x7f0b0024;
		public static final int logout_tv = 0x7f0b003a;
		public static final int search_menu = 0x7f0b003e;
		public static final int login_menu = 0x7f0b003f;
		public static final int getphone_tv = 0x7f0b0042;
		public static final int getlocalimage_tv = 0x7f0b0043;
		public static final int cancel_upload_tv = 0x7f0b0044;
		public static final int name_tv = 0x7f0b0046;
		public static final int checkboxbg_iv = 0x7f0b0047;
		public static final int checkboxfg_iv = 0x7f0b0048;
		public static final int pd_listview = 0x7f0b0049;
		public static final int comment_btn = 0x7f0b004a;
		public static final int pd_head_thumb = 0x7f0b004b;
		public static final int pd_head_link = 0x7f0b004c;
		public static final int pd_head_name = 0x7f0b004d;
		public static final int pd_head_price = 0x7f0b004e;
		public static final int pd_head_price_value = 0x7f0b004f;
		public static final int pd_head_promotion = 0x7f0b0050;
		public static final int pd_head_promotion_value = 0x7f0b0051;
		public static final int pd_head_vote_yes = 0x7f0b0052;
		public static final int pd_head_vote_no = 0x7f0b0053;
		public static final int pd_head_description = 0x7f0b0054;
		public static final int pd_head_more = 0x7f0b0055;
		public static final int price_contrast_show = 0x7f0b0056;
		public static final int price_contrast_title = 0x7f0b0057;
		public static final int price_contrast_tv = 0x7f0b0058;
		public static final int price_contrast_btn = 0x7f0b0059;
		public static final int pd_price_table_inner = 0x7f0b005a;
		public static final int price_contrast_inner = 0x7f0b005b;
		public static final int pd_price_table_outer = 0x7f0b005c;
		public static final int fare_word = 0x7f0b005e;
		public static final int price_before_tax_word = 0x7f0b005f;
		public static final int price_contrast_outer = 0x7f0b0065;
		public static final int price_contrast_national_word = 0x7f0b0066;
		public static final int price_agency = 0x7f0b0067;
		public static final int price_national = 0x7f0b0068;
		public static final int related_show = 0x7f0b0069;
		public static final int pd_head_gallery = 0x7f0b006a;
		public static final int comment_title = 0x7f0b006b;
		public static final int duanping = 0x7f0b006c;
		public static final int thumb = 0x7f0b006d;
		public static final int market_tv = 0x7f0b006e;
		public static final int market_price_tv = 0x7f0b006f;
		public static final int row_outer = 0x7f0b0070;
		public static final int price_after_tax_tv = 0x7f0b0071;
		public static final int price_before_tax_tv = 0x7f0b0072;
		public static final int fare_tv = 0x7f0b0073;
		public static final int pd_comment_thumb = 0x7f0b0075;
		public static final int pd_comment_date = 0x7f0b0076;
		public static final int pd_comment_name = 0x7f0b0077;
		public static final int pd_comment_content = 0x7f0b0078;
		public static final int foot_contentLayout = 0x7f0b0079;
		public static final int foot_arrowImageView = 0x7f0b007a;
		public static final int foot_progressBar = 0x7f0b007b;
		public static final int foot_tipsTextView = 0x7f0b007c;
		public static final int foot_lastUpdatedTextView = 0x7f0b007d;
		public static final int head_contentLayout = 0x7f0b007e;
		public static final int head_arrowImageView = 0x7f0b007f;
		public static final int head_progressBar = 0x7f0b0080;
		public static final int head_tipsTextView = 0x7f0b0081;
		public static final int head_lastUpdatedTextView = 0x7f0b0082;
		public static final int title_iv = 0x7f0b0083;
		public static final int name_iv = 0x7f0b0084;
		public static final int pwd_iv = 0x7f0b0085;
		public static final int confirm_iv = 0x7f0b0086;
		public static final int confirm_et = 0x7f0b0087;
		public static final int phone_iv = 0x7f0b0088;
		public static final int phonenub_et = 0x7f0b0089;
		public static final int email_iv = 0x7f0b008a;
		public static final int email_et = 0x7f0b008b;
		public static final int submit_iv = 0x7f0b008c;
		public static final int text_submit_register = 0x7f0b008d;
		public static final int result_ll = 0x7f0b008e;
		public static final int success_tip_tv = 0x7f0b008f;
		public static final int accout_tip_tv = 0x7f0b0090;
		public static final int content_lv = 0x7f0b0091;
		public static final int thumb_head_iv_search = 0x7f0b0092;
		public static final int title_tv_search = 0x7f0b0093;
		public static final int cuprice_tv_search = 0x7f0b0095;
		public static final int account_tv = 0x7f0b0096;
		public static final int general_tv = 0x7f0b0097;
		public static final int party_tv = 0x7f0b0098;
		public static final int fenleituisong_button = 0x7f0b00a2;
		public static final int zhekoutuisong_button = 0x7f0b00a3;
		public static final int endtime_tv = 0x7f0b00a4;
		public static final int line_iv = 0x7f0b00a5;
		public static final int starttime_tv = 0x7f0b00a6;
		public static final int push_switch_btn = 0x7f0b00a7;
		public static final int keyword_tv = 0x7f0b00a8;
		public static final int remove_btn = 0x7f0b00a9;
		public static final int listview_party = 0x7f0b00aa;
		public static final int isHot = 0x7f0b00ab;
		public static final int llImage = 0x7f0b00af;
		public static final int rlTotal = 0x7f0b00b0;
		public static final int toolbar_right_btn2 = 0x7f0b00ba;
		public static final int timehot_item_infornation = 0x7f0b00c2;
		public static final int timehot_index_tv = 0x7f0b00c3;
		public static final int timehot_total_tv = 0x7f0b00c4;
		public static final int timehot_name_tv = 0x7f0b00c5;
		public static final int timehot_month_tv = 0x7f0b00c6;
		public static final int timehot_day_tv = 0x7f0b00c7;
		public static final int timehot_thumb_iv = 0x7f0b00c8;
		public static final int price_re = 0x7f0b00c9;
		public static final int promotionPrice = 0x7f0b00ca;
		public static final int originalPrice = 0x7f0b00cb;
		public static final int theRestOfTime = 0x7f0b00cc;
		public static final int theRestOfSpecificTime = 0x7f0b00cd;
		public static final int order_nub_timehot = 0x7f0b00cf;
		public static final int thumb_head_iv_timediscount = 0x7f0b00d0;
		public static final int title_timediscount_tv = 0x7f0b00d1;
		public static final int item_infornation = 0x7f0b00d3;
		public static final int index_tv = 0x7f0b00d4;
		public static final int total_tv = 0x7f0b00d5;
		public static final int month_tv = 0x7f0b00d6;
		public static final int day_tv = 0x7f0b00d7;
		public static final int divider_widther = 0x7f0b00d9;
		public static final int tv_today_day = 0x7f0b00da;
		public static final int tv_today_date_month = 0x7f0b00db;
		public static final int divider_LessWidther = 0x7f0b00dc;
		public static final int rl_thumb_head_iv_todaylist = 0x7f0b00dd;
		public static final int thumb_head_iv_todaylist = 0x7f0b00de;
		public static final int thumb_subscription = 0x7f0b00df;
		public static final int thumb_flag_iv_todaylist = 0x7f0b00e0;
		public static final int title_tv_todaylist = 0x7f0b00e1;
		public static final int cuprice_tv_todaylist = 0x7f0b00e3;
		public static final int search_ll = 0x7f0b00e4;
		public static final int search_et = 0x7f0b00e5;
		public static final int left_btn = 0x7f0b00e7;
		public static final int right_btn = 0x7f0b00e8;
		public static final int middle_btn = 0x7f0b00e9;
		public static final int listLinearLayout = 0x7f0b00eb;
		public static final int todayGallery = 0x7f0b00ed;
		public static final int videoView = 0x7f0b00ee;
		public static final int menu_settings = 0x7f0b00f1;
	}

	
	
	public static final class layout {

		public static final int activity_weibochoose=0x7f030002;
		public static final int main_bottomtab=0x7f03000b;
		
		public static final int popup_menu=0x7f03000f;
		
		public static final int preferencelist=0x7f030011;
		public static final int login =0x7f03000a;

		public static final int maintab_indicator=0x7f03000c;


		public static final int popup_uploadhead = 0x7f030010;

		public static final int upload_head=0x7f030034;
		
		public static final int products_detail_head=0x7f030016;
		public static final int products_detail_listitem=0x7f03001a;

		public static final int products_detail_footer=0x7f030015;
		public static final int products_detail=0x7f030014;

		public static final int today_listitem=0x7f030032;
		
		public static final int baoliao=0x7f030003;
		public static final int jindouinfo_activity=0x7f030009;
		public static final int tablerow_jindouinfo=0x7f03002d;
		public static final int novice_navigation = 0x7f03000d;
		public static final int timehot_listitem = 0x7f030030;
		public static final int today_gallery_item = 0x7f030031;
		public static final int timehot_gallery_item = 0x7f03002f;
		
		public static final int fenxiang=0x7f030007;
		
		public static final int comment = 0x7f030004;
		  
		public static final int share_mblog_view = 0x7f03002a;

		public static final int about_detail=0x7f030000;
		public static final int account_detail=0x7f030001;
		public static final int custom_pref_layout=0x7f030005;
		public static final int custom_prefcategory_layout=0x7f030006;
		public static final int gonggao_detail=0x7f030008;
		public static final int popup_logout=0x7f03000e;
		public static final int products_category_kind=0x7f030012;
		public static final int products_category_kind_listitem=0x7f030013;
		public static final int products_detail_head_gallery_item=0x7f030017;
		public static final int products_detail_head_grid_price_contrast_item_inner=0x7f030018;
		public static final int products_detail_head_grid_price_contrast_item_outer=0x7f030019;
		public static final int pulltorefresh_foot=0x7f03001b;
		public static final int pulltorefresh_head=0x7f03001c;
		public static final int register=0x7f03001d;
		public static final int search=0x7f03001e;
		public static final int search_listitem=0x7f03001f;
		public static final int setting=0x7f030020;
		public static final int setting_about=0x7f030021;
		public static final int setting_about_listitem=0x7f030022;
		public static final int setting_account=0x7f030023;
		public static final int setting_general=0x7f030024;
		public static final int setting_general_keyword=0x7f030025;
		public static final int setting_party=0x7f030026;
		public static final int setting_party_listitem=0x7f030027;
		public static final int setting_toptab=0x7f030028;
		public static final int settingtab_indicator=0x7f030029;
		public static final int splash=0x7f03002b;
		public static final int subtitle=0x7f03002c;
		public static final int timehot_activity=0x7f03002e;
		public static final int todaydiscount_activity=0x7f030033;
		public static final int weibo_listitem=0x7f030035;
	}

	public static final class menu {

		public static final int activity_main=0x7f0c0000;
	}



	public static final class string {
		public static final int hello = 0x7f080004;
		public static final int app_name = 0x7f080005;

		public static final int close = 0x7f080007;
		public static final int send = 0x7f080006;
		public static final int cancel = 0x7f080003;
		public static final int ok=0x7f080002;
		public static final int attention=0x7f080000;
		public static final int share_dialog_title = 0x7f080008;
		public static final int send_sucess = 0x7f08000a;
		public static final int send_failed = 0x7f08000b;
		public static final int del_pic = 0x7f08000c;
		public static final int please_login = 0x7f080009;
		public static final int delete_all = 0x7f080001;
public static final int pleaseInputKey=0x7f080018;
public static final int comeFrom3gi=0x7f080019;
public static final int buy_now=0x7f08001a;
public static final int hadDeleted=0x7f08001c;
public static final int hadAdded=0x7f08001d;

public static final int CheckTheUpdate=0x7f08001b;

public static final int closeApp=0x7f08001e;
public static final int fastButton=0x7f08001f;
public static final int AboutUs=0x7f080020;
public static final int VisitWeb=0x7f080021;
public static final int TodayDiscount=0x7f080022;
public static final int TimeBuying=0x7f080023;
public static final int Setting=0x7f080024;
public static final int DoYouLikeIt=0x7f080025;
public static final int tianjia=0x7f08003b;
public static final int zhekou_tuisong=0x7f08003a;
public static final int fenlei_tuisong=0x7f080039;
public static final int keywords_title_tuisong=0x7f08003d;
public static final int hint_tuisongdingzhi=0x7f08003c;

public static final int category=0x7f08003e;
public static final int getphoto=0x7f08003f;
public static final int getlocalimage=0x7f080040;
public static final int head=0x7f080041;
public static final int price_dis_outer=0x7f080028;
public static final int price_buy_outer=0x7f080029;
public static final int before_tax_title=0x7f08002d;
public static final int price_title=0x7f08002a;
public static final int forwarder_title=0x7f08002b;
public static final int fare_title=0x7f08002c;
public static final int ensure=0x7f080031;

public static final int buy_agency=0x7f080033;
public static final int wu=0x7f080032;


public static final int curprice_words=0x7f080027;
public static final int price_words=0x7f080026;

public static final int after_tax_title=0x7f08002e;
public static final int price_national=0x7f08002f;

public static final int TheRestOfTime=0x7f080030;
public static final int qq_weibo=0x7f08004b;
public static final int sina_weibo=0x7f08004a;
public static final int sina_weibo_account=0x7f08004c;
public static final int qq_account=0x7f08004d;
public static final int author_failed=0x7f08004e;
public static final int author_success=0x7f08004f;
public static final int discount_date=0x7f080050;

public static final int account_name=0x7f080051;

public static final int account_email=0x7f080052;
public static final int account_jindou=0x7f080053;

public static final int checkin=0x7f080054;
public static final int checkin_jindou=0x7f080055;


public static final int login_title=0x7f08005f;
public static final int login_name_hint=0x7f08005d;
public static final int login_password_hint=0x7f08005e;
public static final int login_register=0x7f080061;
public static final int login_partner=0x7f080060;

	public static final int register_account_info = 0x7f08005c;
	public static final int register_name = 0x7f080057;
	public static final int register_password = 0x7f080058;
	public static final int register_confirm = 0x7f080059;
	public static final int register_email = 0x7f08005a;
	public static final int register_sucess = 0x7f08005b;
	public static final int logout = 0x7f080067;
	public static final int jindou_info = 0x7f080069;
	public static final int jindou_info_button = 0x7f08006a;
	public static final int loading = 0x7f080066;
	public static final int not_disturb_name = 0x7f080065;
	public static final int push_switch_name = 0x7f080062;
	public static final int push_switch_on = 0x7f080063;
	public static final int push_switch_off = 0x7f080064;
	public static final int exit_question = 0x7f080068;

	
	
	public static final int product_detail_evaluation = 0x7f08000e;
	public static final int product_link = 0x7f08000f;
	public static final int product_price = 0x7f080010;
	public static final int product_cuprice = 0x7f080011;
	public static final int product_cuprice_inner = 0x7f080012;
	public static final int product_cuprice_outer = 0x7f080013;
	public static final int product_cuxiao_month = 0x7f080014;
	public static final int pushToggleIsOn = 0x7f080016;
	public static final int pushToggleIsOff = 0x7f080017;
	public static final int push_name = 0x7f08000d;
	
	
	public static final int comment = 0x7f080036; 	
	public static final int product_vote_yes = 0x7f080037; 	
	public static final int product_vote_no = 0x7f080038; 	
	public static final int price_contrast_outer = 0x7f080035;
	public static final int price_contrast_inner = 0x7f080034;
	
	public static final int comment_input_hint = 0x7f080015;

	public static final int baoliao_name = 0x7f080042;
	public static final int baoliao_price = 0x7f080043;
	public static final int baoliao_url = 0x7f080044;
	public static final int baoliao_email = 0x7f080045;
	public static final int baoliao_reason = 0x7f080046;
	public static final int baoliao_button = 0x7f080047;
	public static final int weibo_choose = 0x7f080048;
	public static final int login_choose = 0x7f080049;
	public static final int register_title = 0x7f080056;
	
}
	
	public static final class style {

		public static final int bubble_dialog=0x7f090001;
		public static final int bubble_dialog2=0x7f090002;
		public static final int ContentOverlay=0x7f090000;
		public static final int DialogTheme=0x7f090003;
	}


	
	public static final class styleable {
		public static final int[] MyAbsSpinner={
			0x7f010003
		};
		public static final int MyAbsSpinner_entries=0x00000000;

		public static final int[] MyGallery={
			0x7f010002, 
			0x7f010004, 
			0x7f010005, 
			0x7f010006
		};
		public static final int MyGallery_animationDuration=0x00000001;
		public static final int MyGallery_gravity=0x00000000;
		public static final int MyGallery_spacing=0x00000002;
		public static final int MyGallery_unselectedAlpha=0x00000003;
		
		/**For Level Bar*/
		public static final int[] MyLevBar={
			0x7f010007,
			0x7f010008,
			0x7f010009,
			0x7f01000a,
		};
		public static final int MyLevBar_max=0x00000000;
		public static final int MyLevBar_progress=0x00000001;
		public static final int MyLevBar_p_bg=0x00000002;
		public static final int MyLevBar_p_pro=0x00000003;
		/**For Gallery*/
		public static final int[] Theme={
			0x7f010000, 
			0x7f010001, 
			0x7f010002, 
			0x7f010003, 
		};
		public static final int Theme_entries=0x00000003;
		public static final int Theme_galleryStyle=0x00000000;
		public static final int Theme_gravity=0x00000002;
		public static final int Theme_spinnerStyle=0x00000001;
	}

	
	public static final class xml {

		public static final int about_pref=0x7f050000;
		public static final int accountinfo_pref=0x7f050001;
		public static final int general_setting_pref=0x7f050002;
	}
}
