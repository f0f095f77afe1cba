/*
 * Lists CRM records under four filter tabs built in initFilterItems: contract status, contracts,
 * back payments and invoices. Selecting a tab stores that tab's query data, sets the message type
 * and category for it, loads the query fields for the matching record type, and reloads from page
 * 1. The initial load repeats tab 0's settings and adds a start and end date from DateUtils.
 */
package cn.soldalix.architecture.crm.contract;

import android.view.View;

import cn.soldalix.architecture.crm.search.CrmListFragment;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.CrmSearchRequest;
import cn.soldalix.groups.logic.transport.data.FilterItem;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;

import java.util.List;

/**
 * 合同列表展示界面入口
 */
@FragmentName(name = "SearchCrmContractFragment")
public class SearchCrmContractFragment extends CrmListFragment {

    /**
     * Status filter applied only by tab 0 and by the initial load.
     */
    private final String defaultStatus = "1";

    /**
     * Indexed by tab position, so this order must match the titles in initFilterItems and the
     * cases in onFilterItemSelected; a position above 3 throws ArrayIndexOutOfBoundsException.
     */
    private String[] recordTypes = {"contractReceivableRecord",
            "contractRecord", "backpayRecord", "invoiceRecord"};

    @Override
    public void onFilterItemSelected(View v, int position, List<FilterItem> list) {
        tabBar.setSelectedIndex(position);
        FilterItem item = list.get(position);
        // The selected tab's data becomes the filter query data, which loadQueryFields sends
        // below.
        filterParams.setQueryData(item.data);
        searchRequest.setQueryField("type");
        //隐藏搜索框
        hideSearchBar();
        listContainer.setVisibility(View.VISIBLE);
        prepareRequest();
        // Tabs 0 and 1 both query type 106501, but only tab 0 sets the status here, so that filter
        // is what tells them apart.
        switch (position) {
            case 0:
                searchRequest.setMessageType("106501");
                searchRequest.setCategory("106501");
                searchRequest.setStatus(defaultStatus);
                break;
            case 1:
                searchRequest.setMessageType("106501");
                searchRequest.setCategory("106501");
                break;
            case 2:
                searchRequest.setMessageType("1081");
                searchRequest.setCategory("1081");
                break;
            case 3:
                searchRequest.setMessageType("1102");
                searchRequest.setCategory("1102");
                break;
            default:
                break;
        }
        // 获取查询字段
        CrmSearchRequest request = new CrmSearchRequest(getActivity().getApplicationContext());
        // Fields are loaded for the record type at the same index, so position 2 loads
        // "backpayRecord".
        request.loadQueryFields(groupId,
                "1046", recordTypes[position], getUserId(), filterParams.getQueryData(), new WeakRefResponseListener(this));

        // A new filter restarts paging at page 1.
        pageIndex = 1;
        dataLoader.loadMessages(searchRequest, getUserId(),
                pageIndex, 0, getQueryGroup(),
                getQueryCategory(), new WeakRefResponseListener(this));
    }

    @Override
    protected void loadInitialData() {
        prepareRequest();
        hideSearchBar();
        listContainer.setVisibility(View.VISIBLE);
        // 获取查询字段
        CrmSearchRequest request = new CrmSearchRequest(getActivity().getApplicationContext());
        request.loadQueryFields(groupId,
                "1046", "contractReceivableRecord", getUserId(), filterParams.getQueryData(), new WeakRefResponseListener(this));

        // These settings match tab 0, plus a date range that tab selection never sets.
        pageIndex = 1;
        searchRequest.setMessageType("106501");
        searchRequest.setCategory("106501");
        searchRequest.setStatus(defaultStatus);
        searchRequest.setStartDate(DateUtils.formatDate(getActivity(), DateUtils.getBeginDate()));
        searchRequest.setEndDate(DateUtils.formatDate(getActivity(), DateUtils.getEndDate()));
        dataLoader.loadMessages(searchRequest, getUserId(),
                pageIndex, 0, getQueryGroup(),
                getQueryCategory(), new WeakRefResponseListener(this));
    }

    @Override
    protected void initFilterItems() {
        String[] contractTitles = {getString(R.string.crm_contract_state),
                getString(R.string.crm_contract_title),
                getString(R.string.crm_back_pay_title),
                getString(R.string.invoice_tab_title)};
        // Position and query type both come from the index, so the third title gets postion 2 and
        // queryType "2".
        for (int i = 0; i < contractTitles.length; i++) {
            FilterItem item = new FilterItem();
            item.setName(contractTitles[i]);
            item.postion = i;
            item.queryType = String.valueOf(i);
            filterItems.add(item);
        }
        //默认选中
        filterItems.get(0).isSelect = true;
    }

}
