/*
 * send assembles a JavaMail message from BuildConfig settings, logs in as the sender, and reports
 * through SendCallBack whether Transport.send returned.
 */
package com.velbevik.hais.mobile.utils

import com.velbevik.hais.mobile.BuildConfig
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.internet.MimeUtility

/**
 * 发送邮件: the body and the attached files go over SMTP to BuildConfig.MAIL_TO_USER, copied to the
 * three MAIL_CC users, on a thread of its own. Port 465 means implicit SSL.
 */
object MailUtil {

    /**
     * back runs on the mail thread, not the main thread.
     */
    interface SendCallBack {
        fun back(success: Boolean)
    }

    fun send(attachments: List<String>, body: String, callback: SendCallBack) {
        Thread {
            // Stays false unless Transport.send returns, so any exception, from a bad address to a
            // timeout, reports failure.
            var success = false
            try {
                val props = Properties()
                props["mail.smtp.host"] = BuildConfig.MAIL_SERVER
                props["mail.smtp.port"] = BuildConfig.MAIL_PORT
                props["mail.smtp.auth"] = "true"
                // Only the exact text 465 turns on implicit SSL; any other port connects without
                // it, as STARTTLS is never enabled here.
                props["mail.smtp.ssl.enable"] = (BuildConfig.MAIL_PORT == "465").toString()
                // Timeouts are in milliseconds: 15 s to connect and 30 s per read; JavaMail
                // otherwise waits without limit.
                props["mail.smtp.connectiontimeout"] = "15000"
                props["mail.smtp.timeout"] = "30000"
                val session = Session.getInstance(props, object : Authenticator() {
                    override fun getPasswordAuthentication() =
                            PasswordAuthentication(BuildConfig.MAIL_FROM_USER, BuildConfig.MAIL_FROM_PASSWD)
                })
                val message = MimeMessage(session)
                message.setFrom(InternetAddress(BuildConfig.MAIL_FROM_USER))
                message.setRecipients(Message.RecipientType.TO, BuildConfig.MAIL_TO_USER)
                message.setRecipients(Message.RecipientType.CC, arrayOf(BuildConfig.MAIL_CC_USER, BuildConfig.MAIL_CC1_USER,
                        BuildConfig.MAIL_CC2_USER).map { InternetAddress(it) }.toTypedArray())
                message.setSubject("排查助手数据", "UTF-8")
                val multipart = MimeMultipart()
                multipart.addBodyPart(MimeBodyPart().apply { setText(body, "UTF-8") })
                for (path in attachments) {
                    // The file is read only when the message is written, so a missing path fails
                    // inside send and reports failure.
                    val source = FileDataSource(path)
                    multipart.addBodyPart(MimeBodyPart().apply {
                        dataHandler = DataHandler(source)
                        // encodeText leaves an ASCII name as it is and encodes a non-ASCII one,
                        // such as a Chinese name, so it fits in a MIME header.
                        fileName = MimeUtility.encodeText(source.name)
                    })
                }
                message.setContent(multipart)
                Transport.send(message)
                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.back(success)
        }.start()
    }
}
