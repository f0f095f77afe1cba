/*
 * Reply to an update check; the nested VersionInfo describes one version by build count, version
 * name, download URI, OS version and file size, with getters only.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：版本（补丁）更新检查结果
 */
public class CheckVersionUpdateResp extends ApiResult {

    public static class VersionInfo {
        private int buildCount;
        private String currentVersion;
        private String downloadUri;
        private String clientOSVersion;
        /**
         * Held as a long, so sizes beyond the int limit of about 2 GB still fit; a missing size
         * reads as 0.
         */
        private long fileSize;

        public int getBuildCount() {
            return buildCount;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getDownloadUri() {
            return downloadUri;
        }

        public String getClientOSVersion() {
            return clientOSVersion;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
