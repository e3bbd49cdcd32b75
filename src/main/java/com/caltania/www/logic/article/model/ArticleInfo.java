/*
 * Serializable article model that serves both as one article and as a page result. One object can
 * hold an article's own fields plus topList and resultList of nested ArticleInfo items, which are
 * Serializable in turn.
 */
package com.caltania.www.logic.article.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章的实体类
 */

public class ArticleInfo implements Serializable {
    private String aPicUrl; //图片地址
    /**
     * Kept as a String, so any price formatting or parsing happens wherever it is read.
     */
    private String aPrice;  //文章类型的价钱
    private String aTitle;  //标题
    private String time;    // 发表时间
    private String aUrl; //文章url
    /**
     * Stored as a String, not a boolean, so callers compare its text.
     */
    private String collectState; //文章收藏状态

    /**
     * Both counts are ints and default to 0 when they are never set.
     */
    private int commentNum; // 评论数
    private int lookNum;    //  浏览数
    private String aId;     //  文章id
    /**
     * Starts as an empty ArrayList, so getTopList is non-null until setTopList replaces it. The
     * setter stores the given reference, not a copy, and accepts null.
     */
    private List<ArticleInfo> topList = new ArrayList<>();     //  置顶文章
    /**
     * Same rule as topList: empty by default, and replaced by reference through setResultList.
     */
    private List<ArticleInfo> resultList = new ArrayList<>();     //  文章列表

    public String getaPicUrl() {
        return aPicUrl;
    }

    public void setaPicUrl(String aPicUrl) {
        this.aPicUrl = aPicUrl;
    }

    public String getaPrice() {
        return aPrice;
    }

    public void setaPrice(String aPrice) {
        this.aPrice = aPrice;
    }

    public String getaTitle() {
        return aTitle;
    }

    public void setaTitle(String aTitle) {
        this.aTitle = aTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public List<ArticleInfo> getTopList() {
        return topList;
    }

    public void setTopList(List<ArticleInfo> topList) {
        this.topList = topList;
    }

    public List<ArticleInfo> getResultList() {
        return resultList;
    }

    public void setResultList(List<ArticleInfo> resultList) {
        this.resultList = resultList;
    }

    public String getaUrl() {
        return aUrl;
    }

    public void setaUrl(String aUrl) {
        this.aUrl = aUrl;
    }

    public String getCollectState() {
        return collectState;
    }

    public void setCollectState(String collectState) {
        this.collectState = collectState;
    }
}
