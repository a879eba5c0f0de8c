package com.lormeno.shu_push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school's servers, which can't be had here: the ps server (R.string.psurl),
 * the main server (R.string.mainurl) and the photo server (R.string.imageurl), all on 127.0.0.1:18080.
 * Every answer is computed from the request and the data file stubs/data.json (departments, people,
 * courses, attendance and the signed-in user); parameters and answers go through the app's own kisa
 * cipher. With no signed-in user ("login" absent) every ps and main answer is xmsg NoLogin.
 */
public class StubServer {
    static final String[] STATUSES = {"attend", "hak", "late", "gong", "none", "absent", "early"};

    final JSONObject data;
    /** Paths of the requests received, in order. */
    final List<String> requests = new CopyOnWriteArrayList<String>();
    private final kisa cipher = new kisa();
    private HttpServer server;

    public StubServer(JSONObject data) {
        this.data = data;
    }

    public static JSONObject loadData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 18080), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        byte[] body = null;
        int status = 200;
        try {
            if (path.startsWith("/photo/")) {
                File photo = new File("stubs/photos", path.substring("/photo/".length()));
                if (photo.isFile() && !path.contains("..")) {
                    body = Files.readAllBytes(photo.toPath());
                }
            } else {
                Map<String, String> params = params(ex);
                String reply = path.startsWith("/ps/") ? ps(path.substring(4), params)
                        : path.startsWith("/main/") ? main(path.substring(6), params) : null;
                if (reply != null) {
                    body = cipher.sencrypt(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form fields of the body and the query string. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String form = buf.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JSONObject key(Map<String, String> params, String name) throws Exception {
        String value = params.get(name);
        return value == null ? new JSONObject() : new JSONObject(cipher.sdecrypt(value));
    }

    private static JSONObject xmsg(String msg) throws JSONException {
        return new JSONObject().put("xmsg", msg);
    }

    private List<JSONObject> all(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String name, String field, String value) throws JSONException {
        for (JSONObject o : all(name)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static Object orNull(JSONObject o, String field) {
        return o.isNull(field) ? JSONObject.NULL : o.opt(field);
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    String ps(String name, Map<String, String> params) throws Exception {
        JSONObject login = data.optJSONObject("login");
        if (login == null) {
            return new JSONObject().put("base", xmsg("NoLogin")).toString();
        }
        String user = login.getString("user");
        JSONObject result = new JSONObject();
        if (name.equals("en_m_organization_se_all_with_device_info")) {
            JSONArray all = new JSONArray();
            for (JSONObject p : all("people")) {
                if (!p.getString("kind").equals("학생")) {
                    all.put(new JSONObject().put("sugang_student_id", p.getString("id"))
                            .put("sugang_student_name", p.getString("name"))
                            .put("organization_code", p.getString("department")));
                }
            }
            result.put("se_all", all);
        } else if (name.equals("en_m_my_organization_scope")) {
            result.put("scope", orNull(login, "scope"));
        } else if (name.equals("en_m_ps_organization_map_sub_org")) {
            for (String code : strings(key(params, "en_key").optJSONArray("strList"))) {
                JSONArray tree = new JSONArray();
                if (find("departments", "code", code) != null) {
                    tree.put(department(code));
                }
                result.put(code, tree);
            }
        } else if (name.equals("en_m_organization_map_list")) {
            JSONArray orgs = key(params, "en_key").getJSONArray("push_OrganizationList");
            JSONArray list = new JSONArray();
            for (int i = 0; i < orgs.length(); i++) {
                String code = orgs.getJSONObject(i).getString("organization_code");
                String kind = orgs.getJSONObject(i).getString("org_gubun");
                JSONArray targets = new JSONArray();
                for (JSONObject p : all("people")) {
                    if (p.getString("department").equals(code) && p.getString("kind").equals(kind)) {
                        targets.put(new JSONObject().put("ps_id", p.getString("id")).put("ps_name", p.getString("name")));
                    }
                }
                list.put(new JSONObject().put("organization_code", code).put("push_Target_User_IdAndNameList", targets));
            }
            result.put("user_Push_Organization_Wrap", new JSONObject().put("push_OrganizationList", list));
        } else if (name.equals("en_m_organization_detail_list")) {
            JSONArray list = new JSONArray();
            for (String id : strings(key(params, "en_key").optJSONArray("strList"))) {
                JSONObject p = find("people", "id", id);
                if (p != null) {
                    list.put(new JSONObject().put("sugang_student_id", id).put("sugang_student_name", p.getString("name"))
                            .put("device_Info", p.isNull("device_gubun") ? JSONObject.NULL
                                    : new JSONObject().put("device_gubun", p.getString("device_gubun"))));
                }
            }
            result.put("push_Target_User_IdAndNameList", list);
        } else if (name.equals("en_m_my_sugang_info")) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject c : all("courses")) {
                if (c.getString("professor").equals(user)) {
                    mine.add(c);
                }
            }
            JSONObject me = find("people", "id", user);
            JSONArray list = new JSONArray();
            for (int i = 0; i < mine.size(); i++) {
                JSONObject c = mine.get(i);
                JSONArray students = new JSONArray();
                for (String id : strings(c.getJSONArray("students"))) {
                    JSONObject s = find("people", "id", id);
                    students.put(new JSONObject().put("sugang_user_id", id).put("sugang_user_name", s.getString("name"))
                            .put("device_gubun", orNull(s, "device_gubun")));
                }
                list.put(new JSONObject().put("sugang_year", c.getString("year")).put("sugang_semester", c.getString("semester"))
                        .put("sugang_sub_code", c.getString("sub_code")).put("sugang_sub_name", c.getString("name"))
                        .put("sugang_class", c.getString("class")).put("sugang_user_id", user)
                        .put("sugang_user_name", me.getString("name")).put("sugang_sub_code2", c.getString("sub_code2"))
                        .put("row_count", mine.size()).put("gubun", me.getString("kind")).put("row_number_1", i + 1)
                        .put("studentList", students));
            }
            result.put("my_SuGang_Stu_List", list);
        } else {
            return null;
        }
        return new JSONObject().put("base", xmsg("Ok")).put("result", result).toString();
    }

    /** A department with its people count and its sub-departments, nested. */
    private JSONObject department(String code) throws JSONException {
        JSONObject d = find("departments", "code", code);
        int inwon = 0;
        for (JSONObject p : all("people")) {
            if (p.getString("department").equals(code)) {
                inwon++;
            }
        }
        JSONArray subs = new JSONArray();
        for (JSONObject sub : all("departments")) {
            if (sub.getString("parent").equals(code)) {
                subs.put(department(sub.getString("code")));
            }
        }
        return new JSONObject().put("organization_code", code).put("organization_name", d.getString("name"))
                .put("org_gubun", d.getString("org_gubun")).put("org_status", d.getString("org_status"))
                .put("org_grade", d.getString("org_grade")).put("org_class", d.getString("org_class"))
                .put("inwon", inwon).put("sub_org", subs);
    }

    String main(String name, Map<String, String> params) throws Exception {
        JSONObject login = data.optJSONObject("login");
        JSONObject reply = new JSONObject().put("xidedu", xmsg(login == null ? "NoLogin" : "Ok"));
        if (login == null) {
            return reply.toString();
        }
        String user = login.getString("user");
        if (name.equals("e_d_new/simple_chulseokbu_kind")) {
            List<String> sessions = strings(key(params, "key").optJSONArray("dridList"));
            Map<String, Map<String, Integer>> counts = new LinkedHashMap<String, Map<String, Integer>>();
            for (JSONObject a : all("attendance")) {
                if (sessions.contains(a.getString("scode"))) {
                    Map<String, Integer> c = counts.get(a.getString("student"));
                    if (c == null) {
                        c = new HashMap<String, Integer>();
                        counts.put(a.getString("student"), c);
                    }
                    Integer n = c.get(a.getString("status"));
                    c.put(a.getString("status"), n == null ? 1 : n + 1);
                }
            }
            JSONArray result = new JSONArray();
            for (Map.Entry<String, Map<String, Integer>> e : counts.entrySet()) {
                JSONObject s = find("people", "id", e.getKey());
                JSONObject dept = find("departments", "code", s.getString("department"));
                JSONObject row = new JSONObject().put("sugang_student_id", e.getKey()).put("sugang_student_name", s.getString("name"))
                        .put("sugang_department_code", dept.getString("code")).put("sugang_department_name", dept.getString("name"));
                int total = 0;
                for (String status : STATUSES) {
                    Integer n = e.getValue().get(status);
                    row.put(status, n == null ? 0 : n);
                    total += n == null ? 0 : n;
                }
                result.put(row.put("t_count", total));
            }
            return reply.put("result", result).toString();
        }
        if (name.equals("messagetargetlist")) {
            JSONArray list = new JSONArray();
            for (JSONObject c : all("courses")) {
                List<String> students = strings(c.getJSONArray("students"));
                if (c.getString("professor").equals(user) || students.contains(user)) {
                    JSONArray members = new JSONArray();
                    for (String id : students) {
                        members.put(new JSONObject().put("sugang_student_id", id)
                                .put("sugang_student_name", find("people", "id", id).getString("name")));
                    }
                    list.put(new JSONObject().put("sugangInfo", new JSONObject().put("sugang_name", c.getString("name"))
                            .put("sugang_code", c.getString("sub_code"))).put("sugangStudentInfoList", members));
                }
            }
            return reply.put("rollbookuser", list).toString();
        }
        return null;
    }
}
