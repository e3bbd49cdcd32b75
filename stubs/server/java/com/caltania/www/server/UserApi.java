/*
 * API stand-in: accounts, profile, uploads and dictionaries (Member/*, CommonApi/*,
 * Home/DataDictionary) of the app's back end, working on ApiServer's in-memory state.
 */
package com.caltania.www.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.caltania.www.server.ApiServer.*;

class UserApi {
    /** The fields of the app's UserInfo. */
    static final String[] USER_INFO = {"uid", "token", "rongToken", "account", "role", "userName", "handAddressPic",
            "sex", "dateBirth", "address", "tel", "email", "goodAt", "introduction", "hospital", "hospitalId", "section",
            "sectionId", "position", "certificate", "certificateId", "auditState", "isMaintain"};
    private final ApiServer s;
    private final Random random = new Random();

    UserApi(ApiServer s) {
        this.s = s;
        s.on("Member/UserLogin", this::login);
        s.on("Member/GetCode", this::getCode);
        s.on("Member/FindBackPWD", this::findBackPwd);
        s.on("Member/UserRegister", this::register);
        s.on("Member/PersonalInfo", this::personalInfo);
        s.on("Member/PersonalData", this::personalData);
        s.on("Member/UploadImage", this::uploadImage);
        s.on("Member/GetDicList", q -> s.where("dictionary", o -> str(o, "groupType").equals(q.s("groupType"))));
        s.on("CommonApi/CityList", q -> s.t("provinces"));
        s.on("CommonApi/Version", q -> s.get("versions", "type", q.s("type").isEmpty() ? "1" : q.s("type"), "版本"));
        s.on("Home/DataDictionary", this::dataDictionary);
    }

    static JsonObject info(JsonObject u) {
        return pick(u, USER_INFO);
    }

    private Object login(Req q) {
        JsonObject u = s.find("users", "account", q.need("account", "账号"));
        if (u == null) throw fail("账号不存在");
        if (!str(u, "password").equals(q.s("password"))) throw fail("密码错误");
        u.addProperty("token", token());
        u.addProperty("rongToken", "rong-" + str(u, "uid"));
        q.desc = "登录成功";
        return info(u);
    }

    /**
     * isregister "1": the account must be new; "0": it must exist. The code goes to the account only
     * (the "codes" table); the reply does not carry it.
     */
    private Object getCode(Req q) {
        boolean exists = s.find("users", "account", q.need("account", "账号")) != null;
        if ("1".equals(q.s("isregister")) && exists) throw fail("该账号已注册");
        if (!"1".equals(q.s("isregister")) && !exists) throw fail("该账号未注册");
        q.desc = "验证码已发送";
        String code = String.valueOf(1000 + random.nextInt(9000));
        s.add("codes", obj("account", q.s("account"), "code", code)); // the text message the user reads
        return null;
    }

