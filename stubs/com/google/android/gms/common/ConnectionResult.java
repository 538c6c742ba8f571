/*
 * Stand-in for Google Play services' result of a failed connection; the stand-in client never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
