package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParam;
import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.example.passengercar.loopj.android.http.CarDrivingStatusHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.example.passengercar.jh.PassengerCarCarNet.entity.SendReservation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    public void getCarInfo(String carId, CarInfoResponseHandler handler) {
        get(url("cars/" + carId), null, handler);
    }

    public void setDefaultCar(Context context, String carId, SetDefaultCarResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        post(url("cars/default"), params, handler);
    }

    public void editPlateNumber(Context context, String carId, String plateNumber, EditPlateNumberResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("plateNumber", plateNumber);
        post(url("cars/" + carId + "/plate"), params, handler);
    }

    /**
     * 车型图片，回复为 [{"name","url"}]
     */
    public void getCarPicture(String model, GetCarPicResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("model", model);
        get(url("car-pictures"), params, handler);
    }

    public void modifyHeaderPic(Context context, String avatar, ModifyAvatarResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("avatar", avatar);
        post(url("user/avatar"), params, handler);
    }

    public void feedback(Context context, String content, FeedBackResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        post(url("feedback"), params, handler);
    }

    /**
     * 推送通道 id，enabled 为 "true" 时向该通道推送
     */
    public void uploadChannelId(Context context, String channelId, String enabled, UploadChannelIdResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("channelId", channelId);
        params.put("enabled", enabled);
        post(url("user/push-channel"), params, handler);
    }

    /**
     * 各类消息自 since 中对应时间以来的条数
     */
    public void getReminderTips(Context context, String userId, String carId, ReminderRefreshTime since, GetReminderTipsResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        params.put("alarm", String.valueOf(since.alarm));
        params.put("firestate", String.valueOf(since.firestate));
        params.put("activity", String.valueOf(since.activity));
        params.put("ques", String.valueOf(since.ques));
        get(url("reminders"), params, handler);
    }

    public void getActivities(String userId, String page, String size, GetActivitiesResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("size", size);
        get(url("activities"), params, handler);
    }

    public void getQuestionnaires(String userId, String page, String size, GetQuestionnairesResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("size", size);
        get(url("questionnaires"), params, handler);
    }

    /**
     * 校验安防密码
     */
    public void verificationSafekey(Context context, String safeKey, VerificationPasswordResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("safeKey", safeKey);
        post(url("user/safekey/verify"), params, handler);
    }

    public void getTboxParams(String carId, GetTboxParamsResponseHandler handler) {
        get(url("cars/" + carId + "/tbox/params"), null, handler);
    }

    /**
     * 修改 T-box 参数，请求体为 [{"paramId","paramValue"}]；回复里的 uuid 用 queryModifyParams 查询结果
     */
    public void modifyTboxParams(Context context, String carId, TboxParam[] tboxParams, ModifyParamsResponseHandler handler) {
        JSONArray body = new JSONArray();
        try {
            for (TboxParam param : tboxParams) {
                body.put(new JSONObject().put("paramId", param.getParamId()).put("paramValue", param.getParamValue()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(context, url("cars/" + carId + "/tbox/params"), new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }

    public void queryModifyParams(String carId, String commandUuid, QueryModifyParamsResponse handler) {
        get(url("cars/" + carId + "/tbox/params/" + commandUuid), null, handler);
    }

    /**
     * 碰撞、拖车报警推送的开关
     */
    public void getWarnPushStatus(CarWarnPushStatusHandler handler) {
        get(url("user/warn-push"), null, handler);
    }

    public void setWarnPushStatus(Context context, int type, String state, CarWarnPushStatusHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        params.put("state", state);
        post(url("user/warn-push"), params, handler);
    }

    public void getRepairStation(String stationId, JsonHttpResponseHandler handler) {
        get(url("stations/" + stationId), null, handler);
    }

    /**
     * 某城市（编码或名称）的服务站
     */
    public void getRepairsStation(String city, String second, RepairsStationResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("city", city);
        get(url("stations"), params, handler);
    }

    /**
     * 附近的服务站，按距离排序
     */
    public void getRepairsStationWithLatLng(double lat, double lon, RepairsStationResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
        get(url("stations"), params, handler);
    }

    public void setDefaultRepairstation(Context context, String carId, String stationId, OnDefaultRepairStationResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("stationId", stationId);
        post(url("cars/" + carId + "/station"), params, handler);
    }
    /**
     * 远程控制指令。请求体为 {"command", "password", "params": {编号: 值}}；
     * 回复里的 uuid 用 queryCarControl 查询执行结果
     */
    public void carControl(Context context, String carId, int command, String password, CarControlResponseHandler handler) {
        carControl(context, carId, command, new String[0], new String[0], password, handler);
    }

    public void carControl(Context context, String carId, int command, String[] keys, String[] values, String password, CarControlResponseHandler handler) {
        postCommand(context, "cars/" + carId + "/commands", command, keys, values, password, handler);
    }

    /**
     * 带一个参数的指令，如空调开关：key 为参数编号，value 为值
     */
    public void carControl(Context context, String carId, int command, String key, String value, String password, CarControlResponseHandler handler) {
        carControl(context, carId, command, new String[]{key}, new String[]{value}, password, handler);
    }

    /**
     * 召唤车辆（指令 20），和远程控制用同样的请求体
     */
    public void carControl2(Context context, String carId, int command, String[] keys, String[] values, String password, CarControlResponseHandler handler) {
        postCommand(context, "cars/" + carId + "/summon", command, keys, values, password, handler);
    }

    private void postCommand(Context context, String path, int command, String[] keys, String[] values, String password, JsonHttpResponseHandler handler) {
        JSONObject body = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
            body.put("command", command).put("password", password).put("params", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(context, url(path), new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }

    public void queryCarControl(String carId, String commandUuid, QueryCarControlResponseHandler handler) {
        get(url("cars/" + carId + "/commands/" + commandUuid), null, handler);
    }

    /**
     * 服务器上保存的最新车况
     */
    public void getCarStatuses(String carId, GetCarStatusResponseHandler handler) {
        get(url("cars/" + carId + "/status"), null, handler);
    }

    /**
     * 让车辆上报最新车况；回复里的 uuid 用 queryCarStatus 查询
     */
    public void getCarStatus(Context context, String carId, String pushChannelId, InstructionStatusResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("channelId", pushChannelId);
        post(url("cars/" + carId + "/status/refresh"), params, handler);
    }

    public void queryCarStatus(String carId, String commandUuid, GetCarStatusResponseHandler handler) {
        get(url("cars/" + carId + "/status/refresh/" + commandUuid), null, handler);
    }

    /**
     * 唤醒车载终端
     */
    public void carRecovery(String carId, CarRecoveryResponseHandler handler) {
        post(url("cars/" + carId + "/wake"), new RequestParams(), handler);
    }

    /**
     * 召唤车辆的行驶状态
     */
    public void queryJACDriveStatus(String carId, CarDrivingStatusHandler handler) {
        get(url("cars/" + carId + "/summon"), null, handler);
    }

    /**
     * 发起车辆体检；回复里的 uuid 用 getCarCheckup 查询
     */
    public void sendCarCheckUp(Context context, String vin, String pushChannelId, CarCheckupResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("channelId", pushChannelId);
        post(url("cars/" + vin + "/checkups"), params, handler);
    }

    /**
     * 最近一次体检报告
     */
    public void getCarCheckup(Context context, String vin, SendCarCheckUpResponseHandler handler) {
        get(url("cars/" + vin + "/checkups/latest"), null, handler);
    }

    public void getCarCheckup(Context context, String vin, String commandUuid, SendCarCheckUpResponseHandler handler) {
        get(url("cars/" + vin + "/checkups/" + commandUuid), null, handler);
    }
    /**
     * 按日、周、月统计的里程和油耗，时间范围为毫秒
     */
    public void getCarFuelByDay(String carId, String minDate, String maxDate, CarFuelResponseHandler handler) {
        getCarFuel(carId, "day", minDate, maxDate, handler);
    }

    public void getCarFuelByWeek(String carId, String minDate, String maxDate, CarFuelResponseHandler handler) {
        getCarFuel(carId, "week", minDate, maxDate, handler);
    }

    public void getCarFuelByMonth(String carId, String minDate, String maxDate, CarFuelResponseHandler handler) {
        getCarFuel(carId, "month", minDate, maxDate, handler);
    }

    /**
     * 二手车估值：按车辆的数据估出今日价格和经销商报价
     */
    public void getUseCarValuationDetail(String carId, UseCarValDetailResponseHandler handler) {
        get(url("cars/" + carId + "/valuation"), null, handler);
    }

    /**
     * 点火时间落在 startTime 到 endTime（毫秒）之间的行程
     */
    public void getTrackHistory(String vin, long startTime, long endTime, TrackHistoryResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("from", startTime);
        params.put("to", endTime);
        get(url("cars/" + vin + "/trips"), params, handler);
    }

    /**
     * startTime 到 endTime（毫秒）之间上报的轨迹点；type 是点的来源
     */
    public void getTrackPoints(String vin, String type, long startTime, long endTime, TrackPointsResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("from", startTime);
        params.put("to", endTime);
        get(url("cars/" + vin + "/trips/points"), params, handler);
    }

    /**
     * 把目的地发送到车上的导航
     */
    public void sendToCar(Activity activity, String carId, String cityCode, String lat, String placeName, String lon, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("cityCode", cityCode);
        params.put("lat", lat);
        params.put("name", placeName);
        params.put("lon", lon);
        post(url("cars/" + carId + "/destination"), params, handler);
    }

    /**
     * 服务站某天还可预约的时段
     */
    public void getAvailableTime(String carId, String dealerId, String date, GetAvailableTimeResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("carId", carId);
        params.put("date", date);
        get(url("dealers/" + dealerId + "/slots"), params, handler);
    }

    /**
     * 提交保养或维修预约，请求体为 SendReservation 的各字段
     */
    public void sendReservation(Context context, SendReservation reservation, String carId, SendReservationResponseHandler handler) {
        JSONObject body = new JSONObject();
        try {
            body.put("licenseNumber", reservation.licenseNumber).put("mileage", reservation.mileage)
                    .put("stationid", reservation.stationid).put("revervationDate", reservation.revervationDate)
                    .put("reservationTimeId", reservation.reservationTimeId).put("reservationTime", reservation.reservationTime)
                    .put("dealerCity", reservation.dealerCity).put("dealerName", reservation.dealerName)
                    .put("dealerCode", reservation.dealerCode).put("userName", reservation.userName)
                    .put("userMobile", reservation.userMobile).put("resvType", reservation.resvType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, url("cars/" + carId + "/reservations"), new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }

    public void getCarReservationList(String carId, CarReservationListResponseHandler handler) {
        get(url("cars/" + carId + "/reservations"), null, handler);
    }

    /**
     * 维修申请：向服务站提交一段文字说明
     */
    public void postCarReservationList(Context context, String carId, String phone, String description, String stationId, RepairAppointmentResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("description", description);
        params.put("stationId", stationId);
        post(url("cars/" + carId + "/repairs"), params, handler);
    }

    /**
     * 道路救援：先核对安防密码，type 为救援商（0、1、2）
     */
    public void postRoadRescueMsg(Context context, String carId, String safeKey, String type, VerificationPasswordResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("safeKey", safeKey);
        params.put("providerType", type);
        post(url("cars/" + carId + "/rescues"), params, handler);
    }

    public void getCarPartsList(CarPartsResponseHandler handler) {
        get(url("parts"), null, handler);
    }

    /**
     * 按名称或编码查配件
     */
    public void searchCarParts(String key, SearchPartResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        get(url("parts/search"), params, handler);
    }

    /**
     * 车辆的电子围栏
     */
    public void getFenceSettings(String carId, GetFenceSettingsResponseHandler handler) {
        get(url("cars/" + carId + "/fences"), null, handler);
    }

    /**
     * 围栏指令下发到车辆（action 1 新建，2 修改或启用，4 停用或删除）；回复里的 uuid 用 queryFenceSetting 查询结果
     */
    public void postFenceSetting(Context context, String carId, JSONObject setting, FenceSettingResponseHandler handler) {
        post(context, url("cars/" + carId + "/fences"), new StringEntity(setting.toString(), "UTF-8"), "application/json", handler);
    }

    public void queryFenceSetting(String carId, String uuid, QueryFenceSettingResponseHandler handler) {
        get(url("cars/" + carId + "/fences/commands/" + uuid), null, handler);
    }

    /**
     * 未启用的围栏只保存在服务器，不下发到车辆
     */
    public void postFenceSettingTemp(Context context, String carId, JSONObject setting, FenceTempSettingResponseHandler handler) {
        post(context, url("cars/" + carId + "/fences/temp"), new StringEntity(setting.toString(), "UTF-8"), "application/json", handler);
    }

    public void deleteTempSetting(Context context, String carId, String fenceId, FenceTempSettingResponseHandler handler) {
        delete(context, url("cars/" + carId + "/fences/temp/" + fenceId), null, handler);
    }

    /**
     * 最近一日、一周、一月的统计
     */
    public void getCarFuelDay(String carId, CarFuelResponseHandler handler) {
        getCarFuel(carId, "day", null, null, handler);
    }

    public void getCarFuelWeek(String carId, CarFuelResponseHandler handler) {
        getCarFuel(carId, "week", null, null, handler);
    }

    public void getCarFuelMonth(String carId, CarFuelResponseHandler handler) {
        getCarFuel(carId, "month", null, null, handler);
    }

    private void getCarFuel(String carId, String unit, String minDate, String maxDate, CarFuelResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("unit", unit);
        if (minDate != null) {
            params.put("from", minDate);
            params.put("to", maxDate);
        }
        get(url("cars/" + carId + "/fuel"), params, handler);
    }
}
