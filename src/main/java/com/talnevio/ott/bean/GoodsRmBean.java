/*
 * Reply listing goods: BaseBean supplies code and msg, and data.goodsList reuses
 * GoodsDetailBean.GoodDetailDataBean for each row, so list rows and the detail reply's goods share
 * one type and can be passed on the same way.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Goods list reply; the rows are GoodsDetailBean.GoodDetailDataBean.
 */
public class GoodsRmBean extends BaseBean {

    private GoodsRmData data;

    public GoodsRmData getData() {
        return data;
    }

    public void setData(GoodsRmData data) {
        this.data = data;
    }

    public class GoodsRmData {

        private List<GoodsDetailBean.GoodDetailDataBean> goodsList;

        public List<GoodsDetailBean.GoodDetailDataBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsDetailBean.GoodDetailDataBean> goodsList) {
            this.goodsList = goodsList;
        }
    }
}
