/*
 * Has a single method; whichever implementation sits in GameUtils.jsBridge receives the module's
 * messages.
 */
package com.meltevia.layagame.modulebase.Utils;

/**
 * Sends a message to the game's script side; the game's engine implements it.
 */
public interface JsBridge {
    void sendMessage(String method, String data);
}
