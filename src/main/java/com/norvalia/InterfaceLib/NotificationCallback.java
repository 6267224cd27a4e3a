package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives the notification (news ticker) messages.
 */
public interface NotificationCallback {

    void run(ArrayList<String> list);
}
