/*
 * Drives a contact picker for invitations. It shows either the full contact list or a filtered
 * list supplied by the caller, marks the first row of each initial letter with a header, and
 * tracks checked contacts in selectedContacts. Both this adapter and InviteItemClickListener
 * change that selection; the listener finds its contact through the tags set in getView. After
 * data, filter or selection changes, the optional AdapterBoundListener is told.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class InviteFriendAdapter extends BaseAdapter implements SectionLetterIndex {

  /**
   * Holds the unfiltered contacts; displayedContacts points either to this list or to the caller's
   * filtered list.
   */
  private ArrayList allContacts = new ArrayList(256);
  ArrayList selectedContacts = new ArrayList(256);
  private View.OnClickListener itemClickListener = new InviteItemClickListener(this);
  private Context context;
  private ArrayList displayedContacts;
  private boolean filtering = false;
  private boolean showSections = true;
  /**
   * Maps an adapter position to its section letter, holding only the first position of each
   * letter, in insertion order.
   */
  protected LinkedHashMap sectionPositions = new LinkedHashMap(28);
  private int lastSection = -1;
  AdapterBoundListener changeListener;

  public InviteFriendAdapter(Context context, ArrayList contacts) {
    this.context = context;
    // The contacts are copied element by element into a new list, so later changes to the caller's
    // list don't show here. Every element must be a Contact.
    for (Contact c : (ArrayList<Contact>) contacts) {
      this.allContacts.add(c);
    }
    displayedContacts = allContacts;
    rebuildSections();
  }

  public String getSectionText(int position) {
    Character c = (Character) this.sectionPositions.get(position);
    return c != null ? String.valueOf(c) : "";
  }

  public void rebuildSections() {
    sectionPositions.clear();
    char section = 0;
    int count = getCount();
    String text = "";
    // Each contact gets a letter from the pinyin of its best name. Blank display text, blank
    // pinyin, or a first character outside A to Z gives '#'. For example, a name whose pinyin
    // starts with "zh" gets 'Z', and one starting with a digit gets '#'.
    for (int i = 0; i < count; i++) {
      Contact calledContact = getContact(i);
      if (TextUtils.isEmpty(calledContact.getDisplayText().trim())) {
        section = '#';
      } else {
        text = calledContact.getBestName();
        if (!TextUtils.isEmpty(text)) {
          text = CommonUtil.toPinyin(text);
        }

        if (TextUtils.isEmpty(text.trim())) {
          section = '#';
        } else {
          section = text.trim().toUpperCase().charAt(0);
          if ((section < 'A') || (section > 'Z')) {
            section = '#';
          }
        }
      }

      // Only the first position per letter is kept, so rows A, A, B give the map 0 to A and 2 to
      // B. Headers appear in getView only at those positions.
      if (!sectionPositions.containsValue(section)) {
        sectionPositions.put(i, section);
      }
    }
  }

  public void setChangeListener(AdapterBoundListener listener) {
    this.changeListener = listener;
  }

  /** Replaces the row click (selection by default), e.g. to act on the tapped contact at once. */
  public void setContactClickListener(View.OnClickListener listener) {
    this.itemClickListener = listener;
  }

  /** New contacts: they become the full list, shown unfiltered. */
  public void setData(ArrayList contacts) {
    allContacts = new ArrayList(contacts);
    displayedContacts = allContacts;
    filtering = false;
    rebuildSections();
    notifyDataSetChanged();
    if (changeListener != null) changeListener.onAdapterBound(this);
  }


  /**
   * An empty keyword restores the full list and ignores filtered. sectionPositions is rebuilt
   * here on the list now displayed.
   */
  public void filter(ArrayList filtered, String keyword) {
    if (TextUtils.isEmpty(keyword)) {
      this.displayedContacts = allContacts;
      this.filtering = false;
    } else {
      this.displayedContacts = filtered;
      this.filtering = true;
    }
    rebuildSections();
    if (changeListener != null) changeListener.onAdapterBound(this);
    notifyDataSetChanged();

  }

  /**
   * Passing false clears every selection. Passing true adds each displayed contact not yet
   * selected, without the ten-contact check that a tap applies.
   */
  public void selectAll(boolean pickAll) {
    if (!pickAll) {
      selectedContacts.clear();
    } else {
      int count = displayedContacts.size();
      for (int i = 0; i < count; i++) {
        Contact contact = this.getContact(i);
        if (!selectedContacts.contains(contact)) {
          selectedContacts.add(contact);
        }
      }
    }
    if (changeListener != null) changeListener.onAdapterBound(this);
    notifyDataSetChanged();
  }

  public Contact getContact(int position) {
    return (Contact) displayedContacts.get(position);
  }

  public ArrayList getAllContacts() {
    return allContacts;
  }

  public ArrayList getFilteredContacts() {
    return displayedContacts;
  }

  public void setFiltering(boolean filtering) {
    this.filtering = filtering;
  }

  /**
   * Turns a section index into a letter through getSectionForPosition and returns the first
   * adapter position holding that letter, or -1 when no row starts with it.
   */
  public int getPositionForSection(int section) {
    char c = getSectionForPosition(section);
    int position = -1;
    if ((sectionPositions != null) && (sectionPositions.size() != 0)) {
      Iterator ite = sectionPositions.entrySet().iterator();
      do {
        if (!ite.hasNext()) break;
        Map.Entry entry = (Map.Entry) ite.next();
        if (((Character) entry.getValue()).charValue() == c) {
          position = ((Integer) entry.getKey()).intValue();
          break;
        }
      } while (true);
    }
    return position;
  }

  public ArrayList getSelectedContacts() {
    return selectedContacts;
  }

  /**
   * An index from 1 to 26 maps to 'A' to 'Z' by adding 64; for example, index 3 gives code 67,
   * which is 'C'. Zero or less gives character code 42, and anything over 26 gives '#'.
   */
  public char getSectionForPosition(int position) {
    if (position <= 0) {
      return 42;
    }
    if (position > 26) {
      return '#';
    }
    int index = position + 64;
    return (char) index;
  }

  public void clearSelection() {
    selectedContacts.clear();
    if (changeListener != null) changeListener.onAdapterBound(this);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return displayedContacts.size();
  }

  @Override
  public Object getItem(int position) {
    return getContact(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    InviteViewHolder viewHolder;
    if (view == null) {
      viewHolder = new InviteViewHolder(this);
      retView = LayoutInflater.from(context).inflate(R.layout.adapter_invite_friend_list_item, null);
      viewHolder.rowLayout = retView.findViewById(R.id.rl_invite_item_layout);
      viewHolder.checkBox = (CheckBox) retView.findViewById(R.id.cb_invite_check);
      viewHolder.nameView = (TextView) retView.findViewById(R.id.tv_invite_name);
      viewHolder.numberView = (TextView) retView.findViewById(R.id.tv_invite_number);
      viewHolder.groupTitle = (TextView) retView.findViewById(R.id.tv_group_title);
      retView.setTag(viewHolder);
    } else {
      viewHolder = (InviteViewHolder) retView.getTag();
    }
    Contact calledContact = (Contact) displayedContacts.get(position);
    // Hides any header left on a recycled row; the section check below shows it again where a
    // letter begins.
    viewHolder.groupTitle.setVisibility(View.GONE);
    // Every row gets its name, number and header set here, whatever kind of contact it is.
    /*
     * set contact name
     */
    if (TextUtils.isEmpty(calledContact.getDisplayText())) {
      // Without display text, the raw number stands in as the name.
      viewHolder.nameView.setText(calledContact.getRawNumber());
    } else {
      // Names over 13 characters are cut: a 20-character name shows its first 13 characters
      // followed by "...".
      if (calledContact.getDisplayText().length() > 13) {
        String text = calledContact.getDisplayText().substring(0, 13) + "...";
        viewHolder.nameView.setText(text);
      } else viewHolder.nameView.setText(calledContact.getDisplayText());
    }

    viewHolder.numberView.setText(calledContact.getRawNumber());

    // add section header if requested
    if (showSections) {
      if (sectionPositions.containsKey(position)) {
        viewHolder.groupTitle.setVisibility(View.VISIBLE);
        String letter = getSectionText(position);
        viewHolder.groupTitle.setText(letter);
      } else {
        viewHolder.groupTitle.setVisibility(View.GONE);
      }
    }

    // The position is stored under the rl_invite_item_layout key on both the row and the check
    // box, which is how InviteItemClickListener finds the contact.
    viewHolder.rowLayout.setTag(R.id.rl_invite_item_layout, position);
    viewHolder.rowLayout.setOnClickListener(itemClickListener);
    viewHolder.checkBox.setTag(R.id.rl_invite_item_layout, position);
    viewHolder.checkBox.setOnClickListener(itemClickListener);
    // The check mark is set from selectedContacts on each bind, so a recycled row shows the state
    // of its current contact.
    viewHolder.checkBox.setChecked(selectedContacts.contains(calledContact));
    return retView;
  }
}
