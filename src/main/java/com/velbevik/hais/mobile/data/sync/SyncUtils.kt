/*
 * Registers one account of ACCOUNT_TYPE with the system and ties it to the provider authority, so
 * the sync framework schedules syncs for it. It also lets the app request an immediate sync.
 */
package com.velbevik.hais.mobile.data.sync

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import com.velbevik.hais.mobile.data.sync.accounts.GenericAccountService

/**
 * The sync account and its requests: the account is added once, made syncable for CONTENT_AUTHORITY,
 * synced automatically and every SYNC_FREQUENCY seconds.
 */
object SyncUtils {

    const val ACCOUNT_TYPE = "com.velbevik.hais.mobile.account"
    const val CONTENT_AUTHORITY = "com.velbevik.hais.mobile.provider"
    /**
     * In seconds: 60 * 60 = 3600, one hour.
     */
    private const val SYNC_FREQUENCY = 60L * 60

    fun CreateSyncAccount(context: Context) {
        val account = GenericAccountService.GetAccount(ACCOUNT_TYPE)
        val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        // addAccountExplicitly returns false for an account that already exists, so the sync
        // settings are applied only when the account is first created. A changed SYNC_FREQUENCY
        // does not reach an account already added.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1)
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true)
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, Bundle(), SYNC_FREQUENCY)
        }
    }

    fun TriggerRefresh() {
        val extras = Bundle()
        // A manual sync ignores the auto-sync setting and backoff, and an expedited one goes ahead
        // of queued syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        ContentResolver.requestSync(GenericAccountService.GetAccount(ACCOUNT_TYPE), CONTENT_AUTHORITY, extras)
    }
}
