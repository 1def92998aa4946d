/*
 * Setters return an INetwork so a task's setup chains in one expression; create and
 * createWithClient then give Retrofit service proxies built from that setup, the latter over a
 * client the caller supplies. Getters expose the settings in effect, and NetWorkTaskPool keeps
 * these instances by task name.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.bbnetwork.logging.NetworkLogger;
import com.ralbetec.jalnoren.network.header.BaseHeader;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * One network task: its client setup, and the Retrofit services built over it.
 */
public interface INetwork {
    /**
     * Takes a WebData, the type AppBusinessXXTeaHeader.initWebData also stores for merged web
     * headers.
     */
    void initWebData(WebData webData);

    INetwork setRetryCount(int maxRetries);

    INetwork setCacheEnabled(boolean enabled);

    INetwork setHostnameVerifier(HostnameVerifier verifier);

    INetwork useSystemCertificates();

    long getReadTimeout();

    Map<String, String> getCommonHeaders();

    <T> T create(Class<T> service);

    long currentTimeMillis();

    /**
     * Certificates arrive as open streams; NetworkConfigUtil.getCertificates returns an array of
     * this shape, or null when none are bundled.
     */
    INetwork setCertificates(InputStream... certificates);

    INetwork setDebug(boolean debug);

    long getCacheSize();

    INetwork addInterceptor(Interceptor interceptor);

    /**
     * Headers of the caller's own; a task that does not take them ignores them.
     */
    default INetwork setCustomHeaders(Map<String, String> headers) {
        // Returning this lets a chain go on past this call whether or not an implementation
        // overrides it.
        return this;
    }

    boolean isServiceCreated(String serviceName);

    INetwork setFollowRedirects(boolean followRedirects);

    File getCacheDirectory();

    INetwork setCacheDirectory(File cacheDirectory);

    INetwork addNetworkInterceptor(Interceptor interceptor);

    INetwork addHeaderInterceptor();

    INetwork setBaseUrl(String baseUrl);

    @Deprecated
    INetwork applyLegacyDefaults();

    boolean isDebug();

    /**
     * A client key store with its password, plus further certificate streams as in
     * setCertificates.
     */
    INetwork setClientCertificate(InputStream keyStore, String keyStorePassword, InputStream... certificates);

    /**
     * Timeouts and max age take seconds and cache size takes bytes, by their parameter names.
     */
    INetwork setWriteTimeout(long writeTimeoutSeconds);

    HttpUrl getBaseUrl();

    INetwork addLogInterceptor();

    Map<String, String> getHeaders(String[] fields);

    INetwork setMaxAge(long maxAgeSeconds);

    INetwork addConverterFactory(Converter.Factory factory);

    INetwork setConnectTimeout(long connectTimeoutSeconds);

    NetworkLogger getLogger();

    INetwork setBaseHeader(BaseHeader baseHeader);

    INetwork setReadTimeout(long readTimeoutSeconds);

    INetwork setCacheSize(long cacheSizeBytes);

    <T> T createWithClient(Class<T> service, OkHttpClient client);

    INetwork addCallAdapterFactory(CallAdapter.Factory factory);

    INetwork addCacheInterceptor();

    INetwork setRetryOnFailure(boolean retryOnFailure);

    INetwork useDefaultHostnameVerifier();

    INetwork setCachePolicy(boolean useSharedPreferences, SharedPreferences sharedPreferences);
}
