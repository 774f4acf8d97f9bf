package com.talnevio.ott.bean;

import java.util.List;

/**
 * Inspection or monitoring photo upload reply. The records are sent back as xj_image or
 * jb_image and come back in the detail replies as imgList.
 */
public class XunJianUpLoadBean extends BaseYunWeiBean {

    private List<YunWeiUploadDataBean> data;

    public List<YunWeiUploadDataBean> getData() {
        return data;
    }

    public void setData(List<YunWeiUploadDataBean> data) {
        this.data = data;
    }

    public class YunWeiUploadDataBean {

        private String file_url;

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }
    }
}
