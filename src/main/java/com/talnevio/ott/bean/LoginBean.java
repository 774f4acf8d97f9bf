/*
 * Holds the login or register reply, whose data gives the user id and the token as text.
 */
package com.talnevio.ott.bean;


/**
 * Login and register reply.
 */
public class LoginBean extends BaseBean {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public class LoginData {

        /**
         * Both stay null until set, and a reply without data leaves getData() null, so check it
         * before reading these.
         */
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
