package com.lanridor.bulkify;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
