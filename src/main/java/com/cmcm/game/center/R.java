package com.cmcm.game.center;

public final class R {
    public static final class anim {
        public static final int cmcm_game_center_window_enter = 0x7f040000;
        public static final int cmcm_game_center_window_exit = 0x7f040001;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }

    public static final class drawable {
        public static final int bb = 0x7f020000;
        public static final int cmcm_game_center_pay_acc = 0x7f020001;
        public static final int cmcm_game_center_pay_back = 0x7f020002;
        public static final int cmcm_game_center_pay_bg = 0x7f020003;
        public static final int cmcm_game_center_pay_card = 0x7f020004;
        public static final int cmcm_game_center_pay_corner_gray = 0x7f020005;
        public static final int cmcm_game_center_pay_corner_green = 0x7f020006;
        public static final int cmcm_game_center_pay_corner_or = 0x7f020007;
        public static final int cmcm_game_center_pay_corner_white = 0x7f020008;
        public static final int cmcm_game_center_pay_default_holo_light = 0x7f020009;
        public static final int cmcm_game_center_pay_edit_change = 0x7f02000a;
        public static final int cmcm_game_center_pay_game = 0x7f02000b;
        public static final int cmcm_game_center_pay_holo_light = 0x7f02000c;
        public static final int cmcm_game_center_pay_more = 0x7f02000d;
        public static final int cmcm_game_center_pay_mycard = 0x7f02000e;
        public static final int cmcm_game_center_pay_online = 0x7f02000f;
        public static final int cmcm_shape_corner_line = 0x7f020010;
        public static final int ic_launcher = 0x7f020011;
        public static final int reds = 0x7f020012;
    }

    public static final class id {
        public static final int action_settings = 0x7f09002d;
        public static final int cmcm_feedback_question_type_item = 0x7f09002c;
        public static final int cmcm_input_pay_id = 0x7f090004;
        public static final int cmcm_input_pay_type = 0x7f090003;
        public static final int cmcm_loadingBar = 0x7f09000b;
        public static final int cmcm_pay_account = 0x7f090011;
        public static final int cmcm_pay_back = 0x7f09000d;
        public static final int cmcm_pay_cards = 0x7f09000e;
        public static final int cmcm_pay_choose = 0x7f090025;
        public static final int cmcm_pay_choose_pay = 0x7f090018;
        public static final int cmcm_pay_confim = 0x7f09001d;
        public static final int cmcm_pay_currency = 0x7f09002a;
        public static final int cmcm_pay_game = 0x7f09000f;
        public static final int cmcm_pay_image_line = 0x7f090019;
        public static final int cmcm_pay_inout_id = 0x7f090013;
        public static final int cmcm_pay_input_password = 0x7f090015;
        public static final int cmcm_pay_line = 0x7f09001c;
        public static final int cmcm_pay_linear_acc = 0x7f090010;
        public static final int cmcm_pay_linear_cards = 0x7f090023;
        public static final int cmcm_pay_linear_online = 0x7f090024;
        public static final int cmcm_pay_linear_password = 0x7f090014;
        public static final int cmcm_pay_linear_vip = 0x7f090012;
        public static final int cmcm_pay_list_item_relay = 0x7f090028;
        public static final int cmcm_pay_my_card_tv = 0x7f09001e;
        public static final int cmcm_pay_mycard = 0x7f09001f;
        public static final int cmcm_pay_mycard_relay = 0x7f09001a;
        public static final int cmcm_pay_product_id = 0x7f090029;
        public static final int cmcm_pay_product_listView = 0x7f090027;
        public static final int cmcm_pay_product_no_info = 0x7f090026;
        public static final int cmcm_pay_relay = 0x7f090017;
        public static final int cmcm_pay_remind_tv = 0x7f09001b;
        public static final int cmcm_pay_submit = 0x7f090016;
        public static final int cmcm_pay_title = 0x7f09000c;
        public static final int cmcm_pay_vip_img = 0x7f090020;
        public static final int cmcm_pay_vip_more = 0x7f090022;
        public static final int cmcm_pay_vip_point = 0x7f090021;
        public static final int cmcm_popup_listView = 0x7f09002b;
        public static final int cmcm_relay = 0x7f090009;
        public static final int cmcm_webview = 0x7f09000a;
        public static final int consume = 0x7f090008;
        public static final int fastlogin = 0x7f090002;
        public static final int isfastlogin = 0x7f090006;
        public static final int login = 0x7f090000;
        public static final int logout = 0x7f090001;
        public static final int pay = 0x7f090005;
        public static final int remove_orderid = 0x7f090007;
    }

