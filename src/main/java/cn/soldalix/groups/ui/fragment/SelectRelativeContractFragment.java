/*
 * Shows the contracts linked to one client as a searchable list and returns the tapped one to the
 * caller. onActivityCreated reads the client id from the arguments, binds any cached ContractLink
 * at once, then asks ContactRepository for fresh data, and handleResponse rebinds the list when
 * request 3867 succeeds. contractList is the shared state: bindContracts replaces it, filter
 * narrows a copy of it for the search bar, and getItems exposes it. onItemClick sends the chosen
 * contract back as JSON.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.adapter.ContentAdapter;
import cn.soldalix.groups.ui.view.SearchBar;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择关联合同
 */
@FragmentName(value = "SelectRelativeContractFragment")
public class SelectRelativeContractFragment extends BaseSearchListFragment {

    /**
     * Full unfiltered list from the latest cache or server reply; null until one of them is bound.
     */
    private List<ContractLink.ContractInfo> contractList;

    private void bindContracts(ContractLink contractListResponse) {
        ContentAdapter<ContractLink.ContractInfo> adapter = getAdapter();
        // The field is replaced, not merged, so a server reply fully supersedes the cached list.
        contractList = contractListResponse.getContracts();
        adapter.setData(contractList);
        adapter.notifyDataSetChanged();
    }
    protected String getContractKey(ContractLink.ContractInfo item) {
        // Every contract gets an empty key; subclasses can override this to supply one.
        return "";
    }

    protected String getContractText(ContractLink.ContractInfo item) {
        // The name is placed into the crm_contract_fmt format string, and nullToEmpty keeps the
        // result non-null.
        return StringUtils.nullToEmpty(getString(R.string.crm_contract_fmt, item.getName()));
    }

    @Override
    protected String getItemKey(Object item) {
        return getContractKey((ContractLink.ContractInfo) item);
    }
    @Override
    protected String getItemText(Object item) {
        return getContractText((ContractLink.ContractInfo) item);
    }

    @Override
    protected List<ContractLink.ContractInfo> filter(SearchBar bar, String text) {
        // The result stays null, not an empty list, when there are no contracts to search.
        List<ContractLink.ContractInfo> result = null;
        if (contractList != null && !contractList.isEmpty()) {
            result = new ArrayList<ContractLink.ContractInfo>();
            result.addAll(contractList);

            // Removing through the iterator of the copy leaves contractList untouched and avoids a
            // ConcurrentModificationException.
            Iterator<ContractLink.ContractInfo> it = result.iterator();
            // Both sides are upper-cased, so matching ignores case: text "ab" keeps a contract
            // named "Lab Plan" because "LAB PLAN" contains "AB".
            String searchText = text.toUpperCase();
            while (it.hasNext()) {
                ContractLink.ContractInfo info = it.next();
                String key = info.getName();
                if (key != null) {
                    if (key.toUpperCase().contains(searchText)) {
                        continue;
                    }
                }
                // Reached when the name is null or does not contain the text, so contracts without
                // a name never match.
                it.remove();
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UIAction.setTitle(this, R.string.crm_contract_relative);

        Bundle arg = getArguments();
        // The fragment must be started with arguments; client_id selects whose contracts are
        // loaded.
        String clientId = arg.getString("client_id");

        ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
        String userId = getUserId();
        // The cache is read under the same client id that is fetched below, so cached contracts
        // show first and the server result replaces them.
        String key = ContactRepository.buildCacheKey(getUserId(), clientId, null, null, null, null, null);
        ContractLink contactResponse = Utility.loadCache(getActivity(), userId, key, ContractLink.class);
        if (contactResponse != null) {
            bindContracts(contactResponse);
        }
        // The progress dialog goes up after the cached list is bound, so cached rows stay visible
        // while the fetch runs.
        showProgressDialog();
        repository.fetchContracts(clientId, userId, new WeakRefResponseListener(this));
    }

    @Override
    protected void handleResponse(Response response) {
        // A reply can arrive after the fragment is detached; getView and the resource lookups
        // below need it attached.
        if (!isAdded()) {
            return;
        }

        int requestId = response.getRequestInfo().getRequestId();
        switch (requestId) {
            case 3867:
                ContractLink data = (ContractLink) response.getData();
                // Only code 1 counts as success; anything else, including no data, shows the
                // error, and the list no longer says it is loading.
                if (data != null && data.getCode() == 1) {
                    bindContracts(data);
                } else {
                    ((TextView) getView().findViewById(R.id.empty_view)).setText(R.string.no_data);
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions with no item behind them are ignored.
        ContractLink.ContractInfo contract = (ContractLink.ContractInfo) parent.getItemAtPosition(position);
        if (contract == null) {
            return;
        }
        Intent intent = new Intent();
        // The result carries the contract as ContractInfo JSON under "text", the form its callers read.
        intent.putExtra("text", Utility.toJson(contract));
        setResult(intent);
    }

    @Override
    public List<ContractLink.ContractInfo> getItems() {
        // Returns the full list, not the current search result, and may be null before any data is
        // bound.
        return contractList;
    }
}
