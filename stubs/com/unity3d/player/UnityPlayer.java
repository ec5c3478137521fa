/*
 * Stand-in for the Unity engine's UnityPlayer (Unity's classes.jar, never published): only
 * UnitySendMessage, which here keeps each message in UnityPlayer.sent (readable by tests) and
 * prints it, instead of handing it to a game object of a running Unity scene.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** One message sent to Unity: the game object, its method and the text argument. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String payload;

        Message(String gameObject, String method, String payload) {
            this.gameObject = gameObject;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + payload + ")";
        }
    }

    /** Messages sent so far, oldest first. */
    public static final List<Message> sent = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        Message message = new Message(gameObject, method, payload);
        sent.add(message);
        System.out.println("[UnityPlayer] UnitySendMessage " + message);
    }
}
