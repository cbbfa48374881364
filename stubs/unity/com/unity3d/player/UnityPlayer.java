/*
 * Stand-in for the Unity engine's UnityPlayer, which a real Unity game provides. It holds only what
 * the Unity wrapper uses: the engine's current activity, and UnitySendMessage, which records each
 * message and prints it instead of handing it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Each message as "gameObject method message".
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        messages.add(line);
        System.out.println("UnitySendMessage: " + line);
    }
}
