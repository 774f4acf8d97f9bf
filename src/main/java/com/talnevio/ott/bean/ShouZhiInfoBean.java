/*
 * Holds a V score record list reply: data gives a count and the records. Each record has a time, a
 * description, an operation type and a score, all as text.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * V score record list reply.
 */
public class ShouZhiInfoBean extends BaseBean {

    private ShouZhiInfoData data;

    public ShouZhiInfoData getData() {
        return data;
    }

    public void setData(ShouZhiInfoData data) {
        this.data = data;
    }

    public class ShouZhiInfoData {

        /**
         * A primitive int, 0 when unset; it is kept apart from scoreList and is not computed here
         * from its size.
         */
        private int count;
        private List<ShouZhiListBean> scoreList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ShouZhiListBean> getScoreList() {
            return scoreList;
        }

        public void setScoreList(List<ShouZhiListBean> scoreList) {
            this.scoreList = scoreList;
        }
    }

    /**
     * operateType "1" is income.
     */
    public class ShouZhiListBean {

        private String createTime;
        private String operateDesc;
        /**
         * Held as text, so test it with "1".equals(getOperateType()). That test is false for null,
         * so null and any other value count as not income.
         */
        private String operateType;
        /**
         * The score is held as text, so parse it before any arithmetic.
         */
        private String score;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOperateDesc() {
            return operateDesc;
        }

        public void setOperateDesc(String operateDesc) {
            this.operateDesc = operateDesc;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
