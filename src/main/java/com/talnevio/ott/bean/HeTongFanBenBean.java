/*
 * Reply listing contract templates: BaseBean supplies code and msg, and data.contractPaperList
 * holds one HeTongFanBenListBean per template, each a display name with the filePath of its
 * document.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Contract template list reply.
 */
public class HeTongFanBenBean extends BaseBean {

    private HeTongFanBenData data;

    public HeTongFanBenData getData() {
        return data;
    }

    public void setData(HeTongFanBenData data) {
        this.data = data;
    }

    public class HeTongFanBenData {

        private List<HeTongFanBenListBean> contractPaperList;

        public List<HeTongFanBenListBean> getContractPaperList() {
            return contractPaperList;
        }

        public void setContractPaperList(List<HeTongFanBenListBean> contractPaperList) {
            this.contractPaperList = contractPaperList;
        }
    }

    public class HeTongFanBenListBean {

        private String name;
        /**
         * filePath is a bare string; whether it is a full URL or a path to join to a host is not
         * settled by this class.
         */
        private String filePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
