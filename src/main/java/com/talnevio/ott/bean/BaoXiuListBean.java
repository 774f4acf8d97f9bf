/*
 * Holds a paged list response: an int code, a message, and a data object that pairs one
 * PageBarBean of paging numbers with a list of BaoXieListDataBean records. Each accessor only
 * stores or returns its field, with no checks and no required call order. The nested types are
 * non-static inner classes, so creating one with new needs an enclosing BaoXiuListBean, and of the
 * three nested classes only BaoXieListDataBean implements Serializable.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

public class BaoXiuListBean implements Serializable {

    /**
     * Primitive int, so an unset code reads 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String message;
    /**
     * Starts null; getData returns null until setData is called, so the page bar and list are only
     * reachable after a null check.
     */
    private BaoXiuDataBean data;

    public BaoXiuDataBean getData() {
        return data;
    }

    public void setData(BaoXiuDataBean data) {
        this.data = data;
    }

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

    /**
     * Both members start null and are set independently, so a bean can carry a page bar with no
     * list or a list with no page bar.
     */
    public class BaoXiuDataBean {

        private PageBarBean pagebar;
        private List<BaoXieListDataBean> lists;

        public PageBarBean getPagebar() {
            return pagebar;
        }

        public void setPagebar(PageBarBean pagebar) {
            this.pagebar = pagebar;
        }

        /**
         * Returns the stored reference, not a copy, so changes made through it alter the list this
         * bean holds; it may be null or empty.
         */
        public List<BaoXieListDataBean> getLists() {
            return lists;
        }

        public void setLists(List<BaoXieListDataBean> lists) {
            this.lists = lists;
        }
    }

    /**
     * Four paging ints, each 0 until set. Nothing here ties them together: count 45 with pagesize
     * 10 is not turned into pages 5, and pages returns whatever setPages stored, consistent with
     * the others or not.
     */
    public class PageBarBean {

        /**
         * No base of 0 or 1 and no upper bound is enforced, so nowpage can exceed pages or be
         * negative if set that way.
         */
        private int nowpage;
        private int count;
        private int pagesize;
        private int pages;

        public int getNowpage() {
            return nowpage;
        }

        public void setNowpage(int nowpage) {
            this.nowpage = nowpage;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }
    }
    /**
     * Same seventeen fields and types as BaoXiuObj in BaoDetailBean, three ints reading 0 and
     * fourteen strings reading null when unset; it is a separate class, so edits to one are not
     * reflected in the other.
     */
    public class BaoXieListDataBean implements Serializable {

        private int baoxiu_id;
        private int organization_id;
        private String userId;
        private String baoxiu_info;
        private String baoxiu_code;
        private String baoxiu_time;
        /**
         * A bare int with no range enforced; an unset state reads 0, the same as an explicit 0.
         */
        private int baoxiu_state;
        private String username;
        private String baoxiu_name;
        private String unique_code;
        /**
         * Kept as unparsed text like baoxiu_time, so ordering records by it as strings follows
         * time order only if every value uses the same fixed-width format.
         */
        private String create_time;
        private String origin;
        private String baoxiu_phone;
        private String organization_name;
        private String fault_cause;
        private String device_information;
        private String fault_describe;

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

        public String getBaoxiu_info() {
            return baoxiu_info;
        }

        public void setBaoxiu_info(String baoxiu_info) {
            this.baoxiu_info = baoxiu_info;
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
}
