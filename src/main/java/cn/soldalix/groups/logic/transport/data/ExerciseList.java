/*
 * Response listing a group's exercises, each exposing only its id and title; items may be null if
 * the reply omits the list.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：群订阅的练习列表
 */
public class ExerciseList extends ApiResult {

    private List<ExerciseItem> items;

    public List<ExerciseItem> getItems() {
        return items;
    }

    public static class ExerciseItem {
        private Long id;
        private String title;

        public Long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
