/*
 * Keeps one INetwork per task name in NetWorkTaskPool and offers static shortcuts to the default
 * task named "platform". init copies the app key, secret, channel and device id from
 * NetworkSettings into NetworkSetup, and stores the platform and the init callback. It then gives
 * the default instance an RxJava call adapter and a converter factory and installs the header
 * singleton, so create calls made before init use the default instance without those factories.
 * getBaseUrl searches every pooled instance for the one that built a given service.
 * getStringInstance hands out an inert stub for callers on the older entry point.
 */
package com.ralbetec.jalnoren.bbnetwork;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ralbetec.jalnoren.bbnetwork.factory.ConverterFactoryProvider;
import com.ralbetec.jalnoren.bbnetwork.header.AppBusinessXXTeaHeader;
import com.ralbetec.jalnoren.bbnetwork.logging.NetworkLogger;
import com.ralbetec.jalnoren.bbnetwork.util.NetworkConfigUtil;
import com.ralbetec.jalnoren.bbnetwork.util.NetworkSettings;
import com.ralbetec.jalnoren.network.header.BaseHeader;
import com.ralbetec.jalnoren.network.util.NetworkSetup;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 网络管理器，按任务名缓存并提供 INetwork 实例
 */
public class NetworkManager {
    /**
     * Key of the default task, used by getInstance() and create(); it is also the name the default
     * NetworkImpl constructor receives.
     */
    public static final String NETWORK_TASK_COMMON_RX_JSON = "platform";

    /**
     * 使用 AppBusinessXXTeaHeader 作为基础Header
     */
    public static void addCustomHeader() {
        // Goes through getInstance, so the default instance is created first if the pool lacks it;
        // each run sets the same header singleton again.
        getInstance().setBaseHeader(AppBusinessXXTeaHeader.getInstance());
    }

    /**
     * 获取版本信息
     *
     * @return SDK 版本号
     */
    public static int getVersion() {
        // Comes from the generated BuildConfig, so the value is fixed at build time.
        return BuildConfig.sdkVersionCode;
    }

