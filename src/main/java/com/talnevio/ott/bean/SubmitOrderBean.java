/*
 * Holds the reply to a goods exchange order, where data gives the new order's id as text.
 */
package com.talnevio.ott.bean;


/**
 * Goods exchange order reply.
 */
public class SubmitOrderBean extends BaseBean {

    private SubmitOrderData data;

    public SubmitOrderData getData() {
        return data;
    }

    public void setData(SubmitOrderData data) {
        this.data = data;
    }

    public class SubmitOrderData {

        /**
         * The id is text and null until set, so check getData() and then this value before use.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
