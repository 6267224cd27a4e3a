/*
 * Hands a list of MemebrListGeSe entries to whoever implements run.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.MemebrListGeSe;

import java.util.ArrayList;

/**
 * Receives the member list.
 */
public interface MemberListCallback {

    void run(ArrayList<MemebrListGeSe> list);
}
