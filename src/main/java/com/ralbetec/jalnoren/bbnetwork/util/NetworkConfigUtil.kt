/*
 * Keeps the InitCallback set for network init and opens the certificates bundled in the assets.
 */
package com.ralbetec.jalnoren.bbnetwork.util

import com.jalnoren.app.App
import com.ralbetec.jalnoren.bbnetwork.InitCallback
import java.io.InputStream

object NetworkConfigUtil {
    var initCallback: InitCallback? = null
        private set

    @JvmStatic
    fun setInitCallback(callback: InitCallback?) {
        initCallback = callback
    }

    /**
     * The certificates bundled under assets/certificates, or null when there are none.
     */
    @JvmStatic
    fun getCertificates(): Array<InputStream>? {
        // An absent folder lists as empty, and orEmpty covers a null result, so both give null
        // below.
        val names = App.get().assets.list("certificates").orEmpty()
        if (names.isEmpty()) return null
        // Every file is opened at once; the caller owns the streams and must close them.
        return names.map { App.get().assets.open("certificates/$it") }.toTypedArray()
    }
}
