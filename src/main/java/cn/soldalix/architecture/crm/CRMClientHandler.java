/*
 * Backs the new-client form. bindViews finds every row, sets its label and sends its clicks to the
 * fragment, and validate then reads the value views to find the first missing required field.
 * SavedState writes the form's inputs to a Parcel and reads them back when the screen is rebuilt.
 * Builder fills a NewClientRequest from group info and the field and member providers, then hands
 * it to a callback. bindViews must run before validate or getText, because the view fields stay
 * null until then.
 */
package cn.soldalix.architecture.crm;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.data.NewClientRequest;
import cn.soldalix.groups.utils.Utility;

/**
 * 新建客户界面（CrmFragment）的视图：绑定各行、校验必填项；以及它的保存状态和请求的组装。
 */
public class CRMClientHandler {

    public ImageView avatarView;
    public ImageView managerArrowView;
    public TextView nameView;
    public TextView typeView;
    public TextView addressView;
    public TextView classCountView;
    public TextView channelView;
    public TextView managerNameView;
    public TextView relatedCountView;
    public TextView powerView;
    public TextView operationView;
    public TextView schoolView;
    public View privateView;
    public View managerView;
    public LinearLayout memberContainer;
    public EditText remarkView;

    /**
     * 各行的点击交给 l；负责人一行由界面按权限设置。
     */
    public void bindViews(View root, CrmFragment l) {
        // The avatar row's own click goes to l, while the image inside it is kept to show the
        // picture.
        View avatar = root.findViewById(R.id.avatar);
        avatar.setOnClickListener(l);
        avatarView = (ImageView) avatar.findViewById(R.id.icon);
        nameView = row(root, R.id.name_item, R.string.crm_client_info_v1p1_name, l);
        typeView = row(root, R.id.type_item, R.string.crm_client_info_v1p1_type, l);
        addressView = row(root, R.id.address_item, R.string.crm_client_info_v1p1_address, l);
        classCountView = row(root, R.id.class_count_item, R.string.crm_client_info_v1p1_class_count, l);
        powerView = row(root, R.id.power_item, R.string.crm_client_info_v1p1_power, l);
        root.findViewById(R.id.remark_item).setOnClickListener(l);
        remarkView = (EditText) root.findViewById(R.id.remark);
        // The managers row is bound with a null listener, so row() leaves its click unset.
        // managerView and managerArrowView are kept so the screen can set that row up itself.
        managerNameView = row(root, R.id.managers_item, R.string.crm_client_info_managers, null);
        managerView = root.findViewById(R.id.managers_item);
        managerArrowView = (ImageView) managerView.findViewById(R.id.arrow);
        operationView = row(root, R.id.operation_item, R.string.crm_client_info_operation, l);
        relatedCountView = row(root, R.id.related_item, R.string.crm_client_info_related, l);
        channelView = row(root, R.id.channel_item, R.string.crm_client_info_v1p1_channel, l);
        schoolView = row(root, R.id.related_school, R.string.crm_client_info_school, l);
        privateView = root.findViewById(R.id.private_view);
        memberContainer = (LinearLayout) root.findViewById(R.id.member_container);
        root.findViewById(R.id.add_contact_item).setOnClickListener(l);
    }

    /**
     * Every row layout must hold a TextView with id key for the label and one with id value. The
     * value view is what gets returned. When l is null, any existing click listener is left as it
     * is.
     */
    private static TextView row(View root, int id, int labelRes, View.OnClickListener l) {
        View row = root.findViewById(id);
        ((TextView) row.findViewById(R.id.key)).setText(labelRes);
        if (l != null) {
            row.setOnClickListener(l);
        }
        return (TextView) row.findViewById(R.id.value);
    }

    /**
     * The cast works for EditText too, since it is a TextView. Text is trimmed, so a value of only
     * spaces counts as not filled.
     */
    public String getText(View view) {
        return ((TextView) view).getText().toString().trim();
    }

    /**
     * @return 第一个未填的必填项的名称（字符串资源），都已填时为 null；私立客户不填班级数
     */
    public Integer validate(boolean isPrivate) {
        // Fields are checked in order: name, type, address, class count. If the name and the
        // address are both empty, the name's resource is returned.
        if (getText(nameView).isEmpty()) {
            return R.string.crm_client_info_v1p1_name;
        }
        if (getText(typeView).isEmpty()) {
            return R.string.crm_client_info_v1p1_type;
        }
        if (getText(addressView).isEmpty()) {
            return R.string.crm_client_info_v1p1_address;
        }
        if (!isPrivate && getText(classCountView).isEmpty()) {
            return R.string.crm_client_info_v1p1_class_count;
        }
        return null;
    }

