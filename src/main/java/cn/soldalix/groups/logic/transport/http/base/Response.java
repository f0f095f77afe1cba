/*
 * Immutable result of a request. It keeps the Request it answers, so a listener can tell results
 * apart by request id. ResponseListener is the single callback through which a Response is handed
 * over.
 */
package cn.soldalix.groups.logic.transport.http.base;

/**
 * 请求的响应：发出的请求和解析后的数据（失败时为null）
 */
public class Response {

    private final Request requestInfo;

    private final Object data;

    public Response(Request requestInfo, Object data) {
        this.requestInfo = requestInfo;
        this.data = data;
    }

    public Request getRequestInfo() {
        return requestInfo;
    }

    public Object getData() {
        return data;
    }

    public interface ResponseListener {
        void onResponse(Response response);
    }
}
