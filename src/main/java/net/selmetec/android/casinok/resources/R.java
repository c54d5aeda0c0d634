package net.selmetec.android.casinok.resources;

public final class R {
  public static final class attr {
  }
  public static final class drawable {
    public static final int ic_notification=0x7f020000;
    public static final int ic_notification_large=0x7f020001;
    public static final int noti_icon_small=0x7f020002;
    public static final int unity_static_splash=0x7f020003;
  }
  public static final class id {
    public static final int unitySurfaceView=0x7f070000;
  }
  public static final class integer {
    public static final int google_play_services_version=0x7f060000;
  }
  public static final class mipmap {
    public static final int app_icon=0x7f030000;
    public static final int app_icon_round=0x7f030001;
  }
  public static final class raw {
    public static final int sound_notification=0x7f040000;
  }
  public static final class string {
    public static final int AUTH_REQUIRE_TITLE=0x7f050001;
    public static final int CHOOSE_IMAGE=0x7f050002;
    public static final int DOWNLOAD_STARTED=0x7f050003;
    public static final int EXTERNAL_WRITE_PERMISSION_LACK=0x7f050004;
    public static final int INVALID_URL=0x7f050005;
    public static final int LOADING=0x7f050006;
    public static final int PASSWORD=0x7f050007;
    public static final int SAVE_IMAGE=0x7f050008;
    public static final int USERNAME=0x7f050009;
    public static final int app_name=0x7f050000;
    public static final int game_view_content_description=0x7f05000a;
  }
  public static final class style {
    public static final int BaseUnityTheme=0x7f080001;
    public static final int UnityThemeSelector=0x7f080000;
    public static final int UnityThemeSelector_Translucent=0x7f080002;
  }
}
