package com.fenvatra.kongming;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
