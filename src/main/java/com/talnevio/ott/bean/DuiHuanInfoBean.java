/*
 * Reply listing the user's exchange orders: BaseBean supplies code and msg, data carries a count
 * and orderList, and each DuiHuanListBean keeps an order's id, goods name, image path, V score and
 * creation time, all as Strings.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Exchange order list reply.
 */
public class DuiHuanInfoBean extends BaseBean {

    private DuiHuanInfoData data;

    public DuiHuanInfoData getData() {
        return data;
    }

    public void setData(DuiHuanInfoData data) {
        this.data = data;
    }

    public class DuiHuanInfoData {

        /**
         * count is separate from orderList and stays 0 unless set, so it need not match
         * orderList.size().
         */
        private int count;
        private List<DuiHuanListBean> orderList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<DuiHuanListBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<DuiHuanListBean> orderList) {
            this.orderList = orderList;
        }
    }

    public class DuiHuanListBean {

        private String id;
        private String goodsName;
        private String imgPath;
        /**
         * vScore is kept as text, so adding or comparing scores needs a parse; its accessors keep
         * the lower-case v in getvScore and setvScore.
         */
        private String vScore;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getvScore() {
            return vScore;
        }

        public void setvScore(String vScore) {
            this.vScore = vScore;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
