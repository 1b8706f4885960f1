/*
 * Holds every network address the app uses as static string constants. The server base comes from
 * the system property "yncce.base_url", with a built-in fallback. Only a few constants are full
 * URLs: the H5 page addresses, two external API endpoints, and ownerApi_home and switchAdapt_list,
 * which already include base_url. All other constants are relative paths under "ownerApi/" and
 * have to be joined to a base by the caller.
 */
package com.selnono.yunnanuc.testprojecttwo.helper;

public class NetPathManager {
    /**
     * This is read once, when the class initializes. Setting the property after the class has
     * loaded changes nothing, and neither do the constants built from it. The default ends in "/",
     * so plain concatenation with the slash-free relative paths gives exactly one slash.
     */
    public static final String base_url = System.getProperty("yncce.base_url", "http://api.community.example/proprietor/");

    public static final String get_generatescheme = "https://api.weixin.qq.com/wxa/generatescheme";

    public static final String base_queryXqs = "ownerApi/base/queryXqs";
    /**
     * Built from base_url at class initialization, so it follows any property override: with the
     * default base it becomes ".../proprietor/ownerApi/home".
     */
    public static final String ownerApi_home = base_url+"ownerApi/home";

    /**
     * Unlike the pay-page constants below, this host has no trailing slash or path.
     */
    public static final String base_H5 = "https://h5.community.example";
    /**
     * Every page on this host is a full absolute URL and does not depend on base_url.
     */
    public static final String newH5_url_visitorApplyView =
            "https://pay.community.example/visitorApplyView";
    public static final String newH5_url_bindHouse =
            "https://pay.community.example/bindOnlyHouse";
    public static final String newH5_url_owe =
            "https://pay.community.example/pay";
    public static final String newH5_url_selectHouse =
            "https://pay.community.example/houseSelect";
    public static final String newH5_url_carFee =
            "https://pay.community.example/stableCarFeeView";

    public static final String get_access_token_forwx = "https://api.weixin.qq.com/cgi-bin/token";

    /**
     * From here the values are relative paths with no leading slash. FileLoadManager, for example,
     * passes minio_upload to RestClient and adds its own query string.
     */
    public static final String ownerApi_loading = "ownerApi/loading";
    public static final String checkUser = "ownerApi/checkUser";
    public static final String ownerApi_login = "ownerApi/login";
    public static final String ownerApi_loginByCaptcha = "ownerApi/loginByCaptcha";
    public static final String ownerApi_changePhone = "ownerApi/changePhone";
    public static final String ownerApi_listFunctionModule = "ownerApi/listFunctionModule";
    public static final String smVerify_getSmsVerify = "ownerApi/smVerify/getSmsVerify";
    public static final String smVerify_getTestCaptcha = "ownerApi/smVerify/getTestCaptcha";
    public static final String ownerApi_resetPwd = "ownerApi/resetPwd";
    public static final String ownerApi_logout = "ownerApi/logout";
    public static final String check_add = "ownerApi/check/add";
    public static final String check_list = "ownerApi/check/list";
    public static final String ictAuth_getOwnerPermissions = "ownerApi/ictAuth/getOwnerPermissions";
    public static final String check_getUserGuard = "ownerApi/check/getUserGuard";
    public static final String check_getCustomRecord = "ownerApi/check/getCustomRecord";
    public static final String check_saveCustomRecord = "ownerApi/check/saveCustomRecord";
    public static final String check_getCustomEntrances = "ownerApi/check/getCustomEntrances";
    /**
     * These two sit directly under "ownerApi/", not under "ownerApi/check/", even though their
     * names carry the check_ prefix.
     */
    public static final String check_openDoor = "ownerApi/openDoor";
    public static final String check_getOpenDoorLog = "ownerApi/getOpenDoorLog";
    public static final String chat_sendMessageToKf = "ownerApi/chat/sendMessageToKf";
    public static final String chat_getAllGroupMember = "ownerApi/chat/getAllGroupMember";
    public static final String chat_historyByResId = "ownerApi/chat/historyByResId";
    public static final String chat_getUserDetail = "ownerApi/chat/getUserDetail";
    public static final String chat_createSession = "ownerApi/chat/createSession";
    public static final String chat_completeNotice = "ownerApi/chat/completeNotice";
    public static final String minio_upload = "ownerApi/minio/upload";
    public static final String chak_getKfList = "ownerApi/chat/getKfList";
    public static final String chargePark_appOrder = "ownerApi/chargePark/appOrder";
    public static final String chargePay_wxPayOrder = "ownerApi/chargePay/wxPayOrder";
    public static final String chargePay_aliPayOrder = "ownerApi/chargePay/aliPayOrder";
    public static final String chargePay_paySuccess = "ownerApi/chargePay/paySuccess";
    public static final String fee_queryOrderDetail = "ownerApi/fee/queryOrderDetail";
    public static final String fee_wxPayOrder = "ownerApi/fee/wxPayOrder";
    public static final String fee_aliPayOrder = "ownerApi/fee/aliPayOrder";
    public static final String app_trackEvent = "ownerApi/app/trackEvent";
    public static final String evaluate_add = "ownerApi/evaluate/add";
    public static final String tbUserCache_list = "ownerApi/tbUserCache/list";
    public static final String ownerApi_phoneAddWx = "ownerApi/phoneAddWx";
    public static final String ownerApi_smsRegister = "ownerApi/smsRegister";
    public static final String ownerApi_forget = "ownerApi/forget";
    public static final String ownerApi_changeInfo = "ownerApi/changeInfo";
    public static final String ownerApi_getVersion = "ownerApi/getVersion";
    public static final String ownerApi_wxLogin = "ownerApi/wxLogin";
    public static final String ownerApi_userInfo = "ownerApi/userInfo";
    public static final String sms_smsListByCategory = "ownerApi/sms/smsListByCategory";
    public static final String sms_smsCategory = "ownerApi/sms/smsCategory";
    public static final String sms_readSMS = "ownerApi/sms/readSMS";
    public static final String ownerApi_getWxAvatar = "ownerApi/getWxAvatar";
    public static final String ownerApi_bindJpushId = "ownerApi/bindJpushId";
    public static final String ownerApi_deleteUser = "ownerApi/deleteUser";
    public static final String testAuthLogin = "ownerApi/testAuthLogin";
    public static final String ownerApi_justAuthLogin = "ownerApi/justAuthLogin";
    public static final String ownerApi_countLinLiQuanNoRedMsg = "ownerApi/sms/countLinLiQuanNoRedMsg";

    /**
     * Like ownerApi_home, this one already includes base_url, so it must not be joined to a base a
     * second time.
     */
    public static final String switchAdapt_list = base_url+"ownerApi/switchAdapt/list";
    /**
     * Host plus a trailing slash with no scheme, unlike base_H5 above.
     */
    public static final String H5TitleContent = "h5.community.example/";


}
