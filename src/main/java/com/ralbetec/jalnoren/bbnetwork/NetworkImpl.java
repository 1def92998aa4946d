/*
 * Wraps one NetworkClient and forwards nearly every INetwork call to it, returning itself so calls
 * can be chained. The constructor runs a one-time setup: AES encryption; cache, header and log
 * network interceptors; default-rule hostname checks; a 104,857,600-byte (100 MiB) cache in the
 * HttpCache folder of the app cache directory with a max age of 2,592,000 seconds (30 days);
 * retries; timeouts; a client base URL; and certificates. A flag guards that setup, so each
 * instance gets it once. The class names of services built through create calls are recorded so
 * callers can find which instance built a service.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.AppConfig;
import com.ralbetec.jalnoren.bbnetwork.header.AppBusinessXXTeaHeader;
import com.ralbetec.jalnoren.bbnetwork.interceptor.CacheInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.HeaderInterceptor;
import com.ralbetec.jalnoren.bbnetwork.interceptor.LogInterceptor;
import com.ralbetec.jalnoren.bbnetwork.logging.LoggerProvider;
import com.ralbetec.jalnoren.bbnetwork.logging.NetworkLogger;
import com.ralbetec.jalnoren.bbnetwork.manager.ServerTimeManager;
import com.ralbetec.jalnoren.bbnetwork.util.NetworkConfigUtil;
import com.ralbetec.jalnoren.network.NetworkClient;
import com.ralbetec.jalnoren.network.NetworkFactory;
import com.ralbetec.jalnoren.network.encrypt.EncryptMethod;
import com.ralbetec.jalnoren.network.header.BaseHeader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

class NetworkImpl implements INetwork {
    /**
     * Per instance, so each task's client gets the setup once.
     */
    private boolean initialized;

    /**
     * Fully qualified names of the services built here, appended on every create call with
     * duplicates kept. The copy-on-write list lets isServiceCreated read while another thread
     * appends.
     */
    private final CopyOnWriteArrayList<String> createdServiceNames = new CopyOnWriteArrayList<>();
    private final NetworkClient client;
    /**
     * Only setBaseUrl assigns this. initNetwork writes its URL straight into the client, so this
     * stays null until setBaseUrl is called.
     */
    private HttpUrl baseUrl;
    /**
     * Kept so that addCacheInterceptor registers at most one cache interceptor per instance.
     */
    private CacheInterceptor cacheInterceptor;

    public NetworkImpl(String taskName) {
        // The client must exist before initNetwork runs, because every setup step writes into it.
        this.client = NetworkFactory.newClient();
        initNetwork();
    }

    @Override
    public void initWebData(WebData webData) {
        // A new header object is built on each call and receives the web data; this class keeps no
        // reference to it.
        AppBusinessXXTeaHeader xxteaHeader = new AppBusinessXXTeaHeader();
        xxteaHeader.initWebData(webData);
    }

    private void initNetwork() {
        // This return makes every step below run once per instance.
        if (initialized) {
            return;
        }
        // The flag is set before the steps run, so if any step throws, the setup is not retried.
        initialized = true;

        // 设置加密方式为 AES
        client.setEncryptMethod(EncryptMethod.AES);

        // 添加拦截器
        addCacheInterceptor();
        // Unlike the cache interceptor just above, the header and log helpers have no guard, so
        // calling them again later registers another copy.
        addHeaderInterceptor();
        addLogInterceptor();

        // 按平台默认规则校验主机名
        useDefaultHostnameVerifier();

        // 配置缓存
        setCacheEnabled(true)
                .setCacheDirectory(new File(App.getContext().getCacheDir(), "HttpCache"))
                .setCacheSize(100 * 1024 * 1024)
                .setMaxAge(30 * 24 * 60 * 60);

        // 设置重试次数
        setRetryCount(AppConfig.getRetryCount());

        // 配置超时
        setConnectTimeout(30)
                .setWriteTimeout(8);

        // 设置默认Base URL
        String baseUrl = "https://api.example";
        // The literal goes only to the client; the baseUrl field read by getBaseUrl is not changed
        // here.
        client.setBaseUrl(baseUrl);

        // 配置证书或使用系统证书
        InputStream[] certificates = NetworkConfigUtil.getCertificates();
        // When the config helper supplies certificate streams, they are used; a null result falls
        // back to the platform trust store.
        if (certificates != null) {
            setCertificates(certificates);
        } else {
            useSystemCertificates();
        }

        // 调试模式下添加日志拦截器
        if (AppConfig.isDebugMode()) {
            // Debug builds attach the shared logger here, and create and createWithClient attach
            // it again on each call.
            addNetworkInterceptor(LoggerProvider.getLogger());
        }
    }

    /**
     * 按平台默认规则校验主机名（包含IP）
     */
    private static boolean acceptHostname(String hostname, SSLSession session) {
        // Delegates to the platform's default HostnameVerifier, so the check is the standard one.
        // It returns false when the hostname does not match the session's certificate.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    // ============ Base URL 设置 ============

    @Override
    public INetwork setBaseUrl(String baseUrl) {
        // HttpUrl.parse returns null for a string it cannot parse, and that null overwrites any
        // earlier value.
        this.baseUrl = HttpUrl.parse(baseUrl);
        client.setBaseUrl(baseUrl);
        return this;
    }

    @Override
    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    @Override
    public INetwork setBaseHeader(BaseHeader baseHeader) {
        client.setBaseHeader(baseHeader);
        return this;
    }

    // ============ 服务创建方法 ============

    @Override
    public <T> T create(Class<T> service) {
        // 调试模式下添加日志拦截器
        if (AppConfig.isDebugMode()) {
            // Each debug-mode call registers the shared logger once more as a network interceptor.
            addNetworkInterceptor(LoggerProvider.getLogger());
        }
        // The name is recorded before the client builds the service, so it stays listed even if
        // client.create throws.
        createdServiceNames.add(service.getName());
        return client.create(service);
    }

    @Override
    public <T> T createWithClient(Class<T> service, OkHttpClient client) {
        // 调试模式下添加日志拦截器
        if (AppConfig.isDebugMode()) {
            addNetworkInterceptor(LoggerProvider.getLogger());
        }
        createdServiceNames.add(service.getName());
        // this.client is needed because the parameter shadows the field; the caller's OkHttpClient
        // is passed along with the service.
        return this.client.createWithClient(service, client);
    }

    @Override
    public boolean isServiceCreated(String serviceName) {
        // TextUtils.isEmpty covers both null and "", so neither is ever reported as created.
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        // Matching is exact against Class.getName values; for example, a nested interface must be
        // given as Outer$Inner.
        return createdServiceNames.contains(serviceName);
    }

    // ============ 拦截器方法 ============

    @Override
    public INetwork addInterceptor(Interceptor interceptor) {
        client.addInterceptor(interceptor);
        return this;
    }

    @Override
    public INetwork addNetworkInterceptor(Interceptor interceptor) {
        client.addNetworkInterceptor(interceptor);
        return this;
    }

    @Override
    public INetwork addConverterFactory(Converter.Factory factory) {
        client.addConverterFactory(factory);
        return this;
    }

    @Override
    public INetwork addCallAdapterFactory(CallAdapter.Factory factory) {
        client.addCallAdapterFactory(factory);
        return this;
    }

    // ============ 缓存相关方法 ============

    @Override
    public INetwork setCacheDirectory(File cacheDirectory) {
        client.setCacheDirectory(cacheDirectory);
        return this;
    }

    @Override
    public File getCacheDirectory() {
        return client.getCacheDirectory();
    }

    @Override
    public INetwork setCacheSize(long cacheSize) {
        client.setCacheSize(cacheSize);
        return this;
    }

    @Override
    public long getCacheSize() {
        return client.getCacheSize();
    }

    @Override
    public INetwork setCacheEnabled(boolean enabled) {
        client.setCacheEnabled(enabled);
        return this;
    }

    @Override
    public INetwork setMaxAge(long maxAgeSeconds) {
        client.setMaxAge(maxAgeSeconds);
        return this;
    }

    // ============ 重试和超时 ============

    @Override
    public INetwork setRetryCount(int retryCount) {
        client.setRetryCount(retryCount);
        return this;
    }

    @Override
    public INetwork setRetryOnFailure(boolean retryOnFailure) {
        client.setRetryOnFailure(retryOnFailure);
        return this;
    }

    @Override
    public INetwork setConnectTimeout(long timeout) {
        client.setConnectTimeout(timeout);
        return this;
    }

    @Override
    public INetwork setReadTimeout(long timeout) {
        client.setReadTimeout(timeout);
        return this;
    }

    @Override
    public long getReadTimeout() {
        return client.getReadTimeout();
    }

    @Override
    public INetwork setWriteTimeout(long timeout) {
        client.setWriteTimeout(timeout);
        return this;
    }

    // ============ 调试和日志 ============

    @Override
    public NetworkLogger getLogger() {
        return LoggerProvider.getLogger();
    }

    @Override
    public INetwork setDebug(boolean isDebug) {
        client.setDebug(isDebug);
        return this;
    }

    @Override
    public boolean isDebug() {
        return client.isDebug();
    }

    // ============ HTTPS 和证书 ============

    @Override
    public INetwork setCertificates(InputStream... certificates) {
        client.setCertificates(certificates);
        return this;
    }

    @Override
    public INetwork useSystemCertificates() {
        client.useSystemCertificates();
        return this;
    }

    @Override
    public INetwork useDefaultHostnameVerifier() {
        // Installs the platform-default check through setHostnameVerifier; initNetwork calls this
        // during setup.
        setHostnameVerifier((hostname, session) -> acceptHostname(hostname, session));
        return this;
    }

    @Override
    public INetwork setClientCertificate(InputStream keyStore, String keyStorePassword, InputStream... certificates) {
        client.setClientCertificate(keyStore, keyStorePassword, certificates);
        return this;
    }

    @Override
    public INetwork setHostnameVerifier(HostnameVerifier verifier) {
        client.setHostnameVerifier(verifier);
        return this;
    }

    // ============ 重定向 ============

    @Override
    public INetwork setFollowRedirects(boolean followRedirects) {
        client.setFollowRedirects(followRedirects);
        return this;
    }

    /**
     * Returns without changes, yet NetworkManager.init still ends its setup chain with this call.
     */
    @Override
    @Deprecated
    public INetwork applyLegacyDefaults() {
        // 此方法已废弃，默认配置在initNetwork()中应用
        return this;
    }

    // ============ 便捷方法 ============

    @Override
    public INetwork addHeaderInterceptor() {

        addNetworkInterceptor(new HeaderInterceptor());

        return this;
    }

    @Override
    public INetwork addLogInterceptor() {
        addNetworkInterceptor(new LogInterceptor());
        return this;
    }

    @Override
    public INetwork addCacheInterceptor() {
        // One cache interceptor per instance, also when this is called again after initNetwork.
        if (cacheInterceptor != null) {
            // 已经添加过，无需重复添加
            return this;
        }
        cacheInterceptor = new CacheInterceptor();
        addNetworkInterceptor(cacheInterceptor);
        return this;
    }

    // ============ SharedPreferences设置 ============

    @Override
    public INetwork setCachePolicy(boolean useSharedPreferences, SharedPreferences sharedPreferences) {
        client.setCachePolicy(useSharedPreferences, sharedPreferences);
        return this;
    }

    @Override
    public Map<String, String> getHeaders(String[] fields) {

        // The header object is built fresh on each call rather than kept in a field.
        AppBusinessXXTeaHeader xxteaHeader = new AppBusinessXXTeaHeader();
        Map<String, String> allHeaders = xxteaHeader.getWebMergeHeaderMap();
        Map<String, String> result = new HashMap<>(8);

        // A null fields array throws NullPointerException. Only fields that are present and have a
        // non-empty string form are copied: fields {"a","b"} with a="x" and b="" gives {a=x}, and
        // unknown fields are simply absent.
        for (String field : fields) {
            Object value = allHeaders.get(field);
            if (value != null) {
                String stringValue = String.valueOf(value);
                if (!TextUtils.isEmpty(stringValue)) {
                    result.put(field, stringValue);
                }
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getCommonHeaders() {
        AppBusinessXXTeaHeader xxteaHeader = new AppBusinessXXTeaHeader();
        // Returns the web header map as is, without the null and empty filtering getHeaders
        // applies to the merged map.
        return xxteaHeader.getWebHeaderMap();
    }

    @Override
    public long currentTimeMillis() {
        // The time comes from ServerTimeManager, not from System.currentTimeMillis.
        return ServerTimeManager.getServerTime();
    }
}
