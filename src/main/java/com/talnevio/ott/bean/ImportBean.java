/*
 * Reply listing the user's notes: BaseBean supplies code and msg, and data.noteList holds one
 * NoteListBean per note. Each note ties an int id to an int articleId, with its type, content,
 * times, labelName, mainTitle and remark kept as Strings.
 */
package com.talnevio.ott.bean;

import java.util.List;

/**
 * Note list reply.
 */
public class ImportBean extends BaseBean {

    private ImportData data;

    public ImportData getData() {
        return data;
    }

    public void setData(ImportData data) {
        this.data = data;
    }

    public class ImportData {

        private List<NoteListBean> noteList;

        public List<NoteListBean> getNoteList() {
            return noteList;
        }

        public void setNoteList(List<NoteListBean> noteList) {
            this.noteList = noteList;
        }
    }

    public class NoteListBean {

        /**
         * id and articleId are ints that stay 0 unless set, so a 0 articleId cannot be told apart
         * from a missing one.
         */
        private int id;
        private int articleId;
        private String type;
        private String content;
        /**
         * createTime and date are separate String fields with no format fixed here; sorting notes
         * by them as text only follows time order with a fixed-width format, since "9:05" sorts
         * after "10:00".
         */
        private String createTime;
        private String date;
        private String layoutIndex;
        /**
         * labelName is the label's text, not the int id of BiaoQianBean.LabelListBean, so this row
         * holds no label id to match on.
         */
        private String labelName;
        private String mainTitle;
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLayoutIndex() {
            return layoutIndex;
        }

        public void setLayoutIndex(String layoutIndex) {
            this.layoutIndex = layoutIndex;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
