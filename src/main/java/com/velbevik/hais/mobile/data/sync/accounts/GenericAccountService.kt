/*
 * Hands the account framework a binder for an authenticator whose every operation returns null,
 * and builds the one fixed-name Account that callers pair with their own account type.
 */
package com.velbevik.hais.mobile.data.sync.accounts

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * The authenticator of the local account that the sync adapter runs under. The account has no
 * password or token: it exists only so that the sync framework can schedule syncs.
 */
class GenericAccountService : Service() {

    /**
     * Set in onCreate, which the system runs before onBind; reading it any earlier throws.
     */
    private lateinit var authenticator: Authenticator

    override fun onCreate() {
        authenticator = Authenticator(this)
    }

    /**
     * Each bind returns the binder of the same authenticator instance, created once per service
     * instance.
     */
    override fun onBind(intent: Intent): IBinder = authenticator.iBinder

    class Authenticator(context: Context) : AbstractAccountAuthenticator(context) {
        /**
         * Each override returns null without touching the response or the account.
         */
        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null
        override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
                                requiredFeatures: Array<out String>?, options: Bundle?): Bundle? = null
        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null
        override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? = null
        override fun getAuthTokenLabel(authTokenType: String?): String? = null
        override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? = null
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? = null
    }

    companion object {
        private const val ACCOUNT_NAME = "排查助手"

        /**
         * The name is fixed, so calls with one accountType give equal Account values, since
         * Account equality compares name and type.
         */
        fun GetAccount(accountType: String): Account = Account(ACCOUNT_NAME, accountType)
    }
}
