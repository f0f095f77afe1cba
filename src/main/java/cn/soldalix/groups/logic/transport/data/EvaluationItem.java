package cn.soldalix.groups.logic.transport.data;

/**
 * 评价项，发布评价时以JSON列表传递
 */
public class EvaluationItem {
}
