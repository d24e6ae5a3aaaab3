package com.veldalio.newsapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
