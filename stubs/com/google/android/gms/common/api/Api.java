// Stand-in for Google Play services (not served here): names an API a GoogleApiClient can add.
package com.google.android.gms.common.api;

public final class Api<O> {
}
