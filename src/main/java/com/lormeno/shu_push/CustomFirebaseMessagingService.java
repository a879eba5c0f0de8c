/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications, SQLite rows, broadcasts
 * or direct activity launches. onMessageReceived picks the text to show and hands it, with the
 * data map, to sendNotification. That method URL-decodes known payload keys into local strings and
 * then branches on the raw "gubun" value: attend, research, hnotice or rollbook. Several branches
 * read or write the private database "xid_menu" and assign static fields on Xidstory_main, which
 * act as state shared across the whole process. All notifications use channel "xidstory_channel";
 * most use ID 0, so a newer one replaces the older one, while the attendance-start notice uses
 * 5284 so a later push can cancel it.
 */
package com.lormeno.shu_push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Firebase creates this service and calls it for each incoming message. With a notification
 * payload, the library shows the message itself and skips this callback while the app is in the
 * background. With a data-only message, the callback always runs.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService{
    /**
     * Logs the payload, then delegates all handling to sendNotification. The only choice made here
     * is the fallback text passed as messageBody.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only key names are logged here, one line per key. Values are logged in one line further
        // down, and only when the map is non-empty.
        Map<String, String> data = remoteMessage.getData();
        Set<String> key = data.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()) {
            String keyString = it.next();
            Log.e("TAG", "key: " + keyString);
        }
        if (remoteMessage.getData().size() > 0) {
            Log.e("TAG", "Message data payload: " + remoteMessage.getData());
        }
        // The notification body is used only when a notification payload exists and its body is
        // non-null. Otherwise a fixed Korean fallback text is passed. Either way, a "msg" key in
        // the data map later overrides this text.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            try {
                Log.e("TAG", "Message data getNotification: ");
                sendNotification(data, remoteMessage.getNotification().getBody());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Log.e("TAG", "Message data getNotification: ");
                sendNotification(data,"메세지가 도착했습니다.");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Parses the data map into a fixed set of string fields, then acts on the "gubun" value.
     * Unknown or missing gubun values fall through every branch, and the push is only logged.
     */
    private void sendNotification(Map<String,String> pushdata, String messageBody) throws UnsupportedEncodingException {
        // This logs the static value as it stood before this push. The research and hnotice
        // branches may overwrite it from the database further down.
        Log.e("studentgubun",Integer.toString(Xidstory_main.studentgubun));
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 (API 26) a notification is dropped unless its channel exists. Re-creating
        // an existing channel with the same ID keeps the user's settings, so this runs on every
        // push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelid = "xidstory_channel";
            NotificationChannel channel = new NotificationChannel(channelid,channelid, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Every field starts as an empty string, so the later equals calls and Log.e calls get a
        // value even when a key is absent. msg starts as the body text. For example, a payload
        // without "msg" shows the notification body as the content text.
        String gubun ="";
        String msg=messageBody;
        String plevel ="";
        String w_num="";
        String s_code="";
        String wdate="";
        String sname="";
        String sfnum ="";
        String usernm="";
        String device_gubun="";
        String pdid="";
        String glnum="";

        Set<String> keys = pushdata.keySet();

        // Each map key matches at most one branch, because keys in a map are unique. gubun is the
        // only field taken raw and outside the try, so it is never URL-decoded. The payload key is
        // "s_name", but it lands in sname.
        for(String key : keys){
            if(key.equals("gubun")){
                gubun = pushdata.get(key);
            }
            // URLDecoder turns "+" and "%20" into spaces, so "a+b" and "a%20b" both become "a b".
            // A malformed escape such as a trailing "%" makes decode throw, and the catch below
            // handles it.
            try{
                if(key.equals("msg")){
                    msg = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("plevel")){
                    plevel = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("w_num")){
                    w_num = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("s_code")){
                    s_code = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("wdate")){
                    wdate = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("s_name")){
                    sname = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("sfnum")){
                    sfnum = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("usernm")){
                    usernm = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("device_gubun")){
                    device_gubun = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("pdid")){
                    pdid = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
                if(key.equals("glnum")){
                    glnum = URLDecoder.decode(pushdata.get(key),"UTF-8");
                }
            }catch(Exception e){
                // fall back to the raw value when it cannot be URL-decoded
                if(key.equals("msg")){
                    msg=  pushdata.get(key);
                }
                if(key.equals("plevel")){
                    plevel=  pushdata.get(key);
                }
                if(key.equals("w_num")){
                    w_num=  pushdata.get(key);
                }
                if(key.equals("s_code")){
                    s_code=  pushdata.get(key);
                }
                if(key.equals("wdate")){
                    wdate=  pushdata.get(key);
                }
                if(key.equals("s_name")){
                    sname =  pushdata.get(key);
                }
                if(key.equals("sfnum")){
                    sfnum=  pushdata.get(key);
                }
                if(key.equals("usernm")){
                    usernm = pushdata.get(key);
                }
                if(key.equals("device_gubun")){
                    device_gubun=  pushdata.get(key);
                }
                if(key.equals("pdid")){
                    pdid=  pushdata.get(key);
                }
                if(key.equals("glnum")){
                    glnum=  pushdata.get(key);
                }
            }
        }
        // Dumps every parsed field under a tag named after it, including empty defaults.
        Log.e("gubun",gubun);
        Log.e("msg",msg);
        Log.e("plevel",plevel);
        Log.e("wnum",w_num);
        Log.e("scode",s_code);
        Log.e("wtime",wdate);
        Log.e("sname",sname);
        Log.e("sfnum",sfnum);
        Log.e("usernm",usernm);
        Log.e("dgubun",device_gubun);
        Log.e("pdid",pdid);
        Log.e("glnum",glnum);
        // attend: plevel "2" opens GNotice. Any other non-null plevel, including the empty default
        // when the key is missing, opens Xidstory_main. Both use the title "전자출결:알림" and the
        // decoded msg.
        if(gubun.equals("attend")){
            if(plevel != null && plevel.equals("2")){
                // 알림창 클릭 시 activity 띄우기
                Intent intent = new Intent(this, GNotice.class);
                intent.putExtra("gubun","5");
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                // A PendingIntent is identified by request code plus the intent's action,
                // component and data, not its extras. Pushes aimed at the same activity therefore
                // reuse one PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newest extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:알림")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
                // ID 0 is shared with most other branches, so this replaces any earlier
                // notification from this service that is still on screen.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }else if(plevel != null){
                // 알림창 클릭 시 activity 띄우기
                Intent intent = new Intent(this, Xidstory_main.class);
                intent.putExtra("gubun","5");
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:알림")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }else if(gubun.equals("research")){
            // 강의평가푸시알림 받기
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            String sql_xid_log = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2";
            Cursor cursor_xid_log = db.rawQuery(sql_xid_log, null);
            // getCount guards the getString calls. With zero rows, moveToFirst leaves no current
            // row, and no static is touched.
            cursor_xid_log.moveToFirst();
            int count = cursor_xid_log.getCount();
            if (count > 0) {
                Xidstory_main.xidid = cursor_xid_log.getString(0);
                Xidstory_main.xidpass = cursor_xid_log.getString(1);
                Xidstory_main.xidname = cursor_xid_log.getString(2);
                Xidstory_main.did = cursor_xid_log.getString(3);
                try {
                    // If xid_sgubun is not an integer, the exception is only printed and
                    // studentgubun keeps its previous value.
                    Xidstory_main.studentgubun = Integer.parseInt(cursor_xid_log.getString(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor_xid_log.close();
            db.close();

            // 알림창 클릭 시 activity 띄우기
            Intent intent = new Intent(this, classtab.class);
            intent.putExtra("gubun","5");
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "xidstory_channel")
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("강의평가")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }else if(gubun.equals("hnotice")){
            // hnotice: refreshes the login statics exactly as the research branch does.
            // Xidstory_main.xidid is then used as the userid of the stored notice.
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            String sql_xid_log = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2";
            Cursor cursor_xid_log = db.rawQuery(sql_xid_log, null);
            cursor_xid_log.moveToFirst();
            int count = cursor_xid_log.getCount();
            if (count > 0) {
                Xidstory_main.xidid = cursor_xid_log.getString(0);
                Xidstory_main.xidpass = cursor_xid_log.getString(1);
                Xidstory_main.xidname = cursor_xid_log.getString(2);
                Xidstory_main.did = cursor_xid_log.getString(3);
                try {
                    Xidstory_main.studentgubun = Integer.parseInt(cursor_xid_log.getString(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor_xid_log.close();
            db.close();
            SQLiteDatabase hnoticedb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // The table is created on demand. The following select finds out whether a notice with
            // this number (sfnum) is already stored.
            hnoticedb.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
            Cursor hnoticeCursor = hnoticedb.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{String.valueOf(sfnum)});
            hnoticeCursor.moveToFirst();
            // Inserts only when no row has this notice_num, so a repeated push with the same sfnum
            // adds nothing. subject holds usernm and notice_contents holds msg, both URL-encoded
            // again, so spaces are stored as "+". deadline holds wdate, and read_state starts as
            // '0'.
            if (hnoticeCursor.getCount() == 0) {
                hnoticedb.execSQL("insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,'0',?);",
                        new Object[]{String.valueOf(sfnum), URLEncoder.encode(usernm,"UTF-8"), String.valueOf(wdate), URLEncoder.encode(msg,"UTF-8"), String.valueOf(Xidstory_main.xidid)});
            }
            hnoticeCursor.close();
            // The count of rows with read_state '0' becomes the badge number. With three unread
            // notices, including the one just inserted, badge_count is 3.
            Cursor hnoticeCursor1 = hnoticedb.rawQuery("select * from hnoticedbs1 where read_state='0'", null);
            hnoticeCursor1.moveToFirst();
            int hnoticbadcount = hnoticeCursor1.getCount();
            hnoticeCursor1.close();

            // A launcher badge broadcast naming this package and Xidstory_main as the class whose
            // icon shows the count. It is sent even when the count is 0.
            Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent2.putExtra("badge_count_package_name", "com.lormeno.shu_push");
            intent2.putExtra("badge_count_class_name", Xidstory_main.class.getName());
            intent2.putExtra("badge_count", hnoticbadcount);
            sendBroadcast(intent2);
            Log.e("badge",Integer.toString(hnoticbadcount));
            hnoticedb.close();
            // 스마트 체크 백그라운드 처리


            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Since API 21, getRunningTasks returns only the caller's own tasks. The check below
            // therefore sees which of this app's activities is on top, if any.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            boolean isTopPm = false;
            boolean isTopMm = false;

            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                String compactClassName = componentInfo.getClassName();
                if(compactClassName.equals("com.lormeno.shu_push.hgrouptab")){
                    isTopPm = true;
                }else if(compactClassName.equals("com.lormeno.shu_push.hnoticechatsang")){
                    isTopMm = true;
                }
            }

            // This broadcast is sent for every hnotice push, before the routing below, carrying
            // usernm under the key "gubun".
            Intent intent = new Intent("com.lormeno.shu_push.Xidstory_main");
            intent.putExtra("gubun",usernm);
            sendBroadcast(intent);
            // Routing: if hnoticechatsang is on top, it gets a stucall broadcast and no
            // notification is posted. If hgrouptab is on top, pdid is set and hgrouptab2 is told
            // to fetch push sfnum. Otherwise a "스마트체크:쪽지" notification opens hgrouptab with sfnum.
            if(isTopMm){
                Intent intent2_1 = new Intent("com.lormeno.shu_push.hnoticechatsang.stucall");
                intent2_1.putExtra("gubun",usernm);
                sendBroadcast(intent2_1);
            }else{
                if(isTopPm){
                    // Set before the broadcast goes out, so a receiver handling "getpush" can read
                    // this static.
                    Xidstory_main.pdid = usernm;
                    Intent pmintent = new Intent("com.lormeno.shu_push.hgrouptab2");
                    pmintent.putExtra("gubun","getpush");
                    pmintent.putExtra("rno",sfnum);
                    sendBroadcast(pmintent);
                }else{
                    // 알림창 클릭 시 activity 띄우기
                    Intent intent3 = new Intent(this, hgrouptab.class);
                    intent3.putExtra("sfnum",sfnum);
                    intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent3,PendingIntent.FLAG_UPDATE_CURRENT);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "xidstory_channel")
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("스마트체크:쪽지")
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
                    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                }
            }
        }else if(gubun.equals("rollbook")){
            // rollbook: plevel picks the action. 5 starts attendance, 6 closes it, 7 sends
            // "planb", 18 collects a value, 99 is a test notice, and 8 and 28 queue SQL text. Each
            // plevel check below is a separate if, so all are tested in order, but one plevel
            // value can match only one of them.
            boolean isChsangstu = false;
            boolean istop = false;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                String compactClassName = componentInfo.getClassName();
                // isChsangstu is true when the Bluetooth permission screen or chsangstu is on top.
                // istop is true for any of the five chsang screens. Both stay false when no task
                // info is returned.
                isChsangstu = compactClassName.equals("com.android.settings.bluetooth.RequestPermissionActivity");
                if(compactClassName.equals("com.lormeno.shu_push.chsangstu")){
                    isChsangstu = true;
                }else if(compactClassName.equals("com.lormeno.shu_push.chsang")||compactClassName.equals("com.lormeno.shu_push.chsang1")||compactClassName.equals("com.lormeno.shu_push.chsang11")||compactClassName.equals("com.lormeno.shu_push.chsang2")||compactClassName.equals("com.lormeno.shu_push.chsang3")){
                    istop = true;
                }
            }
            // For plevel 5, sfnum is always recorded in stmac_log, whatever screen is on top. The
            // sq string is only logged; the insert that runs binds sfnum as a parameter.
            if(plevel.equals("5")){
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                String sql_xid_log    = "create table if not exists stmac_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                db.execSQL(sql_xid_log);
                String sq = "insert into stmac_log(rno) values(\"" + sfnum + "\");";
                db.execSQL("insert into stmac_log(rno) values(?);", new Object[]{String.valueOf(sfnum)});
                Log.e("PUSHSQL",sq);
                db.close();
            }
            // An attendance start is ignored when chsangstu or the permission screen is already on
            // top (isChsangstu), or when a chsang screen is on top (istop).
            if(!isChsangstu){
                if(plevel.equals("5")){
                    if(istop==true){

                    }else {
                        // From Android 10 (API 29), the platform restricts starting activities
                        // from the background. On those versions a notification with a tap intent
                        // is posted, ID 5284. Older versions take the else branch and launch
                        // chsangstu directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            // 알림창 클릭 시 activity 띄우기
                            Intent intent = new Intent(this, chsangstu.class);
                            intent.putExtra("sfnum", sfnum);
                            intent.putExtra("plevel", plevel);
                            intent.putExtra("pdid", pdid);
                            intent.putExtra("glnum", glnum);
                            intent.putExtra("dgubun", device_gubun);
                            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "xidstory_channel")
                                    .setSmallIcon(R.drawable.icon)
                                    .setContentTitle("전자출결")
                                    .setContentText("출석체크가 시작 되었습니다.")
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setContentIntent(pendingIntent);
                            // ID 5284 is separate from the shared ID 0, so the plevel 6 cancel
                            // below removes only this notice.
                            notificationManager.notify(5284, notificationBuilder.build());
                            // 블루투스 검색상태로 만들어주기.
                            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                            // enable() returns before the radio is on, so the scan-mode change
                            // waits 2000 ms on a Timer. When the adapter is already on, the same
                            // change runs at once in the else branch.
                            if (!myDevice.isEnabled()) {
                                myDevice.enable();
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // setDiscoverableTimeout and setScanMode are looked up by
                                        // reflection and called with 0 and
                                        // SCAN_MODE_CONNECTABLE_DISCOVERABLE. Any exception from
                                        // lookup or invoke is swallowed, and the scan mode simply
                                        // stays as it was.
                                        if (BluetoothAdapter.getDefaultAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                            try {
                                                Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                                if (method != null) {
                                                    method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                                                }
                                                method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                                if (method != null) {
                                                    method.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Cancelling inside run stops the Timer's thread after
                                        // this single execution, so the Timer never fires again.
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(timerTask, 2000);
                            } else {
                                if (BluetoothAdapter.getDefaultAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                    try {
                                        Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                        if (method != null) {
                                            method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                                        }
                                        method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                        if (method != null) {
                                            method.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // 블루투스기기정보 얻어오기
                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            // Both tables are created if missing, so the reads below cannot fail
                            // on a fresh database. Only the first row of each table is read.
                            String sql_xid_log1    = "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                            String sql_xid_log2    = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);";
                            db.execSQL(sql_xid_log1);
                            db.execSQL(sql_xid_log2);
                            String xidid="";
                            String macid="";
                            String xidsql = "select xid_id from xid_log2";
                            Cursor xid_Cursor =db.rawQuery(xidsql,null);
                            xid_Cursor.moveToFirst();
                            if(xid_Cursor.getCount()>0){
                                xidid = xid_Cursor.getString(0);
                            }
                            xid_Cursor.close();
                            String maclist_sql = "select mac_id from xid_log3";
                            Cursor maclist_Cursor = db.rawQuery(maclist_sql,null);
                            maclist_Cursor.moveToFirst();
                            if(maclist_Cursor.getCount()>0){
                                macid = maclist_Cursor.getString(0);
                            }
                            maclist_Cursor.close();
                            // The adapter is renamed to the stored xid_id only when mac_id matches
                            // one of the listed values. An empty xid_log3 also triggers the
                            // rename, because macid keeps its "" default.
                            if(macid.equals("02:00:00:00:00:00")||macid.equals("Android")||macid.equals("")){
                                BluetoothAdapter myDevice2 = BluetoothAdapter.getDefaultAdapter();
                                myDevice2.setName(xidid);
                            }
                            db.close();
                        } else {
                            // Starting an activity from a service context requires
                            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also removes any activities
                            // already in that task, so chsangstu opens alone. The extras match
                            // those of the notification path.
                            Intent intent = new Intent(this, chsangstu.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("sfnum", sfnum);
                            intent.putExtra("plevel", plevel);
                            intent.putExtra("pdid", pdid);
                            intent.putExtra("glnum", glnum);
                            intent.putExtra("dgubun", device_gubun);
                            startActivity(intent);
                        }
                    }
                }
            }else{
                // 값을 보내주어야함 closepage;
                if(plevel.equals("6")){
                    Intent intent2 = new Intent("com.lormeno.shu_push.chsangstu.stucall");
                    intent2.putExtra("gubun","close");
                    sendBroadcast(intent2);
                }
            }
            if(!isChsangstu){
                if(plevel.equals("6")) {
                    // Only Android 10+ posted notice 5284; older versions launched the activity
                    // directly, so there is nothing to cancel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        notificationManager.cancel(5284);
                    }
                }
            }
            if(isChsangstu){
                // plevel 7 is acted on only while chsangstu or the permission screen is on top,
                // and passes sfnum along with "planb".
                if(plevel.equals("7")){
                    Intent intent2 = new Intent("com.lormeno.shu_push.chsangstu.stucall");
                    intent2.putExtra("gubun","planb");
                    intent2.putExtra("sfnum",sfnum);
                    sendBroadcast(intent2);
                }
            }
            if(plevel.equals("18")){
                Log.e("학생이보낸푸시22",usernm);
                // The list is created on first use and grows by one usernm per plevel 18 push. It
                // lives only as long as the app process.
                if(Xidstory_main.pblist==null){
                    Xidstory_main.pblist = new ArrayList<>();
                }
                Xidstory_main.pblist.add(usernm);
            }

            if(plevel.equals("99")){
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Test notice with no content intent, so tapping it only dismisses it. It uses the
                // shared ID 0.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "xidstory_channel")
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("전자출결:테스트")
                        .setContentText("전자출결을 테스트를 위한 알림 입니다.")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
            if(plevel.equals("8")){
                try{
                    // Double and single quotes are stripped before the values go inside
                    // double-quoted SQL literals. For example, sfnum 12"3 and usernm ab'c yield
                    // insert into stmac(rno ,mac_id) values("123","abc");.
                    usernm = usernm.replaceAll("\"","");
                    usernm = usernm.replaceAll("'","");
                    sfnum = sfnum.replaceAll("\"","");
                    sfnum = sfnum.replaceAll("'","");
                    if(Xidstory_main.list==null){
                        Xidstory_main.list = new ArrayList<>();
                    }
                    // The statement is not executed here; it is queued as text on
                    // Xidstory_main.list.
                    String sq = "insert into stmac(rno ,mac_id) values(\"" + sfnum + "\",\""+usernm+"\");";
                    Xidstory_main.list.add(sq);
                }catch(Exception e){
                    // Any exception thrown while building the statement is logged by its message,
                    // and nothing is queued.
                    Log.e("error1",e.getMessage());

                }
            }
            if(plevel.equals("28")){
                try{
                    // Same as plevel 8, but wdate is also stripped and stored as mac_g1. The
                    // statement targets stmacs and is queued on Xidstory_main.list1.
                    usernm = usernm.replaceAll("\"","");
                    usernm = usernm.replaceAll("'","");
                    sfnum = sfnum.replaceAll("\"","");
                    sfnum = sfnum.replaceAll("'","");
                    wdate = wdate.replaceAll("\"","");
                    wdate = wdate.replaceAll("'","");
                    if(Xidstory_main.list1==null){
                        Xidstory_main.list1 = new ArrayList<>();
                    }
                    String sq = "insert into stmacs(rno ,mac_id,mac_g1) values(\"" + sfnum + "\",\""+usernm+"\",\""+wdate+"\");";
                    Xidstory_main.list1.add(sq);
                    Log.e("선푸시",sq);
                }catch(Exception e){
                    Log.e("error1",e.getMessage());

                }
            }
        }
    }
}
