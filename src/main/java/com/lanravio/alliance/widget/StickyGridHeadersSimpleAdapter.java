/*
 * Adapter contract that tags each item position with a header id and builds a header view for a
 * given position.
 */
package com.lanravio.alliance.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
  long getHeaderId(int position);

  View getHeaderView(int position, View convertView, ViewGroup parent);
}
