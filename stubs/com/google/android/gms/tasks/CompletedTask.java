/*
 * A Task (stand-in for Google Play services' play-services-tasks, which can't run here) that is
 * already complete with a result when it is made. Listeners are called on the main looper, as
 * Play services calls them.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class CompletedTask<T> extends Task<T> {
    private final T result;

    public CompletedTask(T result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
