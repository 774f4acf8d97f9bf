/*
 * Holds the contracts reply: data gives a count and the contract list. Each entry has a company, a
 * creation time, a file path and two status fields, all as text.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * My contracts reply.
 */
public class MyHeTongBean extends BaseBean {

    private MyHeTongData data;

    public MyHeTongData getData() {
        return data;
    }

    public void setData(MyHeTongData data) {
        this.data = data;
    }

    public class MyHeTongData {

        /**
         * A primitive int, 0 when never set; it is a separate value and is not derived here from
         * contractList.size().
         */
        private int count;
        private List<MyHeTongListBean> contractList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<MyHeTongListBean> getContractList() {
            return contractList;
        }

        public void setContractList(List<MyHeTongListBean> contractList) {
            this.contractList = contractList;
        }
    }

    public class MyHeTongListBean {

        private String companyName;
        private String createTime;
        /**
         * The path is kept as text, with no check here on its form.
         */
        private String filePath;
        /**
         * aStatus and bStatus are separate text statuses. Their accessors keep the lowercase
         * letter after get and set, as in getaStatus and setbStatus.
         */
        private String aStatus;
        private String bStatus;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getaStatus() {
            return aStatus;
        }

        public void setaStatus(String aStatus) {
            this.aStatus = aStatus;
        }

        public String getbStatus() {
            return bStatus;
        }

        public void setbStatus(String bStatus) {
            this.bStatus = bStatus;
        }
    }
}
