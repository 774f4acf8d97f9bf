/*
 * Holds a device list response: a string code, a string msg, and a data object carrying a list of
 * FindDeviceDataBean entries. Each device entry stores fifty-seven values, fifty-five strings plus
 * an int id and a boolean isSelect, and every accessor only stores or returns its field, so
 * nothing is parsed, converted or validated. The two nested types are non-static inner classes, so
 * creating one with new needs an enclosing FindDeviceBean.
 */
package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.List;

public class FindDeviceBean implements Serializable {

    /**
     * A String here, while BaoDetailBean and BaoXiuListBean use int, so checks must compare text
     * with equals, and an unset code is null rather than 0.
     */
    private String code;
    private String msg;
    /**
     * Starts null, so getData returns null until setData is called and the device list is only
     * reachable after a null check.
     */
    private FindDeviceData data;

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

    public FindDeviceData getData() {
        return data;
    }

    public void setData(FindDeviceData data) {
        this.data = data;
    }

    /**
     * Its only member is deviceList, which is null until setDeviceList is called.
     */
    public class FindDeviceData {

        private List<FindDeviceDataBean> deviceList;

        /**
         * Returns the stored reference, not a copy, so changing an entry's selection through it
         * changes the entry this bean holds; the list may be null or empty.
         */
        public List<FindDeviceDataBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<FindDeviceDataBean> deviceList) {
            this.deviceList = deviceList;
        }
    }

    /**
     * Apart from id and isSelect every value is a String, so numbers such as ramSize, volume and
     * networkSpeed, and the flags whose names start with is, must be parsed by callers before
     * arithmetic or boolean tests; an unset one is null, not 0 or false.
     */
    public class FindDeviceDataBean implements Serializable {

        private String ramSize;
        private String deviceName;
        private String resolution;
        /**
         * Flags named with an is prefix, like this one, are Strings with getIs and setIs accessors
         * rather than booleans; no set of allowed texts is enforced, so a caller testing one must
         * match the exact text that was stored.
         */
        private String isOnline;
        private String totalRamSize;
        private String uniqueCode;
        private String version;
        private String deviceUserName;
        private String isCleanScreen;
        private String connection;
        private String isUpdateSoft;
        /**
         * The only int field; it reads 0 when unset, which cannot be told apart from an actual id
         * of 0.
         */
        private int id;
        private String isReboot;
        private String deviceType;
        /**
         * Network identifiers such as mac and ip are plain strings with no format check; empty or
         * malformed values are stored as given.
         */
        private String mac;
        private String orgName;
        private String address;
        private String ip;
        /**
         * The two card values, iccidCard and simCard, are separate strings with no link or format
         * check between them.
         */
        private String iccidCard;
        private String userName;
        private String isScreenshot;
        /**
         * Six channels each have a power time and a shutdown time, twelve strings in all, stored
         * independently with no pairing or ordering check, so a shutdown time can be set without
         * its power time.
         */
        private String channelOnePowerTime;
        private String isCleanAdvert;
        private String channelSixPowerTime;
        private String channelOneShutdownTime;
        private String simCard;
        private String volume;
        private String pointCode;
        private String channelThreeShutdownTime;
        private String isShutdown;
        private String channelSixShutdownTime;
        private String location;
        private String isScanInto;
        private String isUpdateCard;
        private String channelFivePowerTime;
        private String isRecovery;
        private String networkSpeed;
        private String channelTwoShutdownTime;
        private String createTime;
        private String channelFourPowerTime;
        private String channelThreePowerTime;
        private String channelFiveShutdownTime;
        private String channelFourShutdownTime;
        /**
         * Held as unparsed text like every other time value here, so no time zone or format is
         * applied and comparisons must be done by the caller.
         */
        private String heartTime;
        private String isGrey;
        private String channelTwoPowerTime;
        private String isCleanDisk;
        private String installUser;
        /**
         * Install values are three independent strings; installDate is text, not a date type, so
         * it is returned exactly as stored.
         */
        private String installDate;
        private String installPosition;
        private String remark;
        /**
         * Coordinates are kept as text; nothing checks range or format, and latitude and longitude
         * are set independently, so one can be present while the other is null.
         */
        private String latitude;
        private String longitude;
        private String weekendPoweron;
        private String fixUser;
        private String fixUserPhone;
        /**
         * The one boolean field; it starts false for every new entry and, in this class, changes
         * only through setSelect.
         */
        private boolean isSelect;

        /**
         * By JavaBeans naming this pair defines a boolean property called select, while the field
         * itself is named isSelect, so code that matches by field name and code that matches by
         * accessor name see different names.
         */
        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Changes only this entry; selecting one device does not clear isSelect on the others in
         * the list, so a caller wanting a single selection must clear the rest itself.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getChannelTwoShutdownTime() {
            return channelTwoShutdownTime;
        }

        public void setChannelTwoShutdownTime(String channelTwoShutdownTime) {
            this.channelTwoShutdownTime = channelTwoShutdownTime;
        }

        public String getChannelSixShutdownTime() {
            return channelSixShutdownTime;
        }

        public void setChannelSixShutdownTime(String channelSixShutdownTime) {
            this.channelSixShutdownTime = channelSixShutdownTime;
        }

        /**
         * Like the other is-prefixed values this is a String, so an unset one returns null and a
         * caller must handle that before comparing it.
         */
        public String getIsGrey() {
            return isGrey;
        }

        public void setIsGrey(String isGrey) {
            this.isGrey = isGrey;
        }

        public String getRamSize() {
            return ramSize;
        }

        public void setRamSize(String ramSize) {
            this.ramSize = ramSize;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getTotalRamSize() {
            return totalRamSize;
        }

        public void setTotalRamSize(String totalRamSize) {
            this.totalRamSize = totalRamSize;
        }

        public String getNetworkSpeed() {
            return networkSpeed;
        }

        public void setNetworkSpeed(String networkSpeed) {
            this.networkSpeed = networkSpeed;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }

        public String getFixUserPhone() {
            return fixUserPhone;
        }

        public void setFixUserPhone(String fixUserPhone) {
            this.fixUserPhone = fixUserPhone;
        }

        public String getConnection() {
            return connection;
        }

        public void setConnection(String connection) {
            this.connection = connection;
        }

        public String getIsUpdateSoft() {
            return isUpdateSoft;
        }

        public void setIsUpdateSoft(String isUpdateSoft) {
            this.isUpdateSoft = isUpdateSoft;
        }

        /**
         * Returns a primitive int, so an id that was never set is returned as 0.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsReboot() {
            return isReboot;
        }

        public void setIsReboot(String isReboot) {
            this.isReboot = isReboot;
        }

        /**
         * Returned as raw text; a caller needing a number must parse it and handle null or
         * non-numeric input itself.
         */
        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getPointCode() {
            return pointCode;
        }

        public void setPointCode(String pointCode) {
            this.pointCode = pointCode;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getIsScreenshot() {
            return isScreenshot;
        }

        public void setIsScreenshot(String isScreenshot) {
            this.isScreenshot = isScreenshot;
        }

        public String getFixUser() {
            return fixUser;
        }

        public void setFixUser(String fixUser) {
            this.fixUser = fixUser;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDeviceUserName() {
            return deviceUserName;
        }

        public void setDeviceUserName(String deviceUserName) {
            this.deviceUserName = deviceUserName;
        }

        public String getChannelSixPowerTime() {
            return channelSixPowerTime;
        }

        public void setChannelSixPowerTime(String channelSixPowerTime) {
            this.channelSixPowerTime = channelSixPowerTime;
        }

        public String getChannelThreePowerTime() {
            return channelThreePowerTime;
        }

        public void setChannelThreePowerTime(String channelThreePowerTime) {
            this.channelThreePowerTime = channelThreePowerTime;
        }

        public String getIsCleanAdvert() {
            return isCleanAdvert;
        }

        public void setIsCleanAdvert(String isCleanAdvert) {
            this.isCleanAdvert = isCleanAdvert;
        }

        public String getSimCard() {
            return simCard;
        }

        public void setSimCard(String simCard) {
            this.simCard = simCard;
        }

        public String getChannelOneShutdownTime() {
            return channelOneShutdownTime;
        }

        public void setChannelOneShutdownTime(String channelOneShutdownTime) {
            this.channelOneShutdownTime = channelOneShutdownTime;
        }

        public String getIsShutdown() {
            return isShutdown;
        }

        public void setIsShutdown(String isShutdown) {
            this.isShutdown = isShutdown;
        }

        public String getChannelThreeShutdownTime() {
            return channelThreeShutdownTime;
        }

        public void setChannelThreeShutdownTime(String channelThreeShutdownTime) {
            this.channelThreeShutdownTime = channelThreeShutdownTime;
        }

        public String getHeartTime() {
            return heartTime;
        }

        public void setHeartTime(String heartTime) {
            this.heartTime = heartTime;
        }

        public String getIsCleanDisk() {
            return isCleanDisk;
        }

        public void setIsCleanDisk(String isCleanDisk) {
            this.isCleanDisk = isCleanDisk;
        }

        public String getInstallUser() {
            return installUser;
        }

        public void setInstallUser(String installUser) {
            this.installUser = installUser;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getIsRecovery() {
            return isRecovery;
        }

        public void setIsRecovery(String isRecovery) {
            this.isRecovery = isRecovery;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getInstallDate() {
            return installDate;
        }

        public void setInstallDate(String installDate) {
            this.installDate = installDate;
        }

        public String getChannelFivePowerTime() {
            return channelFivePowerTime;
        }

        public void setChannelFivePowerTime(String channelFivePowerTime) {
            this.channelFivePowerTime = channelFivePowerTime;
        }

        public String getChannelFiveShutdownTime() {
            return channelFiveShutdownTime;
        }

        public void setChannelFiveShutdownTime(String channelFiveShutdownTime) {
            this.channelFiveShutdownTime = channelFiveShutdownTime;
        }

        public String getIsScanInto() {
            return isScanInto;
        }

        public void setIsScanInto(String isScanInto) {
            this.isScanInto = isScanInto;
        }

        /**
         * A String with no allowed values enforced, returned exactly as stored; an unset one is
         * null.
         */
        public String getWeekendPoweron() {
            return weekendPoweron;
        }

        public void setWeekendPoweron(String weekendPoweron) {
            this.weekendPoweron = weekendPoweron;
        }

        public String getIsCleanScreen() {
            return isCleanScreen;
        }

        public void setIsCleanScreen(String isCleanScreen) {
            this.isCleanScreen = isCleanScreen;
        }

        public String getChannelFourShutdownTime() {
            return channelFourShutdownTime;
        }

        public void setChannelFourShutdownTime(String channelFourShutdownTime) {
            this.channelFourShutdownTime = channelFourShutdownTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIccidCard() {
            return iccidCard;
        }

        public void setIccidCard(String iccidCard) {
            this.iccidCard = iccidCard;
        }

        public String getChannelOnePowerTime() {
            return channelOnePowerTime;
        }

        public void setChannelOnePowerTime(String channelOnePowerTime) {
            this.channelOnePowerTime = channelOnePowerTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getChannelFourPowerTime() {
            return channelFourPowerTime;
        }

        public void setChannelFourPowerTime(String channelFourPowerTime) {
            this.channelFourPowerTime = channelFourPowerTime;
        }

        public String getInstallPosition() {
            return installPosition;
        }

        public void setInstallPosition(String installPosition) {
            this.installPosition = installPosition;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getIsUpdateCard() {
            return isUpdateCard;
        }

        public void setIsUpdateCard(String isUpdateCard) {
            this.isUpdateCard = isUpdateCard;
        }

        public String getChannelTwoPowerTime() {
            return channelTwoPowerTime;
        }

        public void setChannelTwoPowerTime(String channelTwoPowerTime) {
            this.channelTwoPowerTime = channelTwoPowerTime;
        }

        /**
         * Volume is text, not a number, so a caller needing a level must parse it and deal with
         * null or non-numeric values.
         */
        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }


}
