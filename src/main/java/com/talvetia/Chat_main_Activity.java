/*
 * Runs a chat screen that lists the stored conversation for the current mobile number, sends typed
 * messages to a chat web service, and shows the service's replies and polled messages as incoming
 * lines. Every message, whether loaded, typed or received, is appended to chatMessages, which
 * backs listAdapter, so each append needs a notifyDataSetChanged call to become visible. onCreate
 * loads history before building the adapter and then starts timedTask on handler. timedTask
 * reposts itself every intervalRequired milliseconds. onResume restarts the polling, and onPause,
 * onStop and onDestroy remove it, so it runs only while the screen is active. Typed messages are
 * also saved to the local table that oldMessageLoad reads on the next launch.
 */
package com.talvetia;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsynctaskChat;
import com.norvalia.AsyncLib.AsynctaskOldChat;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.Status;
import com.norvalia.model.UserType;
import com.talvetia.CrashingReport.ExceptionHandler;
import com.talvetia.adapter.ChatListAdapter;
import com.talvetia.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class Chat_main_Activity extends AppCompatActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate {


    /**
     * EditText used to write message for the opposite person.
     */
    private EditText chatEditText1;


    /**
     * Messages shown in the chat list.
     */
    private ArrayList<ChatMessage> chatMessages;

    /**
     * ListView reference in which chat messages are kept.
     */
    private ListView chatListView;

    /**
     * ListView adapter reference which shows messages on listview and
     * has update function to update newly arrived messages.
     */
    private ChatListAdapter listAdapter;


    /**
     * Image button reference to send message on click.
     */
    private ImageView enterChatView1;


    BaseActivity baseActivity;
    DatabaseHelper ChatDb;
    Handler handler = new Handler();
    Timer timer;
    TimerTask doAsynchronousTask;
    ScheduledExecutorService service;
    /**
     * Parsed once when the activity object is built and used as the postDelayed delay, so it is in
     * milliseconds; a non-numeric setting throws NumberFormatException before onCreate runs.
     */
    long intervalRequired = Long.parseLong(ResponseString.getchatTimeInterval());

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_main);
        // Installs the crash handler only when it is not already the default, so reopening the
        // screen does not replace an existing ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Chat_main_Activity.this));

        getSupportActionBar().setTitle(ResponseString.getChatTitle());

        ChatDb = new DatabaseHelper(Chat_main_Activity.this);
        baseActivity = new BaseActivity();

        // Published to AndroidUtilities for other code to use; getStatusBarHeight returns 0 when
        // the system resource is missing.
        AndroidUtilities.statusBarHeight = getStatusBarHeight();

        chatMessages = new ArrayList<>();
        chatListView = (ListView) findViewById(R.id.chat_list_view);
        chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
        enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);

        // Must run before the adapter is created so the first layout already contains the stored
        // history without an extra notify.
        oldMessageLoad();

        listAdapter = new ChatListAdapter(chatMessages, this);
        chatListView.setAdapter(listAdapter);

        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.addTextChangedListener(watcher1);

        ((SizeNotifierRelativeLayout) findViewById(R.id.chat_layout)).delegate = this;

        // Start polling for new messages
        handler.post(timedTask);

    }


    /**
     * Keyboard listener for listening event sent
     * by hardware keyboard.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Consumes only the Enter key-down; key-up and other keys return false and keep their
        // default handling, so typing still works.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // If the event is a key-down event on the "enter" button
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Perform action on key press
                EditText editText = (EditText) view;

                if (view == chatEditText1)
                    sendMessage(editText.getText().toString(), UserType.OTHER);
                // The field is cleared even if the event came from another view, because the
                // listener is attached only to chatEditText1.
                chatEditText1.setText("");
                return true;
            }

            return false;
        }
    };

    /**
     * Click listener for the send button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == enterChatView1) {
                sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
            }
            chatEditText1.setText("");
        }
    };

    /**
     * Sends message from one user to other.
     *
     * @param message   Message to be sent.
     * @param whichUser Type of user.
     */
    private void sendMessage(String message, UserType whichUser) {
        // The trimmed copy is used only for the empty check, so a blank entry such as "   " is
        // dropped. A message like " hi " is stored and sent with its spaces kept.
        String sendMsg = message;


        sendMsg = sendMsg.trim();
        if (sendMsg.length() == 0)
            return;


        ChatMessage chatMessage = new ChatMessage();
        // Typed messages are OTHER with status SENT, and replies are added as SELF. The database
        // row is keyed by the current mobile number so oldMessageLoad can filter by it.
        chatMessage.setMessageStatus(Status.SENT);
        chatMessage.setMessageText(message);
        chatMessage.setUserType(whichUser);
        chatMessage.setMessageTime(new Date().getTime());

        chatMessages.add(chatMessage);
        ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.OTHER.toString(), message, BasePage.getDateTime());

        try {
            ChatWebServiceCall(message);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the crash handler is installed again as the default, without checking
            // whether it is already in place.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Chat_main_Activity.this));
        }

    }


    @Override
    public void onSizeChanged(int keyboardHeight) {
    }


    /**
     * Watcher1 to observe the changes in edittext content and
     * change the icon of the send button.
     */
    private final TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            return;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (chatEditText1.getText().toString().equals("")) {
                return;
            }
            enterChatView1.setImageResource(R.drawable.ic_chat_send);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This decides the final icon on every edit: an empty field shows ic_chat_send and any
            // text shows ic_chat_send_active, overriding the icon set in onTextChanged.
            if (editable.length() == 0) {
                enterChatView1.setImageResource(R.drawable.ic_chat_send);
            } else {
                enterChatView1.setImageResource(R.drawable.ic_chat_send_active);
            }
        }
    };


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name. An id of 0 means it was
        // not found, and the method then returns 0 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting leaves exactly one pending timedTask, even though onCreate has
        // already posted one just before the first onResume.
        handler.removeCallbacks(timedTask);
        handler.post(timedTask);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog a pending request may have opened, so it does not outlive the
        // visible screen.
        BasePage.closeProgressDialog();

        if (handler != null) {
            handler.removeCallbacks(timedTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null)
            handler.removeCallbacks(timedTask);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(timedTask);
    }

    // Fetches new messages and reschedules itself after intervalRequired
    final Runnable timedTask = new Runnable() {
        // Builds a message-fetch task whose callback converts each returned TrnChatGeSe into an
        // incoming SELF message. The date is parsed through BasePage.convertDateTime, and the
        // messages are appended on the UI thread because the list backs the adapter.
        @Override
        public void run() {

            try {

                AsynctaskOldChat objAsynctaskOldChat = new AsynctaskOldChat(Chat_main_Activity.this, new TrnChatCallback() {
                    @Override
                    public void run(ArrayList<TrnChatGeSe> result) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    int chatListCount = result.size();

                                    for (int k = 0; k < chatListCount; k++) {

                                        TrnChatGeSe chatClass = result.get(k);
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageText(chatClass.getMsg());
                                        chatMessage.setUserType(UserType.SELF);
                                        chatMessage.setMessageTime(BasePage.convertDateTime(chatClass.getMsgDate()).getTime());
                                        chatMessages.add(chatMessage);
                                        if (listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });


                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, "MSGID",
                        "MSGTEXT",
                        "MSGDATE");

                // The operation name passed to onPreExecute selects the service call that fetches
                // new messages.
                objAsynctaskOldChat.onPreExecute("GetWhatsAppMessages");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Placed after the try/catch, so polling continues even when building or starting the
            // request threw.
            handler.postDelayed(this, intervalRequired);
        }
    };

    // Loads the stored messages of the current mobile number into the list
    public void oldMessageLoad() {
        // Reads the whole table and keeps only rows whose MobileNumber equals the current number.
        // UserType must hold an enum constant name such as "OTHER", because valueOf throws
        // IllegalArgumentException otherwise, and the catch below handles only
        // NumberFormatException.
        Cursor c = ChatDb.getRecordList(DatabaseHelper.sqtable_OldChat);

        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    String strMessageText = "";
                    String strMessageSent = "";
                    String strUserName = "";
                    String strMessageTime = "";

                    c.moveToFirst();

                    do {

                        strMessageSent = c.getString(c.getColumnIndex("MobileNumber"));
                        strUserName = c.getString(c.getColumnIndex("UserType"));
                        strMessageText = c.getString(c.getColumnIndex("Message"));
                        strMessageTime = c.getString(c.getColumnIndex("MsgTime"));

                        if (strMessageSent.equals(ResponseString.getMobno())) {

                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setMessageStatus(Status.DELIVERED);
                            chatMessage.setMessageText(strMessageText);
                            chatMessage.setUserType(UserType.valueOf(strUserName));
                            chatMessage.setMessageTime(BasePage.convertDateTime(strMessageTime).getTime());
                            chatMessages.add(chatMessage);

                        }
                    } while (c.moveToNext());
                    c.close();
                }
            }

        } catch (NumberFormatException numEx) {
            System.out.println("NumberFormatException: " + numEx.getMessage());
        } finally {
            // Closes the cursor on the paths that skip the inner close, such as a count of 0 or a
            // thrown exception.
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clearchat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Always returns true below, so the superclass result is ignored.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.action_clearchat) {
            new AlertDialog.Builder(Chat_main_Activity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("Do you want to clear chat?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Runs only after the user confirms; choosing "no" has a null listener
                            // and just dismisses the dialog.
                            Chat_main_Activity.this.overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                            clearChat();
                        }
                    }).create().show();

        } else if (id == com.norvalia.R.id.action_signout) {

            // Sign-out is handled by broadcasting a local "drawer_menu" intent carrying the logout
            // label, for any registered receiver to act on.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(com.norvalia.R.string.btn_logout));
            LocalBroadcastManager.getInstance(Chat_main_Activity.this).sendBroadcast(intent);

        } else if (id == R.id.action_help) {

            // Sends the fixed text "formats" straight to the service without adding it to the list
            // or the database; only the reply appears on screen.
            ChatWebServiceCall("formats");

        }
        return true;
    }

    protected void clearChat() {

        // Clears memory and the screen first, then the stored table, so the cleared history is not
        // reloaded on the next oldMessageLoad.
        chatMessages.clear();
        listAdapter.notifyDataSetChanged();
        ChatDb.deleteData(DatabaseHelper.sqtable_OldChat);
    }


    protected void ChatWebServiceCall(final String messege) {

        // When offline, only a toast is shown; a message already saved by sendMessage stays in the
        // database but gets no reply.
        if (BaseActivity.isInternetConnected(Chat_main_Activity.this)) {
            AsynctaskChat objAsynctaskChat = new AsynctaskChat(Chat_main_Activity.this, new callback() {
                @Override
                public void run(String result) {

                    // The reply text is taken from ResponseString.getStmsg() rather than from the
                    // result argument, and is added as a SELF message stamped with the current
                    // time.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMessageText(ResponseString.getStmsg());
                    chatMessage.setUserType(UserType.SELF);
                    chatMessage.setMessageTime(new Date().getTime());
                    chatMessages.add(chatMessage);

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    // A second refresh is posted to the UI thread in case the callback ran on a
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }, messege);

            objAsynctaskChat.onPreExecute("WhatsAppRequest");

        } else {
            BasePage.toastValidationMessage(Chat_main_Activity.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
        }
    }

}
