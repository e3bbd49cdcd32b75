package com.caltania.www.logic.article.model;

/**
 * Reply of Home/ArticleStatus: the article's comment count, a numeric string.
 */
public class ArticleStatus {
    private String commentNum;

    public String getCommentNum() {
        return commentNum;
    }
}
