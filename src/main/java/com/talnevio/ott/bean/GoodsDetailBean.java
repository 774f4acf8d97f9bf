/*
 * Reply for one goods item: BaseBean supplies code and msg, and data pairs the item, a
 * GoodDetailDataBean, with the user's userVScore. The same GoodDetailDataBean type is the row of
 * GoodsRmBean and is handed on as a Serializable extra, so a field change reaches both the list
 * and the detail reply.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * Goods detail reply with the user's V score.
 */
public class GoodsDetailBean extends BaseBean {

    private GoodsDetailData data;

    public GoodsDetailData getData() {
        return data;
    }

    public void setData(GoodsDetailData data) {
        this.data = data;
    }

    public class GoodsDetailData {

        private GoodDetailDataBean goods;
        /**
         * userVScore and the item's vScore are both Strings; comparing them needs numeric parsing
         * first, since as text "900" sorts after "1000".
         */
        private String userVScore;

        public GoodDetailDataBean getGoods() {
            return goods;
        }

        public void setGoods(GoodDetailDataBean goods) {
            this.goods = goods;
        }

        public String getUserVScore() {
            return userVScore;
        }

        public void setUserVScore(String userVScore) {
            this.userVScore = userVScore;
        }
    }

    /**
     * One goods item, also a row of GoodsRmBean. goodsType "1" is sent by post, "2" by phone.
     * Passed to VShopSubmitActivity as an Intent extra.
     */
    public class GoodDetailDataBean implements Serializable {

        /**
         * id, salesCount and storeCount are ints that stay 0 unless set; the rest are Strings that
         * stay null. As a Serializable inner class, each instance also carries its enclosing
         * GoodsDetailBean reference through serialization.
         */
        private int id;
        private String goodsName;
        private String goodsType;
        private String imgPath;
        private String descPath;
        private int salesCount;
        private int storeCount;
        private String vScore;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getDescPath() {
            return descPath;
        }

        public void setDescPath(String descPath) {
            this.descPath = descPath;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public int getStoreCount() {
            return storeCount;
        }

        public void setStoreCount(int storeCount) {
            this.storeCount = storeCount;
        }

        public String getvScore() {
            return vScore;
        }

        public void setvScore(String vScore) {
            this.vScore = vScore;
        }
    }
}
