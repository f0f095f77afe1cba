/*
 * Robolectric tests that each UI activity, started from the intent its own factory builds, hosts
 * exactly one fragment in R.id.content_frame. That fragment's arguments must equal the intent's
 * extras, and its title text must not be empty. Further tests check that factories leave out
 * optional extras given as empty or null, that some screens choose their title from a flag or
 * factory, that recreating an activity keeps a single screen, and that back first asks the content
 * fragment through BackPressHandler before finishing. The helpers open an intent with
 * Screens.start and then read the content fragment, its argument keys and its title text.
 */
package cn.soldalix.groups.ui;

import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.extend.school.logic.transport.data.SchoolClassData;
import cn.soldalix.groups.extend.school.logic.transport.data.SchoolData;
import cn.soldalix.groups.extend.school.ui.AddClass;
import cn.soldalix.groups.extend.school.ui.AddClassInSchool;
import cn.soldalix.groups.extend.school.ui.AddSchool;
import cn.soldalix.groups.extend.school.ui.AttendanceRemark;
import cn.soldalix.groups.extend.school.ui.ClassInfo;
import cn.soldalix.groups.extend.school.ui.SelectIdentity;
import cn.soldalix.groups.logic.transport.data.EvaluationItem;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.utils.BackPressHandler;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * The application context serves as the Context for every intent factory in these tests.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /** A screen that takes the back press while it has something unsaved. */
    public static class Guarded extends Fragment implements BackPressHandler {
        /**
         * While true, confirmExit() takes the back press; backGoesToTheScreenFirst sets it to
         * false so that the second press finishes the activity.
         */
        boolean unsaved = true;

        @Override
        public boolean confirmExit() {
            // Returning true keeps the host activity open on back, as backGoesToTheScreenFirst
            // shows.
            return unsaved;
        }
    }

    /**
     * Copies the items into a mutable ArrayList, the type the factories take. Called with no items
     * it gives the empty list that optionalExtrasAreLeftOutWhenEmpty relies on.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Starts the activity through Screens.start and returns whatever fragment sits in
     * content_frame, or null when there is none.
     */
    private static Fragment open(Intent intent) {
        return start(intent).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Set<String> keys(Bundle bundle) {
        // A null Bundle (an intent without extras, or a fragment without arguments) counts as
        // having no keys, so the two sides still compare equal.
        return bundle == null ? Collections.<String>emptySet() : bundle.keySet();
    }

    private static String title(Fragment fragment) {
        // Reads the title TextView from the fragment's own view, so the fragment's view must
        // already have been created.
        return ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachActivityOpensItsScreenWithTheExtrasItsFactoryPut() {
        // Some activities need a second call to add an extra (markModifyChildrenInfo, putText,
        // putMsgType). Building these intents first makes those extras part of what the fragment
        // must receive.
        Intent setUserInfo = SetUserInfo.createIntent(c, "u1");
        SetUserInfo.markModifyChildrenInfo(setUserInfo);
        Intent subscriberDetail = SubscriberDetail.createIntent(c, "g1", "n1");
        SubscriberDetail.putText(subscriberDetail, "t1");
        Intent forward = SelectGroupsToForward.buildSelectGroupsToForwardIntent(c, "m1", "n1");
        SelectGroupsToForward.putMsgType(forward, "1001");
        // A list holding one default item, so the evaluation list extra is not empty and is
        // actually put.
        ArrayList<EvaluationItem> items = new ArrayList<>(Collections.singletonList(new EvaluationItem()));
        GroupInfo groupInfo = new GroupInfo();
        // The array mixes factory-built intents with plain intents whose extras are set by hand.
        // Adding an activity here checks it against the same three rules in the loop below.
        Intent[] intents = {
                setUserInfo, subscriberDetail, forward,
                AddClientActivity.createIntent(c, "n1", "c1"),
                AddGroup.createIntent(c),
                new Intent(c, AddGroupEntry.class),
                AddGroupEntry2B.createIntent(c),
                AddMemberManualInClass.createIntent(c, "n1"),
                AddMembersEntry.createIntent(c, "g1", "n1", "a", "b", list("u1", "u2")),
                new Intent(c, AddMembersManual.class).putExtra("group_id", "g1"),
                CRMClientInfo.createIntent(c, "g1", "n1"),
                CRMClientMessageList.createIntent(c, "g1", "n1", "a", "b"),
                CRMClientMoreInfo.createIntent(c, "g1", "n1", "a"),
                CRMEditClientContactInfoField.createIntent(c, "n1", "r1", "m1", 2),
                ClassCategoryRating.createIntent(c, "c1", "a", "n1"),
                ClassGroupList.createIntent(c, "n1", "g1", "a"),
                ClassGroupMember.createIntent(c, "g1", "a", "n1", "p1", "s"),
                ClassItemRating.createIntent(c, "t", "g1", "n1"),
                ClassRating.createIntent(c, "n1", "a"),
                ClassRatingMain.createIntent(c, "g1", "n1"),
                ClientActivityManager.createIntent(c, "n1"),
                CollegeCourseInfo.createIntent(c, "m1", "c1", "t"),
                GroupManagerDrag.newIntent(c),
                GroupManagers.newIntent(c, "g1", "s1", "c1", "a"),
                GroupUnActiveMember.newIntent(c, "n1", "a"),
                IMSessionList.newIntent(c),
                ImportFromLocalContacts.newIntent(c, "c1", "s1", "g1", "a", 42L),
                new Intent(c, JoinGroup.class).putExtra("group_number", "n1"),
                MedalCollege.newIntent(c, "n1", "c1"),
                MeetingRoomUser.newIntent(c, "c1", "t"),
                MergeCourseUnit.newIntent(c, "g1", "u1", "a"),
                PSessionList.newIntent(c, "u1"),
                PersonInfo.newIntent(c, "k1", "u1", "t", true),
                PersonMemoInfo.newIntent(c, "p1"),
                PersonSpace.newIntent(c, "k1", "u1", "g1", "a", "t", "http://x/a.png", "b"),
                PraxisAnswer.newIntent(c, "n1", "m1"),
                PraxisAnswerResult.newIntent(c, "n1"),
                PraxisAnswerTeacher.newIntent(c, "n1"),
                PraxisCorrectList.newIntent(c, "n1", "f1", "g1", "t"),
                PraxisDetail.newIntent(c, "n1", true, 3),
                PraxisRank.newIntent(c, "n1", "f1", "c1"),
                PreviewImages.newIntent(c, list("/a.jpg", "/b.jpg"), true, false, 9),
                PublishApproval.newIntent(c, "c1", "n1", "k1", "m1", "f1", "t"),
                PublishEvaluation.newIntent(c, "c1", "b", "n1", "a", items),
                PublishPicTextMessage.newIntent(c, "c1", "g1", "n1", "a", "m1"),
                PublishTextMessage.buildPublishTextIntent(c, "g1", "n1", "a", "b", "m1"),
                PublishVideoMessage.buildPublishVideoIntent(c, "g1", "n1", "a", "b", "m1"),
                SchoolInfo.buildSchoolInfoIntent(c, "g1", "a"),
                new Intent(c, SchoolMailBox.class).putExtra("group_number", "n1"),
                SchoolSmsManager.buildSchoolSmsManagerIntent(c, "n1", "g1", "a", "b"),
                SchoolSmsUnable.buildSchoolSmsUnableIntent(c, "t"),
                SearchInGroup.buildSearchInGroupIntent(c, "g1", "n1", "a", "b"),
                SearchSubscriber.buildSearchSubscriberIntent(c),
                new Intent(c, SelectApprovalType.class).putExtra("group_number", "n1"),
                SelectClassGroup.buildSelectClassGroupIntent(c, "g1", "n1", "a", "m1"),
                SelectColumn.buildSelectColumnIntent(c, "n1"),
                SelectColumn.buildSelectColumnGroupIntent(c, "g1", "n1", "b", "a"),
                SelectCommentGroup.buildSelectCommentGroupIntent(c, "g1", "n1", "t"),
                SelectCourseUnit.buildSelectCourseUnitIntent(c, "g1", "c1", "t"),
                SelectCrmClientCategory.buildSelectCrmClientCategoryIntent(c, "n1", "s1", "a"),
                SelectExampleChapter.buildSelectExampleChapterIntent(c, list("s1"), "v1"),
                SelectGroupToViewMembers.buildSelectGroupToViewMembersIntent(c),
                SelectLocalContactsGroup.buildSelectLocalContactsGroupIntent(c, "n1", "a", "b"),
                SelectMeetingRoom.buildSelectMeetingRoomIntent(c, "n1", "08:00", "09:00"),
                SelectOtherGroup.buildSelectOtherGroupIntent(c, "n1", "a", list("g2")),
                SelectOtherGroupMembers.buildSelectOtherGroupMembersIntent(c, "g1", "n2", "b", list("u1"), "n1", "a"),
                SelectSchoolList.buildSelectSchoolListIntent(c, "s1"),
                SelectSignType.buildSelectSignTypeIntent(c, "n1", "s1", "a"),
                SelectStudentMember.buildSelectStudentMemberIntent(c, "g1", "n2", "b", list("u1"), "n1", "a"),
                SelectTopic.createIntent(c, "g1", "n1"),
                new Intent(c, SetMyInfoInGroup.class).putExtra("group_id", "g1").putExtra("group_number", "n1"),
                SingleStudentEvaluateResult.createIntent(c, "k1", "s", "g1", "n1"),
                SingleStudentPraxisDetail.createIntent(c, "m1", "k1", "s"),
                StudentEvaluateResult.createIntent(c, "k1", "s", "g1", "n1"),
                StudentRecord.createIntent(c, "k1", "n1"),
                SubscriberList.createIntent(c),
                SubscriberMessage.createIntent(c, "g1", "n1", "b", "a"),
                TeacherEncourage.createIntent(c, "t", "m1", "s", "n1", "k1", Uri.parse("content://x/1")),
                TeacherEvaluateResult.createIntent(c, "k1", "s", "g1", "n1"),
                new Intent(c, TopicList.class).putExtra("group_number", "n1"),
                new Intent(c, ViewMessageReaded.class).putExtra("msg_id", "m1"),
                AddClass.createIntent(c),
                AddClassInSchool.createIntent(c, new SchoolClassData.SchoolClass()),
                AddSchool.createIntent(c, new SchoolData.School(), "a"),
                AttendanceRemark.createIntent(c),
                ClassInfo.createIntent(c, groupInfo),
                SelectIdentity.createIntent(c, "t"),
        };
        for (Intent intent : intents) {
            // The short class name labels every assertion, so a failure names the activity that
            // broke.
            String name = intent.getComponent().getShortClassName();
            Fragment fragment = open(intent);
            Bundle extras = intent.getExtras();
            Bundle args = fragment.getArguments();
            // Comparing whole key sets catches both an extra that was dropped and an argument that
            // was added.
            assertEquals(name, keys(extras), keys(args));
            for (String key : keys(extras)) {
                // Objects.deepEquals compares arrays by content and everything else with equals,
                // so each value must reach the fragment unchanged.
                assertTrue(name + " " + key, Objects.deepEquals(extras.get(key), args.get(key)));
            }
            // A screen with no title text fails even when its arguments are right.
            assertFalse(name, title(fragment).isEmpty());
        }
    }

    @Test
    public void recreatedActivityKeepsItsOneScreen() throws Exception {
        signIn("u1");
        Intent[] intents = {
                PraxisAnswer.newIntent(c, "n1", "m1"),
                PraxisAnswerResult.newIntent(c, "n1"),
                PraxisAnswerTeacher.newIntent(c, "n1"),
                PraxisCorrectList.newIntent(c, "n1", "f1", "g1", "t"),
                PraxisDetail.newIntent(c, "n1", true, 3),
                PraxisRank.newIntent(c, "n1", "f1", "c1"),
                PreviewImages.newIntent(c, list("/a.jpg"), true, false, 9),
                PublishApproval.newIntent(c, "c1", "n1", "k1", "m1", "f1", "t"),
                PublishEvaluation.newIntent(c, "c1", "b", "n1", "a", new ArrayList<EvaluationItem>()),
                PublishPicTextMessage.newIntent(c, "c1", "g1", "n1", "a", "m1"),
        };
        for (Intent intent : intents) {
            // Loads the activity class named by the intent's component. setup() brings it to
            // resumed, and recreate() destroys and rebuilds it from saved state, as a
            // configuration change does.
            FragmentActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(FragmentActivity.class), intent).setup().recreate().get();
            // Counts the fragments whose container is content_frame. An activity that added a
            // fresh fragment on top of the restored one would give 2.
            int screens = 0;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                screens += fragment.getId() == R.id.content_frame ? 1 : 0;
            }
            assertEquals(intent.getComponent().getShortClassName(), 1, screens);
        }
    }

    @Test
    public void optionalExtrasAreLeftOutWhenEmpty() {
        // Each row pairs an intent built with an empty or null optional value with the argument
        // key that must then be absent. Empty strings, empty lists and null are all covered.
        Object[][] rows = {
                {AddClientActivity.createIntent(c, "n1", ""), "category_id"},
                {AddMembersEntry.createIntent(c, "g1", "n1", "a", "b", list()), "filter_ids"},
                {SelectOtherGroup.buildSelectOtherGroupIntent(c, "n1", "a", null), "filter_ids"},
                {SelectOtherGroupMembers.buildSelectOtherGroupMembersIntent(c, "g1", "n2", "b", list(), "n1", "a"), "filter_ids"},
                {SelectStudentMember.buildSelectStudentMemberIntent(c, "g1", "n2", "b", null, "n1", "a"), "filter_ids"},
                {SelectSignType.buildSelectSignTypeIntent(c, "n1", "", "a"), "selected_ids_in"},
                {SelectCrmClientCategory.buildSelectCrmClientCategoryIntent(c, "n1", null, "a"), "selected_ids_in"},
                {SelectExampleChapter.buildSelectExampleChapterIntent(c, list(), "v1"), "selected_ids_in"},
                {AddSchool.createIntent(c, null, "a"), "text"},
                {ClassInfo.createIntent(c, null), "text"},
        };
        for (Object[] row : rows) {
            Fragment fragment = open((Intent) row[0]);
            // Checks the fragment's arguments rather than the intent, so the key must be absent by
            // the time it reaches the screen.
            assertFalse((String) row[1], keys(fragment.getArguments()).contains((String) row[1]));
        }
    }

    @Test
    public void groupTimeTableEditsForTheMasterAndShowsForOthers() {
        // Only the last boolean differs between the two intents, and it alone switches the title:
        // true gives the first string, false the second.
        assertEquals("编辑课程表", title(open(GroupTimeTable.newIntent(c, "g1", "s1", "c1", "a", true))));
        assertEquals("查看课程表", title(open(GroupTimeTable.newIntent(c, "g1", "s1", "c1", "a", false))));
    }

    @Test
    public void userInfoInGroupShowsActionsOrInfo() {
        // Two factories of one activity open screens with different titles.
        assertEquals("群成员操作", title(open(UserInfoInGroup.createActionIntent(c, "n1", "b", "u1"))));
        assertEquals("群成员信息", title(open(UserInfoInGroup.createIntent(c, "n1", "b", "u1"))));
    }

    @Test
    public void backGoesToTheScreenFirst() {
        // Each of these hosts must consult the content fragment before finishing. Using
        // NormalActivity with Guarded covers the base path as well.
        Intent[] intents = {
                GroupTimeTable.newIntent(c, "g1", "s1", "c1", "a", true),
                PublishApproval.newIntent(c, "c1", "n1", "k1", "m1", "f1", "t"),
                PublishEvaluation.newIntent(c, "c1", "b", "n1", "a", new ArrayList<EvaluationItem>()),
                TeacherEncourage.createIntent(c, "t", "m1", "s", "n1", "k1", null),
                NormalActivity.createIntent(c, Guarded.class),
        };
        for (Intent intent : intents) {
            FragmentActivity activity = start(intent);
            // The activity's own screen is replaced by Guarded, so the test checks the activity's
            // back handling independently of that screen. commitNow applies the replacement before
            // the first back press.
            Guarded screen = new Guarded();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
            // With unsaved true, confirmExit() returns true and the activity stays open.
            activity.onBackPressed();
            assertFalse(intent.getComponent().getShortClassName(), activity.isFinishing());
            screen.unsaved = false;
            // confirmExit() now returns false, so back finishes the activity as usual.
            activity.onBackPressed();
            assertTrue(intent.getComponent().getShortClassName(), activity.isFinishing());
        }
    }
}
