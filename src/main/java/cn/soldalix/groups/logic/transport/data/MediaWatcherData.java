/*
 * Only the nested Watcher carries data: a write-only request naming a media item and the users
 * added to its watch list.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：多媒体观看学生列表
 */
public class MediaWatcherData {

    /**
     * 加入某个多媒体观看列表的学生
     */
    public static class Watcher {

        private Long userId;

        /**
         * mediaId and version are primitive longs, so an unset value stays 0, while userId is a
         * Long and stays null.
         */
        private long mediaId;

        /**
         * userIds is one string; how several ids are joined into it is left to the caller.
         */
        private String userIds;

        private long version;

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public void setMediaId(long mediaId) {
            this.mediaId = mediaId;
        }

        public void setUserIds(String userIds) {
            this.userIds = userIds;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }
}
