/*
 * Starts the app with no stored login and checks that it lands on LoginActivity, printing a
 * description of that screen first.
 */
package com.velbevik.hais.mobile

import com.velbevik.hais.mobile.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(StandInRunner::class)
class LaunchTest {
    @Test
    fun launcherWithNoStoredLoginLandsOnLogin() {
        val screen = launch()
        println("SCREEN " + describe(screen))
        assertEquals(LoginActivity::class.java, screen.javaClass)
    }
}
