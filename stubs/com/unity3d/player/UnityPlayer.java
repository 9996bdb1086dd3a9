/*
 * Stand-in for Unity's UnityPlayer (the game engine is not rebuilt here): the Java side answers Unity
 * only through UnitySendMessage, so this prints each message and keeps it where the start example and
 * the tests can read it.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

	/** Every message sent so far: object, method, value. */
	public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

	public static void UnitySendMessage(String object, String method, String value) {
		// Unity calls the named game object's method; this stub only prints and stores the
		// message.
		System.out.println("UnitySendMessage(" + object + ", " + method + ", " + value + ")");
		messages.add(new String[] { object, method, value });
	}
}
