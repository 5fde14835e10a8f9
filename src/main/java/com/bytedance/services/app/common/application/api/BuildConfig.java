package com.bytedance.services.app.common.application.api;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.services.app.common.application.api";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