    /** 界面重建时恢复的输入 */
    public static class SavedState implements Parcelable {
        /**
         * All fields are public and written straight by the screen. Any of the object fields may
         * be null.
         */
        public String avatar;
        public String name;
        public String address;
        public String place;
        public String classCount;
        public String power;
        public String agentName;
        public List<ChapterListResponse.ChapterItem> categories;
        public ReverseGeoCodeResult.AddressComponent addressComponent;
        public LatLng location;
        public long categoryId;
        public long agentId;
        public List<CrmContact> contacts;
        public List<CrmContact> deletedContacts;
        public List<UserInfo2> related;
        public UserInfo2 manager;
        public UserInfo2 operation;
        public String school;
        public Long schoolId;
        public int selectedIndex = -1;

        public SavedState() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The string array order is the format that createFromParcel reads by index (0 avatar
            // through 14 schoolId). A new field must go in the same slot on both sides. Lists and
            // users travel as JSON strings. schoolId travels as a string so that null can be told
            // apart from a value.
            dest.writeStringArray(new String[]{avatar, name, address, place, classCount, power, agentName,
                    categories == null ? null : Utility.toJson(categories), Utility.toJson(contacts),
                    Utility.toJson(deletedContacts), Utility.toJson(related), Utility.toJson(manager),
                    Utility.toJson(operation), school, schoolId == null ? null : String.valueOf(schoolId)});
            // After the array come the two parcelables, then categoryId, agentId and
            // selectedIndex. createFromParcel reads them in exactly this order.
            dest.writeParcelable(addressComponent, flags);
            dest.writeParcelable(location, flags);
            dest.writeLong(categoryId);
            dest.writeLong(agentId);
            dest.writeInt(selectedIndex);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                SavedState state = new SavedState();
                String[] s = in.createStringArray();
                state.avatar = s[0];
                state.name = s[1];
                state.address = s[2];
                state.place = s[3];
                state.classCount = s[4];
                state.power = s[5];
                state.agentName = s[6];
                state.categories = Utility.parseList(s[7], ChapterListResponse.ChapterItem.class);
                state.contacts = Utility.parseList(s[8], CrmContact.class);
                state.deletedContacts = Utility.parseList(s[9], CrmContact.class);
                state.related = Utility.parseList(s[10], UserInfo2.class);
                state.manager = UserInfo2.parse(s[11]);
                state.operation = UserInfo2.parse(s[12]);
                state.school = s[13];
                // A null slot restores a null schoolId; otherwise a stored "15" becomes 15L.
                state.schoolId = s[14] == null ? null : Long.valueOf(s[14]);
                // readParcelable needs a class loader to rebuild the address component and LatLng;
                // this class's loader is used for both.
                ClassLoader loader = SavedState.class.getClassLoader();
                state.addressComponent = in.readParcelable(loader);
                state.location = in.readParcelable(loader);
                state.categoryId = in.readLong();
                state.agentId = in.readLong();
                state.selectedIndex = in.readInt();
                return state;
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface FieldProvider {
        List<ClientAgent> getFields();
    }

    public interface MemberProvider {
        List<UserInfo2> getMembers();
    }

    public interface BuildCallback {
        void onBuild(NewClientRequest info);
    }

    /**
     * 组装新建客户的请求：客户（群）信息、自定义字段和成员，最后交给回调补充联系人
     */
    public static class Builder {
        /**
         * Every part except groupInfo is called in build(), so target, both providers and the
         * callback must be set first.
         */
        private NewClientRequest target;
        private GroupInfo groupInfo;
        private FieldProvider fieldProvider;
        private MemberProvider memberProvider;
        private BuildCallback callback;

        public Builder setTarget(NewClientRequest target) {
            this.target = target;
            return this;
        }

        public Builder setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
            return this;
        }

        public Builder setFieldProvider(FieldProvider fieldProvider) {
            this.fieldProvider = fieldProvider;
            return this;
        }

        public Builder setMemberProvider(MemberProvider memberProvider) {
            this.memberProvider = memberProvider;
            return this;
        }

        public Builder setCallback(BuildCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The providers are asked for their fields and members only at build time, so they return
         * the form's current state. The given target is filled in place and returned, not copied.
         * The callback runs last and sees group, fields and relations already set, so it can add
         * to them.
         */
        public NewClientRequest build() {
            target.setGroup(groupInfo);
            target.setMetaDatas(fieldProvider.getFields());
            target.setRelations(memberProvider.getMembers());
            callback.onBuild(target);
            return target;
        }
    }
}
