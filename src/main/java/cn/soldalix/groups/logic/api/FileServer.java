/*
 * Retrofit upload of one file, sent as a map of name and Base64 data. The reply is an
 * UploadResult, which adds the url and fileId to ApiResult.
 */
package cn.soldalix.groups.logic.api;

import java.util.Map;

import cn.soldalix.groups.logic.transport.data.ApiResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 文件上传
 */
public interface FileServer {

    /**
     * @param file name 文件名，data 文件内容（Base64）
     */
    @POST("/rest/file/upload.json")
    Call<UploadResult> upload(@Body Map<String, String> file);

    /** 上传结果：文件的访问地址和id */
    class UploadResult extends ApiResult {
        private String url;
        private String fileId;

        public String getUrl() {
            return url;
        }

        public String getFileId() {
            return fileId;
        }
    }
}
