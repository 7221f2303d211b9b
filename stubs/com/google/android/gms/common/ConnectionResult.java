/*
 * Stand-in for Google Play services' ConnectionResult (play-services-basement), the argument of
 * GoogleApiClient.OnConnectionFailedListener. Play services can't run here and the stand-in
 * client never fails to connect, so no instance is ever made; the app only names the type.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
