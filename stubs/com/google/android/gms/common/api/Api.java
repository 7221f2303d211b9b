/*
 * Stand-in for Google Play services' Api (play-services-base): the token an API such as
 * LocationServices.API is added to a GoogleApiClient with. Play services can't run here; the
 * stand-in client needs no more than the token itself.
 */
package com.google.android.gms.common.api;

public final class Api {
}
