/*
 * Feeds a ListView with chat messages and draws each one with one of two row layouts, chosen by
 * the message's UserType: SELF rows use chat_user1_item and OTHER rows use chat_user2_item.
 * getItemViewType and getViewTypeCount tell the list there are two kinds of row. As a result, a
 * recycled view passed to getView always comes from the same layout and carries the matching
 * holder in its tag. Each row shows the message text and its time, formatted by the shared
 * SIMPLE_DATE_FORMAT.
 */
package com.talvetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.UserType;
import com.talvetia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list rather than a copy and reads it on every getView call,
     * so added messages appear only after notifyDataSetChanged is called.
     */
    private ArrayList<ChatMessage> chatMessages;

    /**
     * This formatter is static, so one instance serves every adapter. The pattern gives
     * day-month-year followed by a 24-hour time with seconds, in the default locale captured when
     * the class loads.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a message's id changes when messages before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is used as the view type, so every UserType ordinal must stay below the
        // count of 2 returned by getViewTypeCount.
        return chatMessages.get(position).getUserType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage chatMessage = chatMessages.get(position);

        ViewHolder1 holder1;
        ViewHolder2 holder2;
        // Only SELF and OTHER get a row; any other user type falls through both branches to the
        // end of the method.
        if (chatMessage.getUserType() == UserType.SELF) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.chat_user1_item, null, false);

                holder1 = new ViewHolder1();
                holder1.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
                holder1.timeTextView = (TextView) convertView.findViewById(R.id.time_text);

                // Storing the holder in the tag lets a recycled row skip the findViewById lookups
                // next time.
                convertView.setTag(holder1);

            } else {
                // This cast holds because the list only hands back rows of the same view type, and
                // SELF rows are always tagged with a ViewHolder1.
                holder1 = (ViewHolder1) convertView.getTag();
            }

            holder1.messageTextView.setText(chatMessage.getMessageText());
            // getMessageTime goes to DateFormat.format(Object), so it must be a Date or a Number
            // of epoch milliseconds.
            holder1.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

            return convertView;

        } else if (chatMessage.getUserType() == UserType.OTHER) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.chat_user2_item, null, false);

                holder2 = new ViewHolder2();
                holder2.messageTextView = (TextView) convertView.findViewById(R.id.message_text);
                holder2.timeTextView = (TextView) convertView.findViewById(R.id.time_text);

                convertView.setTag(holder2);

            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            holder2.messageTextView.setText(chatMessage.getMessageText());
            holder2.timeTextView.setText(SIMPLE_DATE_FORMAT.format(chatMessage.getMessageTime()));

            return convertView;
        }

        return null;
    }

    /**
     * View holder for the self chat items
     */
    private class ViewHolder1 {
        public TextView messageTextView;
        public TextView timeTextView;
    }

    /**
     * View holder for the other (person) chat items
     */
    private class ViewHolder2 {
        public TextView messageTextView;
        public TextView timeTextView;
    }
}
