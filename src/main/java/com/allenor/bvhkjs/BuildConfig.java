package com.allenor.bvhkjs;

public final class BuildConfig {
}
