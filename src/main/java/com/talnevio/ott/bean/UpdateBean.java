/*
 * Holds the latest APK version reply. data wraps apk, which gives the version, the download path
 * and a remark as text.
 */
package com.talnevio.ott.bean;


/**
 * Latest APK version reply.
 */
public class UpdateBean extends BaseBean {

    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    public class UpdateData {

        private UpdateDatabean apk;

        public UpdateDatabean getApk() {
            return apk;
        }

        public void setApk(UpdateDatabean apk) {
            this.apk = apk;
        }
    }

    public class UpdateDatabean {

        /**
         * Held as text, so comparing versions needs parsing. As plain strings, "1.10" sorts before
         * "1.9" even though it is the later version.
         */
        private String version;
        /**
         * The path is kept as given; this class neither downloads nor checks it.
         */
        private String apkPath;
        private String remark;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getApkPath() {
            return apkPath;
        }

        public void setApkPath(String apkPath) {
            this.apkPath = apkPath;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
