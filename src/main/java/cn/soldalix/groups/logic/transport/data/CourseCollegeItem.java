package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：学校的一门名校课程
 */
public class CourseCollegeItem {
}
