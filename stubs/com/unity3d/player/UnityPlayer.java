// Stand-in for Unity's player, the host that loads these plug-ins, which can't be had here.
// It hands each message meant for a game object on to Android's log, one line a message.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Logs the message, where Unity would call methodName on gameObject.
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
