package com.anythink.nativead.api;

/**
 * Stand-in for the ad SDK's native ad (not served here; an ad service is not rebuilt): a plain
 * type for AdListener.
 */
public class ATNative {
}
