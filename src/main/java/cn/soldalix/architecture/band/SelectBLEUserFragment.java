/*
 * Lists band bind entries for the current user and the users returned by a family info request.
 * After setup it requests that info, and asks again whenever the receiver gets either of its two
 * actions. A response with request id 16 and code 1 goes through handleBandData. There, mergeCards
 * fills a fresh bindResults map with type "9" cards and the current user's own entry. processCards
 * then adds an entry from buildBindResult for every listed user not yet present and gives all
 * entries to the adapter. Tapping an entry with a MAC starts the BLE service and opens a report
 * page; other entries open the base info form or VWristbandFragment.
 */
package cn.soldalix.architecture.band;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.services.BLEServices;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.logic.transport.data.FamilyInfoResp;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.adapter.ViewHolderBase;
import cn.soldalix.groups.ui.fragment.BaseListFragment;
import cn.soldalix.groups.ui.fragment.VWristbandFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.MGReceiver;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
@FragmentName(value = "SelectBLEUserFragment")
public class SelectBLEUserFragment extends BaseListFragment {

    // Entries keyed by user id string, rebuilt on each handled response; the adapter gets its
    // values in HashMap order.
    private HashMap<String, BandRequest.BindResult> bindResults;
    private BindResultAdapter adapter;
    private MGReceiver receiver;
    // Taken from the first school of the first user in the response; used for users who have no
    // school of their own.
    private String schoolName;
    private Long schoolId;

    public static Intent createIntent(Context context) {
        return NormalActivity.createIntent(context, SelectBLEUserFragment.class);
    }

    /**
     * 由用户信息中的手环卡片与学校信息包装数据
     * @param userInfo 用户信息
     * @return 由mac与userinfo的数据拼合成的BindResult
     */
    @NonNull
    private BandRequest.BindResult buildBindResult(UserInfo2 userInfo) {
        // When several type "9" cards exist, the last one wins. When cards exist but none has that
        // type, userId and macAddress stay null.
        String userId = userInfo.getUserId();
        BandRequest.BindResult bandResult = new BandRequest.BindResult();
        List<BandRequest.BindResult> cards = userInfo.cards;
        if (Utility.isNotEmpty(cards)) {
            for (BandRequest.BindResult card : cards) {
                if ("9".equals(card.cardType)) {
                    bandResult.userId = card.userId;
                    bandResult.macAddress = card.macAddress;//设置mac
                    bandResult.id = card.id;
                    bandResult.cardId = card.cardId;
                    bandResult.cardType = card.cardType;
                }
            }
        } else {
            // Throws NumberFormatException if the user id is not numeric.
            bandResult.userId = Long.parseLong(userId);
            bandResult.cardType = "9";
        }

        List<UserInfo2.SchoolRef> schools = userInfo.schools;
        if (Utility.isNotEmpty(schools)) {
            UserInfo2.SchoolRef userSchool = schools.get(0);
            bandResult.schoolId = userSchool.id;
            bandResult.schoolName = userSchool.name;
            bandResult.studentNumber = userSchool.extension;
            // mergeCards always stores the current user's entry before processCards calls this, so
            // ownResult is not null here. The first school is only copied into that entry when it has
            // none yet.
            BandRequest.BindResult ownResult = bindResults.get(getUserId());
            if (ownResult.schoolId == null) {
                ownResult.schoolId = userSchool.id;
                ownResult.schoolName = userSchool.name;
            }
        } else {
            bandResult.schoolId = schoolId;
            bandResult.schoolName = schoolName;
        }

        bandResult.name = userInfo.getName();//设置用户名
        bandResult.avatar = userInfo.getAvatar();//设置头像
        fillBindInfo(bandResult, userInfo);//设置基本信息
        return bandResult;
    }

    // Only birthday, height, weight and sex are required; name and id are not checked.
    private Boolean isInfoComplete(BandRequest.BaseInfo info) {
        if (info.birthDay == null) {
            return false;
        }

        if (info.height == null) {
            return false;
        }

        if (info.weight == null) {
            return false;
        }
        if (info.sex == null) {
            return false;
        }
        return true;
    }

    /**
     * 请求群组的所有用户信息更新家长信息列表
     *
     * @param userData 用户数据
     */
    private void requestBindInfo(UserDataService userData) {
        userData.loadFamilyInfo(getUserId(), new WeakRefResponseListener(this));
    }

