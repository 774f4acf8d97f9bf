/*
 * Reply for the daily quiz: BaseBean supplies code and msg, and data carries the questionList plus
 * todayScore; each QuestionListBean keeps every part of a question, including type, answer and
 * options, as a String.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Daily quiz reply.
 */
public class DaTiBean extends BaseBean {

    private DaTiData data;

    public DaTiData getData() {
        return data;
    }

    public void setData(DaTiData data) {
        this.data = data;
    }

    public class DaTiData {

        /**
         * questionList stays null unless set, so a missing list and an empty quiz differ only as
         * null versus an empty list.
         */
        private List<QuestionListBean> questionList;
        /**
         * todayScore is an int that stays 0 unless set, so a reply lacking it reads the same as a
         * score of zero.
         */
        private int todayScore;

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        public int getTodayScore() {
            return todayScore;
        }

        public void setTodayScore(int todayScore) {
            this.todayScore = todayScore;
        }
    }

    /**
     * type "1" is fill-in, "2" choice; answer and options are comma lists.
     */
    public class QuestionListBean {

        private String type;
        private String subject;
        /**
         * answer and options are raw strings; splitting them into items is left to the code that
         * reads them, so a value such as "A,C" becomes two answers only after a split on commas.
         */
        private String answer;
        private String answerDetail;
        private String options;
        private String mainTitle;
        private String source;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswerDetail() {
            return answerDetail;
        }

        public void setAnswerDetail(String answerDetail) {
            this.answerDetail = answerDetail;
        }

        public String getOptions() {
            return options;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
