/*
 * Generic host screen. Every builder here makes an intent that names a Fragment class under
 * EXTRA_FRAGMENT_CLASS, plus the extras that fragment reads, and onCreate instantiates that class
 * with the whole extras bundle as its arguments. Most builders go through createIntent, and group
 * screens add group_id, group_number, group_name and group_type through putGroup or putGroupInfo.
 * A few builders hand off to other screens' own intent builders instead. The back arrow and the
 * system back key share one path, which gives BackPressGuard the first chance to consume the
 * press.
 */
package cn.soldalix.groups.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.architecture.crm.AddCrmContactV1Fragment;
import cn.soldalix.architecture.crm.AddressPickerFragment;
import cn.soldalix.architecture.crm.AgentListFragment;
import cn.soldalix.architecture.crm.ClientListFragment;
import cn.soldalix.architecture.crm.ProductPickerFragment;
import cn.soldalix.architecture.crm.ProjectListFragment;
import cn.soldalix.architecture.crm.ReceiversFragment;
import cn.soldalix.architecture.crm.contract.PaymentFragment;
import cn.soldalix.architecture.crm.contract.SearchCrmHistoryMessageFragment;
import cn.soldalix.architecture.crm.publish.LendGoodsFragment;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.ui.fragment.BaseSearchFragment;
import cn.soldalix.groups.ui.fragment.SelectRelativeContractFragment;
import cn.soldalix.groups.ui.fragment.SelectCrmClientCategoryFragment;
import cn.soldalix.architecture.band.EditBaseInfoFragment;
import cn.soldalix.groups.logic.transport.data.UserDetailResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PainterFragment;
import cn.soldalix.groups.ui.fragment.SelectSchoolAllGroupFragment;
import cn.soldalix.groups.ui.fragment.SignOutFragment;
import cn.soldalix.groups.ui.fragment.VideoChatFragment;
import cn.soldalix.groups.ui.fragment.AddSubscriberExerciseFragment;
import cn.soldalix.groups.ui.fragment.BaseBLEHandlerFragment;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;
import cn.soldalix.groups.ui.fragment.EditUserInfoFragment;
import cn.soldalix.groups.ui.fragment.ModifyMobileFragment;
import cn.soldalix.groups.ui.fragment.PraxisDetailFragment;
import cn.soldalix.groups.ui.fragment.PublishEvaluationFragment;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.ui.fragment.AppListFragment;
import cn.soldalix.groups.ui.fragment.AppManageFragment;
import cn.soldalix.groups.ui.fragment.AppManagerFragment;
import cn.soldalix.groups.ui.fragment.ApplyFragment;
import cn.soldalix.groups.ui.fragment.CourseFragment;
import cn.soldalix.groups.ui.fragment.GroupImagesFragment;
import cn.soldalix.groups.ui.fragment.GroupInfoFragment;
import cn.soldalix.groups.ui.fragment.GroupReportFragment;
import cn.soldalix.groups.ui.fragment.LessonStatisticsFragment;
import cn.soldalix.groups.ui.fragment.MemberAuditFragment;
import cn.soldalix.groups.ui.fragment.NoticeSummaryFragment;
import cn.soldalix.groups.ui.fragment.PraiseFragment;
import cn.soldalix.groups.ui.fragment.RegisterFragment;
import cn.soldalix.groups.ui.fragment.SearchFragment;
import cn.soldalix.groups.ui.fragment.ServiceDetailFragment;
import cn.soldalix.groups.ui.fragment.TopicStatisticsFragment;
import cn.soldalix.groups.ui.fragment.TransferFragment;
import cn.soldalix.groups.ui.fragment.VitalityFragment;
import cn.soldalix.groups.utils.BackPressGuard;

/**
 * 通用的Fragment宿主：创建Intent中指定的Fragment，并把Intent的extras作为它的参数
 */
public class NormalActivity extends MGBaseFragmentActivity {

