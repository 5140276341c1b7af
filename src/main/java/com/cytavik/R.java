package com.cytavik;

/**
 * 配置资源R文件
 * */
public final class R {
	public static final class drawable{  
		public static final int bg = 2130837515;
		public static final int cover = 2130837526;
		public static final int bbsicon = 2130837514;
		public static final int qrcode = 2130837571;
		public static final int guide_left = 2130837542;
		public static final int loading = 2130837547;
	    public static final int loading_1 = 2130837548;
	    public static final int loading_2 = 2130837549;
	    public static final int loading_3 = 2130837550;
	}
	public static final class string{
		public static final int app_name            = 2131034112;
		public static final int about_forum 		= 2131034113;
	}
}
