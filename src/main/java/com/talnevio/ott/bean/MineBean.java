/*
 * Wraps the profile reply, where data holds the user's profile and the sign-in flag. MineUserBean
 * is a static nested Serializable class, so unlike MineData it can be built and stored without a
 * MineBean.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;

/**
 * My profile reply. isSign tells whether today's sign-in is done.
 */
public class MineBean extends BaseBean {

    private MineData data;

    public MineData getData() {
        return data;
    }

    public void setData(MineData data) {
        this.data = data;
    }

    public class MineData {

        private MineUserBean user;
        /**
         * A primitive boolean, so it is false when never set; an unset flag and an unsigned day
         * read the same.
         */
        private boolean isSign;

        public MineUserBean getUser() {
            return user;
        }

        public void setUser(MineUserBean user) {
            this.user = user;
        }

        public boolean isSign() {
            return isSign;
        }

        public void setSign(boolean sign) {
            isSign = sign;
        }
    }

    /**
     * Also built by MyInfoActivity and cached as MY_INFO.
     */
    public static class MineUserBean implements Serializable {

        private String headPath;
        private String nickName;
        private String sex;
        /**
         * The score is kept as text, so any arithmetic on it needs parsing first.
         */
        private String score;

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
