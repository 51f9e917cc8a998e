/*
 * Lists CallStatus records with a date header, action buttons that depend on the call state, and a
 * name and avatar looked up through the ContactManager singleton. setItems and removeItem change
 * the list, notify, and then call changeListener. In getView, every clickable button gets the same
 * onItemClickListener and is tagged with its CallStatus, so one listener can tell rows apart by
 * tag and button id. setItemClickListener has to run before rows are drawn, or the buttons receive
 * a null listener.
 */
package com.lanvemex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;
import java.util.List;

public class NewContactAdapter extends BaseAdapter
{
	private Context context;
	private List<CallStatus> items = new ArrayList<CallStatus>();
	
	private View.OnClickListener onItemClickListener;
	private ContactManager contactManager;
	
	private AdapterBoundListener changeListener;

	public NewContactAdapter(Activity context)
	{
		this.context=context;
		this.contactManager=ContactManager.getInstance();
	}
	
	public CallStatus getRecord(int position)
	{
		return items.get(position);
	}
	
	public void setItemClickListener(View.OnClickListener lis)
	{
		this.onItemClickListener=lis;
	}
	
	public void removeItem(CallStatus s)
	{
		if(items!=null && s!=null)
		{
			items.remove(s);
			notifyDataSetChanged();
		}
		// The listener runs even when nothing was removed because s or items was null.
		if(changeListener!=null)
			changeListener.onAdapterBound(this);				
	}
	
	public void setChangeListener(AdapterBoundListener changeListener)
	{
		this.changeListener=changeListener;
	}
	
	public void setItems(ArrayList items)
	{
		this.items=items;
		this.notifyDataSetChanged();
		if(changeListener!=null)
			changeListener.onAdapterBound(this);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getRecord(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NewContactViewHolder holder;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_new_xmpp_contact_item,null);
			holder=new NewContactViewHolder();
			holder.dateView=(TextView)convertView.findViewById(R.id.tv_new_xmpp_contact_date);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_new_contact_name);
			holder.numberView=(TextView)convertView.findViewById(R.id.tv_new_contact_number);
			holder.infoView=(TextView)convertView.findViewById(R.id.tv_new_contact_info);
			holder.photoView=(TextView)convertView.findViewById(R.id.tv_new_contact_photo);
			holder.addView=(TextView)convertView.findViewById(R.id.tv_new_contact_add);
			holder.ignoredView=(TextView)convertView.findViewById(R.id.tv_new_contact_ignored);
			holder.ignoreView=(TextView)convertView.findViewById(R.id.tv_new_contact_ignore);
			holder.freeCallView=(TextView)convertView.findViewById(R.id.tv_new_contact_free_call);
			holder.agreeView=(TextView)convertView.findViewById(R.id.tv_new_contact_agree);
			convertView.setTag(holder);
		}
		else
		{
			holder=(NewContactViewHolder)convertView.getTag();
		}
		CallStatus status=getRecord(position);
		CallStatus temp=null;
		// Row 0 has no previous record, so temp stays null and row 0 always shows its header.
		if(position>0)
		{
			temp=getRecord(position-1);
		}
		
		// the date header is shown only on the first item of each date
		if(temp!=null && TextUtils.equals(temp.formatTimestamp(), status.formatTimestamp()))
		{
			holder.dateView.setVisibility(View.GONE);
		}
		else
		{
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(status.formatTimestamp());
		}
		
		String phoneNum=status.getPhoneNumber();
		String location=status.getLocation();
		String note=status.getNote();
		int launch=status.getState();
		
		// Each state sets the visibility of every action view because a recycled row keeps its
		// last state. Idle or active shows the add button, ended shows free call, ringing shows
		// agree and ignore, and failed shows only the ignored label. Any other state value leaves
		// the recycled view unchanged.
		if(launch==CallStatus.STATE_IDLE || launch==CallStatus.STATE_ACTIVE)
		{
			holder.freeCallView.setVisibility(View.GONE);
			holder.agreeView.setVisibility(View.GONE);
			holder.addView.setVisibility(View.VISIBLE);
			holder.ignoreView.setVisibility(View.GONE);
			holder.addView.setOnClickListener(onItemClickListener);
			holder.addView.setTag(status);
			holder.ignoredView.setVisibility(View.GONE);
			// Restores 17sp because an earlier ringing bind of this recycled view may have shrunk
			// the number.
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		else if(launch==CallStatus.STATE_ENDED)
		{
			holder.freeCallView.setVisibility(View.VISIBLE);
			holder.agreeView.setVisibility(View.GONE);
			holder.addView.setVisibility(View.GONE);
			holder.freeCallView.setOnClickListener(onItemClickListener);
			holder.freeCallView.setTag(status);
			holder.ignoreView.setVisibility(View.GONE);
			holder.ignoredView.setVisibility(View.GONE);
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		else if(launch==CallStatus.STATE_RINGING)
		{
			holder.freeCallView.setVisibility(View.GONE);
			holder.addView.setVisibility(View.GONE);
			holder.agreeView.setVisibility(View.VISIBLE);
			holder.agreeView.setOnClickListener(onItemClickListener);
			holder.ignoreView.setVisibility(View.VISIBLE);
			holder.ignoreView.setOnClickListener(onItemClickListener);
			holder.ignoreView.setTag(status);
			holder.agreeView.setTag(status);
			holder.ignoredView.setVisibility(View.GONE);
			// Ringing rows shrink the number to 14sp only when getAppScreenWidth returns exactly
			// 480; at other widths the number keeps the size the view already had.
			if(CommonUtil.getAppScreenWidth()==480)
			{
				holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}
		else if(launch==CallStatus.STATE_FAILED)
		{
			// Failed rows attach no listener or tag, so nothing in them is clickable.
			holder.freeCallView.setVisibility(View.GONE);
			holder.addView.setVisibility(View.GONE);
			holder.agreeView.setVisibility(View.GONE);
			holder.ignoreView.setVisibility(View.GONE);
			holder.ignoredView.setVisibility(View.VISIBLE);
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		// The roster contact is found by phone number, and the local contact by the location
		// string.
		Contact matched=contactManager.findRosterContact(phoneNum);
		Contact localContact=contactManager.findLocalContact(location);
		// A local contact's display text takes priority over the roster name. The avatar always
		// comes from the roster match, which is null when only a local contact was found.
		if(matched==null && localContact==null)
		{
			holder.nameView.setVisibility(View.GONE);
			CommonUtil.setAvatar(null,holder.photoView);
		}
		else if(localContact!=null)
		{
			CommonUtil.setAvatar(matched,holder.photoView);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(localContact.getDisplayText());
		}
		else
		{	
			CommonUtil.setAvatar(matched,holder.photoView);
			String name=matched.getDisplayText();
			// The roster name is hidden when it is empty or equals the phone number ignoring case,
			// so the number is not shown twice.
			if(!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(phoneNum))
			{
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(name);			
			}
			else
			{
				holder.nameView.setVisibility(View.GONE);
			}
		}
		holder.numberView.setText(phoneNum);
		// The note line is shown only when the note is non-empty.
		if(TextUtils.isEmpty(note))
		{
			holder.infoView.setVisibility(View.GONE);
		}
		else
		{
			holder.infoView.setVisibility(View.VISIBLE);
			holder.infoView.setText(note);	
		}
		return convertView;
	}
	
}
