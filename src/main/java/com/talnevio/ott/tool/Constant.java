/*
 * Holds the app's fixed strings: server base addresses, endpoint URLs built by appending paths to
 * those bases, string ids and key names. Every field is a static final String whose value is a
 * constant expression, so the Java compiler copies each value into the classes that read it; after
 * changing any base or path, recompile every caller or it keeps the old text. Endpoints group by
 * base: BASE_BAOXIU plus "api/...", BASE_XINFA_URL plus "/<name>Interface/....html" or
 * "/pages/...", and IMG_URl plus "interface/...".
 */
package com.talnevio.ott.tool;

public class Constant {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信appID

    /**
     * Ends with a slash, so anything appended to it must not start with one.
     */
    public static final String rong_mei_baseurl = "https://list-api.example/list/";
    /**
     * Also ends with a slash; the rest of the detail address is appended directly.
     */
    public static final String RONGMEI_DETAIL_URL = "https://www.news-portal.example/detail/";
    /**
     * Ends with "?", so any text appended here becomes the query string.
     */
    public static final String SHARE_RMRB_DETAIL_URL = "https://h5-share.example/2023/shareh5/index.html?";
    /**
     * No trailing slash, so every path built from this base below starts with "/".
     */
    public static final String BASE_XINFA_URL = "https://app-backend.example/mobileSubscribe";
    public static final String IMG_URl = "https://media-backend.example/information/";
    public static final String UPLOAD_IMG_URl = IMG_URl + "interface/";

    public static final String BASE_BAOXIU = "https://ops-backend.example/Dwgz/";


    public static final String BAO_XIU = BASE_BAOXIU + "api/sumbitBxData";//报修


    /**
     * Most of these endpoints come in Jb/Xj pairs whose paths differ only in that part: task list,
     * details, device list, image upload, submit, progress list, task map and task receipt.
     * getMap, getDetails, getBaoXiuList and uploadBxImage have no pair.
     */
    public static final String getMap = BASE_BAOXIU + "api/getMap";
    public static final String getJbTaskList = BASE_BAOXIU + "api/getJbTaskList";
    public static final String getXjTaskList = BASE_BAOXIU + "api/getXjTaskList";
    public static final String getDetails = BASE_BAOXIU + "api/getDetails";
    public static final String getJbDetails = BASE_BAOXIU + "api/getJbDetails";
    public static final String getXjDetails = BASE_BAOXIU + "api/getXjDetails";
    public static final String getBaoXiuList = BASE_BAOXIU + "api/getBaoXiuList";
    public static final String getJbDeviceList = BASE_BAOXIU + "api/getJbDeviceList";
    public static final String getXjDeviceList = BASE_BAOXIU + "api/getXjDeviceList";
    public static final String uploadJbImage = BASE_BAOXIU + "api/uploadJbImage";
    public static final String uploadXjImage = BASE_BAOXIU + "api/uploadXjImage";
    public static final String submitJbData = BASE_BAOXIU + "api/submitJbData";
    public static final String submitXjData = BASE_BAOXIU + "api/submitXjData";
    public static final String getJbProgressList = BASE_BAOXIU + "api/getJbProgressList";
    public static final String getXjProgressList = BASE_BAOXIU + "api/getXjProgressList";
    public static final String getJbTaskMap = BASE_BAOXIU + "api/getJbTaskMap";
    public static final String getXjTaskMap = BASE_BAOXIU + "api/getXjTaskMap";
    public static final String receiveJbTask = BASE_BAOXIU + "api/receiveJbTask";
    public static final String receiveXjTask = BASE_BAOXIU + "api/receiveXjTask";
    public static final String uploadBxImage = BASE_BAOXIU + "api/uploadBxImage";

    /**
     * Ids are string literals rather than numbers, so they join into text without conversion;
     * nothing in this class reads them.
     */
    public static final String ReDian_id = "3280";
    public static final String home_pager_id = "3671";
    public static final String kanbaozhi_id = "3526";
    public static final String DBQND_id = "3533";

    public static final String shike_id = "2756";
    public static final String mingdi_id = "2961";
    public static final String renminluntan_id = "3037";
    public static final String xuesixiang_id = "3793";
    public static final String renminshiping_id = "3245";

