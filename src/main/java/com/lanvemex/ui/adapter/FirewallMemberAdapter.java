/*
 * Lists NumberMatcher entries, each shown as a name, a number and a delete button. The list is
 * replaced through setMembers or shrunk through removeMember; both refresh the view and then tell
 * the optional AdapterBoundListener, so a screen can react to the new contents. Deleting is left
 * to the caller: one shared click listener is set on every delete button, and each button carries
 * its row's member as its tag.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.NumberMatcher;

import java.util.ArrayList;
import java.util.List;

public class FirewallMemberAdapter extends BaseAdapter {

  private View.OnClickListener deleteClickListener;
  private List members;
  private Context context;
  private AdapterBoundListener changeListener;

  public FirewallMemberAdapter(Context context) {
    this.members = new ArrayList();
    this.context = context;
  }

  /**
   * Every element must be a NumberMatcher, or the cast fails.
   */
  public NumberMatcher getMember(int position) {
    return (NumberMatcher) members.get(position);
  }

  public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
    this.deleteClickListener = deleteClickListener;
  }

  public void removeMember(NumberMatcher numberMatcher) {
    // Removes the first element equal to the argument. If none matches, the list is unchanged but
    // the view and listener are still notified.
    members.remove(numberMatcher);
    notifyDataSetChanged();
    if (changeListener != null) changeListener.onAdapterBound(this);
  }

  public void setChangeListener(AdapterBoundListener changeListener) {
    this.changeListener = changeListener;
  }

  public void setMembers(List members) {
    // A null list keeps the current one. A non-null list is kept by reference, so later removals
    // change the caller's list too.
    if (members != null) this.members = members;
    notifyDataSetChanged();
    if (changeListener != null) changeListener.onAdapterBound(this);
  }

  @Override
  public int getCount() {
    return members.size();
  }

  @Override
  public Object getItem(int position) {
    return getMember(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    FirewallMemberViewHolder viewHolder;
    if (view == null) {
      retView = LayoutInflater.from(context)
          .inflate(R.layout.adapter_firewall_member_item, null);
      viewHolder = new FirewallMemberViewHolder();
      viewHolder.deleteButton = (Button) retView.findViewById(R.id.btn_firewall_delete);
      viewHolder.name = (TextView) retView.findViewById(R.id.tv_firewall_name);
      viewHolder.number = (TextView) retView.findViewById(R.id.tv_firewall_number);
      viewHolder.line = retView.findViewById(R.id.view_firewall_line);
      retView.setTag(viewHolder);
    } else {
      viewHolder = (FirewallMemberViewHolder) retView.getTag();
    }
    viewHolder.deleteButton.setOnClickListener(deleteClickListener);
    NumberMatcher member = (NumberMatcher) members.get(position);
    viewHolder.deleteButton.setTag(member);
    String name = member.getLabel();
    String number = member.getPattern();
    // The divider is hidden only under the last row; for example, with 3 members, position 2 has
    // no line.
    if (position == members.size() - 1) {
      viewHolder.line.setVisibility(View.GONE);
    } else {
      viewHolder.line.setVisibility(View.VISIBLE);
    }
    // A null or empty label shows the no_name string instead.
    if (TextUtils.isEmpty(name)) {
      viewHolder.name.setText(context.getString(R.string.no_name));
    } else {
      viewHolder.name.setText(name);
    }
    if (number != null) viewHolder.number.setText(number);
    return retView;
  }


}
