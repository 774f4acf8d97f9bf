/*
 * Holds an exchange order detail reply. data wraps a single order record with its time, exchange
 * code, goods fields, image path, phone, remark and V score, all as text. Accessors only store and
 * return values.
 */
package com.talnevio.ott.bean;


/**
 * Exchange order detail reply.
 */
public class OrderDetailBean extends BaseBean {

    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }

    public class OrderDetailData {

        /**
         * One order rather than a list; null until set.
         */
        private OrderDetailDataBean order;

        public OrderDetailDataBean getOrder() {
            return order;
        }

        public void setOrder(OrderDetailDataBean order) {
            this.order = order;
        }
    }

    /**
     * A non-static inner class, so it can only be created with an enclosing OrderDetailBean
     * instance.
     */
    public class OrderDetailDataBean {

        private String createTime;
        /**
         * Kept as text, so leading zeros or letters in the code stay unchanged.
         */
        private String exchangeCode;
        private String goodsName;
        /**
         * goodsType is text, and the values it may take are not defined here.
         */
        private String goodsType;
        private String imgPath;
        private String phone;
        private String remark;
        /**
         * The score is held as text, so parse it before any sum. Its accessors are getvScore and
         * setvScore, keeping the lowercase v.
         */
        private String vScore;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExchangeCode() {
            return exchangeCode;
        }

        public void setExchangeCode(String exchangeCode) {
            this.exchangeCode = exchangeCode;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getvScore() {
            return vScore;
        }

        public void setvScore(String vScore) {
            this.vScore = vScore;
        }
    }
}
