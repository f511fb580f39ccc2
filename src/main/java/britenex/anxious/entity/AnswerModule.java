/*
 * Holds one answer article as fastjson fills it from the server's JSON, each field bound to the
 * key of the same name. The values stay raw strings: the tags are not split and the content is not
 * parsed here, so callers do both.
 */
package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An answer article: tags separated by '|', content as a JSON array of HTML strings.
 */
public class AnswerModule {

    /**
     * Several tags arrive as one string such as "sleep|stress"; splitting on '|' is left to the
     * caller.
     */
    @JSONField(name = "article_tags")
    private String article_tags;
    @JSONField(name = "article_title")
    private String article_title;
    /**
     * The JSON array as text, e.g. ["<p>a</p>","<p>b</p>"], not a parsed list.
     */
    @JSONField(name = "article_content")
    private String article_content;
    @JSONField(name = "cover_img")
    private String cover_img;
    @JSONField(name = "article_url")
    private String article_url;

    public String getArticle_tags() {
        return article_tags;
    }

    public void setArticle_tags(String article_tags) {
        this.article_tags = article_tags;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }
}
