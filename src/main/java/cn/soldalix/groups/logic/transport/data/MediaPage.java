/*
 * One page of media attachments in an API result, with the current page number and a has-next-page
 * marker; both are boxed and null when absent.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

public class MediaPage extends ApiResult {


    private List<MediaAttachment> medias;
    private Integer hasNextPage;
    private Integer currentPage;


    public List<MediaAttachment> getMedias() {
        return medias;
    }

    public Integer getHasNextPage() {
        return hasNextPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }
}
