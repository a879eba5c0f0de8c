/*
 * Launcher activity that prepares the local xid_menu database and restores the remembered user and
 * cookie store through XidPreference. It wires three buttons to the student card, the attendance
 * list and the recipient picker. The static fields hold the signed-in user's identity,
 * organization and cookie stores for the whole process, so other classes read and write them
 * directly rather than receiving them through Intents. They hold empty strings, zero or null until
 * XidPreference or another class fills them.
 */
package com.lormeno.shu_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

// 런처 화면: 저장된 사용자와 쿠키를 복원하고 학생증, 출결 현황, 쪽지 대상 선택을 연다.
// 앱의 화면들이 함께 쓰는 사용자 정보를 static 필드로 가진다.
public class Xidstory_main extends Activity {
    /**
     * With empty-string defaults these read as "" rather than null before any user is restored.
     */
    static String xidid = "", xidpass = "", xidname = "", did = "", xiddeptnm = "";
    static String mac_id = "", mac_name = "", sitename = "", pdid = "";
    static String organization_code = "", organization_name = "";
    static String org_gubun = "", org_status = "", org_grade = "", org_class = "";
    static int studentgubun, cardchk;
    static long logouttime;
    /**
     * Static stores outlive any one activity; AppStartTest nulls myCookieStoremain before launch
     * to prove onCreate restores it.
     */
    static PersistentCookieStore myCookieStoremain, tempCookieStoremain, pscookiestore;
    /**
     * These stay null until assigned; PushTest shows rollbook pushes filling list, list1 and
     * pblist.
     */
    static ArrayList<String> list, list1, pblist;

    // 메인 서버 주소(mainurl) 뒤에 경로를 붙인다
    static String MainURL(Context context, String path) {
        // Plain concatenation with no separator added or removed, so path has to fit the way
        // mainurl ends.
        return context.getString(R.string.mainurl) + path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xidstory_main);

        // Both tables are created before any button can be pressed, so later inserts into xid_log2
        // and roll_book_subject find them. "if not exists" lets repeated launches run without
        // failing or erasing rows.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
        db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sdcode TEXT,sgubun TEXT);");
        db.close();

        // The user is restored first and then the cookie store, both in onCreate, so the statics
        // are filled before any screen is opened from here.
        XidPreference pref = new XidPreference(this);
        pref.get_main_value();
        pref.get_cookie();

        findViewById(R.id.cardbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Xidstory_main.this, studentcard.class));
            }
        });
        findViewById(R.id.attendbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Xidstory_main.this, bojik_student_list2.class));
            }
        });
        findViewById(R.id.noticebutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 identifies this result when the picker returns the chosen
                // recipients.
                startActivityForResult(new Intent(Xidstory_main.this, hnoticesearch.class), 1);
            }
        });
    }
}
