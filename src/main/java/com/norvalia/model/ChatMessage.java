package com.norvalia.model;

/**
 * A working stand-in for the chat model's message, written for this app: its text, time (epoch
 * milliseconds), sender kind and state.
 */
public class ChatMessage {

    private String messageText;
    private long messageTime;
    private UserType userType;
    private Status messageStatus;

    public ChatMessage() {
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }
}
