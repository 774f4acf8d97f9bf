/*
 * Holds news list replies: data carries the articles, the current column and a page bar typed with
 * BaoXiuListBean's PageBarBean. The article and picture classes implement Serializable. Getters
 * and setters only store and return references; nothing here pages, sorts or filters.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

/**
 * News column list reply, and the news search reply, which names its text field ms and adds a
 * pagebar.
 */
public class RongMeiBean extends BaseYunWeiBean {

    /**
     * Null until set, as on a column list reply that does not carry it.
     */
    private String ms;
    private RongMeiData data;

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public RongMeiData getData() {
        return data;
    }

    public void setData(RongMeiData data) {
        this.data = data;
    }

    public class RongMeiData {

        /**
         * Articles in reply order; null until set.
         */
        private List<RongMeiListBean> lists;
        private Nowcat nowcat;
        /**
         * Reuses BaoXiuListBean.PageBarBean, so its paging fields have the same shape as in other
         * paged replies. A reply without a page bar leaves this null.
         */
        private BaoXiuListBean.PageBarBean pagebar;

        public List<RongMeiListBean> getLists() {
            return lists;
        }

        public void setLists(List<RongMeiListBean> lists) {
            this.lists = lists;
        }

        public Nowcat getNowcat() {
            return nowcat;
        }

        public void setNowcat(Nowcat nowcat) {
            this.nowcat = nowcat;
        }

        public BaoXiuListBean.PageBarBean getPagebar() {
            return pagebar;
        }

        public void setPagebar(BaoXiuListBean.PageBarBean pagebar) {
            this.pagebar = pagebar;
        }
    }

    public class Nowcat {

        /**
         * A primitive int, so it is 0 when never set.
         */
        private int catid;

        public int getCatid() {
            return catid;
        }

        public void setCatid(int catid) {
            this.catid = catid;
        }
    }

    /**
     * One article. adddate is a timestamp.
     */
    public class RongMeiListBean implements Serializable {

        private int id;
        /**
         * The article's own column id, kept apart from Nowcat.catid; nothing here checks that the
         * two agree.
         */
        private int catid;
        private String title;
        private String description;
        /**
         * thumb, url and the picture urls are plain text, and this class does not check or resolve
         * them.
         */
        private String thumb;
        private String url;
        /**
         * Held as a long whose unit is not fixed here. java.util.Date takes milliseconds, so a
         * value in seconds must be multiplied by 1000 first.
         */
        private long adddate;
        private String copyfrom;
        private String author;
        /**
         * A second title kept separately from title, stored as given.
         */
        private String list_title;
        /**
         * Null until set, so an article without pictures may give null here rather than an empty
         * list.
         */
        private List<Pictureurls> pictureurls;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCatid() {
            return catid;
        }

        public void setCatid(int catid) {
            this.catid = catid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getAdddate() {
            return adddate;
        }

        public void setAdddate(long adddate) {
            this.adddate = adddate;
        }

        public String getCopyfrom() {
            return copyfrom;
        }

        public void setCopyfrom(String copyfrom) {
            this.copyfrom = copyfrom;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getList_title() {
            return list_title;
        }

        public void setList_title(String list_title) {
            this.list_title = list_title;
        }

        public List<Pictureurls> getPictureurls() {
            return pictureurls;
        }

        public void setPictureurls(List<Pictureurls> pictureurls) {
            this.pictureurls = pictureurls;
        }
    }

    /**
     * One picture, which holds only its url.
     */
    public class Pictureurls implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
