/*
 * Each screen is driven through NormalActivity intents while the StandIn rule's backend holds the
 * seeded records. Results are read back from list adapters, started intents and the backend's
 * records. Every test starts signed in as teacher 1001 of school 5. The helpers wait for a list's
 * adapter to reach an exact count, then build rows straight from the adapter, so no layout pass is
 * needed.
 */
package cn.soldalix.groups.ui.fragment;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.fragmentOf;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.ui.NormalActivity;

/**
 * The group's exercises, evaluating members, the assessment table and the teacher appraisal,
 * through the screens and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn("1001", user -> {
            user.setName("王老师");
            user.setSchoolId("5");
        });
    }

    /** The list once it has n rows (headers included). */
    static ListView list(Activity activity, int n) {
        ListView list = activity.findViewById(R.id.list);
        // The count must match exactly, so a list that loads more or fewer rows than expected
        // keeps the wait from ever succeeding.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    static View row(ListView list, int position) {
        // Builds the row from the adapter with no view to reuse, so the row need not be laid out
        // or on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void subscribedExercisesLoadOpenAndReloadWhenOneIsAdded() {
        // The store assigns the id, so it is read from the returned object to check the detail
        // screen's exercise_id extra.
        JsonObject first = standIn.add("practices", "{groupNumber:'g1',title:'第一课练习'}");
        FragmentActivity screen = start(NormalActivity.createIntent(ctx, MySubscriberExerciseFragment.class)
                .putExtra("group_id", "c1").putExtra("group_number", "g1").putExtra("group_name", "一班"));
        ListView exercises = list(screen, 1);
        // Tapping the one exercise starts PraxisDetailFragment for a result, carrying that
        // exercise's id.
        exercises.performItemClick(row(exercises, 0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PraxisDetailFragment.class.getName(), fragmentOf(detail));
        assertEquals(first.get("id").getAsString(), detail.getStringExtra("exercise_id"));

        // the view is made again (as from the back stack); adding one still reloads the list
        Fragment exercisesFragment = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and attaching remakes the fragment's view while keeping the fragment, so the
        // reload after adding must reach the new view, not the old one.
        screen.getSupportFragmentManager().beginTransaction().detach(exercisesFragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(exercisesFragment).commitNow();
        click(screen, R.id.title_right_img_btn);
        // The title button records the add screen's intent; the test starts that screen itself to
        // fill it in.
        FragmentActivity adding = start(shadowOf(screen).getNextStartedActivity());
        type(adding, R.id.edit_text, "第二课练习");
        click(adding, R.id.save);
        until(adding::isFinishing);
        // After the add finishes, the list has two rows, and the new exercise is the second.
        assertEquals("第二课练习", text(row(list(screen, 2), 1), android.R.id.text1));
    }

    /**
     * Opens the member picker for message 77 with the evaluation text 表现很好 and status 2, checks
     * row 0 of its two rows and submits. The hasChildren flag decides whether the screen submits
     * at once or opens PublishEvaluationFragment, as the test below shows.
     */
    private FragmentActivity selectMembers(boolean hasChildren) {
        FragmentActivity screen = start(NormalActivity.createIntent(ctx, SelectGroupEvaluateMembersFragment.class)
                .putExtra("group_number", "g1").putExtra("group_id", "c1").putExtra("group_name", "一班")
                .putExtra("msg_id", "77").putExtra("content_text", "表现很好").putExtra("status", "2")
                .putExtra("hasChildren", hasChildren));
        list(screen, 2).setItemChecked(0, true);
        click(screen, R.id.title_right_img_btn);
        return screen;
    }

    @Test
    public void evaluatedMembersAreSubmittedOrHandedToTheEvaluation() {
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        // 小明 (2001) has userType 3 and 小红 (2002) none; row 0 of the picker turns out to be 小明, as
        // the receiver below shows.
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "1001", "gNo", "g1", "pId", "2001", "name", "小明", "userType", "3"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "1001", "gNo", "g1", "pId", "2002", "name", "小红"));
        JsonObject message = standIn.add("messages", "{msgId:'77',groupNumber:'g1',content:'请评价'}");
        FragmentActivity screen = selectMembers(false);
        until(screen::isFinishing);
        // Without children the screen updates message 77 in the store. The seeded object itself
        // now holds the submitted content and status.
        assertEquals("表现很好", message.get("content").getAsString());
        assertEquals("2", message.get("status").getAsString());
        JsonObject receiver = message.getAsJsonArray("receivers").get(0).getAsJsonObject();
        assertEquals("[2001, 小明, 3]", "[" + receiver.get("userId").getAsString() + ", " + receiver.get("name").getAsString()
                + ", " + receiver.get("avatar").getAsString() + "]");
        // userIds lists only the checked member, not both members of the group.
        assertEquals("[\"2001\"]", message.get("userIds").toString());

        // With children the screen does not submit. It opens the evaluation screen with the
        // message id and a text naming the checked member.
        screen = selectMembers(true);
        Intent evaluate = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishEvaluationFragment.class.getName(), fragmentOf(evaluate));
        assertEquals("77", evaluate.getStringExtra("msg_id"));
        assertTrue(evaluate.getStringExtra("text"), evaluate.getStringExtra("text").contains("小明"));
    }

    @Test
    public void assessmentTableDrillsDown() {
        // Table m1 has two rows that link to tables m2 and m3; only the first row carries a user,
        // 2001.
        standIn.add("assessments", "{table:'m1',name:'语文',value:'90',msgId:'m2',groupId:'c1',userId:'2001'}");
        standIn.add("assessments", "{table:'m1',name:'数学',value:'80',msgId:'m3',groupId:'c1'}");
        standIn.add("assessments", "{table:'m2',name:'阅读',value:'45'}");
        FragmentActivity table = start(NormalActivity.createFragmentIntent(ctx, "1196", "2", "c1", "一班", null, null, null,
                false, StudentAssessmentInnerTableFragment.class).putExtra("msg_id", "m1"));
        ListView rows = list(table, 2);
        // Each row shows the item's name as key and its value as value.
        assertEquals("语文 90", text(row(rows, 0), R.id.key) + " " + text(row(rows, 0), R.id.value));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent inner = shadowOf(table).getNextStartedActivity();
        assertEquals("m2", inner.getStringExtra("msg_id"));
        // The tapped row's user id travels as the text extra.
        assertEquals("2001", inner.getStringExtra("text"));
        // Starting the inner intent shows table m2's single row, 阅读.
        assertEquals("阅读", text(row(list(start(inner), 1), 0), R.id.key));
        // a row without a user opens its table for no user, not the one of the row before
        rows.performItemClick(row(rows, 1), 1, 1);
        inner = shadowOf(table).getNextStartedActivity();
        assertEquals("m3", inner.getStringExtra("msg_id"));
        assertNull(inner.getStringExtra("text"));
    }

    @Test
    public void appraisalStatisticsLoadAndOpenAQuestion() {
        // Message a1 has two answers, scoring 4 and 5, and a2 has one that must not be counted.
        // The row shows 2 raters and the average (4 + 5) / 2 = 4.5 displayed as 4.
        standIn.add("appraisals", "{msgId:'a1',title:'教学态度',anonymity:1,score:4}");
        standIn.add("appraisals", "{msgId:'a1',title:'教学态度',anonymity:1,score:5}");
        standIn.add("appraisals", "{msgId:'a2',title:'教学态度',anonymity:0,score:1}");
        FragmentActivity screen = start(NormalActivity.createIntent(ctx, TeacherAppraisalStatisticsFragment.class)
                .putExtra("msg_id", "a1"));
        ListView rows = list(screen, 1);
        assertEquals("教学态度 2人评价,平均4分", text(row(rows, 0), R.id.key) + " " + text(row(rows, 0), R.id.value));
        rows.performItemClick(row(rows, 0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherAppraisalDetailFragment.class.getName(), fragmentOf(detail));
        // The detail gets the message id, the anonymity 1 stored with a1's answers, and the
        // question title.
        assertEquals("a1 1 教学态度", detail.getStringExtra("msg_id") + " " + detail.getIntExtra("anonymity", -1) + " "
                + detail.getStringExtra("title"));
    }

    @Test
    public void appraisalResultMergesTheAnswersAndShowsTheUsersOwn() {
        // Type 1 is a choice with options, type 2 a rating and type 3 free text. The result list
        // puts a title row first, so three questions make four rows.
        String questionnaire = "{questions:[{id:1,type:'1',title:'上课态度',options:[{id:11,content:'一般'},{id:12,content:'认真'}]},"
                + "{id:2,type:'2',title:'总体评分'},{id:3,type:'3',title:'建议'}]}";
        String answers = "[{questionId:1,optionId:12},{questionId:2,answer:'4',score:4},{questionId:3,answer:'多讲例题'}]";
        String own = "[{questionId:1,optionId:11},{questionId:2,answer:'5'},{questionId:3,answer:'很好'}]";
        FragmentActivity screen = start(TeacherAppraisalResultFragment.newIntent(ctx, questionnaire, answers, "期中评价", own));
        ListView rows = list(screen, 4);
        assertEquals("评价：期中评价", text(row(rows, 0), R.id.key));
        View option = row(rows, 1);
        // Option 12 is the combined answer and is marked 已选. The user's own answer is option 11,
        // the first option, shown as letter A.
        assertEquals("1. 上课态度|A. 一般\nB. 认真（已选）|我的评价：A", text(option, R.id.questionnaire_media_view) + "|"
                + text(option, R.id.option_result_view) + "|" + text(option, R.id.tv_self_result));
        View rating = row(rows, 2);
        // The rating row shows the combined score 4 and the user's own answer 5.
        assertEquals("4分|我的评分：5", text(rating, R.id.result_view) + "|" + text(rating, R.id.tv_self_result));
        View essay = row(rows, 3);
        assertEquals("3. 建议|多讲例题|我的评价：很好", text(essay, R.id.questionnaire_media_view) + "|"
                + text(essay, R.id.result_view) + "|" + text(essay, R.id.tv_self_result));
    }
}
