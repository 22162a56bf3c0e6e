package com.google.android.gms.ads;

public final class R {

    public static final class string {

        public static final int accept = 2131230787;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230795;
        public static final int auth_google_play_services_client_google_display_name = 2131230796;
        public static final int common_google_play_services_api_unavailable_text = 2131230755;
        public static final int common_google_play_services_enable_button = 2131230756;
        public static final int common_google_play_services_enable_text = 2131230757;
        public static final int common_google_play_services_enable_title = 2131230758;
        public static final int common_google_play_services_install_button = 2131230759;
        public static final int common_google_play_services_install_text_phone = 2131230760;
        public static final int common_google_play_services_install_text_tablet = 2131230761;
        public static final int common_google_play_services_install_title = 2131230762;
        public static final int common_google_play_services_invalid_account_text = 2131230763;
        public static final int common_google_play_services_invalid_account_title = 2131230764;
        public static final int common_google_play_services_network_error_text = 2131230765;
        public static final int common_google_play_services_network_error_title = 2131230766;
        public static final int common_google_play_services_notification_ticker = 2131230767;
        public static final int common_google_play_services_restricted_profile_text = 2131230768;
        public static final int common_google_play_services_restricted_profile_title = 2131230769;
        public static final int common_google_play_services_sign_in_failed_text = 2131230770;
        public static final int common_google_play_services_sign_in_failed_title = 2131230771;
        public static final int common_google_play_services_unknown_issue = 2131230772;
        public static final int common_google_play_services_unsupported_text = 2131230773;
        public static final int common_google_play_services_unsupported_title = 2131230774;
        public static final int common_google_play_services_update_button = 2131230775;
        public static final int common_google_play_services_update_text = 2131230776;
        public static final int common_google_play_services_update_title = 2131230777;
        public static final int common_google_play_services_updating_text = 2131230778;
        public static final int common_google_play_services_updating_title = 2131230779;
        public static final int common_google_play_services_wear_update_text = 2131230780;
        public static final int common_open_on_phone = 2131230781;
        public static final int common_signin_button_text = 2131230782;
        public static final int common_signin_button_text_long = 2131230783;
        public static final int create_calendar_message = 2131230817;
        public static final int create_calendar_title = 2131230818;
        public static final int decline = 2131230819;
        public static final int store_picture_message = 2131230912;
        public static final int store_picture_title = 2131230913;

        public string() {
        }
    }

    public static final class styleable {

        public static final int[] AdsAttrs = { 2130771999, 2130772000, 2130772001 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130772179, 2130772180, 2130772181 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = { 2130772219, 2130772220, 2130772221 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public styleable() {
        }
    }

    public static final class attr {

        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int buttonSize = 2130772219;
        public static final int circleCrop = 2130772181;
        public static final int colorScheme = 2130772220;
        public static final int imageAspectRatio = 2130772180;
        public static final int imageAspectRatioAdjust = 2130772179;
        public static final int scopeUris = 2130772221;

        public attr() {
        }
    }

    public static final class color {

        public static final int common_action_bar_splitter = 2131623983;
        public static final int common_google_signin_btn_text_dark = 2131624095;
        public static final int common_google_signin_btn_text_dark_default = 2131623984;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623985;
        public static final int common_google_signin_btn_text_dark_focused = 2131623986;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623987;
        public static final int common_google_signin_btn_text_light = 2131624096;
        public static final int common_google_signin_btn_text_light_default = 2131623988;
        public static final int common_google_signin_btn_text_light_disabled = 2131623989;
        public static final int common_google_signin_btn_text_light_focused = 2131623990;
        public static final int common_google_signin_btn_text_light_pressed = 2131623991;
        public static final int common_plus_signin_btn_text_dark = 2131624097;
        public static final int common_plus_signin_btn_text_dark_default = 2131623992;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131623993;
        public static final int common_plus_signin_btn_text_dark_focused = 2131623994;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131623995;
        public static final int common_plus_signin_btn_text_light = 2131624098;
        public static final int common_plus_signin_btn_text_light_default = 2131623996;
        public static final int common_plus_signin_btn_text_light_disabled = 2131623997;
        public static final int common_plus_signin_btn_text_light_focused = 2131623998;
        public static final int common_plus_signin_btn_text_light_pressed = 2131623999;

        public color() {
        }
    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2130837617;
        public static final int common_google_signin_btn_icon_dark = 2130837618;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837619;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837620;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837621;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837622;
        public static final int common_google_signin_btn_icon_light = 2130837623;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837624;
        public static final int common_google_signin_btn_icon_light_focused = 2130837625;
        public static final int common_google_signin_btn_icon_light_normal = 2130837626;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837627;
        public static final int common_google_signin_btn_text_dark = 2130837628;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837629;
        public static final int common_google_signin_btn_text_dark_focused = 2130837630;
        public static final int common_google_signin_btn_text_dark_normal = 2130837631;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837632;
        public static final int common_google_signin_btn_text_light = 2130837633;
        public static final int common_google_signin_btn_text_light_disabled = 2130837634;
        public static final int common_google_signin_btn_text_light_focused = 2130837635;
        public static final int common_google_signin_btn_text_light_normal = 2130837636;
        public static final int common_google_signin_btn_text_light_pressed = 2130837637;
        public static final int common_ic_googleplayservices = 2130837638;
        public static final int common_plus_signin_btn_icon_dark = 2130837639;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837640;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837641;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837642;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837643;
        public static final int common_plus_signin_btn_icon_light = 2130837644;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837645;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837646;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837647;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837648;
        public static final int common_plus_signin_btn_text_dark = 2130837649;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837650;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837651;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837652;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837653;
        public static final int common_plus_signin_btn_text_light = 2130837654;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837655;
        public static final int common_plus_signin_btn_text_light_focused = 2130837656;
        public static final int common_plus_signin_btn_text_light_normal = 2130837657;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837658;

        public drawable() {
        }
    }

    public static final class raw {

        public static final int gtm_analytics = 2131165185;

        public raw() {
        }
    }

    public static final class layout {

        public layout() {
        }
    }

    public static final class integer {

        public static final int google_play_services_version = 2131492871;

        public integer() {
        }
    }

    public static final class id {

        public static final int adjust_height = 2131689524;
        public static final int adjust_width = 2131689525;
        public static final int auto = 2131689534;
        public static final int dark = 2131689535;
        public static final int icon_only = 2131689531;
        public static final int light = 2131689536;
        public static final int none = 2131689489;
        public static final int normal = 2131689485;
        public static final int standard = 2131689532;
        public static final int wide = 2131689533;
        public static final int wrap_content = 2131689499;

        public id() {
        }
    }

    public static final class style {

        public static final int Theme_IAPTheme = 2131427674;

        public style() {
        }
    }

    public static final class dimen {

        public dimen() {
        }
    }
}
