/*
 * Callback for removing a single message identified by its string id.
 */
package com.calsaro.parking.handler;

public interface MessageHandler {
    public void deleteMessage(String messageId);
}
