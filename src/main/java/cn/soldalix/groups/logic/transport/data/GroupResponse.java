/*
 * Gathers the many shapes a group-related API result can take into one class: lists of apps,
 * groups, users, relations, app relations and client agents, a single group or relation, paging
 * markers and counts. Every field is a reference type, so a field the JSON lacks stays null. parse
 * builds an instance with the shared Gson from JsonUtils2 and returns null after logging when that
 * fails. toJson writes the instance back out with the same Gson.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.Logger;

/**
 * 描述：群组应答
 */
public class GroupResponse extends ApiResult {

    /**
     * Tag for the log line written when parse fails.
     */
    private static final String TAG = "GroupResp";

    private List<AppInfo> apps; // 应用列表的树形结构

    private List<AppInfo> appManagers; // 应用管理者，授权用户使用该应用

    private List<GroupInfo> groups;

    private List<UserInfo2> userInfos;

    private UserInfo2 relation;  // 添加到群组后 返回群组关系时

    private List<UserInfo2> relations;


    private List<UserInfo2> groupUsers;

    public void setRelation(UserInfo2 relation) {
        this.relation = relation;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    public void setRelations(List<UserInfo2> relations) {
        this.relations = relations;
    }

    public void setAppRelations(List<AppRelation> appRelations) {
        this.appRelations = appRelations;
    }

    private List<AppRelation> appRelations;

    private List<ClientAgent> metaDatas;

    // 管理员
    private Integer isAdmin;
    /**
     * Boxed paging markers; both are null when the JSON lacks them, so check for null before
     * unboxing.
     */
    private Integer hasNextPage; // 是否有下一页
    private Integer currentPage; // 当前页码

    private Integer updateFlag;

    private GroupInfo group;

    private List<GroupInfo> schoolGroups;

    private List<GroupInfo> classes;

    private CourseResponse.Course course;

    private Integer graduatedCount; // 已毕业人数
    private Integer unCertifiedCount; // 未认证人数

    private Long ts;

    private String extension;


    /**
     * Any exception is caught, logged under TAG, and null is returned; Gson also returns null for
     * null or empty input, so callers must null-check the result.
     */
    public static GroupResponse parse(String json) {
        GroupResponse groupResponse = null;
        try {
            groupResponse = JsonUtils2.getGson().fromJson(json, GroupResponse.class);
        } catch (Exception ex) {
            Logger.error(TAG, "fromJson error", ex);
        }
        return groupResponse;
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }


    public Integer getHasNextPage() {
        return hasNextPage;
    }


    public void setMetaDatas(List<ClientAgent> metaDatas) {
        this.metaDatas = metaDatas;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }


    public List<UserInfo2> getGroupUsers() {
        return groupUsers;
    }


    public UserInfo2 getRelation() {
        return relation;
    }

    public String getExtension() {
        return extension;
    }


    public List<UserInfo2> getRelations() {
        return relations;
    }

    public List<AppRelation> getAppRelations() {
        return appRelations;
    }

    public Long getTs() {
        return ts;
    }

    public List<ClientAgent> getMetaDatas() {
        return metaDatas;
    }

    public List<AppInfo> getApps() {
        return apps;
    }


    public Integer getUpdateFlag() {
        return updateFlag;
    }

    public List<AppInfo> getAppManagers() {
        return appManagers;
    }

    public List<GroupInfo> getSchoolGroups() {
        return schoolGroups;
    }

    public Integer getGraduatedCount() {
        return graduatedCount;
    }

    public Integer getUnCertifiedCount() {
        return unCertifiedCount;
    }

    public List<GroupInfo> getClasses() {
        return classes;
    }

    public GroupInfo getGroup() {
        return group;
    }


    /**
     * 协助工具 toJson
     */
    public String toJson() {
        // Unlike parse, this catches nothing, so a serialization error reaches the caller. The
        // public fields hasAuth and places are written along with the private ones.
        return JsonUtils2.getGson().toJson(this);
    }


    /**
     * Boxed Boolean, so it can be null as well as true or false; test it with Boolean.TRUE.equals
     * to avoid unboxing null.
     */
    public Boolean hasAuth; // 是否有权限进入 此群组列表 schoolGroupList
    public List<GroupInfo> places; // 场所列表

}
