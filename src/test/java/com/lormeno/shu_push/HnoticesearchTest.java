/*
 * Robolectric tests for the hnoticesearch recipient picker, run against a StubServer that is
 * started per test with the loaded data and stopped in tearDown. Each test signs in a user of a
 * given kind through open, which also seeds roll_book_subject and opens the picker from the
 * launcher's button so it receives the Intent the app builds. The helpers read group and child
 * titles straight from the picker's ExpandableListAdapter, along with the drawable behind a child
 * row's icon. Wait.until holds a test until lists that load from the server have arrived. setUp
 * resets Xidstory_main statics, which outlive each test.
 */
package com.lormeno.shu_push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HnoticesearchTest {
    Context app;
    JSONObject data;
    StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = StubServer.loadData();
        // Statics persist across tests in one process, so each test starts from the same logout
        // time and organization.
        Xidstory_main.logouttime = 0;
        Xidstory_main.organization_code = "D110";
        Xidstory_main.organization_name = "컴퓨터공학과";
    }

    @After
    public void tearDown() {
        // stub is null when a test has already stopped it itself, as the NoLogin test does.
        if (stub != null) {
            stub.stop();
        }
    }

    /** Signs in as the app remembers a user, starts the stub, and opens the picker from the launcher's button. */
    hnoticesearch open(String id, String name, int studentgubun, String... subjects) throws Exception {
        // The stub starts before the launcher so that any request the picker sends on creation can
        // reach it.
        stub = new StubServer(data).start();
        // studentgubun goes in as text; the tests use 0 for staff, 1 for a student and 2 for a
        // professor.
        new XidPreference(app).put_main_value(id, "pw", name, "", Integer.toString(studentgubun), "컴퓨터공학과", "", "");
        Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        for (String s : subjects) {
            // Each subject string is split on commas into the six bound columns scode, sname,
            // spid, spname, sdcode and sgubun. An entry therefore needs exactly six fields with no
            // comma inside one.
            db.execSQL("insert into roll_book_subject(scode,sname,spid,spname,sdcode,sgubun) values(?,?,?,?,?,?)", s.split(","));
        }
        db.close();
        main.findViewById(R.id.noticebutton).performClick();
        // The picker gets the Intent the launcher really sends, and the queue is cleared so later
        // start checks in the test begin empty.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(hnoticesearch.class, intent).setup().get();
    }

    static List<String> groups(hnoticesearch act) {
        ExpandableListAdapter a = act.mylistview1.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        // The a != null check covers the time before any list has loaded and the picker has no
        // adapter. groups then returns an empty list, and Wait.until keeps waiting.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            names.add((String) a.getGroup(g));
        }
        return names;
    }

    static List<String> children(hnoticesearch act, int g) {
        ExpandableListAdapter a = act.mylistview1.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        for (int c = 0; c < a.getChildrenCount(g); c++) {
            names.add((String) a.getChild(g, c));
        }
        return names;
    }

    static View childView(hnoticesearch act, int g, int c) {
        // Passing no convertView makes the adapter build a fresh row, whose checkbox and icon can
        // then be clicked or inspected.
        return act.mylistview1.getExpandableListAdapter().getChildView(g, c, false, null, act.mylistview1);
    }

    static int icon(View child) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) child.findViewById(R.id.pv)).getDrawable();
        // Robolectric remembers which resource a bitmap was decoded from, so icons are compared by
        // R.drawable id.
        return shadowOf(d.getBitmap()).getCreatedFromResId();
    }

    /**
     * Four rows repeat the same course and professor and one names another course. The student
     * test expects them to collapse into one group per course name, each showing a count of 1.
     */
    static final String[] SUBJECTS = {
            "R1,자료구조,P1001,박교수,2026-1-01-CS101,rollbook", "R2,자료구조,P1001,박교수,2026-1-01-CS101,rollbook",
            "R3,자료구조,P1001,박교수,2026-1-01-CS101,rollbook", "R4,자료구조,P1001,박교수,2026-1-01-CS101,rollbook",
            "R7,운영체제,P1002,이교수,2026-1-02-CS205,rollbook"};

    // A student's groups come from the local roll_book_subject, one per subject with its professor
    @Test
    public void studentGroupsFromLocalSubjects() throws Exception {
        hnoticesearch act = open("S3001", "김학생", 1, SUBJECTS);
        assertEquals("받는 사람 선택", act.maintext.getText().toString());
        List<String> groups = groups(act);
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("운영체제 (1명)", "자료구조 (1명)")),
                new java.util.HashSet<String>(groups));
        // A group's first child is the "전체" (all) entry, followed by professor rows written as
        // name - id.
        assertEquals(java.util.Arrays.asList("전체", "박교수 - P1001"), children(act, groups.indexOf("자료구조 (1명)")));
    }

    // Staff get one group per department of the server chain, people with their device icon
    @Test
    public void staffGroupsFromServerChain() throws Exception {
        // Makes the stub's login data report the staff id that open signs in with.
        data.getJSONObject("login").put("user", "E2001");
        hnoticesearch act = open("E2001", "최직원", 0);
        // The department groups arrive from several server requests, so the test waits until all
        // three are present.
        Wait.until("department groups", () -> groups(act).size() == 3);
        assertEquals(java.util.Arrays.asList("컴퓨터공학과 - 2명", "소프트웨어전공 - 1명", "학생지원처 - 1명"), groups(act));
        assertEquals(java.util.Arrays.asList("전체", "박교수 - P1001", "최직원 - E2001"), children(act, 0));
        // peo_allicon marks the all entry. People rows get manp or mans according to the device
        // kind the stub data gives them.
        assertEquals(R.drawable.peo_allicon, icon(childView(act, 0, 0)));
        assertEquals(R.drawable.manp, icon(childView(act, 0, 1)));
        assertEquals(R.drawable.mans, icon(childView(act, 1, 1)));
        assertEquals(true, act.mylistview1.isGroupExpanded(2));
    }

    // A professor also gets own courses, students marked by their absence rate; a course pick returns the course
    @Test
    public void professorCoursesMarkedByAbsence() throws Exception {
        hnoticesearch act = open("P1001", "박교수", 2, SUBJECTS);
        Wait.until("course group", () -> groups(act).size() == 4);
        // The course group comes fourth, after the three department groups, and its title joins
        // course name, code-section and student count.
        assertEquals("자료구조(CS101-01) -4명", groups(act).get(3));
        // Student rows end with a blank, 출미주의 or 출미. These are the absence markers the picker
        // derives from the stub's attendance data.
        assertEquals(java.util.Arrays.asList("전체", "김학생 - S3001 ", "이학생 - S3002 (출미주의)",
                "최학생 - S3003 (출미)", "한학생 - S3004 "), children(act, 3));
        // Checks the second student's row. OK then returns only that id, together with the
        // course's year, semester, full code, base code and class.
        childView(act, 3, 2).findViewById(R.id.secheck).performClick();
        act.findViewById(R.id.homebutton).performClick();
        Intent result = shadowOf(act).getResultIntent();
        assertArrayEquals(new String[] {"S3002"}, result.getStringArrayExtra("suser_id"));
        assertEquals("2026/1/CS101-01/CS101/01", result.getStringExtra("sugang_year") + "/" + result.getStringExtra("sugang_semester")
                + "/" + result.getStringExtra("sugang_sub_code") + "/" + result.getStringExtra("sugang_sub_code2")
                + "/" + result.getStringExtra("sugang_class"));

        // with no rollbook subjects the courses still come
        stub.stop();
        // The old stub is stopped because open starts a new one. With roll_book_subject emptied,
        // the course group must come from the server alone.
        app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null).execSQL("delete from roll_book_subject");
        hnoticesearch act2 = open("P1001", "박교수", 2);
        Wait.until("course group without subjects", () -> groups(act2).size() == 4);
        assertEquals("한학생 - S3004 ", children(act2, 3).get(4));
    }

    // "전체" checks a whole group, OK returns the checked people; with nothing checked (or nothing loaded) only a toast
    @Test
    public void chooseAndReturnCheckedPeople() throws Exception {
        data.getJSONObject("login").put("user", "E2001");
        // Null stands for a process in which the picker's static check list was never filled, so
        // OK before data arrives may only toast.
        hnoticesearch.checkpv = null; // as in a new process: no list has come yet
        hnoticesearch act = open("E2001", "최직원", 0);
        act.findViewById(R.id.homebutton).performClick();
        assertEquals("받는 사람을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        Wait.until("department groups", () -> groups(act).size() == 3);
        act.findViewById(R.id.homebutton).performClick();
        // A count of 2 shows the second press also only toasted while nothing was checked, and the
        // activity stayed open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(false, act.isFinishing());

        // Clicking the all checkbox of the first group checks every person in it, which is why
        // both ids come back.
        childView(act, 0, 0).findViewById(R.id.secheck).performClick();
        act.findViewById(R.id.homebutton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertArrayEquals(new String[] {"P1001", "E2001"}, result.getStringArrayExtra("suser_id"));
        assertArrayEquals(new String[] {"박교수 - P1001", "최직원 - E2001"}, result.getStringArrayExtra("suser_name"));
        // gubun gives each person's device kind in the same order as the ids and names.
        assertArrayEquals(new String[] {"A", "I"}, result.getStringArrayExtra("gubun"));
        assertEquals(true, act.isFinishing());
    }

    // NoLogin opens the login screen once per 10 s; a server that can't be reached gives a toast
    @Test
    public void noLoginOpensLoginOnceAndServerDownToasts() throws Exception {
        // Without its login entry the stub answers NoLogin.
        data.remove("login");
        hnoticesearch act = open("E2001", "최직원", 0);
        Wait.until("login screen", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("prelogin", login.getStringExtra("mode"));
        // A second NoLogin inside the window must not open the login screen again. The sleep and
        // the main-looper idle let any posted start run before the check.
        act.deptgetps2();
        Wait.until("second NoLogin answer", () -> stub.requests.size() == 2);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(act).getNextStartedActivity());

        // With no server listening the request fails, and the picker reports that with the toast
        // checked below.
        stub.stop();
        stub = null;
        act.deptgetps2();
        Wait.until("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("서버와 통신하지 못했습니다. 잠시 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    // The public deptget() (course rosters from the main server) and deptgetps2() (own department)
    @Test
    public void courseRostersAndOwnDepartment() throws Exception {
        hnoticesearch act = open("P1001", "박교수", 1);
        // deptget replaces the list with course rosters from the main server, which leaves the
        // single course group.
        act.deptget();
        Wait.until("course roster", () -> groups(act).contains("자료구조 (4명)"));
        assertEquals(1, groups(act).size());
        assertEquals("이학생 - S3002", children(act, 0).get(2));

        Xidstory_main.org_gubun = "교원";
        // With org_gubun set, deptgetps2 loads only the user's own department, here holding one
        // person.
        act.deptgetps2();
        Wait.until("own department", () -> groups(act).contains("컴퓨터공학과 - 1명"));
        assertEquals(java.util.Arrays.asList("전체", "박교수 - P1001"), children(act, 0));
        assertEquals(R.drawable.manp, icon(childView(act, 0, 1)));
    }
}
