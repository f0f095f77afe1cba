/*
 * Saves one edited contact field for a client relation and returns it to the caller. onSave builds
 * a single UserInfo2 that carries either the name (type 0) or one ClientAgent for the other types.
 * It remembers the text, shows a saving progress and sends the contact through
 * ContactRepository.saveContacts. onCustomResponse then closes the progress and finishes with
 * "text". When a new field was created, it also adds the server's ClientAgent as JSON.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.soldalix.SimpleAutowire;

import java.util.ArrayList;
import java.util.Collections;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.CrmClientResponse;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;

/**
 * 编辑客户联系人的一项（type：0 姓名，1 职务，2 手机，3 邮箱），保存到服务器后返回 "text"；
 * 新建的字段（meta_data_id 为空）另在 "json_string" 中返回其 ClientAgent。
 */
public class CRMEditClientContactInfoFieldFragment extends EditSingleTextFragment {

    /**
     * Indexed by type, so type must be 0 to 3; slot 0 is never read as an agent type, because the
     * name goes onto the contact itself.
     */
    private static final String[] AGENT_TYPES = {null, "m_job", "m_mobile", "m_mail"};

    @SimpleAutowire("group_number")
    private String groupNumber;

    @SimpleAutowire("relation_id")
    private String relationId;

    @SimpleAutowire("meta_data_id")
    private String metaDataId;

    @SimpleAutowire("type")
    private int type;

    /**
     * Kept from onSave because the response handler returns this submitted value.
     */
    private String savedText;

    public static CRMEditClientContactInfoFieldFragment newInstance(Bundle args) {
        CRMEditClientContactInfoFieldFragment fragment = new CRMEditClientContactInfoFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onSave(String value) {
        UserInfo2 contact = new UserInfo2();
        // Long.valueOf throws NumberFormatException if relation_id is missing or not numeric.
        contact.setId(Long.valueOf(relationId));
        if (type == 0) {
            contact.setName(value);
        } else {
            ClientAgent agent = new ClientAgent().setValue(value);
            agent.setType(AGENT_TYPES[type]);
            // Only an existing field carries its id; without one, onCustomResponse later looks up
            // the created agent in the reply.
            if (metaDataId != null) {
                agent.setId(Long.valueOf(metaDataId));
            }
            contact.setMetaDatas(Collections.singletonList(agent));
        }
        savedText = value;
        initHandler();
        showProgressRes(R.string.saving, false);
        ArrayList<UserInfo2> contacts = new ArrayList<>();
        contacts.add(contact);
        new ContactRepository(getActivity().getApplicationContext()).saveContacts(contacts, groupNumber, getUserId(),
                new WeakRefResponseListener(this));
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        dismissProgress();
        Intent data = new Intent().putExtra("text", savedText);
        UserInfo2 saved = ((CrmClientResponse) result).getRelation();
        // Only a newly created non-name field needs the server's copy. For example, type 2 with no
        // meta_data_id searches the reply for an agent of type "m_mobile". The cast assumes the
        // reply is a CrmClientResponse.
        if (metaDataId == null && type > 0 && saved != null && saved.getMetaDatas() != null) {
            for (ClientAgent agent : saved.getMetaDatas()) {
                // If several agents match, the last one's JSON is kept, since putExtra replaces
                // the earlier value.
                if (AGENT_TYPES[type].equals(agent.getType())) {
                    data.putExtra("json_string", agent.toJson());
                }
            }
        }
        finishWithResult(data);
        return true;
    }
}
