/*
 * Builds the extras payload for an admission message. setAudit and setData fill it, ExtrasBuilder
 * carries the chosen messages and a QuestionSet, and toJson turns the whole nested tree into one
 * JSON string.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：入学申请消息的扩展字段：是否审核（"1"/"0"）、所选消息和问卷
 */
public class NoticeExtras {

    private String audit;
    /**
     * data holds the builder object itself, so anything set on it before toJson is included in the
     * output.
     */
    private ExtrasBuilder data;

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public void setData(ExtrasBuilder data) {
        this.data = data;
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public static class ExtrasBuilder {
        private List<ClientAgent> messages;
        private QuestionSet questionSet;

        public void setMessages(List<ClientAgent> messages) {
            this.messages = messages;
        }

        public void setQuestionSet(QuestionSet questionSet) {
            this.questionSet = questionSet;
        }

        public static class QuestionSet {
            private List<Questionnaire.Question> questions;

            /**
             * Keeps the given list rather than a copy, so changes made to it later still show up
             * in toJson.
             */
            public QuestionSet(List<Questionnaire.Question> questions) {
                this.questions = questions;
            }
        }
    }
}
