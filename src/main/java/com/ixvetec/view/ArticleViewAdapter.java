/*
 * Supplies the article-specific parts of the content panel: the message is rendered by HtmlHelper
 * as HTML, and the attachment list comes straight from the article, while ContentViewAdapter does
 * the inflating, filling and swapping.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.List;

/**
 * Content of an article page: its HTML message and its attachments.
 */
public class ArticleViewAdapter extends ContentViewAdapter<Article> {

    public ArticleViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(activity, downloadImageListener);
    }

    @Override
    protected void showMessage(HtmlView messageView, Article article) {
        // The message is always treated as HTML here, unlike comments, which prefer their BBCode.
        HtmlHelper.htmlToView(messageView, article.getMessage());
    }

    @Override
    protected List<Attachment> getAttachments(Article article) {
        return article.getAttachments();
    }
}
