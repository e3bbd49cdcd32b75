/*
 * API stand-in: wallet, recharge, points, withdrawal, consultation cards, statistics and feedback
 * (Home/MyWallet and the other money paths, Member/*ClubCard*, Home/GetAppStaticReport, Message/Feedback*)
 * of the app's back end, on ApiServer's in-memory state.
 */
package com.caltania.www.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.caltania.www.server.ApiServer.*;

class WalletApi {
    static final String[] CARD_PRICE = {"month", "quarter", "halfYear", "year"};
    static final int[] CARD_DAYS = {30, 90, 180, 365};
    private final ApiServer s;

    WalletApi(ApiServer s) {
        this.s = s;
        s.on("Home/MyWallet", q -> {
            JsonObject me = q.me();
            JsonObject o = obj("remainder", money(num(me, "balance")), "Integral", str(me, "points"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : page(newest(s.where("wallet", r -> str(r, "uId").equals(q.uid()) && str(r, "dType").equals(q.s("dType"))), "time"), q))
                out.add(pick(r, "type", "money", "time"));
            o.add("resultList", s.gson.toJsonTree(out));
            return o;
        });
        s.on("Home/RechargeInfor", q -> s.t("recharges"));
        s.on("Home/payInfo", this::payInfo);
        s.on("Home/ChangeMoney", this::changeMoney);
        s.on("Home/MyIntegralRecord", q -> page(newest(s.where("points", r -> str(r, "MemberId").equals(q.uid())), "Createdate"), q));
        s.on("Member/GetAlipayId", q -> str(q.me(), "alipayId"));
        // The auth string the app hands to Alipay's AuthTask, for this user (target_id), as payInfo makes an order string.
        s.on("Home/toBindingAlipay", q -> "apiname=com.alipay.account.auth&app_id=stand-in&method=alipay.open.auth.sdk.code.get"
                + "&scope=kuaijie&target_id=" + q.uid() + System.currentTimeMillis() + "&sign=stand-in");
        s.on("Home/addAlipayNum", q -> {
            q.me().addProperty("alipayId", q.need("user_id", "支付宝账号"));
            q.desc = "绑定成功";
            return q.s("user_id");
        });
        s.on("Home/AlipayToAccountTranApply", this::withdraw);
        s.on("Home/GetToAccountTranByPage", q -> page(newest(s.where("deposits", r -> str(r, "MemberId").equals(q.uid())), "Create_time"), q));
        s.on("Member/DoctorClubCardList", this::cardList);
        s.on("Member/BuyDoctorClubCard", this::applyCards);
        s.on("Member/MyApplyClubCardList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(cards(q.uid(), null, null), q)) {
                JsonObject d = s.user(str(c, "dId"));
                JsonObject o = pick(c, "cardId", "dId", "cardPrice", "cardValidity", "cardType", "cardState");
                put(o, "dName", ArticleApi.name(d));
                put(o, "dPicUrl", str(d, "handAddressPic"));
                put(o, "dDetail", str(d, "hospital") + " " + str(d, "position") + " " + str(d, "section"));
                out.add(o);
            }
            return out;
        });
        s.on("Member/CancelApplyClubCard", q -> {
            card(q, "uId", "0").addProperty("cardState", "3");
            q.desc = "取消成功";
            return null;
        });
        s.on("Member/PayDoctorClubCard", this::payCard);
        s.on("Member/MyClubCardAuditList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(cards(null, q.uid(), null), q)) {
                JsonObject u = s.user(str(c, "uId"));
                out.add(obj("uId", str(u, "uid"), "uName", ArticleApi.name(u), "uPicUrl", str(u, "handAddressPic"),
                        "userAge", CircleApi.age(str(u, "dateBirth")), "uPrice", str(c, "cardPrice"), "cardId", str(c, "cardId"),
                        "cardType", str(c, "cardType"), "applyTime", str(c, "applyTime"), "state", str(c, "cardState")));
            }
            return out;
        });
        s.on("Member/ClubCardAudit", q -> {
            JsonObject c = card(q, "dId", "0");
            if (!str(c, "uId").equals(q.s("fId"))) throw fail("会员卡申请不存在");
            c.addProperty("cardState", "1");
            s.message(str(c, "uId"), "4", ArticleApi.name(q.me()) + "已确认您的会员卡申请，请支付", str(c, "cardId"));
            q.desc = "确认成功";
            return null;
        });
        s.on("Member/MyDoctorClubCardList", q -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(cards(q.uid(), null, "2"), q)) {
                JsonObject d = s.user(str(c, "dId"));
                JsonObject o = pick(c, "cardType", "cardPrice", "cardValidity");
                for (String k : new String[]{"hospital", "section", "position"}) put(o, k, str(d, k));
                put(o, "dName", ArticleApi.name(d));
                put(o, "dPicUrl", str(d, "handAddressPic"));
                put(o, "cardState", str(c, "endDate").compareTo(today) >= 0 ? "1" : "0");
                out.add(o);
            }
            return out;
        });
        s.on("Member/DoctorPayClubCardList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(cards(null, q.uid(), "2"), q)) {
                JsonObject u = s.user(str(c, "uId"));
                out.add(obj("uName", ArticleApi.name(u), "uPicUrl", str(u, "handAddressPic"), "uPrice", str(c, "cardPrice"),
                        "cardType", str(c, "cardType"), "cardValidity", str(c, "cardValidity")));
            }
            return out;
        });
        s.on("Home/GetAppStaticReport", this::report);
        s.on("Message/FeedbackList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : page(newest(s.where("feedback", f -> str(f, "uId").equals(q.uid())), "time"), q)) {
                JsonObject o = pick(f, "fId", "fTitle", "readUnread", "time");
                put(o, "fState", str(f, "ReplyMessage").isEmpty() ? "0" : "1");
                out.add(o);
            }
            return out;
        });
        s.on("Message/FeedbackDetail", q -> {
            JsonObject f = s.get("feedback", "fId", q.s("fId"), "反馈");
            if (!str(f, "uId").equals(q.uid())) throw fail("反馈不存在");
            f.addProperty("readUnread", "1");
            return obj("Id", str(f, "fId"), "AskUserId", q.uid(), "AskUserName", ArticleApi.name(q.me()), "AskTime", str(f, "time"),
                    "AskMessage", str(f, "fTitle"), "fPicUrl", str(f, "fPicUrl"), "IsReply", str(f, "ReplyMessage").isEmpty() ? 0 : 1,
                    "ReplyUserId", str(f, "ReplyMessage").isEmpty() ? "" : "admin", "ReplyUserName", str(f, "ReplyUserName"), "ReplyMessage", str(f, "ReplyMessage"),
                    "ReplyTime", str(f, "ReplyTime"), "IsRead", 1);
        });
        s.on("Message/PushFeedback", q -> {
            List<String> urls = new ArrayList<>();
            for (Part f : q.files) urls.add(s.saveFile(f));
            s.add("feedback", obj("fId", s.id("fb"), "uId", q.uid(), "fTitle", q.need("title", "反馈内容"), "time", now(),
                    "fPicUrl", String.join(",", urls), "readUnread", "1", "ReplyMessage", "", "ReplyTime", "", "ReplyUserName", ""));
            q.desc = "提交成功";
            return null;
        });
    }

    // ---- balance ----

    /** Takes money from the user's balance ("20001" when short), recorded as an expense. */
    static void pay(ApiServer s, JsonObject u, double amount, String what) {
        if (num(u, "balance") < amount) throw new Fail(ArticleApi.NOT_PAID, "余额不足，请先充值");
        record(s, u, -amount, what);
    }

    static void earn(ApiServer s, JsonObject u, double amount, String what) {
        record(s, u, amount, what);
    }

    private static void record(ApiServer s, JsonObject u, double amount, String what) {
        if (amount == 0) return;
        u.addProperty("balance", money(num(u, "balance") + amount));
        s.add("wallet", obj("uId", str(u, "uid"), "dType", amount > 0 ? "1" : "0", "type", what, "money", money(Math.abs(amount)), "time", now()));
        s.message(str(u, "uid"), "11", "账户余额变动" + (amount > 0 ? "+" : "-") + money(Math.abs(amount)) + "元：" + what, "");
    }

    /** Creates an unpaid order for a recharge amount: Alipay's order string (type 0) or WeChat's fields (type 1). */
    private Object payInfo(Req q) {
        JsonObject r = s.get("recharges", "cId", q.s("cId"), "充值金额"), me = q.me();
        String no = s.id("o") + System.currentTimeMillis();
        s.add("orders", obj("orderNo", no, "uId", q.uid(), "cId", q.s("cId"), "type", q.s("type"), "money", str(r, "cMoney"), "state", "0", "time", now()));
        if (q.i("type", 0) == 0)
            return obj("orderNo", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + str(r, "cMoney")
                    + "\",\"subject\":\"充值\"}&method=alipay.trade.app.pay&sign=stand-in");
        // Unlike real WeChat Pay fields, the prepayid is built here from the local order number
        // rather than returned by WeChat Pay's unified order, and the sign is fixed, so WeChat's
        // SDK would not accept it.
        return obj("orderNo", no, "partnerid", "stand-in", "prepayid", "wx" + no, "noncestr", token(),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "stand-in");
    }

    /** Points to money, ten points a yuan. */
    private Object changeMoney(Req q) {
        JsonObject me = q.me();
        int value = q.i("IntegralValue", 0);
        if (value <= 0) throw fail("请输入要兑换的积分");
        if (value > num(me, "points")) throw fail("积分不足");
        me.addProperty("points", String.valueOf((int) num(me, "points") - value));
        s.add("points", obj("Id", s.id("p"), "MemberId", q.uid(), "MemberName", ArticleApi.name(me), "UserRole", str(me, "role"),
                "Itype", "D", "ITypeName", "积分兑换", "Ivalue", "-" + value, "TranContext", "兑换" + money(value / 10.0) + "元",
                "Createdate", now(), "CreatedateStr", now().substring(0, 16)));
        earn(s, me, value / 10.0, "积分兑换");
        s.message(q.uid(), "10", "您已成功兑换" + money(value / 10.0) + "元", "");
        q.desc = "兑换成功";
        return str(me, "balance");
    }

    /** Withdrawal to the bound Alipay account: a multiple of 100 within the balance, recorded for review. */
    private Object withdraw(Req q) {
        JsonObject me = q.me();
        if (str(me, "alipayId").isEmpty()) throw fail("请先绑定支付宝");
        double amount = q.d("withdrawCash");
        if (amount <= 0 || amount % 100 != 0) throw fail("提现金额须为100的倍数");
        if (amount > num(me, "balance")) throw fail("余额不足");
        String id = s.id("d");
        record(s, me, -amount, "提现");
        s.add("deposits", obj("Id", id, "MemberId", q.uid(), "MemberName", ArticleApi.name(me), "Amount", money(amount),
                "Payee_type", "ALIPAY_USERID", "Payee_account", str(me, "alipayId"), "BpmStatus", "1", "BpmStatusName", "审核中",
                "StatusName", "审核中", "Create_time", now(), "Create_timeStr", now().substring(0, 16)));
        q.desc = "申请提现成功";
        return id;
    }

    // ---- consultation cards: applied "0", confirmed "1", paid "2", cancelled "3" ----

    private List<JsonObject> cards(String uid, String dId, String state) {
        return newest(s.where("cards", c -> (uid == null || str(c, "uId").equals(uid)) && (dId == null || str(c, "dId").equals(dId))
                && (state == null || str(c, "cardState").equals(state))), "applyTime");
    }

    /** The request's card, which the user holds on the given side and which is in the given state. */
    private JsonObject card(Req q, String side, String state) {
        JsonObject c = s.get("cards", "cardId", q.s("cardId"), "会员卡");
        if (!str(c, side).equals(q.uid())) throw fail("会员卡不存在");
        if (!str(c, "cardState").equals(state)) throw fail("会员卡状态已变化，请刷新");
        return c;
    }

    private static String cardPrice(JsonObject doctor, int cardType) {
        return cardType >= 0 && cardType < 4 ? CircleApi.charge(doctor, CARD_PRICE[cardType]) : "0";
    }

    /** Doctors offering the card type, by keyword; section, grade or price sort it (0 up, 1 down); the profile's doctor first. */
    private Object cardList(Req q) {
        int type = q.i("cardType", 0);
        List<JsonObject> l = s.where("users", u -> CircleApi.isDoctor(u) && num(cardPrice(u, type)) > 0
                && (ArticleApi.name(u) + str(u, "hospital") + str(u, "section")).contains(q.s("keyword")));
        Comparator<JsonObject> by = null;
        String dir = "";
        if (!q.s("section").isEmpty()) { by = Comparator.comparing(u -> str(u, "section")); dir = q.s("section"); }
        if (!q.s("grade").isEmpty()) { by = Comparator.comparingDouble(u -> num(u, "score")); dir = q.s("grade"); }
        if (!q.s("price").isEmpty()) { by = Comparator.comparingDouble(u -> num(cardPrice(u, type))); dir = q.s("price"); }
        if (by != null) l.sort("1".equals(dir) ? by.reversed() : by);
        else l.sort(Comparator.comparing(u -> !str(u, "uid").equals(q.s("dId"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : page(l, q))
            out.add(obj("dId", str(d, "uid"), "dName", ArticleApi.name(d), "dPicUrl", str(d, "handAddressPic"), "dDetail", str(d, "goodAt"),
                    "dPrice", cardPrice(d, type), "hospital", str(d, "hospital"), "position", str(d, "position"),
                    "section", str(d, "section"), "score", num(d, "score")));
        return out;
    }

    /** Applies for the card type with each listed doctor; each doctor is told to confirm. */
    private Object applyCards(Req q) {
        JsonObject me = q.me();
        int type = q.i("cardType", -1);
        List<JsonObject> doctors = new ArrayList<>();
        for (String id : q.need("dId", "医生").split(",")) {
            JsonObject d = s.user(id.trim());
            if (num(cardPrice(d, type)) <= 0) throw fail(ArticleApi.name(d) + "未开通该会员卡");
            if (!s.where("cards", c -> str(c, "uId").equals(q.uid()) && str(c, "dId").equals(id.trim()) && str(c, "cardType").equals(String.valueOf(type))
                    && ("0".equals(str(c, "cardState")) || "1".equals(str(c, "cardState")))).isEmpty())
                throw fail("您已申请过" + ArticleApi.name(d) + "的该会员卡");
            doctors.add(d);
        }
        for (JsonObject d : doctors) {
            String cardId = s.id("k");
            s.add("cards", obj("cardId", cardId, "uId", q.uid(), "dId", str(d, "uid"), "cardType", String.valueOf(type),
                    "cardPrice", cardPrice(d, type), "cardState", "0", "applyTime", now(), "cardValidity", "", "endDate", ""));
            s.message(str(d, "uid"), "3", ArticleApi.name(me) + "申请了您的会员卡", cardId);
        }
        q.desc = "申请成功，请等待医生确认";
        return null;
    }

    /** Pays a confirmed card from the balance; it is valid from today for its term. */
    private Object payCard(Req q) {
        JsonObject c = card(q, "uId", "1"), d = s.user(str(c, "dId")), me = q.me();
        pay(s, me, num(c, "cardPrice"), "购买会员卡：" + ArticleApi.name(d));
        earn(s, d, num(c, "cardPrice"), "会员卡收入：" + ArticleApi.name(me));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String from = day.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, CARD_DAYS[Math.max(0, Math.min(3, (int) num(c, "cardType")))]);
        c.addProperty("cardState", "2");
        c.addProperty("endDate", day.format(cal.getTime()));
        c.addProperty("cardValidity", from + "至" + day.format(cal.getTime()));
        s.message(str(d, "uid"), "33", ArticleApi.name(me) + "已支付您的会员卡", str(c, "cardId"));
        q.desc = "支付成功";
        return null;
    }

    // ---- statistics ----

    private static JsonArray items(Map<String, Integer> m) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : m.entrySet()) a.add(obj("TypeName", e.getKey(), "Vaule", e.getValue()));
        return a;
    }

    private static Map<String, Integer> map(Object... kv) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (Integer) kv[i + 1]);
        return m;
    }

    /** The user's statistics, counted from the state: patients, income, score, consultations, areas, ages, article reads. */
    private Object report(Req q) {
        JsonObject me = q.me();
        String uid = q.uid(), month = now().substring(0, 7);
        Set<String> patients = s.circle.allPatients(uid);
        int newPatients = 0;
        for (String p : patients) {
            boolean recent = !s.where("circles", c -> str(c, "uId").equals(p) && str(c, "dId").equals(uid) && str(c, "time").startsWith(month)).isEmpty()
                    || !s.where("inquiries", i -> str(i, "MemberId").equals(p) && str(i, "DoctorId").equals(uid) && str(i, "BeginTime").startsWith(month)).isEmpty();
            if (recent) newPatients++;
        }
        double total = 0, monthly = 0;
        for (JsonObject r : s.where("wallet", r -> str(r, "uId").equals(uid) && "1".equals(str(r, "dType")))) {
            total += num(r, "money");
            if (str(r, "time").startsWith(month)) monthly += num(r, "money");
        }
        Map<String, Integer> types = map("圈子问诊", 0, "会员卡问诊", 0, "单次问诊", 0), areas = new LinkedHashMap<>();
        Map<String, Integer> male = map("0-20", 0, "21-40", 0, "41-60", 0, "60以上", 0), female = new LinkedHashMap<>(male), reads = new LinkedHashMap<>();
        String[] typeNames = types.keySet().toArray(new String[0]);
        for (JsonObject i : s.where("inquiries", i -> str(i, "DoctorId").equals(uid)))
            types.merge(typeNames[Math.max(0, Math.min(2, (int) num(i, "ConsumedType")))], 1, Integer::sum);
        for (String p : patients) {
            JsonObject u = s.user(p);
            areas.merge(str(u, "address").isEmpty() ? "未知" : str(u, "address").split(",")[0], 1, Integer::sum);
            String age = CircleApi.age(str(u, "dateBirth"));
            if (age.isEmpty()) continue;
            int a = Integer.parseInt(age);
            (("1".equals(str(u, "sex"))) ? female : male).merge(a <= 20 ? "0-20" : a <= 40 ? "21-40" : a <= 60 ? "41-60" : "60以上", 1, Integer::sum);
        }
        for (JsonObject a : s.where("articles", a -> str(a, "dId").equals(uid))) {
            JsonObject sec = s.find("sections", "level1SectionId", str(a, "level1SectionId"));
            reads.merge(sec == null ? "其他" : str(sec, "level1Section"), a.get("lookNum").getAsInt(), Integer::sum);
        }
        JsonObject o = new JsonObject();
        o.add("statiscPatient", items(map("总患者", patients.size(), "本月患者", newPatients)));
        o.add("statiscProfit", items(map("总收益", (int) total, "本月收益", (int) monthly)));
        o.add("statiscEvaluate", items(map("评分", (int) Math.round(num(me, "score")), "评价数", (int) num(me, "scoreCount"))));
        o.add("statiscPatientTypeIllness", items(types));
        o.add("statiscPatientAreaIllness", items(areas));
        o.add("statiscPatientMaleAgeIllness", items(male));
        o.add("statiscPatientFemaleAgeIllness", items(female));
        o.add("statiscPatientArticle", items(reads));
        return o;
    }
}
