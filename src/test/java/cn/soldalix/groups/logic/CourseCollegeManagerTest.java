/*
 * Checks that CourseCollegeManager stores pages of course messages from the backend in the
 * per-course content table and in the media table, and that answering a question writes back into
 * its message row. Each test seeds the backend's courseMessages, may pre-insert local rows through
 * the content resolver, calls the manager, and waits for the listener's reply. It then reads the
 * rows back as compact strings for the assertions.
 */
package cn.soldalix.groups.logic;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.logic.transport.http.base.Response;

@RunWith(RobolectricTestRunner.class)
public class CourseCollegeManagerTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = ctx.getContentResolver();

    /**
     * Formats each row as its first column, or as "first|second" when two columns are asked for.
     * Rows are sorted by msgId cast to an integer, so "10" follows "9" and "99" comes last, giving
     * strings such as "[2|旧, 99|旧]".
     */
    private String rows(Uri uri, String cols, String sel) {
        Cursor c = resolver.query(uri, cols.split(","), sel, null, "CAST(msgId AS INTEGER)");
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(0) + (c.getColumnCount() > 1 ? "|" + c.getString(1) : ""));
        }
        c.close();
        return out.toString();
    }

    @Test
    public void courseMessagePagesAreSavedToTheCourseTable() throws Exception {
        // the server has 11 messages of course g1: page 1 holds only msg 11, deleted
        for (int i = 1; i <= 11; i++) {
            // Message 1 carries one video in mediaList and message 11 has status 'd'; all others
            // have a title and a creation time only.
            standIn.add("courseMessages", "{groupId:'g1',msgId:" + i
                    + ",title:'新" + i + "',createTime:'2024-03-01 08:00:00'"
                    + (i == 1 ? ",mediaList:[{name:'a',url:'http://x/a.mp4',type:'video'}]" : "")
                    + (i == 11 ? ",status:'d'" : "") + "}");
        }
        Uri course = CourseCollegeManager.getContentUri("g1");
        // Local rows before any request: user u1 has messages 2, 11 and 99, and user u9 has 99.
        // The assertions show which of these a page replaces.
        for (String[] r : new String[][]{{"u1", "2"}, {"u1", "11"}, {"u1", "99"}, {"u9", "99"}}) {
            resolver.insert(course, MGProviderTest.cv("userId", r[0], "msgId", r[1], "cId", "g1", "title", "旧"));
        }
        CourseCollegeManager manager = new CourseCollegeManager(ctx);
        List<Response> replies = new ArrayList<>();
        // Page 1 brings only the deleted message 11. Afterwards u1's row 11 is gone, while 2 and
        // 99 keep their old title.
        manager.requestCollegeCourseList("u1", "g1", 1, null, replies::add);
        StandIn.await(replies, 1);
        assertEquals("[2|旧, 99|旧]", rows(course, "msgId,title", "userId='u1'"));

        // Page 0 brings messages 1 to 10. Afterwards u1 holds exactly those: 99 is removed, 2 gets
        // its new title, u9's row is untouched, and message 1's video lands in the media table.
        manager.requestCollegeCourseList("u1", "g1", 0, null, replies::add);
        StandIn.await(replies, 2);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", rows(course, "msgId", "userId='u1'"));
        assertEquals("[2|新2]", rows(course, "msgId,title", "userId='u1' AND msgId='2'"));
        assertEquals("[99|旧]", rows(course, "msgId,title", "userId='u9'"));
        assertEquals("[1|http://x/a.mp4]", rows(ContentUris2.Media.CONTENT_URI, "msgId,url", "userId='u1'"));
    }

    @Test
    public void anAnsweredQuestionComesBackIntoItsCourseMessage() throws Exception {
        // The question's id 5 matches this message's msgId, which is how the answer finds its row.
        standIn.add("courseMessages", "{groupId:'g1',msgId:5,title:'你喜欢这门课吗',content:'请作答'}");
        Questionnaire.Question question = new Gson().fromJson("{id:5,type:'3',title:'你喜欢这门课吗'}", Questionnaire.Question.class);
        question.setAnswer("喜欢");
        question.setScore(5);
        List<Response> replies = new ArrayList<>();
        new CourseCollegeManager(ctx).sendQuestion(question, "g1", "u1", replies::add);
        StandIn.await(replies, 1);
        // The answer text goes into the content column and the score into score, on u1's row for
        // message 5 of course g1.
        assertEquals("[喜欢|5]", rows(CourseCollegeManager.getContentUri("g1"), "content,score", "userId='u1' AND msgId='5'"));
    }
}
