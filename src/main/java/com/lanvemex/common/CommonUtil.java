/*
 * Static helpers used across the app for date and time text, phone-number checks and
 * normalization, files under the app's external-storage folder, SMS and dialing, notifications,
 * clipboard, keyboard and text highlighting. The class holds no instance state. Its shared state
 * is the STORED_TYPES allow-list, values kept in Prefs, and files under the lanveMex folder that
 * the directory helpers create when missing. The relative-time formatters build on getDayGap and
 * formatHourMinute. The checkShare cache is written by saveCheckShare through saveObject and read
 * back by loadCheckShare through loadObject, and a Prefs timestamp decides whether the cached copy
 * still belongs to the current month.
 */
package com.lanvemex.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.data.call.NumberMatcher;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.RewardItem;
import com.lanvemex.model.RewardRegistry;
import com.lanvemex.ui.activity.CallActivity;
import com.lanvemex.ui.activity.CallOutSettingActivity;
import com.lanvemex.ui.activity.LoginActivity;
import com.lanvemex.ui.activity.StartActivity;
import com.lanvemex.ui.activity.TabActivity;
import com.lanvemex.ui.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Lint's NewApi check is suppressed for every method in the class, so calls to platform APIs newer
 * than the minimum level are not flagged at build time.
 */
@SuppressLint("NewApi")
public class CommonUtil
{
	/**
	 * @return 0,同一天 1,相差一天 2,同月其他日期 3,同年不同月 4,不同年
	 */
	public static int getDayGap(long timeL1, long timeL2)
	{
		// Every branch below assigns type, so this starting value is never returned as is. Callers
		// pass the current time as timeL1 and the time being shown as timeL2.
		int type = 1;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeL1);
		int year1 = c.get(Calendar.YEAR);
		int month1 = c.get(Calendar.MONTH) + 1;
		int day1 = c.get(Calendar.DAY_OF_MONTH);

		c.setTimeInMillis(timeL2);
		int year2 = c.get(Calendar.YEAR);
		int month2 = c.get(Calendar.MONTH) + 1;
		int day2 = c.get(Calendar.DAY_OF_MONTH);
		// timeL2 is moved forward one calendar day. If that lands on timeL1's date, timeL1 is the
		// day after timeL2, so the result is 1. For example, the last day of one month against the
		// first day of the next gives 1 even though the months differ.
		c.add(Calendar.DAY_OF_MONTH, 1);
		boolean nextDay = c.get(Calendar.YEAR) == year1 && c.get(Calendar.MONTH) + 1 == month1 && c.get(Calendar.DAY_OF_MONTH) == day1;