    public static final String jianxingong_id = "3807";
    public static final String qiangdangxing_id = "3796";
    public static final String zhongshijina_id = "3804";
    public static final String everyday_id = "3955";


    /**
     * 登录注册密码
     */
    public static final String REGIST_URL = BASE_XINFA_URL + "/accountInterface/register.html";
    public static final String LOGIN_BY_PWD_URL = BASE_XINFA_URL + "/accountInterface/loginByPassword.html";
    public static final String LOGIN_BY_MESSAGE_URL = BASE_XINFA_URL + "/accountInterface/loginByMessage.html";
    public static final String MODIFY_PWD_URL = BASE_XINFA_URL + "/accountInterface/modifyPassword.html";
    public static final String GET_PHONE_CODE_URL = BASE_XINFA_URL + "/accountInterface/sendMessage.html";
    public static final String modifyMobilePhone = BASE_XINFA_URL + "/accountInterface/modifyMobilePhone.html";
    /**
     * These three point at ".htm" pages under "/pages/", not at ".html" interface endpoints.
     */
    public static final String XIEYI = BASE_XINFA_URL + "/pages/yonghuxieyi.htm";
    public static final String ZHUXIAOXIEYI = BASE_XINFA_URL + "/pages/zhuxiao.htm";
    public static final String YINSIZHENGCE = BASE_XINFA_URL + "/pages/yinsixieyi.htm";
    /**
     * 人民日报报纸
     */
    public static final String get_rmrb_URL = BASE_XINFA_URL + "/rmrbInterface/getRmrbList.html";
    public static final String getRmrbArticleContent = BASE_XINFA_URL + "/rmrbInterface/getRmrbArticleContent.html";

    public static final String findBeforeReadingsList = BASE_XINFA_URL + "/readingsInterface/findBeforeReadingsList.html";
    public static final String findReadingsList = BASE_XINFA_URL + "/readingsInterface/findReadingsList.html";
    public static final String findReadingsTypeList = BASE_XINFA_URL + "/readingsInterface/findReadingsTypeList.html";
    public static final String findReadingsDetail = BASE_XINFA_URL + "/readingsInterface/findReadingsDetail.html";

    public static final String searchPublishList = BASE_XINFA_URL + "/publishInterface/searchPublishList.html";
    public static final String findDeviceList = BASE_XINFA_URL + "/publishInterface/findDeviceList.html";
    public static final String ledPublish = BASE_XINFA_URL + "/publishInterface/ledPublish.html";
    public static final String showPublish = BASE_XINFA_URL + "/publishInterface/showPublish.html";
    public static final String modifyPublishStatus = BASE_XINFA_URL + "/publishInterface/modifyPublishStatus.html";
    public static final String publishDetail = BASE_XINFA_URL + "/publishInterface/publishDetail.html";

    /**
     * Account endpoints are spread over several groups in this class (see also findOperationScore
     * and the feedback group), so search for "/accountInterface/" rather than relying on position
     * when that path changes.
     */
    public static final String signIn = BASE_XINFA_URL + "/accountInterface/signIn.html";
    public static final String ownerVerify = BASE_XINFA_URL + "/accountInterface/ownerVerify.html";
    public static final String aboutMe = BASE_XINFA_URL + "/accountInterface/aboutMe.html";
    public static final String findNoteList = BASE_XINFA_URL + "/articleInterface/findNoteList.html";
    public static final String createNote = BASE_XINFA_URL + "/articleInterface/createNote.html";

    public static final String findLabelList = BASE_XINFA_URL + "/articleInterface/findLabelList.html";
    public static final String createLabel = BASE_XINFA_URL + "/articleInterface/createLabel.html";
    public static final String deleteNote = BASE_XINFA_URL + "/articleInterface/deleteNote.html";
    public static final String deleteLabel = BASE_XINFA_URL + "/articleInterface/deleteLabel.html";
    public static final String findReadRecordList = BASE_XINFA_URL + "/articleInterface/findReadRecordList.html";
    /**
     * 在线问题答案
     */
    public static final String findQuestionList = BASE_XINFA_URL + "/articleInterface/findQuestionList.html";
    public static final String completeQuestion = BASE_XINFA_URL + "/articleInterface/completeQuestion.html";
    public static final String createReadRecord = BASE_XINFA_URL + "/articleInterface/createReadRecord.html";

