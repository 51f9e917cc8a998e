/*
 * Runs a one-to-one chat screen for a single phone number, with text, emoji and push-to-talk voice
 * messages, voice playback and multi-select of messages. The static start methods put the contact
 * and number into the Intent, and initView reads them back, registers the number with
 * CallLogManager2 and posts UCore event 247. Messages sent here are posted to UCore as events 120
 * and 243 and inserted at the head of messages and into the adapter. onUiMessage takes UCore
 * events that update the contact header or the message list. Shared state includes inputMode,
 * multiSelectMode, the mediaPlayer/playingMessage pair and the audioRecorder with its timers, and
 * onPause stops both playback and recording.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.ProximityListener;
import com.lanvemex.common.ProximitySensorManager;
import com.lanvemex.common.VoiceRecorder;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.ChatAdapter;
import com.lanvemex.ui.adapter.EmojiAdapter;
import com.lanvemex.ui.emoji.DeleteKey;
import com.lanvemex.ui.emoji.ExpressionUtil;
import com.lanvemex.ui.view.ActionCallback;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.ChatInfoListView;
import com.lanvemex.ui.view.CustomBottomMenu;
import com.lanvemex.ui.view.CustomIndicator;
import com.lanvemex.ui.view.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ChatActivity
  extends BaseActivity
{
  /**
   * Largest number of messages loadMoreMessages moves from pendingMessages into loadedMessages per
   * call.
   */
  private static int pageSize = 25;
  String phoneNumber;
  SmsLog recordMessage;
  SmsLog playingMessage;
  /**
   * stopRecording compares this with the current time to discard recordings shorter than one
   * second, then resets it to 0.
   */
  long recordStartTime;
  private MediaPlayer mediaPlayer;
  VoiceRecorder audioRecorder;
  CallLogManager2 msgLogManager;
  private ContactManager contactManager;
  UCore eventBus;
  AudioManager audioManager;
  private ProximitySensorManager proximitySensor;
  private Timer recordTimer;
  int recordSeconds;
  private ScrollLayout emojiPager;
  CustomIndicator emojiIndicator;
  View emojiLayout;
  private ImageView emojiButton;
  CheckBox checkAllBox;
  private View checkAllView;
  private LinearLayout callLayout;
  /**
   * Set only by enterMultiSelect and exitMultiSelect; refreshContactHeader and the back key read
   * it to decide what to show.
   */
  boolean multiSelectMode;
  private CustomBottomMenu bottomMenu;
  private TextView freeCallText;
  private TextView payCallText;
  private Button addContactButton;
  Button sendMessageButton;
  private RelativeLayout mainLayout;
  /**
   * Captured once in initView and restored when playback fails or stops and in onPause, so speaker
   * and earpiece switching does not outlive the screen.
   */
  private int originalAudioMode;
  float pressY;
  float touchY;
  ChatInfoListView messageListView;
  ChatAdapter messageAdapter;
  EditText inputEditText;
  private ImageView pocToggleButton;
  Button recordAudioButton;
  TextView recordTimerText;
  AnimationDrawable recordAnim;
  View recordTimerLayout;
  View recordCancelLayout;
  private CountDownTimer countDownTimer;
  
  /**
   * Does nothing unless CommonUtil.checkLogin passes and the number is non-empty; the contact may
   * be null and is passed through as a Serializable extra.
   */
  public static void startIfLoggedIn(Context paramContext, Contact paramContact, String paramString)
  {
    if ((CommonUtil.checkLogin(paramContext)) && (!TextUtils.isEmpty(paramString)))
    {
      Intent localIntent = new Intent(paramContext, ChatActivity.class);
      localIntent.putExtra("contact", paramContact);
      localIntent.putExtra("number", paramString);
      paramContext.startActivity(localIntent);
    }
  }
  
  public static void start(Context paramContext, Contact paramContact, String paramString)
  {
    startIfLoggedIn(paramContext, paramContact, paramString);
  }
  
  public static void startChat(Context paramContext, Contact paramContact, String paramString)
  {
    startIfLoggedIn(paramContext, paramContact, paramString);
  }
  
  /**
   * Opens the chat by number as startIfLoggedIn does. An empty number stands for the contact's own
   * number; the user id is not needed for that.
   */
  public static void start(Context paramContext, Contact paramContact, String paramString1, String paramString2)
  {
    if ((TextUtils.isEmpty(paramString2)) && (paramContact != null)) {
      paramString2 = paramContact.getNumber();
    }
    startIfLoggedIn(paramContext, paramContact, paramString2);
  }
  
  public static void startChat(Context paramContext, Contact paramContact, String paramString1, String paramString2)
  {
    start(paramContext, paramContact, paramString1, paramString2);
  }
  
  public static void startForwardChat(Context paramContext, Contact paramContact, String paramString1, String paramString2, SmsLog paramSmsLog)
  {
    start(paramContext, paramContact, paramString1, paramString2);
  }
  
  /**
   * Messages waiting to be shown; loadMoreMessages takes them from the front, one page at a time,
   * and prepends them to loadedMessages, the list handed to the adapter.
   */
  ArrayList pendingMessages = new ArrayList(64);
  ArrayList loadedMessages = new ArrayList(32);
  /**
   * Kept newest first, because every insert in this class is at index 0; updateMessageState and
   * findPreviousMessage search it in that order.
   */
  ArrayList messages = new ArrayList();
  Contact contact;
  /**
   * Built lazily by startRecording and set back to null by dismissRecordPopup, so each recording
   * after a dismissal inflates a fresh layout.
   */
  private PopupWindow recordPopup = null;
  /**
   * Holds 100 until the first startRecording recomputes it from the display height.
   */
  int popupOffsetY = 100;
  /**
   * 0 means text input and 1 means voice input; only toggleVoiceInput changes it.
   */
  private int inputMode = 0;
  private TextWatcher textWatcher = new ChatTextWatcher(this);
  private ActionCallback refreshListener = new ChatLoadMoreListener(this);
  private AdapterBoundListener adapterListener = new ChatEmptyStateListener(this);
  AdapterView.OnItemClickListener itemClickListener = new ChatItemClickListener(this);
  private View.OnLongClickListener longClickListener = new ChatItemLongClickListener(this);
  private BottomMenuListener bottomMenuListener = new ChatSelectionActionListener(this);
  private View.OnClickListener clickListener = new ChatClickListener(this);
  
  /**
   * Finds the first message in messages whose key matches the given one, copies its folder over
   * and redraws the list; a null argument or no match changes nothing.
   */
  private void updateMessageState(SmsLog paramSmsLog)
  {
    if (paramSmsLog == null) {
      return;
    }
    Iterator localIterator = this.messages.iterator();
    while (localIterator.hasNext())
    {
      SmsLog localSmsLog = (SmsLog)localIterator.next();
      // The key is the value stored with setContactName, which both send methods set to the send
      // time in milliseconds.
      if (!localSmsLog.isSameContactId(paramSmsLog.getContactName())) {
        continue;
      }
      localSmsLog.setFolder(paramSmsLog.getFolder());
      this.messageAdapter.notifyDataSetChanged();
      return;
    }
  }
  
  /**
   * Either deletes backwards from the cursor or inserts an emoji code at the cursor, shown as its
   * image through an ImageSpan.
   */
  void applyEmoji(DeleteKey paramDeleteKey)
  {
    if (paramDeleteKey == null) {
      return;
    }
    int i = this.inputEditText.getSelectionStart();
    Editable localEditable = this.inputEditText.getEditableText();
    if (paramDeleteKey.isDelete())
    {
      String str1 = this.inputEditText.getText().toString();
      // nothing to delete when the cursor is at the start
      if ((!TextUtils.isEmpty(str1)) && (i > 0))
      {
        String str3 = str1.substring(0, i);
        // A code ending in ']' is removed whole: in "hi[ab]" with the cursor at 6, the last '[' is
        // at 2, so 2..6 is deleted and "hi" remains. If there is no '[' before the cursor, nothing
        // is deleted.
        if (str3.charAt(i - 1) == ']')
        {
          int j = str3.lastIndexOf('[');
          if (j != -1) {
            localEditable.delete(j, i);
          }
        }
        else
        {
          // Any other character is removed one at a time.
          localEditable.delete(i - 1, i);
        }
      }
    }
    else
    {
      ImageSpan localImageSpan = ExpressionUtil.createImageSpan(paramDeleteKey.iconRes, 0);
      SpannableString localSpannableString = new SpannableString(paramDeleteKey.type);
      // Text typed at either edge of the emoji does not extend the image span.
      localSpannableString.setSpan(localImageSpan, 0, paramDeleteKey.type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      localEditable.insert(i, localSpannableString);
    }
  }
  
  /**
   * Walks messages in list order, so newest first. The first entry with the same number decides
   * the result: a later timestamp gives null and an earlier one is returned. Entries with an equal
   * timestamp, the argument itself included, are skipped.
   */
  SmsLog findPreviousMessage(SmsLog paramSmsLog)
  {
    if (paramSmsLog == null) {
      return null;
    }
    Iterator localIterator = this.messages.iterator();
    while (localIterator.hasNext())
    {
      SmsLog localSmsLog = (SmsLog)localIterator.next();
      if (!localSmsLog.isNumberMatch(paramSmsLog.getNumber())) {
        continue;
      }
      if (localSmsLog.getTimestamp() > paramSmsLog.getTimestamp()) {
        return null;
      }
      if (localSmsLog.getTimestamp() < paramSmsLog.getTimestamp()) {
        return localSmsLog;
      }
    }
    return null;
  }
  
  /**
   * Shows call options, title and input row for a known contact, or the bare number and the
   * add-contact button when there is none. Passing true also pushes the current contact into the
   * adapter and redraws the list.
   */
  private void refreshContactHeader(boolean paramBoolean)
  {
    // i stays GONE unless the contact has paid calls enabled. The no-contact branch reuses it as
    // GONE for the add button during multi-select.
    int i = View.GONE;
    if (paramBoolean)
    {
      this.messageAdapter.setContact(this.contact);
      this.messageAdapter.notifyDataSetChanged();
    }
    if (this.contact != null)
    {
      this.freeCallText.setVisibility(View.VISIBLE);
      if (this.contact.hasValidNumber()) {
        i = View.VISIBLE;
      }
      this.payCallText.setVisibility(i);
      this.titleText.setText(this.contact.getDisplayName());
      if (!this.multiSelectMode) {
        findViewById(R.id.layout_chat_edit_message).setVisibility(View.VISIBLE);
      }
      this.addContactButton.setVisibility(View.GONE);
    }
    else
    {
      this.freeCallText.setVisibility(View.GONE);
      this.payCallText.setVisibility(View.GONE);
      this.titleText.setText(this.phoneNumber);
      findViewById(R.id.layout_chat_edit_message).setVisibility(View.GONE);
      this.addContactButton.setVisibility(!this.multiSelectMode ? View.VISIBLE : i);
    }
  }
  
  /**
   * A fixed height only takes effect with weight 0; resetInputHeight puts weight back to 1 to undo
   * it.
   */
  private void setInputHeight(int paramInt)
  {
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.mainLayout.getLayoutParams();
    localLayoutParams.height = paramInt;
    localLayoutParams.weight = 0.0F;
  }
  
  /**
   * Returns false when nothing is pending. Otherwise it moves up to pageSize items: with 30
   * pending, 25 move and 5 stay for the next call.
   */
  boolean loadMoreMessages(boolean paramBoolean)
  {
    int i = this.pendingMessages.size();
    if (i > 0)
    {
      if (i > pageSize) {
        i = pageSize;
      }
      for (int k = 0; k < i; k++)
      {
        // Each item taken from the front is inserted at index 0, so the batch ends up reversed:
        // pending [a,b,c] becomes [c,b,a] ahead of the items already loaded.
        Object localObject = this.pendingMessages.remove(0);
        this.loadedMessages.add(0, localObject);
      }
      this.messageAdapter.setData(this.loadedMessages);
      // The items that were on top before now start at index i, so the list is positioned there,
      // one row further on when the flag is true.
      if (paramBoolean) {
        this.messageListView.setSelection(i + 1);
      } else {
        this.messageListView.setSelection(i);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Builds one DeleteKey per entry of ExpressionUtil.emojiNames, paired by index with
   * staticEmojiIds, then splits them into GridView pages inside emojiPager.
   */
  private void initEmojiPanel()
  {
    List localList = new ArrayList();
    this.emojiButton = ((ImageView)findViewById(R.id.iv_chat_emoji));
    this.emojiButton.setOnClickListener(this.clickListener);
    this.emojiLayout = findViewById(R.id.include_emoji_layout);
    this.emojiPager = ((ScrollLayout)findViewById(R.id.scroll_viewPager_emoji));
    this.emojiIndicator = ((CustomIndicator)findViewById(R.id.indicator_emoji));
    for (int i = 0; i < ExpressionUtil.emojiNames.length; i++) {
      localList.add(new DeleteKey(ExpressionUtil.emojiNames[i], ExpressionUtil.staticEmojiIds[i], i));
    }
    // 20 emoji per page, each page gets a delete key appended
    int j = (int)Math.ceil(localList.size() / 20.0);
    for (int k = 0; k < j; k++)
    {
      GridView localGridView = new GridView(this);
      // With 50 emoji there are ceil(2.5) = 3 pages holding 20, 20 and 10. The subList view is
      // copied into a new list so that appending the delete key leaves localList unchanged.
      List localList1 = k == j - 1 ? localList.subList(k * 20, localList.size()) : localList.subList(k * 20, (k + 1) * 20);
      List localList2 = new ArrayList();
      localList2.addAll(localList1);
      localList2.add(DeleteKey.getInstance());
      EmojiAdapter localEmojiAdapter = new EmojiAdapter(this, localList2);
      localEmojiAdapter.setItemClickListener(this.clickListener);
      localGridView.setAdapter(localEmojiAdapter);
      // Seven columns fit a full page of 20 emoji plus the delete key in exactly three rows.
      localGridView.setNumColumns(7);
      localGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      this.emojiPager.addView(localGridView);
    }
    // The indicator gets one dot per page the pager reports; with no emoji no page is added.
    int pageNum = this.emojiPager.getPageNum();
    this.emojiIndicator.setRoundCount(pageNum);
    this.emojiPager.setPageListener(new ChatPageChangeListener(this));
  }
  
  /**
   * Swaps the emoji button to the keyboard icon and shows the panel in place of the soft keyboard.
   */
  final void showEmojiPanel()
  {
    this.emojiButton.setImageResource(R.drawable.icon_chat_keyboard);
    // Leaving voice mode first shows the edit text again. That toggle also opens the keyboard,
    // which the next line hides, so the order matters.
    if (this.inputMode == 1) {
      toggleVoiceInput();
    }
    CommonUtil.hideKeyboard((Context)this, this.inputEditText);
    this.emojiLayout.setVisibility(View.VISIBLE);
    // The panel then takes the keyboard's measured height.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setInputHeight(CommonUtil.getKeyboardHeight(this));
  }
  
  /**
   * Posts the runnable 50 ms later rather than running it inline; initView calls this as its final
   * step.
   */
  private void scrollListToBottom()
  {
    getHandler().postDelayed(new ChatLoadMessagesRunnable(this), 50L);
  }
  
  /**
   * In text mode it switches to the record button and hides the keyboard; in voice mode it
   * restores the edit text and opens the keyboard.
   */
  final void toggleVoiceInput()
  {
    if (this.inputMode == 0)
    {
      this.inputMode = 1;
      this.pocToggleButton.setImageResource(R.drawable.icon_chat_edit);
      findViewById(R.id.btn_chat_record_audio).setVisibility(View.VISIBLE);
      this.inputEditText.setVisibility(View.GONE);
      CommonUtil.hideKeyboard((Context)this, this.inputEditText);
    }
    else
    {
      this.inputMode = 0;
      this.pocToggleButton.setImageResource(R.drawable.icon_chat_record);
      this.inputEditText.setVisibility(View.VISIBLE);
      findViewById(R.id.btn_chat_record_audio).setVisibility(View.GONE);
      CommonUtil.showKeyboard(this, this.inputEditText);
    }
  }
  
  /**
   * Swaps the input row, call buttons and add-contact button for the check-all header and bottom
   * menu, and starts the adapter in selection mode with nothing checked.
   */
  final void enterMultiSelect()
  {
    CommonUtil.hideKeyboard(this, getCurrentFocus());
    // INVISIBLE keeps the left button's space in the title bar.
    this.leftButton.setVisibility(View.INVISIBLE);
    this.titleRightText.setVisibility(View.GONE);
    this.checkAllView.setVisibility(View.VISIBLE);
    this.checkAllBox.setChecked(false);
    findViewById(R.id.layout_chat_edit_message).setVisibility(View.GONE);
    this.callLayout.setVisibility(View.GONE);
    this.messageAdapter.setMultiSelect(true);
    this.bottomMenu.setVisibility(View.VISIBLE);
    this.addContactButton.setVisibility(View.GONE);
    this.multiSelectMode = true;
  }
  
  /**
   * Restores the normal layout and clears every selection in the adapter.
   */
  final void exitMultiSelect()
  {
    this.leftButton.setVisibility(View.VISIBLE);
    this.titleRightText.setVisibility(View.VISIBLE);
    findViewById(R.id.layout_chat_edit_message).setVisibility(View.VISIBLE);
    this.checkAllView.setVisibility(View.GONE);
    this.callLayout.setVisibility(View.VISIBLE);
    this.messageAdapter.setMultiSelect(false);
    this.messageAdapter.clearSelected(true);
    // This decides the final visibility of the edit link: it stays visible only when the adapter
    // holds at least one message.
    if (this.messageAdapter.getCount() > 0) {
      this.titleRightText.setVisibility(View.VISIBLE);
    } else {
      this.titleRightText.setVisibility(View.GONE);
    }
    this.bottomMenu.setVisibility(View.GONE);
    // The flag must be cleared before refreshContactHeader, which reads it to decide whether the
    // input row or the add-contact button comes back.
    this.multiSelectMode = false;
    refreshContactHeader(false);
  }
  
  /**
   * Does nothing without a number and shows a toast for blank input after trimming. The network
   * check must pass before anything is sent.
   */
  final void sendTextMessage()
  {
    if (TextUtils.isEmpty(this.phoneNumber)) {
      return;
    }
    String str = this.inputEditText.getText().toString().trim();
    if (TextUtils.isEmpty(str))
    {
      CommonUtil.showToast(getString(R.string.send_message_out_range));
    }
    else if (Settings2.checkNetwork(this))
    {
      long l = System.currentTimeMillis();
      SmsLog localSmsLog = new SmsLog();
      // The send time doubles as the message key that updateMessageState later matches against.
      localSmsLog.setContactName(String.valueOf(l));
      localSmsLog.setNumber(this.phoneNumber);
      localSmsLog.setType(2);
      localSmsLog.setTimestamp(l);
      localSmsLog.setContent(str);
      // The input is cleared only when event 120 is posted without an exception; if posting
      // throws, the text stays and folder 2 is stored.
      try
      {
        localSmsLog.setFolder(0);
        this.eventBus.postEvent(120, localSmsLog);
        this.inputEditText.setTextKeepState("");
      }
      catch (Exception localException)
      {
        localSmsLog.setFolder(2);
      }
      // Event 243 and the local insert happen whether event 120 succeeded or not, so the message
      // appears with folder 0 or 2 in both cases.
      this.eventBus.postEvent(243, localSmsLog);
      this.messages.add(0, localSmsLog);
      this.messageAdapter.addMessage(localSmsLog);
      this.messageListView.setSelection(this.messageListView.getBottom());
    }
  }
  
  /**
   * Sends a copy of recordMessage, which must already be set; the send is skipped with no network
   * or no contact.
   */
  final void sendVoiceMessage()
  {
    if ((!Settings2.checkNetwork(this)) || (this.contact == null)) {
      return;
    }
    long l = System.currentTimeMillis();
    SmsLog localSmsLog = new SmsLog(this.recordMessage);
    localSmsLog.setContactName(String.valueOf(l));
    localSmsLog.setTimestamp(l);
    try
    {
      // For an outgoing message, the file at the sender path is copied to a new voice file for
      // this number, and the copy's path replaces it. A failed copy falls through to folder 2.
      if (localSmsLog.isOutgoing())
      {
        File localFile = CommonUtil.createVoiceFile(this.phoneNumber);
        CommonUtil.copyFile(localSmsLog.getSender(), localFile.getPath());
        localSmsLog.setSender(localFile.getPath());
      }
      localSmsLog.setFolder(0);
      this.eventBus.postEvent(120, localSmsLog);
      this.inputEditText.setTextKeepState("");
    }
    catch (Exception localException)
    {
      localSmsLog.setFolder(2);
    }
    this.eventBus.postEvent(243, localSmsLog);
    this.messages.add(0, localSmsLog);
    this.messageAdapter.addMessage(localSmsLog);
    this.messageListView.setSelection(this.messageListView.getBottom());
  }
  
  /**
   * Shows the recording popup centred, resets its timer label to zero seconds and starts a
   * per-second Timer plus a 60-second countdown.
   */
  final void startRecording()
  {
    if (this.recordPopup == null)
    {
      View localView = getLayoutInflater().inflate(R.layout.layout_audio_record, null);
      this.recordAnim = ((AnimationDrawable)((ImageView)localView.findViewById(R.id.img_record_anim)).getDrawable());
      this.recordTimerLayout = localView.findViewById(R.id.layout_record_timer);
      this.recordCancelLayout = localView.findViewById(R.id.layout_record_cancel);
      this.recordTimerText = ((TextView)localView.findViewById(R.id.tv_count_timer));
      this.recordPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }
    this.recordTimerLayout.setVisibility(View.VISIBLE);
    this.recordCancelLayout.setVisibility(View.INVISIBLE);
    this.recordPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    // With a 1920-pixel display and a 60-pixel status bar, i is (960 - 60) / 2 = 450, so
    // popupOffsetY becomes 500.
    int i = (getWindowManager().getDefaultDisplay().getHeight() / 2 - CommonUtil.getStatusBarHeight(this)) / 2;
    this.popupOffsetY = (50 + i);
    getHandler().post(new ChatTimerStartRunnable(this));
    this.recordPopup.update();
    this.recordTimerText.setText("0秒");
    this.recordTimer = new Timer();
    // The first tick comes one second after the start, then once each second.
    this.recordTimer.schedule(new ChatTimerTask(this), 1000L, 1000L);
    // Counts down 60000 ms in 1000 ms steps.
    this.countDownTimer = new ChatRecordCountDownTimer(this, 60000L, 1000L).start();
  }
  
  /**
   * recordAnim belongs to the popup's own view, so it is stopped along with the dismissal; a null
   * popup means there is nothing to stop.
   */
  private void dismissRecordPopup()
  {
    if (this.recordPopup != null)
    {
      if (this.recordPopup.isShowing()) {
        this.recordPopup.dismiss();
      }
      this.recordPopup = null;
      this.recordAnim.stop();
    }
  }
  
  /**
   * Acts as a toggle: if a player already exists, it stops playback instead. Otherwise it plays
   * the file of playingMessage, which the caller must set first.
   */
  final void playVoice()
  {
    try
    {
      if (this.mediaPlayer != null)
      {
        stopVoice();
        return;
      }
      this.proximitySensor.start();
      Thread.sleep(500L);
      // The sender field holds a local file path, which is turned into a file URI here.
      Uri localUri = Uri.parse("file://" + this.playingMessage.getSender());
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.mediaPlayer.setDataSource(this, localUri);
      this.mediaPlayer.setLooping(false);
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
      this.mediaPlayer.setOnCompletionListener(this.playCompletionListener);
      this.playingMessage.setRead(true);
      this.messageAdapter.notifyDataSetChanged();
    }
    catch (Exception localException)
    {
      // Any failure, including a missing playingMessage, releases the player, restores the audio
      // mode, stops the proximity sensor and shows a toast.
      if (this.mediaPlayer != null) {
        this.mediaPlayer.release();
      }
      this.mediaPlayer = null;
      this.audioManager.setMode(this.originalAudioMode);
      this.proximitySensor.stop();
      CommonUtil.showToastRes(R.string.chat_voice_cannot_play);
      Logger.logDebug("ChatActivity", "play error:" + localException.getMessage());
      localException.printStackTrace();
    }
  }
  
  /**
   * Instance fields are initialized at construction, so this listener is set before playVoice can
   * run, even though it is declared below it.
   */
  private MediaPlayer.OnCompletionListener playCompletionListener = new ChatPlaybackCompletionListener(this);
  
  /**
   * Stops and releases the player and clears playingMessage. The finally block restores the audio
   * mode and stops the sensor even when the catch returns.
   */
  final void stopVoice()
  {
    try
    {
      if (this.mediaPlayer != null)
      {
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
      }
      this.mediaPlayer = null;
      if (this.playingMessage != null) {
        this.playingMessage.setRead(false);
      }
      this.playingMessage = null;
      this.messageAdapter.notifyDataSetChanged();
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      this.audioManager.setMode(this.originalAudioMode);
      this.proximitySensor.stop();
    }
  }
  
  private View.OnFocusChangeListener focusChangeListener = new ChatFocusChangeListener(this);
  private View.OnTouchListener editTouchListener = new ChatListTouchListener(this);
  private View.OnTouchListener listTouchListener = new ChatHideKeyboardTouchListener(this);
  private View.OnTouchListener recordTouchListener = new ChatVoiceTouchListener(this);
  Runnable recordStartTask = new ChatRecordStartRunnable(this);
  Runnable resetRecordButtonTask = new ChatPttResetRunnable(this);
  
  /**
   * Resets the record button after 1.5 s and drops any pending recordStartTask. Safe to call
   * when nothing is recording: with no recorder it only clears the timers and counters. A
   * recording under one second is always discarded; otherwise paramBoolean decides whether it is
   * sent.
   */
  final void stopRecording(boolean paramBoolean)
  {
    this.recordAudioButton.setText(R.string.chat_ptt_normal);
    this.recordAudioButton.setBackgroundResource(R.drawable.btn_chat_send_normal);
    getHandler().postDelayed(this.resetRecordButtonTask, 1500L);
    getHandler().removeCallbacks(this.recordStartTask);
    if (this.audioRecorder != null)
    {
      dismissRecordPopup();
      // recordings shorter than one second are discarded
      if (System.currentTimeMillis() - this.recordStartTime < 1000L)
      {
        this.audioRecorder.stopWithSend(false);
        CommonUtil.showToast(getString(R.string.record_error_time_to_short));
      }
      else
      {
        this.audioRecorder.stopWithSend(paramBoolean);
      }
    }
    // The recorder is dropped in every case, so a later call finds it null.
    this.audioRecorder = null;
    this.recordStartTime = 0L;
    this.recordSeconds = 0;
    // A cancelled java.util.Timer cannot take new tasks, so it is nulled and startRecording
    // creates a new one.
    if (this.recordTimer != null)
    {
      this.recordTimer.cancel();
      this.recordTimer = null;
    }
    if (this.countDownTimer != null)
    {
      this.countDownTimer.cancel();
      this.countDownTimer = null;
    }
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_chat;
  }
  
  /**
   * Wires every view to the shared listeners, reads the Intent extras, registers the number,
   * builds the emoji panel and sets up audio before the first header refresh.
   */
  @Override
  protected void initView()
  {
    this.leftButton.setVisibility(View.VISIBLE);
    this.rightButton.setVisibility(View.INVISIBLE);
    this.titleRightText.setVisibility(View.GONE);
    this.titleRightText.setText(R.string.call_edit);
    this.titleRightText.setOnClickListener(this.clickListener);
    this.mainLayout = ((RelativeLayout)findViewById(R.id.layout_chat_main));
    this.messageListView = ((ChatInfoListView)findViewById(R.id.lv_chat_message_list));
    this.messageAdapter = new ChatAdapter(this);
    this.messageAdapter.setClickListener(this.clickListener);
    this.messageAdapter.setLongClickListener(this.longClickListener);
    this.messageAdapter.setChangeListener(this.adapterListener);
    this.messageListView.setOnRefreshListener(this.refreshListener);
    this.messageListView.setAdapter(this.messageAdapter);
    this.messageListView.setOnTouchListener(this.listTouchListener);
    this.pocToggleButton = ((ImageView)findViewById(R.id.btn_chat_msg_poc));
    this.pocToggleButton.setOnClickListener(this.clickListener);
    this.addContactButton = ((Button)findViewById(R.id.btn_chat_add_contact));
    this.addContactButton.setOnClickListener(this.clickListener);
    this.sendMessageButton = ((Button)findViewById(R.id.btn_chat_send_msg));
    this.sendMessageButton.setOnClickListener(this.clickListener);
    this.inputEditText = ((EditText)findViewById(R.id.et_chat_edit_content));
    this.inputEditText.setOnFocusChangeListener(this.focusChangeListener);
    this.inputEditText.setOnTouchListener(this.editTouchListener);
    this.inputEditText.addTextChangedListener(this.textWatcher);
    this.recordAudioButton = ((Button)findViewById(R.id.btn_chat_record_audio));
    this.recordAudioButton.setOnTouchListener(this.recordTouchListener);
    // The number must be read before it is passed to msgLogManager and to event 247. The contact
    // extra may be null.
    this.phoneNumber = getIntent().getStringExtra("number");
    this.contact = ((Contact)getIntent().getSerializableExtra("contact"));
    // A friend known only from the roster has no name of its own: it takes the one the message list shows.
    if ((this.contact != null) && (TextUtils.isEmpty(this.contact.getDisplayName()))) {
      this.contact.setDisplayName(this.contact.getDisplayText());
    }
    this.messageAdapter.setContact(this.contact);
    this.contactManager = ContactManager.getInstance();
    this.msgLogManager = CallLogManager2.getInstance();
    // The number is registered here; onDestroy clears it again.
    this.msgLogManager.setCurrentNumber(this.phoneNumber);
    this.eventBus = UCore.getInstance();
    this.eventBus.postEvent(247, this.phoneNumber);
    this.checkAllView = findViewById(R.id.include_checkall);
    this.checkAllBox = ((CheckBox)this.checkAllView.findViewById(R.id.cb_checkall));
    this.checkAllView.setOnClickListener(this.clickListener);
    this.callLayout = ((LinearLayout)findViewById(R.id.ll_chat_call));
    this.freeCallText = ((TextView)findViewById(R.id.tv_chat_free_call));
    this.payCallText = ((TextView)findViewById(R.id.tv_chat_pay_call));
    this.freeCallText.setOnClickListener(this.clickListener);
    this.payCallText.setOnClickListener(this.clickListener);
    this.bottomMenu = ((CustomBottomMenu)findViewById(R.id.customBottomMenu));
    this.bottomMenu.setOnMenuClickListener(this.bottomMenuListener);
    initEmojiPanel();
    // "audio" is the value of Context.AUDIO_SERVICE.
    this.audioManager = ((AudioManager)getSystemService("audio"));
    this.originalAudioMode = this.audioManager.getMode();
    // proximityListener is declared at the end of the class but was set at construction, so it is
    // non-null here.
    this.proximitySensor = new ProximitySensorManager(this, this.proximityListener);
    // This must come after every view it touches has been found above.
    refreshContactHeader(false);
    scrollListToBottom();
  }
  
  /**
   * Handles UCore events: 215 and 216 update a matching contact, 222 looks the contact up again,
   * 243 adds a message, 245 updates a message's folder and 248 shows a toast.
   */
  @Override
  public void onUiMessage(Object paramObject1, int paramInt, Object paramObject2)
  {
    switch (paramInt)
    {
    case 215: 
      if (paramObject2 != null)
      {
        Contact localContact2 = (Contact)paramObject2;
        if (localContact2.isSameContact(this.contact))
        {
          // Only the name is copied, so the header's call options stay as they were.
          this.contact.setDisplayName(localContact2.getDisplayName());
          this.titleText.setText(this.contact.getDisplayName());
        }
      }
      break;
    case 216: 
      if (paramObject2 != null)
      {
        Contact localContact1 = (Contact)paramObject2;
        if (localContact1.isSameContact(this.contact))
        {
          this.contact = localContact1;
          refreshContactHeader(true);
        }
      }
      break;
    case 222: 
      // The lookup may return null, which switches the header to the number-only layout.
      this.contact = this.contactManager.findAnyContact(this.phoneNumber);
      refreshContactHeader(true);
      break;
    case 243: 
      if (paramObject2 != null)
      {
        SmsLog localSmsLog = (SmsLog)paramObject2;
        // Only messages for this number are added, but the list scrolls to the end for every 243
        // event that has a payload.
        if (localSmsLog.isNumberMatch(this.phoneNumber))
        {
          this.messages.add(0, localSmsLog);
          this.messageAdapter.addMessage(localSmsLog);
        }
        this.messageListView.setSelection(this.messageAdapter.getCount());
      }
      break;
    case 245: 
      if (paramObject2 != null) {
        updateMessageState((SmsLog)paramObject2);
      }
      break;
    case 248: 
      if (paramObject2 != null) {
        // The payload is a string resource id, passed on to the toast helper.
        CommonUtil.showToastRes(((Integer)paramObject2).intValue());
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Does nothing unless the panel is on screen. In both cases it puts the window back to resize
   * mode, scrolls to the last message and restores the face icon.
   */
  public void hideEmojiPanel(boolean paramBoolean)
  {
    if (this.emojiLayout.isShown())
    {
      if (paramBoolean)
      {
        // In the true case the panel is hidden 200 ms later by a posted runnable instead of
        // immediately.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.inputEditText.postDelayed(new ChatHideViewRunnable(this), 200L);
      }
      else
      {
        this.emojiLayout.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gives the main layout its weight back after showEmojiPanel fixed its height.
        resetInputHeight();
      }
      this.messageListView.setSelection(-1 + this.messageAdapter.getCount());
      this.emojiButton.setImageResource(R.drawable.icon_chat_face);
    }
  }
  
  @Override
  public void registerEvents()
  {
    UCore.getInstance().addListener(this);
  }
  
  @Override
  public void unregisterEvents()
  {
    UCore.getInstance().removeListener(this);
  }
  
  public void resetInputHeight()
  {
    ((LinearLayout.LayoutParams)this.mainLayout.getLayoutParams()).weight = 1.0F;
  }
  
  /**
   * Clears the number registered in initView, then empties and drops the three message lists
   * before the base teardown.
   */
  @Override
  protected void onDestroy()
  {
    this.msgLogManager.setCurrentNumber("");
    if (this.messages != null)
    {
      this.messages.clear();
      this.messages = null;
    }
    if (this.pendingMessages != null)
    {
      this.pendingMessages.clear();
      this.pendingMessages = null;
    }
    if (this.loadedMessages != null)
    {
      this.loadedMessages.clear();
      this.loadedMessages = null;
    }
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back first leaves multi-select, then closes the emoji panel, and only then falls through to
    // the default handling.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      if (this.multiSelectMode)
      {
        exitMultiSelect();
        return true;
      }
      if (this.emojiLayout.getVisibility() == View.VISIBLE)
      {
        hideEmojiPanel(false);
        return true;
      }
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  /**
   * Stops playback, then ends any recording with a request to send it, so a recording of at least
   * one second is sent on pause. The speakerphone and audio mode are restored afterwards.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    stopVoice();
    stopRecording(true);
    CommonUtil.hideKeyboard((Context)this, this.inputEditText);
    this.inputEditText.clearFocus();
    this.audioManager.setSpeakerphoneOn(false);
    this.audioManager.setMode(this.originalAudioMode);
  }
  
  /**
   * Returns with the keyboard hidden and the edit text unfocused, matching the state onPause left.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    CommonUtil.hideKeyboard((Context)this, this.inputEditText);
    this.inputEditText.clearFocus();
  }
  
  /**
   * Passed to ProximitySensorManager in initView.
   */
  private ProximityListener proximityListener = new ChatSpeakerModeListener(this);
}
