/*
 * Outer holder for UploadedFile, an immutable pair of the stored file's url and its id. Both are
 * fixed at construction and exposed only through getters.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：上传后的文件
 */
public class UploadData {

    public static class UploadedFile {
        private String url;
        private String fileId;

        public UploadedFile(String url, String fileId) {
            this.url = url;
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public String getFileId() {
            return fileId;
        }
    }
}
