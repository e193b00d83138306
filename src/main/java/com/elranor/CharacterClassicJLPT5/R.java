package com.elranor.CharacterClassicJLPT5;

public final class R {
    public static final class attr {
        public static final int swa_action=0x7f010000;
        public static final int swa_appKey=0x7f010001;
        public static final int swa_adtype=0x7f010002;
        public static final int swa_gender=0x7f010003;
        public static final int swa_age=0x7f010004;
        public static final int swa_reloadInterval=0x7f010005;
        public static final int swa_gps=0x7f010006;
        public static final int swa_effect=0x7f010007;
        public static final int swa_allowcall=0x7f010008;
        public static final int swa_bgcolor=0x7f010009;
        public static final int swa_bgshadowindex=0x7f01000a;
        public static final int swa_uppertextcolor=0x7f01000b;
        public static final int swa_lowertextcolor=0x7f01000c;
    }
    public static final class drawable {
        public static final int btn_color_00=0x7f020000;
        public static final int btn_color_00_o=0x7f020001;
        public static final int btn_color_02=0x7f020002;
        public static final int btn_color_02_o=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int style_btn_color_00=0x7f020005;
        public static final int style_btn_color_02=0x7f020006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int HostUrl=0x7f040000;
        public static final int app_name=0x7f040001;
    }
    public static final class id {
        public static final int relativeLayout1=0x7f060000;
        public static final int ll_menu2=0x7f060001;
        public static final int spinner_list=0x7f060002;
        public static final int btn_6=0x7f060003;
        public static final int btn_7=0x7f060004;
        public static final int btn_8=0x7f060005;
        public static final int btn_9=0x7f060006;
        public static final int btn_save=0x7f060007;
        public static final int relativeLayout2=0x7f060008;
        public static final int swa_ad=0x7f060009;
        public static final int main_img=0x7f06000a;
    }
    public static final class array {
        public static final int m_arr_hanja=0x7f050000;
        public static final int m_arr_read=0x7f050001;
        public static final int m_arr_hanmean=0x7f050002;
    }
    public static final class styleable {
        public static final int[] com_garridor_sdk_SWA_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c
        };
        public static final int com_garridor_sdk_SWA_AdView_swa_action = 0;
        public static final int com_garridor_sdk_SWA_AdView_swa_adtype = 2;
        public static final int com_garridor_sdk_SWA_AdView_swa_age = 4;
        public static final int com_garridor_sdk_SWA_AdView_swa_allowcall = 8;
        public static final int com_garridor_sdk_SWA_AdView_swa_appKey = 1;
        public static final int com_garridor_sdk_SWA_AdView_swa_bgcolor = 9;
        public static final int com_garridor_sdk_SWA_AdView_swa_bgshadowindex = 10;
        public static final int com_garridor_sdk_SWA_AdView_swa_effect = 7;
        public static final int com_garridor_sdk_SWA_AdView_swa_gender = 3;
        public static final int com_garridor_sdk_SWA_AdView_swa_gps = 6;
        public static final int com_garridor_sdk_SWA_AdView_swa_lowertextcolor = 12;
        public static final int com_garridor_sdk_SWA_AdView_swa_reloadInterval = 5;
        public static final int com_garridor_sdk_SWA_AdView_swa_uppertextcolor = 11;
    };
}
