/*
 * Pairs an integer request id chosen by the caller with an untyped payload. Both are mutable, and
 * Response keeps the Request so a result can be matched to its id.
 */
package cn.soldalix.groups.logic.transport.http.base;

/**
 * 请求信息：请求id和附带数据
 */
public class Request {

    private int requestId;

    private Object data;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