    public static final class layout {
        public static final int activity_cmcm_game = 0x7f030000;
        public static final int cmcm_game_center = 0x7f030001;
        public static final int cmcm_game_center_pay_card_input = 0x7f030002;
        public static final int cmcm_game_center_pay_dialog = 0x7f030003;
        public static final int cmcm_game_center_pay_loading = 0x7f030004;
        public static final int cmcm_game_center_pay_mycard = 0x7f030005;
        public static final int cmcm_game_center_pay_product_list = 0x7f030006;
        public static final int cmcm_game_center_pay_product_list_item = 0x7f030007;
        public static final int cmcm_game_center_popup = 0x7f030008;
        public static final int cmcm_game_center_question_type_item = 0x7f030009;
        public static final int cmcm_game_center_web = 0x7f03000a;
    }

    public static final class menu {
        public static final int cmcm_game = 0x7f080000;
    }

    public static final class string {
        public static final int action_settings = 0x7f060003;
        public static final int app_id = 0x7f060004;
        public static final int app_name = 0x7f060001;
        public static final int cmcm_game_center_choose_pay_type = 0x7f060006;
        public static final int cmcm_game_center_pay_account = 0x7f06000c;
        public static final int cmcm_game_center_pay_card_error = 0x7f060019;
        public static final int cmcm_game_center_pay_cards = 0x7f06000e;
        public static final int cmcm_game_center_pay_choose_product = 0x7f060011;
        public static final int cmcm_game_center_pay_confim = 0x7f060014;
        public static final int cmcm_game_center_pay_confim_pay = 0x7f060018;
        public static final int cmcm_game_center_pay_error = 0x7f06001b;
        public static final int cmcm_game_center_pay_error_risk = 0x7f06001c;
        public static final int cmcm_game_center_pay_faile = 0x7f060013;
        public static final int cmcm_game_center_pay_gash_gl = 0x7f06000a;
        public static final int cmcm_game_center_pay_gash_point = 0x7f060025;
        public static final int cmcm_game_center_pay_gash_tw = 0x7f060009;
        public static final int cmcm_game_center_pay_google_play = 0x7f060008;
        public static final int cmcm_game_center_pay_input_card = 0x7f060016;
        public static final int cmcm_game_center_pay_input_pwd = 0x7f060017;
        public static final int cmcm_game_center_pay_loading_txt = 0x7f060000;
        public static final int cmcm_game_center_pay_my_card = 0x7f060007;
        public static final int cmcm_game_center_pay_mycard_point = 0x7f060023;
        public static final int cmcm_game_center_pay_online = 0x7f06000f;
        public static final int cmcm_game_center_pay_prop_coin = 0x7f06001d;
        public static final int cmcm_game_center_pay_prop_crystal = 0x7f06001e;
        public static final int cmcm_game_center_pay_prop_diamond = 0x7f060021;
        public static final int cmcm_game_center_pay_prop_gold = 0x7f060020;
        public static final int cmcm_game_center_pay_prop_ingot = 0x7f06001f;
        public static final int cmcm_game_center_pay_pwd_error = 0x7f06001a;
        public static final int cmcm_game_center_pay_result = 0x7f060010;
        public static final int cmcm_game_center_pay_retry = 0x7f060015;
        public static final int cmcm_game_center_pay_success = 0x7f060012;
        public static final int cmcm_game_center_pay_title_mycard = 0x7f06000b;
        public static final int cmcm_game_center_pay_type = 0x7f060022;
        public static final int cmcm_game_center_pay_type_gash = 0x7f060024;
        public static final int cmcm_game_center_pay_vip = 0x7f06000d;
        public static final int cmcm_game_center_pd_loading = 0x7f060005;
        public static final int hello_world = 0x7f060002;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f050003;
        public static final int AppTheme = 0x7f050004;
        public static final int cmcmDialogWindow = 0x7f050000;
        public static final int cmcmTransparent = 0x7f050002;
        public static final int cmcmWindowAnim = 0x7f050001;
    }
}
