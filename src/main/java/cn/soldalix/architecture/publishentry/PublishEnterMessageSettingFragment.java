/*
 * Creates or edits one message setting, made of its text and whether it is an image area or short
 * text, and returns it to the caller as JSON. When the caller passes an existing ClientAgent,
 * onCreate parses it and turns on edit mode. Later lifecycle steps use edit mode to fill in the
 * title, the text and the checkbox, and to show the delete button. Both save and delete end in
 * returnResult, which sends the message back under the same extension_json key it arrived in. A
 * delete only marks the message with action "d".
 */
package cn.soldalix.architecture.publishentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.StringUtils;

import com.soldalix.SimpleAutowire;

/*
发布入门-消息设置
*/
@FragmentName(value = "PublishEnterMessageSettingFragment")
public class PublishEnterMessageSettingFragment extends TitleBarFragment {

	private EditText contentEdit;
	private CheckBox imageCheckBox;
	private Button deleteButton;

	/**
	 * Filled from the extension_json extra written by buildIntent; an absent or empty value means
	 * a new message.
	 */
	@SimpleAutowire(value = "extension_json")
	String mMessageJson;

	private ClientAgent messageInfo;
	/**
	 * Set only in onCreate, which runs before onViewCreated and onActivityCreated, so both of
	 * those can read messageInfo whenever this is true.
	 */
	private boolean editMode = false;

	public static Intent buildIntent(Context context, ClientAgent messageInfo) {
		Intent intent = newFragmentIntent(context, PublishEnterMessageSettingFragment.class);
		if (messageInfo != null) {
			intent.putExtra("extension_json", messageInfo.toJson());
		}
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.publish_enter_message_setting;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// In edit mode the title is the message's own content; otherwise it is the add-message
		// title.
		UIAction.setTitle(this,editMode?messageInfo.getContent():getString(R.string.add_message_title));
		UIAction.setTitleRightImage(view,R.drawable.ic_ok,this);

		contentEdit = (EditText) findView(R.id.title);
		// 最多能显示10行
		contentEdit.setMaxLines(10);
		contentEdit.setHint(R.string.hint_should);

		View imageSettingView = findView(R.id.message_img_enabled);
		((TextView) imageSettingView.findViewById(R.id.key)).setText(R.string.publish_enter_img_setting);
		imageCheckBox = (CheckBox)imageSettingView.findViewById(R.id.chk_is_work_on);
		deleteButton = (Button) findView(R.id.del_btn);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fields are filled here, after onViewCreated has found them, and the delete button is
		// shown and wired only when editing.
		if (editMode) {
			if("imageArea".equals(messageInfo.getType()))
				imageCheckBox.setChecked(true);
			contentEdit.setText(messageInfo.getContent());
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtils.isNotEmpty(mMessageJson)) {
			editMode = true;
			messageInfo = ClientAgent.fromJson(mMessageJson);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The delete button and the title's right button are handled here; any other click goes to
		// the parent class.
		if(id == R.id.del_btn) {
			deleteMessage();
		} else if (id == R.id.title_right_img_btn) {
			saveMessage();
		} else {
			super.onClick(v);
		}
	}

	private void saveMessage() {
		// A new message gets a fresh ClientAgent; an edited message keeps its other fields, and
		// only its content and type change.
		if (messageInfo == null) {
			messageInfo = new ClientAgent();
		}

		String content = contentEdit.getText().toString().trim();
		// Empty or whitespace-only text shows a message and keeps the screen open without
		// returning a result.
		if(StringUtils.isEmpty(content)){
			showMessage(R.string.principal_mail_box_content_empty);
			return;
		}
		boolean imageEnabled = imageCheckBox.isChecked();
		messageInfo.setContent(content);
		messageInfo.setType(imageEnabled?"imageArea":"shortText");
		returnResult();
	}

	private void deleteMessage() {
		// Reachable only in edit mode, where messageInfo is already parsed, because the button's
		// listener is set only then.
		messageInfo.setAction("d");
		returnResult();
	}

	private void returnResult () {
		Intent data = new Intent();
		data.putExtra("extension_json", messageInfo.toJson());
		finishWithResult(data);
	}
}
