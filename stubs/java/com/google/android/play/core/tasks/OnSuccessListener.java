package com.google.android.play.core.tasks;

/**
 * Stand-in for Play's success callback (an app-store service, not served here).
 */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
