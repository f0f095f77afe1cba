package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：上传后的文件
 */
public class ContactData {

    public static class ContactInfo {
        private String url;
        private String fileId;

        public ContactInfo(String url, String fileId) {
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
