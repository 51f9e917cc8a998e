/*
 * Builds and shows themed dialogs from inflated layouts: a loading box, a list picker, an alert
 * with an optional input field and checkbox, an image dialog, and a bare layout. Each dialog
 * inflates its layout in the constructor, and the factories fill or hide views on that tree before
 * show(); onCreate attaches the tree on the first show(). Apart from showLoading, showImageDialog
 * and showLayoutDialog, the factories are overloads and aliases that supply defaults and reach
 * createAlertDialog or the ten-argument showListDialog. An empty or null button text hides that
 * button, and the alert and image buttons dismiss the dialog before calling the caller's listener.
 */
package com.lanvemex.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.ImageLoader;

import java.util.List;

/**
 * 自定义的dialog，使用R.style.CustomDialogTheme创建dialog的样式
 * 
 */
public class CustomDialog extends Dialog 
{
	/**
	 * Holds the inflated layout root, which exists from construction on, so its child views can be
	 * looked up and filled before the dialog is shown.
	 */
	private View contentView = null;
	/**
	 * Static, so every instance shares it and it holds the resources of the context of the most
	 * recently constructed dialog.
	 */
	private static Resources resources = null;
	
	public CustomDialog(Context context, int resLayoutID)
	{
		super(context, R.style.CustomDialogTheme);
		resources = context.getResources();
		// 给dialog设置内容
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the tree belongs only to this dialog until onCreate passes
		// it to setContentView.
		contentView = inflater.inflate(resLayoutID, null);
	}

	/**
	 * 显示等待框
	 * @param message 提示消息内容
	 * @param cancelable 是否全局可取消
	 */
	public static CustomDialog showLoading(Context context, String message, DialogInterface.OnDismissListener dismissListener, boolean cancelable)
	{
		// With a null or empty message, the text view keeps whatever text the loading layout
		// defines.
		CustomDialog customDialog = new CustomDialog(context, R.layout.layout_dialog_loading);
		
		View view = customDialog.getContentView();
		
		// 设置显示信息
		if (!TextUtils.isEmpty(message))
		{
			TextView cnTextView = (TextView) view.findViewById(R.id.tv_loading_dialog_content);
			cnTextView.setText(message);
		}
		
		if (dismissListener != null)
		{
			customDialog.setOnDismissListener(dismissListener);
		}
		
		// 是否全局可响应触屏取消 
		customDialog.setCanceledOnTouchOutside(cancelable);
		// One flag controls both outside-touch and back-key cancellation; with false, only a call
		// to dismiss on the returned dialog closes it.
		customDialog.setCancelable(cancelable);
		customDialog.show();
		
		return customDialog;
	}
	
	/**
	 * 显示选择框
	 * @param title 选择框标题
	 * @param adapter 选择框的数据结构
	 * @param itemClickListener 点其中的某项的回调
	 * @param okText 确定按钮文字内容
	 * @param okListener 确定按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 * @param cancelable 是否可取消
	 */
	public static CustomDialog showListDialog(Context context, String title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, 
			String cancelText, View.OnClickListener cancelListener, 
			String okText, View.OnClickListener okListener, 
			boolean cancelable)
	{
		// Passes a layoutWidth of 0, which keeps the width set in the list layout.
		return showListDialog(context, title, adapter, itemClickListener, cancelText, cancelListener, okText, okListener, cancelable, 0);
	}
	
