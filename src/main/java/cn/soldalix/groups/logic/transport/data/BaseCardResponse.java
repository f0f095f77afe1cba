/*
 * Reply carrying a list of PublishRequest messages; getPublishRequest picks out the first one for
 * replies about a single message.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：消息列表返回结果
 */
public class BaseCardResponse extends ApiResult {

    private List<PublishRequest> messages;

    public List<PublishRequest> getMessages() {
        return messages;
    }

    /** The message the reply is about: the first one, or null. */
    public PublishRequest getPublishRequest() {
        // A null list and an empty list both give null, so no index error can occur.
        return messages == null || messages.isEmpty() ? null : messages.get(0);
    }

    public void setMessages(List<PublishRequest> messages) {
        this.messages = messages;
    }
}
