/*
 * Wraps one archive record and a history list in an API result. GrowArchiveInfo holds the
 * archive's period, title, start and end dates, and its open and edit flags.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 条目
 */
public class GrowArchive extends ApiResult {

    private GrowArchiveInfo growArchives;
    /**
     * Typed as Object, so the entries carry no fixed structure at this level.
     */
    private List<Object> historys;

    public static class GrowArchiveInfo {

        private Long id; //档案id
        private String year; // "2018/2019",
        private String season; // "2",
        private String title; // "成长档案",
        private String startTime; // "2018-07-01",
        private String endTime; // "2018-07-01",
        private Integer isOpen; // "1", 是否公开家长审阅 0-否,1-是
        private Integer isEdit; // "1", 是否已编辑 0-否,1-是
        private List<Object> baseInfo;
    }
}
