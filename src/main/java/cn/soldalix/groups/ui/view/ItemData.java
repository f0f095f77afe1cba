package cn.soldalix.groups.ui.view;

/**
 * 界面间传递的一项选择
 */
public class ItemData {
}
