package com.renralia.g.yougi;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int header_size=0x7f040000;
        public static final int message_size=0x7f040001;
        public static final int padding=0x7f040002;
        public static final int paddings=0x7f040003;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int bg_push=0x7f020002;
        public static final int button_push_close=0x7f020003;
        public static final int button_push_ok=0x7f020004;
        public static final int thum_push_001=0x7f020005;
        public static final int thum_push_002=0x7f020006;
        public static final int thum_push_003=0x7f020007;
        public static final int thum_push_004=0x7f020008;
        public static final int thum_push_005=0x7f020009;
        public static final int thum_push_006=0x7f02000a;
    }
    public static final class id {
        public static final int body_text=0x7f070005;
        public static final int header_text=0x7f070004;
        public static final int layout_dialog=0x7f070000;
        public static final int layout_text=0x7f070001;
        public static final int push_image=0x7f070003;
        public static final int start_button=0x7f070006;
        public static final int stop_button=0x7f070002;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int riched_push_information=0x7f030001;
        public static final int riched_push_information_land=0x7f030002;
    }
    public static final class string {
        public static final int alert_type_connect_error_msg=0x7f05000a;
        public static final int alert_type_connect_error_msg_en=0x7f050003;
        public static final int alert_type_destroy_img_msg=0x7f05000c;
        public static final int alert_type_destroy_img_msg_en=0x7f050005;
        public static final int alert_type_error_msg=0x7f050009;
        public static final int alert_type_error_msg_en=0x7f050002;
        public static final int alert_type_strage_full_error_msg=0x7f05000b;
        public static final int alert_type_strage_full_error_msg_en=0x7f050004;
        public static final int app_name=0x7f05000f;
        public static final int debug_check_msg=0x7f05000d;
        public static final int debug_check_msg_en=0x7f050006;
        public static final int language=0x7f05000e;
        public static final int notification_message=0x7f050007;
        public static final int notification_message_en=0x7f050000;
        public static final int sd_card_state_error=0x7f050008;
        public static final int sd_card_state_error_en=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppBaseTheme_CustomDialog=0x7f060002;
        public static final int AppTheme=0x7f060001;
    }
}
