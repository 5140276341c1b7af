package com.draritro;

/**
 * 资源R文件
 * */

public final class R {
	public static final class string{
		public static final int app_name            = 2131034112;
		public static final int about_forum 		= 2131034113;
	    public static final int use_name            = 2131034114;
	    public static final int use_theme           = 2131034115;
	    public static final int use_save            = 2131034116;
	    public static final int use_message         = 2131034117;
	    public static final int use_track           = 2131034118;
	    public static final int use_sign            = 2131034119;
	    public static final int login               = 2131034120;
	    public static final int login_out           = 2131034121;
	    public static final int main_right_rb_1     = 2131034122;
	    public static final int main_right_rb_2     = 2131034123;
	    public static final int main_right_rb_3     = 2131034124;
	    public static final int all_forum           = 2131034125;
	    public static final int show_picture_set   = 2131034126;
	    public static final int word_size_set      = 2131034127;
	    public static final int little_word_set     = 2131034128;
	    public static final int mid_word_set        = 2131034129;
	    public static final int big_word_set        = 2131034130; 
	    public static final int auto_update_set    = 2131034131;
	    public static final int del_cache_set      = 2131034132;
	    public static final int new_function_guide  = 2131034133;
	    public static final int about_us_set        = 2131034134;
	    public static final int set_quitProgress   = 2131034135;
	    public static final int userName = 2131034136;
	    public static final int passWord = 2131034137;
        public static final int security_question    = 2131034138;
        public static final int vcode          = 2131034139;


	}
	
	public static final class drawable{  
		public static final int add_face = 2130837504;
		public static final int add_picture = 2130837505;
		public static final int adv_2 = 2130837506;
	    public static final int arrow = 2130837507;
	    public static final int arrowdown = 2130837508;
	    public static final int back = 2130837509;
	    public static final int barbut_selector = 2130837513;
	    public static final int bbsicon = 2130837514;
	    public static final int bg = 2130837515;
	    public static final int button = 2130837519;
	    public static final int button_on = 2130837520;
	    public static final int child_goto = 2130837522;
	    public static final int comment = 2130837524;
	    public static final int corners_bg = 2130837525;
	    public static final int cover = 2130837526;
	    public static final int docline = 2130837527;
	    public static final int eye = 2130837528;
	    public static final int fale = 2130837529;
	    public static final int foot = 2130837533;
	    public static final int forum_icon = 2130837534;
	    public static final int frame = 2130837535;
	    public static final int goicon = 2130837541;
	    public static final int guide_left = 2130837542;
	    public static final int left = 2130837543;
	    public static final int left_block_selector = 2130837544;
	    public static final int loading = 2130837547;
	    public static final int loading_1 = 2130837548;
	    public static final int loading_2 = 2130837549;
	    public static final int loading_3 = 2130837550;
	    public static final int login_selector = 2130837551;
	    public static final int main_gesture = 2130837552;
	    public static final int main_right_rb = 2130837553;
	    public static final int more = 2130837554;
	    public static final int msg_count = 2130837555;
	    public static final int mymsg = 2130837556;
	    public static final int mysave = 2130837557;
	    public static final int mysetting = 2130837558;
	    public static final int mysetting_on = 2130837559;
	    public static final int mytheme = 2130837560;
	    public static final int mytrack = 2130837561;
	    public static final int novcode = 2130837564;
	    public static final int pager_1 = 2130837565;
	    public static final int pager_2 = 2130837566;
	    public static final int pager_3 = 2130837567;
	    public static final int personal = 2130837568;
	    public static final int pic_mark = 2130837569;
	    public static final int popup_subforum_list_selector = 2130837570;
	    public static final int qrcode = 2130837571;
	    public static final int right_more = 2130837573;
	    public static final int search_nor = 2130837574;
	    public static final int search_on = 2130837575;
	    public static final int seekbar_img = 2130837577;
	    public static final int send = 2130837578;
	    public static final int set_quitprogress = 2130837579;
	    public static final int set_selector = 2130837580;
	    public static final int set_switch_cb = 2130837581;
	    public static final int setline = 2130837582;
	    public static final int stroke_btn = 2130837585;
	    public static final int switch_off = 2130837587;
	    public static final int switch_on = 2130837588;
	    public static final int talk = 2130837589;
	    public static final int textdoc = 2130837590;
	    public static final int textline = 2130837591;
	    public static final int textline_on = 2130837592;
	    public static final int thread_gesture = 2130837593;
	    public static final int thread_reply_bg = 2130837597;
	    public static final int thread_reply_bg_on = 2130837598;
	    public static final int toggle_right = 2130837599;
	    public static final int topbut_on = 2130837600;
	    public static final int useicon = 2130837601;
		public static final int user_icon = 2130837602;
		public static final int fup_bg = 2130837540;
	}
	
