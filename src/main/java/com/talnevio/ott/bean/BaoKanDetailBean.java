/*
 * Reply for one periodical issue's pages: BaseBean supplies code and msg, data.imgList holds one
 * BaoKanDetailImgList per page, and each entry carries only an imgPath string.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Page images of one periodical issue.
 */
public class BaoKanDetailBean extends BaseBean {

    private BaoKanDetailData data;

    public BaoKanDetailData getData() {
        return data;
    }

    public void setData(BaoKanDetailData data) {
        this.data = data;
    }

    public class BaoKanDetailData {

        private List<BaoKanDetailImgList> imgList;

        public List<BaoKanDetailImgList> getImgList() {
            return imgList;
        }

        public void setImgList(List<BaoKanDetailImgList> imgList) {
            this.imgList = imgList;
        }
    }

    /**
     * Inner, non-static class: building one in Java needs an enclosing BaoKanDetailBean, as in
     * bean.new BaoKanDetailImgList().
     */
    public class BaoKanDetailImgList {

        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
