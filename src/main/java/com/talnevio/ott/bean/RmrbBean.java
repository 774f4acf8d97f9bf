/*
 * Holds a parsed response in three levels: an outer object with code and msg strings and a data
 * object, whose layoutList holds layout entries, and each entry carries its own articleList of
 * article records. Every class only stores what its setters are given, and fields start as null or
 * 0. Every getter returns the stored reference, so a list read from one object is the same list
 * that object keeps. Nothing here checks that the levels agree with one another.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

public class RmrbBean implements Serializable {


        /**
         * Stored as text exactly as set; nothing in this class compares or parses it, so callers
         * decide how to read it.
         */
        private String code;
        private String msg;
        /**
         * Null until setData is called, so a reader going down to layoutList must check each level
         * for null first.
         */
        private RMRB data;

        public RMRB getData() {
            return data;
        }

        public void setData(RMRB data) {
            this.data = data;
        }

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

    /**
     * A non-static inner class, so code outside RmrbBean can only create one through an existing
     * instance, as in outer.new RMRB().
     */
    public class RMRB {

        /**
         * Returned and replaced as the same list object; adding to the list from getLayoutList
         * changes what this RMRB holds.
         */
        private List<RmrbDataBean> layoutList;

        public List<RmrbDataBean> getLayoutList() {
            return layoutList;
        }

        public void setLayoutList(List<RmrbDataBean> layoutList) {
            this.layoutList = layoutList;
        }
    }
    /**
     * Also a non-static inner class of RmrbBean, so building one outside needs an enclosing
     * RmrbBean instance, unlike ArticleListBean below.
     */
    public class RmrbDataBean implements Serializable{

        /**
         * A count kept as text; nothing here ties it to articleList.size(), so the two can differ.
         */
        private String articleNums;
        private String time;
        private String layoutName;
        private String bigImg;
        /**
         * Width and height are strings, not numbers, so a caller doing layout maths must parse
         * them and handle text that is not a number.
         */
        private String width;
        private String height;
        private String layoutIndex;
        /**
         * Unlike the other fields this is a primitive, so an entry never given an id reads back as
         * 0 rather than null.
         */
        private int id;
        private String smallImg;
        private List<ArticleListBean> articleList;

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public void setArticleList(List<ArticleListBean> articleList) {
            this.articleList = articleList;
        }

        public String getArticleNums() {
            return articleNums;
        }

        public void setArticleNums(String articleNums) {
            this.articleNums = articleNums;
        }

        public String getBigImg() {
            return bigImg;
        }

        public void setBigImg(String bigImg) {
            this.bigImg = bigImg;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg;
        }

        public String getLayoutIndex() {
            return layoutIndex;
        }

        public void setLayoutIndex(String layoutIndex) {
            this.layoutIndex = layoutIndex;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLayoutName() {
            return layoutName;
        }

        public void setLayoutName(String layoutName) {
            this.layoutName = layoutName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

    }

    /**
     * Declared static, so it can be created with a plain new and has no link to any RmrbBean
     * instance.
     */
    public static class ArticleListBean  implements Serializable{

        private String summitNum;
        private int articleId;
        private int layoutId;
        private String isOrLargeImg;
        private String bigImg;
        private String primersTitle;
        private String mainTitle;
        private String subTitle;
        /**
         * An int flag held as a number, whereas the similar isOrLargeImg field is a string, so the
         * two are tested in different ways.
         */
        private int isCollection;
        private String author;
        private String summitPoint;
        private String time;
        private String srcFrom;
        /**
         * Each article keeps its own copy of a layout name; setting RmrbDataBean.layoutName does
         * not change it.
         */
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
