/*
 * Shows the signed-in user's profile page and keeps it in step with the local member record, the
 * cached and fetched user detail, and local broadcasts. onActivityCreated creates the band-entry
 * map first. loadUserInfo then fills the header, applies any cached detail and requests fresh
 * detail and bindings. Network responses are sorted by request id in handleResponse, while content
 * changes and broadcasts return through handleMessage on a Handler built with this fragment as its
 * callback. Each user detail rebuilds bindResults, a map from user id string to band entry, which
 * openBandPage reads to choose a page. Observers and receivers registered in onActivityCreated,
 * and the lazily built avatar picker, are released in onDestroyView.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldalix.architecture.band.InputBaseInfoFragment;
import cn.soldalix.architecture.band.SelectBLEUserFragment;
import cn.soldalix.groups.AppConfig;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.R;
import cn.soldalix.groups.Versions;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.CardListLogic;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.services.BLEServices;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.AvatarBindRequest;
import cn.soldalix.groups.logic.transport.data.AvatarRequest;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.BindingListResult;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.logic.transport.data.PageResult;
import cn.soldalix.groups.logic.transport.data.UserDetailResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.EditSingleText;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.Settings;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.ui.view.NotifyNumberView;
import cn.soldalix.groups.ui.view.ParentBaseInfoView;
import cn.soldalix.groups.ui.view.TeacherBaseInfoView;
import cn.soldalix.groups.utils.AvatarPicker;
import cn.soldalix.groups.utils.ContentChangeObserver;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.KeyboardUtils;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户信息
 */
