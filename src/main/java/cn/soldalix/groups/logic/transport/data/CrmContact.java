/*
 * Represents a CRM contact that is parsed from JSON, changed through setters and written back with
 * toJson. getSubjects supplies the list's second line from job. status can be set but never read
 * here, so it leaves the object only through toJson.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：CRM 联系人（客户联系人或渠道联系人），status 为 "d" 表示删除
 */
public class CrmContact {

    /**
     * id is a Long wrapper, so it can be null, for example when the JSON omits it.
     */
    private Long id;
    private String name;
    private String avatar;
    private String mobile;
    private String phone;
    private String email;
    private String job;
    /**
     * clientId and agentId each have a display name kept beside them. Nothing in this class keeps
     * an id and its name consistent when only one of them is set.
     */
    private Long clientId;
    private String clientName;
    private Long agentId;
    private String agentName;
    private String status;

    public static CrmContact fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, CrmContact.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    /** 列表的第二行显示职务 */
    public String getSubjects() {
        // Returns the same field as getJob. Pointing this at another field changes what the list
        // shows without touching job.
        return job;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
