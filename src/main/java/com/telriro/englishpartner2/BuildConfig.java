package com.telriro.englishpartner2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
