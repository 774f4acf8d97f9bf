/*
 * Holds the delivery address list reply. data wraps addressList, and each entry holds the contact,
 * the address text, a default flag and region codes; entries implement Serializable.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery address list reply.
 */
public class MyAddressListBean extends BaseBean {

    private MyAddressListData data;

    public MyAddressListData getData() {
        return data;
    }

    public void setData(MyAddressListData data) {
        this.data = data;
    }

    public class MyAddressListData {

        /**
         * Null until set, so the caller must handle both a missing list and an empty one.
         */
        private List<MyAddressListDataBean> addressList;

        public List<MyAddressListDataBean> getAddressList() {
            return addressList;
        }

        public void setAddressList(List<MyAddressListDataBean> addressList) {
            this.addressList = addressList;
        }
    }

    /**
     * Passed between the address and order screens as an Intent extra. isDefault is "1" for the
     * default address.
     */
    public class MyAddressListDataBean implements Serializable {

        /**
         * A primitive int, so an entry with no id reads as 0.
         */
        private int id;
        private String name;
        private String phone;
        private String address;
        /**
         * Held as text rather than boolean; compare with "1".equals(getIsDefault()), which also
         * treats null as not default.
         */
        private String isDefault;
        /**
         * The four region codes have getters but no setters, so code that builds or edits an entry
         * through this class cannot fill them.
         */
        private String provinceCode;
        private String cityCode;
        private String areaCode;
        private String streetCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getStreetCode() {
            return streetCode;
        }
    }
}
