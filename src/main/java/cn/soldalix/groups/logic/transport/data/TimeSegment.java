/*
 * One named time value attached to a message. All three fields are write-only strings, so the
 * value keeps whatever format the caller passes in.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：消息的时间段（如广播的开始时间 "start"、截止时间 "end"）
 */
public class TimeSegment {

    private String name;
    private String type;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
