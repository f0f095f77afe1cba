/*
 * Response holding a single Course with its id and name; check course for null before reading it.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：课程信息返回结果
 */
public class CourseResponse extends ApiResult {

    private Course course;

    public Course getCourse() {
        return course;
    }

    public static class Course {
        private Long id;
        private String name;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
