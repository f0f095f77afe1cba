package cn.soldalix.groups.http;

import android.content.Context;

import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

import okhttp3.OkHttpClient;
import retrofit2.Call;

/**
 * 网络请求引擎：创建Retrofit接口，执行请求并在主线程把结果交给监听
 */
public interface IRetrofitEngineProxy {

    /**
     * @param serverUrl 服务器地址
     * @param baseUrl 接口的基础地址，相对地址按serverUrl解析
     */
    <T> T createHttpServer(String serverUrl, String baseUrl, Class<T> service);

    <T> T createHttpServer(String baseUrl, OkHttpClient client, Class<T> service);

    /**
     * 执行请求，结果（失败时数据为null）先交给internal，再交给external，都在主线程。
     * internal必须是第4个参数（下标3），BaseService.setDefaultListener依赖此位置。
     */
    void enqueue(Call<?> call, Context context, Request request,
                 Response.ResponseListener internal, Response.ResponseListener external);
}