    /**
     * Uses the readingsInterface path even though it sits after the question endpoints.
     */
    public static final String createReadingsOrder = BASE_XINFA_URL + "/readingsInterface/createReadingsOrder.html";
    /**
     * 积分商城
     */
    public static final String findAddressList = BASE_XINFA_URL + "/shopInterface/findAddressList.html";
    /**
     * The path is under "/accountInterface/", not "/shopInterface/" like the rest of this group.
     */
    public static final String findOperationScore = BASE_XINFA_URL + "/accountInterface/findOperationScore.html";
    public static final String createAddress = BASE_XINFA_URL + "/shopInterface/createAddress.html";
    public static final String modifyAddress = BASE_XINFA_URL + "/shopInterface/modifyAddress.html";
    public static final String findAddressDetail = BASE_XINFA_URL + "/shopInterface/findAddressDetail.html";
    public static final String deleteAddress = BASE_XINFA_URL + "/shopInterface/deleteAddress.html";
    public static final String findOrderList = BASE_XINFA_URL + "/shopInterface/findOrderList.html";
    public static final String findOrderDetail = BASE_XINFA_URL + "/shopInterface/findOrderDetail.html";
    public static final String findGoodsList = BASE_XINFA_URL + "/shopInterface/findGoodsList.html";
    public static final String findGoodsDetail = BASE_XINFA_URL + "/shopInterface/findGoodsDetail.html";
    public static final String createOrder = BASE_XINFA_URL + "/shopInterface/createOrder.html";
    /**
     * 意见反馈
     */
    public static final String createFeedback = BASE_XINFA_URL + "/accountInterface/createFeedback.html";
    /**
     * These share the "/accountInterface/" path with createFeedback.
     */
    public static final String modifyUserInfo = BASE_XINFA_URL + "/accountInterface/modifyUserInfo.html";
    public static final String findUserByMobilePhone = BASE_XINFA_URL + "/accountInterface/findUserByMobilePhone.html";
    public static final String deleteUserInfo = BASE_XINFA_URL + "/accountInterface/deleteUserInfo.html";
    public static final String findApkVersion = BASE_XINFA_URL + "/accountInterface/findApkVersion.html";
    /**
     * Built on IMG_URl, a different host from BASE_XINFA_URL; its value equals UPLOAD_IMG_URl +
     * "uploadFiles.html".
     */
    public static final String uploadFiles = IMG_URl + "interface/uploadFiles.html";

    /**
     * aboutUsInterface endpoints on the BASE_XINFA_URL host.
     */
    public static final String findContractPaperList = BASE_XINFA_URL + "/aboutUsInterface/findContractPaperList.html";

    public static final String findContractList = BASE_XINFA_URL + "/aboutUsInterface/findContractList.html";
    public static final String uploadContractFile = BASE_XINFA_URL + "/aboutUsInterface/uploadContractFile.html";
    public static final String createContract = BASE_XINFA_URL + "/aboutUsInterface/createContract.html";


    /**
     * Also built on the IMG_URl host rather than on BASE_XINFA_URL.
     */
    public static final String uploadHEADPATH = IMG_URl + "interface//uploadMobileImg.html";


    /**
     * 新闻搜索
     */
    public static final String search_all = "https://search-api.example/api/rmt/search_all";

    /**
     * These are key names, not URLs. Each value equals its constant name except TOKEN, whose value
     * is lowercase "token". Renaming a constant leaves the key unchanged, but editing its value
     * changes the key for every caller.
     */
    public static final String HAS_permission = "HAS_permission";
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final String FIRST_USE = "FIRST_USE";
    public static final String TOKEN = "token";
    public static final String PHONE_NUM = "PHONE_NUM";
    public static final String User_ID = "User_ID";
    public static final String MY_INFO = "MY_INFO";
    public static final String TUI_SONG = "TUI_SONG";
}
