/*
 * API stand-in: doctors, patients, circles and consultations (DoctorCircle/*, Member/MemberInfo,
 * Member/SendMsg) of the app's back end, on ApiServer's in-memory state.
 */
package com.caltania.www.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import static com.caltania.www.server.ApiServer.*;

class CircleApi {
    static final String[] PRICES = {"once", "month", "quarter", "halfYear", "year"};
    static final String[] DAYS = {"mondayTime", "tuesdayTime", "wednesdayTime", "thursdayTime", "fridayTime", "saturdayTime", "weekendDay"};
    private final ApiServer s;

    CircleApi(ApiServer s) {
        this.s = s;
        s.on("DoctorCircle/MyDoctorCommunicationList", this::doctors);
        s.on("DoctorCircle/DoctorInformation", this::doctorInformation);
        s.on("DoctorCircle/MyApplyCommunicationList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(circles(q.uid(), null, "0"), q)) out.add(circleInfo(s.user(str(c, "dId")), q.uid()));
            return out;
        });
        s.on("DoctorCircle/MyDoctorCommunicationAuditList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(circles(null, q.uid(), "0"), q)) {
                JsonObject u = s.user(str(c, "uId"));
                out.add(obj("uId", str(u, "uid"), "uPicUrl", str(u, "handAddressPic"), "uName", ArticleApi.name(u),
                        "uPrice", charge(q.me(), "once"), "uTelephone", str(u, "tel"), "time", str(c, "time")));
            }
            return out;
        });
        s.on("DoctorCircle/DoctorCommunicationAudit", this::audit);
        s.on("DoctorCircle/MyPatient", q -> patients(q, circlePatients(q.uid())));
        s.on("DoctorCircle/AllPatient", q -> patients(q, allPatients(q.uid())));
        s.on("DoctorCircle/GetCurrentInquiryRecId", q -> {
            JsonObject i = open(q.s("mId"), q.uid());
            return i == null ? "" : str(i, "Id");
        });
        s.on("DoctorCircle/Charge", q -> price(q.me()));
        s.on("DoctorCircle/SetCharge", q -> {
            JsonObject c = new JsonObject();
            for (String k : PRICES) {
                double v = q.s(k).isEmpty() ? 0 : q.d(k);
                if (v < 0) throw fail("价格不能为负数");
                c.addProperty(k, money(v));
            }
            doctor(q).add("charge", c);
            q.desc = "设置成功";
            return null;
        });
        s.on("DoctorCircle/ChargeStandard", q -> {
            JsonArray all = s.db.getAsJsonArray("chargeStandards");
            int type = q.i("Type", 0);
            return type >= 0 && type < all.size() ? all.get(type) : new JsonArray();
        });
        s.on("DoctorCircle/DiagnosisTime", q -> times(q.me()));
        s.on("DoctorCircle/SetDiagnosisTime", q -> {
            JsonObject t = new JsonObject();
            for (String k : DAYS) t.addProperty(k, q.s(k).equals(",") ? "" : q.s(k));
            doctor(q).add("times", t);
            q.desc = "设置成功";
            return null;
        });
        s.on("Member/MemberInfo", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : q.s("otherId").replaceAll("[\\[\\]\\s]", "").split(",")) {
                JsonObject u = s.find("users", "uid", id);
                if (u != null) out.add(obj("memberId", id, "name", ArticleApi.name(u), "photo", str(u, "handAddressPic")));
            }
            return out;
        });
        s.on("DoctorCircle/StartInquiry", this::startInquiry);
        s.on("DoctorCircle/StartSingleInquiry", this::startSingleInquiry);
        s.on("DoctorCircle/GetLastInquiry", q -> {
            List<JsonObject> l = s.where("inquiries", i -> str(i, "MemberId").equals(q.s("pId")) && str(i, "DoctorId").equals(q.s("dId")));
            return l.isEmpty() ? obj("Id", "", "CloseType", "") : l.get(l.size() - 1);
        });
        s.on("DoctorCircle/DiagnosticReport", q -> {
            JsonObject i = inquiry(q, "DoctorId");
            if (!"0".equals(str(i, "CloseType"))) throw fail("问诊已结束");
            i.addProperty("CloseType", "1");
            i.addProperty("EndTime", now());
            i.addProperty("diagnosticReportId", s.id("r"));
            for (String k : new String[]{"briefSummary", "resultList", "attention"}) i.addProperty(k, q.s(k));
            // The chat service's server side tells the patient, from the doctor, that it ended.
            InformationNotificationMessage end = InformationNotificationMessage.obtain("医生已结束本次问诊");
            end.setExtra("EndInquiry");
            Message notice = Message.obtain(str(i, "MemberId"), Conversation.ConversationType.PRIVATE, end);
            notice.setSenderUserId(str(i, "DoctorId"));
            RongIM.receive(notice);
            q.desc = "问诊已结束";
            return pick(i, "diagnosticReportId");
        });
        s.on("DoctorCircle/AppraiseDoctor", this::appraise);
        s.on("DoctorCircle/UploadChatTime", q -> {
            chatTime(inquiry(q, null), q);
            return null;
        });
        s.on("Member/SendMsg", q -> {
            JsonObject i = s.find("inquiries", "Id", q.s("recId"));
            if (i != null) chatTime(i, q);
            s.add("chats", obj("fromId", q.uid(), "toId", q.s("toId"), "recId", q.s("recId"), "time", now()));
            return null;
        });
    }

    // ---- doctors and circles ----

    static String charge(JsonObject doctor, String k) {
        return doctor.has("charge") ? str(doctor.getAsJsonObject("charge"), k) : "0";
    }

    static JsonObject price(JsonObject doctor) {
        JsonObject p = new JsonObject();
        for (String k : PRICES) p.addProperty(k, num(charge(doctor, k)) <= 0 ? "0.00" : charge(doctor, k)); // a fee not offered
        return p;
    }

    static JsonObject times(JsonObject doctor) {
        JsonObject t = new JsonObject();
        for (String k : DAYS) t.addProperty(k, doctor.has("times") ? str(doctor.getAsJsonObject("times"), k) : "");
        return t;
    }

    /** Circle records by patient, doctor and state (null matches any). */
    List<JsonObject> circles(String uid, String dId, String state) {
        return s.where("circles", c -> (uid == null || str(c, "uId").equals(uid)) && (dId == null || str(c, "dId").equals(dId))
                && (state == null || str(c, "state").equals(state)));
    }

    private Set<String> circlePatients(String dId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject c : circles(null, dId, "1")) ids.add(str(c, "uId"));
        return ids;
    }

    /** The doctor's circle, plus every patient who consulted the doctor or applied for a card. */
    Set<String> allPatients(String dId) {
        Set<String> ids = circlePatients(dId);
        for (JsonObject i : s.where("inquiries", i -> str(i, "DoctorId").equals(dId))) ids.add(str(i, "MemberId"));
        for (JsonObject c : s.where("cards", c -> str(c, "dId").equals(dId))) ids.add(str(c, "uId"));
        return ids;
    }

    private Object patients(Req q, Set<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : page(new ArrayList<>(ids), q)) {
            JsonObject u = s.user(id);
            out.add(obj("pId", id, "pName", ArticleApi.name(u), "age", age(str(u, "dateBirth")), "sex", str(u, "sex"),
                    "handAddress", str(u, "handAddressPic")));
        }
        return out;
    }

    static String age(String birth) {
        if (birth.length() < 4) return "";
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        if (birth.length() >= 10 && new SimpleDateFormat("MM-dd").format(now.getTime()).compareTo(birth.substring(5, 10)) < 0) age--;
        return String.valueOf(age);
    }

    /** The patient's card with this doctor that is paid and not yet expired, or null. */
    JsonObject validCard(String uid, String dId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> l = s.where("cards", c -> str(c, "uId").equals(uid) && str(c, "dId").equals(dId)
                && "2".equals(str(c, "cardState")) && str(c, "endDate").compareTo(today) >= 0);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject circleInfo(JsonObject d, String uid) {
        JsonObject card = uid == null ? null : validCard(uid, str(d, "uid"));
        return obj("cId", str(d, "uid"), "cName", ArticleApi.name(d), "cPicUrl", str(d, "handAddressPic"), "cDetail", str(d, "goodAt"),
                "hospital", str(d, "hospital"), "position", str(d, "position"), "section", str(d, "section"),
                "cardType", card == null ? "" : str(card, "cardType"), "feeSingle", charge(d, "once"), "cScore", num(d, "score"));
    }

    static boolean isDoctor(JsonObject u) {
        return u.get("role").getAsInt() == 2 && "1".equals(str(u, "auditState"));
    }

    /** isAll: every approved doctor matching searchContent; else the doctors whose circle the user is in. */
    private Object doctors(Req q) {
        String uid = q.uid(), key = q.s("searchContent");
        List<JsonObject> l = q.b("isAll")
                ? s.where("users", u -> isDoctor(u) && (ArticleApi.name(u) + str(u, "hospital") + str(u, "section") + str(u, "goodAt")).contains(key))
                : new ArrayList<JsonObject>();
        if (!q.b("isAll")) for (JsonObject c : circles(uid, null, "1")) l.add(s.user(str(c, "dId")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : page(l, q)) out.add(circleInfo(d, uid));
        return out;
    }

    private Object doctorInformation(Req q) {
        JsonObject d = q.s("dId").isEmpty() ? q.me() : s.user(q.s("dId"));
        JsonObject o = obj("dName", ArticleApi.name(d), "handAddress", str(d, "handAddressPic"), "hospital", str(d, "hospital"),
                "position", str(d, "position"), "section", str(d, "section"), "goodAt", str(d, "goodAt"),
                "introduction", str(d, "introduction"), "dScore", num(d, "score"), "dCharge", price(d), "dTime", times(d));
        o.add("dArticle", s.gson.toJsonTree(s.articles.list(q, s.where("articles", a -> str(a, "dId").equals(str(d, "uid"))))));
        return o;
    }

    /** Approval puts the patient into the doctor's circle (and the doctor into the patient's). */
    private Object audit(Req q) {
        List<JsonObject> l = circles(q.s("fId"), q.uid(), "0");
        if (l.isEmpty()) throw fail("没有待审核的申请");
        for (JsonObject c : l) c.addProperty("state", "1");
        s.message(q.s("fId"), "31", ArticleApi.name(q.me()) + "已同意您的申请", q.uid());
        q.desc = "审核通过";
        return null;
    }

    // ---- consultations ----

    JsonObject open(String pId, String dId) {
        List<JsonObject> l = s.where("inquiries", i -> str(i, "MemberId").equals(pId) && str(i, "DoctorId").equals(dId) && "0".equals(str(i, "CloseType")));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject newInquiry(String pId, String dId, String type, String cardId) {
        return s.add("inquiries", obj("Id", s.id("q"), "DoctorId", dId, "MemberId", pId, "ConsumedType", type, "MyInquiryCardId", cardId,
                "BeginTime", now(), "EndTime", "", "Grade", "", "FirstDoctorTime", "", "FirstMemberTime", "", "LastDoctorTime", "",
                "LastMemberTime", "", "CloseType", "0", "Content", ""));
    }

    /**
     * An open consultation or a valid card starts at once; outside the doctor's circle it applies to join
     * it ("230", also while that waits); in the circle a free single fee starts at once, else "299" asks to
     * pay it (StartSingleInquiry) or "20001" when the balance is short.
     */
    private Object startInquiry(Req q) {
        JsonObject me = patientAndDoctor(q), d = s.user(q.s("dId"));
        JsonObject i = open(q.uid(), q.s("dId"));
        JsonObject card = validCard(q.uid(), q.s("dId"));
        if (i == null && card != null) i = newInquiry(q.uid(), q.s("dId"), "1", str(card, "cardId"));
        if (i == null && circles(q.uid(), q.s("dId"), "1").isEmpty()) {
            if (circles(q.uid(), q.s("dId"), "0").isEmpty()) {
                s.add("circles", obj("fId", s.id("c"), "uId", q.uid(), "dId", q.s("dId"), "state", "0", "time", now()));
                s.message(q.s("dId"), "1", ArticleApi.name(me) + "申请加入您的圈子", q.uid());
                throw new Fail("230", "已向医生发送申请，请等待医生审核");
            }
            throw new Fail("230", "您的申请正在等待医生审核");
        }
        if (i == null) {
            double once = num(price(d), "once");
            if (once > 0) {
                if (num(me, "balance") < once) throw new Fail(ArticleApi.NOT_PAID, "余额不足，本次问诊需支付" + money(once) + "元");
                throw new Fail("299", "本次问诊需支付" + money(once) + "元");
            }
            i = newInquiry(q.uid(), q.s("dId"), "0", "");
        }
        return obj("mId", str(i, "Id"));
    }

    /** The calling patient; dId must name an approved doctor. */
    private JsonObject patientAndDoctor(Req q) {
        if (q.me().get("role").getAsInt() != 1) throw fail("只有患者可以发起问诊");
        if (!isDoctor(s.user(q.s("dId")))) throw fail("该医生暂不能接诊");
        return q.me;
    }

    /** The calling doctor. */
    static JsonObject doctor(Req q) {
        if (q.me().get("role").getAsInt() != 2) throw fail("仅医生可以设置");
        return q.me;
    }

    /** A one-off consultation paid from the balance at the doctor's single fee. */
    private Object startSingleInquiry(Req q) {
        JsonObject me = patientAndDoctor(q), d = s.user(q.s("dId"));
        JsonObject i = open(q.uid(), q.s("dId"));
        if (i == null) {
            double once = num(price(d), "once");
            WalletApi.pay(s, me, once, "单次问诊：" + ArticleApi.name(d));
            WalletApi.earn(s, d, once, "单次问诊：" + ArticleApi.name(me));
            i = newInquiry(q.uid(), q.s("dId"), "2", "");
        }
        return obj("mId", str(i, "Id"));
    }

    /** The consultation named by mId that the user takes part in (as the given side, if any). */
    private JsonObject inquiry(Req q, String side) {
        JsonObject i = s.get("inquiries", "Id", q.s("mId"), "问诊");
        boolean doctor = str(i, "DoctorId").equals(q.uid()), patient = str(i, "MemberId").equals(q.uid());
        if (side == null ? !doctor && !patient : !str(i, side).equals(q.uid())) throw fail("无权操作该问诊");
        return i;
    }

    private void chatTime(JsonObject i, Req q) {
        String side = str(i, "DoctorId").equals(q.uid()) ? "Doctor" : "Member";
        if (str(i, "First" + side + "Time").isEmpty()) i.addProperty("First" + side + "Time", now());
        i.addProperty("Last" + side + "Time", now());
    }

    /** Score and words, once per consultation (an ended one is then "2", rated); the doctor's score becomes the mean. */
    private Object appraise(Req q) {
        JsonObject i = inquiry(q, "MemberId");
        if (!str(i, "Grade").isEmpty()) throw fail("您已评价过该问诊");
        double score = q.d("score");
        if (score < 0 || score > 5) throw fail("评分不正确");
        JsonObject d = s.user(str(i, "DoctorId"));
        double count = num(d, "scoreCount");
        d.addProperty("score", Math.round((num(d, "score") * count + score) / (count + 1) * 10) / 10.0);
        d.addProperty("scoreCount", count + 1);
        i.addProperty("Grade", String.valueOf(score));
        i.addProperty("Content", q.s("content"));
        if ("1".equals(str(i, "CloseType"))) i.addProperty("CloseType", "2");
        q.desc = "评价成功";
        return null;
    }
}
