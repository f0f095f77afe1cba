/*
 * Builds Retrofit services over one OkHttpClient with the shared Gson converter and runs calls
 * asynchronously. The address-taking createHttpServer resolves the base address against the server
 * address and then delegates to the overload that takes a client. enqueue turns every outcome,
 * whether success, HTTP error or network failure, into a Response tied to the caller's Request. It
 * posts that Response to the main thread, where internal is called before external.
 */
package cn.soldalix.groups.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit + OkHttp + Gson 的请求引擎。
 * 自己声明 implements IRetrofitEngineProxy：BaseService 的代理只取本类直接声明的接口。
 */
public class RetrofitEngine implements IRetrofitEngineProxy {

    private static final String TAG = "RetrofitEngine";

    private final OkHttpClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RetrofitEngine(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public <T> T createHttpServer(String serverUrl, String baseUrl, Class<T> service) {
        // With baseUrl null, the server address is used as it is. Otherwise baseUrl is resolved
        // like a link: against a server path "/v1/", "api" gives "/v1/api", while "/api" replaces
        // the whole path with "/api".
        HttpUrl url = baseUrl == null ? HttpUrl.get(serverUrl) : HttpUrl.get(serverUrl).resolve(baseUrl);
        return createHttpServer(url.toString(), client, service);
    }

    @Override
    public <T> T createHttpServer(String baseUrl, OkHttpClient client, Class<T> service) {
        // Retrofit 要求基础地址以 "/" 结尾
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils2.getGson()))
                .build()
                .create(service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void enqueue(Call<?> call, Context context, final Request request,
                        final Response.ResponseListener internal, final Response.ResponseListener external) {
        ((Call<Object>) call).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> c, retrofit2.Response<Object> resp) {
                // Non-2xx replies are only logged, and their body is treated as missing, so
                // listeners see the same null data as on a network failure.
                if (!resp.isSuccessful()) {
                    Logger.warn(TAG, "HTTP " + resp.code() + " " + c.request().url());
                }
                deliver(new Response(request, resp.isSuccessful() ? resp.body() : null));
            }

            @Override
            public void onFailure(Call<Object> c, Throwable t) {
                // Retrofit calls onFailure for I/O errors and for failures while converting the
                // body; the data is null here as well.
                Logger.warn(TAG, "request failed " + c.request().url() + ": " + t);
                deliver(new Response(request, null));
            }

            // Both listeners run inside one posted Runnable, so internal has finished before
            // external sees the same Response. Either listener may be null and is then skipped.
            private void deliver(final Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (internal != null) {
                            internal.onResponse(response);
                        }
                        if (external != null) {
                            external.onResponse(response);
                        }
                    }
                });
            }
        });
    }
}