    /**
     * 初始化网络配置
     *
     * @param platform      平台标识
     * @param initCallback  初始化完成回调
     */
    public static void init(String platform, InitCallback initCallback) {
        // All of these values are copied into NetworkSetup before getInstance below, which may
        // construct the default NetworkImpl and run its one-time setup.
        NetworkSetup.setAppKey(NetworkSettings.getAppKey());
        NetworkSetup.setAppSecret(NetworkSettings.getAppSecret());
        // The platform argument is only stored in NetworkSettings; the instance configured below
        // is always the default "platform" task, not one keyed by this argument.
        NetworkSettings.setPlatform(platform);
        NetworkSetup.setChannel(NetworkSettings.getChannel());
        NetworkSetup.setDeviceId(NetworkSettings.getDeviceId());
        // The callback goes to NetworkConfigUtil; nothing in this method invokes it.
        NetworkConfigUtil.setInitCallback(initCallback);

        // 强制调用，初始化base url,证书和基础 拦截器列表
        getInstance()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ConverterFactoryProvider.getFactory())
                .applyLegacyDefaults();
        // The chain above adds the RxJava adapter and the converter factory. Its final
        // applyLegacyDefaults makes no changes in NetworkImpl, so the base URL, certificates and
        // interceptors come from the constructor's one-time setup. The base header is set last.
        addCustomHeader();
    }

    /**
     * 已废弃：返回一个不做任何事的 INetwork 空实现
     */
    @Deprecated
    @NonNull
    public static INetwork getStringInstance() {
        // A new stub is returned on every call. Setters return the stub so chains keep working,
        // while getters and factories return 0, false or null, so create yields null and
        // dereferencing its result throws NullPointerException.
        return new INetwork() {

            @Override
            public void initWebData(WebData webData) {

            }

            @Override
            public INetwork setRetryCount(int maxRetries) {
                return this;
            }

            @Override
            public INetwork setCacheEnabled(boolean enabled) {
                return this;
            }

            @Override
            public INetwork setHostnameVerifier(HostnameVerifier verifier) {
                return this;
            }

            @Override
            public INetwork useSystemCertificates() {
                return this;
            }

            @Override
            public long getReadTimeout() {
                return 0;
            }

            @Override
            public Map<String, String> getCommonHeaders() {
                // Returns null rather than an empty map, so a caller iterating the result throws.
                return null;
            }

            @Override
            public <T> T create(Class<T> service) {
                return null;
            }

            @Override
            public long currentTimeMillis() {
                return 0;
            }

            @Override
            public INetwork setCertificates(InputStream... certificates) {
                return this;
            }

            @Override
            public INetwork setDebug(boolean debug) {
                return this;
            }

            @Override
            public long getCacheSize() {
                return 0;
            }

            @Override
            public INetwork addInterceptor(Interceptor interceptor) {
                return this;
            }

            @Override
            public INetwork setCustomHeaders(Map<String, String> headers) {
                return this;
            }

            @Override
            public boolean isServiceCreated(String serviceName) {
                return false;
            }

            @Override
            public INetwork setFollowRedirects(boolean followRedirects) {
                return this;
            }

            @Override
            public File getCacheDirectory() {
                return null;
            }

            @Override
            public INetwork setCacheDirectory(File cacheDirectory) {
                return this;
            }

            @Override
            public INetwork addNetworkInterceptor(Interceptor interceptor) {
                return this;
            }

            @Override
            public INetwork addHeaderInterceptor() {
                return this;
            }

            @Override
            public INetwork setBaseUrl(String baseUrl) {
                return this;
            }

            @Deprecated
            @Override
            public INetwork applyLegacyDefaults() {
                return this;
            }

            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public INetwork setClientCertificate(InputStream keyStore, String keyStorePassword, InputStream... certificates) {
                return this;
            }


            @Override
            public INetwork setWriteTimeout(long writeTimeoutSeconds) {
                return this;
            }

            @Override
            public HttpUrl getBaseUrl() {
                return null;
            }


            @Override
            public INetwork addLogInterceptor() {
                return this;
            }

            @Override
            public Map<String, String> getHeaders(String[] fields) {
                return null;
            }

            @Override
            public INetwork setMaxAge(long maxAgeSeconds) {
                return this;
            }

            @Override
            public INetwork addConverterFactory(Converter.Factory factory) {
                return this;
            }

            @Override
            public INetwork setConnectTimeout(long connectTimeoutSeconds) {
                return this;
            }

            @Override
            public NetworkLogger getLogger() {
                return null;
            }

            @Override
            public INetwork setBaseHeader(BaseHeader baseHeader) {
                return this;
            }

            @Override
            public INetwork setReadTimeout(long readTimeoutSeconds) {
                return this;
            }

            @Override
            public INetwork setCacheSize(long cacheSizeBytes) {
                return this;
            }

            @Override
            public <T> T createWithClient(Class<T> service, OkHttpClient client) {
                return null;
            }

            @Override
            public INetwork addCallAdapterFactory(CallAdapter.Factory factory) {
                return this;
            }

            @Override
            public INetwork addCacheInterceptor() {
                return this;
            }

            @Override
            public INetwork setRetryOnFailure(boolean retryOnFailure) {
                return this;
            }

            @Override
            public INetwork useDefaultHostnameVerifier() {
                return this;
            }

            @Override
            public INetwork setCachePolicy(boolean useSharedPreferences, SharedPreferences sharedPreferences) {
                return this;
            }
        };
    }

    /**
     * 获取默认任务的 INetwork 实例
     *
     * @return INetwork 实例
     */
    @NonNull
    public static INetwork getInstance() {
        return getInstance(NETWORK_TASK_COMMON_RX_JSON);
    }

    @NonNull
    public static INetwork getInstance(String taskName) {
        // An instance already pooled under this name is reused; otherwise a new one is built and
        // stored under the same key.
        INetwork network = NetWorkTaskPool.getInstance().get(taskName);
        if (network != null) {
            return network;
        }
        // Each new NetworkImpl runs the setup on its own client.
        INetwork impl = new NetworkImpl(taskName);
        NetWorkTaskPool.getInstance().put(taskName, impl);
        return impl;
    }

    /**
     * 直接调用 create
     *
     * @param serviceClass Retrofit服务接口类
     * @param <T>          服务类型
     * @return 服务接口实例
     */
    public static <T> T create(Class<T> serviceClass) {
        // Shortcut onto the default task; the service name is recorded there, so
        // getBaseUrl(String) can later find it.
        return getInstance().create(serviceClass);
    }

    /**
     * 根据服务类名获取对应的 BaseUrl
     *
     * @param serviceClassName 服务类的完整类名
     * @return BaseUrl，如果未找到则返回 null
     */
    public static HttpUrl getBaseUrl(String serviceClassName) {
        // 遍历所有任务
        for (INetwork impl : NetWorkTaskPool.getInstance().getNetworks().values()) {
            // The first pooled instance, in the pool's iteration order, that recorded this class
            // name wins; null entries are skipped.
            if (impl != null && impl.isServiceCreated(serviceClassName)) {
                // NetworkImpl returns its own field here, which stays null until setBaseUrl is
                // called on it, so a match can still yield null.
                return impl.getBaseUrl();
            }
        }
        // Also reached for null or empty names, since isServiceCreated rejects them.
        return null;
    }
}
