package com.norvalia.model;

/** A working stand-in for the chat model's sender kind, written for this app. */
public enum UserType {
    SELF,
    OTHER
}
