/*
 * Reply for a list of periodicals: BaseBean supplies code and msg, data carries a count and
 * readingsList, and each row is a BaoKanListDataListBean that the subscription screens pass on as
 * a Serializable extra.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Periodical list reply.
 */
public class BaoKanListBean extends BaseBean {

    private BaoKanListData data;

    public BaoKanListData getData() {
        return data;
    }

    public void setData(BaoKanListData data) {
        this.data = data;
    }

    public class BaoKanListData {

        /**
         * count is its own field, set apart from readingsList, so it need not equal the list's
         * size; it stays 0 unless set.
         */
        private int count;
        private List<BaoKanListDataListBean> readingsList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<BaoKanListDataListBean> getReadingsList() {
            return readingsList;
        }

        public void setReadingsList(List<BaoKanListDataListBean> readingsList) {
            this.readingsList = readingsList;
        }
    }

    /**
     * Passed between the subscription screens as an Intent extra.
     */
    public class BaoKanListDataListBean implements Serializable {

        /**
         * Being a non-static inner class, every row also holds a reference to its enclosing
         * BaoKanListBean, and Java serialization writes that reference along with the row; this
         * works because BaseBean is Serializable.
         */
        private String id;
        private String readingsName;
        /**
         * readingsNameId is an int and stays 0 unless set, unlike id and every other field here,
         * which are Strings that stay null.
         */
        private int readingsNameId;
        private String readingsType;
        private String readingsTypeName;
        private String type;
        private String iconPath;
        private String description;
        private String version;
        /**
         * price is kept as text, so any arithmetic on it needs a parse step that can fail on
         * malformed or empty values.
         */
        private String price;
        private String orderPhone;
        /**
         * isQRCode is a String rather than a boolean, so any check on it must compare text; this
         * class fixes no allowed values.
         */
        private String isQRCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReadingsName() {
            return readingsName;
        }

        public void setReadingsName(String readingsName) {
            this.readingsName = readingsName;
        }

        public int getReadingsNameId() {
            return readingsNameId;
        }

        public void setReadingsNameId(int readingsNameId) {
            this.readingsNameId = readingsNameId;
        }

        public String getReadingsType() {
            return readingsType;
        }

        public void setReadingsType(String readingsType) {
            this.readingsType = readingsType;
        }

        public String getReadingsTypeName() {
            return readingsTypeName;
        }

        public void setReadingsTypeName(String readingsTypeName) {
            this.readingsTypeName = readingsTypeName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrderPhone() {
            return orderPhone;
        }

        public void setOrderPhone(String orderPhone) {
            this.orderPhone = orderPhone;
        }

        public String getIsQRCode() {
            return isQRCode;
        }

        public void setIsQRCode(String isQRCode) {
            this.isQRCode = isQRCode;
        }
    }
}
