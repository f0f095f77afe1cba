/*
 * Loads the projects of the client in "client_id" through ContactRepository and turns them into
 * picker items for PickerFragment. Each item carries the ProjectInfo itself.
 */
package cn.soldalix.architecture.crm;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ProjectData;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.PickerFragment;

/**
 * 选择客户（client_id）的项目，返回 ProjectData.ProjectInfo 的 JSON
 */
public class ProjectListFragment extends PickerFragment {

    @Override
    protected int getTitleRes() {
        return R.string.crm_contract_project;
    }

    @Override
    protected void load() {
        // The client id is passed as given; a missing argument is passed on as null.
        new ContactRepository(getActivity().getApplicationContext()).loadProjects(getArguments().getString("client_id"),
                new WeakRefResponseListener(this));
    }

    @Override
    protected List<Item> toItems(ApiResult result) {
        List<Item> items = new ArrayList<>();
        List<ProjectData.ProjectInfo> projects = ((ProjectData) result).getProjects();
        // A null project list shows an empty picker. The cast assumes ProjectData.
        for (ProjectData.ProjectInfo project : projects != null ? projects : new ArrayList<ProjectData.ProjectInfo>()) {
            items.add(new Item(project.getId(), project.getName(), project));
        }
        return items;
    }
}
