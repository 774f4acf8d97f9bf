/*
 * Holds four strings and one int; each getter returns and each setter stores its field unchanged,
 * with no nested type, check or derived value.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

public class FaPiaoBean implements Serializable {

    private String ticketNo;
    /**
     * Primitive int, so an unset fapiaoType reads 0; no set of allowed values is enforced here.
     */
    private int fapiaoType;
    private String ticketTitle;
    private String ticketPhone;
    /**
     * Phone and email are plain strings with no format check, so any text, empty or null, is
     * stored as given.
     */
    private String ticketEmail;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public int getFapiaoType() {
        return fapiaoType;
    }

    public void setFapiaoType(int fapiaoType) {
        this.fapiaoType = fapiaoType;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getTicketPhone() {
        return ticketPhone;
    }

    public void setTicketPhone(String ticketPhone) {
        this.ticketPhone = ticketPhone;
    }

    public String getTicketEmail() {
        return ticketEmail;
    }

    public void setTicketEmail(String ticketEmail) {
        this.ticketEmail = ticketEmail;
    }
}
