package com.zenvaro.amber;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
