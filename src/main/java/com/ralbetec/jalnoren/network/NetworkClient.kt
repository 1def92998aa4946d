/*
 * Collects settings through setters and builds an OkHttpClient and a Retrofit service from them
 * only when create is called, so every setting must be in place before that, and each create
 * builds a new client. Interceptors go in the order header, custom, retry, then network ones. A
 * cache with a forced max-age is attached only when caching is enabled with a directory and a
 * positive size. TLS trust comes from setClientCertificate, or from the platform when none is set.
 * encryptMethod and cachePreferences are stored and exposed but not used in building the client.
 */
package com.ralbetec.jalnoren.network

import android.content.SharedPreferences
import com.ralbetec.jalnoren.network.encrypt.EncryptMethod
import com.ralbetec.jalnoren.network.header.BaseHeader
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The settings of one OkHttp client, and the Retrofit services built over it.
 */
class NetworkClient {
    var encryptMethod = EncryptMethod.NONE
        private set
    /**
     * Must be a valid URL before create is called, or Retrofit's builder throws; Retrofit also
     * requires a path that ends in "/".
     */
    private var baseUrl = ""
    private var baseHeader: BaseHeader? = null
    /**
     * Application interceptors; they run after the header interceptor and before the retry
     * interceptor.
     */
    private val interceptors = mutableListOf<Interceptor>()
    private val networkInterceptors = mutableListOf<Interceptor>()
    private val converterFactories = mutableListOf<Converter.Factory>()
    private val callAdapterFactories = mutableListOf<CallAdapter.Factory>()
    private var cacheDirectory: File? = null
    /**
     * Caching needs cacheEnabled, a directory and a size above 0 together; if any is missing, the
     * other two are ignored.
     */
    private var cacheSize = 0L
    private var cacheEnabled = false
    /**
     * Written only into responses to GET requests that arrive without a Cache-Control header; 0
     * gives max-age=0.
     */
    private var maxAgeSeconds = 0L
    /**
     * Extra attempts after an IOException; 0 or less adds no retry interceptor.
     */
    private var retryCount = 0
    /**
     * OkHttp's own retry on connection failure, separate from retryCount.
     */
    private var retryOnFailure = true
    /**
     * Each timeout is in seconds and is 10 unless set.
     */
    private var connectTimeout = 10L
    private var readTimeout = 10L
    private var writeTimeout = 10L
    private var debug = false
    private var hostnameVerifier: HostnameVerifier? = null
    private var followRedirects = true
    /**
     * Null lets OkHttp use the platform's default trust; setClientCertificate fills it.
     */
    private var trust: Pair<SSLContext, X509TrustManager>? = null
    var cachePreferences: SharedPreferences? = null
        private set

    fun setEncryptMethod(method: EncryptMethod) {
        encryptMethod = method
    }

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun setBaseHeader(header: BaseHeader?) {
        baseHeader = header
    }

    fun addInterceptor(interceptor: Interceptor) = interceptors.add(interceptor)
    fun addNetworkInterceptor(interceptor: Interceptor) = networkInterceptors.add(interceptor)
    fun addConverterFactory(factory: Converter.Factory) = converterFactories.add(factory)
    fun addCallAdapterFactory(factory: CallAdapter.Factory) = callAdapterFactories.add(factory)

    fun setCacheDirectory(dir: File?) {
        cacheDirectory = dir
    }

    fun getCacheDirectory() = cacheDirectory

    fun setCacheSize(size: Long) {
        cacheSize = size
    }

