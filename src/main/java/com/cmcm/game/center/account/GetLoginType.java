/*
 * Asks the server on a background thread whether the device for an access token is bound. The
 * outcome is reported through CmcmGame.callBack. The handler gets message 0 before the request,
 * and message 2 once a response is handled.
 */
package com.cmcm.game.center.account;

import android.app.Activity;
import android.os.Handler;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginType {

    private static final String TAG = "GetLoginType";

    /**
     * 获取登录方式
     */
    public static void loginType(final Activity activity, final Handler handler, final String token) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Message 0 is posted before the request, and message 2 is posted on each
                    // handled outcome below, so the caller can pair them.
                    handler.sendEmptyMessage(0);

                    HttpUtils.Response response = HttpUtils.get("https://open.example/1/api/account/is_device_bind", new BasicNameValuePair("access_token", token));
                    // A null response or any status other than 200 is reported as a network error.
                    if (response != null && response.code == 200) {

                        JSONObject jsonObject = JSONParser.buildJSON(response.body);
                        String ret = jsonObject.getString("ret");
                        LogUtils.v(TAG, "ret:" + ret);

                        // A ret of "1" means success; a status of "1" then maps to normal login,
                        // and any other status maps to fast login.
                        if ("1".equals(ret)) {
                            handler.sendEmptyMessage(2);
                            LogUtils.v(TAG, "获取登录方式成功");
                            String status = jsonObject.getString("status");
                            if ("1".equals(status)) {
                                CmcmGame.callBack.loginType(CallBackCode.NORMAL_LOGIN, "当前登录方式为普通账号登录");
                            } else {
                                CmcmGame.callBack.loginType(CallBackCode.FAST_LOGIN, "当前登录方式为快速登录");
                            }

                        } else {
                            // A failed ret only posts message 2 and logs; no callback is made.
                            handler.sendEmptyMessage(2);
                            LogUtils.v(TAG, "获取登录方式失败");
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                        LogUtils.v(TAG, "网络连接失败");
                        CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
                    }
                } catch (JSONException e) {
                    // A malformed body also posts message 2 but triggers no callback.
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                    LogUtils.v(TAG, "获取登录方式遇到问题");
                }
            }
        }).start();
    }
}
