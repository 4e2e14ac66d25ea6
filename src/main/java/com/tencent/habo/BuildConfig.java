package com.tencent.habo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