    fun getCacheSize() = cacheSize

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    fun setMaxAge(seconds: Long) {
        maxAgeSeconds = seconds
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    fun setRetryOnFailure(retry: Boolean) {
        retryOnFailure = retry
    }

    fun setConnectTimeout(seconds: Long) {
        connectTimeout = seconds
    }

    fun setReadTimeout(seconds: Long) {
        readTimeout = seconds
    }

    fun getReadTimeout() = readTimeout

    fun setWriteTimeout(seconds: Long) {
        writeTimeout = seconds
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug() = debug

    fun setHostnameVerifier(verifier: HostnameVerifier?) {
        hostnameVerifier = verifier
    }

    fun setFollowRedirects(follow: Boolean) {
        followRedirects = follow
    }

    /**
     * With false, the given preferences are dropped and cachePreferences becomes null.
     */
    fun setCachePolicy(useSharedPreferences: Boolean, sharedPreferences: SharedPreferences?) {
        cachePreferences = if (useSharedPreferences) sharedPreferences else null
    }

    /**
     * Trusts only the given certificates.
     */
    fun setCertificates(vararg certificates: InputStream) = setClientCertificate(null, null, *certificates)

    /**
     * Drops any trust set by setClientCertificate, so the next client built uses the platform
     * default.
     */
    fun useSystemCertificates() {
        trust = null
    }

    /**
     * Trusts the given certificates and, with a PKCS12 key store, presents its client certificate.
     */
    fun setClientCertificate(keyStore: InputStream?, password: String?, vararg certificates: InputStream) {
        // load(null, null) starts an empty in-memory store without reading any file.
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        val factory = CertificateFactory.getInstance("X.509")
        // Each certificate gets the alias ca0, ca1 and so on; use closes each stream after
        // reading, even when parsing fails.
        certificates.forEachIndexed { i, input -> input.use { trustStore.setCertificateEntry("ca$i", factory.generateCertificate(it)) } }
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trustStore) }.trustManagers
        // With keyStore null, no key managers are passed, so the TLS context presents no client
        // certificate.
        val keyManagers = keyStore?.let { input ->
            val store = KeyStore.getInstance("PKCS12").apply { input.use { load(it, password?.toCharArray()) } }
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                .apply { init(store, password?.toCharArray()) }.keyManagers
        }
        val context = SSLContext.getInstance("TLS").apply { init(keyManagers, trustManagers, null) }
        // Keeps the first X509 trust manager, which OkHttp needs together with the socket factory;
        // first() throws if there is none.
        trust = context to trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .retryOnConnectionFailure(retryOnFailure)
            .followRedirects(followRedirects)
        // getHeaderMap is read on every request, so changes to the map take effect without a
        // rebuild; header() replaces any header of the same name that the request already had.
        baseHeader?.let { header ->
            builder.addInterceptor { chain ->
                val request = chain.request().newBuilder()
                header.getHeaderMap().forEach { (k, v) -> request.header(k, v) }
                chain.proceed(request.build())
            }
        }
        interceptors.forEach { builder.addInterceptor(it) }
        // Added after the custom interceptors, so those run once per call while the retry loop
        // repeats only the chain below it.
        if (retryCount > 0) builder.addInterceptor(RetryInterceptor(retryCount))
        networkInterceptors.forEach { builder.addNetworkInterceptor(it) }
        val dir = cacheDirectory
        if (cacheEnabled && dir != null && cacheSize > 0) {
            builder.cache(Cache(dir, cacheSize))
            // As a network interceptor it sees only server responses, and it changes them before
            // OkHttp's cache stores them.
            builder.addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // With maxAgeSeconds 60, a GET response without Cache-Control is stored as
                // "public, max-age=60"; a header the server sent is kept.
                if (chain.request().method() == "GET" && response.header("Cache-Control") == null) {
                    response.newBuilder().header("Cache-Control", "public, max-age=$maxAgeSeconds").build()
                } else response
            }
        }
        hostnameVerifier?.let { builder.hostnameVerifier(it) }
        trust?.let { (context, manager) -> builder.sslSocketFactory(context.socketFactory, manager) }
        return builder.build()
    }

    /**
     * Builds a new OkHttpClient on each call, so services made this way don't share a connection
     * pool; createWithClient lets callers pass a shared client.
     */
    fun <T> create(service: Class<T>): T = createWithClient(service, buildClient())

    /**
     * Applies only baseUrl and the converter and call adapter factories, in the order they were
     * added; the given client is used as it is.
     */
    fun <T> createWithClient(service: Class<T>, client: OkHttpClient): T {
        val builder = Retrofit.Builder().baseUrl(baseUrl).client(client)
        converterFactories.forEach { builder.addConverterFactory(it) }
        callAdapterFactories.forEach { builder.addCallAdapterFactory(it) }
        return builder.build().create(service)
    }

    /**
     * Tries a failed request again, up to count more times.
     */
    private class RetryInterceptor(private val count: Int) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            var attempt = 0
            while (true) {
                try {
                    return chain.proceed(chain.request())
                } catch (e: IOException) {
                    // attempt counts failures: with count 2, the request is tried 3 times and the
                    // third IOException is thrown. Only an IOException triggers a retry; an HTTP
                    // error response is returned as it is.
                    if (++attempt > count) throw e
                }
            }
        }
    }
}
