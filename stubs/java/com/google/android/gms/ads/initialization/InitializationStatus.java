package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad service's start-up status (not served by any registry here); nothing reads it.
 */
public interface InitializationStatus {
}
