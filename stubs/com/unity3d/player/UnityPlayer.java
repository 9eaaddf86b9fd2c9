// Stand-in for Unity's UnityPlayer: instead of reaching the game's scripts, each message is
// printed as object, method and argument and kept in order for the start example and tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String arg) {
		String message = object + " " + method + " " + arg;
		System.out.println("Unity <- " + message);
		messages.add(message);
	}
}
