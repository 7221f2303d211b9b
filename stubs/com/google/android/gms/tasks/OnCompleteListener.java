/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks). Play services
 * can't run here; see Task.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
