/*
 * Holds a response made of an int code, a message and a data object, where the data object pairs
 * one BaoXiuObj record with a list of ImgList entries. Every getter returns what its matching
 * setter last stored; no value is checked, converted, copied or derived, and no call order is
 * required. The three nested classes are non-static inner classes, so creating one with new needs
 * an existing BaoDetailBean, as in outer.new BaoXiuObj().
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

public class BaoDetailBean implements Serializable {

    /**
     * Primitive int, so a bean whose code was never set reads 0 rather than null, and an unset
     * code cannot be told apart from an explicit 0.
     */
    private int code;
    private String message;
    /**
     * Starts null, so getData returns null until setData is called; callers must check it before
     * reaching the image list or the record inside.
     */
    private BaoXIuDetailDatebean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BaoXIuDetailDatebean getData() {
        return data;
    }

    public void setData(BaoXIuDetailDatebean data) {
        this.data = data;
    }

    /**
     * Both members start null and stay null unless their setters are called, so a caller reaching
     * getObj().getBaoxiu_id() must check each step first.
     */
    public class BaoXIuDetailDatebean implements Serializable{


        private List<ImgList> imgList;

        public List<ImgList> getImgList() {
            return imgList;
        }

        /**
         * Stores the given list reference itself, not a copy, so later additions or removals made
         * through the caller's list also show up through getImgList; null is accepted as well.
         */
        public void setImgList(List<ImgList> imgList) {
            this.imgList = imgList;
        }

        private BaoXiuObj obj;

        public BaoXiuObj getObj() {
            return obj;
        }

        public void setObj(BaoXiuObj obj) {
            this.obj = obj;
        }

    }

    /**
     * One record of seventeen fields: three ints that read 0 when unset and fourteen strings that
     * read null. Time values such as baoxiu_time and create_time are kept as text with no parsing,
     * so any format given is stored and returned unchanged. BaoXieListDataBean in BaoXiuListBean
     * declares the same seventeen fields, but the two classes are not linked, so a change to one
     * leaves the other as it was.
     */
    public class BaoXiuObj {

        private int baoxiu_id;
        private int organization_id;
        private String userId;
        private String baoxiu_info;
        private String baoxiu_code;
        private String baoxiu_time;
        /**
         * A bare int with no range or set of allowed values enforced here; an unset state reads 0.
         */
        private int baoxiu_state;
        private String username;
        private String baoxiu_name;
        private String unique_code;
        private String create_time;
        private String origin;
        /**
         * Phone and name values are plain strings with no format or length check; an empty or
         * malformed value is kept as given.
         */
        private String baoxiu_phone;
        private String organization_name;
        private String fault_cause;
        private String device_information;
        private String fault_describe;

        public String getBaoxiu_info() {
            return baoxiu_info;
        }

        public void setBaoxiu_info(String baoxiu_info) {
            this.baoxiu_info = baoxiu_info;
        }

        public String getBaoxiu_code() {
            return baoxiu_code;
        }

        public void setBaoxiu_code(String baoxiu_code) {
            this.baoxiu_code = baoxiu_code;
        }

        public int getBaoxiu_id() {
            return baoxiu_id;
        }

        public void setBaoxiu_id(int baoxiu_id) {
            this.baoxiu_id = baoxiu_id;
        }

        public String getBaoxiu_name() {
            return baoxiu_name;
        }

        public void setBaoxiu_name(String baoxiu_name) {
            this.baoxiu_name = baoxiu_name;
        }

        public String getBaoxiu_phone() {
            return baoxiu_phone;
        }

        public void setBaoxiu_phone(String baoxiu_phone) {
            this.baoxiu_phone = baoxiu_phone;
        }

        public int getBaoxiu_state() {
            return baoxiu_state;
        }

        public void setBaoxiu_state(int baoxiu_state) {
            this.baoxiu_state = baoxiu_state;
        }

        public String getBaoxiu_time() {
            return baoxiu_time;
        }

        public void setBaoxiu_time(String baoxiu_time) {
            this.baoxiu_time = baoxiu_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDevice_information() {
            return device_information;
        }

        public void setDevice_information(String device_information) {
            this.device_information = device_information;
        }

        public String getFault_cause() {
            return fault_cause;
        }

        public void setFault_cause(String fault_cause) {
            this.fault_cause = fault_cause;
        }

        public String getFault_describe() {
            return fault_describe;
        }

        public void setFault_describe(String fault_describe) {
            this.fault_describe = fault_describe;
        }

        public int getOrganization_id() {
            return organization_id;
        }

        public void setOrganization_id(int organization_id) {
            this.organization_id = organization_id;
        }

        public String getOrganization_name() {
            return organization_name;
        }

        public void setOrganization_name(String organization_name) {
            this.organization_name = organization_name;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getUnique_code() {
            return unique_code;
        }

        public void setUnique_code(String unique_code) {
            this.unique_code = unique_code;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * One image entry: two strings that read null when unset and three ints that read 0. Its
     * create_time is independent of the record's create_time, and nothing ties data_id to any
     * field of BaoXiuObj.
     */
    public class ImgList {

        private String create_time;
        /**
         * Held as plain text with no format check, so an empty or relative value is returned
         * exactly as set.
         */
        private String picture;
        private int data_id;
        private int picture_id;
        /**
         * A bare int with no allowed values enforced here; an unset type reads 0, the same as an
         * explicit 0.
         */
        private int type;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getData_id() {
            return data_id;
        }

        public void setData_id(int data_id) {
            this.data_id = data_id;
        }

        public int getPicture_id() {
            return picture_id;
        }

        public void setPicture_id(int picture_id) {
            this.picture_id = picture_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
