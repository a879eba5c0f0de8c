package com.lormeno.shu_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Context app;
    /**
     * Set only by signIn, so it is null until signIn has run and openFromLauncher needs it.
     */
    Xidstory_main main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A signed-in user of the given kind; the launcher started, with the user's row in xid_log2. */
    void signIn(String sgubun, String jwaseok) {
        // The fifth argument, sgubun, is the user kind; savedSettings shows get_main_value turning
        // "2" into Xidstory_main.studentgubun 2.
        new XidPreference(app).put_main_value("S3001", "pw", "김학생", "D1", sgubun, "컴퓨터공학과", "", "");
        main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // The insert runs after setup(), so the test depends on the launcher having already
        // created xid_log2; a null jwaseok is stored as SQL NULL.
        db.execSQL("insert into xid_log2(xid_id,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun,jwaseok) values(?,?,?,?,?,?,?)",
                new Object[] {"S3001", "pw", "김학생", "D1", "1", sgubun, jwaseok});
        db.close();
    }

    <T extends Activity> ActivityController<T> openFromLauncher(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // The shadow records the intents the launcher started, and this call takes the next one;
        // if the click started nothing it gives null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the launcher sent, so any extras the launcher put on
        // it reach the screen.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Bitmap bitmap(View image) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) image).getDrawable();
        // Gives null when the view has no drawable, and throws ClassCastException for a drawable
        // that is not a BitmapDrawable.
        return d == null ? null : d.getBitmap();
    }

    // The card shows the student, the barcode and the photo; a tap on the photo fetches it again
    @Test
    public void studentCardShowsUserBarcodeAndPhoto() throws Exception {
        // The server is stopped in finally so that port 18080 is free for the next test, even
        // after a failed assertion.
        StubServer stub = new StubServer(StubServer.loadData()).start();
        try {
            signIn("1", "7");
            Xidstory_main.cardchk = 1;
            ActivityController<studentcard> c = openFromLauncher(R.id.cardbutton, studentcard.class);
            studentcard card = c.get();
            assertEquals("김학생", text(card, R.id.nametext));
            assertEquals("컴퓨터공학과", text(card, R.id.sosoktext));
            assertEquals("S3001", text(card, R.id.snumtext));
            assertEquals("학과", text(card, R.id.sosoktext1));
            assertEquals("학번", text(card, R.id.snumtext1));
            assertEquals("위 사람은 예시학교 학생임을 증명합니다.", text(card, R.id.maintext));
            assertEquals(R.drawable.id_title, shadowOf(bitmap(card.findViewById(R.id.comimage))).getCreatedFromResId());
            assertEquals(900, bitmap(card.findViewById(R.id.logo)).getWidth());

            View photo = card.findViewById(R.id.profileimage);
            // The photo arrives on another thread, so the test polls while Wait.until runs the
            // main looper.
            Wait.until("photo", () -> bitmap(photo) != null);
            // The photo path is built from the user id: S3001 gives /photo/S3001.jpg.
            assertEquals(Collections.singletonList("/photo/S3001.jpg"), stub.requests);
            ((ImageView) photo).setImageDrawable(null);
            // After the drawable is cleared, pause and resume show the photo again while the
            // request count stays at 1, so resume loads it from a cache, not over the network.
            c.pause().resume();
            Wait.until("photo from the cache", () -> bitmap(photo) != null);
            assertEquals(1, stub.requests.size());
            photo.performClick();
            Wait.until("photo fetched again", () -> stub.requests.size() >= 2);
            // The pause gives any extra request time to arrive, so the exact list on the next line
            // would catch a third fetch.
            Thread.sleep(300);
            assertEquals(java.util.Arrays.asList("/photo/S3001.jpg", "/photo/S3001.jpg"), stub.requests);

            c.pause().stop().destroy();
            assertEquals(0, Xidstory_main.cardchk);
        } finally {
            stub.stop();
        }
    }

    // Professor and staff texts and title; no barcode when jwaseok is NULL
    @Test
    public void cardTextsByUserKindAndNoBarcodeWithoutSeat() {
        // User kind 2 with a NULL jwaseok gives the teacher texts and no barcode.
        signIn("2", null);
        studentcard card = openFromLauncher(R.id.cardbutton, studentcard.class).get();
        assertEquals("위 사람은 예시학교 교원임을 증명합니다.", text(card, R.id.maintext));
        assertEquals("소속", text(card, R.id.sosoktext1));
        assertEquals("사번", text(card, R.id.snumtext1));
        assertEquals(R.drawable.id_title2, shadowOf(bitmap(card.findViewById(R.id.comimage))).getCreatedFromResId());
        assertNull(bitmap(card.findViewById(R.id.logo)));

        // The static field is changed directly, and the next card opened from the same launcher
        // shows the staff text.
        Xidstory_main.studentgubun = 0;
        card = openFromLauncher(R.id.cardbutton, studentcard.class).get();
        assertEquals("위 사람은 예시학교 직원임을 증명합니다.", text(card, R.id.maintext));
        assertEquals(R.drawable.id_title2, shadowOf(bitmap(card.findViewById(R.id.comimage))).getCreatedFromResId());
    }

    // One row per jido_student row, by gubun descending, with counts, bar and warning label; back finishes
    @Test
    public void attendanceSummaryRows() {
        signIn("1", "7");
        ActivityController<bojik_student_list2> c = openFromLauncher(R.id.attendbutton, bojik_student_list2.class);
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String[] names = {"미적분", "자료구조", "운영체제", "영어회화", "물리학"};
        for (int g = 0; g < 5; g++) {
            db.execSQL("insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[] {"2026-1-01-C" + g, "C" + g, names[g], "박교수", "30", "20", "3", Integer.toString(g * 2), "1", Integer.toString(g)});
        }
        db.close();
        // The rows are inserted after the screen opened, so pause and resume are what make the
        // list read them.
        c.pause().resume();

        bojik_student_list2 list = c.get();
        ListView lv = list.findViewById(R.id.mlist);
        ListAdapter a = lv.getAdapter();
        assertEquals(5, a.getCount());
        String[] labels = {"위험", "경고", "주의", "", ""};
        int[] bars = {R.drawable.bar_04, R.drawable.bar_03, R.drawable.bar_02, R.drawable.bar_01, R.drawable.bar_empty};
        for (int row = 0; row < 5; row++) {
            View v = a.getView(row, null, lv);
            // Rows come out in descending gubun order, so row 0 holds names[4], whose gubun is 4.
            assertEquals(names[4 - row], ((TextView) v.findViewById(R.id.nametext)).getText().toString());
            // The labels show how gubun is mapped: 4 gives 위험, 3 gives 경고, 2 gives 주의, and 1 and 0
            // give an empty label; the bars run bar_04 down to bar_empty in the same order.
            assertEquals(labels[row], ((TextView) v.findViewById(R.id.chtext)).getText().toString());
            assertEquals(bars[row], shadowOf(bitmap(v.findViewById(R.id.comimage))).getCreatedFromResId());
        }
        // Row 0 is gubun 4, whose ghsu is 4*2=8, so the ghsu column is what appears as 결석8.
        assertEquals("총교시30  출석20  지각3  결석8  미출결1",
                ((TextView) a.getView(0, null, lv).findViewById(R.id.subtext1)).getText().toString());

        list.findViewById(R.id.backbutton).performClick();
        assertTrue(list.isFinishing());
    }

    // Saved values round-trip with defaults; the saved user (not the password) fills Xidstory_main;
    // the cookie stores hold the saved cookie and the client-info cookie
    @Test
    public void savedSettings() throws Exception {
        XidPreference pref = new XidPreference(app);
        pref.put("s", "값");
        pref.put("i", 7);
        pref.put("b", true);
        assertEquals("값", pref.getValue("s", ""));
        assertEquals(7, pref.getValue("i", 0));
        assertTrue(pref.getValue("b", false));
        assertEquals("없음", pref.getValue("x", "없음"));
        // A key holding a value of a different type gives the default: "s" holds a string, so
        // asking for an int returns -1.
        assertEquals(-1, pref.getValue("s", -1));
        assertFalse(pref.getValue("x", false));

        pref.put_main_value("P1001", "pw", "박교수", "D1", "2", "컴퓨터공학과", "02:00:00:00:00:00", "phone");
        // The password is not stored as plain text in the shared preferences: no value in the file
        // equals "pw".
        assertFalse(app.getSharedPreferences("com.lormeno.shu_push", 0).getAll().containsValue("pw"));
        pref.get_main_value();
        assertEquals("P1001", Xidstory_main.xidid);
        assertEquals("D1", Xidstory_main.did);
        assertEquals(2, Xidstory_main.studentgubun);
        assertEquals("컴퓨터공학과", Xidstory_main.xiddeptnm);
        assertEquals("phone", Xidstory_main.mac_name);

        // A second save with the non-numeric kind "직원" updates xidid but leaves studentgubun and
        // xiddeptnm at the first user's values, as the next lines check.
        pref.put_main_value("E2001", "pw", "최직원", "D2", "직원", "학생지원처", "", "");
        pref.get_main_value();
        assertEquals("E2001", Xidstory_main.xidid);
        assertEquals(2, Xidstory_main.studentgubun);
        assertEquals("컴퓨터공학과", Xidstory_main.xiddeptnm);

        // Both stores are cleared so the checks below show that the cookie calls create them
        // again.
        Xidstory_main.myCookieStoremain = null;
        Xidstory_main.tempCookieStoremain = null;
        pref.put_cookie("JSESSIONID", "abc", "127.0.0.1", "/");
        pref.get_cookie();
        pref.add_cookie();
        assertEquals("abc", cookie(Xidstory_main.myCookieStoremain, "JSESSIONID"));
        assertEquals("abc", cookie(Xidstory_main.tempCookieStoremain, "JSESSIONID"));
        // The client-type cookie is encrypted with kisa; decrypted, it is a comma-separated list
        // whose second field is the saved user id.
        assertEquals("E2001", new kisa().sdecrypt(cookie(Xidstory_main.tempCookieStoremain, "xidstory_client_type")).split(",")[1]);
    }

    /**
     * Returns the value of the first cookie with that name, or null when there is none; the store
     * itself must not be null.
     */
    static String cookie(PersistentCookieStore store, String name) {
        for (Cookie c : store.getCookies()) {
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return null;
    }

    // Offline, each screen's check shows chmsg_str4 and answers true; online it answers false
    @Test
    public void offlineCheckAndUpperCasedBarcode() {
        signIn("1", "7");
        studentcard card = openFromLauncher(R.id.cardbutton, studentcard.class).get();
        bojik_student_list2 list = openFromLauncher(R.id.attendbutton, bojik_student_list2.class).get();
        main.findViewById(R.id.noticebutton).performClick();
        // The notice button starts hnoticesearch for a result, so the picker is built from that
        // request's intent.
        hnoticesearch picker = Robolectric.buildActivity(hnoticesearch.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // With Robolectric's default network the device counts as online, so each check answers
        // false and shows no toast.
        assertFalse(card.get_internet());
        assertFalse(list.get_internet());
        assertFalse(picker.get_internet());
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking mobile as disconnected makes each of the three checks answer true and show its
        // own toast, so there are 3 in all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        String offline = "인터넷에 연결되어 있지 않습니다. 연결 상태를 확인해 주세요.";
        assertTrue(card.get_internet());
        assertTrue(list.get_internet());
        assertTrue(picker.get_internet());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertEquals(0, picker.deptget());

        // sublistshow redraws the card from the Xidstory_main statics; the lowercase id is shown
        // exactly as given, and the cleared barcode is drawn again while offline.
        Xidstory_main.xidid = "s3001x";
        Xidstory_main.xidname = "새이름";
        ((ImageView) card.findViewById(R.id.logo)).setImageDrawable(null);
        card.sublistshow();
        assertEquals("s3001x", text(card, R.id.snumtext));
        assertEquals("새이름", text(card, R.id.nametext));
        assertEquals(900, bitmap(card.findViewById(R.id.logo)).getWidth());
    }
}
