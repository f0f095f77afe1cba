package cn.soldalix.groups.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.soldalix.architecture.crm.contract.SearchCrmContractFragment;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.CrmSearchRequest;
import cn.soldalix.groups.logic.PermissionChecker;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.model.MenuItem;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.Chat;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.Main;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.NotifyList;
import cn.soldalix.groups.ui.SearchMessage;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.module.page.SubFragment;
import cn.soldalix.groups.ui.fragment.ContactFragment;
import cn.soldalix.groups.ui.fragment.DetailFragment;
import cn.soldalix.groups.ui.fragment.FragmentCallback;
import cn.soldalix.groups.ui.fragment.ResultFragment;
import cn.soldalix.groups.ui.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that turns group menu and app items into screen launches. Between clicks
 * it also keeps the pending item and the CRM request.
 */
public class ItemNavigator {

    private static ItemNavigator instance;


    private Context context;
    private ContentManager.ChatItem pendingItem;
    private CrmSearchRequest sender;

    private ItemNavigator(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when nothing is stored under the given name and key.
     */
    public static int getCachedInt(Context context, String name, String key) {
        Integer value = Utility.readPreference(context, key, name, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * The first caller's context is stored and used for every later startItemActivity. Contexts
     * passed on later calls are ignored.
     */
    public static ItemNavigator getInstance(Context context) {
        if (instance == null) {
            synchronized (ItemNavigator.class) {
                if (instance == null) {
                    instance = new ItemNavigator(context);
                }
            }
        }

        return instance;
    }

    /**
     * Tags and values are joined with no separator. For example, ("u1", "g1", "n", "t") gives
     * "app_manager_browser_file_u_u1gid_g1gn_ngt_t". A null part is appended as "null".
     */
    public static String buildFileCacheKey(String userId, String groupNumber, String groupName, String groupType) {
        StringBuilder sb = new StringBuilder();
        sb.append("app_manager_browser_file_");
        sb.append("u_").append(userId).append("gid_").append(groupNumber).
                append("gn_").append(groupName).
                append("gt_").append(groupType);
        return sb.toString();
    }

    /**
     * Appends the fixed entries to the end of list and returns the same list. The order is chat,
     * usage statistics, app center, notification, my, topic, images, files, class schedule. Each
     * entry is filtered by type and isManagerPager as below, except notification and topic, which
     * are always added.
     */
    private static ArrayList<ContentManager.ChatItem> appendMenuItems(Context context, ArrayList<ContentManager.ChatItem> list,
                                                               String type, boolean isManagerPager, String groupNumber, String userId) {

        ArrayList<ContentManager.ChatItem> addList = new ArrayList<ContentManager.ChatItem>();
        // Types 5 and 23 get no chat entry.
        if (!"5".equals(type) && !"23".equals(type)) {
            // 聊天记录
            addList.add(MenuItem.create(
                    "__chat",
                    context.getString(R.string.member_permission_chat),
                    context.getString(R.string.chat_info),
                    R.drawable.ico_chat_color));
        }


        // Usage statistics appear only on the manager page, and never for type 22.
        if (isManagerPager && !"22".equals(type)) {
            // 使用统计
            addList.add(MenuItem.create(
                    "__vitality_indices",
                    context.getString(R.string.vitality_indices),
                    context.getString(R.string.usesage_info),
                    R.drawable.ico_summarize_color));

        }

        if (isManagerPager) {
            addList.add(MenuItem.create(
                    "__app_center",
                    context.getString(R.string.app_center_title),
                    context.getString(R.string.app_center_info),
                    R.drawable.ico_applacation_color));
        }

        addList.add(MenuItem.create(
                "__notification",
                context.getString(R.string.main_right_menu_filter_notification),
                context.getString(R.string.remind_info),
                R.drawable.ico_search_remind_color));

        // The __my entry is offered only when the user has a local member row for this group.
        ContentManager.GroupMember member = ContentManager.GroupMember.query(context, groupNumber, userId, userId);

        if (member != null) {
            if (!"5".equals(type)) {
                addList.add(MenuItem.create(
                        "__my",
                        context.getString(R.string.me),
                        context.getString(R.string.remind_info),
                        R.drawable.ic_my_in_panel_color));
            } else {
                // For type 5, a compact __my entry is shown only when the user has any of these
                // three services.
                if (ContentManager.ChatItem.hasAnyService(context, userId, new String[]{"1016", "1011", "104901"},
                        groupNumber, "1")) {
                    addList.add(MenuItem.createCompact(
                            "__my",
                            context.getString(R.string.main_right_menu_filter_my),
                            R.drawable.ic_my_in_panel_color));
                }
            }
        }

        addList.add(MenuItem.create(
                "__topic",
                context.getString(R.string.main_right_menu_filter_topic),
                context.getString(R.string.topic_info),
                R.drawable.ic_topic_in_panel_color));


        // Types 12, 13 and 14 get neither images nor files. Type 22 gets images but no files.
        if (!"12".equals(type)
                && !"13".equals(type)
                && !"14".equals(type)) {
            // 相册
            addList.add(MenuItem.create(
                    "__images",
                    context.getString(R.string.main_right_menu_filter_image),
                    context.getString(R.string.ablum_info),
                    R.drawable.ic_images_in_panel_color));

            if (!"22".equals(type)) {
                // 文件
                addList.add(MenuItem.create(
                        "__files",
                        context.getString(R.string.main_right_menu_filter_file),
                        context.getString(R.string.file_info),
                        R.drawable.ic_files_in_panel_color));
            }
        }

        // The class schedule is only for type 2.
        if ("2".equals(type)) {
            // 班级课表
            addList.add(MenuItem.create(
                    "__class_schedule",
                    context.getString(R.string.main_right_menu_class_schedule),
                    context.getString(R.string.class_table),
                    R.drawable.ic_class_schedule_in_panel_color));
        }


        if (Utility.isNotEmpty(addList)) {
            list.addAll(list.size(), addList);
        }
        return list;
    }

    /**
     * 获取菜单子项列表
     *
     * @param context            上下文
     * @param userId             当前用户ID
     * @param groupNumber        群号
     * @param type               群类型
     * @param isManagerPager     是否管理页面
     * @return 子菜单列表，不支持的群类型返回 null
     */
    public static List<ContentManager.ChatItem> buildMenuItems(Context context, String userId, String groupNumber, String type,
                                                        boolean isManagerPager) {
        ArrayList<ContentManager.ChatItem> managers = AuditSubmitter.getApps(context, userId, null, groupNumber);

        ArrayList<ContentManager.ChatItem> list = new ArrayList<ContentManager.ChatItem>();
        // Only these group types get a menu. Any other type returns null, so callers must check
        // for null.
        if ("1".equals(type)
                || "2".equals(type)
                || "12".equals(type)
                || "13".equals(type)
                || "14".equals(type)
                || "5".equals(type)
                || "10".equals(type)
                || "8".equals(type)
                || "9".equals(type)
                || "19".equals(type)
                || "16".equals(type)
                || "23".equals(type)
                || "20".equals(type)) {
            if (!"2".equals(type) && !"1".equals(type) && !"20".equals(type) && !"23".equals(type) && "16".equals(type)) {
            }

            // The apps from getApps come first in the menu. The list returned by getApps is
            // emptied after copying.
            if (managers != null && !managers.isEmpty()) {
                list.addAll(managers);
                managers.clear();

                // Only the first item with code 1019 is removed. The break is required, because
                // continuing a for-each loop after remove() on an ArrayList throws
                // ConcurrentModificationException.
                for (ContentManager.ChatItem item : list) {
                    if ("1019".equals(item.getCode())) {
                        list.remove(item);
                        break;
                    }
                }
            }

            // The course entry appears when the user has any one of these service codes in this
            // group.
            ArrayList<String> services = new ArrayList<String>();
            services.add("1031");
            services.add("1029");
            services.add("1030");
            services.add("1012");
            services.add("1043");
            services.add("1052");
            services.add("1053");
            services.add("1054");
            if (ContentManager.ChatItem.hasAnyService(context, userId, services.toArray(new String[0]), groupNumber, null)) {
                //课程功能
                list.add(MenuItem.createCompact(
                        "__course",
                        context.getString(R.string.course_title),
                        R.drawable.bg_course_column_color));
            }
            // The fixed entries always follow the apps and the course entry.
            appendMenuItems(context, list, type, isManagerPager, groupNumber, userId);
        } else {
            list = null;
        }
        return list;

    }

    public static void saveCachedInt(Context context, String name, String key, int value) {
        Utility.writePreference(context, key, name, value);
    }

    /**
     * Builds the list screen intent. Reverse types use list type 12 and pass key as the search
     * key; all others use list type 2 without a key. Codes 1212 and 1049 are sent as 121201 and
     * 104901; other types pass through unchanged.
     */
    public Intent createItemIntent(Class searchFragmentClass, Class detailFragmentClass,
                                   String key,
                                   String userId, String groupNumber, String type,
                                   String groupName, String groupType, boolean isManagerPager) {
        SearchFragment.ListFragmentArgs sfa =
                new SearchFragment.ListFragmentArgs(
                        groupNumber,
                        groupName,
                        groupType,
                        userId
                        );

        if (Utility.isReverseType(type)) {
            sfa.setListType(12);
            sfa.setKey(key);
        } else {
            sfa.setListType(2);
        }

        if ("1212".equals(type)) {
            sfa.setType("121201");
        } else if ("1049".equals(type)) {
            sfa.setType("104901");
        } else {
            sfa.setType(type);
        }


        Intent intent = NormalActivity.createListIntent(context, key, userId,
                groupNumber,
                type,
                groupName, groupType,
                sfa, isManagerPager,
                searchFragmentClass, detailFragmentClass);
        // Needed because the stored context may not be an Activity. Android rejects startActivity
        // from a non-Activity context without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Routes a click on a menu or app item to its screen, and returns at once when data or
     * accountId is null. MenuItem entries are matched by key. Anything else is cast to ChatItem
     * and matched by code, so data must be one of these two types.
     */
    @SuppressWarnings("unchecked")
    public void handleItemClick(Context context, Object data, String accountId, String type, String groupNumber, String groupName, String userId, boolean showAvgScore, String schoolId, FragmentCallback callback) {
        if (data == null || accountId == null) {
            return;
        }

        Response.ResponseListener respListener;
        // The callback receives network results only if it also implements ResponseListener.
        // Otherwise a null listener is passed on.
        if (callback instanceof Response.ResponseListener) {
            respListener = (Response.ResponseListener) callback;
        } else {
            respListener = null;
        }

        // 查看详情界面
        Class cls = DetailFragment.class;

        if (data instanceof MenuItem) {
            MenuItem item = (MenuItem) data;
            String key = item.getKey();
            if ("__vitality_indices".equals(key)) {
                if (!StringUtils.isEmpty(accountId)) {
                    String url;
                    if (!"12".equals(type)
                            && !"13".equals(type)
                            && !"14".equals(type)) {
                        // 查询活跃度指标
                        ContentManager.ContentRecord cr = ContentManager.ContentRecord.queryByNumber(context,
                                ContentUris2.ConfigKeys.CONTENT_URI, accountId, userId);
                        // Without a report id in the config record, the click does nothing.
                        if (cr == null || StringUtils.isEmpty(cr.getReportId())) {
                            return;
                        }
                        url = UrlBuilder.buildUrl("/rest/statistics/report/%1$s", new Object[]{cr.getReportId()});
                        if (!"5".equals(type)) {
                            url += "?groupId=" + accountId;
                        }
                    } else {
                        // Types 12, 13 and 14 use the merged subject summary path, keyed by
                        // accountId, instead of a report.
                        url = UrlBuilder.buildUrl("/rest/subjectmerge/query/data/summary/%1$s", new Object[]{accountId});
                    }

                    if (!StringUtils.isEmpty(url)) {
                        ContentManager.ChatItem chatItem = (ContentManager.ChatItem) data;
                        context.startActivity(NormalActivity.createVitalityIntent(context,
                                chatItem.getName(),
                                groupName,
                                groupNumber,
                                chatItem.getCode(),
                                accountId, type));
                    }
                }
            } else if ("__class_schedule".equals(key)) {
                context.startActivity(NormalActivity.createClassScheduleIntent(
                        context, groupNumber, accountId, groupName
                ));
            } else if ("__my".equals(key)) {
                ContentManager.GroupMember member =
                        ContentManager.GroupMember.query(context, accountId,
                                userId, userId);
                if (member != null) {
                    context.startActivity(NormalActivity.createMyInfoIntent(context,
                            member.getUserId(),
                            accountId,
                            groupNumber,
                            groupName, member.getName(),
                            member.getAvatar(), type));
                }
            } else if ("__topic".equals(key)) {
                context.startActivity(NormalActivity.createTopicIntent(context,
                        groupNumber,
                        accountId,
                        groupName,
                        type));
            } else if ("__notification".equals(key)) {
                context.startActivity(NotifyList.newIntent(context,
                        groupNumber,
                        accountId,
                        groupName,
                        type));
            } else if ("__images".equals(key)) {
                context.startActivity(NormalActivity.createImagesIntent(context,
                        groupNumber,
                        accountId,
                        groupName,
                        type));
            } else if ("__files".equals(key)) {
                SearchFragment.ListFragmentArgs sfa =
                        new SearchFragment.ListFragmentArgs(
                                groupNumber,
                                accountId,
                                type,
                                groupName
                        );
                sfa.setListType(6);
                context.startActivity(SearchMessage.newIntent(
                        context, sfa));
            } else if ("__group_info".equals(key)) {
                if ("12".equals(type)
                        || "13".equals(type)
                        || "14".equals(type)) {

                    context.startActivity(NormalActivity.createManagerGroupInfoIntent(context,
                            groupNumber,
                            accountId,
                            type));
                } else if ("16".equals(type)) {
                    context.startActivity(NormalActivity.createMessageGroupInfoIntent(context,
                            groupNumber,
                            accountId));

                } else if ("5".equals(type)) {
                    context.startActivity(NormalActivity.createContactGroupInfoIntent(context,
                            groupNumber,
                            groupName));
                } else if ("10".equals(type)
                        || "9".equals(type)
                        || "8".equals(type)) {

                    context.startActivity(NormalActivity.createScoreGroupInfoIntent(
                            context,
                            groupNumber,
                            accountId)
                    );
                } else {
                    Intent intent = NormalActivity.createGroupInfoIntent(
                            context,
                            groupNumber,
                            accountId);

                    intent.putExtra("group_online", showAvgScore);

                    context.startActivity(intent);
                }
            } else if ("__client_contact".equals(key)) {
                context.startActivity(NormalActivity.createClientContactIntent(context,
                        groupNumber,
                        accountId,
                        groupName));
            } else if ("__class_group".equals(key)) {
                context.startActivity(NormalActivity.createClassGroupIntent(
                        context, accountId, groupNumber, groupName));
            } else if ("__EVALUATE".equals(key)) {
                ContentManager.GroupMember member =
                        ContentManager.GroupMember.query(context, accountId,
                                userId, userId);
                if (member != null) {
                    String role = member.getRole();

                    // Roles 4, 3 and 2 open the evaluation screen. Any other role, or a missing
                    // member row, does nothing.
                    if ("4".equals(role)
                            || "3".equals(role)) {
                        context.startActivity(NormalActivity.createEvaluateIntent(context,
                                userId,
                                member.getName(),
                                groupNumber,
                                accountId,
                                groupName));
                    } else if ("2".equals(role)) {
                        context.startActivity(NormalActivity.createEvaluateIntent(context,
                                userId,
                                member.getName(), groupNumber,
                                accountId,
                                groupName));
                    }
                }
            } else if ("__class_rating".equals(key)) {
                context.startActivity(NormalActivity.createClassRatingIntent(context,
                        groupNumber,
                        accountId));
            } else if ("__manager".equals(key)) {
                // 该菜单项在此不做跳转
            } else if ("__course".equals(key)) {
                context.startActivity(NormalActivity.createCourseIntent(context,
                        groupNumber,
                        accountId,
                        groupName,
                        type));
            } else if ("__members".equals(key)) {
                context.startActivity(GroupMembers.createIntent(context,
                        groupNumber,
                        accountId,
                        groupName,
                        false, null, null));
            } else if ("__add_members".equals(key)) {
                if (!StringUtils.isEmpty(groupNumber)) {
                    // Stays null when no local members are found, so the add-members screen
                    // receives null rather than an empty list.
                    ArrayList<String> existId = null;

                    // 已在群内的成员
                    ArrayList<ContentManager.GroupMember> groupMemberList = ContentManager.GroupMember.queryList(
                            context, accountId, userId);
                    if (groupMemberList != null && !groupMemberList.isEmpty()) {
                        existId = new ArrayList<String>();
                        for (ContentManager.GroupMember gm : groupMemberList) {
                            existId.add(gm.getUserId());
                        }
                    }

                    context.startActivity(NormalActivity.createAddMembersIntent(context,
                            groupNumber,
                            accountId,
                            groupName,
                            type, existId));
                }
            } else if ("__app_center".equals(key)) {
                if (!StringUtils.isEmpty(groupNumber)) {
                    if ("5".equals(type)) {
                        Intent intent = NormalActivity.createSubjectAppCenterIntent(context,
                                groupNumber,
                                accountId, type, groupName);
                        intent.putExtra("group_online", showAvgScore);
                        context.startActivity(intent);
                    } else {
                        Intent intent = NormalActivity.createAppCenterIntent(context,
                                groupNumber,
                                accountId, groupName, type);
                        intent.putExtra("group_online", showAvgScore);
                        context.startActivity(intent);
                    }
                }
            } else if ("__chat".equals(key) && accountId != null) {
                // When Main was opened with from_group_chat set, the chat item does nothing, so no
                // second chat screen opens from there.
                if (context instanceof Main) {
                    Bundle bundle = ((Main) context).getIntent().getExtras();
                    if (bundle != null && bundle.getBoolean("from_group_chat", false)) {
                        return;
                    }
                }
                context.startActivity(Chat.newIntent(context, accountId, "2", groupName));
            }
        } else {
            ContentManager.ChatItem chatItem = (ContentManager.ChatItem) data;

            String code = chatItem.getCode();
            String url = chatItem.getUrl();
            // Code 1005 always takes the native flow below, even when the server supplied a URL.
            if ("1005".equals(code)) {
                url = null;
            }

            // Any item that carries a URL opens as a web page here. Every code check below
            // therefore applies only to items without a URL, plus code 1005, whose URL was cleared
            // above.
            if (!StringUtils.isEmpty(url)) {
                Intent intent = ViewWebPage.newIntent(context,
                        "", UrlBuilder.buildUrl(url));
                ViewWebPage.putGroupInfo(intent, groupNumber, accountId, groupName, type, code);

                context.startActivity(intent);
            } else if ("1011".equals(code)) {
                context.startActivity(NormalActivity.createTopicStatisticsIntent(context,
                        groupNumber, accountId,
                        type,
                        groupName));
            } else if ("1046".equals(code)
                    && "5".equals(type)) {
                context.startActivity(NormalActivity.createLessonStatisticsIntent(context,
                        chatItem.getName(),
                        groupName,
                        groupNumber,
                        code,
                        accountId,
                        type));
            } else if ("1122".equals(code)) {
                String renewUrl = UrlBuilder.buildUrl("/rest/webpage/index?path=rcd-assess&name=index#index");
                Intent intent = ViewWebPage.newIntent(context, context.getString(R.string.grow_evaluate_summary_title), renewUrl);
                ViewWebPage.putGroupInfo(intent, groupNumber, accountId, groupName, type, code);
                context.startActivity(intent);
            } else if ("1124".equals(code)) {
                String renewUrl = UrlBuilder.buildUrl("/rest/webpage/index?path=rcd-kidShow&name=index");
                Intent intent = ViewWebPage.newIntent(context, context.getString(R.string.v_show_summary_title), renewUrl);
                ViewWebPage.putGroupInfo(intent, groupNumber, accountId, groupName, type, code);
                context.startActivity(intent);
            } else if ("1056".equals(code)) {
                if (!ContentManager.GroupMember.hasManagePermission(context, accountId,
                        userId, userId)) {
                    // The member audit is for managers only, and it also needs the network.
                    UIAction.makeToast(context, context.getString(R.string.permission_denied_not_manager), Toast.LENGTH_SHORT).show();
                } else {
                    if (!Utility.isNetworkAvailable(context)) {
                        UIAction.makeToast(context, context.getString(R.string.network_broken), Toast.LENGTH_SHORT).show();
                    } else {
                        context.startActivity(NormalActivity.createMemberAuditIntent(context,
                                chatItem.getName(),
                                accountId,
                                groupName));
                    }
                }
            } else {
                if ("1212".equals(code)) {
                    // Checked before the role, so that neither managers nor other members proceed
                    // offline.
                    if (!Utility.isNetworkAvailable(context)) {
                        UIAction.makeToast(context, context.getString(R.string.network_broken), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 非管理员进入搜索列表，管理员继续走下方的通用流程
                    if (!ContentManager.GroupMember.hasManagePermission(context, accountId,
                            userId, userId)) {
                        SearchFragment.ListFragmentArgs sfa =
                                new SearchFragment.ListFragmentArgs(
                                        groupNumber,
                                        accountId,
                                        type,
                                        groupName
                                );
                        sfa.setListType(2);
                        sfa.setType("121201");
                        sfa.setSearchType("type");
                        context.startActivity(
                                NormalActivity.createSearchIntent(context, sfa));
                        return;
                    }
                } else {
                    if ("1062".equals(code)) {
                        // 服务详情界面
                        context.startActivity(NormalActivity.createServiceDetailIntent(context,
                                groupNumber,
                                accountId,
                                groupName,
                                chatItem.getName()));
                        return;
                    }
                    if ("1165".equals(code)) {
                        context.startActivity(NormalActivity.createTransferIntent(context,
                                groupNumber,
                                accountId,
                                groupName,
                                type, "1157"));
                        return;
                    }
                    if ("1173".equals(code)) {
                        context.startActivity(NormalActivity.createNoticeSummaryIntent(context,
                                groupNumber,
                                accountId,
                                groupName,
                                type, "1132"));
                        return;
                    }
                    if ("1160".equals(code)
                            || "1162".equals(code)) {
                        SearchFragment.ListFragmentArgs sfa =
                                new SearchFragment.ListFragmentArgs(
                                        groupNumber,
                                        accountId,
                                        type,
                                        groupName
                                );
                        // List type 18 searches by the item name. Code 1160 lists type 1161, and
                        // code 1162 lists type 1163.
                        sfa.setListType(18);
                        sfa.setKey(chatItem.getName());
                        if ("1160".equals(code)) {
                            sfa.setType("1161");
                        } else if ("1162".equals(code)) {
                            sfa.setType("1163");
                        }

                        context.startActivity(SearchMessage.newIntent(
                                context, sfa));
                        return;
                    }
                }

                if ("1189".equals(code)) {
                    SearchFragment.ListFragmentArgs sfa =
                            new SearchFragment.ListFragmentArgs(
                                    groupNumber,
                                    accountId,
                                    type,
                                    groupName
                            );
                    sfa.setListType(2);
                    sfa.setType(code);
                    // The item name is normalized before it is used as the search key.
                    sfa.setKey(StringUtils.normalize(chatItem.getName()));

                    context.startActivity(SearchMessage.newIntent(
                            context, sfa));
                } else if ("1158".equals(code)) {
                    SearchFragment.ListFragmentArgs sfa =
                            new SearchFragment.ListFragmentArgs(
                                    groupNumber,
                                    accountId,
                                    type,
                                    groupName
                            );
                    sfa.setListType(2);
                    if ("1158".equals(code)) {
                        sfa.setType("1159");
                    }

                    context.startActivity(SearchMessage.newIntent(
                            context, sfa));
                } else if ("1169".equals(code)) {
                    SearchFragment.ListFragmentArgs sfa =
                            new SearchFragment.ListFragmentArgs(
                                    groupNumber,
                                    accountId,
                                    type,
                                    groupName
                            );
                    sfa.setListType(2);
                    sfa.setType(code);

                    context.startActivity(SearchMessage.newIntent(
                            context, sfa));
                } else if ("1172".equals(code)) {
                    String yearbookUrl = UrlBuilder.buildUrl("/business/yearbook/query");
                    StringBuilder sb = new StringBuilder();
                    sb.append(yearbookUrl);
                    // For example, accountId "42" gives the full yearbook URL followed by
                    // "?groupId=42".
                    sb.append("?groupId=").append(accountId);
                    Intent intent = ViewWebPage.newIntent(
                            context, groupName, sb.toString());
                    ViewWebPage.putGroupInfo(intent, groupNumber, accountId, groupName, type, code);
                    ViewWebPage.putOption(intent, true);
                    context.startActivity(intent);
                } else {
                    // Codes 1047, 1072 and 1001 open their own screens only with permission.
                    // Without it they drop to the audit step below, like any other code.
                    if (!"1047".equals(code)
                            && !"1072".equals(code)
                            && !"1001".equals(code)) {
                        if ("1078".equals(code)) {
                            context.startActivity(NormalActivity.createReportIntent(context,
                                    groupNumber,
                                    accountId,
                                    groupName,
                                    type));
                            return;
                        }
                        if ("1005".equals(code)) {
                            ContentManager.GroupMember member1 = ContentManager.GroupMember.query(context, accountId, userId, userId);
                            ContentManager.ContentRecord cr = ContentManager.ContentRecord.queryByNumber(context,
                                    ContentUris2.ConfigKeys.CONTENT_URI, accountId, userId);

                            // A missing member row is replaced by an empty member so that the role
                            // check below still runs. Without role 3 or 4, it takes the list path.
                            ContentManager.GroupMember member = member1 == null
                                    ? new ContentManager.GroupMember() : member1;
                            String schoolType;
                            if (cr != null) {
                                schoolType = cr.getSchoolType();
                            } else {
                                schoolType = null;
                            }

                            String r = member.getRole();
                            // Since && binds tighter than ||, this reads as (role is neither 4 nor
                            // 3) or (type is not 2). Only a member with role 4 or 3 in a type "2"
                            // group skips this block and reaches the CRM query below.
                            if (!"4".equals(r) && !"3".equals(r) || !"2".equals(type)) {
                                // Role 2 in a type "2" group opens the list with the role passed
                                // as the "type" extra. It skips the device and grade handling
                                // below.
                                if ("2".equals(r) && "2".equals(type)) {
                                    Intent intent = createItemIntent(SearchFragment.class, DetailFragment.class,
                                            chatItem.getName(), groupName,
                                            groupNumber,
                                            chatItem.getCode(),
                                            accountId, type, true);
                                    intent.putExtra("type", r);
                                    context.startActivity(intent);
                                    return;
                                }
                                Intent intent = createItemIntent(SearchFragment.class, DetailFragment.class,
                                        chatItem.getName(), groupName,
                                        groupNumber,
                                        chatItem.getCode(),
                                        accountId, type, true);
                                // Only a school type of exactly "100000" adds grade_id "1".
                                if (!StringUtils.isEmpty(schoolType) && String.valueOf(100000).equals(schoolType)) {
                                    intent.putExtra("grade_id", "1");
                                }
                                BleDeviceLogic.onGroupSelected(context, accountId);
                                context.startActivity(intent);
                                return;
                            }
                            // Reached only by a role 4 or 3 member in a type "2" group, and
                            // callback must not be null here. The request object is created once
                            // with the application context and reused on later clicks. Its result
                            // reaches the callback only when the callback is a ResponseListener.
                            callback.showProgress(context.getString(R.string.loading_data), false);
                            if (sender == null) {
                                sender = new CrmSearchRequest(context.getApplicationContext());
                            }
                            sender.query(accountId, userId, new WeakRefResponseListener
                                    (respListener));
                            return;
                        }
                        if ("1106".equals(code)) {
                            // For type 5, code 1106 opens the generic list. Other types open the
                            // praise screen.
                            if ("5".equals(type)) {
                                startItemActivity(SearchFragment.class,
                                        DetailFragment.class,
                                        chatItem.getName(),
                                        groupName,
                                        groupNumber,
                                        chatItem.getCode(),
                                        accountId, type, true);
                                return;
                            }
                            context.startActivity(NormalActivity.createPraiseIntent(context,
                                    groupNumber,
                                    accountId,
                                    groupName,
                                    type, code, chatItem.getName()));
                            return;
                        }
                        if ("1181".equals(code) && "2".equals(type)) {
                            startItemActivity(SearchFragment.class,
                                    DetailFragment.class,
                                    chatItem.getName(),
                                    groupName,
                                    groupNumber,
                                    chatItem.getCode(),
                                    accountId, type, true);
                            return;
                        }
                        // The item object itself is recoded. The audit request or list screen
                        // below, and any later use of this same item, see 1152 instead of 1230.
                        if ("1230".equals(code)) {
                            code = "1152";
                            chatItem.setCode("1152");
                        }
                    } else if (PermissionChecker.hasPermission(context, userId, accountId, code)) {
                        if ("1001".equals(code)) {
                            context.startActivity(NormalActivity.createApplyIntent(
                                    context,
                                    groupNumber,
                                    accountId,
                                    groupName,
                                    type,
                                    code));
                            return;
                        }
                        context.startActivity(NormalActivity.createRegisterIntent(
                                context,
                                groupNumber,
                                accountId,
                                groupName,
                                type,
                                code));
                        return;
                    }

                    // 非管理员且未开通时先提交申请
                    if (!ContentManager.GroupMember.hasManagePermission(context, accountId, userId, userId) && 1 != chatItem.getStatus()) {
                        this.pendingItem = chatItem;
                        callback.showProgress(context.getString(R.string.loading_data), false);

                        String groupId = "5".equals(type) ? "" : accountId;

                        new AuditSubmitter(context.getApplicationContext())
                                .submit(userId, schoolId, groupId, chatItem.getCode(), userId, new WeakRefResponseListener(respListener));
                    } else {
                        // Codes 1123, 1203 and 1142 open their own detail fragments. All other
                        // codes use DetailFragment.
                        if ("1123".equals(code)) {
                            cls = ContactFragment.class;
                        } else if ("1203".equals(code)) {
                            cls = SubFragment.class;
                        } else if ("1142".equals(code)) {
                            cls = ResultFragment.class;
                        }

                        startItemActivity(SearchFragment.class, cls,
                                chatItem.getName(), groupName,
                                groupNumber,
                                chatItem.getCode(),
                                accountId, type, true);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the audit step in handleItemClick has stored a pending item. Code 1203 on
     * a manager page uses SubFragment as the search screen, and code 1046 the contract list.
     */
    public void openItem(String accountId, String type, String groupNumber, String groupName, String userId, boolean isManagerPager) {
        if (pendingItem != null) {
            Class searchClss = SearchFragment.class;
            ContentManager.ChatItem item = pendingItem;
            String code = item.getCode();
            if ("1203".equals(code) && isManagerPager) {
                searchClss = SubFragment.class;
            } else if ("1046".equals(code)) {
                searchClss = SearchCrmContractFragment.class;
            }

            startItemActivity(searchClss,
                    DetailFragment.class,
                    item.getName(), groupName,
                    groupNumber,
                    item.getCode(),
                    accountId, type,
                    isManagerPager);
        }
    }


    /**
     * Starts the activity with the context stored by the first getInstance, not the caller's. That
     * is why the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public void startItemActivity(Class searchFragmentClass, Class detailFragmentClass,
                                    String key,
                                    String userId, String groupNumber, String type,
                                    String groupName, String groupType, boolean isManagerPager) {
        Intent intent = createItemIntent(searchFragmentClass, detailFragmentClass,
                key, userId, groupNumber,
                type,
                groupName, groupType, isManagerPager);
        context.startActivity(intent);
    }
}