    /**
     * Holds the fragment's fully qualified class name; onCreate reads it back from the extras to
     * instantiate the fragment.
     */
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";

    /**
     * Opens the given fragment; from a context that is no activity the screen starts in a new task.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, NormalActivity.class);
        // getName gives the fully qualified name that Fragment.instantiate needs in onCreate.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, clazz.getName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a service or
        // application context; without it the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** 电子画板 */
    public static Intent createPainterIntent(Context context, String msgId, String cid, String name) {
        // msg_id, cid and name reach PainterFragment as its arguments through onCreate.
        return createIntent(context, PainterFragment.class).putExtra("msg_id", msgId).putExtra("cid", cid)
                .putExtra("name", name);
    }

    /** 视频课堂 */
    public static Intent createVideoChatIntent(Context context, String cid, String msgId) {
        // Takes cid before msgId, the reverse of createPainterIntent, so callers must watch the
        // argument order.
        return createIntent(context, VideoChatFragment.class).putExtra("cid", cid).putExtra("msg_id", msgId);
    }

    /** 课堂签退 */
    public static Intent createSignOutIntent(Context context, String cid, String msgId) {
        // Same extras as the video chat intent, sent to a different fragment.
        return createIntent(context, SignOutFragment.class).putExtra("cid", cid).putExtra("msg_id", msgId);
    }

    /**
     * 填写地址，返回 "address_parcel"、"location" 和 "place"
     */
    public static Intent createAddressIntent(Context context, String title) {
        // Only the title is passed in; everything else is returned by the picker through the
        // activity result.
        return createIntent(context, AddressPickerFragment.class).putExtra("title", title);
    }

    /**
     * 选择渠道（mode 2）或学校（mode 3），返回 "text"：AgentData.AgentInfo 的 JSON
     */
    public static Intent createAgentListIntent(Context context, String groupNumber, int mode) {
        // mode goes in as an int extra named mode, and group_number scopes the list to one group.
        return createIntent(context, AgentListFragment.class).putExtra("group_number", groupNumber).putExtra("mode", mode);
    }

