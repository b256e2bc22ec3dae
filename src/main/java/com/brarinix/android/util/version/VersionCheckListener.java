/*
 * Receives the version read from the store, or the error that prevented it.
 */
package com.brarinix.android.util.version;

public interface VersionCheckListener {
    void onVersionReceived(Version version);

    void onVersionError(Exception e);
}
