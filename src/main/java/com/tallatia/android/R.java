package com.tallatia.android;

public final class R {
  private R() {
  }

  public static final class color {
    public static int colorAccent = 2131099706;

    public static int colorPrimary = 2131099707;

    public static int colorPrimaryDark = 2131099708;

    private color() {
    }
  }

  public static final class drawable {
    public static int launcher_background = 2131231108;

    public static int launcher_foreground = 2131231109;

    public static int splash = 2131231190;

    private drawable() {
    }
  }

  public static final class id {
    public static int unitySurfaceView = 2131362669;

    private id() {
    }
  }

  public static final class integer {
    public static int com_vk_sdk_AppId = 2131427333;

    public static int vk_app_id = 2131427406;

    private integer() {
    }
  }

  public static final class mipmap {
    public static int app_icon = 2131755008;

    public static int app_icon_background = 2131755009;

    public static int app_icon_foreground = 2131755010;

    public static int app_icon_round = 2131755011;

    private mipmap() {
    }
  }

  public static final class string {
    public static int FreeformWindowOrientation_landscape = 2131951616;

    public static int FreeformWindowOrientation_portrait = 2131951617;

    public static int FreeformWindowSize_maximize = 2131951618;

    public static int FreeformWindowSize_phone = 2131951619;

    public static int FreeformWindowSize_tablet = 2131951620;

    public static int adjust_app_token = 2131951648;

    public static int adjust_default_tracker = 2131951649;

    public static int adjust_info1 = 2131951650;

    public static int adjust_info2 = 2131951651;

    public static int adjust_info3 = 2131951652;

    public static int adjust_info4 = 2131951653;

    public static int adjust_secret_id = 2131951654;

    public static int admob_app_id = 2131951655;

    public static int app_name = 2131951659;

    public static int appsflyer_dev_key = 2131951661;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951696;

    public static int com_twitter_sdk_android_CONSUMER_KEY = 2131951697;

    public static int com_twitter_sdk_android_CONSUMER_SECRET = 2131951698;

    public static int connect = 2131951743;

    public static int consent_app_name = 2131951744;

    public static int consent_cmp_id = 2131951745;

    public static int consent_code_id = 2131951746;

    public static int consent_server_domain = 2131951747;

    public static int customer_service = 2131951750;

    public static int default_web_client_id = 2131951753;

    public static int domain_config = 2131951754;

    public static int facebook_app_id = 2131951815;

    public static int facebook_client_token = 2131951816;

    public static int facebook_content_provider = 2131951817;

    public static int facebook_custom_tab_scheme = 2131951818;

    public static int facebook_friends = 2131951819;

    public static int fb_login_btn_name = 2131951823;

    public static int game_code = 2131951825;

    public static int game_view_content_description = 2131951826;

    public static int gcm_defaultSenderId = 2131952147;

    public static int google_api_key = 2131952148;

    public static int google_app_id = 2131952149;

    public static int google_crash_reporting_api_key = 2131952150;

    public static int google_storage_bucket = 2131952151;

    public static int googleplay_app_id = 2131952152;

    public static int elmetia_app_key = 2131952158;

    public static int elmetia_app_secret = 2131952159;

    public static int line_app_channelId = 2131952160;

    public static int line_app_channel_id = 2131952161;

    public static int login = 2131952162;

    public static int mdata_app_id = 2131952258;

    public static int mdata_security_key = 2131952259;

    public static int onestore_license_key = 2131952332;

    public static int order_verification_secret = 2131952347;

    public static int player_center = 2131952353;

    public static int plug_cafe_id = 2131952354;

    public static int plug_client_id = 2131952355;

    public static int plug_client_secret = 2131952356;

    public static int project_id = 2131952358;

    public static int purchase = 2131952359;

    public static int qooapp_app_id = 2131952360;

    public static int qooapp_public_key = 2131952361;

    public static int qooapp_store_id = 2131952362;

    public static int recaptcha_site_key_signup = 2131952365;

    public static int store_code = 2131952437;

    public static int test_network = 2131952442;

    public static int tiktok_business_app_id = 2131952443;

    public static int tiktok_business_tt_app_id = 2131952444;

    public static int tiktok_client_key = 2131952445;

    public static int twitter_consumer_key = 2131952449;

    public static int twitter_consumer_secret = 2131952450;

    public static int vk_app_secret = 2131952453;

    public static int vk_friends = 2131952456;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 2132017163;

    public static int BaseUnityTheme = 2132017444;

    public static int UnityThemeSelector = 2132017986;

    public static int UnityThemeSelector_Translucent = 2132017987;

    private style() {
    }
  }

  public static final class xml {
    public static int network_security_config = 2132148229;

    private xml() {
    }
  }
}