    /**
     * 家长信息初始化
     *
     * @param userInfo 基本信息
     */
    private void fillBindInfo(BandRequest.BindResult bindResult, UserInfo2 userInfo) {
        // A missing height or weight stays null rather than zero, so isInfoComplete can still send
        // the user to the base info form.
        BandRequest.BaseInfo info = new BandRequest.BaseInfo();
        String birthDay = userInfo.getBirthDay();
        if (!StringUtils.isEmpty(birthDay)) {
            // A date-time birthday is cut to its date, the first 10 characters; a plain date is
            // kept as it is.
            info.birthDay = birthDay.length() > 10 ? birthDay.substring(0, 10) : birthDay;
        }
        info.height = userInfo.getHeight() == null ? null : userInfo.getHeight().doubleValue();
        info.weight = userInfo.getWeight() == null ? null : userInfo.getWeight().doubleValue();
        info.sex = userInfo.getSex();
        info.name = userInfo.getName();
        info.id = userInfo.getUserId();
        bindResult.info = info;
    }

    // mergeCards must run before processCards, because buildBindResult reads the current user's
    // entry that mergeCards stores. The new map drops all entries from earlier responses.
    private void handleBandData(FamilyInfoResp.Detail data, Long id) {
        if (data != null) {
            bindResults = new HashMap<>();
            String flag = data.getFlag();
            List<UserInfo2> infos = data.getUsers();
            //保存自己信息
            mergeCards(data, flag);
            //刷新界面
            processCards(infos);
        }
    }

    /**
     * 将数据 存入 bindResults hashMap中
     *
     * @param data 接口返回的数据
     * @param flag 标志位 为 2 或 3 时存入手环卡片
     */
    private void mergeCards(FamilyInfoResp.Detail data, String flag) {
        // Band cards are stored only for flag "2" or "3"; any other flag leaves only the current
        // user's entry.
        if ("2".equals(flag) || "3".equals(flag)) {
            List<BandRequest.BindResult> cards = data.cards;
            if (Utility.isNotEmpty(cards)) {
                for (BandRequest.BindResult result : cards) {
                    if ("9".equals(result.cardType)) {//9 代表手环
                        // A later type "9" card for the same user replaces the earlier one.
                        bindResults.put(String.valueOf(result.userId), result);
                    }
                }
            }
        }

        String userId = getUserId();
        BandRequest.BindResult bandResult = bindResults.get(userId);
        // The current user always gets an entry, even without a band card; it keeps any card
        // fields found above.
        if (bandResult == null) {
            bandResult = new BandRequest.BindResult();
        }
        bandResult.userId = Long.parseLong(getUserId());
        bandResult.name = UserInfo.getCurrent().getName();
        bandResult.avatar = UserInfo.getCurrent().getAvatar();

        BandRequest.BaseInfo info = new BandRequest.BaseInfo();
        info.sex = data.sex;
        String bDay = data.birthDay;
        if (!StringUtils.isEmpty(bDay)) {
            // Same cut to the first 10 characters as in fillBindInfo.
            info.birthDay = bDay.length() > 10 ? bDay.substring(0, 10) : bDay;
        }
        info.weight = data.weight;
        info.height = data.height;
        info.sex = data.sex;
        info.name = UserInfo.getCurrent().getName();
        info.id = getUserId();
        bandResult.info = info;
        // Stored under the current user's id, which is the entry buildBindResult later updates
        // with a school.
        bindResults.put(getUserId(), bandResult);
    }

    /**
     * 处理接口信息
     *
     * @param infos 群组的用户信息列表
     */
    private void processCards(List<UserInfo2> infos) {
        // An empty user list returns here, so the adapter keeps its previous data.
        if (Utility.isEmpty(infos)) {
            return;
        }
        for (UserInfo2 info : infos) {
            String userId = info.getUserId();
            // Users already in the map, from a card or as the current user, keep that entry and
            // are not rebuilt from the users list.
            BandRequest.BindResult user = bindResults.get(userId);
            if (user == null) {
                BandRequest.BindResult bindResult = buildBindResult(info);
                bindResults.put(userId, bindResult);
            }
        }

        // The current user's entry is always present here, so the adapter is updated whenever
        // users were listed.
        if (Utility.isMapNotEmpty(bindResults)) {
            adapter.setData(new ArrayList<>(bindResults.values()));
        }
    }

