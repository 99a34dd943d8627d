package com.lanneza.third.fx.feiqu;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034310;
        public static final int activity_vertical_margin = 2131034320;

        private dimen() {
        }
    }

    public static final class id {
        public static final int btn_config_switch = 2131165435;
        public static final int btn_config_switch_platform = 2131165456;
        public static final int btn_float_dismiss = 2131165412;
        public static final int btn_float_show = 2131165423;
        public static final int btn_host_show = 2131165474;
        public static final int btn_host_show_platform = 2131165408;
        public static final int btn_login = 2131165437;
        public static final int btn_logout = 2131165431;
        public static final int btn_pay = 2131165411;
        public static final int btn_report = 2131165467;
        public static final int btn_report_create_role = 2131165449;
        public static final int btn_report_create_role_page = 2131165469;
        public static final int btn_report_enter_game = 2131165444;
        public static final int btn_report_server_page = 2131165450;
        public static final int btn_report_upgrade_level = 2131165459;
        public static final int btn_splash = 2131165445;
        public static final int btn_stimulate_ad = 2131165414;
        public static final int btn_switch_account = 2131165468;
        public static final int btn_vip = 2131165471;
        public static final int btn_vip_check = 2131165452;
        public static final int edit_level = 2131165438;
        public static final int edit_money = 2131165472;

        private id() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427781;
        public static final int AppTheme = 2131427779;
        public static final int Theme_Sdk_FullScreen = 2131624294;

        private style() {
        }
    }

    public static final class layout {
        public static final int wxfx_activity_main = 2131296345;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361832;
        public static final int fx_app_name = 2131361891;
        public static final int sy_demo_btn_Splash = 2131361880;
        public static final int sy_demo_btn_ad_up_data = 2131361871;
        public static final int sy_demo_btn_enter_game = 2131361858;
        public static final int sy_demo_btn_float_dismiss = 2131361856;
        public static final int sy_demo_btn_float_show = 2131361876;
        public static final int sy_demo_btn_host_show = 2131361855;
        public static final int sy_demo_btn_host_show_platform = 2131361892;
        public static final int sy_demo_btn_login = 2131361872;
        public static final int sy_demo_btn_logout = 2131361860;
        public static final int sy_demo_btn_pay = 2131361866;
        public static final int sy_demo_btn_pay_success_report = 2131361877;
        public static final int sy_demo_btn_platform_release = 2131361890;
        public static final int sy_demo_btn_release = 2131361857;
        public static final int sy_demo_btn_report_long = 2131361887;
        public static final int sy_demo_btn_role_create = 2131361867;
        public static final int sy_demo_btn_role_create_page = 2131361875;
        public static final int sy_demo_btn_role_up_level = 2131361882;
        public static final int sy_demo_btn_server_select = 2131361864;
        public static final int sy_demo_btn_switch_account = 2131361863;
        public static final int sy_demo_edit_default_Level = 2131361853;
        public static final int sy_demo_edit_default_money = 2131361869;
        public static final int sy_demo_edit_level_default_hint = 2131361889;
        public static final int sy_demo_edit_money_default_hint = 2131361868;
        public static final int sy_demo_vip = 2131361865;
        public static final int sy_demo_vip_check = 2131361884;
        public static final int sy_xml_Perm_test = 2131361879;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int colorPrimary = 2130968615;
        public static final int transparent = 2130968713;

        private color() {
        }
    }
}
