/*
 * Base for the service classes: holds a context and the app's engine proxy, builds server
 * interfaces with createServer, and offers two dynamic-proxy wrappers. setDefaultListener stores a
 * listener and wraps engineProxy so that each enqueue call gets that listener as its fourth
 * argument; wrapListener wraps a listener so successful replies whose request carries a CacheInfo
 * are saved before delivery. ApprovalPersonManager and MeetingService pass wrapListener(this) to
 * setDefaultListener in their constructors, which has to happen before the first enqueue, since
 * calls made through the unwrapped proxy are not redirected.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.Utility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BaseService {
    /**
     * Replaced by a Proxy-based wrapper on each setDefaultListener call; calling it twice nests
     * two wrappers.
     */
    protected IRetrofitEngineProxy engineProxy;
    private Context context;

    protected Response.ResponseListener defaultListener;

    public BaseService(Context ctx) {
        this.context = ctx;
        this.engineProxy = MGApp.getRetrofitEngineProxy(context);
    }

    /**
     * Replaces the listener passed to every enqueue call with the default listener, if one is set.
     */
    private IRetrofitEngineProxy wrapEngineProxy(final IRetrofitEngineProxy proxy) {
        // The wrapper implements only the interfaces declared directly on the proxy's class, as
        // returned by getInterfaces.
        Object o = Proxy.newProxyInstance(proxy.getClass().getClassLoader(),
                proxy.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxyInstance, Method method, Object[] args)
                            throws IllegalAccessException, InvocationTargetException {
                        if (!method.getName().startsWith("enqueue")) {
                            return method.invoke(proxy, args);
                        } else {
                            Object invoke;
                            // defaultListener is read when enqueue runs, not when the wrapper is
                            // built, so a later setDefaultListener changes what every wrapper
                            // passes; args[3] is the fourth argument, which in the shown enqueue
                            // calls is the service itself, while the caller's listener at index 4
                            // is left alone.
                            if (defaultListener != null) {
                                args[3] = defaultListener;
                                invoke = method.invoke(proxy, args);
                            } else {
                                invoke = method.invoke(proxy, args);
                            }
                            return invoke;
                        }
                    }
                });
        return (IRetrofitEngineProxy) o;
    }

    protected static CacheInfo createCacheInfo(String cacheOwner, String... keys) {

        StringBuilder sb = new StringBuilder();

        // Example: keys "a", "" and "b" give "a_b_", then "cache_a_b_", and removing the last
        // character yields "cache_a_b"; with no non-blank keys the result is "cache".
        for (String key : keys) {
            if (!StringUtils.isBlank(key)) {
                sb.append(key).append("_");
            }
        }

        if (sb.length() < 0) {
            return null;
        }

        sb.insert(0, "cache_");
        sb.deleteCharAt(sb.length() - 1);

        CacheInfo cacheInfo = new CacheInfo();
        cacheInfo.owner = cacheOwner;
        cacheInfo.key = sb.toString();
        return cacheInfo;
    }

    public <T> T createServer(Class<T> tClass) {
        // Two base URLs are passed, one from UrlBuilder and one from MGApp for this context; how
        // they are combined is up to createHttpServer.
        String hippoUrl = UrlBuilder.getBaseUrl();
        String baseUrl = MGApp.getBaseUrl(context);
        return engineProxy.createHttpServer(hippoUrl, baseUrl, tClass);
    }

    protected final Context getContext() {
        return context;
    }

    public void setDefaultListener(Response.ResponseListener defaultListener) {
        this.defaultListener = defaultListener;
        engineProxy = wrapEngineProxy(engineProxy);
    }

    /**
     * Caches successful results whose request carries a {@link CacheInfo} before passing them on.
     */
    protected Response.ResponseListener wrapListener(final Response.ResponseListener listener) {

        Object o = Proxy.newProxyInstance(listener.getClass().getClassLoader(),
                listener.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        // Every method of the listener's interfaces is routed here, and each is
                        // taken to have a Response as its first argument.
                        Response response = (Response) args[0];
                        if (response.getData() instanceof ApiResult) {
                            ApiResult result = (ApiResult) response.getData();
                            Request request = response.getRequestInfo();
                            if (result != null && result.getCode() == 1) {
                                // A reply is cached only when its data is an ApiResult with code
                                // 1 and the request carries a CacheInfo. The cache is written
                                // before the listener runs, and the listener is invoked in every
                                // case.
                                if (request.getData() instanceof CacheInfo) {
                                    CacheInfo cacheInfo = (CacheInfo) request.getData();
                                    if (cacheInfo == null) {
                                        return method.invoke(listener, args);
                                    } else {
                                        Utility.saveCache(context, cacheInfo.owner, cacheInfo.key, response.getData());
                                    }
                                }
                            } else {
                                return method.invoke(listener, args);
                            }
                        } else {
                            return method.invoke(listener, args);
                        }
                        return method.invoke(listener, args);
                    }
                });

        return (Response.ResponseListener) o;
    }

    /**
     * Cache owner and key for a reply; placed in a Request's data so the wrapListener wrapper can
     * save a successful reply.
     */
    public static class CacheInfo {
        public String owner;
        public String key;
    }
}
