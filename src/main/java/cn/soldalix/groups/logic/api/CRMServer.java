/*
 * Declares the CRM, agent, contract, project and worksheet endpoints as a Retrofit interface; each
 * method returns a Call built from its annotations. Several paths are shared.
 * /rest/crm/modify/client.json backs updateMetaDatas, deleteClient and updateClientContacts.
 * /rest/crm/query/client.json backs getCrmClientListByGroupNumber and getClientList, with
 * different response types. getClientInfo is overloaded: a long second argument selects the /rest
 * lookup with ts, and a String selects the /business lookup with groupId.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.data.CrmChannelContact;
import cn.soldalix.groups.logic.transport.data.CrmSummary;
import cn.soldalix.groups.logic.transport.data.RelationBundle;
import cn.soldalix.groups.logic.transport.data.ProjectData;
import cn.soldalix.groups.logic.transport.data.CrmClientResponse;
import cn.soldalix.groups.logic.transport.data.ClientRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CRMServer {

    /**
     * 获取群渠道列表
     */
    @GET("/rest/agent/query/{group_number}.json")
    Call<AgentData> getCrmChannelListByGroupNumber(@Path("group_number") String group_number);

    /**
     * 获得签单客户列表
     */
    @GET("/rest/crm/query/client.json")
    Call<ClientData> getCrmClientListByGroupNumber(@Query("groupId") String groupId);


    /**
     * 获取群客户
     */
    @GET("/rest/crm/query/client/list/{group_number}.json?")
    Call<CrmClientResponse> getClientListByGroupNumber(@Path("group_number") String group_number,@Query("ts") long time);

    /**
     * 关联群客户
     */
    @POST("/rest/crm/add/client/member.json")
    Call<CrmClientResponse> updateRelations(@Body RelationBundle request);

    /**
     * 修改自定义数据
     */
    @POST("/rest/crm/modify/client.json")
    Call<CrmClientResponse> updateMetaDatas(@Body RelationBundle request);

    /**
     * 查询签单客户详情
     */
    @GET("/rest/crm/query/client/detail.json")
    Call<CrmClientResponse> getClientInfo(@Query("clientId") String clientId, @Query("ts") long time);

    /**
     * 查询客户详情
     */
    @GET("/business/crm/query/client/{clientId}.json")
    Call<CrmClientResponse> getClientInfo(@Path("clientId") String clientId, @Query("groupId") String groupId);

    /**
     * 查询渠道联系人
     */
    @GET("/rest/agent/query/contact/{channelId}.json")
    Call<AgentData> getCrmChannelContactByChannelId(@Path("channelId") String channelId);

    /**
     * 查询渠道详情
     */
    @GET("/rest/agent/query/detail/{channelId}.json")
    Call<CrmSummary> getCrmChannelSummary(@Path("channelId") String channelId);

    /**
     * 查询签单人联系方式
     */
    @GET("/rest/crm/client/contact/list.json")
    Call<CrmChannelContact> getCrmContactByClientId(@Query("clientId") String clientId);

    /**
     * 查询CRM汇总
     */
    @GET("/rest/crm/app/summary.json")
    Call<CrmSummary> getCrmSummaryList(@Query("groupId") String group_id);

    /**
     * 学校列表查询
     */
    @GET("/base/school/query/{groupId}")
    Call<AgentData> getSearchSchoolList(@Path("groupId") String groupId, @Query("ts") Long ts);

    /**
     * 查询合同列表
     */
    @GET("/business/crm/list/contract")
    Call<ContractLink> getContractList(@Query(value = "clientId") String clientId);


    /**
     * 查询合同汇总
     */
    @GET("/rest/contract/summary.json")
    Call<CrmSummary> getCrmContractSummary(@Query("msgId") String contractId);

    /**
     * 查询合同详情
     */
    @GET("/business/crm/contract/{contractId}.json")
    Call<BaseCardResponse> getCrmContractDetail(@Path("contractId") String contractId);

    /**
     * 查询回款合同列表
     */
    @GET("/rest/backpay/query/contract/{group_number}.json")
    Call<ContractLink> getCrmContractListByGroupNumber(@Path("group_number") String group_number, @QueryMap Map<String, String> params);

    /**
     * 查询学校关联客户信息
     */
    @GET("/rest/crm/client/app/statistics.json")
    Call<CrmSummary> getCrmClientSummary(@Query("clientId") String clientId);


    /**
     * 查询所有客户信息
     */
    @GET("/rest/crm/query/client.json")
    Call<CrmClientResponse> getClientList();

    /**
     * 查询学校活跃情况
     *
     * @param schoolId id
     */
    @GET("/rest/statistics/queryUserActivePercent/{schoolId}.json")
    Call<ClientData> getSchoolActive(@Path("schoolId") String schoolId);

    /**
     * 查询师生活跃情况
     *
     * @param userId id
     */
    @GET("/rest/statistics/teacterStudentActive/{userId}.json")
    Call<CrmClientResponse> getClientActiveList(@Path("userId") String userId);
    /**
     * 查询用户合同列表
     */
    @GET("/rest/contract/query/user/{personId}.json")
    Call<ContractLink> getCrmContractByUser(@Path("personId") String personId, @Query("groupId") String groupId);

    /**
     * 查询借用中的CRM产品
     */
    @GET("/business/crm/product/inBorrow.json")
    Call<ContractDetail> getInborrow(@Query("groupId") String groupId, @Query("userId") String userId);

    /**
     * 查询CRM产品管理列表
     */
    @GET("/business/crm/list/product/manage/{groupId}.json")
    Call<ContractDetail> getCRMProducts(@Path("groupId") String groupId);

    /**
     * 查询CRM项目明细
     */
    @GET("/rest/project/detail.json")
    Call<ProjectData> getCrmProjectDetailById(@Query("id") String id);

    /**
     * 查询CRM项目明细
     */
    @GET("/business/crm/project/detail.json")
    Call<ProjectData> getCrmProjectDetailByMsgId(@Query("msgId") String msgId);

    /**
     * 查询CRM项目列表
     */
    @GET("/business/crm/project/list.json")
    Call<ProjectData> getCrmProjectList(@QueryMap Map<String, String> params);

    /**
     * 查询工单客户
     */
    @GET("/business/worksheet/query/client/list")
    Call<CrmClientResponse> queryWorksheetListByKeyword(@Query("schoolId") String schoolId, @Query("name") String name, @Query("currentPage") Integer currentPage);

    /**
     * 查询合同修改记录
     */
    @GET("business/crm/list/modifyRecord/{type}/{contractId}")
    Call<ContractLink> getContractModifyRecoreds(@Path("type") String type, @Path("contractId") String contractId);


    /**
     * Sends the ClientRequest as the JSON body and msgId as a query parameter on the same POST;
     * Retrofit leaves a null msgId off the URL.
     */
    @POST("/business/crm/add/client.json")
    Call<CrmClientResponse> editClient(@Body ClientRequest requestInfo, @Query("msgId") String msgId);

    /**
     * 获取联系人
     */
    @GET("/base/group/user/{group_number}.json?userType=5")
    Call<CrmClientResponse> getContactList(@Path("group_number") String groupNumber);


    //删除客户
    @POST("/rest/crm/modify/client.json")
    Call<CrmClientResponse> deleteClient(@Body ClientRequest requestInfo);



    /**
     * Shares its path and body type with deleteClient, and its path with updateMetaDatas, so which
     * change is made depends only on the fields set in the request body.
     */
    @POST("/rest/crm/modify/client.json")
    Call<CrmClientResponse> updateClientContacts(@Body ClientRequest requestInfo);

}
