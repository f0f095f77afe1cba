/*
 * Models a questionnaire exchanged as JSON. Data is the parsed form and holds the question list.
 * Each Question carries its type, title, answer, score, attachments and options, and each
 * OptionResult records whether it was picked. Questions are read through Data.fromJson. Answers,
 * scores and option choices are then written back into the same objects with setAnswer, setScore
 * and setSelected, and one Question can be attached to the outer object with setQuestion.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：问卷调查
 */
public class Questionnaire {

    /**
     * Set only through setQuestion; nothing in this class reads it back.
     */
    private Question question;

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * 问卷：题目列表
     */
    public static class Data {
        private List<Question> questions;

        /** 无法解析时返回 null */
        public static Data fromJson(String json) {
            // Callers must null-check the result before calling getQuestions on it.
            return JsonUtils2.getInstance().fromJson(json, Data.class);
        }

        public List<Question> getQuestions() {
            return questions;
        }
    }

    /**
     * 问卷中的一道题：type 为 "1" 选择题、"3" 问答题，其他为评分题；answer、score 为回答的内容和分数
     */
    public static class Question {
        private Long id;
        private String type;
        private String title;
        private String answer;
        /**
         * Boxed, so null means no score was given, which is kept apart from a score of 0.
         */
        private Integer score;
        private List<MediaAttachment> mediaList;
        private List<OptionResult> options;

        public Question() {
        }

        /**
         * Only the title is filled; type, options and mediaList stay null, so code that reads them
         * on such a question must expect null.
         */
        public Question(String title) {
            this.title = title;
        }

        /**
         * Returns just the title, so a list of questions rendered through toString shows their
         * titles; a question without a title gives null.
         */
        @Override
        public String toString() {
            return title;
        }

        public Long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public List<MediaAttachment> getMediaList() {
            return mediaList;
        }

        public List<OptionResult> getOptions() {
            return options;
        }
    }

    /**
     * 题目的一个选项，selected 表示被选中
     */
    public static class OptionResult {
        private Long id;
        private String content;
        /**
         * Primitive, so it starts as false and can never be null, unlike the boxed id.
         */
        private boolean selected;
        private String title;
        private List<MediaAttachment> mediaList;

        public Long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<MediaAttachment> getMediaList() {
            return mediaList;
        }
    }
}
