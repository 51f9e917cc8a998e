/*
 * Declares conversion between section indexes, section letters and list positions.
 */
package com.lanvemex.ui.adapter;

public interface SectionLetterIndex {
  public char getSectionForPosition(int position);

  public int getPositionForSection(int section);
}
