/*
 * Robolectric tests for push handling. Each message takes the real delivery path, from a c2dm
 * RECEIVE broadcast through the manifest's receiver to a MESSAGING_EVENT start of
 * CustomFirebaseMessagingService. setUp runs the launcher once so the xid_menu tables exist, then
 * inserts the signed-in user row. The helpers wait for the notifications, broadcasts and statics
 * the service produces, since they do not appear at once. The tests cover the attend, research,
 * hnotice and rollbook kinds, including which screen a notification opens, the extras it carries,
 * and what changes when a given screen is on top.
 */
package com.lormeno.shu_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Static so that message ids stay unique across all tests in a run; the messaging service
     * ignores an id it has already seen.
     */
    static int messageId;
    /**
     * Grows per push within a test, so every startCommand gets a new start id.
     */
    int startId;
    ServiceController<CustomFirebaseMessagingService> service;
    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the app has been started once and a user is signed in
        Robolectric.buildActivity(Xidstory_main.class).setup();
        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // The signed-in user row that the research test expects the service to restore into
        // Xidstory_main's statics: id, name, did D1 and studentgubun 2.
        db.execSQL("insert into xid_log2(xid_id,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values('P1001','pw','박교수','D1','1','2')");
        db.close();
        // Created once per test and reused by push, so one service instance handles every message
        // of the test.
        service = Robolectric.buildService(CustomFirebaseMessagingService.class).create();
    }

    /**
     * Broadcasts a high-priority push as Google Play services delivers it, the values URL-encoded as the server
     * sends them; the manifest's FirebaseInstanceIdReceiver starts the app's MESSAGING_EVENT service with it,
     * and the Android host runs that start command.
     */
    void push(String... keyValues) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("from", "123456789012");
        // A counter plus nanoTime keeps each push's message id new.
        push.putExtra("google.message_id", "0:" + (++messageId) + "%" + System.nanoTime());
        push.putExtra("message_type", "gcm");
        for (int i = 0; i < keyValues.length; i += 2) {
            // The values are URL-encoded as the server sends them, so the Korean text in the
            // assertions shows that the service decodes them.
            push.putExtra(keyValues[i], URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        push.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // Robolectric only records the service start that the manifest's receiver makes, so the
        // test finds that start and runs the command itself.
        app.sendBroadcast(push);
        Intent[] started = new Intent[1];
        Wait.until("MESSAGING_EVENT start", () -> {
            // Drains the recorded service starts and skips others until the MESSAGING_EVENT start
            // appears.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.google.firebase.MESSAGING_EVENT".equals(i.getAction())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals(CustomFirebaseMessagingService.class.getName(), started[0].getComponent().getClassName());
        // Handing the recorded Intent to startCommand is what makes the service handle the
        // message.
        service.withIntent(started[0]).startCommand(0, ++startId);
    }

    Notification waitForNotification(int id) throws Exception {
        Wait.until("notification " + id, () -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    Notification waitForNewNotification(int id, Notification old) throws Exception {
        // Compares by identity, because a new post under the same id replaces the Notification
        // object; this waits for the second push's notification.
        Wait.until("new notification " + id, () -> notifications.getNotification(id) != old);
        return notifications.getNotification(id);
    }

    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static Intent opens(Notification n) {
        // The PendingIntent's saved Intent shows which screen a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    void onTop(Class<?> screen) {
        // Fakes the running-task list so the service sees the given screen on top, which makes it
        // broadcast to that screen instead of only notifying.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    // Push "attend" opens GNotice for plevel 2, the launcher otherwise; a notification payload is handled alike
    @Test
    public void attendNotificationOpensNoticeOrLauncher() throws Exception {
        // plevel 2 makes the notification open GNotice with gubun "5".
        push("gubun", "attend", "plevel", "2", "msg", "출석 확인 바랍니다");
        Notification n = waitForNotification(0);
        assertEquals("전자출결:알림", title(n));
        assertEquals("출석 확인 바랍니다", text(n));
        assertEquals("xidstory_channel", n.getChannelId());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(GNotice.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("5", opens(n).getStringExtra("gubun"));

        // gcm.n.e marks a notification payload as well, yet the data is still handled and replaces
        // notification 0; plevel 1 opens the launcher.
        push("gubun", "attend", "plevel", "1", "msg", "휴강 안내", "gcm.n.e", "1", "gcm.n.body", "휴강");
        n = waitForNewNotification(0, n);
        assertEquals("휴강 안내", text(n));
        assertEquals(Xidstory_main.class.getName(), opens(n).getComponent().getClassName());
    }

    // Push "research" restores the signed-in user and opens the course evaluation
    @Test
    public void researchRestoresUserAndOpensEvaluation() throws Exception {
        // Clearing xidid and setting another kind shows that the values below come from the stored
        // user row.
        Xidstory_main.xidid = "";
        Xidstory_main.studentgubun = 1;
        push("gubun", "research", "msg", "강의평가 기간입니다");
        Notification n = waitForNotification(0);
        assertEquals("강의평가", title(n));
        assertEquals("강의평가 기간입니다", text(n));
        assertEquals(classtab.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("P1001", Xidstory_main.xidid);
        assertEquals("박교수", Xidstory_main.xidname);
        assertEquals("D1", Xidstory_main.did);
        assertEquals(2, Xidstory_main.studentgubun);
    }

    // Push "hnotice" stores the notice once, updates the badge, notifies, or hands it to the open group screen
    @Test
    public void hnoticeStoredOnceBadgeAndNotification() throws Exception {
        // sfnum is the notice number that is stored and passed on to hgrouptab in the
        // notification's Intent.
        push("gubun", "hnotice", "sfnum", "77", "usernm", "김학생", "msg", "과제 제출 안내", "wdate", "2026-12-16");
        Notification n = waitForNotification(0);
        assertEquals("스마트체크:쪽지", title(n));
        assertEquals("과제 제출 안내", text(n));
        assertEquals(hgrouptab.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("77", opens(n).getStringExtra("sfnum"));
        // The first notice sets the badge to 1 and broadcasts the sender name to the launcher's
        // action.
        assertEquals(1, broadcasts("android.intent.action.BADGE_COUNT_UPDATE").get(0).getIntExtra("badge_count", -1));
        assertEquals("김학생", broadcasts("com.lormeno.shu_push.Xidstory_main").get(0).getStringExtra("gubun"));

        // With hgrouptab on top, the same notice goes to the open screen as a getpush broadcast
        // and no second notification is posted.
        onTop(hgrouptab.class);
        push("gubun", "hnotice", "sfnum", "77", "usernm", "김학생", "msg", "과제 제출 안내", "wdate", "2026-12-16");
        Wait.until("hgrouptab2 broadcast", () -> broadcasts("com.lormeno.shu_push.hgrouptab2").size() == 1);
        Intent toScreen = broadcasts("com.lormeno.shu_push.hgrouptab2").get(0);
        assertEquals("getpush", toScreen.getStringExtra("gubun"));
        assertEquals("77", toScreen.getStringExtra("rno"));
        assertEquals("김학생", Xidstory_main.pdid);
        // The badge stays at 1 and only one row is stored below, so a repeated notice number is
        // not stored twice.
        assertEquals(1, broadcasts("android.intent.action.BADGE_COUNT_UPDATE").get(1).getIntExtra("badge_count", -1));
        assertEquals(1, notifications.size());

        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select notice_num, userid, read_state from hnoticedbs1", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("77", c.getString(0));
        assertEquals("P1001", c.getString(1));
        // A newly stored notice has read_state "0" and belongs to the signed-in user.
        assertEquals("0", c.getString(2));
        c.close();
        db.close();
    }

    // Push "rollbook" 5 records the session, notifies, switches Bluetooth on and names it after the user
    @Test
    public void rollbookStartNotifiesAndPreparesBluetooth() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off so the test can see the service turn it on.
        bluetooth.disable();
        push("gubun", "rollbook", "plevel", "5", "sfnum", "R55", "pdid", "P1001", "glnum", "3", "device_gubun", "A");
        // Rollbook plevel 5 posts under the fixed id 5284 rather than 0.
        Notification n = waitForNotification(5284);
        assertEquals("전자출결", title(n));
        assertEquals("출석체크가 시작 되었습니다.", text(n));
        Intent screen = opens(n);
        assertEquals(chsangstu.class.getName(), screen.getComponent().getClassName());
        assertEquals("R55", screen.getStringExtra("sfnum"));
        assertEquals("5", screen.getStringExtra("plevel"));
        assertEquals("P1001", screen.getStringExtra("pdid"));
        assertEquals("3", screen.getStringExtra("glnum"));
        assertEquals("A", screen.getStringExtra("dgubun"));
        // The adapter is renamed to the signed-in user's id once enabling has finished.
        Wait.until("Bluetooth named after the user", () -> "P1001".equals(bluetooth.getName()));
        assertTrue(bluetooth.isEnabled());

        SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select rno from stmac_log", null);
        c.moveToFirst();
        assertEquals("R55", c.getString(0));
        c.close();
        db.close();
    }

    // The other "rollbook" levels: cancel, close and planb broadcasts, the lists, the test notification
    @Test
    public void rollbookOtherLevels() throws Exception {
        push("gubun", "rollbook", "plevel", "5", "sfnum", "R56");
        waitForNotification(5284);
        // With no chsangstu on top, plevel 6 cancels notification 5284.
        push("gubun", "rollbook", "plevel", "6");
        Wait.until("5284 cancelled", () -> notifications.getNotification(5284) == null);

        // With chsangstu on top, plevels 6 and 7 become close and planb broadcasts to that screen,
        // and planb also carries sfnum.
        onTop(chsangstu.class);
        push("gubun", "rollbook", "plevel", "6");
        push("gubun", "rollbook", "plevel", "7", "sfnum", "R56");
        Wait.until("close and planb", () -> broadcasts("com.lormeno.shu_push.chsangstu.stucall").size() == 2);
        List<Intent> calls = broadcasts("com.lormeno.shu_push.chsangstu.stucall");
        assertEquals("close", calls.get(0).getStringExtra("gubun"));
        assertEquals("planb", calls.get(1).getStringExtra("gubun"));
        assertEquals("R56", calls.get(1).getStringExtra("sfnum"));

        // Reset so the assertions below show that these lists were rebuilt by the pushes.
        Xidstory_main.pblist = null;
        Xidstory_main.list = null;
        Xidstory_main.list1 = null;
        // plevel 18 adds the user id to pblist, 8 adds an stmac insert to list, and 28 adds an
        // stmacs insert to list1 with wdate as mac_g1.
        push("gubun", "rollbook", "plevel", "18", "usernm", "S3001");
        // As the expected strings show, quotes are stripped before the values enter the SQL text:
        // R"56' becomes R56 and '-60' becomes -60.
        push("gubun", "rollbook", "plevel", "8", "sfnum", "R\"56'", "usernm", "AA:BB");
        push("gubun", "rollbook", "plevel", "28", "sfnum", "R56", "usernm", "CC:DD", "wdate", "'-60'");
        Wait.until("lists", () -> Xidstory_main.list1 != null);
        assertEquals(Collections.singletonList("S3001"), Xidstory_main.pblist);
        assertEquals(Collections.singletonList("insert into stmac(rno ,mac_id) values(\"R56\",\"AA:BB\");"), Xidstory_main.list);
        assertEquals(Collections.singletonList("insert into stmacs(rno ,mac_id,mac_g1) values(\"R56\",\"CC:DD\",\"-60\");"), Xidstory_main.list1);

        // plevel 99 posts a test notification that opens nothing when tapped.
        push("gubun", "rollbook", "plevel", "99");
        Notification n = waitForNotification(0);
        assertEquals("전자출결:테스트", title(n));
        assertNull(n.contentIntent);
    }
}
