/*
 * A ParentBaseInfoView that adds a three-argument setData, which hands host and infos to the
 * parent's two-argument setData, so rows and hiding work exactly as in that parent.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import java.util.List;

import cn.soldalix.groups.logic.transport.data.UserInfo2;

/**
 * 老师的任教信息，每项一行；没有时隐藏
 */
public class TeacherBaseInfoView extends ParentBaseInfoView {

    public TeacherBaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Fragment host, List<UserInfo2> infos, String userId) {
        setData(host, infos);
    }
}
