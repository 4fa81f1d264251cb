package com.pelvitec.shivatone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
