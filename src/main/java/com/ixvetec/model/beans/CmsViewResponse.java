package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of an article: the article, its page list and a page of its comments.
 */
public class CmsViewResponse extends ResponseWithComments {

    private static final long serialVersionUID = 1L;

    private Article content;
    /**
     * Page list of the article; null until set.
     */
    private List<ArticlePageInfo> articlePages;

    public Article getContent() {
        return content;
    }

    public void setContent(Article content) {
        this.content = content;
    }

    public List<ArticlePageInfo> getArticlePages() {
        return articlePages;
    }

    public void setArticlePages(List<ArticlePageInfo> articlePages) {
        this.articlePages = articlePages;
    }

    /**
     * Gives false when no article was set, so callers need not check getContent() for null first.
     */
    public boolean isPublished() {
        return content != null && content.isPublished();
    }
}
