package com.solritra.nppmoneytransfer.Interface;

/**
 * A list whose rows can be dragged to another place or swiped away.
 */
public interface onMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
