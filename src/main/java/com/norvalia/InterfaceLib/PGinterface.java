package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Receives a pattern, group or scheme list.
 */
public interface PGinterface {

    void run(ArrayList<PatternGroupGeSe> list);
}
