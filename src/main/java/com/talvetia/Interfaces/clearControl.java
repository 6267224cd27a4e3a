/*
 * Declares two callbacks: a no-argument clear action and a selection taking an int position.
 */
package com.talvetia.Interfaces;

public interface clearControl {

    public void onClearControl();
    public void selectCall(int position);
}
