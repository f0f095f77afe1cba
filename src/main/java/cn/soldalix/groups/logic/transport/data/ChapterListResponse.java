package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：章节（分类）列表返回结果
 */
public class ChapterListResponse extends ApiResult3 {

    private List<ChapterItem> chapters;

    public List<ChapterItem> getChapters() {
        return chapters;
    }

    public static class ChapterItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
