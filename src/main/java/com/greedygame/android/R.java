package com.greedygame.android;

public final class R {

    public static final class layout {
        public static final int gg_alert_layout = 2130903040;
        public static final int gg_error_frame = 2130903041;
        public static final int gg_uii_layout = 2130903042;
        public static final int onesignal_bgimage_notif_layout = 2130903043;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {com.google.example.games.mainlibproj.R.attr.imageAspectRatioAdjust, com.google.example.games.mainlibproj.R.attr.imageAspectRatio, com.google.example.games.mainlibproj.R.attr.circleCrop};
        public static final int[] SignInButton = {com.google.example.games.mainlibproj.R.attr.buttonSize, com.google.example.games.mainlibproj.R.attr.colorScheme, com.google.example.games.mainlibproj.R.attr.scopeUris};
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131230735;
        public static final int common_google_signin_btn_text_dark_default = 2131230727;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230728;
        public static final int common_google_signin_btn_text_dark_focused = 2131230729;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230730;
        public static final int common_google_signin_btn_text_light = 2131230736;
        public static final int common_google_signin_btn_text_light_default = 2131230731;
        public static final int common_google_signin_btn_text_light_disabled = 2131230732;
        public static final int common_google_signin_btn_text_light_focused = 2131230733;
        public static final int common_google_signin_btn_text_light_pressed = 2131230734;
        public static final int common_google_signin_btn_tint = 2131230737;
        public static final int debug_started_color = 2131230720;
        public static final int debug_theme_active = 2131230721;
        public static final int debug_theme_not_available_color = 2131230722;
        public static final int gg_black = 2131230723;
        public static final int gg_darkred = 2131230724;
        public static final int gg_inner_circle = 2131230725;
        public static final int gg_red_color = 2131230726;
    }

    public static final class id {
        public static final int adjust_height = 2131492864;
        public static final int adjust_width = 2131492865;
        public static final int auto = 2131492870;
        public static final int close = 2131492876;
        public static final int dark = 2131492871;
        public static final int gg_container = 2131492875;
        public static final int gg_engagement_frame = 2131492874;
        public static final int icon_only = 2131492867;
        public static final int light = 2131492872;
        public static final int none = 2131492866;
        public static final int os_bgimage_notif_bgimage = 2131492878;
        public static final int os_bgimage_notif_bgimage_align_layout = 2131492877;
        public static final int os_bgimage_notif_bgimage_right_aligned = 2131492879;
        public static final int os_bgimage_notif_body = 2131492881;
        public static final int os_bgimage_notif_title = 2131492880;
        public static final int sad = 2131492873;
        public static final int standard = 2131492868;
        public static final int wide = 2131492869;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int common_google_play_services_enable_button = 2131165196;
        public static final int common_google_play_services_enable_text = 2131165197;
        public static final int common_google_play_services_enable_title = 2131165198;
        public static final int common_google_play_services_install_button = 2131165199;
        public static final int common_google_play_services_install_text = 2131165200;
        public static final int common_google_play_services_install_title = 2131165201;
        public static final int common_google_play_services_notification_ticker = 2131165202;
        public static final int common_google_play_services_unknown_issue = 2131165195;
        public static final int common_google_play_services_unsupported_text = 2131165203;
        public static final int common_google_play_services_update_button = 2131165204;
        public static final int common_google_play_services_update_text = 2131165205;
        public static final int common_google_play_services_update_title = 2131165206;
        public static final int common_google_play_services_updating_text = 2131165207;
        public static final int common_google_play_services_wear_update_text = 2131165208;
        public static final int common_open_on_phone = 2131165209;
        public static final int common_signin_button_text = 2131165210;
        public static final int common_signin_button_text_long = 2131165211;
        public static final int gg_integration_error = 2131165185;
        public static final int gg_theme_id_complete_label = 2131165186;
        public static final int gg_theme_id_label = 2131165187;
        public static final int ggpanel = 2131165188;
        public static final int greedygame_jenkins_build = 2131165189;
        public static final int greedygame_sdk_version = 2131165190;
        public static final int native_units = 2131165191;
        public static final int priority = 2131165192;
        public static final int session_id = 2131165193;
        public static final int units_default_downloaded = 2131165194;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Theme_GGTransparent = 2131361794;
        public static final int UnityThemeSelector = 2131361796;
        public static final int VrActivityTheme = 2131361795;
    }

    public static final class raw {
        public static final int consumer_onesignal_keep = 2131099648;
        public static final int notification = 2131099649;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427328;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837508;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837510;
        public static final int common_google_signin_btn_icon_disabled = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_focused = 2130837513;
        public static final int common_google_signin_btn_icon_light_normal = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837515;
        public static final int common_google_signin_btn_text_dark = 2130837516;
        public static final int common_google_signin_btn_text_dark_focused = 2130837517;
        public static final int common_google_signin_btn_text_dark_normal = 2130837518;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837519;
        public static final int common_google_signin_btn_text_disabled = 2130837520;
        public static final int common_google_signin_btn_text_light = 2130837521;
        public static final int common_google_signin_btn_text_light_focused = 2130837522;
        public static final int common_google_signin_btn_text_light_normal = 2130837523;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837524;
        public static final int googleg_disabled_color_18 = 2130837525;
        public static final int googleg_standard_color_18 = 2130837526;
        public static final int ic_onesignal_large_icon_default = 2130837527;
        public static final int ic_os_notification_fallback_white_24dp = 2130837528;
        public static final int ic_stat_onesignal_default = 2130837529;
        public static final int unity_static_splash = 2130837530;
    }

    public static final class dimen {
        public static final int gg_buffer_progress_size = 2131296256;
        public static final int gg_video_progress_height = 2131296257;
    }

    public static final class attr {
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
    }

    public static final class animator {
        public static final int gg_fade_in = 2131034112;
        public static final int gg_fade_out = 2131034113;
    }

    public static final class anim {
        public static final int gg_fade_in = 2130968576;
        public static final int gg_fade_out = 2130968577;
        public static final int gg_scale_down = 2130968578;
        public static final int gg_scale_up = 2130968579;
    }
}
