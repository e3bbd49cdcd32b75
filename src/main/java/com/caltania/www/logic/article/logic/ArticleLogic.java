/*
 * Builds request parameters for the article, comment and system-message calls, and hands each to
 * sendRequest from MyBaseLogic with the matching call on the inherited knxApi field. Each method
 * follows the same path: it fills a fresh HashMap, mostly with the token and uid of the current
 * UserInfo from the MyApplication singleton, then passes that map and its own R.id value. The
 * class declares no fields and every method is void, so calls can be made in any order and results
 * are not returned here.
 */
package com.caltania.www.logic.article.logic;

import android.content.Context;
import android.text.TextUtils;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.api.MyBaseLogic;
import com.caltania.www.logic.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 知识文章相关接口
 */

public class ArticleLogic extends MyBaseLogic {

    /**
     * Passes the subscriber and context straight to MyBaseLogic; this class adds nothing of its
     * own to construction.
     */
    public ArticleLogic(Object subscriber, Context context) {
        super(subscriber, context);
    }

    /**
     * 文章列表带置顶分页
     */
    public void getArticleList(int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        // A guest (no user) or a null uid is sent as "" here, so this list request never carries a
        // null uId. Most calls below pass getUid() as it is.
        UserInfo user = MyApplication.getsInstance().getUserInfo();
        parameter.put("uId", user == null || user.getUid() == null ? "" : user.getUid());
        parameter.put("AppType", "Android");
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);
        // Every method in this class passes a different R.id value, so each request is tagged
        // apart from the others.
        sendRequest(knxApi.getArticleList(parameter), R.id.getarticlelist);
    }

    /**
     * 搜索文章
     *
     * @param keyword 搜索关键字
     *
     */
    public void getSearchArticle(String keyword, int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        // This reads getUserInfo() with no null check, so a user object must exist or a
        // NullPointerException is thrown. The same precondition holds for each later method in
        // this class. A null token or uid is stored as a null map value, which HashMap accepts.
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // AppType is sent as an empty string here, while the other article calls that send it use
        // "Android".
        parameter.put("AppType", "");
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);
        parameter.put("keyword", keyword);
        sendRequest(knxApi.getSearchArticle(parameter), R.id.getsearcharticle);
    }

    /***
     * 获取精选文章列表
     * @param articleType 文章类型
     * @param isAll 是否查询全部文章
     * @param level1SectionId 一级ID
     * @param level2SectionId 二级ID
     * @param key 搜索关键字
     * @param pageIndex 页码
     * @param pageSize 每页数量
     */
    public void getJkArticleList(int articleType, boolean isAll, String level1SectionId,
                                 String level2SectionId, String key,
                                 int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // key is stored as given, so a null or empty keyword reaches the request unchanged.
        parameter.put("key", key);
        parameter.put("articleType", articleType);
        parameter.put("isAll", isAll);
        // Role 1 sends isDoctor false and any other role sends true. For example, role 1 gives
        // false, and role 2 or 0 gives true.
        if (MyApplication.getsInstance().getUserInfo() != null && MyApplication.getsInstance().getUserInfo().getRole() == 1) {
            parameter.put("isDoctor", false);
        } else {
            parameter.put("isDoctor", true);
        }
        parameter.put("AppType", "Android");
        parameter.put("level1SectionId", level1SectionId);
        parameter.put("level2SectionId", level2SectionId);
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);
        sendRequest(knxApi.getJkArticleList(parameter), R.id.getjkarticlelist);
    }

    /**
     * 查询文章详情
     *
     * @param aId 文章ID
     */

    public void getArticleDetail(String aId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // getArticleDetail and getSingleArticle send the same four keys; only the knxApi method
        // and the R.id value differ.
        parameter.put("aId", aId);
        parameter.put("AppType", "Android");
        sendRequest(knxApi.getArticleDetail(parameter), R.id.getarticledetail);
    }

    /**
     * 查看单个文章详细信息
     */
    public void getSingleArticle(String aId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("aId", aId);
        parameter.put("AppType", "Android");
        sendRequest(knxApi.getSingleArticle(parameter), R.id.getsinglearticle);
    }

    /**
     * 获取文章或病历评论列表
     *
     * @param etId      项目ID
     * @param type      项目类型
     * @param pageIndex 页码
     * @param pageSize  每页数量
     */
    public void getCommentsList(String etId, int type, int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a missing token or uid is sent as ""
        // rather than null. For example, a null token becomes "". The user object itself must
        // still be non-null.
        if (TextUtils.isEmpty(MyApplication.getsInstance().getUserInfo().getToken()))
            parameter.put("token", "");
        else
            parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        if (TextUtils.isEmpty(MyApplication.getsInstance().getUserInfo().getUid()))
            parameter.put("uId", "");
        else
            parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("etId", etId);
        // type is stored as an int, not as a string, and together with etId it names the item
        // whose comments are listed.
        parameter.put("type", type);
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);
        sendRequest(knxApi.getCommentsList(parameter), R.id.getcommentslist);
    }

    /**
     * 新增评论
     *
     * @param etId            项目ID
     * @param type            项目类型
     * @param commentsContent 评论内容
     */
    public void sendComments(String etId, int type, String commentsContent) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("etId", etId);
        parameter.put("type", type);
        // The content is sent unchanged; this method does no empty-text or length check.
        parameter.put("commentsContent", commentsContent);
        sendRequest(knxApi.sendComments(parameter), R.id.sendcomments);
    }

    /**
     * 回复评论
     *
     * @param commentId       评论ID
     * @param replyId         回复用户ID
     * @param commentsContent 评论内容
     */
    public void replyComments(String commentId, String replyId, String commentsContent) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // A reply is addressed by commentId and replyId alone, with no etId or type, unlike
        // sendComments.
        parameter.put("commentId", commentId);
        parameter.put("replyId", replyId);
        parameter.put("commentsContent", commentsContent);
        sendRequest(knxApi.replyComments(parameter), R.id.replycomments);
    }

    /**
     * 获取系统消息列表
     */
    public void getSystemMessageList(int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // The system-message, comment and reply calls send no AppType key.
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);
        sendRequest(knxApi.getSystemMessageList(parameter), R.id.systemmessagelist);
    }

    /**
     * 删除消息
     */
    public void DeleteSystemMessage(String messageId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // Only messageId names the message to delete; the token and uid go with it as for every
        // other call.
        parameter.put("messageId", messageId);
        sendRequest(knxApi.DeleteSystemMessage(parameter), R.id.DeleteSystemMessage);
    }

    /**
     * 阅读文章
     */
    public void ReadArticle(String aId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("AppType", "Android");
        // ReadArticle and ArticleStatus build identical maps of token, uId, AppType and aId, and
        // differ only in the endpoint and R.id.
        parameter.put("aId", aId);
        sendRequest(knxApi.ReadArticle(parameter), R.id.ReadArticle);
    }

    /**
     * 内容收藏
     */
    public void ArticleStatus(String aId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("AppType", "Android");
        parameter.put("aId", aId);
        sendRequest(knxApi.ArticleStatus(parameter), R.id.ArticleStatus);
    }
}
