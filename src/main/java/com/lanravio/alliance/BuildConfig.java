package com.lanravio.alliance;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
