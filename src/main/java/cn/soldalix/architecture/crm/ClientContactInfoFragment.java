/*
 * Shows one CRM client contact and lets the user add a new one or edit an existing one. onCreate
 * picks the mode: edit mode needs a non-empty relation_id plus a contact JSON, and add mode is
 * used otherwise. onViewCreated finds the row views, and onActivityCreated wires the clicks
 * allowed by mode and permission, then fills the rows from the contact. Each row opens an editor
 * for result, and onActivityResult writes the returned text back into the rows and the contact.
 * Saves go through ContactRepository, and their replies return to handleResponse under request id
 * 3844.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.CRMEditClientContactInfoField;
import cn.soldalix.groups.ui.EditSingleText;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.utils.AvatarPicker;
import cn.soldalix.groups.utils.Dialer;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@FragmentName("CRMClientContactInfoFragment")
public class ClientContactInfoFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener,
		OptionPicker.OnActionListener, AvatarPicker.AvatarPickerListener, AvatarPicker.PermissionListener {

	/**
	 * Group the contact belongs to; it is passed to every save and to the edit screens.
	 */
	private String groupNumber;
	/**
	 * True only when a relation id was supplied. It switches the row editors and the title button
	 * between add and edit behaviour.
	 */
	private boolean editMode;
	/**
	 * Set only in edit mode, from the manage-permission check. While false in edit mode, the rows
	 * are read-only and the mobile row dials instead of editing.
	 */
	private boolean canEdit;
	private String relationId;

	/**
	 * Contact parsed from the arguments in edit mode, and null in add mode. Edits are mirrored
	 * into it so the shown data and its metadata stay in step.
	 */
	private UserInfo2 contact;

	private TextView nameView;
	private TextView jobView;
	private TextView mobileView;
	private TextView emailView;
	private ImageView avatarView;

	/**
	 * Server ids of the job, mobile and email agent entries, or null while no entry is known. They
	 * are passed to the edit screen so it can update that entry rather than create one.
	 */
	private Long jobId;
	private Long mobileId;
	private Long emailId;
	private View mobileItem;

	private OptionPicker actionMenu;
	private AvatarPicker photoPicker;
	/**
	 * Uploaded avatar URL. In add mode it is only sent when the new contact is submitted.
	 */
	private String avatarUrl;
	private Dialer dialer;

	public static ClientContactInfoFragment newInstance(Bundle args) {
		ClientContactInfoFragment fragment = new ClientContactInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.crm_client_contact_info, container, false);
	}

	/**
	 * Handles replies to saveContacts, which this fragment uses for three cases: removing a
	 * contact, changing its avatar and creating a new contact.
	 */
	@Override
	protected void handleResponse(Response response) {
		if (!isAdded()) {
			return;
		}
		Request request = response.getRequestInfo();
		int requestId = request.getRequestId();
		switch (requestId) {
			// A result code other than 1, or a missing result, counts as failure.
			case 3844: {
				ApiResult result = (ApiResult) response.getData();
				if (result == null || result.getCode() != 1) {
					dismissProgress();
					UIAction.showResponseError(this, getActivity(), response, 0);
				} else {
					if (editMode) {
						// This is the contact that was sent in the request, not the field. Its
						// status tells a removal apart from an avatar update.
						ContactRepository.ContactRequest contactRequest = (ContactRepository.ContactRequest) request.getData();
						UserInfo2 contact = (UserInfo2) contactRequest.getContacts().get(0);
						// Status "d" is set only by the remove action, so this reply confirms a
						// deletion. Listeners are told to reload, and the screen closes.
						if ("d".equals(contact.getStatus())) {
							ContactRepository.sendLocalBroadcast(getActivity(), new Intent("cn.mischool.hb.qdmy.action.CRM_CONTACT_DATA_CHANGED"));
							finishSelf();
						} else {
							// Otherwise this was the avatar-only update sent from
							// onAvatarUploaded. The new image is shown only once the server
							// accepts it.
							String url = contact.getAvatar();
							if (url != null) {
								ImageLoader2.loadAvatar(avatarView, url);
								ContactRepository.sendLocalBroadcast(getActivity(), new Intent("cn.mischool.hb.qdmy.action.CRM_CONTACT_DATA_CHANGED"));
							}
							dismissProgress();
						}
					} else {
						// In add mode, a successful save closes the screen.
						finishWithResult(null);
					}
				}
			}
			break;
			default:
				super.handleResponse(response);
				break;
		}

	}

	/**
	 * Acts only on item id 0. Choosing the cancel item (id 1) does nothing here.
	 */
	@Override
	public void onActionSelected(OptionPicker parent, OptionPicker.ActionItem item) {
		if (parent == actionMenu) {
			switch (item.getId()) {
				case 0 /* remove */:
					// Removal sends a bare contact carrying only the id and status "d".
					// handleResponse later recognises the reply by that status.
					ArrayList<UserInfo2> users = new ArrayList<>(1);
					UserInfo2 userInfo = new UserInfo2();
					userInfo.setId(contact.getId());
					userInfo.setStatus("d");
					users.add(userInfo);
					initHandler();
					showProgressRes(R.string.submitting_data, false);
					new ContactRepository(getActivity().getApplicationContext()).saveContacts(users, groupNumber,
							getUserId(), new WeakRefResponseListener(this));
					break;
			}
		}
	}

	/**
	 * Once a photo has been chosen, it is uploaded straight away with the uploading message.
	 */
	@Override
	public void onAvatarLoading(AvatarPicker picker, String filePath) {
		picker.upload(filePath, R.string.uploading_avatar, false);
	}

	@Override
	public void onAvatarUploaded(AvatarPicker picker, String accessUrl, Response response) {
		if (!StringUtils.isEmpty(accessUrl)) {
			avatarUrl = accessUrl;
			// In edit mode the new avatar is saved to the server at once. The progress left
			// showing is dismissed by handleResponse.
			if (editMode) {
				ArrayList<UserInfo2> users = new ArrayList<>(1);
				UserInfo2 userInfo = new UserInfo2();
				userInfo.setId(contact.getId());
				userInfo.setAvatar(avatarUrl);
				users.add(userInfo);
				initHandler();
				new ContactRepository(getActivity().getApplicationContext()).saveContacts(users, groupNumber,
						getUserId(), new WeakRefResponseListener(this));
			} else {
				ImageLoader2.loadAvatar(avatarView, avatarUrl);
				dismissProgress();
			}
		} else {
			dismissProgress();
			UIAction.showResponseError(this, getActivity(), response, 0);
		}
	}

	/**
	 * Grants are forwarded to the picker, which was registered as this fragment's permission
	 * listener.
	 */
	@Override
	public void onPermissionGranted(int requestCode, List<String> permissions) {
		super.onPermissionGranted(requestCode, permissions);
		getPhotoPicker().onPermissionsGranted(requestCode, permissions);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String userId = getUserId();
		// The current user is passed as both the member and the checker.
		if (editMode) {
			canEdit = ContentManager.GroupMember.hasManagePermission(getActivity(), groupNumber, userId, userId);
		}

		View view = getView();
		if (view != null) {
			if (editMode) {
				// Read-only edit view: no click listeners are bound, arrows are hidden and values
				// are shifted right to fill the arrow's space. The mobile row keeps its listeners
				// from onViewCreated so it can still dial.
				if (!canEdit) {
					view.findViewById(R.id.avatar_item).findViewById(R.id.arrow).setVisibility(View.GONE);
					// 头像
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)
							view.findViewById(R.id.avatar).getLayoutParams();
					p.rightMargin = getResources().getDimensionPixelOffset(R.dimen.pref_item_value_margin_right);
					// 名字
					adjustValueItem(view.findViewById(R.id.name));
					// 岗位
					adjustValueItem(view.findViewById(R.id.job));
					// 手机
					adjustValueItem(view.findViewById(R.id.mobile_num));
					// 邮箱
					adjustValueItem(view.findViewById(R.id.email));
				} else {
					// With manage permission, the title button becomes a "more" menu that offers
					// removal.
					UIAction.setTitleRightImage(view, R.drawable.ic_more, this);
					bindClickListeners(view);
				}
			} else {
				// In add mode every row is editable, and the title button submits the new contact.
				bindClickListeners(view);
				UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
			}
		}

		// This relies on onViewCreated having already assigned the row views. That step runs
		// earlier in the fragment lifecycle.
		if (contact != null) {
			nameView.setText(StringUtils.nullToEmpty(contact.getName()));
			mobileView.setText(StringUtils.nullToEmpty(contact.getMobile()));
			if (editMode && !canEdit) {
				// The mobile row can be tapped to dial only when it holds a number.
				mobileItem.setClickable(mobileView.length() > 0);
			}
			ImageLoader2.loadAvatar(avatarView, contact.getAvatar());
			List<ClientAgent> agents = contact.getMetaDatas();
			if (agents != null && !agents.isEmpty()) {
				// Job and email come from the agent list by type, while the name and mobile come
				// from the contact's own fields; the mobile's entry gives only its id.
				for (ClientAgent agent : agents) {
					String type = agent.getType();
					if ("m_job".equals(type)) {
						jobId = agent.getId();
						jobView.setText(StringUtils.nullToEmpty(agent.getValue()));
					} else if ("m_mail".equals(type)) {
						emailId = agent.getId();
						emailView.setText(StringUtils.nullToEmpty(agent.getValue()));
					} else if ("m_mobile".equals(type)) {
						// The mobile's value is taken from contact.getMobile(), so only the id is
						// kept here.
						mobileId = agent.getId();
					}
				}
			}
		}
	}

	/**
	 * Mirrors an edit result into the contact's agent of the given type (m_job or m_mail).
	 */
	private void updateExtraField(Intent data, String text, String agentType) {
		// A json_string extra carries an agent entry the editor has just created. Its id is
		// stored, and it is appended to a copy of the metadata list, which then replaces the
		// contact's list.
		if (data.hasExtra("json_string")) {
			if (contact != null) {
				ClientAgent agent = ClientAgent.fromJson(data.getStringExtra("json_string"));
				if (agent != null) {
					if ("m_mail".equals(agentType)) {
						emailId = agent.getId();
					} else {
						jobId = agent.getId();
					}
					List<ClientAgent> agents = contact.getMetaDatas();
					ArrayList<ClientAgent> ag = new ArrayList<ClientAgent>();
					if (agents != null && !agents.isEmpty()) {
						ag.addAll(agents);
					}
					ag.add(agent);
					contact.setMetaDatas(ag);
				}
			}
		} else if (("m_mail".equals(agentType) ? emailId : jobId) != null) {
			if (contact != null) {
				List<ClientAgent> agents = contact.getMetaDatas();
				if (agents != null && !agents.isEmpty()) {
					for (ClientAgent agent : agents) {
						String type = agent.getType();
						if (agentType.equals(type)) {
							agent.setValue(text);
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isAdded()) {
			return;
		}
		// Picker requests are routed to the picker whatever their result code, and they skip the
		// field handling below.
		switch (requestCode) {
			// requests started by the avatar picker
			case AvatarPicker.REQUEST_PICK:
			case 7002:
			case 7003:
				getPhotoPicker().onActivityResult(requestCode, resultCode, data);
				return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request codes 1 to 4 match the name, job, mobile and email rows started from
				// onClick.
				case 1:
					// Only the name row converts a null text to empty before showing it.
					final String name = data.getStringExtra("text");
					nameView.setText(StringUtils.nullToEmpty(name));
					if (contact != null) {
						contact.setName(name);
					}
					break;
				case 2: {
					final String job = data.getStringExtra("text");
					jobView.setText(job);
					updateExtraField(data, job, "m_job");
				}
				break;
				case 3:
					final String mobile = data.getStringExtra("text");
					mobileView.setText(mobile);
					if (editMode && !canEdit) {
						mobileItem.setClickable(mobileView.length() > 0);
					}
					if (contact != null) {
						contact.setMobile(mobile);
					}
					// A newly created mobile entry comes back with its id, which later edits use.
					if (data.hasExtra("json_string")) {
						ClientAgent agent = ClientAgent.fromJson(data.getStringExtra("json_string"));
						if (agent != null) {
							mobileId = agent.getId();
						}
					}
					break;
				case 4: {
					final String email = data.getStringExtra("text");
					emailView.setText(email);
					updateExtraField(data, email, "m_mail");
				}
				break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The mobile row is left out because onViewCreated always attaches its listeners.
	 */
	private void bindClickListeners(View view) {
		view.findViewById(R.id.avatar_item).setOnClickListener(this);
		view.findViewById(R.id.name).setOnClickListener(this);
		view.findViewById(R.id.job).setOnClickListener(this);
		view.findViewById(R.id.email).setOnClickListener(this);
	}

	/**
	 * The menu is built once and then reused. A call while it is showing does nothing, so a double
	 * tap cannot stack it.
	 */
	private void showActionMenu() {
		if (actionMenu != null && actionMenu.isShowing()) {
			return;
		}
		if (actionMenu == null) {
			actionMenu = new OptionPicker(getActivity());
			actionMenu.setOnActionListener(this);
			actionMenu.addItem(0, R.string.remove_title);
			actionMenu.addItem(1, R.string.cancel);
		}
		actionMenu.show();
	}

	/**
	 * The picker is created lazily and cleared in onDestroyView, so it is rebuilt for each new
	 * view.
	 */
	private AvatarPicker getPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new AvatarPicker(getActivity(), this, this, this);
		}
		return photoPicker;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_img_btn:
				getActivity().onBackPressed();
				break;
			case R.id.title_right_img_btn:
				// In edit mode this button is present only when canEdit is true.
				if (editMode) {
					showActionMenu();
				} else {
					//add
					String name = nameView.getText().toString();
					// A name is the only required field.
					if (name.length() < 1) {
						showToast(R.string.crm_client_contact_info_err_empty_name);
					} else {
						UserInfo2 userInfo = new UserInfo2();
						userInfo.setName(name);
						userInfo.setAvatar(avatarUrl);

						userInfo.setGroupNumber(groupNumber);
						// Contact type "5" is sent with every new contact.
						userInfo.setContactType("5");

						// The list stays null when mobile, email and job are all empty, so the
						// contact is sent with null metadata. Otherwise entries are added in the
						// order mobile, email, job.
						ArrayList<ClientAgent> agents = null;
						String mobile = mobileView.getText().toString();
						if (!StringUtils.isEmpty(mobile)) {
							if (agents == null) {
								agents = new ArrayList<>();
							}
							ClientAgent agent = new ClientAgent();
							agent.setType("m_mobile");
							agent.setValue(mobile);
							agents.add(agent);
						}

						String email = emailView.getText().toString();
						if (!StringUtils.isEmpty(email)) {
							if (agents == null) {
								agents = new ArrayList<>();
							}
							ClientAgent agent = new ClientAgent();
							agent.setType("m_mail");
							agent.setValue(email);
							agents.add(agent);
						}

						String job = jobView.getText().toString();
						if (!StringUtils.isEmpty(job)) {
							if (agents == null) {
								agents = new ArrayList<>();
							}
							ClientAgent agent = new ClientAgent();
							agent.setType("m_job");
							agent.setValue(job);
							agents.add(agent);
						}

						userInfo.setMetaDatas(agents);

						ArrayList<UserInfo2> users = new ArrayList<>();
						users.add(userInfo);

						initHandler();
						showProgressRes(R.string.submitting_data, false);
						new ContactRepository(getActivity().getApplicationContext()).saveContacts(users, groupNumber,
								getUserId(), new WeakRefResponseListener(this));
					}
				}
				break;
			case R.id.avatar_item:
				// Picking starts only if Utility.checkExternalStorage returns true.
				if (Utility.checkExternalStorage(getActivity())) {
					getPhotoPicker().pick();
				}
				break;
			case R.id.name: {
				final String title = getString(R.string.crm_client_contact_info_name);
				Intent intent;
				// Add mode uses a plain text editor. Edit mode uses the field editor, which
				// receives the group, the relation id, the agent id (null for the name) and a
				// per-field value from 0 for name to 3 for email.
				if (!editMode) {
					intent = EditSingleText.newIntent(getActivity());
				} else {
					intent = CRMEditClientContactInfoField.createIntent(getActivity(), groupNumber, relationId, null, 0);
				}
				final String hint = getFormattedString(R.string.hint_input_what, R.string.crm_client_contact_info_name);
				EditSingleText.putInputArgs(intent, title, nameView.getText().toString(), hint, 0,
						hint, 1, false, 16);
				startActivityForResult(intent, 1);
			}
			break;
			case R.id.job: {
				final String title = getString(R.string.crm_client_contact_info_job);
				Intent intent;
				if (!editMode) {
					intent = EditSingleText.newIntent(getActivity());
				} else {
					intent = CRMEditClientContactInfoField.createIntent(getActivity(), groupNumber, relationId, jobId != null ? String.valueOf(jobId) : null, 1);
				}
				EditSingleText.putInputArgs(intent, title, jobView.getText().toString(),
						getFormattedString(R.string.hint_input_what, R.string.crm_client_contact_info_job),
						0, null, 1, false, 16);
				startActivityForResult(intent, 2);
			}
			break;
			case R.id.mobile_num:
				// In read-only edit mode a tap dials the number. onActivityCreated makes the row
				// unclickable when there is no number.
				if (editMode && !canEdit) {
					dialMobile();
				} else {
					final String title = getString(R.string.crm_client_contact_info_mobile_num);
					Intent intent;
					if (!editMode) {
						intent = EditSingleText.newIntent(getActivity());
					} else {
						intent = CRMEditClientContactInfoField.createIntent(getActivity(), groupNumber, relationId, mobileId != null ? String.valueOf(mobileId) : null, 2);

					}
					EditSingleText.putInputArgs(intent, title, mobileView.getText().toString(),
							getFormattedString(R.string.hint_input_what, R.string.crm_client_contact_info_mobile_num),
							0, null, 1, false, 32);
					startActivityForResult(intent, 3);
				}
				break;
			case R.id.email: {
				final String title = getString(R.string.crm_client_contact_info_email);
				Intent intent;
				if (!editMode) {
					intent = EditSingleText.newIntent(getActivity());
				} else {
					intent = CRMEditClientContactInfoField.createIntent(getActivity(), groupNumber, relationId, emailId != null ? String.valueOf(emailId) : null, 3);
				}
				EditSingleText.putInputArgs(intent, title, emailView.getText().toString(),
						getFormattedString(R.string.hint_input_what, R.string.crm_client_contact_info_email),
						0, null, 1, false, 32);
				startActivityForResult(intent, 4);
			}
			break;
		}
	}

	/**
	 * Hides a row's arrow and applies the same right margin as the avatar, so the value sits at
	 * the row edge.
	 */
	private void adjustValueItem(View container) {
		container.findViewById(R.id.arrow).setVisibility(View.GONE);
		TextView value = (TextView) container.findViewById(R.id.value);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) value.getLayoutParams();
		lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.pref_item_value_margin_right);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			groupNumber = arguments.getString("group_number");
			relationId = arguments.getString("relation_id");
			// Edit mode depends only on relation_id being non-empty.
			editMode = !StringUtils.isEmpty(relationId);
			if (editMode) {
				String json = arguments.getString("json_string");
				if (!StringUtils.isEmpty(json)) {
					contact = UserInfo2.parse(json);
				}
				// Missing or unparsable contact JSON closes the screen. Later code still checks
				// contact for null because lifecycle callbacks can run before the close takes
				// effect.
				if (contact == null) {
					finishSelf();
				}
			}
		}
	}

	/**
	 * Helpers tied to the old view are released and cleared so the lazy getters rebuild them for
	 * any new view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (actionMenu != null) {
			actionMenu.dismiss();
			actionMenu = null;
		}
		if (photoPicker != null) {
			photoPicker.release();
			photoPicker = null;
		}
		if (dialer != null) {
			dialer.release();
			dialer = null;
		}
	}

	/**
	 * A long press dials in every mode whenever the mobile row holds text.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		if (mobileView.length() > 0) {
			dialMobile();
			result = true;
		}
		return result;
	}

	private void dialMobile() {
		// The dialer is created on first use and released in onDestroyView.
		if (dialer == null) {
			dialer = new Dialer();
		}
		dialer.dial(mobileView.getText().toString(), getActivity());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);

		View item = view.findViewById(R.id.name);
		TextView key = (TextView) item.findViewById(R.id.key);
		key.setText(R.string.crm_client_contact_info_name);
		nameView = (TextView) item.findViewById(R.id.value);

		item = view.findViewById(R.id.job);
		key = (TextView) item.findViewById(R.id.key);
		key.setText(R.string.crm_client_contact_info_job);
		jobView = (TextView) item.findViewById(R.id.value);

		mobileItem = view.findViewById(R.id.mobile_num);
		mobileItem.setOnClickListener(this);
		mobileItem.setOnLongClickListener(this);
		key = (TextView) mobileItem.findViewById(R.id.key);
		key.setText(R.string.crm_client_contact_info_mobile_num);
		mobileView = (TextView) mobileItem.findViewById(R.id.value);

		item = view.findViewById(R.id.email);
		key = (TextView) item.findViewById(R.id.key);
		key.setText(R.string.crm_client_contact_info_email);
		emailView = (TextView) item.findViewById(R.id.value);
		UIAction.setItemBackground(item, R.drawable.bg_pref_item_divider_none);

		avatarView = (ImageView) view.findViewById(R.id.avatar);
		avatarView.setOnClickListener(this);

		// In add mode the default avatar stays until an upload succeeds.
		if (editMode) {
			UIAction.setTitle(this, R.string.crm_client_contact_info_title);
		} else {
			UIAction.setTitle(this, R.string.crm_client_contact_info_add_title);
			avatarView.setImageResource(R.drawable.ic_avatar_def_2);
		}
	}
}
