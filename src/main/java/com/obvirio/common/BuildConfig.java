package com.obvirio.common;

public final class BuildConfig {
}
