package com.velbevik.hais.mobile

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import server.BackendServer

/**
 * The stand-ins, started once for the whole test run outside Robolectric's sandboxes: the backend (with
 * STS and OSS) and GreenMail's SMTP server on loopback, with the app's settings pointed at them.
 */
object StandIns {
    lateinit var backend: BackendServer
    lateinit var mail: GreenMail

    @Synchronized
    fun start() {
        if (::backend.isInitialized) return
        backend = BackendServer.start(0)
        mail = GreenMail(ServerSetup(ServerSetup.PORT_SMTP, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
        mail.start()
        System.setProperty("BASE_HOST", backend.baseUrl())
        System.setProperty("STS_URL", backend.baseUrl() + "sts")
        System.setProperty("OSS_ENDPOINT", backend.baseUrl().replace("127.0.0.1", "localhost").removeSuffix("/"))
        System.setProperty("MAIL_SERVER", "127.0.0.1")
        System.setProperty("MAIL_PORT", mail.smtp.port.toString())
        mail.setUser(BuildConfig.MAIL_FROM_USER, BuildConfig.MAIL_FROM_PASSWD)
    }

    /** Runs the block with the backend down, then brings it back, fresh from its seed, on its port. */
    fun <T> backendDown(block: () -> T): T {
        val port = java.net.URI(backend.baseUrl()).port
        backend.stop()
        try {
            return block()
        } finally {
            backend = BackendServer.start(port)
        }
    }

    /** Runs the block with the mail server down, then brings it back on its port. */
    fun <T> mailDown(block: () -> T): T {
        val port = mail.smtp.port
        mail.stop()
        try {
            return block()
        } finally {
            mail = GreenMail(ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
            mail.start()
            mail.setUser(BuildConfig.MAIL_FROM_USER, BuildConfig.MAIL_FROM_PASSWD)
        }
    }
}

/** Robolectric, with the stand-ins shared by every sandbox. */
class StandInRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StandIns.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(StandIns::class.java)
                    .doNotAcquirePackage("server.")
                    .doNotAcquirePackage("com.icegreen.")
                    .build()
}

