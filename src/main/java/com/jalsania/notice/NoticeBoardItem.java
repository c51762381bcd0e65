/*
 * Bean for one notice, filled through its setters. showItems escapes the title and the url, but
 * inserts the content unescaped, so markup in the content is rendered.
 */
package com.jalsania.notice;

/**
 * One notice of a tab: content is HTML; url, when set, is the notice's link (tapping it goes to the game).
 */
public class NoticeBoardItem {
    private int id;
    private String tab;
    private String title;
    /**
     * Inserted into the board page as-is, without escaping.
     */
    private String content;
    /**
     * A null or empty value adds no link to the page.
     */
    private String url;
    private int type;
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Leaves out content, so log lines stay short even when a notice body is long.
        return "NoticeBoardItem{id=" + id + ", tab='" + tab + "', title='" + title + "', url='" + url + "', type=" + type
                + ", sort=" + sort + '}';
    }
}
