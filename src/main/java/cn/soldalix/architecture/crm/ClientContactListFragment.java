/*
 * Lists the client contacts of one group on top of BaseListFragment, which takes care of caching
 * and display. loadContacts fetches the contacts, handleResponse passes the reply for request 3842
 * to updateContacts, and filterContacts copies each contact's job into a field for display. The
 * list reloads when the contact info screen broadcasts a change, or when the add screen returns
 * OK. Tapping a row opens that screen in edit mode, and the title button opens it in add mode.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.CRMClientContactInfo;
import cn.soldalix.groups.ui.fragment.BaseListFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.ArrayList;
import java.util.List;

@FragmentName("CRMClientContactListFragment")
public class ClientContactListFragment extends BaseListFragment {

	private String groupNumber;
	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView, so it is live only while
	 * the view exists.
	 */
	private BroadcastReceiver contactReceiver;

	public static ClientContactListFragment newInstance(Bundle args) {
		ClientContactListFragment fragment = new ClientContactListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.crm_client_contact_list, container, false);
	}

	/**
	 * Copies the value of each m_job agent into the contact's job so the list can show it. If a
	 * contact has several such agents, the last one wins. An empty or null filtered list gives
	 * null.
	 */
	@Override
	protected List<UserInfo2> filterContacts(List<UserInfo2> contacts) {
		List<UserInfo2> result = super.filterContacts(contacts);
		if (result == null || result.isEmpty()) {
			return null;
		}
		for (UserInfo2 contact : result) {
			if (contact == null) {
				continue;
			}
			List<ClientAgent> agents = contact.getMetaDatas();
			if (agents != null && !agents.isEmpty()) {
				for (ClientAgent agent : agents) {
					if ("m_job".equals(agent.getType())) {
						contact.setJob(agent.getValue());
					}
				}
			}
		}
		return result;
	}

	/**
	 * The version is ignored, so every load fetches the full list.
	 */
	@Override
	protected void loadContacts(long contactVersion) {
		new ContactRepository(getActivity().getApplicationContext()).fetchContacts(groupNumber, getUserId(),
				new WeakRefResponseListener(this));
	}


	@Override
	protected void handleResponse(Response response) {
		if (!isAdded()) {
			return;
		}
		Request request = response.getRequestInfo();
		int requestId = request.getRequestId();
		switch (requestId) {
			case 3842:
				GroupResponse r = (GroupResponse) response.getData();
				// A missing reply or a code other than 1 shows the error. An empty list clears the
				// display through updateContacts(null).
				if (r == null || r.getCode() != 1) {
					UIAction.showResponseError(this, getActivity(), response, 0);
				} else {
					List<UserInfo2> contacts = r.getGroupUsers();
					if (contacts != null && !contacts.isEmpty()) {
						ArrayList<UserInfo2> contactsArray = new ArrayList<>();
						contactsArray.addAll(contacts);
						updateContacts(contactsArray);
					} else {
						updateContacts(null);
					}
				}
				break;
			default:
				super.handleResponse(response);
		}
	}

	/**
	 * Errors are shown as the title subtitle.
	 */
	@Override
	protected void showError(String description) {
		UIAction.setSubtitle(this, StringUtils.nullToEmpty(description));
	}

	@Override
	protected String getCacheKey() {
		return ContactRepository.getContactsCacheKey(getUserId(), groupNumber);
	}

	/**
	 * Deliberately empty, which replaces whatever the base class does when a load finishes.
	 */
	@Override
	protected void onLoadDone() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contactReceiver = new ContactChangeReceiver();
		ContactRepository.registerLocalReceiver(getActivity(), contactReceiver, new IntentFilter("cn.mischool.hb.qdmy.action.CRM_CONTACT_DATA_CHANGED"));
	}

	/**
	 * Reloads on the change broadcast sent after removing a contact or updating its avatar. It
	 * does nothing once the fragment is detached.
	 */
	private class ContactChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isAdded()) {
				loadContacts(0);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isAdded()) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 2 is the add screen started from onClick. A successful add triggers
				// a full reload.
				case 2:
					loadContacts(0);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_img_btn) {
			startActivityForResult(CRMClientContactInfo.createIntent(getActivity(), groupNumber), 2);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			groupNumber = arguments.getString("group_number");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (contactReceiver != null) {
			ContactRepository.unregisterLocalReceiver(getActivity(), contactReceiver);
			contactReceiver = null;
		}
	}

	@Override
	public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserInfo2 userInfo = (UserInfo2) parent.getItemAtPosition(position);
		if (userInfo != null) {
			Long relationId = userInfo.getId();
			if (relationId != null) {
				startActivity(CRMClientContactInfo.createIntent(getActivity(), groupNumber, String.valueOf(relationId), userInfo.toJson()));
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title's add button routes to onClick.
		UIAction.setTitle(this, R.string.crm_client_info_contacts);
		UIAction.setTitleRightImage(view, R.drawable.ic_add, this);
	}
}
