/*
 * Holds one selectable image entry: a text, a url and two flags, isShow and isFirst. All four are
 * set through the single constructor and can be changed afterwards through setters.
 */
package com.dorvotro.tyjr.bean;

public class SelectImageBean {
    private String text;
    private String url;
    private boolean isShow;
    private boolean isFirst;

    /**
     * The only constructor, so every instance needs all four values at creation; there is no
     * no-arg constructor for tools that expect one.
     */
    public SelectImageBean(String text, String url, boolean isShow, boolean isFirst) {
        this.text = text;
        this.url = url;
        this.isShow = isShow;
        this.isFirst = isFirst;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The field is isFirst, but the accessor pair isFirst/setFirst makes the JavaBean property
     * name first; isShow/setShow likewise gives show.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
