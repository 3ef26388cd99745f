package com.zenvevik.wheel;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int wheel_bg = 0x7f080283;
    public static final int wheel_val = 0x7f080284;

    private drawable() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0e0024;

    private string() {}
  }

}
