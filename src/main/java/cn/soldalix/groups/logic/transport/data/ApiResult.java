/*
 * Base of the reply types here: subclasses add their payload and inherit code and msg.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：接口返回结果基类，code为1表示成功，17表示需关闭当前界面
 */
public class ApiResult {

    /**
     * Because this is an int, a reply without a code reads as 0, which is neither 1 nor 17.
     */
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
