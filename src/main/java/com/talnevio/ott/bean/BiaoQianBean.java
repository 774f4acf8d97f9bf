/*
 * Reply listing note labels: BaseBean supplies code and msg, and data.labelList holds one
 * LabelListBean per label, each an int id paired with its labelName.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Note label list reply.
 */
public class BiaoQianBean extends BaseBean {

    private BiaoQianData data;

    public BiaoQianData getData() {
        return data;
    }

    public void setData(BiaoQianData data) {
        this.data = data;
    }

    public class BiaoQianData {

        private List<LabelListBean> labelList;

        public List<LabelListBean> getLabelList() {
            return labelList;
        }

        public void setLabelList(List<LabelListBean> labelList) {
            this.labelList = labelList;
        }
    }

    public class LabelListBean {

        /**
         * id is an int that stays 0 when never set, so 0 cannot tell an unset label from a real
         * label numbered 0.
         */
        private int id;
        private String labelName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }
}
