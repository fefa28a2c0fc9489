package com.velbevik.hais.mobile;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host fix: Robolectric's content resolver lacks isSyncPending and the sync status listeners, and calls
 * a content service that is not there. This host runs no sync framework, so no sync ever waits in it
 * and no status ever changes; a listener is kept until removed.
 */
@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {

    private static final java.util.Set<Object> listeners = new java.util.HashSet<>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, android.content.SyncStatusObserver callback) {
        listeners.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        listeners.remove(handle);
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
