/*
 * Lists agents for a group and a mode so the user can pick one. PickerFragment drives it: load
 * starts the ContactRepository request with this fragment as a weak listener, and toItems turns
 * the returned AgentData into picker items. Each item carries the agent object itself.
 */
package cn.soldalix.architecture.crm;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.PickerFragment;

/**
 * 选择渠道（mode 2）或学校（mode 3），返回 AgentData.AgentInfo 的 JSON
 */
public class AgentListFragment extends PickerFragment {

    @Override
    protected int getTitleRes() {
        // Only mode 3 gets the school title. Every other mode, including a missing one read as 0,
        // gets the channel title.
        return getArguments().getInt("mode") == 3 ? R.string.crm_client_info_school : R.string.crm_client_info_v1p1_channel;
    }

    @Override
    protected void load() {
        new ContactRepository(getActivity().getApplicationContext()).loadAgents(getArguments().getString("group_number"),
                getArguments().getInt("mode"), new WeakRefResponseListener(this));
    }

    @Override
    protected List<Item> toItems(ApiResult result) {
        List<Item> items = new ArrayList<>();
        List<AgentData.AgentInfo> agents = ((AgentData) result).getAgents();
        // A null agent list yields an empty list instead of an exception. The cast assumes the
        // result is AgentData.
        for (AgentData.AgentInfo agent : agents != null ? agents : new ArrayList<AgentData.AgentInfo>()) {
            items.add(new Item(agent.getId(), agent.getName(), agent));
        }
        return items;
    }
}
