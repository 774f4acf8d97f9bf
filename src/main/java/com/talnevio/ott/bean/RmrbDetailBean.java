/*
 * Holds a single-article response: code and msg strings plus a data object whose one article field
 * carries the full record. The record repeats the per-article fields of RmrbBean.ArticleListBean
 * and adds content, with no shared type between the two shapes, so each is filled and read
 * separately. All three classes only store what their setters are given and hand back the same
 * references.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

public class RmrbDetailBean implements Serializable {
    /**
     * Kept as text exactly as set; nothing in this class interprets it.
     */
    private String code;
    private String msg;
    /**
     * Null until setData is called, so getData().getArticle() needs a null check at both steps.
     */
    private RMRBdetail data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RMRBdetail getData() {
        return data;
    }

    public void setData(RMRBdetail data) {
        this.data = data;
    }
    /**
     * A non-static inner class, so it can only be created through an existing RmrbDetailBean, as
     * in outer.new RMRBdetail().
     */
    public class RMRBdetail {
        private RmrbDetailDataBean article;

        public RmrbDetailDataBean getArticle() {
            return article;
        }

        public void setArticle(RmrbDetailDataBean article) {
            this.article = article;
        }
    }
    /**
     * Also a non-static inner class of RmrbDetailBean, so unlike RmrbBean.ArticleListBean it
     * cannot be made with a plain new from outside.
     */
    public class RmrbDetailDataBean implements Serializable {

        private String summitNum;
        /**
         * articleId, layoutId and isCollection are primitives, so a record never given them reads
         * back as 0, not null.
         */
        private int articleId;
        /**
         * The only field not found in RmrbBean.ArticleListBean; it is held as one string with no
         * processing here.
         */
        private String content;
        private int layoutId;
        /**
         * A flag kept as text, unlike the int isCollection, so the two are tested in different
         * ways.
         */
        private String isOrLargeImg;
        private String bigImg;
        private String primersTitle;
        private String mainTitle;
        private String subTitle;
        private int isCollection;
        private String author;
        private String summitPoint;
        private String time;
        private String srcFrom;
        private String layoutName;

        public String getIsOrLargeImg() {
            return isOrLargeImg;
        }

        public void setIsOrLargeImg(String isOrLargeImg) {
            this.isOrLargeImg = isOrLargeImg;
        }

        public String getPrimersTitle() {
            return primersTitle;
        }

        public void setPrimersTitle(String primersTitle) {
            this.primersTitle = primersTitle;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getSrcFrom() {
            return srcFrom;
        }

        public void setSrcFrom(String srcFrom) {
            this.srcFrom = srcFrom;
        }

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }


        public int getLayoutId() {
            return layoutId;
        }

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSummitPoint() {
            return summitPoint;
        }

        public void setSummitPoint(String summitPoint) {
            this.summitPoint = summitPoint;
        }

        public String getLayoutName() {
            return layoutName;
        }

        public void setLayoutName(String layoutName) {
            this.layoutName = layoutName;
        }

        public String getBigImg() {
            return bigImg;
        }

        public void setBigImg(String bigImg) {
            this.bigImg = bigImg;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSummitNum() {
            return summitNum;
        }

        public void setSummitNum(String summitNum) {
            this.summitNum = summitNum;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }


        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