    /**
     * 编辑客户或渠道的联系人（contactJson 为空时新建），返回 "text"（CrmContact 的 JSON）或 "IS_DELETED"
     */
    public static Intent createCrmContactIntent(Context context, String groupNumber, String groupName, String messageType,
                                                String clientId, String clientName, String contactJson, boolean isEdit) {
        // message_type and IS_EDIT are always set. The key styles are mixed (IS_EDIT, clientId),
        // and the fragment must read them exactly as written.
        Intent intent = createIntent(context, AddCrmContactV1Fragment.class)
                .putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName)
                .putExtra("message_type", messageType)
                .putExtra("IS_EDIT", isEdit);
        // Client extras are added only with a client id, so a null clientId leaves out both
        // clientId and clientName, even when a name is given.
        if (clientId != null) {
            intent.putExtra("clientId", clientId).putExtra("clientName", clientName);
        }
        // A null contactJson leaves text out, which is the new-contact case.
        if (contactJson != null) {
            intent.putExtra("text", contactJson);
        }
        return intent;
    }

    /**
     * 选择签单客户，返回 "text"：ClientData.ClientInfo 的 JSON
     */
    public static Intent getClientSelectIntent(Context context, String groupNumber, String groupName) {
        // Only the group number and name go in; the chosen client comes back as JSON under text.
        return createIntent(context, ClientListFragment.class).putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName);
    }

    /**
     * 消息 msgId 的接收人（type 为 to 或 cc）
     */
    public static Intent createReceiversIntent(Context context, String msgId, String type, boolean editable, String groupNumber,
                                               String groupId, String groupName, String groupType, String title) {
        // Every argument becomes a same-named extra, except type, which is stored as receive_type.
        return createIntent(context, ReceiversFragment.class)
                .putExtra("msg_id", msgId)
                .putExtra("receive_type", type)
                .putExtra("editable", editable)
                .putExtra("group_number", groupNumber)
                .putExtra("group_id", groupId)
                .putExtra("group_name", groupName)
                .putExtra("group_type", groupType)
                .putExtra("title", title);
    }

    /**
     * 选择 type 类的选项（如 73 职务），id 为已选的选项，返回 "text"：ChapterItem 的 JSON
     */
    public static Intent getOptionSelectIntent(Context context, String id, String text, boolean multiSelect, int titleRes,
                                               String type) {
        // Wraps the single id in a list to match the list form of selected_ids_in used by the
        // other pickers. A null id gives an empty list rather than a list holding null.
        ArrayList<String> selected = new ArrayList<>();
        if (id != null) {
            selected.add(id);
        }
        // The title resource is resolved here, so the fragment gets text and not a resource id.
        return createIntent(context, SelectCrmClientCategoryFragment.class)
                .putExtra("type", type)
                .putExtra("multi_select", multiSelect)
                .putExtra("title", context.getString(titleRes))
                .putExtra("selected_ids_in", selected);
    }

    /**
     * 选择客户 clientId 的项目，返回 "text"：ProjectData.ProjectInfo 的 JSON
     */
    public static Intent newProjectListIntent(Context context, String clientId, String clientName, String groupNumber, int mode) {
        // mode is passed on unchanged, alongside the client and group it applies to.
        return createIntent(context, ProjectListFragment.class).putExtra("client_id", clientId)
                .putExtra("client_name", clientName).putExtra("group_number", groupNumber).putExtra("mode", mode);
    }

    /**
     * 编辑 json（如合同的一个货品）的界面 clazz；groupNumber 为它所属的群，type 为它的类型
     */
    public static Intent newCustomFieldIntent(Context context, String json, String groupNumber, String type,
                                              Class<? extends Fragment> clazz) {
        // clazz can be any fragment. This only fixes the three extras text, group_number and type,
        // so the chosen fragment must read those keys.
        return createIntent(context, clazz).putExtra("text", json).putExtra("group_number", groupNumber).putExtra("type", type);
    }

    /**
     * 选择客户 clientId 的一份合同，返回 "text"：ContractLink.ContractInfo 的 JSON
     */
    public static Intent newRelativeContractIntent(Context context, String clientId) {
        // Only client_id is passed; the contract list is scoped to that client.
        return createIntent(context, SelectRelativeContractFragment.class).putExtra("client_id", clientId);
    }

    /**
     * 从货品库 sourceId 中多选货品，keys 为已有的货品id；返回 "text"：ContractItem2 数组的 JSON
     */
    public static Intent newProductPickerIntent(Context context, ArrayList<String> keys, String sourceId) {
        // multi_select is always true here, and keys is stored as selected_ids_in so existing
        // products show as chosen.
        return createIntent(context, ProductPickerFragment.class).putExtra("multi_select", true)
                .putExtra("selected_ids_in", keys).putExtra("source_id", sourceId);
    }

    /**
     * 填写付款方式（json 为要修改的，可为 null），返回 "text"：ContractItem 的 JSON
     */
    public static Intent newPaymentIntent(Context context, String json) {
        // A null json is still put, so text exists with a null value for a new entry.
        return createIntent(context, PaymentFragment.class).putExtra("text", json);
    }

    /**
     * 消息 msgId（类型 type）的修改记录
     */
    public static Intent createRecordIntent(Context context, String type, Long msgId) {
        // Goes through SearchCrmHistoryMessageFragment's own builder rather than createIntent. The
        // PublishRequest names the message by type and id, and list args with only the type set
        // pick the history list.
        PublishRequest request = new PublishRequest();
        request.setMessageType(type);
        request.setMsgId(msgId);
        BaseSearchFragment.ListFragmentArgs args = new BaseSearchFragment.ListFragmentArgs(null, null, null, null);
        args.setType(type);
        return SearchCrmHistoryMessageFragment.createIntent(context, args, request);
    }

    /**
     * 借用物品：mode 1 选择要借的物品（返回 "text"：ContractItem2 数组的 JSON，含数量），2 填写收货地址
     * （返回 "text"：AddressData.Address 的 JSON），3 查看已借的物品；"text" 为已有的内容
     */
    public static Intent createLendGoodsIntent(Context context, String lendUserName, String groupNumber, int mode,
                                               String messageType) {
        // Puts no text; content for mode 3 or for editing is added afterwards with setTextExtra.
        return createIntent(context, LendGoodsFragment.class).putExtra("lend_user_name", lendUserName)
                .putExtra("group_number", groupNumber).putExtra("mode", mode).putExtra("message_type", messageType);
    }

    public static void setTextExtra(Intent intent, String text) {
        // Shared helper for the text extra that many fragments here take as input and return as
        // output.
        intent.putExtra("text", text);
    }

    /**
     * 以 title 为标题参数打开界面；inDualPanel 作为 "in_dual_panel" 参数
     */
    public static Intent createTitledIntent(Context context, String title, boolean inDualPanel, Class<? extends Fragment> clazz) {
        // in_dual_panel is passed as a boolean extra so the fragment knows how it is being shown.
        return createIntent(context, clazz).putExtra("title", title).putExtra("in_dual_panel", inDualPanel);
    }

    /**
     * 扫描并绑定蓝牙设备
     */
    public static Intent createBindIntent(Context context) {
        // No extras; the fragment needs nothing from the intent.
        return createIntent(context, BaseBLEHandlerFragment.class);
    }

    /**
     * 编辑并保存手环用户的身高（type 1）或体重（type 2），结果在"text"中
     */
    public static Intent createEditBaseInfoIntent(Context context, String userId, Integer type) {
        // userId and type become extras under the same names.
        return createIntent(context, EditBaseInfoFragment.class).putExtra("userId", userId).putExtra("type", type);
    }

    /**
     * Shortcut for createIntent followed by putGroup with the four group fields.
     */
    private static Intent groupIntent(Context context, Class<? extends Fragment> clazz, String groupId, String groupNumber,
                                      String groupName, String groupType) {
        return putGroup(createIntent(context, clazz), groupId, groupNumber, groupName, groupType);
    }

    /**
     * 给群添加练习，添加后练习列表重新加载
     */
    public static Intent addSubscriberExerciseIntent(Context context, String groupId, String groupNumber, String groupName,
                                                     String groupType) {
        Intent intent = groupIntent(context, AddSubscriberExerciseFragment.class, groupId, groupNumber, groupName, groupType);
        // The same text is used both as the input hint and as the error shown when the field is
        // left empty.
        String hint = context.getString(R.string.hint_input_what, context.getString(R.string.exercise_title));
        // Starts with empty text, no error resource (0), one line and single-line input; maxLength
        // receives EditSingleTextFragment.DEFAULT_TYPE.
        EditSingleText.putInputArgs(intent, context.getString(R.string.add_subscriber_exercise), "", hint, 0, hint, 1, false,
                EditSingleTextFragment.DEFAULT_TYPE);
        return intent;
    }

    /**
     * 练习详情（exercise_id）
     */
    public static Intent exerciseDetailIntent(Context context, String groupId, String groupNumber, String groupName,
                                              String groupType, String exerciseId, String title, String messageType) {
        // Adds the exercise id, title and message type to the group extras.
        return groupIntent(context, PraxisDetailFragment.class, groupId, groupNumber, groupName, groupType)
                .putExtra("exercise_id", exerciseId).putExtra("title", title).putExtra("message_type", messageType);
    }

    /**
     * 评价选中的成员（"text"：成员的 JSON 数组），评价的是消息 msgId
     */
    public static Intent createEvaluateIntent(Context context, String groupType, String groupNumber, String groupName,
                                              String groupId, ArrayList<UserInfo2> members, String msgId, String content,
                                              String status) {
        // members becomes a JSON array string under text, so the fragment gets plain text rather
        // than parcelable users.
        return groupIntent(context, PublishEvaluationFragment.class, groupId, groupNumber, groupName, groupType)
                .putExtra("text", JsonUtils2.getGson().toJson(members)).putExtra("msg_id", msgId)
                .putExtra("content_text", content).putExtra("status", status);
    }

    /**
     * 打开群里的界面 clazz：messageType 为消息类型，requestType 为请求类型，text 为界面的内容
     */
    public static Intent createFragmentIntent(Context context, String messageType, String requestType, String groupId,
                                              String groupName, String text, String groupNumber, String title,
                                              boolean inDualPanel, Class<? extends Fragment> clazz) {
        // Every value is put even when null, so all eight keys are present in the fragment's
        // arguments.
        return createIntent(context, clazz).putExtra("message_type", messageType).putExtra("request_type", requestType)
                .putExtra("group_id", groupId).putExtra("group_name", groupName).putExtra("text", text)
                .putExtra("group_number", groupNumber).putExtra("title", title).putExtra("in_dual_panel", inDualPanel);
    }

    /**
     * 修改用户的姓名，新的姓名在"text"中返回；编辑器的参数由 EditSingleText.putInputArgs 给出
     */
    public static Intent createEditNameIntent(Context context, String userId) {
        // Only user_id is set here.
        return createIntent(context, EditUserInfoFragment.class).putExtra("user_id", userId);
    }

    /**
     * 修改用户的手机号，新的号码在"text"中返回
     */
    public static Intent createModifyMobileIntent(Context context, String title, String userId) {
        // The title is passed as given, and user_id names whose number is changed.
        return createIntent(context, ModifyMobileFragment.class).putExtra("title", title).putExtra("user_id", userId);
    }

    /**
     * Opens the generic HostedScreenFragment with a resolved string title; the builders below
     * differ only in title and extras.
     */
    private static Intent titled(Context context, int titleRes) {
        return createIntent(context, HostedScreenFragment.class).putExtra("title", context.getString(titleRes));
    }

    public static Intent createShopIntent(Context context) {
        return titled(context, R.string.shop_title);
    }

    public static Intent createCardDetailIntent(Context context, String cardId, String name) {
        // Uses the card name as a plain string title rather than a resource, and passes card_id.
        return createIntent(context, HostedScreenFragment.class).putExtra("title", name).putExtra("card_id", cardId);
    }

    public static Intent createCardListIntent(Context context) {
        return titled(context, R.string.my_card_title);
    }

    public static Intent createUserStateIntent(Context context, UserDetailResult.StateInfo stateInfo) {
        // StateInfo goes in as a Serializable extra, which is why that class implements
        // Serializable.
        return titled(context, R.string.user_state_title).putExtra("state", stateInfo);
    }

    public static Intent createVBookIntent(Context context) {
        return titled(context, R.string.v_book_title);
    }

    public static Intent createTeacherDevArchiveIntent(Context context) {
        return titled(context, R.string.teacher_development_archive_title);
    }

    public static Intent createMistakeAnswerIntent(Context context) {
        return titled(context, R.string.mistake_answer_title);
    }

    /**
     * 发布表单的群参数：group_number、group_id、group_name、group_type
     */
    public static void putGroupInfo(Intent intent, String groupNumber, String groupId, String groupName, String groupType) {
        // Unlike putGroup, this takes groupNumber first and returns nothing; it writes into the
        // caller's intent.
        intent.putExtra("group_number", groupNumber)
                .putExtra("group_id", groupId)
                .putExtra("group_name", groupName)
                .putExtra("group_type", groupType);
    }

    /**
     * 选择群下的班级（SelectSchoolAllGroupFragment）：selectAll 为真时全选；返回 "text"（GroupInfo 数组的 JSON）
     * 和 "select_all"
     */
    public static Intent createClassPickerIntent(Context context, String groupNumber, boolean selectAll) {
        // selectAll goes in under select_all, the same key the result uses.
        return createIntent(context, SelectSchoolAllGroupFragment.class)
                .putExtra("group_number", groupNumber)
                .putExtra("select_all", selectAll);
    }

    // 群菜单（ItemNavigator）打开的界面：groupId 为群id，groupNumber 为群号，groupType 为群类型

    private static Intent putGroup(Intent intent, String groupId, String groupNumber, String groupName, String groupType) {
        // The order is groupId, groupNumber, groupName, groupType, unlike putGroupInfo. Null
        // arguments are still put, so the keys exist with null values.
        return intent.putExtra("group_id", groupId).putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName).putExtra("group_type", groupType);
    }

    /** 应用 type（名字 key）的列表：searchClass 显示 args 所指的列表，点击一项打开 detailClass */
    public static Intent createListIntent(Context context, String key, String groupName, String groupId, String type,
                                          String groupNumber, String groupType, SearchFragment.ListFragmentArgs args,
                                          boolean isManagerPager, Class searchClass, Class detailClass) {
        // args must be non-null because toJson is called on it, and its JSON is stored under
        // options. detail_class holds the class name as a string, not the Class object.
        return putGroup(createIntent(context, searchClass), groupId, groupNumber, groupName, groupType)
                .putExtra("options", args.toJson()).putExtra("key", key)
                .putExtra("message_type", type).putExtra("is_manager", isManagerPager)
                .putExtra("detail_class", detailClass.getName());
    }

    /** 按 args 查询的消息列表 */
    public static Intent createSearchIntent(Context context, SearchFragment.ListFragmentArgs args) {
        // Uses the same options key as createListIntent, so both list screens read their query the
        // same way.
        return createIntent(context, SearchFragment.class).putExtra("options", args.toJson());
    }

    /** 使用统计 */
    public static Intent createVitalityIntent(Context context, String name, String groupName, String groupId, String code,
                                              String groupNumber, String groupType) {
        // code is stored as message_type, and name under name.
        return putGroup(createIntent(context, VitalityFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("name", name).putExtra("message_type", code);
    }

    /** 班级课表（查看） */
    public static Intent createClassScheduleIntent(Context context, String groupId, String groupNumber, String groupName) {
        // Hands off to GroupTimeTable's own builder, passing null and false for its last two
        // parameters.
        return GroupTimeTable.newIntent(context, groupId, groupNumber, groupName, null, false);
    }

    /** 成员 userId 在群里的个人空间 */
    public static Intent createMyInfoIntent(Context context, String userId, String groupNumber, String groupId, String groupName,
                                            String name, String avatar, String groupType) {
        // Hands off to PersonSpace's own builder with the same arguments in the same order.
        return PersonSpace.newIntent(context, userId, groupNumber, groupId, groupName, name, avatar, groupType);
    }

    /** 群的话题 */
    public static Intent createTopicIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        // Built with a plain Intent for TopicList rather than createIntent, so it carries no
        // fragment class and gets no NEW_TASK flag from a context outside an activity.
        return putGroup(new Intent(context, TopicList.class), groupId, groupNumber, groupName, groupType);
    }

    /** 群相册 */
    public static Intent createImagesIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        return putGroup(createIntent(context, GroupImagesFragment.class), groupId, groupNumber, groupName, groupType);
    }

    /** 群资料：管理群（类型 12、13、14） */
    public static Intent createManagerGroupInfoIntent(Context context, String groupId, String groupNumber, String groupType) {
        // group_name is null; only the type sets this builder apart from the other group info
        // builders.
        return putGroup(createIntent(context, GroupInfoFragment.class), groupId, groupNumber, null, groupType);
    }

    /** 群资料：消息群（类型 16） */
    public static Intent createMessageGroupInfoIntent(Context context, String groupId, String groupNumber) {
        // All the group info builders open the same GroupInfoFragment and differ only in which
        // group fields are non-null; here only id and number are set.
        return putGroup(createIntent(context, GroupInfoFragment.class), groupId, groupNumber, null, null);
    }

    /** 群资料：通讯录群（类型 5） */
    public static Intent createContactGroupInfoIntent(Context context, String groupId, String groupName) {
        // Only id and name are set here, so group_number is null.
        return putGroup(createIntent(context, GroupInfoFragment.class), groupId, null, groupName, null);
    }

    /** 群资料：成绩群（类型 8、9、10） */
    public static Intent createScoreGroupInfoIntent(Context context, String groupId, String groupNumber) {
        // Produces the same extras as createMessageGroupInfoIntent and createGroupInfoIntent.
        return putGroup(createIntent(context, GroupInfoFragment.class), groupId, groupNumber, null, null);
    }

    /** 群资料 */
    public static Intent createGroupInfoIntent(Context context, String groupId, String groupNumber) {
        return putGroup(createIntent(context, GroupInfoFragment.class), groupId, groupNumber, null, null);
    }

    /** 客户联系人 */
    public static Intent createClientContactIntent(Context context, String groupId, String groupNumber, String groupName) {
        // Hands off to CRMClientContactList's own builder.
        return CRMClientContactList.createIntent(context, groupId, groupNumber, groupName);
    }

    /** 班级成员分组 */
    public static Intent createClassGroupIntent(Context context, String groupNumber, String groupId, String groupName) {
        // Hands off to ClassGroupList's own builder; note that groupNumber comes first here.
        return ClassGroupList.createIntent(context, groupNumber, groupId, groupName);
    }

    /** 老师 userId（名字 name）的评价 */
    public static Intent createEvaluateIntent(Context context, String userId, String name, String groupId, String groupNumber,
                                              String groupName) {
        // An overload of the earlier createEvaluateIntent, chosen by parameter types. This one
        // hands off to TeacherEvaluateResult and adds group_name itself.
        return TeacherEvaluateResult.createIntent(context, userId, name, groupId, groupNumber).putExtra("group_name", groupName);
    }

    /** 班级评分 */
    public static Intent createClassRatingIntent(Context context, String groupId, String groupNumber) {
        // Hands off to ClassRatingMain's own builder.
        return ClassRatingMain.createIntent(context, groupId, groupNumber);
    }

    /** 群的课程 */
    public static Intent createCourseIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        return putGroup(createIntent(context, CourseFragment.class), groupId, groupNumber, groupName, groupType);
    }

    /** 添加成员，existIds 为已在群里的成员 */
    public static Intent createAddMembersIntent(Context context, String groupId, String groupNumber, String groupName,
                                                String groupType, ArrayList<String> existIds) {
        return AddMembersEntry.createIntent(context, groupId, groupNumber, groupName, groupType, existIds);
    }

    /** 学科群的应用中心 */
    public static Intent createSubjectAppCenterIntent(Context context, String groupId, String groupNumber, String groupType,
                                                      String groupName) {
        // Same as createAppCenterIntent. groupType and groupName are in the other order in this
        // signature and are reordered on the call.
        return createAppCenterIntent(context, groupId, groupNumber, groupName, groupType);
    }

    /** 应用中心：群的应用列表与管理两页 */
    public static Intent createAppCenterIntent(Context context, String groupId, String groupNumber, String groupName,
                                               String groupType) {
        // is_manager is always true here. The two class-name extras tell AppManagerFragment which
        // fragments to use for its list page and its manage page.
        return putGroup(createIntent(context, AppManagerFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("title", context.getString(R.string.app_center_title)).putExtra("is_manager", true)
                .putExtra("app_fragment_list_class", AppListFragment.class.getName())
                .putExtra("app_fragment_manager_class", AppManageFragment.class.getName());
    }

    /** 话题统计 */
    public static Intent createTopicStatisticsIntent(Context context, String groupId, String groupNumber, String groupType,
                                                     String groupName) {
        // groupType comes before groupName in this signature; putGroup receives them in its own
        // order.
        return putGroup(createIntent(context, TopicStatisticsFragment.class), groupId, groupNumber, groupName, groupType);
    }

    /** 课时统计 */
    public static Intent createLessonStatisticsIntent(Context context, String name, String groupName, String groupId, String code,
                                                      String groupNumber, String groupType) {
        // Same extras as createVitalityIntent, sent to the lesson statistics fragment.
        return putGroup(createIntent(context, LessonStatisticsFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("name", name).putExtra("message_type", code);
    }

    /** 成员审核 */
    public static Intent createMemberAuditIntent(Context context, String name, String groupNumber, String groupName) {
        // Only the group number and name are set; group_id and group_type are null.
        return putGroup(createIntent(context, MemberAuditFragment.class), null, groupNumber, groupName, null).putExtra("name", name);
    }

    /** 服务 name 的详情 */
    public static Intent createServiceDetailIntent(Context context, String groupId, String groupNumber, String groupName, String name) {
        // group_type is null, and name identifies the service.
        return putGroup(createIntent(context, ServiceDetailFragment.class), groupId, groupNumber, groupName, null).putExtra("name", name);
    }

    /** 转班，messageType 为申请消息的类型 */
    public static Intent createTransferIntent(Context context, String groupId, String groupNumber, String groupName,
                                              String groupType, String messageType) {
        // messageType is stored as message_type on top of the four group fields.
        return putGroup(createIntent(context, TransferFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("message_type", messageType);
    }

    /** 通知汇总，messageType 为通知消息的类型 */
    public static Intent createNoticeSummaryIntent(Context context, String groupId, String groupNumber, String groupName,
                                                   String groupType, String messageType) {
        // messageType is stored as message_type on top of the four group fields.
        return putGroup(createIntent(context, NoticeSummaryFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("message_type", messageType);
    }

    /** 统计报表 */
    public static Intent createReportIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        // Carries only the four group fields.
        return putGroup(createIntent(context, GroupReportFragment.class), groupId, groupNumber, groupName, groupType);
    }

    /** 表扬 */
    public static Intent createPraiseIntent(Context context, String groupId, String groupNumber, String groupName, String groupType,
                                            String code, String name) {
        // code is stored as message_type, and name under name.
        return putGroup(createIntent(context, PraiseFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("message_type", code).putExtra("name", name);
    }

    /** 应用 code 的申请 */
    public static Intent createApplyIntent(Context context, String groupId, String groupNumber, String groupName, String groupType,
                                           String code) {
        // code is stored as message_type.
        return putGroup(createIntent(context, ApplyFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("message_type", code);
    }

    /** 应用 code 的登记 */
    public static Intent createRegisterIntent(Context context, String groupId, String groupNumber, String groupName,
                                              String groupType, String code) {
        // code is stored as message_type.
        return putGroup(createIntent(context, RegisterFragment.class), groupId, groupNumber, groupName, groupType)
                .putExtra("message_type", code);
    }

    public static boolean isInNormalActivity(Fragment fragment) {
        // True only while the fragment's current activity is this host; a detached fragment gives
        // null, and so false.
        return fragment.getActivity() instanceof NormalActivity;
    }

    /**
     * The hosted fragment gets the first chance at back.
     */
    @Override
    public void onBackPressed() {
        // When BackPressGuard reports the press handled, the activity stays open; otherwise the
        // default back behaviour runs.
        if (!BackPressGuard.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        // The title bar's back arrow goes through onBackPressed, so it gets the same guard as the
        // hardware key.
        findViewById(R.id.title_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only on first creation; on recreation the fragment manager restores the fragment
        // together with its arguments.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            // The extras bundle itself becomes the fragment's arguments, so each builder's keys
            // are what the fragment reads. EXTRA_FRAGMENT_CLASS must be present.
            Fragment fragment = Fragment.instantiate(this, args.getString(EXTRA_FRAGMENT_CLASS), args);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }
}
