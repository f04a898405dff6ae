package com.selledex.director;

public final class BuildConfig {
}
