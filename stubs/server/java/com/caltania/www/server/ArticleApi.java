/*
 * API stand-in: articles, purchases, comments and system messages (Home/* article paths,
 * Message/MessageList, Exchange, DeleteSystemMessage) of the app's back end, on ApiServer's state.
 */
package com.caltania.www.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.caltania.www.server.ApiServer.*;

class ArticleApi {
    /** Code for a priced article not yet bought, and for a balance too short to pay. */
    static final String NOT_PAID = "20001";
    private final ApiServer s;

    ArticleApi(ApiServer s) {
        this.s = s;
        s.on("Home/HomeInformation", this::home);
        s.on("Home/HomeInforSearch", q -> list(q, s.where("articles", a -> str(a, "aTitle").contains(q.s("keyword")))));
        s.on("Home/ArticleList", this::articleList);
        s.on("Home/ArticleDetail", this::detail);
        s.on("Home/SingleArticle", this::buy);
        s.on("Home/ReadArticle", q -> {
            if (!canRead(s.get("articles", "aId", q.s("aId"), "文章"), q.uid())) throw new Fail(NOT_PAID, "该文章为收费文章，请先购买");
            return null;
        });
        s.on("Home/ArticleStatus", q -> obj("commentNum", String.valueOf(comments(s.get("articles", "aId", q.s("aId"), "文章")))));
        s.on("Home/Comments", this::comment);
        s.on("Home/ReplyComments", this::reply);
        s.on("Home/CommentsList", this::commentList);
        s.on("Message/MessageList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(newest(s.where("messages", m -> str(m, "uId").equals(q.uid())), "messageTime"), q)) out.add(pick(m, "messageId", "messageTitle", "messageTime", "messageType", "targetId", "isRead"));
            return out;
        });
        s.on("Message/Exchange", q -> {
            message(q).addProperty("isRead", "1");
            return null;
        });
        s.on("Message/DeleteSystemMessage", q -> {
            s.t("messages").remove(message(q));
            q.desc = "删除成功";
            return null;
        });
    }

    private JsonObject message(Req q) {
        JsonObject m = s.get("messages", "messageId", q.s("messageId"), "消息");
        if (!str(m, "uId").equals(q.uid())) throw fail("消息不存在");
        return m;
    }

    boolean canRead(JsonObject a, String uid) {
        return num(a, "aPrice") <= 0 || str(a, "dId").equals(uid)
                || !s.where("purchases", p -> str(p, "uId").equals(uid) && str(p, "aId").equals(str(a, "aId"))).isEmpty();
    }

    private int comments(JsonObject a) {
        return s.where("comments", c -> str(c, "etId").equals(str(a, "aId"))).size();
    }

    /** An article as the app's ArticleInfo; aUrl only when the user may read it. */
    JsonObject article(JsonObject a, String uid) {
        JsonObject o = pick(a, "aId", "aTitle", "aPicUrl", "aPrice", "time", "collectState", "lookNum");
        o.addProperty("commentNum", comments(a));
        o.addProperty("aUrl", canRead(a, uid) ? BASE + "article?aId=" + str(a, "aId") : "");
        return o;
    }

    /** Newest first, one page, as ArticleInfo. */
    List<JsonObject> list(Req q, List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        String uid = q.me == null ? q.s("uId") : q.uid();
        for (JsonObject a : page(newest(l, "time"), q)) out.add(article(a, uid));
        return out;
    }

    private Object home(Req q) {
        JsonObject o = new JsonObject();
        JsonArray top = new JsonArray();
        String uid = q.me == null ? q.s("uId") : q.uid();
        for (JsonObject a : s.where("articles", a -> a.get("isTop").getAsBoolean())) top.add(article(a, uid));
        o.add("topList", top);
        o.add("resultList", s.gson.toJsonTree(list(q, s.where("articles", a -> !a.get("isTop").getAsBoolean()))));
        return o;
    }

    /** isAll false: the articles the user bought or wrote; key, sections and articleType filter; doctor-only ones need isDoctor. */
    private Object articleList(Req q) {
        String uid = q.uid();
        return list(q, s.where("articles", a -> (q.b("isAll") || str(a, "dId").equals(uid) || num(a, "aPrice") > 0 && canRead(a, uid))
                && str(a, "aTitle").contains(q.s("key"))
                && (q.s("articleType").isEmpty() || str(a, "articleType").equals(q.s("articleType")))
                && (q.s("level1SectionId").isEmpty() || str(a, "level1SectionId").equals(q.s("level1SectionId")))
                && (q.s("level2SectionId").isEmpty() || str(a, "level2SectionId").equals(q.s("level2SectionId")))
                && (q.b("isDoctor") || !a.get("doctorOnly").getAsBoolean())));
    }

    private Object detail(Req q) {
        JsonObject a = s.get("articles", "aId", q.s("aId"), "文章");
        if (!canRead(a, q.uid())) throw new Fail(NOT_PAID, "该文章为收费文章，请先购买");
        a.addProperty("lookNum", a.get("lookNum").getAsInt() + 1);
        return article(a, q.uid());
    }

    /** Buys a priced article from the balance, recorded as the reader's expense and the author's income. */
    private Object buy(Req q) {
        JsonObject a = s.get("articles", "aId", q.s("aId"), "文章"), me = q.me();
        if (canRead(a, q.uid())) return null;
        WalletApi.pay(s, me, num(a, "aPrice"), "购买文章：" + str(a, "aTitle"));
        if (!str(a, "dId").isEmpty()) WalletApi.earn(s, s.user(str(a, "dId")), num(a, "aPrice"), "文章收入：" + str(a, "aTitle"));
        s.add("purchases", obj("uId", q.uid(), "aId", str(a, "aId"), "time", now()));
        q.desc = "购买成功";
        return null;
    }

    private Object comment(Req q) {
        String text = q.need("commentsContent", "评论内容");
        JsonObject a = s.find("articles", "aId", q.s("etId"));
        s.add("comments", obj("commentId", s.id("cm"), "etId", q.s("etId"), "type", q.s("type"), "uId", q.uid(),
                "commentsCotent", text, "commentsTime", commentTime(), "replies", new JsonArray()));
        if (a != null && !str(a, "dId").isEmpty() && !str(a, "dId").equals(q.uid()))
            s.message(str(a, "dId"), "9", "有用户评论了您的文章《" + str(a, "aTitle") + "》", str(a, "aId"));
        q.desc = "评论成功";
        return null;
    }

    private Object reply(Req q) {
        String text = q.need("commentsContent", "回复内容");
        JsonObject c = s.get("comments", "commentId", q.s("commentId"), "评论");
        c.getAsJsonArray("replies").add(obj("replyID", q.uid(), "replyToId", q.s("replyId"), "replyContent", text, "time", commentTime()));
        q.desc = "回复成功";
        return null;
    }

    /** Comments of an item, newest first, each with its replies and floor number. */
    private Object commentList(Req q) {
        List<JsonObject> all = s.where("comments", c -> str(c, "etId").equals(q.s("etId")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(newest(new ArrayList<>(all), "commentsTime"), q)) {
            JsonObject u = s.find("users", "uid", str(c, "uId"));
            JsonObject o = pick(c, "commentId", "commentsCotent", "commentsTime");
            o.addProperty("commentName", name(u));
            o.addProperty("handAddress", str(u, "handAddressPic"));
            o.addProperty("floor", (all.indexOf(c) + 1) + "楼");
            JsonArray replies = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("replies")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject ro = pick(r, "replyID", "replyToId", "replyContent");
                ro.addProperty("replyName", name(s.find("users", "uid", str(r, "replyID"))));
                if (!str(r, "replyToId").isEmpty())
                    ro.addProperty("replyToName", name(s.find("users", "uid", str(r, "replyToId"))));
                replies.add(ro);
            }
            o.add("replyList", replies);
            out.add(o);
        }
        return out;
    }

    static String name(JsonObject u) {
        return u == null ? "" : str(u, "userName").isEmpty() ? str(u, "account") : str(u, "userName");
    }

    /** The comment list parses its time with Date.parse, which reads slashes, not dashes. */
    private static String commentTime() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