	/**
	 * 显示选择框
	 * @param title 选择框标题
	 * @param adapter 选择框的数据结构
	 * @param itemClickListener 点其中的某项的回调
	 * @param okText 确定按钮文字内容
	 * @param okListener 确定按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 * @param cancelable 是否可取消
	 * @param layoutWidth dialog的宽度
	 */
	public static CustomDialog showListDialog(Context context, String title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, 
			String cancelText, View.OnClickListener cancelListener, 
			String okText, View.OnClickListener okListener, 
			boolean cancelable,
			int layoutWidth)
	{
		CustomDialog customDialog = new CustomDialog(context, R.layout.layout_dialog_list);
		View contentView = customDialog.getContentView();
		
		ListView listView = (ListView) contentView.findViewById(R.id.lv_listview_dialog);
		
		// A layoutWidth of 0 keeps the XML width; any other value, in pixels, sets the width of
		// both the root and the ListView. The cast below requires the ListView's layout params to
		// be LinearLayout ones, so its parent in layout_dialog_list must be a LinearLayout.
		if (layoutWidth != 0)
		{
			contentView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The ListView's own params are changed and set back, because the root's new params do
			// not resize the list inside it.
			ViewGroup.LayoutParams mParams = listView.getLayoutParams();
			((LinearLayout.LayoutParams) mParams).width = layoutWidth;
			listView.setLayoutParams(mParams);
		}
		
		TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_listview_dialog_title);
		View topLineView = contentView.findViewById(R.id.view_dialog_topline);
		// With no title, the top line is made INVISIBLE rather than GONE, so it still takes up its
		// space.
		if (!TextUtils.isEmpty(title))
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}else
		{
			titleTextView.setVisibility(View.GONE);
			topLineView.setVisibility(View.INVISIBLE);
		}
		listView.setAdapter(adapter);
		// The wrapper dismisses the dialog after any item tap, whether or not itemClickListener is
		// null.
		listView.setOnItemClickListener(new DialogListItemClickListener(itemClickListener, adapter, customDialog));
		
		View bulbView = contentView.findViewById(R.id.view_dialog_btn_bulb);
		Button okBtn = (Button)contentView.findViewById(R.id.btn_listview_dialog_ok);
		// An empty ok text hides the button and view_dialog_btn_bulb; because the cancel branch
		// does the same, that view stays visible only when both texts are given.
		if (!TextUtils.isEmpty(okText))
		{
			okBtn.setVisibility(View.VISIBLE);
			okBtn.setText(okText);
			okBtn.setOnClickListener(new ListOkClickListener(okListener, customDialog));
		}else
		{
			okBtn.setVisibility(View.GONE);
			bulbView.setVisibility(View.GONE);
		}
		
		Button cancelBtn = (Button)contentView.findViewById(R.id.btn_listview_dialog_cancel);
		if (!TextUtils.isEmpty(cancelText))
		{
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelText);
			cancelBtn.setOnClickListener(new ListCancelClickListener(cancelListener, customDialog));
		}else
		{
			cancelBtn.setVisibility(View.GONE);
			bulbView.setVisibility(View.GONE);
		}
		
		// With neither text, the whole button row is removed so the list ends the dialog.
		if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(okText))
		{
			contentView.findViewById(R.id.ll_listview_dialog_btns).setVisibility(View.GONE);
		}
		
		// Only outside-touch cancellation is set here; back-key cancellation stays at the Dialog
		// default, which allows it.
		customDialog.setCanceledOnTouchOutside(cancelable);
		customDialog.show();
		
		return customDialog;
	}
	
	/**
	 * 显示带输入框的提示对话框
	 * @param title 对话框标题
	 * @param inputText 输入框的默认显示内容
	 * @param inputHint 输入框的提示信息内容
	 * @param inputLength 输入框的输入长度
	 * @param inputType 输入框的输入类型
	 * @param okText 确认按钮的文字内容
	 * @param okListener 确认按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 */
	public static CustomDialog showAlertDialog(Context context, String title, String inputText, String inputHint, int inputLength, int inputType, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener)
	{
		// Input variant: no content text, not cancelable, and no checkbox.
		return createAlertDialog(context, title, null, true, inputText, inputHint, inputLength, inputType, okText, okListener, cancelText, cancelListener, false, false,null);
	}
	
	/**
	 * 显示不带输入框的提示对话框，点击后不响应取消
	 * @param title 对话框标题
	 * @param content 对话框内容
	 * @param okText 确认按钮的文字内容
	 * @param okListener 确认按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 */
	public static CustomDialog showAlertDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener)
	{
		// An inputType of -1 and an inputLength of 0 leave the hidden input untouched. Cancelable
		// is false, so neither the back key nor an outside tap closes the alert.
		return createAlertDialog(context, title, content, false, null, null, 0, -1, okText, okListener, cancelText, cancelListener, false, false,null);
	}
	
	/**
	 * 显示不带输入框的提示对话框
	 * @param title 对话框标题
	 * @param content 对话框内容
	 * @param okText 确认按钮的文字内容
	 * @param okListener 确认按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 * @param cancelable 是否可被全局触屏取消
	 */
	public static CustomDialog showAlertDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean cancelable)
	{
		// Same as the overload above, except that the caller chooses whether back-key and
		// outside-touch cancellation are on.
		return createAlertDialog(context, title, content, false, null, null, 0, -1, okText, okListener, cancelText, cancelListener, cancelable, false,null);
	}
	
	/**
	 * 显示不带输入框的提示对话框，可被全局触屏取消
	 * @param title 对话框标题
	 * @param content 对话框内容
	 * @param okText 确认按钮的文字内容
	 * @param okListener 确认按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 * @param checkboxVisible 是否显示复选框
	 * @param checkedListener 复选框状态变化的回调
	 */
	public static CustomDialog showAlertDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean checkboxVisible, CompoundButton.OnCheckedChangeListener checkedListener)
	{
		// Always cancelable. The checkbox listener is attached even when checkboxVisible is false.
		return createAlertDialog(context, title, content, false, null, null, 0, -1, okText, okListener, cancelText, cancelListener, true, checkboxVisible, checkedListener);
	}
	
	/**
	 * 显示提示对话框
	 * @param title 对话框标题
	 * @param content 对话框提示内容
	 * @param showInput 是否显示输入框
	 * @param inputText 输入框的默认内容
	 * @param inputHint 输入框的提示信息内容
	 * @param inputLength 输入框的输入长度
	 * @param inputType 输入框的输入类型
	 * @param okText 确认按钮的文字内容
	 * @param okListener 确认按钮的回调
	 * @param cancelText 取消按钮的文字内容
	 * @param cancelListener 取消按钮的回调
	 * @param cancelable 是否可被全局触屏取消
	 * @param checkboxVisible 是否显示复选框
	 * @param checkedListener 复选框状态变化的回调
	 * @return Activity正在结束时返回null
	 */
	public static CustomDialog createAlertDialog(Context context, String title, String content, boolean showInput, String inputText, String inputHint, int inputLength, int inputType, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean cancelable, boolean checkboxVisible, CompoundButton.OnCheckedChangeListener checkedListener)
	{
		// Returns null for an Activity that is finishing, so callers of every alert factory must
		// check for null; a non-Activity context skips this check.
		if((context != null) && (context instanceof Activity))
		{
			Activity activity = (Activity) context;
			if(activity.isFinishing())
			{
				return null;
			}
		}
		
		CustomDialog customDialog = new CustomDialog(context, R.layout.layout_dialog_alert);
		View contentView = customDialog.getContentView();
		
		// 设置提示标题
		TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_warning_dialog_title);
		if (!TextUtils.isEmpty(title))
		{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}else
		{
			titleTextView.setVisibility(View.GONE);
		}
		
		// 设置输入框
		EditText inputEditText = (EditText) contentView.findViewById(R.id.et_warning_dialog_edittext);
		// The field is hidden unless showInput is true, but it is still handed to both button
		// listeners.
		inputEditText.setVisibility(showInput ? View.VISIBLE : View.GONE);
		if (showInput)
		{
			// An inputType of -1 keeps the layout's input type; any value above -1 replaces it.
			if (inputType > -1)
			{
				inputEditText.setInputType(inputType);
			}
			// A positive inputLength caps typed text with a LengthFilter; 0 or a negative value
			// leaves the length open.
			if (inputLength > 0)
			{
				inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
			}
			if (!TextUtils.isEmpty(inputText))
			{
				// The default text is cut to the same cap: an inputLength of 4 with "abcdef" shows
				// "abcd". The cursor is then placed at its end, index 4.
				if (inputLength > 0 && inputLength < inputText.length())
				{
					inputText = inputText.substring(0, inputLength);
				}
				inputEditText.setText(inputText);
				inputEditText.setSelection(inputText.length());
			}
			if (!TextUtils.isEmpty(inputHint))
			{
				inputEditText.setHint(inputHint);
			}
		}
		
		// 设置显示内容
		TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_warning_dialog_content);
		if(!TextUtils.isEmpty(content))
		{
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(content);
		}else
		{
			contentTextView.setVisibility(View.GONE);
		}
		
		CheckBox checkbox = (CheckBox)contentView.findViewById(R.id.dialog_no_show_alert);
		checkbox.setVisibility(checkboxVisible?View.VISIBLE:View.GONE);
		// Set regardless of visibility; a null listener clears any earlier one on the checkbox.
		checkbox.setOnCheckedChangeListener(checkedListener);
		View bulbView = contentView.findViewById(R.id.view_dialog_bulb);
		// 设置确认按钮显示信息
		Button okBtn = (Button) contentView.findViewById(R.id.btn_warning_dialog_ok);
		// Same hiding rule as the list dialog: view_dialog_bulb shows only when both button texts
		// are non-empty.
		if (!TextUtils.isEmpty(okText))
		{
			okBtn.setVisibility(View.VISIBLE);
			okBtn.setText(okText);
			okBtn.setOnClickListener(new AlertOkClickListener(customDialog, okListener, inputEditText));
		}else
		{
			okBtn.setVisibility(View.GONE);
			bulbView.setVisibility(View.GONE);
		}
		
		// 设置取消按钮显示信息
		Button cancelBtn = (Button) contentView.findViewById(R.id.btn_warning_dialog_cancel);
		if (!TextUtils.isEmpty(cancelText))
		{
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelText);
			// A cancel text of six or more characters gets 16sp, so "Cancel" (6 characters)
			// shrinks while "No" keeps the layout's size.
			if(cancelText.length() >=6 )
			{
				cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			}
			cancelBtn.setOnClickListener(new AlertCancelClickListener(customDialog, cancelListener, inputEditText));
		}else
		{
			cancelBtn.setVisibility(View.GONE);
			bulbView.setVisibility(View.GONE);
		}
		
		// Unlike showListDialog, both outside taps and the back key follow cancelable here.
		customDialog.setCanceledOnTouchOutside(cancelable);
		customDialog.setCancelable(cancelable);
		customDialog.show();
		
		return customDialog;
	}
	
	/**
	 * 显示提示对话框
	 * @param context
	 * @param stringID 提示内容的字符串资源ID
	 */
	public static void showMessage(Context context, int stringID){
		// A null title hides the title view. The only button uses the R.string.dialog_btn_sure
		// text, and a null listener means the tap just dismisses.
		showMessage(context, null, context.getString(stringID));
	}
	
	/**
	 * 显示提示对话框
	 * @param context
	 * @param titleStringID 提示标题的字符串资源ID
	 * @param contentStringID 提示内容的字符串资源ID
	 */
	public static void showMessage(Context context, int titleStringID, int contentStringID){
		showMessage(context, context.getString(titleStringID), context.getString(contentStringID));
	}
	
	/**
	 * 显示提示对话框
	 * @param context
	 * @param content 提示内容
	 */
	public static void showMessage(Context context, String content){
		showMessage(context, null, content);
	}

	/**
	 * 显示提示对话框
	 * @param context
	 * @param title 提示标题
	 * @param content 提示内容
	 */
	public static void showMessage(Context context, String title, String content)
	{
		// A null cancel text hides the cancel button. This goes through the non-cancelable
		// overload, so only the button closes the message.
		showAlertDialog(context, title, content, context.getString(R.string.dialog_btn_sure), null, null, null);
	}
	
	public static void showMessage(Context context, String title, String content, View.OnClickListener okListener)
	{
		// okListener runs after the dialog has already been dismissed.
		showAlertDialog(context, title, content, context.getString(R.string.dialog_btn_sure), okListener, null, null);
	}
	
	public static void showMessage(Context context, String title, String content, int okStringID)
	{
		// okStringID is resolved here, so it must be a valid string resource.
		showAlertDialog(context, title, content, context.getString(okStringID), null, null, null);
	}
	
	public static void showAlert(Context context, int titleStringID, int contentStringID)
	{
		showMessage(context, titleStringID, contentStringID);
	}

	/**
	 * Returns null instead of a dialog when the Activity is finishing.
	 */
	public static CustomDialog showTip(Context context, String title, String content, View.OnClickListener okListener)
	{
		return showAlertDialog(context, title, content, context.getString(R.string.dialog_btn_sure), okListener, null, null);
	}

	public static CustomDialog showConfirm(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener);
	}

	public static CustomDialog showConfirm(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean cancelable)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener, cancelable);
	}

	public static CustomDialog showConfirmDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener);
	}

	public static CustomDialog showConfirmDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean cancelable)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener, cancelable);
	}

	public static CustomDialog showDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener);
	}

	public static CustomDialog showDialog(Context context, String title, String content, String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener, boolean cancelable)
	{
		return showAlertDialog(context, title, content, okText, okListener, cancelText, cancelListener, cancelable);
	}

	/**
	 * 显示提示对话框，按钮回调DialogInterface监听（which为BUTTON_POSITIVE或BUTTON_NEGATIVE）
	 */
	public static CustomDialog show(Context context, String title, String content, String okText, DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener, boolean cancelable)
	{
		// Wraps the DialogInterface listeners as view click listeners, each tagged with the
		// BUTTON_POSITIVE or BUTTON_NEGATIVE constant.
		DialogButtonListener ok = new DialogButtonListener(okListener, DialogInterface.BUTTON_POSITIVE);
		DialogButtonListener cancel = new DialogButtonListener(cancelListener, DialogInterface.BUTTON_NEGATIVE);
		CustomDialog customDialog = showAlertDialog(context, title, content, okText, ok, cancelText, cancel, cancelable);
		// The wrappers have to exist before the dialog is built, so the dialog is given to them
		// afterwards. It is null when the Activity was finishing.
		ok.dialog = customDialog;
		cancel.dialog = customDialog;
		return customDialog;
	}

	public static CustomDialog showConfirmDialog(Context context, String title, String content, String okText, DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener)
	{
		// Not cancelable, so the dialog closes only through its buttons.
		return show(context, title, content, okText, okListener, cancelText, cancelListener, false);
	}

	public static CustomDialog showResultDialog(Context context, String title, String content, DialogInterface.OnClickListener okListener)
	{
		// Null cancel text leaves a single confirm button.
		return show(context, title, content, context.getString(R.string.dialog_btn_sure), okListener, null, null, false);
	}

	/**
	 * 只有确认按钮：确认执行okAction，返回键或点外部取消时执行cancelAction
	 */
	public static CustomDialog showConfirmDialog(Context context, String title, String content, String okText, final Runnable okAction, final Runnable cancelAction, boolean cancelable)
	{
		// okAction runs after the ok listener has dismissed the dialog, so it must be non-null
		// whenever the button can be tapped.
		CustomDialog customDialog = showAlertDialog(context, title, content, okText, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				okAction.run();
			}
		}, null, null, cancelable);
		// createAlertDialog may return null, so the cancel listener is attached only to a real
		// dialog.
		if (customDialog != null)
		{
			// dismiss() does not fire the cancel listener, so pressing ok never runs cancelAction.
			// Back-key or outside-tap cancels run it, and with cancelable false those paths are
			// off.
			customDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cancelAction.run();
				}
			});
		}
		return customDialog;
	}

	public static CustomDialog showListDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, boolean cancelable, int layoutWidth)
	{
		// Null title and button texts hide the title, keep the top line's space, and remove the
		// button row.
		return showListDialog(context, null, adapter, itemClickListener, null, null, null, null, cancelable, layoutWidth);
	}

	public static CustomDialog showMenu(Context context, String title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, String cancelText, View.OnClickListener cancelListener, String okText, View.OnClickListener okListener, boolean cancelable)
	{
		return showListDialog(context, title, adapter, itemClickListener, cancelText, cancelListener, okText, okListener, cancelable);
	}

	/**
	 * 文字列表选择框，点击某项回调其位置；multiChoice在调用处都为false，未使用
	 */
	public static CustomDialog showListDialog(Context context, String title, List<String> items, AdapterView.OnItemClickListener itemClickListener, boolean multiChoice,
			String cancelText, View.OnClickListener cancelListener, String okText, View.OnClickListener okListener, boolean cancelable, DialogInterface.OnDismissListener dismissListener)
	{
		// ArrayAdapter's getItemId returns the position, so the item listener receives the index
		// tapped in items.
		CustomDialog customDialog = showListDialog(context, title, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items), itemClickListener,
				cancelText, cancelListener, okText, okListener, cancelable);
		// Set after show() but still called on the later dismissal; a null argument clears any
		// dismiss listener.
		customDialog.setOnDismissListener(dismissListener);
		return customDialog;
	}

	public static CustomDialog create(Context context, String title, List<String> items, AdapterView.OnItemClickListener itemClickListener, boolean multiChoice,
			String cancelText, View.OnClickListener cancelListener, String okText, View.OnClickListener okListener, boolean cancelable, DialogInterface.OnDismissListener dismissListener)
	{
		return showListDialog(context, title, items, itemClickListener, multiChoice, cancelText, cancelListener, okText, okListener, cancelable, dismissListener);
	}

	public static CustomDialog showMenuDialog(Context context, String title, List<String> items, AdapterView.OnItemClickListener itemClickListener, boolean multiChoice,
			String cancelText, View.OnClickListener cancelListener, String okText, View.OnClickListener okListener, boolean cancelable, DialogInterface.OnDismissListener dismissListener)
	{
		return showListDialog(context, title, items, itemClickListener, multiChoice, cancelText, cancelListener, okText, okListener, cancelable, dismissListener);
	}

	/**
	 * 显示一个布局，点外部或返回键关闭
	 */
	public static CustomDialog showLayoutDialog(int resLayoutID, Context context)
	{
		// The layout is shown as inflated, with no views filled in. An outside tap closes it, and
		// the back key does too by the Dialog default.
		CustomDialog customDialog = new CustomDialog(context, resLayoutID);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		return customDialog;
	}

	/**
	 * 第一个快速拨号设好后的提示
	 */
	public static void showOneKeyDialTip(Context context)
	{
		// A single-button message without a title, using the R.string.dialog_onekey_dial_tip text.
		showMessage(context, R.string.dialog_onekey_dial_tip);
	}

	public static void showTipDialog(Context context)
	{
		showOneKeyDialTip(context);
	}

	public static void showSpeedDialGuide(Context context)
	{
		showOneKeyDialTip(context);
	}

	/**
	 * 第一个手势拨号设好后的提示
	 */
	public static void showGestureDialTip(Context context)
	{
		// A single-button message without a title, using the R.string.dialog_gesture_dial_tip
		// text.
		showMessage(context, R.string.dialog_gesture_dial_tip);
	}

	public static void showGestureTip(Context context)
	{
		showGestureDialTip(context);
	}

	/**
	 * 邀请码说明
	 */
	public static void showInviteCodeHelp(Context context, boolean showTitle, boolean cancelable)
	{
		// showTitle false passes a null title, which hides the title view.
		showAlertDialog(context, showTitle ? context.getString(R.string.dialog_invite_code_help_title) : null, context.getString(R.string.dialog_invite_code_help),
				context.getString(R.string.dialog_btn_sure), null, null, null, cancelable);
	}

	/**
	 * A dialog of one image (imgUrl) with either a left and a right button or a single one; a
	 * button shows only with its text. Each listener runs after the dialog closes.
	 */
	public static CustomDialog showImageDialog(Context context, String imgUrl, View.OnClickListener imageListener,
			String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener,
			String singleText, View.OnClickListener singleListener, boolean cancelable)
	{
		CustomDialog customDialog = new CustomDialog(context, R.layout.layout_dialog_image);
		View contentView = customDialog.getContentView();
		ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_dialog_image);
		ImageLoader.getInstance().load(context, imgUrl, imageView, 0, 0);
		// Tapping the image also closes the dialog, then calls imageListener with the ImageView.
		imageView.setOnClickListener(dismissThen(customDialog, imageListener));
		// Three parallel arrays, matched by index: 0 is left, 1 is right and 2 is single. Each
		// button id is paired with its text and listener.
		int[] ids = { R.id.btn_dialog_image_left, R.id.btn_dialog_image_right, R.id.btn_dialog_image_single };
		String[] texts = { leftText, rightText, singleText };
		View.OnClickListener[] listeners = { leftListener, rightListener, singleListener };
		for (int i = 0; i < ids.length; i++)
		{
			Button button = (Button) contentView.findViewById(ids[i]);
			// Empty text hides the button, yet it still gets its text and a dismissing listener,
			// so every button is handled the same way.
			button.setVisibility(TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
			button.setText(texts[i]);
			button.setOnClickListener(dismissThen(customDialog, listeners[i]));
		}
		// Both outside taps and the back key follow cancelable.
		customDialog.setCanceledOnTouchOutside(cancelable);
		customDialog.setCancelable(cancelable);
		customDialog.show();
		return customDialog;
	}

	/**
	 * Dismisses before calling the listener, so the listener runs with the dialog already closed
	 * and receives the clicked view unchanged. A null listener only dismisses.
	 */
	private static View.OnClickListener dismissThen(final CustomDialog dialog, final View.OnClickListener listener)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if (listener != null) listener.onClick(v);
			}
		};
	}

	/**
	 * Works only on dialogs whose layout contains tv_warning_dialog_content, such as the alert
	 * layout; on other layouts the lookup yields null. It changes only the text, so a view hidden
	 * earlier for empty content stays hidden.
	 */
	public void setContent(String content)
	{
		((TextView) contentView.findViewById(R.id.tv_warning_dialog_content)).setText(content);
	}

	/**
	 * Available right after construction, before show(), which is how the factories fill in views.
	 */
	public View getContentView()
	{
		return contentView;
	}

	/**
	 * Dialog calls onCreate on the first show(), so the view tree prepared by the factories is
	 * attached only then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(contentView != null)
		{
			setContentView(contentView);
		}
	}
}
