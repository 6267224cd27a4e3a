package com.norvalia.model;

/** A working stand-in for the chat model's message state, written for this app. */
public enum Status {
    SENT,
    DELIVERED
}
