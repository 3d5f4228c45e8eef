package com.zaldelor.aplussdk;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int bottom_in = 2130771997;
        public static final int bottom_out = 2130771998;
        public static final int dialog_enter = 2130772015;
        public static final int dialog_exit = 2130772016;
        public static final int stable = 2130772018;
    }

    public static final class attr {
        private attr() {
        }

        public static final int border_color = 2130903170;
        public static final int border_width = 2130903171;
        public static final int corner_radius = 2130903295;
        public static final int icon = 2130903383;
        public static final int inner_alpha = 2130903397;
        public static final int inner_color = 2130903398;
        public static final int leftValue = 2130903479;
        public static final int placeholder = 2130903528;
        public static final int rightValue = 2130903544;
        public static final int useEmail = 2130903680;
        public static final int usePassword = 2130903681;
        public static final int useSendButton = 2130903682;
    }

    public static final class color {
        private color() {
        }

        public static final int beige = 2131034158;
        public static final int black = 2131034159;
        public static final int black_52 = 2131034160;
        public static final int cheese = 2131034177;
        public static final int gray_dark = 2131034228;
        public static final int gray_light = 2131034229;
        public static final int green = 2131034230;
        public static final int orange = 2131034277;
        public static final int white = 2131034305;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int age_alert = 2131165270;
        public static final int apple_icon = 2131165351;
        public static final int back_fill = 2131165354;
        public static final int back_icon = 2131165355;
        public static final int beige_corner_bg = 2131165356;
        public static final int black_corner_bg = 2131165357;
        public static final int btn_dark = 2131165362;
        public static final int btn_light = 2131165363;
        public static final int check_alert = 2131165368;
        public static final int check_right = 2131165369;
        public static final int checkbox_no = 2131165370;
        public static final int checkbox_yes = 2131165371;
        public static final int close_fill = 2131165372;
        public static final int close_icon = 2131165373;
        public static final int google_icon = 2131165422;
        public static final int gray_corner_bg = 2131165425;
        public static final int guest = 2131165426;
        public static final int loading_anim = 2131165433;
        public static final int loading_bg = 2131165434;
        public static final int loading_icon = 2131165435;
        public static final int logo = 2131165436;
        public static final int logo_white = 2131165437;
        public static final int mail = 2131165438;
        public static final int mail_code = 2131165439;
        public static final int notify_icon = 2131165475;
        public static final int password_icon = 2131165477;
        public static final int progress_black_background = 2131165478;
        public static final int round_close = 2131165479;
        public static final int round_submit = 2131165480;
        public static final int triangle = 2131165484;
    }

    public static final class id {
        private id() {
        }

        public static final int activity_layout = 2131230779;
        public static final int age_16 = 2131230783;
        public static final int age_18 = 2131230784;
        public static final int age_adult = 2131230785;
        public static final int age_et = 2131230786;
        public static final int age_layout_view = 2131230787;
        public static final int alert_container = 2131230967;
        public static final int apple_img = 2131230970;
        public static final int back_bg = 2131230974;
        public static final int back_img = 2131230975;
        public static final int base_scroll_view = 2131230977;
        public static final int bg_layout = 2131230979;
        public static final int bottom_bt_layout = 2131230983;
        public static final int bubble_container = 2131230990;
        public static final int bubble_view = 2131230991;
        public static final int cancel_bt = 2131230995;
        public static final int change_email_tv = 2131231001;
        public static final int change_pwd_tv = 2131231002;
        public static final int check_license_img = 2131231003;
        public static final int check_policy_img = 2131231004;
        public static final int close_age_img = 2131231010;
        public static final int close_img = 2131231011;
        public static final int code_bt = 2131231012;
        public static final int code_item = 2131231013;
        public static final int confirm_bt = 2131231025;
        public static final int content_tv = 2131231030;
        public static final int corner_bg = 2131231032;
        public static final int delete_account_tv = 2131231038;
        public static final int edit_tv = 2131231050;
        public static final int email_item = 2131231051;
        public static final int email_tv = 2131231052;
        public static final int forgot_tv = 2131231068;
        public static final int google_img = 2131231072;
        public static final int guest_img = 2131231075;
        public static final int icon_img = 2131231081;
        public static final int info_tv = 2131231086;
        public static final int left_tv = 2131231095;
        public static final int license_tv = 2131231096;
        public static final int link_tv = 2131231100;
        public static final int loading_view = 2131231103;
        public static final int logo_img = 2131231104;
        public static final int logout_tv = 2131231105;
        public static final int nav_view = 2131231127;
        public static final int new_email_code_item = 2131231131;
        public static final int new_email_item = 2131231132;
        public static final int ole_email_code_item = 2131231139;
        public static final int other_tv = 2131231143;
        public static final int password_item = 2131231151;
        public static final int password_item_again = 2131231152;
        public static final int policy_tv = 2131231157;
        public static final int progressBar = 2131231159;
        public static final int register_tv = 2131231164;
        public static final int right_icon = 2131231166;
        public static final int right_tv = 2131231168;
        public static final int sign_in_tv = 2131231194;
        public static final int submit_age_img = 2131231215;
        public static final int submit_tv = 2131231217;
        public static final int text_tv = 2131231238;
        public static final int third_tv = 2131231248;
        public static final int title_tv = 2131231253;
        public static final int tmp_tv = 2131231254;
        public static final int tmp_tv2 = 2131231255;
        public static final int toast_tv = 2131231256;
        public static final int toast_view = 2131231257;
        public static final int webView = 2131231278;
    }

    public static final class layout {
        private layout() {
        }

        public static final int age_limit_item_layout = 2131427356;
        public static final int apj_account_center_layout = 2131427441;
        public static final int apj_activity_base = 2131427442;
        public static final int apj_activity_web = 2131427443;
        public static final int apj_age_layout = 2131427444;
        public static final int apj_link_dialog_layout = 2131427445;
        public static final int apj_loading_layout = 2131427446;
        public static final int apj_nav_view_layout = 2131427447;
        public static final int apj_new_device_layout = 2131427448;
        public static final int apj_reset_email_layout = 2131427449;
        public static final int apj_reset_password_layout = 2131427450;
        public static final int apj_third_center_layout = 2131427451;
        public static final int apj_toast_layout = 2131427452;
        public static final int base_dialog_layout = 2131427453;
        public static final int bubble_view_layout = 2131427456;
        public static final int confirm_dialog_layout = 2131427462;
        public static final int forgot_password_dialog_layout = 2131427478;
        public static final int input_item_view = 2131427479;
        public static final int loading_view = 2131427480;
        public static final int login_dialog_layout = 2131427481;
        public static final int protocol_layout = 2131427508;
        public static final int register_dialog_layout = 2131427509;
    }

    public static final class style {
        private style() {
        }

        public static final int AlphaTheme = 2131689475;
        public static final int DialogAnimation = 2131689674;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] APJAgeLimitItem = {2130903479, 2130903544};
        public static final int APJAgeLimitItem_leftValue = 0;
        public static final int APJAgeLimitItem_rightValue = 1;
        public static final int[] APJInputItem = {2130903383, 2130903528, 2130903680, 2130903681, 2130903682};
        public static final int APJInputItem_icon = 0;
        public static final int APJInputItem_placeholder = 1;
        public static final int APJInputItem_useEmail = 2;
        public static final int APJInputItem_usePassword = 3;
        public static final int APJInputItem_useSendButton = 4;
        public static final int[] BorderTextView = {2130903170, 2130903171, 2130903295, 2130903397, 2130903398};
        public static final int BorderTextView_border_color = 0;
        public static final int BorderTextView_border_width = 1;
        public static final int BorderTextView_corner_radius = 2;
        public static final int BorderTextView_inner_alpha = 3;
        public static final int BorderTextView_inner_color = 4;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 2131820545;
    }
}