@FragmentName("UserBaseInfoFragment")
public class UserBaseInfoFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
        AvatarPicker.AvatarPickerListener, AvatarPicker.PermissionListener {

    public static final Integer ZERO = 0;
    protected ParentBaseInfoView parentBaseInfoView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView mobileView;
    private TextView stateView;
    private View userStateView;
    /**
     * Member record read from local content by loadUserInfo; stays null when no row exists, in
     * which case name and mobile edits only update the text views.
     */
    private ContentManager.MemberRecord baseInfo;
    private ProgressDialog waitDialog;
    /**
     * Guards showWaitDialog; nothing in this class clears it, so the dialog and the logout it
     * starts run at most once per fragment instance.
     */
    private boolean progressShown;
    /**
     * Remote avatar URL kept between the upload callback and the request-id-6 response, which
     * shows it on success.
     */
    private String uploadedAvatarUrl;
    private ContentChangeObserver contentObserver;
    private NotifyNumberView shopNumberView;
    private AvatarPicker imagePicker;
    private UIAction.CommonReceiver modifyInfoReceiver;
    /**
     * State of the user from the latest detail; when null the state row is hidden and clicks on it
     * do nothing.
     */
    private UserDetailResult.StateInfo stateInfo;
    private TeacherBaseInfoView teacherBaseInfoView;
    private View myRecordLayout;
    private UserInfo2 personInfo;
    private View myCardLayout;
    private TextView vCardValue;
    /**
     * Assigned only on API 18 and above together with bleItem, so code must check bleItem before
     * using it.
     */
    private TextView bleValue;
    private View bleItem;
    private UIAction.CommonListReceiver orderRedotReceiver;
    private boolean shopRedotShown;
    private boolean unfinishedOrderRedotShown;
    private View myVBook;
    private View mistakeAnswerView;
    private View myScheduleLayout;
    private View teacherDevItem;
    /**
     * Band entries keyed by user id string, for the user and the user's children; created in
     * onActivityCreated before loadUserInfo, because cached detail can already write into it
     * there.
     */
    private HashMap<String, BandRequest.BindResult> bindResults;

    /**
     * Builds a band entry for a child. Among the cards, every one of type "9" is copied over the
     * last, so the last such card wins, and a list with no type-9 card leaves userId unset. With
     * no cards, the user id string is parsed as a long, which throws for non-numeric ids. School
     * fields come from the first school only.
     */
    private BandRequest.BindResult buildBindResult(UserInfo2 userInfo2) {
        String userId = userInfo2.getUserId();
        BandRequest.BindResult bindResult = new BandRequest.BindResult();
        List<BandRequest.BindResult> cards = userInfo2.cards;
        if (Utility.isNotEmpty(cards)) {
            for (BandRequest.BindResult cardItem : cards) {
                if ("9".equals(cardItem.cardType)) {
                    bindResult.userId = cardItem.userId;
                    bindResult.macAddress = cardItem.macAddress;
                    bindResult.id = cardItem.id;
                    bindResult.cardId = cardItem.cardId;
                    bindResult.cardType = cardItem.cardType;
                }
            }
        } else {
            bindResult.userId = Long.parseLong(userId);
            bindResult.cardType = "9";
        }
        List<UserInfo2.SchoolRef> schools = userInfo2.schools;
        if (Utility.isNotEmpty(schools)) {
            UserInfo2.SchoolRef schoolRef = schools.get(0);
            bindResult.schoolId = schoolRef.id;
            bindResult.schoolName = schoolRef.name;
            bindResult.studentNumber = schoolRef.extension;
        }
        bindResult.name = userInfo2.getName();
        bindResult.avatar = userInfo2.getAvatar();
        fillBandInfo(bindResult, userInfo2);
        return bindResult;
    }

    /**
     * True only when birthday, height, weight and sex are all non-null; name and id are not
     * checked. An entry built from a user with no height gives false, so openBandPage sends it to
     * the input page.
     */
    private Boolean isInfoComplete(BandRequest.BaseInfo bandInfo) {
        return bandInfo.birthDay == null ? false
                : bandInfo.height == null ? false
                : bandInfo.weight == null ? false
                : bandInfo.sex == null ? false : true;
    }

    /**
     * Copies the body data that the band pages need; Integer height and weight become doubles, for
     * example 120 becomes 120.0, and null stays null.
     */
    private void fillBandInfo(BandRequest.BindResult bindResult, UserInfo2 user) {
        BandRequest.BaseInfo bandInfo = new BandRequest.BaseInfo();
        bandInfo.birthDay = user.getBirthDay();
        Integer height = user.getHeight();
        Integer weight = user.getWeight();
        if (height != null) bandInfo.height = user.getHeight().doubleValue();
        if (weight != null) bandInfo.weight = user.getWeight().doubleValue();
        bandInfo.sex = user.getSex();
        bandInfo.name = user.getName();
        bandInfo.id = user.getUserId();
        bindResult.info = bandInfo;
    }

    private void registerReceivers() {
        // One Handler serves both receivers, so their messages are told apart only by the what
        // code passed to each.
        Handler handler = new Handler(this);
        if (modifyInfoReceiver == null) {
            // Broadcasts of this action arrive in handleMessage with what 1, which reloads the
            // whole user info.
            modifyInfoReceiver = new UIAction.CommonReceiver(this, handler, 1, "cn.mischool.hb.qdmy.action.MODIFY_INFO");
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.mischool.hb.qdmy.action.MODIFY_INFO");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(modifyInfoReceiver, filter);
        }
        if (orderRedotReceiver == null) {
            // Both red-dot actions arrive with what 2; handleMessage reads the action from the
            // Intent carried in msg.obj.
            orderRedotReceiver = new UIAction.CommonListReceiver(this, handler, 2);
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.mischool.hb.qdmy.action.SHOP_REDOT");
            filter.addAction("cn.mischool.hb.qdmy.action.UNFINSHED_ORDER_REDOT");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderRedotReceiver, filter);
        }
    }

    private void updateBindResults(UserDetailResult.UserDetail detail) {
        if (detail != null) {
            // Clearing before refilling means entries for children no longer in the detail do not
            // survive a reload.
            if (bindResults != null && bindResults.size() > 0) {
                bindResults.clear();
            }
            // Order matters: the user's own cards and entry go in first, and collectBindResults
            // then adds only children not already keyed, so a type-9 card from the detail takes
            // precedence over one built from the child.
            fillBindInfo(detail);
            collectBindResults(detail);
        }
    }

    private void unregisterReceivers() {
        // Each receiver is nulled after unregistering so a later registerReceivers call creates
        // and registers a new one instead of skipping it.
        if (modifyInfoReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modifyInfoReceiver);
            modifyInfoReceiver = null;
        }
        if (orderRedotReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderRedotReceiver);
            orderRedotReceiver = null;
        }
    }

    private void collectBindResults(UserDetailResult.UserDetail detail) {
        List<UserInfo2> children = detail.getChildren();
        if (!Utility.isEmpty(children)) {
            for (UserInfo2 item : children) {
                String userId = item.getUserId();
                // Keys are user id strings, matching the String.valueOf(cardItem.userId) keys used
                // in fillBindInfo.
                BandRequest.BindResult bindItem = bindResults.get(userId);
                if (bindItem == null) {
                    bindItem = buildBindResult(item);
                    bindResults.put(userId, bindItem);
                }
            }
        }
    }

    /**
     * 注册数据观察者
     */
    private void registerObserver() {
        // The null check keeps a single registration; the observer posts what 1 to handleMessage,
        // so any change on the members URI reloads the user info. Passing false means only that
        // exact URI is watched, not its descendants.
        if (contentObserver == null) {
            contentObserver = new ContentChangeObserver(new Handler(this), 1);
            getActivity().getContentResolver().
                    registerContentObserver(ContentUris2.Members.CONTENT_URI, false, contentObserver);
        }
    }

    private void fillBindInfo(UserDetailResult.UserDetail detail) {
        String role = detail.getRole();
        // Only roles "2" and "3" get band entries from this method; for other roles only the
        // children collected afterwards appear.
        if ("2".equals(role) ||
                "3".equals(role)) {
            List<BandRequest.BindResult> cardItems = detail.cards;
            if (Utility.isNotEmpty(cardItems)) {
                for (BandRequest.BindResult cardItem : cardItems) {
                    if ("9".equals(cardItem.cardType)) {
                        // Several type-9 cards for the same user id overwrite each other, leaving
                        // the last one.
                        bindResults.put(String.valueOf(cardItem.userId), cardItem);
                    }
                }
            }
            // The user's own entry reuses a card entry added above when one exists, so its mac
            // address and card id are kept while its info is replaced below.
            String userId = getUserId();
            BandRequest.BindResult bindResult = bindResults.get(userId);
            if (bindResult == null) {
                bindResult = new BandRequest.BindResult();
            }
            // The school id comes from the first config-key record for this user; with no records
            // it keeps whatever the card entry already had. A non-numeric school id string makes
            // parseLong throw.
            ArrayList<ContentManager.ContentRecord> records = ContentManager.ContentRecord.
                    query(getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, userId);
            if (Utility.isNotEmpty(records)) {
                bindResult.schoolId = Long.parseLong(records.get(0).getSchoolId());
            }
            BandRequest.BaseInfo info = new BandRequest.BaseInfo();
            info.sex = detail.sex;
            // A date-time birthday is cut to its date, the first 10 characters; for example,
            // 2014-03-01 00:00:00 gives 2014-03-01. A plain date is kept as it is.
            if (!StringUtils.isEmpty(detail.birthDay)) {
                info.birthDay = detail.birthDay.length() > 10 ? detail.birthDay.substring(0, 10) : detail.birthDay;
            }
            info.weight = detail.weight;
            info.height = detail.height;
            info.sex = detail.sex;
            // The name comes from the current signed-in user rather than the detail.
            info.name = UserInfo.getCurrent().getName();
            info.id = getUserId();
            bindResult.info = info;
            // Stored under getUserId() even when no card existed, so a user of role "2" or "3"
            // always has one entry and, without children, openBandPage opens that entry directly.
            bindResults.put(getUserId(), bindResult);
        }
    }

    /**
     * 注销数据观察者
     */
    private void unregisterObserver() {
        if (contentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    /**
     * Reveals the teacher-archive row only when the detail lists teacher infos, and records the
     * current user with BleDeviceLogic under the tag "user_self". The row is never hidden again
     * here once shown.
     */
    private void showTeacherDevItem(UserDetailResult.UserDetail detail) {
        List<UserInfo2> teacherInfos = detail.getTeacherInfos();
        if (teacherInfos != null && !teacherInfos.isEmpty()) {
            teacherDevItem.setVisibility(View.VISIBLE);
            BleDeviceLogic.recordUser(getActivity(), getUserId(), UserInfo.getCurrent().getName(), "user_self");
        }
    }

    /**
     * 更新红点
     */
    private void updateRedDots() {
        // The single badge shows one count: with shop count 0 it shows the order count, with order
        // count 0 the shop count. When both are non-zero, for example 2 and 3, the badge is left
        // unchanged.
        int shopRedDotsNum = BleDeviceLogic.getShopRedotCount(getActivity());
        int orderRedDotsNum = BleDeviceLogic.getUnfinishedOrderCount(getActivity());
        if (shopRedDotsNum == 0) {
            shopNumberView.setNumber(orderRedDotsNum);
        } else if (orderRedDotsNum == 0) {
            shopNumberView.setNumber(shopRedDotsNum);
        }
    }

    /**
     * 加载并显示用户信息
     */
    private void loadUserInfo() {
        // Three sources are applied in order: the local member record, then any cached detail,
        // then a network request whose result overwrites both.
        String userId = getUserId();
        baseInfo = ContentManager.MemberRecord.query(getActivity(), userId);
        if (baseInfo != null) {
            ImageLoader2.loadAvatar(avatarView, baseInfo.getAvatar());
            nameView.setText(StringUtils.nullToEmpty(baseInfo.getName()));
            mobileView.setText(StringUtils.nullToEmpty(baseInfo.getMobile()));
            String status = baseInfo.getStatus();
            // Members with status "4" or "3" see the mistake-answer row; every other status, null
            // included, hides it.
            if ("4".equals(status)
                    || "3".equals(status)) {
                ViewUtil.setVisible(mistakeAnswerView);
            } else {
                ViewUtil.setGone(mistakeAnswerView);
            }
        }
        String key = UserDataService.getCacheKey(userId);
        // A cached detail is applied only when its code is 1; otherwise the header keeps the local
        // record until the network reply arrives.
        UserDetailResult result = Utility.loadCache(getActivity(), userId, key, UserDetailResult.class);
        if (result != null) {
            if (result.getCode() == 1) {
                updateUserInfo(result.getUserDetail());
            }
        }
        // Each request in this class is preceded by initHandler, including those in
        // onAvatarUploaded and the card-list click.
        initHandler();
        UserDataService userData = new UserDataService(getActivity().getApplicationContext());
        // The listener holds the fragment weakly; handleResponse checks isAdded because a reply
        // can still arrive after the view is gone.
        userData.loadUserDetail(userId, new WeakRefResponseListener(this));
        userData.queryBindings(this);
    }

    /**
     * 更新用户信息
     *
     * @param detail 用户详细信息
     */
    protected void updateUserInfo(UserDetailResult.UserDetail detail) {
        // A null detail hides the parent, teacher and record sections but leaves the header as it
        // was.
        if (detail == null) {
            parentBaseInfoView.setVisibility(View.GONE);
            teacherBaseInfoView.setVisibility(View.GONE);
            myRecordLayout.setVisibility(View.GONE);
        } else {
            stateInfo = detail.getStateInfo();
            if (stateInfo != null) {
                userStateView.setVisibility(View.VISIBLE);
                stateView.setText(StringUtils.nullToEmpty(stateInfo.getName()));
            } else {
                userStateView.setVisibility(View.GONE);
            }

            // Only non-empty values from the detail replace the header, so a blank field in the
            // reply keeps the local record's value.
            if (!StringUtils.isEmpty(detail.getAvatar())) {
                ImageLoader2.loadAvatar(avatarView, detail.getAvatar());
            }
            if (!StringUtils.isEmpty(detail.getName())) {
                nameView.setText(StringUtils.nullToEmpty(detail.getName()));
            }
            if (!StringUtils.isEmpty(detail.getMobile())) {
                mobileView.setText(StringUtils.nullToEmpty(detail.getMobile()));
            }

            List<UserInfo2> userInfo2List = detail.getChildren();

            teacherBaseInfoView.setData(this, detail.getTeacherInfos(), getUserId());
            parentBaseInfoView.setData(this, userInfo2List);
            myRecordLayout.setVisibility(View.GONE);

            // Rebuilds bindResults from this detail; handleResponse calls updateBindResults again
            // after this method, which rebuilds the map from the same detail.
            updateBindResults(detail);
        }
    }

    @Override
    @Nullable
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the inflated view unattached; the container only supplies layout
        // parameters.
        return inflater.inflate(R.layout.user_base_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitle(this, R.string.user_base_info_title);

        view.findViewById(R.id.user_avatar).setOnClickListener(this);
        view.findViewById(R.id.user_mobile).setOnClickListener(this);
        view.findViewById(R.id.user_name).setOnClickListener(this);

        view.findViewById(R.id.setting_item).setOnClickListener(this);
        myCardLayout = view.findViewById(R.id.my_card_layout);
        vCardValue = (TextView) view.findViewById(R.id.v_card_value);


        avatarView = (ImageView) view.findViewById(R.id.avatar);
        nameView = (TextView) view.findViewById(R.id.name);
        mobileView = (TextView) view.findViewById(R.id.mobile);
        stateView = (TextView) view.findViewById(R.id.state);
        userStateView = view.findViewById(R.id.user_state);
        userStateView.setOnClickListener(this);
        mistakeAnswerView = view.findViewById(R.id.mistake_answer);
        mistakeAnswerView.setOnClickListener(this);

        parentBaseInfoView = (ParentBaseInfoView) view.findViewById(R.id.parent_view);
        parentBaseInfoView.setVisibility(View.GONE);
        teacherBaseInfoView = (TeacherBaseInfoView) view.findViewById(R.id.teacher_view);
        teacherBaseInfoView.setVisibility(View.GONE);

        myRecordLayout = view.findViewById(R.id.my_record_layout);
        myRecordLayout.setVisibility(View.GONE);

        myScheduleLayout = view.findViewById(R.id.my_schedule_layout);
        View shopItem = view.findViewById(R.id.shop_item);

        // The schedule row appears only in the TO_B version; elsewhere it is gone and never gets a
        // click listener.
        if (AppConfig.version == Versions.TO_B) {
            myScheduleLayout.setVisibility(View.VISIBLE);
            myScheduleLayout.setOnClickListener(this);
        } else {
            myScheduleLayout.setVisibility(View.GONE);
        }

        // When the shop is disabled both shop and card rows are hidden and the schedule row loses
        // its divider, since it becomes the last row shown.
        if (AppConfig.logic.isShopEnabled(getActivity(), this)) {
            shopItem.setVisibility(View.VISIBLE);
            shopItem.setOnClickListener(this);
            myCardLayout.setVisibility(View.VISIBLE);
            myCardLayout.setOnClickListener(this);
        } else {
            shopItem.setVisibility(View.GONE);
            myCardLayout.setVisibility(View.GONE);
            UIAction.setItemBackground(myScheduleLayout, R.drawable.bg_pref_item_divider_none);
        }
        shopNumberView = (NotifyNumberView) view.findViewById(R.id.shop_number);
        teacherDevItem = view.findViewById(R.id.teacher_dev_item);
        ((TextView) (teacherDevItem.findViewById(R.id.key))).setText(R.string.teacher_development_archive_title);
        teacherDevItem.setVisibility(View.GONE);
        teacherDevItem.setOnClickListener(this);
        // After this line the row is matched in onClick as R.id.custom_id, not
        // R.id.teacher_dev_item.
        teacherDevItem.setId(R.id.custom_id);
        // The band row exists only on API 18 and above; on older devices bleItem and bleValue stay
        // null and the row's default layout visibility applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleItem = view.findViewById(R.id.ble_item);
            bleItem.setVisibility(View.VISIBLE);
            bleItem.setOnClickListener(this);
            bleValue = (TextView) bleItem.findViewById(R.id.ble_value);
            ((TextView) view.findViewById(R.id.ble)).setText(R.string.ble_title);
        }
        myVBook = view.findViewById(R.id.my_v_book);
        myVBook.setOnClickListener(this);
        UIAction.setupPrefItem(view, R.id.item_other_hare, R.string.other_hare, this);

    }

    @Override
    protected void handleResponse(Response response) {
        // Skips replies that arrive after the fragment is detached, when getActivity() and the
        // views can no longer be used.
        if (!isAdded()) {
            return;
        }

        int requestId = response.getRequestInfo().getRequestId();
        switch (requestId) {
            // Request id 6 is treated as the avatar update result: on code 1 the uploaded URL is
            // shown in the header, otherwise the error is reported. The progress dialog is
            // dismissed either way.
            case 6:
                dismissProgress();
                ApiResult ar = (ApiResult) response.getData();
                if (ar != null && ar.getCode() == 1) {
                    ImageLoader2.loadAvatar(avatarView, uploadedAvatarUrl);
                    showToast(R.string.action_successful);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;

            // Request id 11 carries the user detail; a successful reply refreshes the header and
            // sections, may reveal the teacher-archive row, and rebuilds the band entries.
            case 11:
                UserDetailResult result = (UserDetailResult) response.getData();
                if (result != null && result.getCode() == 1) {
                    updateUserInfo(result.getUserDetail());
                    UserDetailResult.UserDetail detail = result.getUserDetail();
                    if (detail != null) {
                        showTeacherDevItem(detail);
                        updateBindResults(result.getUserDetail());
                    }
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;

            case 17:
                // Request id 17 carries bindings; each item updates one row according to its type
                // string, and unknown types are ignored.
                BindingListResult bindingListResult = (BindingListResult) response.getData();
                if (bindingListResult != null && bindingListResult.getCode() == 1) {
                    List<BindingListResult.BindingItem> list = bindingListResult.getItems();
                    for (BindingListResult.BindingItem item : list) {
                        String bindingInfo = item.bindingInfo;
                        String bindingType = item.getType();

                        if ("1131".equals(bindingType)) {
                            if (StringUtils.isNotEmpty(bindingInfo)) {
                                vCardValue.setText(bindingInfo);
                            }
                        } else if ("1218".equals(bindingType)) {
                            // bleValue exists only when bleItem was found on API 18 and above, so
                            // the bleItem check keeps older devices from dereferencing null.
                            if (bleItem != null && StringUtils.isNotEmpty(bindingInfo)) {
                                bleValue.setText(bindingInfo);
                            }

                        } else if ("115003".equals(bindingType)) {
                            // The book row is only ever made visible here, never hidden, so it
                            // stays shown once any binding of this type arrives.
                            myVBook.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;

            // Request id 9474 carries the card list: exactly one card opens its detail page, while
            // zero, a null list or several open the list page. A single null item opens nothing.
            case 9474:
                PageResult pageResult = (PageResult) response.getData();
                if (pageResult != null && pageResult.getCode() == 1) {
                    List<PageResult.PageItem> pageLists = pageResult.getItems();
                    if (pageLists != null && !pageLists.isEmpty()) {
                        if (pageLists.size() == 1) {
                            PageResult.PageItem item = pageLists.get(0);
                            if (item != null) {
                                startActivity(NormalActivity.createCardDetailIntent(getActivity(), item.getId(), item.getName()));
                            }
                        } else {
                            startActivity(NormalActivity.createCardListIntent(getActivity()));
                        }
                    } else {
                        startActivity(NormalActivity.createCardListIntent(getActivity()));
                    }
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                // Any other request id goes to the base class.
                super.handleResponse(response);
        }
    }

    @Override
    public void onAvatarLoading(AvatarPicker avatarPicker, String localUrl) {
        // Called once a local image is chosen; uploads it with an uploading message and returns
        // through onAvatarUploaded.
        avatarPicker.upload(localUrl, R.string.uploading_avatar, false);
    }

    @Override
    public void onAvatarUploaded(AvatarPicker avatarPicker, String remoteUrl, Response response) {
        // An empty remote URL means the upload failed, so the dialog is dismissed and the upload
        // response's error is shown. On success two request objects carrying the same user and URL
        // are sent together.
        if (!StringUtils.isEmpty(remoteUrl)) {
            uploadedAvatarUrl = remoteUrl;
            AvatarRequest avatarRequest = new AvatarRequest();
            AvatarRequest.AvatarRequestItem requestItem = new AvatarRequest.AvatarRequestItem();
            // getUserId() must be numeric here; parseLong throws otherwise.
            requestItem.setUserId(Long.valueOf(Long.parseLong(getUserId())));
            requestItem.setAvatar(uploadedAvatarUrl);
            requestItem.setType("1");
            dismissProgress();
            avatarRequest.setItem(requestItem);

            AvatarBindRequest request = new AvatarBindRequest();
            request.setUserId(getUserId());
            request.setAvatar(uploadedAvatarUrl);
            initHandler();
            UserDataService userData = new UserDataService(getActivity());
            userData.updateAvatar(avatarRequest, request, new WeakRefResponseListener(this));

        } else {
            dismissProgress();
            UIAction.showResponseError(this, getActivity(), response, 0);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        super.onPermissionGranted(requestCode, perms);
        // Permission results are forwarded so the picker can resume the pick it asked permission
        // for.
        getAvatarPicker().onPermissionsGranted(requestCode, perms);
    }

    private AvatarPicker getAvatarPicker() {
        // Created lazily and dropped in onDestroyView, so a recreated view gets a picker tied to
        // the current activity.
        if (imagePicker == null) {
            imagePicker = new AvatarPicker(getActivity(), this, this, this);
        }
        return imagePicker;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before loadUserInfo, since applying cached detail writes into this map.
        bindResults = new HashMap<>();
        loadUserInfo();
        // Badge counts are read once at start; later changes arrive through the red-dot receiver.
        updateRedDots();
        registerObserver();
        registerReceivers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // 7001-7003 are handled by the avatar picker
        if (requestCode != 7001 &&
                requestCode != 7002 &&
                requestCode != 7003) {
            // Codes 7001 to 7003 reach the picker whatever the result code; every other code is
            // dropped to the base class unless the result is OK.
            if (resultCode != Activity.RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            switch (requestCode) {
                // The name editor returns the new text under the "text" extra; an empty value
                // leaves name and record unchanged.
                case 8192:
                    if (data != null) {
                        String newName = data.getStringExtra("text");
                        if (!StringUtils.isEmpty(newName)) {
                            if (baseInfo != null) {
                                baseInfo.setName(newName);
                            }
                            nameView.setText(newName);
                        }
                    }
                    break;

                // A non-empty new mobile is shown and stored in the record, then showWaitDialog
                // starts the logout.
                case 8193:
                    if (data != null) {
                        String newMobile = data.getStringExtra("text");
                        if (!StringUtils.isEmpty(newMobile)) {
                            if (baseInfo != null) {
                                baseInfo.setMobile(newMobile);
                            }
                            mobileView.setText(newMobile);
                            // Request code 2, used for the state page, has no case here and so
                            // goes to the base class.
                            showWaitDialog();
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;

            }
        } else {
            getAvatarPicker().onActivityResult(requestCode, resultCode, data);
        }
    }

    private synchronized void showWaitDialog() {
        // synchronized plus the flag keep a second call from opening another dialog or starting a
        // second logout.
        if (!progressShown) {
            progressShown = true;
            waitDialog = UIAction.createProgressDialog(getActivity());
            KeyboardUtils.setNotCancelable(waitDialog);
            waitDialog.setMessage(getString(R.string.please_wait));
            waitDialog.show();
            // The dialog cannot be cancelled, and when logout finishes the hosting activity is
            // closed.
            Utility.logout(getActivity(), new Utility.OnFinishListener() {
                @Override
                public void onFinish() {
                    getActivity().finish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_left_img_btn) {
            getActivity().onBackPressed();
        } else if (id == R.id.user_avatar) {
            // The picker opens only when the external storage check passes.
            if (Utility.checkExternalStorage(getActivity())) {
                getAvatarPicker().pick();
            }
        } else if (id == R.id.user_name) {
            Intent newIntent = NormalActivity.createEditNameIntent(getActivity(), getUserId());
            String hint = getString(R.string.user_base_info_name_hint);
            EditSingleText.putInputArgs(newIntent, getString(R.string.user_base_info_modify_name_title),
                    baseInfo == null ? "" : StringUtils.nullToEmpty(baseInfo.getName()),
                    hint, R.string.user_base_info_name_hint, hint, 1, true, EditSingleTextFragment.DEFAULT_TYPE);
            startActivityForResult(newIntent, 8192);
        } else if (id == R.id.user_mobile) {
            startActivityForResult(NormalActivity.createModifyMobileIntent(getActivity(), getString(R.string.user_info_modify_mobile_title),
                    getUserId()), 8193);
        } else if (id == R.id.setting_item) {
            Intent newIntent = Settings.createIntent(getActivity());
            startActivity(newIntent);
        } else if (id == R.id.my_schedule_layout) {
            String url = UrlBuilder.buildUrl("/rest/coursetable/teacher?userId=%1$s", getUserId());
            Intent intent = ViewWebPage.newIntent(getActivity(), getString(R.string.setting_schedule_title), url);
            ViewWebPage.setScheduleMode(intent);
            intent.putExtra("from_view_id", id);
            startActivity(intent);
        } else if (id == R.id.shop_item) {
            // The stored shop count is reset before the broadcast, so this fragment's own receiver
            // rereads it as 0, and any other registered receiver sees it cleared.
            BleDeviceLogic.setShopRedotCount(getActivity(), 0);
            shopNumberView.setNumber(0);
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.SHOP_REDOT");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // 商城
            startActivity(NormalActivity.createShopIntent(getActivity()));
        } else if (id == R.id.my_card_layout) {
            initHandler();
            CardListLogic logic = new CardListLogic(getActivity().getApplicationContext());
            // The reply comes back through handleResponse and, for this list, chooses between card
            // detail and card list there.
            logic.loadList(getUserId(), "card_list", false, new WeakRefResponseListener(this));
        } else if (id == R.id.my_record_layout) {
            // With a student id of 42 and a term t, the address becomes the base URL followed by
            // ?studentId=42&year=t; with no term the year part is left off.
            if (personInfo != null && !StringUtils.isEmpty(personInfo.getUserId())) {
                String term = personInfo.getExtension();
                String baseUrl = UrlBuilder.buildUrl("/business/yearbook/query");
                StringBuilder rootUrl = new StringBuilder();
                rootUrl.append(baseUrl);

                if (!StringUtils.isEmpty(personInfo.getUserId())) {
                    rootUrl.append("?studentId=").append(personInfo.getUserId());
                }
                if (!StringUtils.isEmpty(term)) {
                    rootUrl.append("&year=").append(term);
                }
                Intent intent = ViewWebPage.newIntent(getActivity(), personInfo.getName(), rootUrl.toString());
                ViewWebPage.setStudentId(intent, personInfo.getUserId());
                if (!StringUtils.isEmpty(term)) {
                    ViewWebPage.setYear(intent, term);
                }
                ViewWebPage.setShareEnabled(intent, true);
                startActivity(intent);
            }
        } else if (id == R.id.user_state) {
            if (stateInfo != null) {
                // The state page is opened for a result with request code 2, but only when the
                // latest detail carried state info.
                startActivityForResult(NormalActivity.createUserStateIntent(getActivity(), stateInfo), 2);
            }
        } else if (id == R.id.ble_item) {
            openBandPage();
        } else if (id == R.id.my_v_book) {
            startActivity(NormalActivity.createVBookIntent(getActivity()));
        } else if (id == R.id.custom_id) {
            startActivity(NormalActivity.createTeacherDevArchiveIntent(getActivity()));
        } else if (id == R.id.mistake_answer) {
            startActivity(NormalActivity.createMistakeAnswerIntent(getActivity()));
        } else if (id == R.id.item_other_hare) {
            Intent intent = OtherHareFragment.createIntent(getActivity());
            startActivity(intent);
        }
    }

    /**
     * Does nothing when there are no entries. With exactly one entry, that entry's page opens,
     * whether it is the user's own or a child's. With more than one, the user selection page opens.
     */
    private void openBandPage() {
        // Band entries exist only after some detail has been applied, so tapping before then does
        // nothing.
        if (Utility.isMapNotEmpty(bindResults)) {
            Intent intent;
            if (bindResults.size() == 1) {
                // With one entry the iterator's first value is the only value.
                BandRequest.BindResult bindResult = bindResults.values().iterator().next();
                BandRequest.BaseInfo bandInfo = bindResult.info;
                String macAddress = bindResult.macAddress;
                // A non-empty mac address means a band is already bound: the band service, when
                // present, is pointed at this user and device and started, and the sports report
                // opens instead of a setup page.
                if (!StringUtils.isEmpty(macAddress)) {
                    BLEServices bleServices = MGApp.getInstance().bleServices;
                    if (bleServices != null) {
                        bleServices.setCurrentUserId(String.valueOf(bindResult.userId));
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.mac = macAddress;
                        deviceInfo.type = 2;
                        deviceInfo.studenNumber = bindResult.studentNumber;
                        bleServices.setDeviceInfo(deviceInfo);
                        Intent serviceIntent = new Intent(getActivity(), BLEServices.class);
                        getActivity().startService(serviceIntent);
                    }
                    // For user 55 in school 7 the path becomes
                    // /html5/report/vbracelet/55?schoolId=7.
                    startActivity(ViewWebPage.newIntent(getActivity(), getString(R.string.sport_data),
                            UrlBuilder.buildUrl(
                                    "/html5/report/vbracelet/%1$s?schoolId=%2$s",
                                    bindResult.userId,
                                    bindResult.schoolId
                            )));
                    return;
                }
                // Without a mac address, complete body data goes straight to the wristband page;
                // otherwise the info is sent as JSON to the input page so it can be completed
                // first.
                if (isInfoComplete(bandInfo)) {
                    String schoolId = String.valueOf(bindResult.schoolId);
                    intent = VWristbandFragment.buildIntent(getActivity(), bandInfo.id, schoolId, macAddress);
                } else {
                    String bandInfoJson = JsonUtils2.getGson().toJson(bandInfo);
                    String schoolId = String.valueOf(bindResult.schoolId);
                    intent = InputBaseInfoFragment.newIntent(getActivity(), bandInfoJson, bandInfo.id, schoolId, macAddress);
                }
            } else {
                // Several entries, for example the user and two children, open the selection page,
                // which does not take the map from here.
                intent = SelectBLEUserFragment.createIntent(getActivity());
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages can still be delivered after detach; returning early avoids touching views and
        // getActivity() then.
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case 1:
                // what 1 comes from the content observer and the modify-info receiver; both reload
                // everything.
                loadUserInfo();
                break;
            case 2:
                // what 2 comes from the list receiver with the received Intent as obj; the
                // matching count is reread from storage and shown on the shared badge.
                Intent intent = (Intent) msg.obj;
                String action = intent.getAction();
                if (action.equals("cn.mischool.hb.qdmy.action.SHOP_REDOT")) {
                    shopRedotShown = true;
                    int shopRedDotsNum = BleDeviceLogic.getShopRedotCount(getActivity());
                    shopNumberView.setNumber(shopRedDotsNum);
                } else if (action.equals("cn.mischool.hb.qdmy.action.UNFINSHED_ORDER_REDOT")) {
                    unfinishedOrderRedotShown = true;
                    int unfinishedOrderRedotNum = BleDeviceLogic.getUnfinishedOrderCount(getActivity());
                    shopNumberView.setNumber(unfinishedOrderRedotNum);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The picker is released and nulled so getAvatarPicker builds a new one if the view is
        // recreated.
        if (imagePicker != null) {
            imagePicker.release();
            imagePicker = null;
        }
        // Receivers and the observer are removed here, matching their registration in
        // onActivityCreated, so no reload or badge update reaches a destroyed view.
        unregisterReceivers();
        unregisterObserver();
    }
}
