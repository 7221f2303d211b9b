/*
 * Stand-in for Google Play services' Task (play-services-tasks), the result of an asynchronous
 * call such as FirebaseMessaging.getToken(). Play services can't run here; CompletedTask is the
 * only kind the stand-ins hand out.
 */
package com.google.android.gms.tasks;

public abstract class Task<T> {

    public abstract boolean isSuccessful();

    public abstract T getResult();

    /**
     * The listener is called on the main thread once the task is complete, never from inside
     * this call.
     */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
