/*
 * Holds the SMS code reply, where data gives the code as text in yzCode.
 */
package com.talnevio.ott.bean;


/**
 * SMS code reply; the code is checked on the phone.
 */
public class PhoneCodeBean extends BaseBean {

    private PhoneCodeData data;

    public PhoneCodeData getData() {
        return data;
    }

    public void setData(PhoneCodeData data) {
        this.data = data;
    }

    public class PhoneCodeData {

        /**
         * Kept as text, so codes with leading zeros still compare correctly with String.equals.
         */
        private String yzCode;

        public String getYzCode() {
            return yzCode;
        }

        public void setYzCode(String yzCode) {
            this.yzCode = yzCode;
        }
    }
}
