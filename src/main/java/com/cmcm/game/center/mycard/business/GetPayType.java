/*
 * Downloads the list of payment types for the configured client and hands it to the caller's
 * Handler as message 2. The request always goes to the production host, with the client id read
 * from PropertiesUtil. The list is built in static fields, and each call assigns a new list object
 * before filling it. Message 0 is sent first, and message 1 follows any reply or JSONException.
 */
package com.cmcm.game.center.mycard.business;

import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.bean.MycardPayType;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: (获取支付类型)
 */
public class GetPayType {
    
    private static final String TAG = "GetPayType";
    private static MycardPayType payTypeBean;
    private static List<MycardPayType> payTypeList;

    public GetPayType() {
        
    }
    
    /**获取支付列表
     */
    public static void getPayType(final Handler handler,final String token){
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    handler.sendEmptyMessage(0);
                    HttpUtils.Response response = HttpUtils
                            .get(
                                    "https://api.gamecenter.example/1/api/pay/paytype_list",
                                    new BasicNameValuePair("access_token", token),
                                    new BasicNameValuePair("client_id", PropertiesUtil
                                            .get().getProperty("CLIENT_ID")));
                    
                    if(null != response && 200 == response.code){
                        JSONObject jsonObject = JSONParser.buildJSON(response.body);
                        // ret is read and compared as a string, so the check matches when the
                        // server's value renders as "1".
                        String ret = jsonObject.getString("ret");
                        // "data" is read before ret is checked, so a reply without "data" throws
                        // and skips message 2 even when ret is not "1".
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // The list is created before the ret check, so a ret other than "1" still
                        // produces message 2, with an empty list.
                        payTypeList = new ArrayList<MycardPayType>();
                        LogUtils.v(TAG, "ret:"+ret);
                        if("1".equals(ret)){
                            LogUtils.v(TAG, "success ");
                            handler.sendEmptyMessage(1);
                            // A null or empty "info" array also leaves the list empty. Every entry
                            // needs an integer "payType" and a string "name", or the whole parse
                            // fails.
                            JSONArray arr = JSONParser.getJSONArrayFromJSONObject(dataObj, "info");
                            if(arr != null){
                                for(int i=0;arr!=null && i<arr.length();i++){
                                    // Each entry gets a new bean, so list elements are distinct
                                    // objects even though the static field is reused.
                                    payTypeBean = new MycardPayType();
                                    JSONObject arr_obj = arr.getJSONObject(i);
                                    payTypeBean.setPayType(arr_obj.getInt("payType"));
                                    payTypeBean.setName(arr_obj.getString("name"));
                                    payTypeList.add(payTypeBean);
                                }
                            }
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                        Message msg = new Message();
                        msg.obj = payTypeList;
                        msg.what = 2 ;
                        handler.sendMessage(msg);
                    }else{
                        // A failed request only sends message 1. The caller gets no message 2 and
                        // no network-error callback.
                        handler.sendEmptyMessage(1);
                    }
                }catch(JSONException e){
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
