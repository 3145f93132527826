package com.google.android.play.core.tasks;

/**
 * Stand-in for Play's task (an app-store service, not served here): one that has already succeeded
 * with its result.
 */
public class Task<ResultT> {

    private final ResultT result;

    public Task(ResultT result) {
        this.result = result;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        listener.onSuccess(result);
        return this;
    }
}
