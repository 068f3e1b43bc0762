package com.pridanor.druggy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
