package com.welvavio.mobileinfo;

public final class R {
    public static final class drawable {
        public static final int bbsicon=0x7f02000a;
        public static final int bg=0x7f02000b;
        public static final int cover=0x7f020016;
        public static final int guide_left=0x7f020026;
        public static final int loading=0x7f02002b;
        public static final int loading_1=0x7f02002c;
        public static final int loading_2=0x7f02002d;
        public static final int loading_3=0x7f02002e;
        public static final int qrcode=0x7f020043;
    }
    public static final class string {
        public static final int about_forum=0x7f050001;
        public static final int app_name=0x7f050000;
    }
}
