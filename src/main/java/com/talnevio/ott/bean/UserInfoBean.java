/*
 * Holds the user lookup reply: data wraps user, and user carries only isOwner.
 */
package com.talnevio.ott.bean;


/**
 * User lookup by phone number. user is null when the number is not registered.
 */
public class UserInfoBean extends BaseBean {

    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }

    public class UserInfoData {

        /**
         * Test this for null before calling getIsOwner().
         */
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }

    public class UserBean {

        /**
         * A text flag whose values are not set here; compare it with String.equals, which returns
         * false for null.
         */
        private String isOwner;

        public String getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }
    }
}