	public static final class id{
		public static final int myset               = 2131230828;
	    public static final int right_list          = 2131230840;
	    public static final int fling_view          = 2131230847;
	    public static final int use_login           = 2131230819;
	    public static final int titlebar_line       = 2131230833;
	    public static final int rb_1                = 2131230830;
	    public static final int rb_2                = 2131230831;
	    public static final int rb_3                = 2131230832;
	    public static final int left_user_picture   = 2131230816;
	    public static final int use_name            = 2131230815;
	    public static final int use_message         = 2131230824;
	    public static final int use_sign            = 2131230818;
	    public static final int use_theme           = 2131230821;
	    public static final int use_save            = 2131230822;
	    public static final int use_track           = 2131230827;
	    public static final int use_function        = 2131230817;
	    public static final int vcode_img           = 2131230805;
	    public static final int vcode               = 2131230806;
	    public static final int progressbar_vcode   = 2131230807;
	    public static final int normal_login        = 2131230791;
	    public static final int qq_login            = 2131230792;
	    public static final int login_hint          = 2131230776;

	    public static final int edit_username       = 2131230795;
	    public static final int edit_password       = 2131230797;
	    public static final int edit_vcode          = 2131230804;
	    
	    public static final int security_question    = 2131230800;
	    public static final int titlebar_botton_line1= 2131230834;
	    public static final int titlebar_botton_line2= 2131230835;
	    public static final int titlebar_botton_line3= 2131230836;

	    public static final int main_left            = 2131230812;
	    public static final int big_block            = 2131230813;
	    public static final int relativeLayout1      = 2131230793;
	    public static final int login                = 2131230809;
	    public static final int show_picture         = 2131230936;
	    public static final int img_on_off           = 2131230937;
	    public static final int set_word_size       = 2131230938;
	    public static final int auto_fresh           = 2131230939;
	    public static final int clear_cache          = 2131230941;
	    public static final int update_on_off        = 2131230940;
	    public static final int about_us             = 2131230943;
	    public static final int new_guide            = 2131230942;
		public static final int quit_progress        = 2131230944;
		
	    public static final int right_load_data      = 2131230837;
	    public static final int right_load_pb        = 2131230838;
	    public static final int right_load_tv        = 2131230839;
	    public static final int set_up               = 2131230935;
		public static final int RelativeLayout_textbox = 2131230794;
	    public static final int bar_msg_count = 2131230962;
	    public static final int btn_left      = 2131230779;
	    public static final int main_btn_left = 2131230961;
	    public static final int title_bar     = 2131230778;
	    public static final int title_image   = 2131230966;
	    public static final int title_text    = 2131230965;
	    public static final int titlebar_left_block = 2131230960;
		public static final int driver0        = 2131230796;
		public static final int btn_right      = 2131230964; 
		public static final int driver1        = 2131230799;
		public static final int driver2        = 2131230801;
		public static final int security_question_layout = 2131230798;
		public static final int question_answer = 2131230802;
		public static final int vcode_layout    = 2131230803;
		
