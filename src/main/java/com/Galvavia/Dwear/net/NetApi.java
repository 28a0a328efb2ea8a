/*
 * Builds and enqueues the app's server requests, each a POST to a path taken from UrlKit. All
 * public methods but getVersion serialize their model with the shared Gson from GsonProvider and
 * pass the caller's JsonCallback, whose type argument decides what the reply is parsed into.
 * Login, other login, version, registration, password recovery and code sending use the plain base
 * URL. The rest go through getUrlKey and carry whatever token is held when the call is built.
 * Every method returns at once, and results arrive later through the callback.
 */
package com.Galvavia.Dwear.net;

import android.util.Log;

import com.Galvavia.Dwear.model.ClearModel;
import com.Galvavia.Dwear.model.ClockListReturnModel;
import com.Galvavia.Dwear.model.CommandListReturnModel;
import com.Galvavia.Dwear.model.DeleteClockModel;
import com.Galvavia.Dwear.model.GpsListRequestModel;
import com.Galvavia.Dwear.model.GpsListReturnModel;
import com.Galvavia.Dwear.model.HeartListRequestModel;
import com.Galvavia.Dwear.model.HeartListReturnModel;
import com.Galvavia.Dwear.model.LoginRequestModel;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.MacRequestModel;
import com.Galvavia.Dwear.model.OtherLoginRequestModel;
import com.Galvavia.Dwear.model.RecoverPasswordRequestModel;
import com.Galvavia.Dwear.model.RegisterRequestModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveClockModel;
import com.Galvavia.Dwear.model.SaveClockReturnModel;
import com.Galvavia.Dwear.model.SaveCommandModel;
import com.Galvavia.Dwear.model.SaveHeartRequestModel;
import com.Galvavia.Dwear.model.SaveHeartReturnModel;
import com.Galvavia.Dwear.model.SaveSportsRequestModel;
import com.Galvavia.Dwear.model.SaveSportsReturnModel;
import com.Galvavia.Dwear.model.SendCodeRequestModel;
import com.Galvavia.Dwear.model.SportsListRequestModel;
import com.Galvavia.Dwear.model.SportsListReturnModel;
import com.Galvavia.Dwear.model.StepListModel;
import com.Galvavia.Dwear.model.StepListRequestModel;
import com.Galvavia.Dwear.model.StepModel;
import com.Galvavia.Dwear.model.StepRequestModel;
import com.Galvavia.Dwear.model.StepReturnModel;
import com.Galvavia.Dwear.model.UpdateUserInfoRequestModel;
import com.Galvavia.Dwear.model.UserInfoRequestModel;
import com.Galvavia.Dwear.model.VersionReturnModel;
import com.peltera.bluetoothlibrary.model.GpsEvent;
import com.peltera.bluetoothlibrary.model.HeartRateEvent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetApi {

    /**
     * Content type for every request body here; OkHttp uses its charset to turn the JSON string
     * into bytes.
     */
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends the given JSON text as a POST body to url and hands the call to jsonCallback, which
     * implements OkHttp's Callback.
     */
    private static void invokeStrGet(String url, String json, JsonCallback
            jsonCallback) {
        // Query (api_key) and body (credentials) are kept out of the log
        Log.i("Http", "url=" + url.split("\\?")[0]);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns immediately; OkHttp later calls the callback's onResponse or onFailure
        // on its own thread, and JsonCallback forwards the result to its handler. The client comes
        // from OkHttpUtils, so every request shares that one configured client.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(jsonCallback);
    }

    /**
     * Same POST as invokeStrGet but with an empty body, for endpoints that take no input; in this
     * class only getVersion calls it.
     */
    private static void invokeStr(String url, JsonCallback
            jsonCallback) {

        RequestBody body = RequestBody.create(JSON, "");
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(jsonCallback);
    }

    /*******************************登录*******************************/
    public static void getLogin(final LoginRequestModel loginRequestModel, JsonCallback<LoginReturnModel>
            jsonCallback) {
        // getUrl adds no api_key, and the request body is the JSON form of loginRequestModel.
        String url = UrlKit.getUrl(UrlKit.Login_URL);
        Log.i("ShowActivity", "getLogin");
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(loginRequestModel), jsonCallback);
    }

    /**
     * Same unkeyed request as getLogin, but to User/OtherLogin with its own request model; the
     * reply is parsed as LoginReturnModel too.
     */
    public static void getOtherLogin(OtherLoginRequestModel otherLoginRequestModel, JsonCallback<LoginReturnModel> jsonCallback) {
        String url = UrlKit.getUrl(UrlKit.OtherLogin_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(otherLoginRequestModel), jsonCallback);
    }

    /**
     * Posts an empty body to User/Version without api_key and parses the reply as
     * VersionReturnModel.
     */
    public static void getVersion(JsonCallback<VersionReturnModel> jsonCallback) {
        String url = UrlKit.getUrl(UrlKit.Version_URL);
        invokeStr(url, jsonCallback);
    }

    /*******************************注册*******************************/
    public static void getRegister(RegisterRequestModel registerRequestModel, JsonCallback<ReturnModel> jsonCallback) {
        // Unkeyed like login; the reply is parsed as the generic ReturnModel.
        String url = UrlKit.getUrl(UrlKit.Register_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(registerRequestModel), jsonCallback);
    }

    /*******************************取回密码*******************************/
    public static void getRecoverPassword(RecoverPasswordRequestModel recoverPasswordRequestModel,
                                          JsonCallback<ReturnModel> jsonCallback) {
        // Unkeyed POST to User/RecoverPassword, answered in the same ReturnModel shape as
        // registration.
        String url = UrlKit.getUrl(UrlKit.RecoverPassword_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(recoverPasswordRequestModel), jsonCallback);
    }

    /*******************************发送验证码*******************************/
    public static void getSendCode(SendCodeRequestModel sendCodeRequestModel,
                                   JsonCallback<ReturnModel> jsonCallback) {
        // Unkeyed, and the only call here sent to the Email path rather than User.
        String url = UrlKit.getUrl(UrlKit.SendCode_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(sendCodeRequestModel), jsonCallback);
    }

    /*******************************个人信息*******************************/
    public static void getUserInfo(UserInfoRequestModel userInfoRequestModel,
                                   JsonCallback<LoginReturnModel> jsonCallback) {
        // First keyed call: getUrlKey appends ?api_key= and the current token, e.g. base +
        // User/Info?api_key=<token>. The reply reuses LoginReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.Info_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(userInfoRequestModel), jsonCallback);
    }

    /**
     * Keyed POST of the serialized profile update to User/Update, answered with a ReturnModel.
     */
    public static void updateUserInfo(UpdateUserInfoRequestModel updateUserInfoRequestModel,
                                      JsonCallback<ReturnModel> jsonCallback) {
        String url = UrlKit.getUrlKey(UrlKit.Update_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(updateUserInfoRequestModel), jsonCallback);
    }

    /*******************************指令列表*******************************/
    public static void getCommandList(MacRequestModel macRequestModel,
                                      JsonCallback<CommandListReturnModel> jsonCallback) {
        // Keyed; the body holds only what MacRequestModel carries, the same input getClockList
        // takes.
        String url = UrlKit.getUrlKey(UrlKit.CommandList_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(macRequestModel), jsonCallback);
    }

    /*******************************添加指令*******************************/
    public static void saveCommand(SaveCommandModel saveCommandModel,
                                   JsonCallback<ReturnModel> jsonCallback) {
        // Keyed POST of the serialized SaveCommandModel to Command/SaveCommand.
        String url = UrlKit.getUrlKey(UrlKit.SaveCommand_URL);

        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveCommandModel), jsonCallback);
    }

    /*******************************闹钟列表*******************************/
    public static void getClockList(MacRequestModel macRequestModel,
                                    JsonCallback<ClockListReturnModel> jsonCallback) {
        // Same MacRequestModel input as getCommandList, sent to Clock/ClockList and parsed as
        // ClockListReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.ClockList_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(macRequestModel), jsonCallback);
    }

    /*******************************添加闹钟*******************************/
    public static void saveClock(SaveClockModel saveClockModel, JsonCallback<SaveClockReturnModel>
            jsonCallback) {
        // Keyed; unlike deleteClock, the reply has its own SaveClockReturnModel type.
        String url = UrlKit.getUrlKey(UrlKit.SaveClock_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveClockModel), jsonCallback);
    }

    /*******************************删除闹钟*******************************/
    public static void deleteClock(DeleteClockModel deleteClockModel, JsonCallback<ReturnModel>
            jsonCallback) {
        // Keyed POST to Clock/DeleteClock; the outcome arrives as a ReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.DeleteClock_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(deleteClockModel), jsonCallback);
    }

    /*******************************存储数据*******************************/
    public static void saveStep(StepModel saveStepModel, JsonCallback<ReturnModel>
            jsonCallback) {
        // Takes a StepModel itself rather than a request model, so Gson sends that object's fields
        // as the body.
        String url = UrlKit.getUrlKey(UrlKit.SaveStep_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveStepModel), jsonCallback);
    }

    /*******************************根据日期获取步数*******************************/
    public static void getStep(StepRequestModel stepRequestModel,
                               JsonCallback<StepReturnModel> jsonCallback) {
        // The path comes from StepByData_URL, i.e. Step/StepByData, and the reply is parsed as
        // StepReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.StepByData_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(stepRequestModel), jsonCallback);
    }

    /*******************************步数列表*******************************/
    public static void getStepList(StepListRequestModel stepListRequestModel,
                                   JsonCallback<StepListModel> jsonCallback) {
        // Keyed POST to Step/StepList whose reply type is StepListModel.
        String url = UrlKit.getUrlKey(UrlKit.StepList_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(stepListRequestModel), jsonCallback);
    }

    /*******************************存储运动数据*******************************/
    public static void saveSports(SaveSportsRequestModel saveSportsRequestModel,
                                  JsonCallback<SaveSportsReturnModel> jsonCallback) {
        // Keyed POST to Sports/SaveSports, parsed as SaveSportsReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.SaveSports_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveSportsRequestModel), jsonCallback);
    }

    /*******************************运动列表*******************************/
    public static void getSportsList(SportsListRequestModel sportsListRequestModel,
                                     JsonCallback<SportsListReturnModel> jsonCallback) {
        // Keyed POST to Sports/SportsList, parsed as SportsListReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.SportsList_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(sportsListRequestModel), jsonCallback);
    }

    /*******************************存储心率数据*******************************/
    public static void saveHeart(SaveHeartRequestModel saveHeartRequestModel,
                                 JsonCallback<SaveHeartReturnModel> jsonCallback) {
        // Single heart-rate save to Heart/SaveHeart; saveHearts below is the batch form.
        String url = UrlKit.getUrlKey(UrlKit.SaveHeart_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveHeartRequestModel), jsonCallback);
    }

    /*******************************批量存储心率数据*******************************/
    public static void saveHearts(HeartRateEvent heartRequestModel,
                                  JsonCallback<ReturnModel> jsonCallback) {
        // Serializes the bluetooth library's HeartRateEvent directly, so the body's field names
        // are whatever Gson derives from that class.
        String url = UrlKit.getUrlKey(UrlKit.SaveHearts_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(heartRequestModel), jsonCallback);
    }

    /*******************************心率列表*******************************/
    public static void getHeartList(HeartListRequestModel heartListRequestModel,
                                    JsonCallback<HeartListReturnModel> jsonCallback) {
        // Keyed POST to Heart/HeartListByType, parsed as HeartListReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.HeartListByType_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(heartListRequestModel), jsonCallback);
    }

    /*******************************批量存储GPS数据*******************************/
    public static void saveGPSMore(GpsEvent saveGPSMoreRequestModel,
                                   JsonCallback<ReturnModel> jsonCallback) {
        // Like saveHearts, this sends a bluetooth-library event object, here GpsEvent, as the
        // body.
        String url = UrlKit.getUrlKey(UrlKit.SaveGPSMore_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(saveGPSMoreRequestModel), jsonCallback);
    }

    /*******************************GPS列表*******************************/
    public static void getGpsList(GpsListRequestModel gpsListRequestModel,
                                  JsonCallback<GpsListReturnModel> jsonCallback) {
        // Keyed POST to GPS/GPSList, parsed as GpsListReturnModel.
        String url = UrlKit.getUrlKey(UrlKit.GPSList_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(gpsListRequestModel), jsonCallback);
    }

    /*******************************清除设备数据*******************************/
    public static void clear(ClearModel clearModel,
                             JsonCallback<ReturnModel> jsonCallback) {
        // Keyed POST to Device/Clear; the method only sends the request, and the outcome is
        // reported through the ReturnModel callback.
        String url = UrlKit.getUrlKey(UrlKit.Clear_URL);
        invokeStrGet(url, GsonProvider.getInstance().getGson().toJson(clearModel), jsonCallback);
    }


}
