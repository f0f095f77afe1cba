package cn.soldalix.groups.logic.transport.data;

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
    }
}