	    public static final int block1          = 2131230814;
	    public static final int block2          = 2131230820;
	    public static final int block3          = 2131230823;
	    public static final int msg_icon        = 2131230825;
	    public static final int msg_count       = 2131230826;
		public static final int main_layout     = 2131230846;
		public static final int linearLayout1   = 2131230808;
		public static final int group           = 2131230769;
	    public static final int groupto         = 2131230771;
	    public static final int groupIcon       = 2131230770;
	    public static final int child_layout    = 2131230749;
	    public static final int childname       = 2131230750;
	    public static final int todayposts      = 2131230751;
	    public static final int child_goto      = 2131230752;
		public static final int send            = 2131230968;
		public static final int title_edit      = 2131230967;
		public static final int header_click_area = 2131230963;



	}

	public static final class layout{
		public static final int main_left             = 2130903068;
		public static final int torvivex_main_viewpager  = 2130903076;
		public static final int set_up              = 2130903098;
		public static final int main_right          = 2130903070;
		public static final int title_bar_view          = 2130903106;
		public static final int login               = 2130903066;
		public static final int child               = 2130903046;
		public static final int group               = 2130903054;
	}
	
	public static final class dimen{
		public static final int large_block_size = 2131165184;
	    public static final int mid_block_size   = 2131165185;
		public static final int large_block_height = 2131165187;

	    public static final int mid_block_height   = 2131165186;
	    public static final int title_height       = 2131165188;
	    public static final int vcode_img_w          = 2131165189;

	}
	
	public static final class color{
		public static final int category_adapter_unselecback = 2131099696;
		public static final int child_new_word         = 2131099665;
		public static final int gruop_word         = 2131099666;
		public static final int child_press_false  = 2131099662;
		public static final int child_press_true   = 2131099663;
		public static final int child_word         = 2131099664;
	    public static final int common_back        = 2131099667;
	    public static final int set_word           = 2131099668;

	    public static final int set_list_back      = 2131099669;
	    public static final int white_alpha_80     = 2131099671;
	    public static final int login_btn_word     = 2131099670;
	    public static final int post_title_click   = 2131099688;
	    public static final int login_password     = 2131099674;
	    public static final int login_driver       = 2131099673;
	    public static final int login_usename      = 2131099672;
	    public static final int main_right_rb      = 2131099653;
	    public static final int right_listview_row_back = 2131099654;
	    public static final int deep_yellow        = 2131099651;
	    public static final int shallow_yellow     = 2131099652;
		public static final int text_word          = 2131099650;
	    public static final int customlistview_load_tv   = 2131099655;
	    
	    public static final int list_divider       = 2131099656;
	    public static final int titlebar_back      = 2131099657;
	    public static final int titlebar_title_text= 2131099658;
	    public static final int titlebar_back_on   = 2131099659;
	    public static final int postMsg_list_back  = 2131099699;
	    public static final int reply_list_back    = 2131099700;
	    public static final int titlebar_bottom_line = 2131099660;
	    public static final int titlebar_bottom_line_press= 2131099661;
	    
	    public static final int postlist_login_hint= 2131099687;
	    public static final int post_title_word    = 2131099683;
	    public static final int login_btn_pre      = 2131099677;
	    public static final int login_btn_nor      = 2131099676;
	    public static final int login_hint         = 2131099675;
	    public static final int left_block_back_off= 2131099648;
	    public static final int left_block_back_on = 2131099649;
	    
	    public static final int popupsubforum_list_press_false= 2131099678;
	    public static final int popupsubforum_list_press_true  = 2131099679;
	    public static final int popup_list_divider = 2131099680;
	    public static final int popup_word         = 2131099681;
	    public static final int post_back          = 2131099682;
		public static final int views_word         = 2131099686;
		public static final int lastposter_word    = 2131099684;
		public static final int lastpost_word      = 2131099685;
		public static final int threa_detail_floor = 2131099694;

		public static final int threa_detail_personal_name = 2131099693;
		public static final int threa_detail_time  = 2131099695;
		public static final int thread_detail_back = 2131099691;
		public static final int thread_detail_row_back  = 2131099690;
		public static final int thread_detail_row_title_back = 2131099692;
		public static final int thread_detail_list_back  = 2131099689;
		public static final int thread_detail_content_word = 2131099698;
		public static final int thread_msg_view    = 2131099697;
	}
}
