/*
 * Lists the clients of a group so the user can pick one. load first looks up the group's local
 * record for the current user by group number, then asks ContactRepository for the clients of that
 * record's group id. toItems turns the returned ClientData into picker items, each carrying the
 * client object.
 */
package cn.soldalix.architecture.crm;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.PickerFragment;

/**
 * 选择群里的签单客户，返回 ClientData.ClientInfo 的 JSON。客户按群id查询，群id取自本地库的群记录。
 */
public class ClientListFragment extends PickerFragment {

    @Override
    protected int getTitleRes() {
        return R.string.crm_contact_info_customer;
    }

    @Override
    protected void load() {
        String groupNumber = getArguments().getString("group_number");
        // Looked up by group number and user, so each user's own local record is used.
        ContentManager.ContentRecord group = ContentManager.ContentRecord.queryByNumber(getActivity(),
                ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, getUserId());
        // When there is no local record, the group number itself is sent in place of the group id.
        new ContactRepository(getActivity().getApplicationContext()).loadClients(
                group != null ? group.getGroupId() : groupNumber, new WeakRefResponseListener(this));
    }

    @Override
    protected List<Item> toItems(ApiResult result) {
        List<Item> items = new ArrayList<>();
        List<ClientData.ClientInfo> clients = ((ClientData) result).getClients();
        // A null client list gives an empty picker instead of an exception. The cast assumes
        // ClientData.
        for (ClientData.ClientInfo client : clients != null ? clients : new ArrayList<ClientData.ClientInfo>()) {
            items.add(new Item(client.getId(), client.getName(), client));
        }
        return items;
    }
}
