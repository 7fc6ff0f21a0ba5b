/*
 * Adapter contract for grouped grids: it gives the number of groups, the item count for each group
 * and a view for each group's header.
 */
package com.lanravio.alliance.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

  int getNumHeaders();

  int getCountForHeader(int header);

  // 每个分组的信息
  View getHeaderView(int position, View convertView, ViewGroup parent);

}
