/*
 * Reply holding one delivery address: status comes from the inherited BaseBean code and msg, and
 * data.address reuses MyAddressListBean.MyAddressListDataBean, so a detail reply and a list row
 * share one shape.
 */
package com.talnevio.ott.bean;


/**
 * One delivery address, in the row type of MyAddressListBean.
 */
public class AddressDetailBean extends BaseBean {

    private AddressDetailData data;

    public AddressDetailData getData() {
        return data;
    }

    public void setData(AddressDetailData data) {
        this.data = data;
    }

    public class AddressDetailData {

        private MyAddressListBean.MyAddressListDataBean address;

        public MyAddressListBean.MyAddressListDataBean getAddress() {
            return address;
        }

        public void setAddress(MyAddressListBean.MyAddressListDataBean address) {
            this.address = address;
        }
    }
}
