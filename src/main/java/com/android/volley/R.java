package com.android.volley;

public final class R {
  private R() {}

  public static final class color {
    public static final int photo_crop_dim_color = 0x7f0600f4;
    public static final int photo_crop_highlight_color = 0x7f0600f5;
    public static final int solid_black = 0x7f06010b;

    private color() {}
  }

  public static final class dimen {
    public static final int photo_crop_stroke_width = 0x7f0704ea;
    public static final int photo_crop_width = 0x7f0704eb;
    public static final int photo_preview_size = 0x7f0704ec;

    private dimen() {}
  }

  public static final class string {
    public static final int auth_failed = 0x7f100040;
    public static final int generic_error = 0x7f1000af;
    public static final int generic_server_down = 0x7f1000b0;
    public static final int generic_server_timeout = 0x7f1000b1;
    public static final int no_internet = 0x7f100113;
    public static final int no_network_connection = 0x7f100114;
    public static final int parsing_failed = 0x7f100134;

    private string() {}
  }
}
