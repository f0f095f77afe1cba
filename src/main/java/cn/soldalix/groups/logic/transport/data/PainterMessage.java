/*
 * Carries one painter board message. A sender sets op, the ids, the user details and whichever
 * sub-model fits the operation, then calls toJson to produce the payload. A received message
 * exposes op, cid, online count, paging, attendance, doodle, images and answers through getters.
 * Fields such as gid, userId, text, content, selectedAnswer, selectedIds and submit have setters
 * only, so they are never read back through this class.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：电子画板消息（主题 sys/painter），op 为操作：1 签到，2 上课，3 分页/涂鸦，4 清空，5 抢答，6 取消抢答，
 * 7 在线人数，8 退出，9 点名，12 举手，16 控制屏幕，17 投屏，18 退出投屏，19 插入照片，21 选择学生
 */
public class PainterMessage {

    /**
     * op is a string, so codes are compared as text, for example "12" for a raised hand, not as
     * numbers.
     */
    private String op;
    private String gid;
    private String cid;
    private String userId;
    private String userName;
    private String avatar;
    private String mobile;
    private String text;
    private String content;
    /**
     * This currentPage is an Integer, while PagingModel's currentPage is a String. The two are
     * separate fields and must be set separately.
     */
    private Integer currentPage;
    private Integer pageCount;
    /**
     * onlineCount has only a getter, so it comes from received messages and is never set here.
     */
    private Integer onlineCount;
    private PagingModel paging;
    private AttendanceModel attendance;
    private DoodleModel doodle;
    private List<ImageItem> images;
    private List<AnswerModel> answers;
    private AnswerModel selectedAnswer;
    /**
     * Declared as ArrayList rather than List, so setSelectedIds accepts only an ArrayList.
     */
    private ArrayList<String> selectedIds;
    private SubmitModel submit;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public PagingModel getPaging() {
        return paging;
    }

    public void setPaging(PagingModel paging) {
        this.paging = paging;
    }

    public AttendanceModel getAttendance() {
        return attendance;
    }

    public DoodleModel getDoodle() {
        return doodle;
    }

    public void setDoodle(DoodleModel doodle) {
        this.doodle = doodle;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public List<AnswerModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerModel> answers) {
        this.answers = answers;
    }

    public void setSelectedAnswer(AnswerModel selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSubmit(SubmitModel submit) {
        this.submit = submit;
    }

    /**
     * Writes every field through JsonUtils2.getGson(), including whichever nested models are set,
     * so one call produces the whole message.
     */
    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    /** 分页 */
    public static class PagingModel {
        /**
         * dataType is both readable and writable, while currentPage here can only be set and is a
         * string.
         */
        private Integer dataType;
        private String currentPage;

        public Integer getDataType() {
            return dataType;
        }

        public void setDataType(Integer dataType) {
            this.dataType = dataType;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }
    }

    /** 考勤 */
    public static class AttendanceModel {
        /**
         * status has only a getter, so attendance data is only read from received messages.
         */
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /** 涂鸦 */
    public static class DoodleModel {
    }

    /** 画板上的图片 */
    public static class ImageItem {
    }

    /** 回答（抢答、投屏）的学生 */
    public static class AnswerModel {
        /**
         * AnswerModel can only be written: userId and name are set by the sender and travel inside
         * answers or selectedAnswer.
         */
        private String userId;
        private String name;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** 提交的涂鸦 */
    public static class SubmitModel {
        /**
         * Every SubmitModel field can only be set; the object is read out only when toJson
         * serializes the enclosing message.
         */
        private String imagePath;
        /**
         * This gid is a Long, unlike the message's String gid, and gids is a single string holding
         * several ids.
         */
        private Long gid;
        private String createTime;
        private String model;
        private String gids;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setGid(Long gid) {
            this.gid = gid;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setGids(String gids) {
            this.gids = gids;
        }
    }
}
