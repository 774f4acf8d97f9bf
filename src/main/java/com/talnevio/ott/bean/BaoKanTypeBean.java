package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * Periodical type list; only its row type is used.
 */
public class BaoKanTypeBean implements Serializable {

    public class BaoKanTypeDataListBean {

        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
