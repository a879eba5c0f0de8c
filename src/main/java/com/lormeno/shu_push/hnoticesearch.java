/*
 * Lets the user pick message recipients from an expandable list of groups, each made of an 전체 row
 * followed by member rows, and returns the checked members to the launching activity as a
 * RESULT_OK intent. In onResume, studentgubun 0 or 2 starts a chain of asynchronous server calls
 * in which each step starts the next from its success handler: getorganizationall,
 * getorganizationscope, getorganizationmap, deptgetps4 and deptgetps5. For studentgubun 2 the
 * chain goes on through getstudentlist and deptgetps. Any other value builds the list from the
 * local roll_book_subject table instead. Every loader fills the parallel static arrays group,
 * child, chkcode, workgitel and workgigbn, then resets checkpv and groupStatus, and
 * MyExpandableListAdapter and the OK button read all of them by the same group and row indexes.
 * Request bodies pass through shinc.sencrypt and responses through shinc.sdecrypt, while login
 * fields, cookie stores and the NoLogin throttle time are shared through Xidstory_main.
 */
package com.lormeno.shu_push;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hnoticesearch extends Activity {
    static String u11;
    SQLiteDatabase db;
    ProgressDialog dlgProgress;
    Bundle extra;
    Intent intent;
    /**
     * The shown list, static like the rest of the list state, so every instance of this activity
     * shares it and the arrays it displays.
     */
    static ExpandableListView mylistview1;
    kisa shinc;
    /**
     * Created again on every onResume; each loader attaches it with setAdapter right after
     * replacing the group and child arrays, which is how the list picks up new data.
     */
    static MyExpandableListAdapter m_adapter1;
    static subitemAdapter m_adapter2, m_adapter3;
    static ArrayList<Sitem> m_orders2;
    /**
     * Holds one entry per group, in group order. deptgetps5 and deptgetps3 add a placeholder whose
     * fields are single spaces for each organization group, and deptgetps then appends one real
     * course record for each course group. The OK button reads it by group index, and only when it
     * holds at least group.length entries.
     */
    static ArrayList<My_SuGang_List> m_orders3;

    /**
     * Organization codes to query. Index 0 is the user's own organization, added in onResume.
     * After it come the codes of se_all rows whose student id matches the logged-in user, then the
     * codes from the scope's target_gubun1 and target_gubun2. getorganizationmap sends, and reads
     * replies for, every entry after index 0.
     */
    static ArrayList<My_Organization> o_list;
    /**
     * Organizations that become groups. getdcnt keeps codes from repeating. Index 0 is the user's
     * own organization from onResume, and each entry's inwonlist collects its members in
     * deptgetps4.
     */
    static ArrayList<My_Organization> n_list;

    /**
     * People from the se_all reply, each with an organization code. getsaramsu counts them per
     * organization, and deptgetps4 adds them as members of their organization.
     */
    static ArrayList<Saramc> Saramlist;
    static int adchk;

    static Button backbutton;
    static Button okbutton;
    static TextView maintext;

    /**
     * Group labels read by the adapter. These placeholder values stay until a loader replaces the
     * array. After a load, index i of group, child, chkcode, workgitel and workgigbn always
     * describes the same group.
     */
    public static String group[] = { "book", "apple", "card" };
    /**
     * Row labels per group. Row 0 of every loaded group is the 전체 row and rows 1..n are members,
     * so a group with n members has n+1 rows.
     */
    public static String child[][] = { { "a", "b", "c" }, { "a2", "b2", "c2" },
            { "a3", "b3", "c3" } };
    /**
     * Scratch arrays for the group being built. Every loader allocates fresh ones for each group
     * before storing them into the workgi* arrays, so no two groups share a row array.
     */
    static String workcode[];
    static String workname[];
    static String worktel[];
    static String workgbn[];
    static String wcfnum;
    static String wglnum;
    static String wgubun;
    /**
     * Code of each group: an organization code, a course sugang_code or sugang_sub_code, or a
     * roll_book_subject scode, depending on which loader ran.
     */
    static String[] workgitcode;
    static String[] workgitname;
    /**
     * Row ids per group, with row 0 set to "0". After a load chkcode refers to this same array,
     * and the OK button returns its values as suser_id.
     */
    static String workgicode[][];
    static String workginame[][];
    /**
     * Device kind per row. A loader stores "SMS" when the server gives no device, the server's
     * device_gubun when it does, and "" where it sets no kind. getChildView picks the row icon
     * from it, and OK returns it as gubun.
     */
    static String workgigbn[][];
    /**
     * Every loader stores the member id in this slot. OK returns it as tel_no.
     */
    static String workgitel[][];
    /**
     * Set to workgicode by every loader, so OK reads the ids of the currently shown data.
     */
    static String chkcode[][];
    /**
     * Check state by group and row, with 1000 slots per group, so a row index must stay below
     * 1000. Every loader rebuilds it all false, so a reload clears every selection.
     */
    static boolean[][] checkpv;
    /**
     * Set to 1 when a group opens and 0 when it closes, by the listeners in setListEvent.
     * getGroupView reads it to choose the arrow. Loaders reallocate it with group.length slots
     * before registering those listeners.
     */
    private int[] groupStatus;
    /**
     * The single Toast that toastshow reuses.
     */
    Toast t = null;
    /**
     * Counts getstudentlist course replies, successful or failed. It is compared with the course
     * count so that deptgetps starts when the last reply has been counted.
     */
    static int dcount;
    private Context mContext;
    private List<GroupEntity> mGroupCollection;
    /**
     * Dialog id handled by onCreateDialog; deptget shows this dialog and dismisses it in both
     * callbacks.
     */
    final int DEFAULT_PROGRESS_BAR = 1;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    /**
     * Shows msg in one shared Toast. Reusing it replaces the text of a toast still on screen
     * instead of queueing another one, so when several steps of a request chain fail in a row only
     * the latest message is visible.
     */
    public void toastshow(String msg)
    {
        if(t == null)
        {
            t  =  Toast.makeText(hnoticesearch.this,  msg , Toast.LENGTH_SHORT); 
        }
        else
        {
            t.setText(msg);
        }
        t.show();
    }
    
    /**
     * Binds the views and buttons and allocates empty lists, plus a checkpv sized for the
     * placeholder groups. Data loading happens in onResume, which the framework calls after this
     * method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
   {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.worksearch);

        mylistview1 = findViewById(R.id.mlist);
        backbutton = findViewById(R.id.backbutton);
        okbutton = findViewById(R.id.homebutton);
        maintext = findViewById(R.id.maintext);

        shinc = new kisa();
        u11 = "1";

        backbutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Closes without calling setResult, so the caller receives the default canceled
                // result and no recipients.
                finish();
            }
        });

        mylistview1.setOnItemClickListener(mItemClickListener);

        extra = new Bundle();
        intent = new Intent();

        m_orders2 = new ArrayList<Sitem>(1);
        m_orders3 = new ArrayList<My_SuGang_List>(1);
        o_list = new ArrayList<My_Organization>(1);
        n_list = new ArrayList<My_Organization>(1);
        Saramlist = new ArrayList<Saramc>(1);
        // Sized from the placeholder group array so the adapter and the OK button have check slots
        // before any loader has finished.
        checkpv = new boolean[group.length][1000];

        // Collects every checked member row and returns the members as parallel string arrays,
        // together with course fields, in the intent that started this activity.
        okbutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                ArrayList<String> arr = new ArrayList<String>();
                ArrayList<String> tarr = new ArrayList<String>();
                ArrayList<String> garr = new ArrayList<String>();
                ArrayList<String> garrg = new ArrayList<String>();
                String sugang_year = "";
                String sugang_semester = "";
                String sugang_sub_code = "";
                String sugang_sub_code2 = "";
                String sugang_class = "";

                int selectcount = 0;
                // 0번 항목(전체)은 제외하고 체크된 인원만 모은다
                for (int i = 0; i < group.length; i++) {
                    // j starts at 1, so the 전체 row is never returned itself. Checking it checks
                    // rows 1..n, and those rows are returned instead. Example: a group with rows
                    // 전체, A and B where only 전체 was tapped returns A and B, because the checkbox
                    // listener also set rows 1 and 2.
                    for (int j = 1; j < child[i].length; j++) {
                        if (checkpv[i][j]) {
                            arr.add(child[i][j]);
                            garr.add(chkcode[i][j]);
                            tarr.add(workgitel[i][j]);
                            garrg.add(workgigbn[i][j]);
                            selectcount++;
                            // Course fields are taken only when m_orders3 covers every group, and
                            // each later checked row overwrites them. With rows checked in groups
                            // 0 and 3, the values come from entry 3. An organization group's entry
                            // is a placeholder, so its fields are single spaces. On the local
                            // roll_book path m_orders3 is empty, so all five values stay empty
                            // strings.
                            if (m_orders3.size() >= group.length) {
                                My_SuGang_List o = m_orders3.get(i);
                                sugang_year = o.get_sugang_year();
                                sugang_semester = o.get_sugang_semester();
                                sugang_sub_code = o.get_sugang_sub_code();
                                sugang_sub_code2 = o.get_sugang_sub_code2();
                                sugang_class = o.get_sugang_class();
                            }
                        }
                    }
                }

                // When nothing is checked, all_message11 is shown and the screen stays open.
                if (selectcount == 0) {
                    toastshow(getText(R.string.all_message11).toString());
                } else {
                    // arr, garr, tarr and garrg grow in the same loop iteration, so index k of
                    // every returned array describes the same member.
                    String suser_idstring[] = garr.toArray(new String[selectcount]);

                    // Reuses the launching intent, so its original extras travel back along with
                    // the result.
                    Intent i = getIntent();
                    i.putExtra("suser_id", suser_idstring);
                    i.putExtra("suser_name",
                            arr.toArray(new String[selectcount]));
                    i.putExtra("tel_no", tarr.toArray(new String[selectcount]));
                    i.putExtra("gubun", garrg.toArray(new String[selectcount]));
                    i.putExtra("sugang_year", sugang_year);
                    i.putExtra("sugang_semester", sugang_semester);
                    i.putExtra("sugang_sub_code", sugang_sub_code);
                    i.putExtra("sugang_sub_code2", sugang_sub_code2);
                    i.putExtra("sugang_class", sugang_class);

                    setResult(RESULT_OK, i);

                    finish();
                }

            }
        });

        adchk = 0;
   }

    /**
     * Runs each time the screen returns to the front, so every return reloads the data and clears
     * all checks.
     */
    @Override
    public void onResume() 
    {
        super.onResume();	
	    // Copies the first xid_log2 row, when one exists, into the login fields of Xidstory_main.
	    // The se_all match in getorganizationall compares ids against xidid.
	    SQLiteDatabase db1 = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
		Cursor cursor = db1.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2" , null);
	    cursor.moveToFirst();
	    if(cursor.getCount() > 0){
		    Xidstory_main.xidid = cursor.getString(0);
		    Xidstory_main.xidpass = cursor.getString(1);
		    Xidstory_main.xidname = cursor.getString(2);
		    Xidstory_main.did = cursor.getString(3);
	    }
		cursor.close();
		db1.close();
        // A new adapter on each resume. Loaders attach it through setAdapter after they replace
        // the arrays.
        m_adapter1 = new MyExpandableListAdapter(this);
		
		maintext.setText(getText(R.string.nwrite_string8).toString());


        SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Student_ProList is dropped and recreated on each resume. Attendance tags from
        // getstudentlist are therefore rebuilt from scratch, and deptgetps never reads rows from
        // an earlier visit.
        db3.execSQL("drop table if exists Student_ProList");
        db3.execSQL("create table if not exists Student_ProList(" +
                "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sugang_student_name TEXT," +
                "sugang_department_name TEXT," +
                "sugang_student_id TEXT," +
                "attend TEXT," +
                "hak TEXT," +
                "sugang_department_code TEXT," +
                "late TEXT," +
                "gong TEXT," +
                "none TEXT," +
                "absent TEXT," +
                "t_count TEXT," +
                "early TEXT," +
                "sugang_gubun TEXT," +
                "app TEXT," +
                "sugang_code TEXT" +
                ");");
        db3.close();

        // studentgubun 0 and 2 run the same server chain, starting from the user's own
        // organization; 2 later adds attendance tags and course groups as well. Any other value
        // builds groups only from the local roll_book_subject table.
        if(Xidstory_main.studentgubun == 0) {
            o_list = new ArrayList<My_Organization>(1);
            n_list = new ArrayList<My_Organization>(1);
            ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
            // The own organization becomes index 0 of both lists. getorganizationmap skips o_list
            // index 0, and getdcnt keeps this code from being added to n_list a second time.
            My_Organization n = new My_Organization(Xidstory_main.organization_code, Xidstory_main.organization_name, "", "", "", "", "", "", "", "", inwon_list);

            o_list.add(n);
            n_list.add(n);
            getorganizationall();
        }else if(Xidstory_main.studentgubun == 2){
            o_list = new ArrayList<My_Organization>(1);
            n_list = new ArrayList<My_Organization>(1);
            ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
            My_Organization n = new My_Organization(Xidstory_main.organization_code, Xidstory_main.organization_name, "", "", "", "", "", "", "", "", inwon_list);

            o_list.add(n);
            n_list.add(n);
            getorganizationall();
        }else{
            deptgetstudent();
        }

    }

    /**
     * Builds one group per distinct sname in roll_book_subject, each holding an 전체 row and a
     * single member row labelled 'spname - spid', and always returns 1. Example: rows that group
     * to Math and Art give two groups, each labelled with the fixed text (1명) and each with
     * exactly two rows.
     */
    public  int deptgetstudent(){
        SQLiteDatabase db2 = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // group by sname leaves one row per sname. The column order scode, sname, spid, spname is
        // what the getString indexes below depend on.
        Cursor cursor = db2.rawQuery("select scode,sname,spid,spname from roll_book_subject  group by sname ", null);
        cursor.moveToFirst();
        int mgtot = 0;
        workgitname = new String[cursor.getCount()];
        workgitcode = new String[cursor.getCount()];
        workginame = new String[cursor.getCount()][1];
        workgicode = new String[cursor.getCount()][1];
        workgitel = new String[cursor.getCount()][1];
        workgigbn = new String[cursor.getCount()][1];
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                workgitname[mgtot] = cursor.getString(1) + " (1명)";
                workgitcode[mgtot] = cursor.getString(0);

                workname = new String[2];
                workcode = new String[2];
                worktel = new String[2];
                workgbn = new String[2];

                workname[0] = "전체";
                workcode[0] = "0";
                worktel[0] = "0";
                workgbn[0] = "0";

                // spid fills both the id slot and the tel slot. workgbn is empty, which
                // getChildView shows with the non-SMS icon.
                workname[1] = cursor.getString(3) + " - " + cursor.getString(2);
                workcode[1] = cursor.getString(2);
                worktel[1] = cursor.getString(2);
                workgbn[1] = "";

                workginame[mgtot] = workname;

                workgicode[mgtot] = workcode;

                workgitel[mgtot] = worktel;

                workgigbn[mgtot] = workgbn;

                mgtot++;

                cursor.moveToNext();
            }
        }

        // All three arrays are published before the adapter is attached. groupStatus must exist
        // before setListEvent and before expandGroup, because expanding a group writes into it
        // through the expand listener.
        group = workgitname;
        child = workginame;
        chkcode = workgicode;
        mylistview1.setAdapter(m_adapter1);
        groupStatus = new int[group.length];
        setListEvent();
        // Every check is cleared and every group is opened.
        checkpv = new boolean[group.length][1000];

        for (int i = 0; i < group.length; i++) {
            for (int j = 0; j < 1000; j++) {
                checkpv[i][j] = false;
            }
            mylistview1.expandGroup(i);
        }
        cursor.close();
        db2.close();


        return 1;
    }

    /**
     * First step of the server chain. It posts with no parameters and records every returned
     * person in Saramlist. For each se_all row whose student id equals the logged-in xidid, it
     * adds that row's organization to o_list, and it then calls getorganizationscope. If xmsg is
     * not Ok or the request fails, the chain stops here.
     */
    public void getorganizationall() {

        String realURL = getResources().getString(R.string.psurl) + "en_m_organization_se_all_with_device_info";
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requests to psurl share Xidstory_main.pscookiestore, so the server sees the logged-in
        // session.
        client.setCookieStore(Xidstory_main.pscookiestore);
        RequestParams params = new RequestParams();


        // The callbacks run after the reply arrives. For studentgubun 0 and 2, onResume has
        // therefore returned before any group is built.
        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";

                // When the body is empty or sdecrypt gives nothing, myResult stays "". The toast
                // is shown, then the JSON parse below throws; the exception is only logged, and
                // the chain ends.
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    // NoLogin opens the login screen in prelogin mode at most once every 10
                    // seconds across all requests, timed through Xidstory_main.logouttime.
                    // Example: with NoLogin replies at 0 s and 3 s, only the first starts
                    // loginActivity; a third at 12 s starts it again.
                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }
                    if (xmsg.equals("Ok")) {
                        JSONObject result = parentscore.getJSONObject("result");
                        JSONArray jsonArray = result.getJSONArray("se_all");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            // Each row gives an id, a name and an organization code. getsaramsu
                            // and deptgetps4 match people to organizations by that code.
                            Saramc m = new Saramc(jsonArray.getJSONObject(i).getString("sugang_student_id") , jsonArray.getJSONObject(i).getString("sugang_student_name") , jsonArray.getJSONObject(i).getString("organization_code"));
                            Saramlist.add(m);

                            // 본인이 속한 부서 코드를 o_list에 추가
                            if(Xidstory_main.xidid.equals(jsonArray.getJSONObject(i).getString("sugang_student_id"))){
                                ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                My_Organization n = new My_Organization(jsonArray.getJSONObject(i).getString("organization_code"), "", "", "", "", "", "", "", "", "", inwon_list);
                                o_list.add(n);
                            }
                        }
                        // Called only after the loop, so the scope codes are placed after all
                        // membership codes in o_list.
                        getorganizationscope();

                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only shows all_message1, and none of the later steps start.
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }


        });


    }

    /**
     * Second step of the chain. It reads the user's scope and appends each comma-separated code in
     * target_gubun1 and target_gubun2 to o_list. It calls getorganizationmap whenever xmsg is Ok,
     * even when the scope is null.
     */
    public void getorganizationscope() {
        String realURL = getResources().getString(R.string.psurl) + "en_m_my_organization_scope";
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);
        RequestParams params = new RequestParams();
        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";

                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }
                    if (xmsg.equals("Ok")) {

                        JSONObject result = parentscore.getJSONObject("result");

                        // A null scope skips both code lists, but the chain continues with the
                        // codes already in o_list.
                        if (!result.isNull("scope")) {

                            JSONObject scope = result.getJSONObject("scope");

                            String target_gubun1 = scope.getString("target_gubun1");
                            String target_gubun2 = scope.getString("target_gubun2");
                            // A value of one character, or the text "null", is ignored. Example:
                            // "A10,B20" adds the two organizations A10 and B20, while "7" adds
                            // nothing. Codes are not checked against o_list, so the same code can
                            // appear twice; getdcnt later keeps n_list free of repeats.
                            if (target_gubun1.length() > 1 && !target_gubun1.equals("null")) {
                                final String gubunarr1[] = target_gubun1.split(",");
                                for (int j1 = 0; j1 < gubunarr1.length; j1++) {
                                    Log.e("gubunarr1", gubunarr1[j1]);

                                    ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                    My_Organization oorg = new My_Organization(gubunarr1[j1], "", "", "", "", "", "", "", "", "", inwon_list);

                                    o_list.add(oorg);
                                }
                            }
                            if (target_gubun2.length() > 1 && !target_gubun2.equals("null")) {
                                final String gubunarr2[] = target_gubun2.split(",");
                                for (int j2 = 0; j2 < gubunarr2.length; j2++) {
                                    Log.e("gubunarr2", gubunarr2[j2]);

                                    ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                    My_Organization oorg = new My_Organization(gubunarr2[j2], "", "", "", "", "", "", "", "", "", inwon_list);

                                    o_list.add(oorg);
                                }
                            }
                        }

                        getorganizationmap();
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }


        });


    }


    /**
     * Third step of the chain. It sends every o_list code after index 0 and, from a reply keyed by
     * those codes, adds organizations from three levels to n_list: each entry, its sub_org, and
     * the sub_org of that. It then calls deptgetps4.
     */
    public void getorganizationmap() {
        String realURL = getResources().getString(R.string.psurl) + "en_m_ps_organization_map_sub_org";
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray jsonArr = new JSONArray();
        // 0번(기본 부서)을 제외한 부서 코드만 보낸다

        for (int j = 1; j < o_list.size(); j++) {
            My_Organization oi = o_list.get(j);
            jsonArr.put(oi.get_org_code());
        }

        RequestParams params = new RequestParams();
        JSONObject job = new JSONObject();

        try {
            job.put("strList", jsonArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jso", job.toString());
        String enkey = "";

        try {
            enkey = shinc.sencrypt(job.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The strList JSON passes through shinc.sencrypt and is sent as the single en_key
        // parameter.
        params.put("en_key", enkey);

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";

                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }
                    if (xmsg.equals("Ok")) {

                        JSONObject result = parentscore.getJSONObject("result");

                        // 하위 부서를 3단계까지 내려가며 중복 없이 n_list에 추가
                        for (int j = 1; j < o_list.size(); j++) {
                            My_Organization oi = o_list.get(j);
                            String org_codestr = oi.get_org_code();
                            // The result holds one array per requested code. If a code is missing
                            // from the reply, getJSONArray throws JSONException, which is logged,
                            // and deptgetps4 is not reached.
                            JSONArray jsonArray = result.getJSONArray(org_codestr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // An organization is added only once, and only if the server's
                                // inwon is not "0" or Saramlist has someone with its code.
                                // Example: inwon "0" with two matching Saramlist people is added;
                                // inwon "0" with no matching people is left out. The sub_org list
                                // of a left-out entry is still walked.
                                boolean dcnt = getdcnt(jsonArray.getJSONObject(i).getString("organization_code"));
                                if (dcnt) {
                                    ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                    My_Organization n = new My_Organization(jsonArray.getJSONObject(i).getString("organization_code"), jsonArray.getJSONObject(i).getString("organization_name"), jsonArray.getJSONObject(i).getString("org_gubun"), "", "", "", jsonArray.getJSONObject(i).getString("org_status"), jsonArray.getJSONObject(i).getString("org_grade"), jsonArray.getJSONObject(i).getString("org_class"), "", inwon_list);
                                    if (!jsonArray.getJSONObject(i).getString("inwon").equals("0") || getsaramsu(jsonArray.getJSONObject(i).getString("organization_code")) != 0) {
                                        n_list.add(n);
                                    }
                                }
                                // Second level: each sub_org entry gets the same duplicate test
                                // and the same member test.
                                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("sub_org");
                                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {

                                    boolean dcnt1 = getdcnt(jsonArray1.getJSONObject(i1).getString("organization_code"));
                                    if (dcnt1) {
                                        ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                        My_Organization n = new My_Organization(jsonArray1.getJSONObject(i1).getString("organization_code"), jsonArray1.getJSONObject(i1).getString("organization_name"), jsonArray1.getJSONObject(i1).getString("org_gubun"), "", "", "", jsonArray1.getJSONObject(i1).getString("org_status"), jsonArray1.getJSONObject(i1).getString("org_grade"), jsonArray1.getJSONObject(i1).getString("org_class"), "", inwon_list);
                                        if (!jsonArray1.getJSONObject(i1).getString("inwon").equals("0") || getsaramsu(jsonArray1.getJSONObject(i1).getString("organization_code")) != 0) {
                                            n_list.add(n);
                                        }
                                    }
                                    // Third level; any sub_org below this level is not read.
                                    JSONArray jsonArray2 = jsonArray1.getJSONObject(i1).getJSONArray("sub_org");
                                    for (int i2 = 0; i2 < jsonArray2.length(); i2++) {

                                        boolean dcnt2 = getdcnt(jsonArray2.getJSONObject(i2).getString("organization_code"));
                                        if (dcnt2) {
                                            ArrayList<Inwon> inwon_list = new ArrayList<Inwon>(1);
                                            My_Organization n = new My_Organization(jsonArray2.getJSONObject(i2).getString("organization_code"), jsonArray2.getJSONObject(i2).getString("organization_name"), jsonArray2.getJSONObject(i2).getString("org_gubun"), "", "", "", jsonArray2.getJSONObject(i2).getString("org_status"), jsonArray2.getJSONObject(i2).getString("org_grade"), jsonArray2.getJSONObject(i2).getString("org_class"), "", inwon_list);
                                            if (!jsonArray2.getJSONObject(i2).getString("inwon").equals("0") || getsaramsu(jsonArray2.getJSONObject(i2).getString("organization_code")) != 0) {
                                                n_list.add(n);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    // Runs for every reply that parses and has base.xmsg, even when xmsg is not
                    // Ok. In that case it uses whatever n_list already holds.
                    deptgetps4();

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }

    // n_list에 같은 부서 코드가 없으면 true
    public boolean getdcnt(String gstr){
        // Counts the n_list entries whose code equals gstr. Any count above zero means the code is
        // already present and the answer is false.
        int dc = 0;
        for(int k=0;k<n_list.size();k++){
            My_Organization nn = n_list.get(k);
            if(gstr.equals(nn.get_org_code())){
                dc++;
            }
        }
        if(dc==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns how many Saramlist people carry orgcode. getorganizationmap keeps an organization
     * that the server reports with inwon "0" when this count is not zero.
     */
    public int getsaramsu(String orgcode){
        int count = 0;
        for(int k=0;k<Saramlist.size();k++){
            Saramc sc = Saramlist.get(k);
            if(orgcode.equals(sc.get_ocode())){
                count++;
            }
        }
        return count;
    }

    /**
     * Fourth step of the chain. It asks for the push target lists of every n_list organization and
     * merges each organization's Saramlist people and returned targets into its inwonlist without
     * repeating an id. It then passes all collected ids to deptgetps5.
     */
    public void deptgetps4() {

        String realURL = getResources().getString(R.string.psurl) + "en_m_organization_map_list";

        JSONObject jb = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        try {
            // Each organization is sent twice: first with org_gubun 교원, then with 직원, both with
            // status 재직자 and with grade and class NONE. Three organizations give six entries, with
            // every 교원 entry before every 직원 entry.
            for (int i0 = 0; i0 < n_list.size(); i0++) {
                My_Organization n0 = n_list.get(i0);
                JSONObject jbbb = new JSONObject();
                jbbb.put("organization_code", n0.get_org_code());
                jbbb.put("org_gubun", "교원");
                jbbb.put("org_status", "재직자");
                jbbb.put("org_grade", "NONE");
                jbbb.put("org_class", "NONE");

                jsonArr.put(jbbb);
            }

            for (int i = 0; i < n_list.size(); i++) {
                My_Organization n = n_list.get(i);
                JSONObject jbbb = new JSONObject();
                jbbb.put("organization_code", n.get_org_code());
                jbbb.put("org_gubun", "직원");
                jbbb.put("org_status", "재직자");
                jbbb.put("org_grade", "NONE");
                jbbb.put("org_class", "NONE");

                jsonArr.put(jbbb);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jb.put("kind", "1");
            jb.put("push_OrganizationList", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값", jb.toString());
        Log.e("내꺼", Xidstory_main.organization_code);

        String sendvalue = "";

        try {
            sendvalue = shinc.sencrypt(jb.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", sendvalue);

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);

        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps4", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }

                    if (xmsg.equals("Ok")) {

                        JSONObject result = parentscore.getJSONObject("result");
                        JSONObject user_Push_Organization_Wrap = result.getJSONObject("user_Push_Organization_Wrap");
                        // The reply has one entry per requested organization and category pair, so
                        // the same code can come back twice. The merge below drops the second copy
                        // of a person through chksaram.
                        JSONArray sarray = user_Push_Organization_Wrap.getJSONArray("push_OrganizationList");
                        int size = sarray.length();
                        if (size > 0) {
                            // jarray gathers every added id across all organizations. A person who
                            // belongs to two organizations is added once for each of them.
                            JSONArray jarray = new JSONArray();
                            for (int i1 = 0; i1 < size; i1++) {
                                String ocode = sarray.getJSONObject(i1).getString("organization_code");
                                My_Organization myo = null;
                                ArrayList<Inwon> inlist = new ArrayList<Inwon>(1);

                                // 같은 부서 코드의 인원 목록을 찾는다
                                for(int ia=0;ia<n_list.size();ia++){
                                    // Matched by code. getdcnt keeps n_list free of repeated
                                    // codes, so at most one entry matches.
                                    My_Organization myo_a = n_list.get(ia);
                                    String org_code1 = myo_a.get_org_code();
                                    if(org_code1.equals(ocode)){
                                       // getinwonlist returns the organization's own list object,
                                       // so the adds below change that list directly; setinwonlist
                                       // afterwards stores the same list back.
                                       inlist = myo_a.getinwonlist();
                                       myo = myo_a;
                                    }
                                }

                                for (int inm = 0; inm < Saramlist.size(); inm++) {
                                    Saramc sslist = Saramlist.get(inm);
                                    // People from Saramlist are added first, then the server's
                                    // targets, and each is skipped when its id is already in the
                                    // list. Example: Saramlist gives P1 and the server lists P1
                                    // and P2; the list ends as P1, P2, and jarray gains P1 and P2
                                    // once each for this entry.
                                    if (ocode.equals(sslist.get_ocode()) && chksaram(inlist, sslist.get_sid())) {
                                        Inwon in = new Inwon(sslist.get_sid(), sslist.get_sname(), "");
                                        inlist.add(in);
                                        jarray.put(sslist.get_sid());
                                    }
                                }

                                JSONArray target_arr = sarray.getJSONObject(i1).getJSONArray("push_Target_User_IdAndNameList");
                                Log.e("jsonArrayps", target_arr.toString());
                                for (int j1 = 0; j1 < target_arr.length(); j1++) {
                                    if (chksaram(inlist, target_arr.getJSONObject(j1).getString("ps_id"))) {
                                        Inwon in = new Inwon(target_arr.getJSONObject(j1).getString("ps_id"), target_arr.getJSONObject(j1).getString("ps_name"), "");
                                        inlist.add(in);
                                        jarray.put(target_arr.getJSONObject(j1).getString("ps_id"));
                                    }
                                }

                                myo.setinwonlist(inlist);
                            }

                            Log.e("jidarray", jarray.toString());
                            String sendvalue = "";

                            JSONObject job2 = new JSONObject();
                            try {
                                // Sent as intValue "0" and strList holding the collected ids,
                                // passed through sencrypt, to deptgetps5, whose reply gives device
                                // details for those ids.
                                job2.put("intValue", "0");
                                job2.put("strList", jarray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("keystring", job2.toString());

                            try {
                                sendvalue = shinc.sencrypt(job2.toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // Reached only when the reply lists at least one organization; with
                            // size 0 the chain stops here and no groups are built.
                            deptgetps5(sendvalue);

                        }

                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }


        });

    }

    // 목록에 같은 아이디가 없으면 true
    public boolean chksaram(ArrayList<Inwon> slist,String ssid){
        // Counts the entries of slist whose id equals ssid. Zero matches means ssid is not yet in
        // the list and may be added.
        int ibcnt=0;
        for(int s=0;s<slist.size();s++){
            Inwon iw = slist.get(s);
            if(ssid.equals(iw.get_sid())){
                ibcnt++;
            }
        }
        if(ibcnt==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Fifth step of the chain. It takes the device details for the collected ids and writes each
     * person's device kind into every Inwon with that id. It then turns n_list into the displayed
     * groups, one per organization, in n_list order.
     */
    public void deptgetps5(String sendvalue) {


        String realURL = getResources().getString(R.string.psurl) + "en_m_organization_detail_list";

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);

        RequestParams params = new RequestParams();
        params.put("en_key", sendvalue);
        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps55", myResult);
                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }
                    if (xmsg.equals("Ok")) {
                        JSONObject result = parentscore.getJSONObject("result");
                        JSONArray targetarray = result.getJSONArray("push_Target_User_IdAndNameList");
                        int len2 = targetarray.length();
                        // 각 인원의 기기 구분(없으면 SMS)을 반영
                        for (int i1 = 0; i1 < len2; i1++) {
                            ArrayList<Inwon> inlist = new ArrayList<Inwon>(1);
                            String detailgubun = "";

                            // The kind is applied in every organization holding the id, so a
                            // person who is in two organizations gets the same kind in both.
                            for (int i2 = 0; i2 < n_list.size(); i2++) {
                                // For a JSON null, org.json's getString returns the text "null".
                                // That value marks a person with no device, who is then shown as
                                // SMS.
                                if (targetarray.getJSONObject(i1).getString("device_Info") == null || targetarray.getJSONObject(i1).getString("device_Info").equals("null")) {
                                    detailgubun = "SMS";
                                } else {
                                    detailgubun = targetarray.getJSONObject(i1).getJSONObject("device_Info").getString("device_gubun");
                                }
                                My_Organization myo = n_list.get(i2);
                                inlist = myo.getinwonlist();
                                for (int i3 = 0; i3 < inlist.size(); i3++) {
                                    Inwon iw = inlist.get(i3);
                                    if (iw.get_sid().equals(targetarray.getJSONObject(i1).getString("sugang_student_id"))) {
                                        iw.setsgubun(detailgubun);
                                    }
                                }
                            }
                        }

                        // m_orders3 starts over with one placeholder per organization group, which
                        // keeps its indexes aligned with group for deptgetps and the OK button.
                        m_orders3 = new ArrayList<My_SuGang_List>(1);
                        if (m_orders3 != null) {
                            m_orders3.clear();
                        }
                        int tcount0 = n_list.size();
                        workgitname = new String[tcount0];
                        workgitcode = new String[tcount0];
                        workginame = new String[tcount0][1];
                        workgicode = new String[tcount0][1];
                        workgitel = new String[tcount0][1];
                        workgigbn = new String[tcount0][1];

                        for (int i0 = 0; i0 < n_list.size(); i0++) {

                            // 구분값 출력을 위한 아무것도 아닌 배열값 처리
                            My_SuGang_List o = new My_SuGang_List(" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ");
                            m_orders3.add(o);

                            My_Organization n = n_list.get(i0);
                            ArrayList<Inwon> inlist = n.getinwonlist();

                            int ino = inlist.size();

                            // The label is 'name - N명', where N counts members without the 전체 row.
                            // An organization with 4 members gets this label with 4 and has 5
                            // rows.
                            workgitname[i0] = n.get_org_name() + " - " + Integer.toString(inlist.size()) + "명";
                            workgitcode[i0] = n.get_org_code();

                            workname = new String[1 + ino];
                            workcode = new String[1 + ino];
                            worktel = new String[1 + ino];
                            workgbn = new String[1 + ino];
                            workname[0] = "전체";
                            workcode[0] = "0";
                            worktel[0] = "0";
                            workgbn[0] = "0";
                            for (int i3 = 0; i3 < inlist.size(); i3++) {
                                Inwon inc = inlist.get(i3);
                                workname[i3 + 1] = inc.get_sname() + " - " + inc.get_sid();
                                workcode[i3 + 1] = inc.get_sid();
                                worktel[i3 + 1] = inc.get_sid();
                                // sgubun stays "" for members missing from the device reply.
                                // getChildView shows them with the non-SMS icon.
                                workgbn[i3 + 1] = inc.get_sgubun();
                            }

                            workginame[i0] = workname;

                            workgicode[i0] = workcode;

                            workgitel[i0] = worktel;

                            workgigbn[i0] = workgbn;

                        }


                        group = workgitname;


                        child = workginame;

                        chkcode = workgicode;

                        mylistview1.setAdapter(m_adapter1);

                        groupStatus = new int[group.length];

                        setListEvent();
                        checkpv = new boolean[group.length][1000];
                        for (int i = 0; i < group.length; i++) {
                            for (int j = 0; j < 1000; j++) {
                                checkpv[i][j] = false;
                            }
                            // For studentgubun 2 the groups stay closed here; deptgetps opens
                            // every group after it appends the course groups.
                            if (Xidstory_main.studentgubun != 2) {
                                mylistview1.expandGroup(i);
                            }
                        }

                        // studentgubun 2 continues to attendance tags and course groups, while 0
                        // ends the chain here.
                        if (Xidstory_main.studentgubun == 2) {
                            getstudentlist();
                        }

                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }

        });

    }

    // 출석부 과목별 출결 자료 추출
    public void getstudentlist(){
        // Reset before the loop so completion counting for this run starts at zero.
        dcount = 0;
        SQLiteDatabase db2 = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // One row per distinct sdcode among rollbook subjects. For each, one request is sent
        // carrying all of that sdcode's scode values as dridList.
        Cursor cursor = db2.rawQuery("select sdcode from roll_book_subject where sgubun='rollbook' group by sdcode", null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        for (int i = 0; i < cursor.getCount(); i++) {
            String hncode = cursor.getString(0);
            Log.e("hncode", hncode);

            SQLiteDatabase db3 = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            JSONArray dridList = new JSONArray();
            // The query is parameterised by hncode. Every scode of that sdcode goes into dridList
            // in cursor order.
            Cursor cursor2 = db3.rawQuery("select scode from roll_book_subject where sgubun='rollbook' and sdcode=?", new String[] { hncode });
            cursor2.moveToFirst();

            if (cursor2.getCount() > 0) {
                for (int j = 0; j < cursor2.getCount(); j++) {
                    dridList.put(cursor2.getString(0));
                    cursor2.moveToNext();
                }
            }
            cursor2.close();
            db3.close();


            // sugang_code joins the fourth and third hyphen-separated parts of sdcode, in that
            // order: "a-b-c-d" gives "d-c". Every Student_ProList row inserted for this course is
            // tagged with it.
            String tinfo[] = hncode.split("-");
            String sugang_code = "";
            if (tinfo.length > 0) {
                sugang_code = tinfo[3] + "-" +tinfo[2];
            }

            // This request goes to MainURL instead of psurl. It uses
            // Xidstory_main.myCookieStoremain, sends the value under "key" and waits up to 25
            // seconds.
            String realURL = Xidstory_main.MainURL(this.getApplicationContext(),"") + "e_d_new/simple_chulseokbu_kind";
            Log.e("URL", realURL);
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            JSONObject jb = new JSONObject();


            try {

                jb.put("dridList", dridList);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("보낸값수업관련", jb.toString());
            String enkey = "";

            try {
                enkey = shinc.sencrypt(jb.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                // 시스템 인증서와 호스트 이름 검사를 쓴다
                client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.put("key", enkey);
            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25000);
            // Copied into a final local so that each callback tags its rows with its own course
            // code.
            final String finalSugang_code = sugang_code;
            client.post(realURL, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String myResult = "";

                    if (responseBody != null) {
                        try {
                            myResult = shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if(myResult.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    Log.e("과목정보",myResult);

                    try {
                        JSONObject parentscore = new JSONObject(myResult);
                        // Replies from this server report their status under xidedu, not base.
                        JSONObject jb = parentscore.getJSONObject("xidedu");
                        String xmsg = jb.getString("xmsg");

                        if(xmsg.equals("Ok")) {
                            JSONArray ds = parentscore.getJSONArray("result");

                            // All inserts for one reply run in one transaction. It is committed
                            // even when no row qualifies, in which case it holds no inserts.
                            SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                            db2.beginTransaction();

                           if(ds.length() != 0) {
                                for (int i = 0; i < ds.length(); i++) {
                                    String gub = "0";
                                    float hap = 0;
                                    float abnom = 0;
                                    float ro = 0;
                                    // The ratio absent/t_count picks the tag. Above 0.25 it is
                                    // (출미); from 0.20 up to 0.25 it is (출미주의); otherwise nothing
                                    // is stored. Example: t_count 20 with absent 5 gives 0.25 and
                                    // (출미주의); absent 6 gives 0.30 and (출미); absent 0 keeps "0" and
                                    // is skipped. Float division makes t_count 0 with any absence
                                    // Infinity, tagged (출미).
                                    hap = Float.parseFloat(ds.getJSONObject(i).getString("t_count"));
                                    abnom = Float.parseFloat(ds.getJSONObject(i).getString("absent"));

                                    // 결석 비율로 출미/출미주의 구분
                                    if (abnom != 0) {
                                        ro = abnom / hap;
                                        if (ro > 0.25f) {
                                            gub = "(출미)";
                                        } else if (ro >= 0.20f) {
                                            gub = "(출미주의)";
                                        }
                                    }

                                    if (gub.equals("(출미)") || gub.equals("(출미주의)")) {

                                        // Stores the row with its tag in sugang_gubun, app "0" and
                                        // this course's sugang_code. deptgetps later looks up
                                        // sugang_gubun per student.
                                        String sql2 = "insert into Student_ProList(sugang_student_name,sugang_department_name,sugang_student_id,attend,hak,sugang_department_code,late,gong,none,absent,t_count,early,sugang_gubun,app,sugang_code) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                                        db2.execSQL(sql2, new Object[] {
                                                ds.getJSONObject(i).getString("sugang_student_name"),
                                                ds.getJSONObject(i).getString("sugang_department_name"),
                                                ds.getJSONObject(i).getString("sugang_student_id"),
                                                ds.getJSONObject(i).getString("attend"),
                                                ds.getJSONObject(i).getString("hak"),
                                                ds.getJSONObject(i).getString("sugang_department_code"),
                                                ds.getJSONObject(i).getString("late"),
                                                ds.getJSONObject(i).getString("gong"),
                                                ds.getJSONObject(i).getString("none"),
                                                ds.getJSONObject(i).getString("absent"),
                                                ds.getJSONObject(i).getString("t_count"),
                                                ds.getJSONObject(i).getString("early"),
                                                gub,
                                                "0",
                                                finalSugang_code });
                                        Log.e("sql2",""+sql2);
                                    }
                                }

                            }

                            db2.setTransactionSuccessful();
                            db2.endTransaction();
                            db2.close();


                        }

                    } catch (JSONException e) {
                        Log.e("shin", e.getMessage());
                    }
                    // Counted after success and after failure alike, so deptgetps starts when the
                    // reply that brings dcount up to count arrives, in whatever order the replies
                    // come back.
                    dcount++;

                    // 모든 과목 응답을 받으면 수업 목록을 불러온다
                    if (count <= dcount) {
                        deptgetps();
                    }
                }

                // all_message2 is shown, but the failed reply still counts toward dcount, so one
                // failed course does not keep deptgetps from running.
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    toastshow(getText(R.string.all_message2).toString());
                    dcount++;
                    if (count <= dcount) {
                        deptgetps();
                    }
                }

            });
            cursor.moveToNext();
        }
        // With no rollbook subjects no request is sent, so deptgetps is called directly.
        if (count == 0) {
            deptgetps();
        }

        cursor.close();
        db2.close();

    }

    /**
     * Loads course groups from MainURL's messagetargetlist. When get_internet reports no
     * connection it returns 0 without sending anything. Otherwise it shows the progress dialog,
     * sends a GET and returns 1 at once, before the reply arrives.
     */
    public int deptget() {
        if(get_internet())
        {
            return 0;
        }
        String realURL = Xidstory_main.MainURL(this.getApplicationContext(),"") + "messagetargetlist";
        RequestParams params = new RequestParams();
        showDialog(DEFAULT_PROGRESS_BAR);
        
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.myCookieStoremain);

        client.get(realURL, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The dialog is closed in both callbacks. removeDialog makes the next showDialog
                // build a new one through onCreateDialog.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);

                String myResult = "";

                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(myResult.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject jb = new JSONObject(myResult);

                        // NoLogin and Ok are tested as one chain here; any other xmsg value leaves
                        // the list as it was.
                        String xmsg = jb.getJSONObject("xidedu").getString("xmsg");
                        if (xmsg.equals("NoLogin")) {
                            long chLastTime = System.currentTimeMillis();
                            long chGapTime = chLastTime - Xidstory_main.logouttime;
                            if (chGapTime > 10000) {
                                Xidstory_main.logouttime = System.currentTimeMillis();
                                Intent i = new Intent(getApplicationContext(), loginActivity.class);
                                i.putExtra("mode", "prelogin");
                                startActivity(i);
                            }
                        } else if (xmsg.equals("Ok")) {

                            JSONArray rollbookuser = jb.getJSONArray("rollbookuser");

                            // This local count of courses hides the static dcount, which stays
                            // unchanged.
                            int dcount = rollbookuser.length();

                            workgitname = new String[dcount];
                            workgitcode = new String[dcount];
                            workginame = new String[dcount][1];
                            workgicode = new String[dcount][1];
                            workgitel = new String[dcount][1];
                            workgigbn = new String[dcount][1];
                            Log.e("shin", Integer.toString(dcount));

                            for (int i = 0; i < dcount; i++) {
                                JSONObject dinfo = rollbookuser.getJSONObject(i).getJSONObject("sugangInfo");
                                JSONArray students = rollbookuser.getJSONObject(i).getJSONArray("sugangStudentInfoList");
                                int studentcount = students.length();
                                Log.e("shin1", Integer.toString(studentcount));

                                // The label is 'sugang_name (N명)'. The rows are 전체 plus each
                                // student as 'name - id', with the id in both the code and tel
                                // slots and an empty device kind.
                                workgitname[i] = dinfo.getString("sugang_name") + " (" + Integer.toString(studentcount) + "명)";
                                workgitcode[i] = dinfo.getString("sugang_code");

                                workname = new String[1 + studentcount];
                                workcode = new String[1 + studentcount];
                                worktel = new String[1 + studentcount];
                                workgbn = new String[1 + studentcount];
                                workname[0] = "전체";
                                workcode[0] = "0";
                                worktel[0] = "0";
                                workgbn[0] = "0";
                                for (int j = 0; j < studentcount; j++) {

                                    workname[j + 1] = students.getJSONObject(j).getString("sugang_student_name") + " - " + students.getJSONObject(j).getString("sugang_student_id");
                                    workcode[j + 1] = students.getJSONObject(j).getString("sugang_student_id");
                                    worktel[j + 1] = students.getJSONObject(j).getString("sugang_student_id");
                                    workgbn[j + 1] = "";
                                }

                                workginame[i] = workname;

                                workgicode[i] = workcode;

                                workgitel[i] = worktel;

                                workgigbn[i] = workgbn;
                            }
                            group = workgitname;
                            child = workginame;
                            chkcode = workgicode;
                            mylistview1.setAdapter(m_adapter1);
                            groupStatus = new int[group.length];
                            setListEvent();
                            checkpv = new boolean[group.length][1000];
                            for (int i = 0; i < group.length; i++) {
                                for (int j = 0; j < 1000; j++) {
                                    checkpv[i][j] = false;
                                }
                                mylistview1.expandGroup(i);
                            }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                toastshow(getText(R.string.all_message1).toString());
            }

        });
        return 1;
    }

    /**
     * Last step for studentgubun 2. It fetches the user's courses and appends one group per course
     * after the groups already built, adding the matching course record to m_orders3. It then
     * clears all checks and opens every group.
     */
    public void deptgetps() {

        String realURL = getResources().getString(R.string.psurl) + "en_m_my_sugang_info";

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);
        // No parameters are posted; the session cookie identifies the user.
        client.post(realURL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3수업", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");
                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }

                    if (xmsg.equals("Ok")) {
                        JSONObject result = parentscore.getJSONObject("result");
                        JSONArray studentinfo = result.getJSONArray("my_SuGang_Stu_List");

                        int dcount = studentinfo.length();

                        // 기존 부서 목록(과 m_orders3의 자리값)을 보관한 뒤 뒤쪽에 수업 목록을 붙인다
                        String[] workgitname1 = new String[workgitname.length];
                        String[] workgitcode1 = new String[workgitname.length];
                        String[][] workginame1 = new String[workgitname.length][1];
                        String[][] workgicode1 = new String[workgitname.length][1];
                        String[][] workgitel1 = new String[workgitname.length][1];
                        String[][] workgigbn1 = new String[workgitname.length][1];

                        // Example: 3 organization groups and 2 courses give 5 groups. The old
                        // three keep indexes 0 to 2 and the courses take 3 and 4, which matches
                        // m_orders3 holding 3 placeholders followed by the 2 course records.
                        for (int i0 = 0; i0 < workgitname.length; i0++) {
                            workgitname1[i0] = workgitname[i0];
                            workgitcode1[i0] = workgitcode[i0];
                            workgicode1[i0] = workgicode[i0];
                            workginame1[i0] = workginame[i0];
                            workgitel1[i0] = workgitel[i0];
                            workgigbn1[i0] = workgigbn[i0];
                        }

                        // The arrays are reallocated, not extended, so all six must be copied back
                        // before the course groups are written after them.
                        workgitname = new String[workgitname1.length + dcount];
                        workgitcode = new String[workgitname1.length + dcount];
                        workginame = new String[workgitname1.length + dcount][1];
                        workgicode = new String[workgitname1.length + dcount][1];
                        workgitel = new String[workgitname1.length + dcount][1];
                        workgigbn = new String[workgitname1.length + dcount][1];

                        for (int i0 = 0; i0 < workgitname1.length; i0++) {
                            workgitname[i0] = workgitname1[i0];
                            workgitcode[i0] = workgitcode1[i0];
                            workgicode[i0] = workgicode1[i0];
                            workginame[i0] = workginame1[i0];
                            workgitel[i0] = workgitel1[i0];
                            workgigbn[i0] = workgigbn1[i0];
                        }

                        // Course i becomes group i plus the old group count, and its record is
                        // appended to m_orders3 at that same index.
                        for (int i = 0; i < dcount; i++) {

                            My_SuGang_List o = new My_SuGang_List(studentinfo.getJSONObject(i).getString("sugang_year"), studentinfo.getJSONObject(i).getString("sugang_semester"), studentinfo.getJSONObject(i).getString("sugang_sub_code"), studentinfo.getJSONObject(i).getString("sugang_sub_name"), studentinfo.getJSONObject(i).getString("sugang_class"), studentinfo.getJSONObject(i).getString("sugang_user_id"), studentinfo.getJSONObject(i).getString("sugang_user_name"), studentinfo.getJSONObject(i).getString("sugang_sub_code2"), studentinfo.getJSONObject(i).getString("row_count"), studentinfo.getJSONObject(i).getString("gubun"), studentinfo.getJSONObject(i).getString("row_number_1"));
                            m_orders3.add(o);

                            String classstr = "";
                            if (!studentinfo.getJSONObject(i).getString("sugang_class").equals("NONE")) {
                                classstr = " - " + studentinfo.getJSONObject(i).getString("sugang_class") + getText(R.string.main_string1).toString();
                            }

                            // The label part is the parenthesised subject code, giving
                            // 'sub_name(sub_code) -N명', where N counts studentList members.
                            classstr = "(" + studentinfo.getJSONObject(i).getString("sugang_sub_code") + ")";
                            JSONArray members = studentinfo.getJSONObject(i).getJSONArray("studentList");
                            int mcount = members.length();

                            workgitname[i + workgitname1.length] = studentinfo.getJSONObject(i).getString("sugang_sub_name") + classstr + " -" + Integer.toString(mcount) + "명";
                            workgitcode[i + workgitname1.length] = studentinfo.getJSONObject(i).getString("sugang_sub_code");

                            workname = new String[1 + mcount];
                            workcode = new String[1 + mcount];
                            worktel = new String[1 + mcount];
                            workgbn = new String[1 + mcount];

                            workname[0] = "전체";
                            workcode[0] = "0";
                            worktel[0] = "0";
                            workgbn[0] = "0";

                            for (int j = 0; j < mcount; j++) {

                                String sugang_gubun_string = "";

                                // 출미/출미주의로 저장된 학생이면 구분 문자열을 붙인다
                                SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                                // Looks up the student by id and by this course's sugang_sub_code.
                                // A stored sugang_gubun such as (출미) is appended to the row label;
                                // otherwise nothing is appended. Rows from getstudentlist carry
                                // the code built from sdcode, so a tag shows only where the two
                                // codes are equal.
                                String sqlstr = "select sugang_gubun,sugang_code from Student_ProList where sugang_student_id=? and sugang_code=?";
                                Log.e("sqlstr", sqlstr);
                                Cursor cursor = db2.rawQuery(sqlstr, new String[] { members.getJSONObject(j).getString("sugang_user_id"), studentinfo.getJSONObject(i).getString("sugang_sub_code") });
                                cursor.moveToFirst();
                                if (cursor.getCount() > 0) {
                                    sugang_gubun_string = cursor.getString(0);
                                }


                                cursor.close();
                                db2.close();

                                workname[j + 1] = members.getJSONObject(j).getString("sugang_user_name") + " - " + members.getJSONObject(j).getString("sugang_user_id") + " " + sugang_gubun_string;
                                workcode[j + 1] = members.getJSONObject(j).getString("sugang_user_id");
                                worktel[j + 1] = members.getJSONObject(j).getString("sugang_user_id");
                                // A JSON null device_gubun arrives as the text "null" and is shown
                                // as SMS.
                                if (members.getJSONObject(j).getString("device_gubun") == null || members.getJSONObject(j).getString("device_gubun").equals("null")) {
                                    workgbn[j + 1] = "SMS";
                                } else {
                                    workgbn[j + 1] = members.getJSONObject(j).getString("device_gubun");
                                }

                            }

                            workginame[i + workgitname1.length] = workname;

                            workgicode[i + workgitname1.length] = workcode;

                            workgitel[i + workgitname1.length] = worktel;

                            workgigbn[i + workgitname1.length] = workgbn;
                        }

                        group = workgitname;
                        child = workginame;
                        chkcode = workgicode;
                        mylistview1.setAdapter(m_adapter1);
                        groupStatus = new int[group.length];
                        setListEvent();
                        // Checks are cleared here because the group count changed and the old
                        // check slots no longer line up with the groups.
                        checkpv = new boolean[group.length][1000];
                        for (int i = 0; i < group.length; i++) {
                            for (int j = 0; j < 1000; j++) {
                                checkpv[i][j] = false;
                            }
                            mylistview1.expandGroup(i);
                        }
                        Log.e("group.length", Integer.toString(group.length));

                        // groupStatus was just rebuilt, and the expand listener marked each group
                        // opened above with 1, so this loop opens those same groups again.
                        for (int i = 0; i < group.length; i++) {
                            if (groupStatus != null && groupStatus.length > i && groupStatus[i] == 1) {
                                mylistview1.expandGroup(i);
                                Log.e("group", Integer.toString(i));
                            }
                        }

                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the organization groups built earlier stay on screen without the
                // course groups.
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }


        });
    }

    /**
     * Requests the push target list for the user's own organization only, using the org fields
     * stored in Xidstory_main. It collects the ps_id of every target in the first returned entry
     * and passes the ids to deptgetps3.
     */
    public void deptgetps2() {

        String realURL = getResources().getString(R.string.psurl) + "en_m_organization_map_list";

        JSONObject jb = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        JSONObject jbb = new JSONObject();
        try {
            jbb.put("organization_code", Xidstory_main.organization_code);
            jbb.put("org_gubun", Xidstory_main.org_gubun);
            jbb.put("org_status", Xidstory_main.org_status);
            jbb.put("org_grade", Xidstory_main.org_grade);
            jbb.put("org_class", Xidstory_main.org_class);

            jsonArr.put(jbb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jb.put("kind", "1");
            jb.put("push_OrganizationList", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값", jb.toString());

        String sendvalue = "";

        try {
            sendvalue = shinc.sencrypt(jb.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", sendvalue);

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);

        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3", myResult);

                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");

                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }

                    if (xmsg.equals("Ok")) {

                        JSONObject result = parentscore.getJSONObject("result");
                        JSONObject user_Push_Organization_Wrap = result.getJSONObject("user_Push_Organization_Wrap");
                        JSONArray sarray = user_Push_Organization_Wrap.getJSONArray("push_OrganizationList");
                        int size = sarray.length();
                        if (size > 0) {
                            // Only entry 0 is read, because a single organization was requested.
                            JSONArray jarray = sarray.getJSONObject(0).getJSONArray("push_Target_User_IdAndNameList");
                            JSONArray jidarray = new JSONArray();
                            for (int j = 0; j < jarray.length(); j++) {
                                jidarray.put(jarray.getJSONObject(j).getString("ps_id"));

                            }

                            String sendvalue = "";

                            JSONObject job = new JSONObject();
                            try {
                                job.put("intValue", "0");
                                job.put("strList", jidarray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                sendvalue = shinc.sencrypt(job.toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            deptgetps3(sendvalue);

                        }

                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }


        });

    }

    /**
     * Builds a single group for the user's own organization from the device details of the given
     * ids. Each member appears as 'name - id', with its device_gubun, or SMS when device_Info is
     * null.
     */
    public void deptgetps3(String sendvalue) {


        String realURL = getResources().getString(R.string.psurl) + "en_m_organization_detail_list";

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // 시스템 인증서와 호스트 이름 검사를 쓴다
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.pscookiestore);

        RequestParams params = new RequestParams();
        params.put("en_key", sendvalue);
        client.post(realURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String myResult = "";
                if (responseBody != null) {
                    try {
                        myResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (myResult.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3", myResult);
                try {
                    JSONObject parentscore = new JSONObject(myResult);
                    JSONObject jb = parentscore.getJSONObject("base");
                    String xmsg = jb.getString("xmsg");
                    if (xmsg.equals("NoLogin")) {
                        long chLastTime = System.currentTimeMillis();
                        long chGapTime = chLastTime - Xidstory_main.logouttime;
                        if (chGapTime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i = new Intent(getApplicationContext(), loginActivity.class);
                            i.putExtra("mode", "prelogin");
                            startActivity(i);
                        }
                    }
                    if (xmsg.equals("Ok")) {

                        JSONObject result = parentscore.getJSONObject("result");
                        JSONArray targetarray = result.getJSONArray("push_Target_User_IdAndNameList");
                        int len2 = targetarray.length();

                        // One placeholder record for the single group, which keeps m_orders3
                        // aligned with group for deptgetps and the OK button.
                        m_orders3 = new ArrayList<My_SuGang_List>(1);

                        if (m_orders3 != null) {
                            m_orders3.clear();
                        }

                        workgitname = new String[1];
                        workgitcode = new String[1];
                        workginame = new String[1][1];
                        workgicode = new String[1][1];
                        workgitel = new String[1][1];
                        workgigbn = new String[1][1];

                        for (int i = 0; i < 1; i++) {

                            My_SuGang_List o = new My_SuGang_List(" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ");
                            m_orders3.add(o);

                            // N is the number of returned targets, and the group has N+1 rows.
                            workgitname[i] = Xidstory_main.organization_name + " - " +   Integer.toString(len2) + "명";
                            workgitcode[i] = Xidstory_main.organization_code;

                            workname = new String[1 + len2];
                            workcode = new String[1 + len2];
                            worktel = new String[1 + len2];
                            workgbn = new String[1 + len2];
                            workname[0] = "전체";
                            workcode[0] = "0";
                            worktel[0] = "0";
                            workgbn[0] = "0";
                            for (int j = 0; j < len2; j++) {

                                workname[j + 1] = targetarray.getJSONObject(j).getString("sugang_student_name") + " - " + targetarray.getJSONObject(j).getString("sugang_student_id");
                                workcode[j + 1] = targetarray.getJSONObject(j).getString("sugang_student_id");
                                worktel[j + 1] = targetarray.getJSONObject(j).getString("sugang_student_id");
                                if(targetarray.getJSONObject(j).getString("device_Info") == null || targetarray.getJSONObject(j).getString("device_Info").equals("null")){
                                    workgbn[j + 1] = "SMS";
                                }else{
                                    workgbn[j + 1] = targetarray.getJSONObject(j).getJSONObject("device_Info").getString("device_gubun");
                                }
                            }

                            workginame[i] = workname;

                            workgicode[i] = workcode;

                            workgitel[i] = worktel;

                            workgigbn[i] = workgbn;
                        }
                        group = workgitname;
                        child = workginame;
                        chkcode = workgicode;
                        mylistview1.setAdapter(m_adapter1);
                        groupStatus = new int[group.length];

                        setListEvent();
                        checkpv = new boolean[group.length][1000];

                        for (int i = 0; i < group.length; i++) {
                            for (int j = 0; j < 1000; j++) {
                                checkpv[i][j] = false;
                            }

                            // Opened here only for studentgubun 0. For 2, getstudentlist and then
                            // deptgetps follow and open the groups.
                            if (Xidstory_main.studentgubun == 0) {
                                mylistview1.expandGroup(i);
                            }
                        }

                        if (Xidstory_main.studentgubun == 2) {
                            getstudentlist();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());

            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }

        });

    }

    // 그룹 펼침/접힘 상태를 groupStatus에 기록
    private void setListEvent() {

        // The listeners index groupStatus by group position, so it must have group.length slots;
        // every caller allocates it just before this call.
        mylistview1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupStatus != null) {
                    groupStatus[groupPosition] = 1;
                }
            }
        });
        mylistview1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

                if (groupStatus != null) {
                    groupStatus[groupPosition] = 0;
                }
            }
        });
    }
    
    // 모바일과 wifi 모두 연결되어 있지 않으면 메시지를 띄우고 true
    public boolean get_internet()
	{
		// false means connected, or that the check itself failed, since any exception is swallowed
		// and this default is returned.
		boolean g_chk = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// When mobile info exists, the result is true only if neither mobile nor wifi is
			// CONNECTED; the user is then shown chmsg_str4.
			if(conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!= null && conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
            {
				if(conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED
						&& conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED)
				{
					
					toastshow(getText(R.string.chmsg_str4).toString());
					g_chk = true;
				}
            }
			else
			{
				// 모바일 정보가 없으면 wifi 상태만 본다
				if(conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)
				{

					toastshow(getText(R.string.chmsg_str4).toString());
					g_chk = true;
				}
			}

        } catch (Exception e) {
		}
		return g_chk;
	}



    
    /**
     * Builds the spinner for DEFAULT_PROGRESS_BAR. It is cancelable, so the user can dismiss it
     * before the reply arrives. Other ids go to the default handler.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);

                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                break;
            default:
                return super.onCreateDialog(id);
        }

        return dlgProgress;
    }

    class ChildHolder {
        TextView title;
    }

    class GroupHolder {
        ImageView img;
        TextView title;
    }

    /**
     * Reads the static arrays group, child, workgigbn, checkpv and groupStatus directly. After a
     * loader replaces them, it must call setAdapter again, or call notifyDataSetChanged, for the
     * list to follow.
     */
    class MyExpandableListAdapter extends BaseExpandableListAdapter {
        Context ctx;

        public MyExpandableListAdapter(Context mainActivity) {
            ctx = mainActivity;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return child[groupPosition][childPosition];
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            // The count includes the 전체 row, so a group with 3 members reports 4.
            return child[groupPosition].length;
        }

        public Object getGroup(int groupPosition) {
            return group[groupPosition];
        }

        public int getGroupCount() {
            return group.length;
        }

        /**
         * Ids are plain positions, so they change whenever a loader replaces the arrays; every
         * loader sets the adapter again afterwards.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Inflates layout only when no view is passed in for reuse.
         */
        public View getConvertView(View groupView, int layout) {

            if (groupView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                groupView = inflater.inflate(layout, null);
            }

            return groupView;
        }

        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View groupView, ViewGroup parent) {
            View v = groupView;
            if (groupView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.worksearchgitem2, null);
            }
            final TextView title = v.findViewById(R.id.groupname);
            ImageView img = v.findViewById(R.id.pv);
            // The arrow shows peo_ar_up when groupStatus marks the group open and peo_ar_down
            // otherwise. groupStatus needs a slot for every group position.
            if (groupStatus[groupPosition] == 1) {
                img.setImageResource(R.drawable.peo_ar_up);
            } else {
                img.setImageResource(R.drawable.peo_ar_down);
            }

            title.setText(group[groupPosition]);

            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View groupView, ViewGroup parent) {

            View v = groupView;
            if (groupView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.worksearchitem2, null);
            }
            LinearLayout mainline = v.findViewById(R.id.mainline);
            final TextView sname = v.findViewById(R.id.sname);
            final CheckBox cpv = v.findViewById(R.id.secheck);

            ImageView pv = v.findViewById(R.id.pv);

            // The icon depends on the device kind. "SMS" or "null" gets mans, any other value
            // (including "") gets manp, and row 0 always gets peo_allicon.
            Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.manp);
            Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.mans);
            Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.peo_allicon);
            if (workgigbn[groupPosition][childPosition].equals("SMS") || workgigbn[groupPosition][childPosition].equals("null")) {
                pv.setImageBitmap(bm2);
            } else {
                pv.setImageBitmap(bm1);
            }

            if (childPosition == 0) {
                pv.setImageBitmap(bm3);
            }
            // The listener is set again on every bind, so it captures this row's group and row.
            // Checking 전체 checks rows 1..n; checking or unchecking a member clears 전체; unchecking
            // 전체 clears rows 1..n. Example: rows 전체, A and B with 전체 checked; unchecking B leaves
            // only A checked.
            cpv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 0번 항목(전체)은 그룹 전체 선택/해제
                    if (cpv.isChecked()) {

                        checkpv[groupPosition][childPosition] = true;

                        if (childPosition > 0) {
                            checkpv[groupPosition][0] = false;
                            // notifyDataSetChanged redraws the other rows so that their checkboxes
                            // show the new checkpv values.
                            m_adapter1.notifyDataSetChanged();

                        }

                        if (childPosition == 0) {
                            int size = child[groupPosition].length;
                            for (int i = 1; i < size; i++) {
                                checkpv[groupPosition][i] = true;
                            }
                            m_adapter1.notifyDataSetChanged();

                        }
                    } else {
                        checkpv[groupPosition][childPosition] = false;
                        if (childPosition > 0) {
                            checkpv[groupPosition][0] = false;
                            m_adapter1.notifyDataSetChanged();
                        }

                        if (childPosition == 0) {
                            int size = child[groupPosition].length;
                            for (int i = 1; i < size; i++) {
                                checkpv[groupPosition][i] = false;
                            }
                            m_adapter1.notifyDataSetChanged();

                        }
                    }

                }
            });
            // Row 0 gets a grey background and blue text to set it apart from member rows.
            if (childPosition == 0) {
                mainline.setBackgroundColor(Color.parseColor("#E7E7E7"));
                sname.setTextColor(Color.BLUE);
            } else {
                mainline.setBackgroundColor(Color.parseColor("#FFFFFF"));
                sname.setTextColor(Color.BLACK);
            }
            // The checkbox is set from checkpv on every bind, after the listener, so a recycled
            // view shows this row's own state.
            cpv.setChecked(checkpv[groupPosition][childPosition]);
            sname.setText(child[groupPosition][childPosition]);

            return v;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Organization record. Code and name are always set, while gubun, status, grade and class are
     * filled only for entries built from getorganizationmap's reply. In every construction here,
     * gubun2, gubun3, gubun4 and phone_num are empty strings.
     */
    class My_Organization {
        private String org_code;
        private String org_name;
        private String org_gubun;
        private String org_gubun2;
        private String org_gubun3;
        private String org_gubun4;
        private String org_status;
        private String org_grade;
        private String org_class;
        private String phone_num;
        /**
         * Members of this organization, filled in deptgetps4 and given device kinds in deptgetps5.
         */
        private ArrayList<Inwon> inwonlist;

        public My_Organization(String org_code, String org_name, String org_gubun, String org_gubun2, String org_gubun3, String org_gubun4, String org_status, String org_grade, String org_class, String phone_num, ArrayList<Inwon> inwonlist) {
            this.org_code = org_code;
            this.org_name = org_name;
            this.org_gubun = org_gubun;
            this.org_gubun2 = org_gubun2;
            this.org_gubun3 = org_gubun3;
            this.org_gubun4 = org_gubun4;
            this.org_status = org_status;
            this.org_grade = org_grade;
            this.org_class = org_class;
            this.phone_num = phone_num;

            this.inwonlist = inwonlist;
        }

        public String get_org_code() {
            return org_code;
        }

        public String get_org_name() {
            return org_name;
        }

        public String get_org_gubun() {
            return org_gubun;
        }

        public String get_org_gubun2() {
            return org_gubun2;
        }

        public String get_org_gubun3() {
            return org_gubun3;
        }

        public String get_org_gubun4() {
            return org_gubun4;
        }

        public String get_org_status() {
            return org_status;
        }

        public String get_org_grade() {
            return org_grade;
        }

        public String get_org_class() {
            return org_class;
        }

        public String get_phone_num() {
            return phone_num;
        }

        public ArrayList<Inwon> getinwonlist() {
            return inwonlist;
        }

        /**
         * deptgetps4 passes back the same list that getinwonlist returned.
         */
        public void setinwonlist(ArrayList<Inwon> inwonlist) {
            this.inwonlist = inwonlist;
        }
    }

    /**
     * A member shown as a row: id, name and device kind sgubun, which stays "" until deptgetps5
     * sets it.
     */
    class Inwon {
        private String sid;
        private String sname;
        private String sgubun;

        public Inwon(String sid, String sname, String sgubun) {
            this.sid = sid;
            this.sname = sname;
            this.sgubun = sgubun;
        }

        public String get_sid() {
            return sid;
        }

        public String get_sname() {
            return sname;
        }

        public String get_sgubun() {
            return sgubun;
        }

        public void setsid(String sid) {
            this.sid = sid;
        }

        public void setsname(String sname) {
            this.sname = sname;
        }

        public void setsgubun(String sgubun) {
            this.sgubun = sgubun;
        }
    }

    /**
     * A person from se_all, with the code of the organization that person belongs to.
     */
    class Saramc {
        public String sid;
        public String sname;
        public String ocode;

        public Saramc(String sid, String sname, String ocode) {
            this.sid = sid;
            this.sname = sname;
            this.ocode = ocode;

        }

        public String get_sid() {
            return sid;
        }

        public String get_sname() {
            return sname;
        }

        public String get_ocode() {
            return ocode;
        }

        public void set_sid(String sid) {
            this.sid = sid;
        }

        public void set_sname(String sname) {
            this.sname = sname;
        }

        public void set_ocode(String ocode) {
            this.ocode = ocode;
        }

    }


    /**
     * Item shown by subitemAdapter: id cid, name cname, csosok and gubun.
     */
    class Sitem {
        private String cid;
        private String cname;
        private String csosok;
        private String gubun;

        public Sitem(String cid, String cname, String csosok, String gubun) {
            this.cid = cid;
            this.cname = cname;
            this.csosok = csosok;
            this.gubun = gubun;
        }

        public String get_cid() {
            return cid;
        }

        public String get_cname() {
            return cname;
        }

        public String get_csosok() {
            return csosok;
        }

        public String get_gubun() {
            return gubun;
        }

    }

    /**
     * Course record from my_SuGang_Stu_List; placeholders use a single space in every field. The
     * OK button reads year, semester, sub_code, sub_code2 and class from it.
     */
    class My_SuGang_List {
        private String sugang_year;
        private String sugang_semester;
        private String sugang_sub_code;
        private String sugang_sub_name;
        private String sugang_class;
        private String sugang_user_id;
        private String sugang_user_name;
        private String sugang_sub_code2;
        private String row_count;
        private String gubun;
        private String row_number_1;

        public My_SuGang_List(String sugang_year, String sugang_semester, String sugang_sub_code, String sugang_sub_name, String sugang_class, String sugang_user_id, String sugang_user_name, String sugang_sub_code2, String row_count, String gubun, String row_number_1) {
            this.sugang_year = sugang_year;
            this.sugang_semester = sugang_semester;
            this.sugang_sub_code = sugang_sub_code;
            this.sugang_sub_name = sugang_sub_name;
            this.sugang_class = sugang_class;
            this.sugang_user_id = sugang_user_id;
            this.sugang_user_name = sugang_user_name;
            this.sugang_sub_code2 = sugang_sub_code2;
            this.row_count = row_count;
            this.gubun = gubun;
            this.row_number_1 = row_number_1;
        }

        public String get_sugang_year() {
            return sugang_year;
        }

        public String get_sugang_semester() {
            return sugang_semester;
        }

        public String get_sugang_sub_code() {
            return sugang_sub_code;
        }

        public String get_sugang_sub_name() {
            return sugang_sub_name;
        }

        public String get_sugang_class() {
            return sugang_class;
        }

        public String get_sugang_user_id() {
            return sugang_user_id;
        }

        public String get_sugang_user_name() {
            return sugang_user_name;
        }

        public String get_sugang_sub_code2() {
            return sugang_sub_code2;
        }

        public String get_row_count() {
            return row_count;
        }

        public String get_gubun() {
            return gubun;
        }

        public String get_row_number_1() {
            return row_number_1;
        }

    }

    /**
     * Flat checkable list of Sitem. Check state lives in isCheckedConfrim, with one slot per item
     * present at construction, so items added afterwards have no slot.
     */
    private class subitemAdapter extends ArrayAdapter<Sitem> {

        private ArrayList<Sitem> items;
        private boolean[] isCheckedConfrim;

        public subitemAdapter(Context context, int textViewResourceId,
                              ArrayList<Sitem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            isCheckedConfrim = new boolean[items.size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.worksearchitem, null);
            }

            Sitem o = items.get(position);
            if (o != null) {
                TextView tt = v.findViewById(R.id.sname);

                CheckBox cbb = v.findViewById(R.id.secheck);
                // The checkbox ignores touches. Its state changes only through setChecked or
                // setAllChecked and is shown on the next bind.
                cbb.setClickable(false);
                cbb.setFocusable(false);
                cbb.setChecked(isCheckedConfrim[position]);

                if (tt != null) {
                    // Names that contain 전체, or equal 전국 or 지역무관, are shown flush left; all others
                    // are indented by five spaces.
                    if( (o.get_cname().matches(".*전체.*")) || o.get_cname().equals("전국") || o.get_cname().equals("지역무관")){
                        tt.setText(o.get_cname());
                    }else{
                        tt.setText("     "+o.get_cname());
                    }
                }
            }
            return v;
        }

        public boolean getCheck(int pos) {
            return isCheckedConfrim[pos];
        }

        /**
         * Sets every slot to bCheck; the list shows the change on its next redraw.
         */
        public void setAllChecked(boolean bCheck) {
            int size = isCheckedConfrim.length;

            for (int i = 0; i < size; i++) {
                isCheckedConfrim[i] = bCheck;
            }
        }

        /**
         * Returns the ids of checked items in list order. getCheckedn returns names and
         * getCheckedpos returns positions as strings, using the same test.
         */
        public ArrayList<String> getChecked() {
            int size = isCheckedConfrim.length;
            ArrayList<String> strArr;
            strArr = new ArrayList<String>();

            for (int i = 0; i < size; i++) {
                if (isCheckedConfrim[i]) {
                    strArr.add(items.get(i).get_cid());
                }
            }
            return strArr;
        }


        public ArrayList<String> getCheckedn() {
            int size = isCheckedConfrim.length;
            ArrayList<String> strArrn;
            strArrn = new ArrayList<String>();

            for (int i = 0; i < size; i++) {
                if (isCheckedConfrim[i]) {
                    strArrn.add(items.get(i).get_cname());
                }
            }
            return strArrn;
        }

        public ArrayList<String> getCheckedpos() {
            int size = isCheckedConfrim.length;
            ArrayList<String> strArrpos;
            strArrpos = new ArrayList<String>();

            for (int i = 0; i < size; i++) {
                if (isCheckedConfrim[i]) {
                    strArrpos.add(Integer.toString(i));

                }
            }
            return strArrpos;
        }


        /**
         * Toggles the slot, so calling it twice restores the earlier state.
         */
        public void setChecked(int position) {
            isCheckedConfrim[position] = !isCheckedConfrim[position];
        }

        /**
         * Reads by position from the list given at construction; getCheckName and getCheckSosok do
         * the same for name and csosok.
         */
        public String getCheckId(int i) {
            return items.get(i).get_cid();
        }

        public String getCheckName(int i) {
            return items.get(i).get_cname();
        }

        public String getCheckSosok(int i) {
            return items.get(i).get_csosok();
        }


    }
}
