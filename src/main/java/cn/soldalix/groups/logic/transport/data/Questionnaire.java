package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：问卷调查
 */
public class Questionnaire {

    private Question question;

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * 问卷中的一道题
     */
    public static class Question {
        private String title;
        private List<MediaAttachment> mediaList;
        private List<OptionResult> options;

        public Question(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public List<MediaAttachment> getMediaList() {
            return mediaList;
        }

        public List<OptionResult> getOptions() {
            return options;
        }
    }

    /**
     * 题目的一个选项
     */
    public static class OptionResult {
        private String title;
        private List<MediaAttachment> mediaList;

        public List<MediaAttachment> getMediaList() {
            return mediaList;
        }
    }
}
