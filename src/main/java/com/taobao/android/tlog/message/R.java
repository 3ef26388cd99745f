package com.taobao.android.tlog.message;

public final class R {
  private R() {}

  public static final class bool {
    public static final int alihaprotocol_test = 0x7f050006;
    public static final int tbrest_test = 0x7f050008;

    private bool() {}
  }

}
