/*
 * Builds the header map for requests from the client-id property and device details from
 * DeviceHelper. A fresh map is returned on each call.
 */
package com.cmcm.game.center.account;

import android.app.Activity;

import com.cmcm.game.center.utils.DeviceHelper;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHeader {

	/**
	 * 获取请求的头信息
	 */
	public static Map<String, String> getHeader(Activity act) {
		Map<String, String> header = new HashMap<String,String>();

		header.put("Client-id", PropertiesUtil.get().getProperty("CLIENT_ID"));
		header.put("Cli-ver", DeviceHelper.getVersion(act));
		header.put("Cli-os", "1");
		header.put("Cli-osver", DeviceHelper.getSysVersion());
		header.put("Did", DeviceHelper.getDeviceId(act));
		header.put("Model", DeviceHelper.getManufacture());
		// The network type is turned into text by string concatenation; Game-region is always sent
		// empty.
		header.put("Net-type", DeviceHelper.getNetType(act)+"");
		header.put("Game-region", "");

		return header;
	}

}
