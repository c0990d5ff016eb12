package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 所有后台请求的入口，建立在 BaseClient 之上。
 * <p>
 * 约定（后面加的方法照此写）：
 * <ul>
 * <li>地址是 HttpContants.Urls.HOST + "api/" + 小写路径，按资源命名，例如 "api/login"、
 * "api/user/info"、"api/cars"；某辆车的资源放在 "api/cars/{carId}/..." 下。</li>
 * <li>读用 GET，参数放查询串；写用 POST，参数作为表单（RequestParams）。</li>
 * <li>登录后的令牌由 setToken 通过 BaseClient.addHeader 放进请求头 "X-Token"，
 * 以后的每个请求都带上它；服务器以此认出用户。</li>
 * <li>成功时服务器回 200 和 JSON 对象，出错时回 4xx 和 {"code","errorCode","message"}。</li>
 * </ul>
 */
public class HttpClient extends BaseClient {

    public static final String TOKEN_HEADER = "X-Token";

    private static HttpClient sInstance;
    private String mToken;
    private String mUserId;

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    private static String url(String path) {
        return HttpContants.Urls.HOST + "api/" + path;
    }

    public void setToken(String token) {
        mToken = token;
        addHeader(TOKEN_HEADER, token == null ? "" : token);
    }

    public String getToken() {
        return mToken;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void login(Context context, String userName, String password, LoginResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", password);
        post(url("login"), params, handler);
    }

    public void refreshToken(Context context, String clientId, String refreshToken, LoginResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("refresh_token", refreshToken);
        post(url("token/refresh"), params, handler);
    }

    public void logout(Context context, LogoutResponseHandler handler) {
        post(url("logout"), new RequestParams(), handler);
    }

    /**
     * 图片验证码
     */
    public void getCheckCode(Context context, GetCheckCodeResponseHandler handler) {
        get(url("checkcode"), null, handler);
    }

    public void verificationCheckCode(Context context, String code, String uuid, VerificationCheckCodeResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("uuid", uuid);
        post(url("checkcode/verify"), params, handler);
    }

    public void getPsgcars(Context context, GetPsgcarsResponseHandler handler) {
        get(url("cars"), null, handler);
    }

    public void getUserInfo(Context context, GetUserInfoResponseHandler handler) {
        get(url("user/info"), null, handler);
    }
    public void register2(Context context, String userName, String phone, String password, String smsCode, RegiesterResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("smscode", smsCode);
        post(url("register"), params, handler);
    }

    /**
     * 短信验证码
     */
    public void getCheckCode(Context context, String phone, CheckcodeResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        post(url("sms/send"), params, handler);
    }

    public void forgetPassword(Context context, String phone, String smsCode, ResetPasswordResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("smscode", smsCode);
        post(url("password/forget"), params, handler);
    }

    /**
     * 上传图片，回复里的 fileid 供之后的请求引用
     */
    public void uploadFile(Bitmap image, String fileName, UpdateImgResponseHandler handler) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(out.toByteArray()), fileName, "image/jpeg");
        post(url("files"), params, handler);
    }

    public void getLowpowerAlarms(String vin, String pageType, String page, String size, GetLowpowerAlarmsResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("pageType", pageType);
        params.put("page", page);
        params.put("size", size);
        get(url("cars/" + vin + "/alarms"), params, handler);
    }

    public void getFireStatus(String vin, String page, String size, GetFireStatusResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("size", size);
        get(url("cars/" + vin + "/firestates"), params, handler);
    }

    /**
     * 查询服务站，结果由 GetDefaultRepairStationResponseHandler 存为当前服务站
     */
    public void getRepairStation(String stationId) {
        get(url("stations/" + stationId), null, new GetDefaultRepairStationResponseHandler(new Handler()));
    }

    public void testEncryption(Context context, String body, TestEncryptionResponseHandler handler) {
        post(context, url("encryption/test"), new StringEntity(body, "UTF-8"), "application/json", handler);
    }
    public void modifyPassword(Context context, String oldPassword, String newPassword, String smsCode, String clientId, ModifyPasswordResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("smscode", smsCode);
        params.put("client_id", clientId);
        post(url("user/password"), params, handler);
    }

    /**
     * 修改安防密码
     */
    public void updateSafeKey(Context context, String oldPassword, String newPassword, String smsCode, SetSafeKeyResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("oldSafeKey", oldPassword);
        params.put("newSafeKey", newPassword);
        params.put("smscode", smsCode);
        post(url("user/safekey"), params, handler);
    }

    /**
     * 上传证件申请重置安防密码；两个参数各是两个 fileid，以逗号分隔
     */
    public void applySafeKey(Context context, String dpUUID, String ipUUID, String phone, String smsCode, ResetSafeKeyResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("drivingLicense", dpUUID);
        params.put("idCard", ipUUID);
        params.put("mobile", phone);
        params.put("smscode", smsCode);
        post(url("user/safekey/apply"), params, handler);
    }

    public void modifyPhone(Context context, String smsCode, String oldPhone, String newPhone, ModifypPhoneResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("smscode", smsCode);
        params.put("oldMobile", oldPhone);
        params.put("newMobile", newPhone);
        post(url("user/mobile"), params, handler);
    }

    public void postUrgentContacts(Context context, String name, String phone, PatchUrgentContactResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("mobile", phone);
        post(url("user/emergency-contact"), params, handler);
    }

    /**
     * 客服电话
     */
    public void getPhone(GetPhoneResponseHandler handler) {
        get(url("service/phone"), null, handler);
    }

    /**
     * 应用下载二维码图片的地址
     */
    public void getQRCode(GetQRCodeResponseHandler handler) {
        get(url("app/qrcode"), null, handler);
    }
}
