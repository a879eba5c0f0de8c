/*
 * Robolectric test that starts the launcher as a tap on the app icon would and checks its start-up
 * work end to end. It saves a user through XidPreference, clears the shared cookie store and
 * builds Xidstory_main from the package's launch Intent. It then checks the two tables in
 * xid_menu, the user fields restored into Xidstory_main's statics, and the screen each of the
 * three buttons starts.
 */
package com.lormeno.shu_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // The launcher creates its tables, restores the saved user and cookie store, and its buttons open the screens
    @Test
    public void launcherRestoresUserAndOpensEachScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The saved user that onCreate has to restore; the assertions below expect "1" back as
        // studentgubun 1 and the department name as xiddeptnm.
        new XidPreference(app).put_main_value("S2026001", "pw", "김학생", "D1", "1", "컴퓨터공학과", "", "");
        // Statics survive between tests in one process, so clearing this makes the non-null check
        // below prove that onCreate's get_cookie set it.
        Xidstory_main.myCookieStoremain = null;

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class, launch).setup().get();

        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // sqlite_master lists the schema, so a count of 2 means onCreate created both tables.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in ('xid_log2','roll_book_subject')", null);
        assertEquals(2, c.getCount());
        c.close();
        db.close();

        assertEquals("S2026001", Xidstory_main.xidid);
        assertEquals("김학생", Xidstory_main.xidname);
        assertEquals(1, Xidstory_main.studentgubun);
        assertEquals("컴퓨터공학과", Xidstory_main.xiddeptnm);
        assertNotNull(Xidstory_main.myCookieStoremain);

        // The shadow records started Intents in order without starting them, so each click is
        // checked right after it happens.
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.cardbutton).performClick();
        assertEquals(studentcard.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.attendbutton).performClick();
        assertEquals(bojik_student_list2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.noticebutton).performClick();
        // startActivityForResult is recorded apart from plain starts, so the picker is read from
        // the for-result queue together with its request code.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(hnoticesearch.class.getName(), forResult.intent.getComponent().getClassName());
        assertTrue(forResult.requestCode >= 0);
    }
}
