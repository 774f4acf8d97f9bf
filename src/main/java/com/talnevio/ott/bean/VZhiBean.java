/*
 * Holds a response of code and msg strings plus a data object with five score values. Every score
 * is a string stored as given, so any sum or comparison has to parse it first. The data object
 * stays null until setData is called.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

public class VZhiBean implements Serializable {

    private String code;
    private String msg;
    private VZhiData data;

    /**
     * A non-static inner class, so it is created through an existing VZhiBean, as in outer.new
     * VZhiData().
     */
    public class VZhiData {

        /**
         * Stored as given and not computed from the three monthly scores below, so nothing keeps
         * it equal to their total.
         */
        private String monthSumScore;
        private String sumScore;
        private String monthMonitorScore;
        private String monthRepairScore;
        private String monthCheckScore;

        public String getMonthSumScore() {
            return monthSumScore;
        }

        public void setMonthSumScore(String monthSumScore) {
            this.monthSumScore = monthSumScore;
        }

        public String getSumScore() {
            return sumScore;
        }

        public void setSumScore(String sumScore) {
            this.sumScore = sumScore;
        }

        public String getMonthMonitorScore() {
            return monthMonitorScore;
        }

        public void setMonthMonitorScore(String monthMonitorScore) {
            this.monthMonitorScore = monthMonitorScore;
        }

        public String getMonthRepairScore() {
            return monthRepairScore;
        }

        public void setMonthRepairScore(String monthRepairScore) {
            this.monthRepairScore = monthRepairScore;
        }

        public String getMonthCheckScore() {
            return monthCheckScore;
        }

        public void setMonthCheckScore(String monthCheckScore) {
            this.monthCheckScore = monthCheckScore;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public VZhiData getData() {
        return data;
    }

    public void setData(VZhiData data) {
        this.data = data;
    }
}
