/*
 * Builds the request URLs for account login. login assembles an OAuth2 authorize URL from
 * configuration properties and the caller's state. fastLogin records the login type, Base64-wraps
 * that login URL into a redirect target, and nests it in a fast-login URL. That URL carries either
 * a newly generated key or a signature, chosen by whether CmcmGame.info already holds a fast-login
 * key. bind builds a binding URL signed the same way. fastLogin and bind both read the fast-login
 * did from CmcmGame.info, and fastLogin may also write that shared state and shared preferences.
 */
package com.cmcm.game.center.account;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.google.gputils.Base64;
import com.cmcm.game.center.utils.DeviceHelper;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;
import com.cmcm.game.center.utils.SPValueHandler;
import com.cmcm.game.center.utils.SignTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class AccountLogin {

    private static final String TAG = "AccountLogin";

    /**
     * 用户基于OAuth2.0协议授权登录请求组装
     *
     * @param state 用于保持请求和回调的状态
     */
    public static String login(String state) {
        // Every parameter name is always appended, so a missing or empty property still yields a
        // name with an empty value, such as "client_id=&geo=".
        StringBuilder url = new StringBuilder();
        try {

            url.append("https://open.example/oauth2/authorize?");

            url.append("client_id=");
            if (TextUtils.isEmpty(PropertiesUtil.get().getProperty("CLIENT_ID"))) {
                url.append("");
            } else {
                url.append(URLEncoder.encode(PropertiesUtil.get()
                        .getProperty("CLIENT_ID"), "UTF-8"));
            }

            url.append("&geo=");

            String geo = PropertiesUtil.get().getProperty("GEO");
            if (TextUtils.isEmpty(geo)) {
                url.append("");
            } else {
                url.append(URLEncoder.encode(geo, "UTF-8"));
            }

            url.append("&response_type=");

            url.append(URLEncoder.encode("token",
                    "UTF-8"));

            url.append("&redirect_uri=");
            if (TextUtils.isEmpty(PropertiesUtil.get().getProperty(
                    "LOGIN_CALLBACK"))) {
                url.append("");
            } else {
                url.append(URLEncoder.encode(PropertiesUtil.get().getProperty(
                        "LOGIN_CALLBACK"), "UTF-8"));
            }

            // The state is URL-encoded, so a state of "a b" is sent as "a+b".
            url.append("&state=");
            if (TextUtils.isEmpty(state)) {
                url.append("");
            } else {
                url.append(URLEncoder.encode(state, "UTF-8"));
            }

            url.append("&forcelogin=");
            url.append("true");

            url.append("&display=");

            String display = PropertiesUtil.get().getProperty("DISPLAY");
            if (TextUtils.isEmpty(display)) {
                url.append("");
            } else {
                url.append(URLEncoder.encode(display, "UTF-8"));
            }

            url.append("&fastlogin=");
            // Unlike the other parameters, this property value is appended as is, without URL
            // encoding.
            String fastlogin = PropertiesUtil.get().getProperty("NEED_FAST_LOGIN");
            if (TextUtils.isEmpty(fastlogin)) {
                url.append("");
            } else {
                url.append(fastlogin);
            }

        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is unsupported, this returns null instead of a partly built URL.
            e.printStackTrace();
            return null;
        }

        LogUtils.v(TAG, "login&forcelogin请求URL:" + url.toString());

        return url.toString();
    }

    /**
     * 快速登录请求组装
     */
    public static String fastLogin(Activity act, String state) {
        // The login type is written to shared preferences before any URL is built.
        SPValueHandler.putString(act, "login_type", "fastlogin");
        LogUtils.v(TAG, "fastLogin get请求:" + state);
        String callback = login(state); // 完成login接口的URL组装
        LogUtils.v(TAG, "fastLogin callback:" + callback);
        // The whole login URL is Base64-encoded and its '=' padding is stripped, so an encoding
        // ending "YWI=" becomes "YWI".
        String afterEncode = Base64.encode(callback.getBytes());
        String target = "https://open.example/api/ptlogin?refer=" + afterEncode.replace("=", ""); // 修改后的最终URL
        LogUtils.v(TAG, "fastLogin afterEncode:" + afterEncode);
        LogUtils.v(TAG, "fastLogin target:" + target);

        // 最终接口的URL组装
        StringBuilder fastlogin = new StringBuilder();
        try {
            fastlogin.append("https://fastlogin.example/api/fast?");
            fastlogin.append("appid=");
            fastlogin.append("YOUR_APP_ID");

            fastlogin.append("&dtype=");
            fastlogin.append(1);

            fastlogin.append("&redirect=");
            // The target already holds its own query string, so it is URL-encoded again to fit as
            // a single redirect value.
            fastlogin.append(URLEncoder.encode(target, "utf-8"));

            // 尚无key时生成key并保存到应用私有的sp后上传key,否则上传sign
            final String key = CmcmGame.info.getFastLoginKey();
            // A null key, an empty key or the literal text "null" all count as no key yet.
            if (key == null || TextUtils.isEmpty(key) || "null".equals(key)) {
                CmcmGame.info.setFastLoginKey(SignTools.getHexString(false));
                // The new key is saved with the did as "key:did", under the name "cmcm_" plus the
                // app's package name.
                SPValueHandler.putString(act,
                        "cmcm_" + DeviceHelper.getPackageName(act), CmcmGame.info.getFastLoginKey() + ":"
                                + CmcmGame.info.getFastLoginDid());

                fastlogin.append("&key=");
                fastlogin.append(URLEncoder.encode(CmcmGame.info.getFastLoginKey(), "UTF-8"));
            } else {
                // When a key already exists, a signature over the device id and the stored did is
                // sent instead of the key.
                String did = DeviceHelper.getDeviceId(act);
                String sign = SignTools.getSignature(did.getBytes(),
                        CmcmGame.info.getFastLoginDid().getBytes());
                fastlogin.append("&sign=");
                fastlogin.append(URLEncoder.encode(sign, "UTF-8"));
            }

            fastlogin.append("&did=");
            fastlogin.append(URLEncoder.encode(CmcmGame.info.getFastLoginDid(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            // Exceptions are only printed, so the URL built up to the failing step is still
            // returned.
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtils.v(TAG, "fastLogin get请求URL:" + fastlogin.toString());
        return fastlogin.toString();
    }

    /**
     * 快速登录后的注册绑定请求组装
     */
    public static String bind(Activity act) {
        LogUtils.v(TAG, "快速登录&注册绑定请求");
        StringBuilder bind = new StringBuilder();
        try {
            bind.append("https://fastlogin.example/user/bind?");

            bind.append("did=");
            bind.append(URLEncoder.encode(CmcmGame.info.getFastLoginDid(), "UTF-8"));

            bind.append("&dtype=");
            bind.append(1);

            bind.append("&sign=");
            String did = DeviceHelper.getDeviceId(act);
            String sign = SignTools.getSignature(did.getBytes(), CmcmGame.info.getFastLoginDid().getBytes());
            // An empty signature leaves "&sign=" in the URL with no value.
            if (!"".equals(sign)) {
                bind.append(URLEncoder.encode(sign, "UTF-8"));
            }

            bind.append("&from=");
            bind.append("client");

            bind.append("&geo=");
            String geo = PropertiesUtil.get().getProperty("GEO");
            bind.append(TextUtils.isEmpty(geo) ? "" : URLEncoder.encode(geo, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtils.v(TAG, "快速登录绑定请求URL:" + bind.toString());
        return bind.toString();
    }
}