    @Override
    protected void handleResponse(Response response) {
        // Only request id 16 is handled here; all other ids fall through to the base class.
        int what = response.getRequestInfo().getRequestId();
        switch (what) {
            case 16: {
                FamilyInfoResp data = (FamilyInfoResp) response.getData();
                if (data == null || data.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                    return;
                }
                FamilyInfoResp.Detail detail = data.getDetail();
                if (detail != null) {
                    List<UserInfo2> users = detail.getUsers();
                    if (!Utility.isEmpty(users)) {
                        // The list is only rebuilt when the first user has a non-null first
                        // school. Otherwise the response is consumed with no update and no error.
                        List<UserInfo2.SchoolRef> schools = users.get(0).schools;
                        if (!Utility.isEmpty(schools)) {
                            UserInfo2.SchoolRef school = schools.get(0);
                            if (school != null) {
                                schoolId = school.id;
                                schoolName = school.name;
                                handleBandData(data.getDetail(), schoolId);
                            }
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
        super.handleResponse(response);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UIAction.setTitle(this, R.string.ble_title);
        // The adapter must exist before the first request, because processCards writes into it.
        adapter = new BindResultAdapter(getActivity());
        listView.setAdapter(adapter);
        initHandler();
        UserDataService userData = new UserDataService(getActivity().getApplicationContext());
        // Re-requests on either action, but only while the fragment is still added. The receiver
        // is unregistered in onDestroyView.
        receiver = new MGReceiver(this, new MGReceiver.ReceiverCallback() {
            @Override
            public void onReceive(Intent intent, int resultCode) {
                if (SelectBLEUserFragment.this.isAdded()) {
                    requestBindInfo(userData);
                }
            }
        }, "base_info_chang", "action_conn_succ");
        requestBindInfo(userData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        BandRequest.BindResult itemValue = (BandRequest.BindResult) parent.getItemAtPosition(position);
        Intent intent;
        BandRequest.BaseInfo info = itemValue.info;
        // Only used when the entry has no MAC address.
        Boolean infoComplete = isInfoComplete(info);

        String macAddress = itemValue.macAddress;
        if (!StringUtils.isEmpty(macAddress)) {
            // The current user id and device info are set before the service starts. The report
            // page opens even when bleServices is null.
            BLEServices bleServices = MGApp.getInstance().bleServices;

            if (bleServices != null) {
                bleServices.setCurrentUserId(String.valueOf(itemValue.userId));//记录绑定手环的成员的id
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.mac = macAddress;
                deviceInfo.type = 2;
                deviceInfo.studenNumber = itemValue.studentNumber;
                bleServices.setDeviceInfo(deviceInfo);
                getActivity().startService(new Intent(getActivity(), BLEServices.class));
            }
            // The template is filled with the entry's user id and school id.
            Intent reportIntent = ViewWebPage.newIntent(getActivity(),
                    getString(R.string.sport_data),
                    UrlBuilder.buildUrl("/html5/report/vbracelet/%1$s?schoolId=%2$s", itemValue.userId, itemValue.schoolId));
            reportIntent.putExtra("diagnosisCauseText", "flag");
            startActivity(reportIntent);
        } else {
            // Incomplete info opens the input form with the info as JSON; complete info opens
            // VWristbandFragment with the empty or null MAC.
            if (!infoComplete) {
                intent = InputBaseInfoFragment.newIntent(getActivity(), JsonUtils2.getGson().toJson(info),
                        String.valueOf(itemValue.userId), String.valueOf(itemValue.schoolId), null);
            } else {
                intent = VWristbandFragment.buildIntent(getActivity(),
                        String.valueOf(itemValue.userId), String.valueOf(itemValue.schoolId), itemValue.macAddress);
            }
            startActivity(intent);
        }
    }

    /**
     * 家长信息列表适配器
     */
    private class BindResultAdapter extends ArrayAdapterBase<BandRequest.BindResult> {

        public BindResultAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View view, ViewGroup parent) {
            // Rows are inflated once and reused through the holder stored in the view tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(SelectBLEUserFragment.this.getActivity());
                view = inflater.inflate(R.layout.select_ble_user, parent, false);
                ViewHolderBase vh = new ViewHolderBase(view);
                view.setTag(vh);
            }

            BandRequest.BindResult info = getItem(position);
            ViewHolderBase vh = (ViewHolderBase) view.getTag();
            ImageView icon = (ImageView) vh.getView(R.id.icon);
            ImageLoader2.display(icon, info.avatar);
            vh.setText(R.id.title, info.name);
            vh.setText(R.id.content, info.schoolName);
            // Entries without a card id show the tap-to-bind prompt instead.
            vh.setText(R.id.mac, info.cardId == null ? getContext().getString(R.string.band_touch_to_bind) : info.cardId);
            return view;
        }
    }
}
