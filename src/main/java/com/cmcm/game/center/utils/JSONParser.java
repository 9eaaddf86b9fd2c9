/*
 * Wraps org.json lookups so that callers receive fallback values instead of a JSONException.
 * Server replies are expected to carry a "msg" object with "code" and "text" and a "data" object
 * or array. buildJSON turns the raw reply string into that shape; when the string cannot be
 * parsed, it returns a fixed error reply. The msg and data helpers then read fields from the
 * result through the generic getters.
 */
package com.cmcm.game.center.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getter catches JSONException, prints it and returns a fallback instead of throwing: null
 * for objects and arrays, the four-letter string "null" for strings, and for a message code -111,
 * the code of buildJSON's server-error reply.
 */
public class JSONParser {
	private static final String TAG = "JSONParser";

	public static JSONObject getJSONObjectFromJSONObject(JSONObject jo,
			String jField) {
		JSONObject returnJo = null;
		// A null field name returns null without touching jo.
		if(jField!=null){
			try {
				 returnJo = jo.getJSONObject(jField);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnJo;
	}

	public static JSONArray getJSONArrayFromJSONObject(JSONObject jo,
			String jField) {
		JSONArray returnJa = null;
		try {
			returnJa = jo.getJSONArray(jField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJa;
	}

	public static JSONObject getJSONObjectFromJSONArray(JSONArray ja, int i) {
		JSONObject returnJo = null;
		try {
			returnJo = ja.getJSONObject(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJo;
	}

	public static Object getObjectFromJSONObject(JSONObject jo, String jField) {
		Object returnObj = null;
		try {
			returnObj = jo.get(jField);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnObj;
	}

	public static JSONArray getJSONArrayFromJSONArray(JSONArray jArray, int index) {
		JSONArray returnJa = null;
		try {
			returnJa = jArray.getJSONArray(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJa;
	}

	public static String[] getValuesFromJSONObject(JSONObject jo, String[] jFields) {
		// Only JSONException is caught, so jo must not be null. getValuesFromJSONArray can pass a
		// null here when the array lookup fails.
		String[] jValues = new String[jFields.length];
		for (int i = 0; i < jValues.length; i++) {
			// Each slot is preset, so a key that is missing keeps the text "null" while the other
			// keys are still read.
			jValues[i] = "null";
			try {
				jValues[i] = jo.getString(jFields[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jValues;
	}

	public static String getValueFromJSONObject(JSONObject jo, String jField) {
		// As above, a missing key, or a missing object, yields the text "null".
		String  jValues= "null";
		try {
			if (jo != null) {
				jValues = jo.getString(jField);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jValues;
	}

	public static String[] getValuesFromJSONArray(JSONArray ja, String[] jFields, int i) {
		JSONObject jo = getJSONObjectFromJSONArray(ja, i);
		return getValuesFromJSONObject(jo, jFields);
	}

	public static String getValueFromJSONArray(JSONArray ja, String jField, int i) {
		JSONObject jo = getJSONObjectFromJSONArray(ja, i);
		return getValueFromJSONObject(jo, jField);
	}

	public static String getValueFromJSONArray(JSONArray ja, int i) {
		String returnJo = "null";
		try {
			// getString converts a non-string element, such as a number, to its text.
			returnJo = ja.getString(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJo;
	}

	public static JSONObject getMsgJSONObject(JSONObject jo) {
		return getJSONObjectFromJSONObject(jo, "msg");
	}

	public static int getMsgCode(JSONObject jo) {
		jo = getMsgJSONObject(jo);
		// optInt also returns -111 when "code" is absent or cannot be read as a number, so callers
		// cannot tell that case apart from a server-error reply.
		return jo == null ? -111 : jo.optInt("code", -111);
	}

	public static String getMsgText(JSONObject jo) {
		jo = getMsgJSONObject(jo);
		return getValueFromJSONObject(jo, "text");
	}

	public static JSONObject getDataJSONObject(JSONObject jo) {
		return getJSONObjectFromJSONObject(jo, "data");
	}

	public static JSONArray getDataJSONArray(JSONObject jo) {
		return getJSONArrayFromJSONObject(jo, "data");
	}
	
	public static JSONObject buildJSON(String jsonStr){
		JSONObject jsonObj= null;
		try{
			jsonObj = new JSONObject(jsonStr);
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.v(TAG,"\""+jsonStr+"\""+"构造为jsonObject时候出现异常");
			try {
				// This fallback has an empty data object and msg code -111, so getMsgCode reports
				// -111 and getMsgText returns the Chinese retry text.
				jsonObj = new JSONObject("{data:{},msg:{code:-111,text:\"服务器异常，请稍候重试...\"}}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jsonObj;
	}
	
	public static String buildCallBackJson(String key,String value){
		JSONObject jsonObj = new JSONObject();
		String callResult =null;
		try {
			jsonObj.put(key, value);
			callResult = jsonObj.toString();
		} catch (JSONException e) {
			LogUtils.v(TAG, e.getMessage());
		}
		// Returns null when put throws JSONException; otherwise returns a one-entry JSON object as
		// text.
		return callResult;
	}
}
