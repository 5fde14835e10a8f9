package com.bytedance.frameworks.gpm;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.frameworks.gpm";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