    /** The request's "code" must be the latest one sent to the account; once it matches it is used up. */
    private void useCode(Req q, String account) {
        List<JsonObject> sent = s.where("codes", o -> str(o, "account").equals(account));
        JsonObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || last.has("used") || !str(last, "code").equals(q.s("code"))) throw fail("验证码错误，请重新输入");
        last.addProperty("used", true);
    }

    private Object findBackPwd(Req q) {
        JsonObject u = s.find("users", "account", q.need("account", "账号"));
        if (u == null) throw fail("账号不存在");
        if (q.s("password").length() < 6) throw fail("密码长度不能小于6位");
        useCode(q, str(u, "account"));
        u.addProperty("password", q.s("password"));
        q.desc = "密码修改成功";
        return null;
    }

    private Object register(Req q) {
        String account = q.need("account", "账号");
        if (s.find("users", "account", account) != null) throw fail("该账号已注册");
        if (q.s("password").length() < 6) throw fail("密码长度不能小于6位");
        useCode(q, account);
        String role = "2".equals(q.s("role")) ? "2" : "1";
        String uid = s.id("u");
        JsonObject u = s.add("users", obj("uid", uid, "account", account, "password", q.s("password"),
                "role", Integer.parseInt(role), "sourceChannel", q.s("sourceChannel"), "userName", "", "handAddressPic", "",
                "sex", "", "dateBirth", "", "address", "", "tel", account, "email", "", "goodAt", "", "introduction", "",
                "hospital", q.s("hospitalName"), "hospitalId", q.s("hospitalId"), "section", q.s("sectionName"),
                "sectionId", q.s("sectionId"), "position", q.s("position"), "certificate", "", "certificateId", "",
                "auditState", "2".equals(role) ? "0" : "1", "isMaintain", "0", "balance", "0", "points", "0",
                "token", token(), "rongToken", "rong-" + uid));
        addCertificates(u, new ArrayList<String>(), q);
        q.desc = "注册成功";
        return info(u);
    }

    /** PersonalInfo reads uId or the token's user; another user's tokens stay out. */
    private Object personalInfo(Req q) {
        JsonObject u = info(q.s("uId").isEmpty() ? q.me() : s.user(q.s("uId")));
        if (q.me == null || !str(q.me, "uid").equals(str(u, "uid"))) {
            u.remove("token");
            u.remove("rongToken");
        }
        return u;
    }

    private Object personalData(Req q) {
        JsonObject u = q.me();
        for (String k : new String[]{"userName", "position", "hospital", "section", "dateBirth", "tel", "email", "goodAt", "introduction"})
            if (q.p.containsKey(k)) u.addProperty(k, q.s(k));
        if (q.p.containsKey("sex")) u.addProperty("sex", q.s("sex"));
        if (!q.s("handAddressPic").isEmpty()) u.addProperty("handAddressPic", q.s("handAddressPic"));
        if (!q.s("address").isEmpty()) {
            JsonObject province = s.find("provinces", "pId", q.s("address"));
            u.addProperty("address", province == null ? q.s("address") : str(province, "province"));
        }
        if (q.s("role").equals("1") || q.s("role").equals("2")) {
            if (q.s("role").equals("2") && u.get("role").getAsInt() != 2) u.addProperty("auditState", "0");
            u.addProperty("role", Integer.parseInt(q.s("role")));
        }
        List<String> kept = new ArrayList<>();
        for (String id : q.s("certificatePicId").split(",")) if (!id.trim().isEmpty()) kept.add(id.trim());
        addCertificates(u, kept, q);
        q.desc = "保存成功";
        return info(u);
    }

    /** Keeps the certificates whose ids are listed and adds the request's files as new ones. */
    private void addCertificates(JsonObject u, List<String> keep, Req q) {
        String[] urls = str(u, "certificate").split(","), ids = str(u, "certificateId").split(",");
        List<String> newUrls = new ArrayList<>(), newIds = new ArrayList<>();
        for (int i = 0; i < ids.length && i < urls.length; i++)
            if (keep.contains(ids[i])) {
                newIds.add(ids[i]);
                newUrls.add(urls[i]);
            }
        for (Part f : q.files) {
            newUrls.add(s.saveFile(f));
            newIds.add(s.id("c"));
        }
        u.addProperty("certificate", String.join(",", newUrls));
        u.addProperty("certificateId", String.join(",", newIds));
    }

    private Object uploadImage(Req q) {
        q.me();
        if (q.files.isEmpty()) throw fail("请选择图片");
        JsonArray pics = new JsonArray();
        for (Part f : q.files) pics.add(obj("SavePath", s.saveFile(f), "OriginalName", f.fileName));
        return pics;
    }

    /** dataType 2: first-level sections with their second-level lists (key filters either level); else hospitals by key and page. */
    private Object dataDictionary(Req q) {
        String key = q.s("key");
        if (q.i("dataType", 0) == 2) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject first : s.where("sections", o -> true)) {
                JsonObject f = first.deepCopy();
                if (!str(first, "level1Section").contains(key)) {
                    JsonArray sub = new JsonArray();
                    first.getAsJsonArray("resultList").forEach(e -> {
                        if (str(e.getAsJsonObject(), "level2Section").contains(key)) sub.add(e);
                    });
                    if (sub.size() == 0) continue;
                    f.add("resultList", sub);
                }
                l.add(f);
            }
            return l;
        }
        return page(s.where("hospitals", o -> str(o, "dataName").contains(key)), q);
    }
}