		if (nextDay)
		{
			type = 1;
		} else if (year1 == year2)
		{
			if (month1 == month2)
			{
				// Within the same month the raw day difference decides: 0 gives 0, 1 gives 1, and
				// anything else gives 2, including a negative difference when timeL1 is the
				// earlier date.
				int dis = day1 - day2;
				if (dis == 0)
				{
					type = 0;
				} else if (dis == 1)
				{
					type = 1;
				} else
				{
					type = 2;
				}
			} else
			{
				type = 3;
			}
		} else
		{
			type = 4;
		}
		return type;
	}

	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the default display, taken through the window manager of the given
		// context.
		return wm.getDefaultDisplay().getWidth();

	}

	public static int dpToPx(Context context, int dp)
	{
		// Multiplies by display density and adds 0.5 before truncating, so positive values round
		// to the nearest pixel. At density 1.5, 3dp gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
	}

	public static int getAge(Date birthDay)
	{
		Calendar cal = Calendar.getInstance();

		// Only a birth date later than now throws. A birth date equal to now is accepted and
		// yields 0.
		if (cal.getTime().before(birthDay))
		{
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		// Starts from the year difference and subtracts one when this year's birthday has not come
		// yet. With 30 years between them, month 3 now and month 3 at birth, and day 10 now
		// against day 15 at birth, the result is 29.
		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth)
		{
			if (monthNow == monthBirth)
			{
				// monthNow == monthBirth
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;
			} else
			{
				// monthNow < monthBirth
				age--;
			}
		}

		return age;
	}

	/** 高亮显示关键字 */
	public static SpannableStringBuilder highlightText(String text, String keyword, int color)
	{
		// A color of 0 falls back to the yellow highlight resource. Any other value is looked up
		// as a colour resource id, not used as an ARGB value.
		int hightlightColor = UApplication.getInstance().getResources().getColor(R.color.phone_activity_hight_color_yellow);
		if (color != 0)
		{
			hightlightColor = UApplication.getInstance().getResources().getColor(color);
		}
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Only the first occurrence of keyword is coloured, and matching is case-sensitive. An
		// empty keyword or one not found returns the text unstyled. Both branches below set the
		// same span, from idx up to idx plus the keyword length.
		if (!TextUtils.isEmpty(keyword) && text.indexOf(keyword) >= 0)
		{
			if (keyword.length() == 1)
			{
				int idx = text.indexOf(keyword);
				style.setSpan(new ForegroundColorSpan(hightlightColor), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else
			{
				int idx = text.indexOf(keyword);
				style.setSpan(new ForegroundColorSpan(hightlightColor), idx, keyword.length() + idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return style;
	}

	public static File saveVoiceFile(byte[] bytes, String prefix)
	{
		File result = null;
		FileOutputStream fos = null;
		try
		{
			// Writes to <voice dir>/<prefix>.uawr and overwrites any file already there. The file
			// is returned only after the write completes; any IO failure returns null.
			File file = new File(getVoiceDir(), prefix + ".uawr");
			fos = new FileOutputStream(file);
			fos.write(bytes);
			// The stream is closed here and again in finally. Closing a FileOutputStream a second
			// time has no further effect.
			fos.close();
			result = file;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 获取时间 "yyyyMMddHHmmssSSS" */
	public static String formatTimestamp(long timeL)
	{
		// Builds a 17-digit stamp for four-digit years by zero-padding each field after the year.
		// A time of 9:05:03 and 7 ms becomes ...090503007.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeL);
		StringBuilder sb = new StringBuilder();
		sb.append(c.get(Calendar.YEAR));
		int month = c.get(Calendar.MONTH) + 1;
		if (month < 10)
		{
			sb.append(0);
		}
		sb.append(month);
		int day_of_month = c.get(Calendar.DAY_OF_MONTH);
		if (day_of_month < 10)
		{
			sb.append(0);
		}
		sb.append(day_of_month);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
		{
			sb.append(0);
		}
		sb.append(hour);
		int minute = c.get(Calendar.MINUTE);
		if (minute < 10)
		{
			sb.append(0);
		}
		sb.append(minute);
		int second = c.get(Calendar.SECOND);
		if (second < 10)
		{
			sb.append(0);
		}
		sb.append(second);
		int milliseconde = c.get(Calendar.MILLISECOND);
		// Milliseconds are padded to three digits: 7 becomes 007, 42 becomes 042, and 420 stays
		// 420.
		if (milliseconde < 10)
		{
			sb.append("00");
		} else if (milliseconde < 100)
		{
			sb.append("0");
		}
		sb.append(milliseconde);
		return sb.toString();
	}

	/**
	 * @param param
	 *            小时和分钟的链接符号 ":"
	 */
	public static String formatHourMinute(long timeL, String param)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeL);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		StringBuilder sb = new StringBuilder();
		// Hours below 10 are padded with a space, not a zero. With ":" as param, 9:05 becomes "
		// 9:05" and 14:05 becomes "14:05". Minutes are zero-padded.
		if (hour < 10)
		{
			sb.append(" ");
		}
		sb.append(hour);
		sb.append(param);
		if (minute < 10)
		{
			sb.append(0);
		}
		sb.append(minute);
		return sb.toString();
	}

	/** 获取完善信息的进度百分比 */
	public static String getCompletionPercent(Context context, ResultCallback responseListener, int requestCode)
	{
		// Each of the three completed sections adds its configured share to percent. When the
		// network is up, it also requests the matching gift: type 1, item 1 to 3. Replies go to
		// responseListener with requestCode and do not change the returned text. A request is sent
		// on every call where a condition holds.
		int percent = 0;
		if (isUserInfoReady())
		{
			percent = AppConfig.PERCENT_PROFILE_ITEM;
			if (Settings2.isNetworkAvailable())
			{
				ApiClient.getInstance().giveGift(1, 1, "", responseListener, requestCode);
			}
		}

		if (isProfileComplete())
		{
			// The total adds up to at most two profile shares plus one account share, returned
			// with a trailing "%".
			percent = percent + AppConfig.PERCENT_PROFILE_ITEM;
			if (Settings2.isNetworkAvailable())
			{
				ApiClient.getInstance().giveGift(1, 2, "", responseListener, requestCode);
			}
		}

		if (hasValidAccount())
		{
			percent = percent + AppConfig.PERCENT_ACCOUNT_ITEM;
			if (Settings2.isNetworkAvailable())
			{
				ApiClient.getInstance().giveGift(1, 3, "", responseListener, requestCode);
			}
		}
		Logger.logDebug("UUtil", "total:" + percent);
		return percent + "%";
	}

	/** 从流中读取字符串 */
	public static String readStream(InputStream in)
	{
		// Decodes the stream as UTF-8 line by line and joins the lines without separators, so
		// "a\nb" reads as "ab". The stream is left open for the caller to close.
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = null;
		BufferedReader br = null;
		try
		{
			isr = new InputStreamReader(in, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
		} catch (IOException e)
		{
			// 不声明受检异常，原样抛给调用者
			throw CommonUtil.<RuntimeException>sneakyThrow(e);
		}
		return sb.toString();
	}

	/** 找到指定标示，取该标示之前的字符串 */
	public static String truncateBefore(String before, String tag)
	{
		String after = null;
		if (TextUtils.isEmpty(before))
		{
			after = null;
		} else
		{
			// Empty or null input gives null. Only an index above 0 cuts the string, so a tag at
			// the start or no tag at all returns the input unchanged: ("ab#c", "#") gives "ab",
			// and ("#c", "#") gives "#c".
			int index = before.indexOf(tag);
			if (index > 0)
			{
				after = before.substring(0, index);
			} else
			{
				after = before;
			}
		}
		return after;
	}

	public static void showToastRes(int msgId)
	{
		// A bad resource id or any other failure is logged instead of passed to the caller.
		try{
			showToast(UApplication.getInstance().getString(msgId));
		}catch (Exception e) {
			Logger.printError(e);
		}
	}

	/**
	 * 系统声音播放
	 * 
	 * @param resourceId资源id
	 * @param isloudspeaker是否外音
	 */
	public static void playSound(int resourceId, boolean isloudspeaker)
	{
		AudioManager manager = (AudioManager) UApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// The current audio mode is saved before switching. The two listeners get the manager and
		// oldMode so they can restore that mode when playback completes or fails. Loudspeaker
		// playback turns the speakerphone on in in-call mode; otherwise the speaker is off and the
		// mode is normal.
		int oldMode = manager.getMode();
		if (isloudspeaker)
		{
			manager.setSpeakerphoneOn(true);
			manager.setMode(AudioManager.MODE_IN_CALL);
		} else
		{
			manager.setSpeakerphoneOn(false);
			manager.setMode(AudioManager.MODE_NORMAL);
		}
		try
		{
			// Failures while creating or starting the player are only printed.
			MediaPlayer player = MediaPlayer.create(UApplication.getInstance(), resourceId);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new AudioResetOnCompletionListener(manager, oldMode));
			player.setOnErrorListener(new AudioResetOnErrorListener(manager, oldMode));
			player.start();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void hideKeyboard(Activity activity, View view)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view makes this do nothing. HIDE_NOT_ALWAYS leaves a keyboard shown with
		// SHOW_FORCED on screen.
		if (view != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void hideKeyboard(Context context, EditText edit)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard whatever way it was shown. edit must not be null because its
		// window token is read directly.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public static void updateProgress(Context context, TextView progressTxt, ProgressBar progress, int currentProgress)
	{
		progress.setProgress(currentProgress);
		// The label is the finish_progress string followed by the number and a percent sign, so 40
		// shows as that text plus "40%".
		progressTxt.setText(context.getString(R.string.finish_progress) + currentProgress + "%");
	}

	public static void openUrl(Context context, String url)
	{
		// A null context or empty url does nothing. The first attempt lets the system choose a
		// browsable handler. Only when no activity matches does it retry by naming the stock
		// browser component directly, and a failure there is only printed.
		if (context != null && !TextUtils.isEmpty(url))
		{
			Uri uri = Uri.parse(url);
			Logger.logInfo("UUtil", "url:" + url);
			try
			{
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(it);
			} catch (android.content.ActivityNotFoundException e)
			{
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try
				{
					context.startActivity(it);
				} catch (Exception e1)
				{
					e.printStackTrace();
				}
			} catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
	}

	public static void copyToClipboard(Context context, String str, String hint)
	{
		try
		{
			// Uses the older android.text ClipboardManager API. An empty str copies nothing, and
			// the toast appears only for a non-empty hint. Errors are caught and printed as well
			// as exceptions.
			if (!TextUtils.isEmpty(str))
			{
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(str);
				if (!TextUtils.isEmpty(hint))
				{
					CommonUtil.showToast(hint);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (Error e)
		{
			e.printStackTrace();
		}
	}

	public static void setAvatar(Contact contact, TextView avatar)
	{
		// Priority order: the contact's bitmap as background with no text, then a placeholder
		// background showing the contact's last digit, then the default photo. A null contact gets
		// the default photo. An OutOfMemoryError while building the drawable is caught and
		// printed.
		if (avatar != null){
			try
			{
				if (contact != null)
				{
					Bitmap bitmap = contact.getAvatar();
					if (bitmap != null)
					{
						avatar.setBackgroundDrawable(new BitmapDrawable(UApplication.getInstance().getResources(), bitmap));
						avatar.setText("");
					} else
					{
						String lastDigit = contact.getLastDigit();
						if (!TextUtils.isEmpty(lastDigit))
						{
							avatar.setBackgroundResource(R.drawable.bg_contact_photo);
							avatar.setText(lastDigit);
						} else
						{
							avatar.setBackgroundResource(R.drawable.img_contact_default_photo);
							avatar.setText("");
						}
					}
				} else
				{
					avatar.setBackgroundResource(R.drawable.img_contact_default_photo);
					avatar.setText("");
				}
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void saveCheckShare(RewardRegistry errorInfo, boolean needUpdate)
	{
		if (errorInfo != null)
		{
			// needUpdate decides whether the cache timestamp is refreshed. loadCheckShare returns
			// the file only while that timestamp falls in the current month, so saving with false
			// keeps the earlier stamp.
			saveObject(errorInfo, "checkShare.obj");
			if (needUpdate)
			{
				Prefs.saveLong("cache_checkshare_time", System.currentTimeMillis());
			}
		}
	}

	/** 保存对象到sdcard的ucaller/other目录 */
	public static void saveObject(Object o, String filename)
	{
		ObjectOutputStream fos = null;
		try
		{
			// getOtherFile creates an empty target first. o and everything it references must be
			// Serializable. For loadObject to read the file back, each class in the written graph
			// must appear in STORED_TYPES. Failures are only printed.
			fos = new ObjectOutputStream(new FileOutputStream(CommonUtil.getOtherFile(filename)));
			fos.writeObject(o);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/** delete the voice files */
	public static void deleteFilesByPrefixes(ArrayList<String> prefixs)
	{
		// For each prefix, lists the voice files that PrefixFileFilter accepts and deletes them
		// one by one through deleteFile. getVoiceDir creates the directory when missing. prefixs
		// must not be null.
		File dir = getVoiceDir();
		if (dir.exists())
		{
			for (String prefix : prefixs)
			{
				String[] children = dir.list(new PrefixFileFilter(prefix));
				String path = dir.getAbsolutePath();
				int size = children.length;
				for (int i = 0; i < size; i++)
				{
					deleteFile(path + "/" + children[i]);
				}
			}
		}
	}

	public static void sendInviteSms(List<String> numbers, ShareType type)
	{
		// A null or empty number list does nothing. Without a ready SIM, a toast is shown and no
		// message is built.
		if (numbers != null && numbers.size() > 0)
		{
			if (!isSimReady())
			{
				CommonUtil.showToastRes(R.string.common_current_sim_disable);
			} else
			{
				String msg = "";
				ShareContentManager shareContentManager = ShareContentManager.getInstance();
				// The invite type uses the invite SMS template; every other type uses the notice
				// template.
				if (type.equals(ShareType.TYPE_INVITE))
				{
					msg = shareContentManager.getSmsMessage().getContent();
				} else
				{
					msg = shareContentManager.getSmsNoticeMessage().getContent();
				}
				// The invite-code text is appended only when the template lacks the same label
				// that getInviteCodeText starts with, so the code is not added twice.
				if (!msg.contains("邀请码"))
				{
					msg = msg + getInviteCodeText();
				}
				SmsSender smsSender = new SmsSender(numbers, msg, type);
				smsSender.send();
			}
		}
	}

	public static void sendSms(List<String> numbers, String msg, ShareType type)
	{
		// Same SIM check as sendInviteSms, but msg is sent as given and empty text sends nothing.
		if (numbers != null && numbers.size() > 0)
		{
			if (!isSimReady())
			{
				CommonUtil.showToastRes(R.string.common_current_sim_disable);
			} else
			{
				if (!TextUtils.isEmpty(msg))
				{
					SmsSender smsSender = new SmsSender(numbers, msg, type);
					smsSender.send();
				}
			}
		}
	}

	public static void sendSmsTask(List<String> numbers, String msg, ShareType type, SmsListener2 smsListener)
	{
		// Unlike sendSms, this skips the SIM check and sends even an empty msg. The outcome
		// reaches smsListener through SmsSender.
		if (numbers != null && numbers.size() > 0)
		{
			SmsSender smsSender = new SmsSender(numbers, msg, type, smsListener);
			smsSender.send();
		}
	}

	/** 将联系人号码加入分享记录 */
	public static void loadContactInfo(boolean fromContacts, Contact contact, String number, ShareRecordManager shareRecord)
	{
		// Adds one NumberMatcher, a label plus a number pattern, to shareRecord. Without a
		// contact, the raw number is both label and pattern. Expanded contacts use getNumber when
		// the call comes from the contacts list and getRawNumber otherwise. Collapsed contacts
		// prefer getNumber and fall back to the raw number only when hasValidNumber holds; if
		// neither check passes, nothing is added.
		NumberMatcher matcher = new NumberMatcher();
		if (contact == null)
		{
			matcher.setLabel(number);
			matcher.setPattern(number);
			shareRecord.addItem(matcher);
		} else
		{
			if (contact.isExpanded())
			{
				if (fromContacts)
				{
					NumberMatcher m = new NumberMatcher();
					m.setLabel(contact.getDisplayText());
					m.setPattern(contact.getNumber());
					shareRecord.addItem(m);
				} else
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getRawNumber());
					shareRecord.addItem(matcher);
				}
			} else
			{
				if (contact.hasNumber())
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getNumber());
					shareRecord.addItem(matcher);
				} else if (contact.hasValidNumber())
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getRawNumber());
					shareRecord.addItem(matcher);
				}
			}
		}
	}

	public static boolean isMiui()
	{
		// Reads the http.agent system property, empty when it is not set, and looks for the marker
		// substring case-sensitively.
		return System.getProperties().getProperty("http.agent", "").contains("MIUI");
	}

 
	/** 判断value是否在range数组中 */
	public static boolean containsInt(int value, int... range)
	{
		// Linear scan that stops at the first match. An empty range gives false.
		boolean result = false;
		for (int number : range)
		{
			if (value == number)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean dialNumber(Context context, String phoneNumber, Contact contact)
	{
		boolean result = false;
		// phoneNumber is compared with equals before the empty check, so it must not be null. The
		// special code shows the app name in a version dialog instead of dialing.
		if (phoneNumber.equals("*#06#"))
		{
			CustomDialog.showMessage(context, context.getString(R.string.version_info_title), AppInfo.getAppName());
		} else
		{
			if (TextUtils.isEmpty(phoneNumber))
			{
				CustomDialog.showMessage(context, context.getString(R.string.call_fail_title), context.getString(R.string.alert_null_number));
			} else if (CommonUtil.isMobileNumber(phoneNumber) || phoneNumber.startsWith("95013") || phoneNumber.startsWith("0"))
			{
				result = CallActivity.tryStartCall(context, contact, phoneNumber);
			} else
			{
				CustomDialog.showMessage(context, context.getString(R.string.call_fail_title), context.getString(R.string.show_dial_rule));
			}
		}
		return result;
	}
	
	public static boolean hasSpecialChars(String number) {
		// Empty or null counts as true, as does any space, plus or dash. removeSeparators strips
		// exactly these three characters.
		return TextUtils.isEmpty(number) || number.indexOf(' ') != -1 || number.indexOf('+') != -1 || number.indexOf('-') != -1; 
	}

	/** 判断target是否在range数组中 */
	public static boolean containsString(String target, String... range)
	{
		// target must not be null. Null elements in range simply fail to match.
		boolean result = false;
		for (String element : range)
		{
			if (target.equals(element))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public static float pxToDp(Context context, int value)
	{
		// Inverse of dpToPx without rounding: 15px at density 1.5 gives 10.0.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return value / dm.density;
	}

	/** 保存图片到ucaller/photo目录 */
	public static File savePhotoFile(byte[] photoData, String filename)
	{

		FileOutputStream outStream = null;
		File result = null;
		try
		{
			// Null or empty photoData returns null without touching storage. Otherwise the method
			// writes <photo dir>/<filename>.upng, overwriting, and returns the file only after
			// write, flush and close succeed.
			if(photoData != null && photoData.length != 0)
			{
				File file = new File(getPhotoDir(), filename + ".upng");
				if (file != null)
				{
					outStream = new FileOutputStream(file);
					outStream.write(photoData);
					outStream.flush();
					outStream.close();
					result = file;
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (outStream != null)
			{
				try
				{
					outStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/** 格式：2014-1-21 10:20 */
	public static String formatDateTime(long timeL)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeL);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Combines formatDate with "-", which leaves month and day unpadded, with an hour padded
		// by a space. At 9:05 on day 3 of month 1 the tail reads "-1-3  9:05", with two spaces. A
		// non-positive time leaves the date empty, so the text starts with a space.
		String date = formatDate(timeL, "-");

		StringBuilder sb = new StringBuilder();
		sb.append(date + " ");
		if (hour < 10)
		{
			sb.append(" ");
		}
		sb.append(hour);
		sb.append(":");
		if (minute < 10)
		{
			sb.append(0);
		}
		sb.append(minute);
		return sb.toString();
	}

	/**
	 * 格式：2014-1-21
	 */
	public static String formatDate(long remoteId, String separator)
	{
		// The parameter is read as epoch milliseconds. Zero or negative gives "". Month and day
		// are not padded, so separator "/" gives Y/1/3.
		if (remoteId <= 0)
		{
			return "";
		} else
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(remoteId);
			int month = c.get(Calendar.MONTH) + 1;
			int day_of_month = c.get(Calendar.DAY_OF_MONTH);
			return c.get(Calendar.YEAR) + separator + month + separator + day_of_month;
		}
	}

	/** 设备信息 */
	public static String getDeviceInfo(Context context)
	{
		StringBuffer sb = new StringBuffer();
		// Format: "<model> Android V<release>*<device id>". The literal "null" is used when no id
		// is available or reading it throws, for example without the phone-state permission.
		sb.append(Build.MODEL);
		sb.append(" ");
		sb.append("Android V").append(Build.VERSION.RELEASE);
		sb.append("*");
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			if (device_id == null)
			{
				device_id = "null";
			}
			sb.append(device_id);
		} catch (Exception e)
		{
			sb.append("null");
		} catch (Error e)
		{
			sb.append("null");
		}
		return sb.toString();
	}

	public static String removeSeparators(String number)
	{
		if(TextUtils.isEmpty(number)){
			return "";
		}
		// Empty or null gives "". Spaces, dashes and plus signs are removed everywhere, so "+86
		// 1-2" becomes "8612".
		return number.replace(" ", "").replace("-", "").replace("+", "");
	}
	
	/** 播放资源文件中的音频 */ 
	public static void playAudio(int resourceId){
		try
		{
			// Unlike playSound, this leaves the audio mode untouched. The player releases itself
			// once playback completes, and failures while creating or starting it are only
			// printed.
			MediaPlayer player = MediaPlayer.create(UApplication.getInstance(), resourceId);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			player.start();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	public static void showKeyboard(Context context, EditText edittext)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not coming directly from the user.
		imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void copyWithToast(Context context, String str)
	{
		// Shortcut that copies str and shows the copy-success text as the toast.
		CommonUtil.copyToClipboard(context, str, context.getString(R.string.tips_copy_success));
	}

	public static void sendSmsIntent(Context context, String phoneNumber, String content)
	{
		if (!TextUtils.isEmpty(phoneNumber))
		{
			// Opens a message composer through an smsto: URI, with the body in the sms_body extra.
			// NEW_TASK lets a non-activity context start it. A missing handler is ignored
			// silently.
			Uri uri = Uri.parse("smsto:" + phoneNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("sms_body", content);
			try
			{
				context.startActivity(it);
			} catch (Exception e)
			{
			}
		}
	}

	/** 将联系人号码从分享记录中移除 */
	public static void loadContactInfoSimple(boolean fromContacts, Contact contact, String number, ShareRecordManager shareRecord)
	{
		// Mirrors loadContactInfo branch by branch but calls removeItem. Passing the same
		// arguments that were used to add an entry builds an equal label and pattern for removal.
		NumberMatcher matcher = new NumberMatcher();
		if (contact == null)
		{
			matcher.setLabel(number);
			matcher.setPattern(number);
			shareRecord.removeItem(matcher);
		} else
		{
			if (contact.isExpanded())
			{
				if (fromContacts)
				{
					NumberMatcher m = new NumberMatcher();
					m.setLabel(contact.getDisplayText());
					m.setPattern(contact.getNumber());
					shareRecord.removeItem(m);
				} else
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getRawNumber());
					shareRecord.removeItem(matcher);
				}
			} else
			{
				if (contact.hasNumber())
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getNumber());
					shareRecord.removeItem(matcher);
				} else if (contact.hasValidNumber())
				{
					matcher.setLabel(contact.getDisplayText());
					matcher.setPattern(contact.getRawNumber());
					shareRecord.removeItem(matcher);
				}
			}
		}
	}

	public static boolean isSpecialDevice()
	{
		// True only for one exact model and brand pair read from Build. The comparisons are
		// case-sensitive, and any failure while reading them yields false.
		boolean result = false;
		try
		{
			String str = Build.MODEL;
			String str2 = Build.BRAND;
			if ("GT-I9228".equals(str))
			{
				if ("samsung".equals(str2))
				{
					result = true;
				}
			}
		} catch (Exception e)
		{
		} catch (Error e)
		{
		}
		return result;
	}

	public static boolean isSameNumber(String number1, String number2)
	{
		// Empty inputs never match. Besides exact equality, a number counts as the same as itself
		// with a leading 86, in either order. "86"+X matches X, but "+86"+X does not.
		if (!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2))
		{
			if (TextUtils.equals(number1, number2))
			{
				return true;
			} else if (TextUtils.equals(number1, "86" + number2))
			{
				return true;
			} else if (TextUtils.equals("86" + number1, number2))
			{
				return true;
			}
		}
		return false;
	}

	/** 是否已设置昵称和头像 */
	public static boolean isUserInfoReady()
	{
		String nickName = Prefs.getNickname();
		
		Bitmap userPhoto = Prefs.getAvatarBitmap();
		Logger.logDebug("UUtil", "nickName" +nickName + "userPhoto:" + userPhoto);
		// Both a non-empty nickname and a stored avatar bitmap are required.
		if( TextUtils.isEmpty(nickName) || userPhoto == null )
		{
			return false;
		}
		
		return true;
	}

	public static boolean checkLogin(Context context)
	{
		// Returns whether credentials exist. When they don't, it also shows a login prompt whose
		// confirm button runs ReturnToActivityClickListener with a login intent. A null context
		// falls back to the application context, and the intent then gets NEW_TASK because it is
		// started outside an activity.
		boolean isLogin = Prefs.hasCredentials();
		if (!isLogin)
		{
			Intent loginIntent = null;
			if (context == null)
			{
				Context ctx = UApplication.getInstance().getApplicationContext();
				loginIntent = new Intent(ctx, LoginActivity.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context = ctx;
			} else
			{
				loginIntent = new Intent(context, LoginActivity.class);
			}
			CustomDialog.showAlertDialog(context, context.getString(R.string.dialog_btn_alert), context.getString(R.string.alert_need_login), context
					.getString(R.string.dialog_login), new ReturnToActivityClickListener(loginIntent, context), context.getString(R.string.dialog_btn_cancel), null);

		}
		return isLogin;
	}

	public static int parseIntSafe(String str)
	{
		int result = -1;
		try
		{
			// Trims before parsing. Text that cannot be parsed gives -1, the same value a parsed
			// "-1" gives. str must not be null.
			result = Integer.parseInt(str.trim());
		} catch (NumberFormatException e)
		{
		}
		return result;
	}

	public static boolean isSameNumberWithZero(String number1, String number2)
	{
		// Extends isSameNumber with a leading-zero rule: X matches "0"+X in either order, as well
		// as "86"+X. The prefixes don't combine, so "860"+X does not match X.
		if (!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2))
		{
			if (TextUtils.equals(number1, number2))
			{
				return true;
			} else if (TextUtils.equals(number1, "0" + number2))
			{
				return true;
			} else if (TextUtils.equals("0" + number1, number2))
			{
				return true;
			} else if (TextUtils.equals(number1, "86" + number2))
			{
				return true;
			} else if (TextUtils.equals("86" + number1, number2))
			{
				return true;
			}
		}
		return false;
	}

	public static long parseLongSafe(String str)
	{
		long result = -1l;
		try
		{
			// Long.valueOf throws NumberFormatException for null as well as for bad text, so both
			// give -1. Unlike parseIntSafe there is no trim, so " 5" gives -1.
			result = Long.valueOf(str);
		} catch (NumberFormatException e)
		{
		}
		return result;
	}

	/** 格式：2014-01-21 */
	public static String formatDateOnly(long remoteId)
	{
		if (remoteId <= 0)
		{
			return "";
		} else
		{
			Date date = new Date(remoteId);
			// Zero-padded counterpart of formatDate. A new SimpleDateFormat per call avoids
			// sharing a formatter that is not thread-safe.
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
			return ft.format(date);
		}
	}

	/** 通过id取消通知 */
	public static void cancelNotification(int id)
	{
		NotificationManager manager = (NotificationManager) UApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	public static boolean isProfileComplete()
	{
		String gender = Prefs.getGender();
		String birthday = Prefs.getBirthday();
		
		Logger.logDebug("UUtil", "isSex" + gender + "isBirth:" + birthday);
		// Only presence is checked; the content of the gender and birthday strings is not
		// validated.
		if( TextUtils.isEmpty(gender) || TextUtils.isEmpty(birthday))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static void goToLogin(Context context)
	{
		// Passes is_return_original_activity as true. NEW_TASK allows starting from a non-activity
		// context.
		Intent loginIntent = new Intent(context, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginIntent.putExtra("is_return_original_activity", true);
		context.startActivity(loginIntent);
	}

	/** 复制文件 */
	public static void copyFile(String oldPath, String newPath) throws IOException
	{
		// 拷贝文件
		int byteread = 0; // 读取的字节数
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		File oldfile = new File(oldPath);
		File newfile = new File(newPath);

		// A missing source does nothing. The copy runs through a 5 KB buffer and creates or
		// overwrites the target.
		if (oldfile.exists())
		{ // 文件存在时
			try
			{
				in = new BufferedInputStream(new FileInputStream(oldfile));
				out = new BufferedOutputStream(new FileOutputStream(newfile));
				byte[] buffer = new byte[1024 * 5];

				while ((byteread = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, byteread);
				}
				out.flush();
			} catch (Exception e)
			{
				Logger.printError(e);
				// Any failure is logged and rethrown unchanged through sneakyThrow. An IOException
				// therefore reaches the caller as declared, while other exceptions pass through
				// unchecked. Both streams are closed in finally, and a failed close also
				// propagates.
				throw CommonUtil.<RuntimeException>sneakyThrow(e);
			} finally
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
		}
	}

	/** 是否已完成账号信息 */
	public static boolean hasValidAccount()
	{
		// Both the bound and the verified flag must hold.
		return Prefs.isAccountBound() && Prefs.isAccountVerified();
	}

	public static View showBacklistDialog(Context context)
	{
		CustomDialog dialog = new CustomDialog(context, R.layout.layout_backlist_dialog);
		// The content view is returned so callers can wire up its controls after the dialog is
		// shown. Tapping outside dismisses it.
		View view = dialog.getContentView();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return view;
	}

	public static int parsePercent(String str)
	{
		int result = -1;
		try
		{
			if (str != null)
			{
				if (!"".equals(str))
				{
					// Takes the text before the first % and parses it with parseIntSafe: "40%"
					// gives 40, " 40 %" gives 40 after the trim, "abc%" gives -1, and null or ""
					// gives -1.
					result = parseIntSafe(str.split("%")[0]);
				}
			}
		} catch (NullPointerException e1)
		{
			e1.printStackTrace();
		} catch (PatternSyntaxException e2)
		{
			e2.printStackTrace();
		}
		return result;
	}

	/** 显示常驻通知 */
	public static void showNotification(String title, String content)
	{
		Context context = UApplication.getInstance().getApplicationContext();
		// Uses the older Notification constructor and setLatestEventInfo API. The ongoing and
		// no-clear flags keep the notification from being swiped away. A later call with the same
		// fixed id replaces it.
		Notification notification = new Notification(R.drawable.app_logo, content, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// A tap opens StartActivity through createLauncherIntent. The application context is used,
		// so the intent carries NEW_TASK.
		notification.setLatestEventInfo(context, title, content, PendingIntent.getActivity(context, 0, createLauncherIntent(context), 0));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(95013790, notification);
	}

	/** 同一天返回空字符串，相差一天返回“昨天”，否则返回日期 */
	public static String formatRelativeDate(long timeL)
	{
		String result = "";
		// Same day gives "", the day before gives the "昨天" label, and other dates fall through to
		// plain date text.
		int dayGap = getDayGap(System.currentTimeMillis(), timeL);
		if (dayGap == 0)
		{
			// 同一天：返回空字符串

		} else if (dayGap == 1)
		{
			result = "昨天";

		} else
		{
			StringBuilder sb = new StringBuilder();
			Calendar c = Calendar.getInstance();
			// year2012 holds the current year, read before the calendar is moved to timeL.
			int year2012 = c.get(Calendar.YEAR);
			c.setTimeInMillis(timeL);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day_of_month = c.get(Calendar.DAY_OF_MONTH);
			if (year2012 != year)
			{
				// 不同年：显示"12-10-11"
				String yearStr = String.valueOf(year);
				String lastTwoYear = "";
				int length = yearStr.length();
				// Years with fewer than three digits are kept whole; longer years keep only their
				// last two digits. A year ending in 13, month 4, day 5 gives "13-4-5".
				if (length < 3)
				{
					lastTwoYear = yearStr;
				} else
				{
					lastTwoYear = yearStr.substring(length - 2, length);
				}
				sb.append(lastTwoYear);
				sb.append("-");
				sb.append(month);
				sb.append("-");
				sb.append(day_of_month);
			} else
			{
				// 同年：显示月日"10月23日"
				sb.append(month);
				sb.append("月");
				sb.append(day_of_month);
				sb.append("日");
			}
			result = sb.toString();
		}
		return result;
	}

	public static String formatRelativeTime(long timeL)
	{
		// Starts from the space-padded hour:minute and keeps it only for the same day. Yesterday
		// replaces it with the label alone, and older dates drop the time entirely, following
		// formatRelativeDate's date rules.
		String result = formatHourMinute(timeL, ":");// 09:10格式
		int dayGap = getDayGap(System.currentTimeMillis(), timeL);
		if (dayGap == 0)
		{
			// 1.同一天：显示“09:10”

		} else if (dayGap == 1)
		{
			result = "昨天";
			// 2.相差一天：显示“昨天”

		} else
		{
			StringBuilder sb = new StringBuilder();
			Calendar c = Calendar.getInstance();
			int year2012 = c.get(Calendar.YEAR);
			c.setTimeInMillis(timeL);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day_of_month = c.get(Calendar.DAY_OF_MONTH);
			if (year2012 != year)
			{
				// 不同年：显示"12-10-11"
				String yearStr = String.valueOf(year);
				String lastTwoYear = "";
				int length = yearStr.length();
				if (length < 3)
				{
					lastTwoYear = yearStr;
				} else
				{
					lastTwoYear = yearStr.substring(length - 2, length);
				}
				sb.append(lastTwoYear);
				sb.append("-");
				sb.append(month);
				sb.append("-");
				sb.append(day_of_month);
			} else
			{
				// 3.同年：显示月日"10月23日"
				sb.append(month);
				sb.append("月");
				sb.append(day_of_month);
				sb.append("日");
			}
			result = sb.toString();
		}
		return result;
	}

	public static int getAppScreenWidth()
	{
		// Same as getScreenWidth but uses the application instance, so no caller context is
		// needed.
		WindowManager wm = (WindowManager) UApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	private static Intent createTabIntent(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, TabActivity.class);
		// The msg_notify extra is set to true. NEW_TASK is needed because showUnreadNotification
		// wraps this intent in a PendingIntent built from the application context.
		intent.putExtra("msg_notify", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		return intent;
	}

	public static String formatRelativeTimeWithPrefix(long timeL)
	{
		// Like formatRelativeTime but keeps the time after every date form. Because the hour is
		// space-padded, yesterday at 9:05 reads "昨天  9:05" with two spaces, and another day of
		// this year reads "4月5日  9:05".
		String time = formatHourMinute(timeL, ":");// 09:10格式
		String result =  time;
		int dayGap = getDayGap(System.currentTimeMillis(), timeL);
		if (dayGap == 0)
		{
			// 1.同一天：显示“09:10”

		} else if (dayGap == 1)
		{
			result = "昨天 " + time;
			// 2.相差一天：显示“昨天 09:10”

		} else
		{
			StringBuilder sb = new StringBuilder();
			Calendar c = Calendar.getInstance();
			int year2012 = c.get(Calendar.YEAR);
			c.setTimeInMillis(timeL);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day_of_month = c.get(Calendar.DAY_OF_MONTH);
			if (year2012 != year)
			{
				// 不同年：显示"12-10-11 09:10"
				String yearStr = String.valueOf(year);
				String lastTwoYear = "";
				int length = yearStr.length();
				if (length < 3)
				{
					lastTwoYear = yearStr;
				} else
				{
					lastTwoYear = yearStr.substring(length - 2, length);
				}
				sb.append(lastTwoYear);
				sb.append("-");
				sb.append(month);
				sb.append("-");
				sb.append(day_of_month);
				sb.append(" " + time);
			} else
			{
				// 3.同年：显示月日"10月23日 23:10"
				sb.append(month);
				sb.append("月");
				sb.append(day_of_month);
				sb.append("日 " + time);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 判断一个字符串是否全部是字母，不包括中文等其他字符
	 */
	public static boolean isAlphabetic(String string)
	{
		boolean result = false;
		if (TextUtils.isEmpty(string))
		{
			return result;
		} else
		{
			result = true;
			for (int i = 0; i < string.length(); i++)
			{
				char ch = string.charAt(i);
				// Only ASCII A–Z and a–z pass, so digits, accented letters, full-width letters and
				// Chinese characters make it false. Empty or null gives false.
				if (!(ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z'))
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public static int getScreenHeight()
	{
		WindowManager wm = (WindowManager) UApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		// Pixel height of the default display, taken through the application instance.
		return wm.getDefaultDisplay().getHeight();
	}

	private static Intent createLauncherIntent(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets StartActivity by explicit component with the MAIN action and LAUNCHER category,
		// the same shape as a home-screen launch.
		intent.setComponent(new ComponentName(context.getPackageName(), StartActivity.class.getName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	public static boolean isDigits(String phoneNumber)
	{
		// Scans from the last character backwards. Null or empty gives false, and only ASCII 0–9
		// pass, so "+86…" or "12 3" fail.
		boolean result = false;
		if (phoneNumber == null)
		{
			return result;
		} else if (phoneNumber.length() < 1)
		{
			return result;
		} else
		{
			int i = phoneNumber.length();
			result = true;
			while (--i >= 0)
			{
				char c = phoneNumber.charAt(i);
				if (!(c >= '0' && c <= '9'))
				{
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public static String getUserAgent()
	{
		StringBuffer sb = new StringBuffer();
		String userModel = Build.MODEL;
		// Any '*' is removed from model and release, and missing values become empty. The result
		// reads "<app name>@<model> Android V<release>".
		if (!TextUtils.isEmpty(userModel) && userModel.contains("*"))
		{
			userModel = userModel.replace("*", "");
		}
		String userVersion = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(userVersion) && userVersion.contains("*"))
		{
			userVersion = userVersion.replace("*", "");
		}

		if (TextUtils.isEmpty(userModel))
		{
			userModel = "";
		}
		if (TextUtils.isEmpty(userVersion))
		{
			userVersion = "";
		}
		sb.append(AppInfo.getAppName()).append("@").append(userModel).append(" ").append("Android V").append(userVersion);
		return sb.toString();
	}

	public static boolean isChineseChar(String str)
	{
		// matches must cover the whole string, so this is true only for exactly one character in
		// U+4E00–U+9FA5. A two-character string gives false. str must not be null.
		return str.matches("[\u4e00-\u9fa5]");
	}

	public static String getDeviceId2()
	{
		// Unlike getDeviceInfo, an empty id is also mapped to "null", and the application instance
		// is used instead of a caller context.
		String device_id;
		try
		{
			TelephonyManager tm = (TelephonyManager) UApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			device_id = tm.getDeviceId();
			if (TextUtils.isEmpty(device_id))
			{
				device_id = "null";
			}
		} catch (Exception e)
		{
			device_id = "null";
		} catch (Error e)
		{
			device_id = "null";
		}
		return device_id;
	}

	/**
	 * 1.去掉86 2.在1开头的11位号码前面补0
	 */
	public static String normalizePhone(String abcnewapple)
	{
		// A 13-character number starting with 86 loses that prefix. Then an 11-character number
		// starting with 1 gains a leading 0, so "86"+"1xxxxxxxxxx" becomes "01xxxxxxxxxx", the
		// 12-character form isMobileNumber accepts. Input must not be null.
		String result = new String(abcnewapple);
		if (result.startsWith("86") && result.length() == 13)
		{
			result = result.substring(2);
		}
		if (!result.startsWith("0") && result.startsWith("1") && result.length() == 11)
		{
			result = "0" + result;
		}
		return result;
	}

	/**
	 * <pre>
	 * 0   不可用
	 * 1   可用-富余
	 * 2   可用-紧张
	 * </pre>
	 */
	public static byte getStorageLevel()
	{
		byte result = 0;
		String sdcard = Environment.getExternalStorageState();
		if (!sdcard.equals(Environment.MEDIA_MOUNTED))
		{
			result = 0;
		} else
		{
			File dest_dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dest_dir.getPath());
			long available_blocks = stat.getAvailableBlocks();
			long block_size = stat.getBlockSize();
			// used_size holds the available space in KB: available blocks times block size,
			// divided by 1024. tdwi is 3 * 1024 KB. For example, 1000 free blocks of 4096 bytes
			// give 4000 KB, which is level 1, while 500 such blocks give 2000 KB, which is level
			// 2.
			long used_size = block_size * available_blocks / 1024;
			long tdwi = 3 * 1024;

			if (used_size < tdwi)
			{
				result = 2;
			} else
			{
				result = 1;
			}
		}
		return result;
	}

	/** 找到@，取@之前的字符串 */
	public static String getNameBeforeAt(String before)
	{
		String after = null;
		if (TextUtils.isEmpty(before))
		{
			after = null;
		} else
		{
			// Same rules as truncateBefore with "@": "name@host" gives "name", "@host" stays
			// whole, and empty input gives null.
			int index = before.indexOf("@");
			if (index > 0)
			{
				after = before.substring(0, index);
			} else
			{
				after = before;
			}
		}
		return after;
	}

	public static File getVoiceDir()
	{
		// Creates the voice directory on first use. Unlike getPhotoDir, it does not check the
		// storage state first.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/voice/");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	/** 去掉国家代码 */
	public static String stripCountryCode(String num)
	{
		// 86, +86, 0086 or +0086 is removed only when exactly 11 characters remain. Other lengths
		// are returned untouched, and empty or null becomes "". For example, "+86" plus 11 digits
		// gives the 11 digits, while "86" plus 10 digits is unchanged.
		if (TextUtils.isEmpty(num))
		{
			num = "";
		} else if (num.startsWith("86") && num.length() == 13)
		{
			num = num.substring(2);
		} else if (num.startsWith("+86") && num.length() == 14)
		{
			num = num.substring(3);
		} else if (num.startsWith("0086") && num.length() == 15)
		{
			num = num.substring(4);
		} else if (num.startsWith("+0086") && num.length() == 16)
		{
			num = num.substring(5);
		}
		return num;
	}

	public static File getPhotoDir()
	{
		File dir = null;
		// Returns null when external storage is not mounted. savePhotoFile and getImagePath build
		// paths on this result, so they rely on a mounted card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/photo/");

			if (!dir.exists())
			{
				dir.mkdirs();
			}
		}
		return dir;
	}

	/** 转换为拼音,单个字符以下划线”_“分隔，非中文等字符直接接上不用分割 */
	public static String toPinyin(String characters)
	{
		String result = "";
		if (TextUtils.isEmpty(characters))
		{
			result = "";
		} else
		{
			// Spaces are removed first. Each character pinyin4j recognises becomes its first
			// lowercase reading without tone, with ü written as v, followed by "_". Other
			// characters are copied as is, so "王a" becomes "wang_a". An exception stops the loop
			// and returns what was built so far.
			result = characters.replace(" ", "");
			StringBuilder sb = new StringBuilder();
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);

			String[] pinyin = null;
			try
			{
				for (int i = 0; i < result.length(); i++)
				{
					pinyin = PinyinHelper.toHanyuPinyinStringArray(result.charAt(i), format);
					if (pinyin != null && pinyin.length > 0)
					{
						sb.append(pinyin[0]);
						sb.append("_");
					} else
					{
						sb.append(result.charAt(i));
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e)
			{
				e.printStackTrace();
			} catch (Exception el)
			{
				el.printStackTrace();
			}
			result = sb.toString();
		}
		return result;
	}

	public static File getOtherDir()
	{
		// Folder used by getOtherFile, and so by saveObject and loadObject; it is created when
		// missing.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/other/");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	/* 判断文件是否存在 */
	public static boolean fileExists(String strFile)
	{
		// Empty or null paths give false without touching the file system.
		if (TextUtils.isEmpty(strFile))
		{
			return false;
		}
		File f = new File(strFile);
		return f.exists();
	}

	/** The tip to show before paying for a ware; empty when there is none. */
	public static String handleTips(com.lanvemex.net.model.CommonCodeModel model)
	{
		// A null model or message gives "". Otherwise the message is trimmed.
		return model == null || model.msg == null ? "" : model.msg.trim();
	}

	/**
	 * The share tasks of a checkShare reply (JSON in msg) by share type: a shared task shows its
	 * success text, an open one its failed text.
	 */
	public static RewardRegistry getRegistry(com.lanvemex.net.model.CommonCodeModel model)
	{
		// Empty msg gives null. msg is parsed as JSON with fastjson into CheckShareResult; a null
		// reply or missing item list also gives null.
		if (model == null || TextUtils.isEmpty(model.msg))
		{
			return null;
		}
		com.lanvemex.http.result.CheckShareResult reply = com.alibaba.fastjson.JSON.parseObject(model.msg,
				com.lanvemex.http.result.CheckShareResult.class);
		if (reply == null || reply.getItem() == null)
		{
			return null;
		}
		RewardRegistry registry = new RewardRegistry();
		for (com.lanvemex.http.result.CheckShareItem share : reply.getItem())
		{
			// Field mapping per item: type becomes id, the share flag becomes claimed, the success
			// text becomes title, and the failed text becomes description.
			com.lanvemex.model.RewardItem item = new com.lanvemex.model.RewardItem();
			item.setId(share.getType());
			item.setClaimed(share.isShare());
			item.setTitle(share.getSuccess());
			item.setDescription(share.getFailed());
			registry.addItem(item);
		}
		return registry;
	}

	public static RewardRegistry loadCheckShare()
	{
		RewardRegistry result = null;
		// A missing timestamp defaults to 0, the epoch, which does not share the current year and
		// month, so nothing cached is returned.
		long cache_checkshare_time = Prefs.getLongPref("cache_checkshare_time", 0L);
		long currentTime = System.currentTimeMillis();
		Date current = new Date(currentTime);
		Date cacheTime = new Date(cache_checkshare_time);
		// The deprecated Date getters compare year and month in the default time zone. A cache
		// saved in one month is ignored from the first day of the next.
		if (cacheTime.getYear() == current.getYear() && cacheTime.getMonth() == current.getMonth())
		{
			Object data = loadObject("checkShare.obj");
			if (data != null)
			{
				try
				{
					// A file holding another type makes the cast fail. The exception is swallowed
					// and null is returned.
					result = (RewardRegistry) data;
				} catch (Exception e)
				{
				}
			}
		}
		return result;
	}

	public static File createVoiceFile(String fileName)
	{
		// The name is fileName + "_" + formatTimestamp(now) + ".uawr". The millisecond stamp keeps
		// repeated calls apart unless two fall in the same millisecond. createNewFile leaves an
		// existing file untouched and returns false.
		File file = new File(CommonUtil.getVoiceDir(), fileName + "_" + CommonUtil.formatTimestamp(System.currentTimeMillis()) + ".uawr");
		try
		{
			file.createNewFile();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	/** 获取图片缓存目录路径 */
	public static String getCacheImagesPath()
	{
		// Only builds the path. getCachePath is the helper that creates the folder.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/cacheimages";
	}

	/** delete the file */
	public static void deleteFile(String filename)
	{
		try
		{
			// A missing file and any exception are ignored, and whether the delete succeeded is
			// not reported.
			File file = new File(filename);
			if (file.exists())
			{
				file.delete();
			}
		} catch (Exception e)
		{
		}
	}

	/** delete the voice file */
	public static void deleteVoiceFilesWithPrefix(String prefix)
	{
		// Single-prefix form of deleteFilesByPrefixes, using the same filter and delete path.
		File dir = getVoiceDir();
		if (dir.exists())
		{
			String[] children = dir.list(new PrefixFileFilter(prefix));
			String path = dir.getAbsolutePath();
			int size = children.length;
			for (int i = 0; i < size; i++)
			{
				deleteFile(path + "/" + children[i]);
			}
		}
	}

	/** 判断是否存在sd卡，为true时，sd卡可用，false「不可用」 */
	public static boolean isSdCardMounted()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/** 获取other目录下的文件，不存在时创建 */
	public static File getOtherFile(String filename)
	{
		// A missing file is created empty so that FileInputStream in loadObject can open it.
		// Reading such an empty file then fails when ObjectInputStream reads its stream header,
		// and loadObject returns null.
		File file = new File(getOtherDir(), filename);
		try
		{
			if (!file.exists())
			{
				file.createNewFile();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	/** 当前日期 */
	public static String getTodayDateString()
	{
		// Eight digits, year then month then day, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		String date_str = sdf.format(date);
		return date_str;
	}

	/** The classes that saveObject's callers store (ShareContentManager's map and RewardRegistry). */
	private static final List<String> STORED_TYPES = Arrays.asList(HashMap.class.getName(), ArrayList.class.getName(),
			Integer.class.getName(), Number.class.getName(), ContactInfo.class.getName(), RewardRegistry.class.getName(),
			BaseModel.class.getName(), RewardItem.class.getName());

	/** 从other目录读取序列化对象 */
	public static Object loadObject(String filename)
	{
		// Any failure while opening, checking or reading is printed, and null is returned. A file
		// that does not exist yet is created empty by getOtherFile and then also gives null.
		ObjectInputStream in = null;
		Object o = null;
		try
		{
			in = new ObjectInputStream(new FileInputStream(getOtherFile(filename)))
			{
				// resolveClass runs for every class descriptor in the stream, including superclass
				// descriptors. Integer needs Number in the list for that reason. A graph that
				// contains any unlisted class, such as another collection type, is rejected with
				// InvalidClassException. A new field type in a stored model needs its class name
				// added to STORED_TYPES.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// the file lies on shared storage, so only the stored types are read back
					if (!STORED_TYPES.contains(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "not a stored type");
					}
					return super.resolveClass(desc);
				}
			};
			o = in.readObject();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (Exception e)
				{
				}
			}
		}

		return o;
	}

	/** 当前时间 */
	public static String getCurrentTimeString()
	{
		// A colon separates seconds from milliseconds, so the text ends in HH:mm:ss:SSS.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		String date_str = sdf.format(date);
		return date_str;
	}

	/** 从剪切板中获取电话号码 */
	public static String getClipboardNumber()
	{
		String number = "";
		android.text.ClipboardManager clip = (android.text.ClipboardManager) UApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence copyValue = clip.getText();
		if (copyValue != null)
		{
			String copyValueStr = copyValue.toString().trim();
			// Returns the trimmed clipboard text only when it is all ASCII digits; anything else
			// gives "".
			if (isDigits(copyValueStr))
			{
				if (!TextUtils.isEmpty(copyValueStr))
				{
					number = copyValueStr;
				}
			}
		}
		return number;
	}

	/** 显示toast */
	public static void showToast(String msg)
	{
		if (!TextUtils.isEmpty(msg))
		{
			 // A long toast centred on screen, shown through the application instance. Empty or
			 // null messages are skipped.
			 Toast toast = Toast.makeText(UApplication.getInstance(),msg, Toast.LENGTH_LONG);
			 toast.setGravity(Gravity.CENTER, 0, 0);
			 toast.show();
		}
	}

	/**
	 * 检测是否有从剪切板中复制新的号码
	 * 
	 * @ret:true 有新的号码，拷贝
	 */
	public static boolean hasNewClipboardNumber()
	{
		// True when the trimmed clipboard text is all digits and differs from the last_clip_number
		// preference. This method only reads that preference, so later calls return false only
		// after a caller stores the number there.
		String lastClipNumber = Prefs.getStringPref("last_clip_number", "");
		android.text.ClipboardManager clip = (android.text.ClipboardManager) UApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence copyValue = clip.getText();
		if (copyValue != null && copyValue != null)
		{
			String copyValueStr = copyValue.toString().trim();
			if (!copyValueStr.equals(lastClipNumber))
			{
				if (isDigits(copyValueStr))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isMobileNumber(String number)
	{
		boolean result = false;
		if (TextUtils.isEmpty(number))
		{
			result = false;
		} else
		{
			// Checks only prefix and length: 11 characters starting with 1, or 12 starting with
			// 01, the form normalizePhone produces. The characters are not checked to be digits.
			if (number.startsWith("1") && number.length() == 11)
			{
				result = true;
			} else if (number.startsWith("01") && number.length() == 12)
			{
				result = true;
			}
		}
		return result;
	}

	/** 显示未读信息通知 */
	public static void showUnreadNotification()
	{
		// A count of zero or less posts nothing. The message embeds the count, and the fixed id
		// lets cancelUnreadNotification remove it.
		int amount = CallLogManager2.getInstance().getCount();
		if (amount > 0)
		{
			String title = Prefs.getDisplayName();
			String content = "您有" + amount + "条新信息。";
			Context context = UApplication.getInstance().getApplicationContext();
			Notification notification = new Notification(R.drawable.app_logo, content, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.setLatestEventInfo(context, title, content,
					PendingIntent.getActivity(context, 0, UApplication.getInstance().isCalling() ? createLauncherIntent(context) : createTabIntent(context), 0));
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(9501379, notification);
		}
	}

	public static boolean isMobileNumberLoose(String number)
	{
		boolean result = false;
		if (TextUtils.isEmpty(number))
		{
			result = false;
		} else
		{
			// Same prefixes as isMobileNumber, but any length from 11 (or 12 for 01) upward
			// passes, so numbers with extra trailing digits count.
			if (number.startsWith("1") && number.length() >= 11)
			{
				result = true;
			} else if (number.startsWith("01") && number.length() >= 12)
			{
				result = true;
			}
		}
		return result;
	}

	/** 取消所有的通知 */
	public static void cancelAllNotifications()
	{
		NotificationManager manager = (NotificationManager) UApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including both ongoing ones from
		// showNotification and showUnreadNotification.
		manager.cancelAll();
	}

	public static boolean isServiceNumber(String number)
	{
		boolean result = false;
		if (TextUtils.isEmpty(number))
		{
			result = false;
		} else
		{
			// True for a 14-character number with the 95013 prefix, or for the one full number
			// that isSystemNumber also checks.
			if (number.startsWith("95013") && number.length() == 14)
			{
				result = true;
			} else if ("95013790000".equals(number))
			{
				result = true;
			}
		}
		return result;
	}

	public static void cancelUnreadNotification()
	{
		// Uses the same id as showUnreadNotification. The notification from showNotification has a
		// different id and stays.
		CommonUtil.cancelNotification(9501379);
	}

	public static boolean isValidCallNumber(String number)
	{
		boolean result = false;
		if (TextUtils.isEmpty(number))
		{
			result = false;
		} else
		{
			// A 1 prefix needs exactly 11 characters, but any number starting with 0 passes
			// whatever its length.
			if (number.startsWith("1") && number.length() == 11)
			{
				result = true;
			} else if (number.startsWith("0"))
			{
				result = true;
			}
		}
		return result;
	}

	public static String getInviteCodeText()
	{
		// sendInviteSms looks for this label before appending, so the code is added to a message
		// at most once.
		return "邀请码" + Prefs.getInviteCode();
	}
	
	// 校验邮箱格式，整串匹配
	public static boolean isValidEmail(String email) {
	    boolean tag = false;
		String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";    
		try{
	    final Pattern pattern = Pattern.compile(pattern1);
	    final Matcher mat = pattern.matcher(email);
	    // A null email makes matcher throw. The exception is caught and yields false.
	    tag = mat.matches();
		}catch (Exception e) {
		}
		return tag;
	}
	
	/**
	 * <pre>
	 * 判断SIM卡的可用状态 ：
	 * 0  SIM_STATE_UNKNOWN       未知状态
	 * 1  SIM_STATE_ABSENT        没插卡
	 * 2  SIM_STATE_PIN_REQUIRED  锁定状态，需要用户的PIN码解锁
	 * 3  SIM_STATE_PUK_REQUIRED  锁定状态，需要用户的PUK码解锁
	 * 4  SIM_STATE_NETWORK_LOCKED 网络锁定
	 * 5  SIM_STATE_READY         就绪
	 * </pre>
	 * @return true：可用，false：不可用
	 */
	public static boolean isSimReady() {
		// Starts at true, so with no application instance the SIM counts as usable. Otherwise only
		// SIM_STATE_READY counts, and any exception from the telephony service counts as not
		// ready.
		boolean result = true;
		Context con = UApplication.getInstance();
		if(con != null){
			TelephonyManager tm = (TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
			try{
				int simState = tm.getSimState();
				result = TelephonyManager.SIM_STATE_READY == simState;
			}catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/** 不声明受检异常而将其原样抛出 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged,
		// checked or not. Callers write throw sneakyThrow(e) so the compiler sees that the path
		// ends there. The declared RuntimeException return value is never produced.
		throw (T) thrown;
	}

	/** 完善信息的进度百分比，取自保存的进度 */
	public static int getCompletePercent()
	{
		// Turns saved text such as "40%" back into 40. Missing or unparseable text gives -1
		// through parsePercent.
		return parsePercent(Prefs.getInfoPercent());
	}

	/** 状态栏高度 */
	public static int getStatusBarHeight(Activity activity)
	{
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the decor view's visible display frame is where window content starts below
		// the status bar.
		return frame.top;
	}

	/** 软键盘高度：窗口底部被遮住的部分 */
	public static int getKeyboardHeight(Activity activity)
	{
		Rect frame = new Rect();
		View decorView = activity.getWindow().getDecorView();
		decorView.getWindowVisibleDisplayFrame(frame);
		// Root view height minus the bottom of the visible frame. A 1920px root with the visible
		// frame ending at 1100 gives 820. With no keyboard, the result is whatever strip the frame
		// leaves uncovered at the bottom.
		return decorView.getRootView().getHeight() - frame.bottom;
	}

	/** 以颜色资源高亮[start, end)之间的文字 */
	public static SpannableStringBuilder highlight(String text, int start, int end, int color)
	{
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		int hightlightColor = UApplication.getInstance().getResources().getColor(color);
		// end is clamped to the text length but start is not. color is a colour resource id. With
		// "abcdef", start 2 and end 10, "cdef" is coloured.
		style.setSpan(new ForegroundColorSpan(hightlightColor), start, Math.min(end, text.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/** 系统号码 */
	public static boolean isSystemNumber(String number)
	{
		// Exact string match only, so variants with spaces or a country prefix do not match.
		return "95013790000".equals(number);
	}

	/** 兑换码只含字母和数字 */
	public static boolean isValidCodeChar(String str)
	{
		// Requires at least one character, and only ASCII letters and digits. Empty or null gives
		// false.
		return !TextUtils.isEmpty(str) && str.matches("[0-9A-Za-z]+");
	}

	/** 非手机号不按3-4-4格式加"-" */
	public static boolean skipDashFormat(String number)
	{
		// True for empty numbers and for anything not starting with 1. Only numbers beginning with
		// 1 get the 3-4-4 dash layout.
		return TextUtils.isEmpty(number) || !number.startsWith("1");
	}

	/** 打开安全通话的设置 */
	public static void showSafeCallSetup(Activity activity)
	{
		// Starts the call-out settings screen in the caller's task.
		activity.startActivity(new Intent(activity, CallOutSettingActivity.class));
	}

	/** 剩余天数，差值以秒计 */
	public static String formatRemainingDays(long seconds)
	{
		// Rounds up to whole days: 1 second gives 1, 86400 gives 1, and 86401 gives 2. Zero or
		// negative gives 0.
		return String.valueOf(seconds <= 0 ? 0 : (seconds + 86399) / 86400);
	}

	/** 时间(毫秒)是否已过 */
	public static boolean isExpired(long timeL)
	{
		// Strictly before now, so a time equal to the current millisecond does not count as
		// expired.
		return timeL < System.currentTimeMillis();
	}

	/** 应用的存储目录 */
	public static String getStorageDir()
	{
		// Root of the app's folder on external storage, created when missing. getGestureImageDir
		// and getPublicPath build on this root.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 手势图片目录，以"/"结尾 */
	public static String getGestureImageDir()
	{
		// The trailing slash lets callers append a file name directly.
		File dir = new File(getStorageDir(), "gestureimages");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/** 用户保存图片的目录 */
	public static String getSavePath()
	{
		// Uses the shared public pictures directory instead of the app root, so saved images sit
		// beside the device's other pictures.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lanveMex");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 相对存储目录的路径转为完整路径 */
	public static String getPublicPath(String path)
	{
		// Absolute paths pass through unchanged; relative ones go under getStorageDir. "a/b.jpg"
		// becomes "<root>/a/b.jpg".
		return path.startsWith("/") ? path : getStorageDir() + "/" + path;
	}

	/** 图片文件路径，small为缩略图 */
	public static String getImagePath(String pictureId, boolean small)
	{
		// Thumbnails add _s before .jpg, so id 42 maps to 42.jpg and 42_s.jpg in the photo folder.
		// A mounted card is needed because getPhotoDir returns null otherwise.
		return getPhotoDir().getAbsolutePath() + "/" + pictureId + (small ? "_s" : "") + ".jpg";
	}

	/** 网络图片的缓存路径，small为缩略图 */
	public static String getCachePath(String url, boolean small)
	{
		File dir = new File(getCacheImagesPath());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		// The file name is the hex String.hashCode of the URL, with an s_ prefix for thumbnails.
		// Different URLs with equal hash codes map to the same cache file.
		return dir.getAbsolutePath() + "/" + (small ? "s_" : "") + Integer.toHexString(url.hashCode());
	}

}
