/*
 * Shows the stored @-mentions as an expandable list: each message is one group row (avatar,
 * nickname, relative send time) with a single child row holding the message body. onInflateView
 * loads the messages from the local DAO, sorts them and attaches the adapter, whose callbacks all
 * index the same atMessageList by group position. Expanding a group marks its message read and
 * writes it back through the DAO. In the child, anchor tags in the body become "@name" text with
 * clickable spans that open that user's home fragment, and a button opens the union chat with the
 * sender.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.DaoFactory;
import com.lanravio.alliance.db.entity.AtMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMessagesFragment extends NetworkFragment{
    private ExpandableListView atMessaegListView; //@信息
    /**
     * Filled once in onInflateView and read by every adapter callback, with group position N
     * mapping to element N. If loading throws, the exception is only printed and the field keeps
     * its previous value, which is null on first inflation.
     */
    private List<AtMessage> atMessageList;
    
    @Override
    protected int getContentViewId() {
        return R.layout.at_message;
    }
    
    @Override
    public void onInflateView(View contentView) {
      super.onInflateView(contentView);
      setTitle("广场@提示");
      
      atMessaegListView = (ExpandableListView) contentView.findViewById(R.id.at_messages);
      
      try{
          // The DAO's entity rows are converted into AtMessage objects, and Collections.sort then
          // orders them by AtMessage's own compareTo.
          atMessageList = Utils.convertToAtMessages(DaoFactory.sharedSessions().getGDAtMessageDao().queryBuilder().list());
          Collections.sort(atMessageList);
      }catch(Exception e){
          e.printStackTrace();
      }
      
      atMessaegListView.setChildDivider(new ColorDrawable(Color.parseColor("#c9c9c9")));
      atMessaegListView.setAdapter(adapter);
      // The default indicator is removed because each group row draws its own at_expanded_arrow
      // image to show the expanded state.
      atMessaegListView.setGroupIndicator(null);
      setLeftActionItem(R.drawable.appback);
    }
    
    /**
     * Each group has exactly one child, and getChild, getGroup and getChildId carry no data, so
     * the list works only through positions into atMessageList.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
           return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Rows are inflated only when the list has no recycled view to hand back;
                // otherwise the recycled view is refilled below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_at_message_detail, null);
            }
            TextView content = (TextView)convertView.findViewById(R.id.item_at_message_content);
            View atTa = convertView.findViewById(R.id.item_at_message_send_broadcast);
            
            // The child shows its group's message; childPosition is ignored because there is only
            // one child per group.
            final AtMessage atMessage = atMessageList.get(groupPosition);
            
            atTa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnionChatFragment chatFragment = new UnionChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("baseParameter", getUser().getUnionRoomId());
                    // The sender is looked up in the local contact database and passed as "user",
                    // together with the union room id, to the chat fragment.
                    Contact contact = ContactDbHelper.DEFAULT_HELPER.query(atMessage.getSenderId());
                    bundle.putSerializable("user", contact);
                    chatFragment.setArguments(bundle);
                    changeContent(chatFragment);
                }
            });
            
            String messageContent = atMessage.getBody();
            // A null body is treated as empty, so the matcher and the span code below run without
            // special cases.
            if(messageContent == null){
                messageContent = "";
            }
            // Replace <a href='userId'>name</a> links with "@name" and remember the user id for each
            Pattern pattern = Pattern.compile("<a [^<]*href='(\\w+)'>([^<]*)</a>"); 
            // The matcher scans the body as it was before the loop, even though messageContent is
            // reassigned inside it. Example: "hi <a href='u1'>Tom</a>" becomes "hi @Tom", and
            // replaces maps "@Tom" to "u1".
            Matcher const_matcher = pattern.matcher(messageContent);
            String match;
            String userId;
            String userChangeName;
            
            HashMap<String, String> replaces = new HashMap<String, String>(); 
            while (const_matcher.find()) {  
                if(const_matcher.groupCount() == 2) {  
                    match = const_matcher.group();  
                    userId = const_matcher.group(1);  
                    userChangeName = const_matcher.group(2);  
                    // String.replace swaps every identical copy of this anchor at once, so repeats
                    // of the same link are all converted on its first match.
                    messageContent = messageContent.replace(match, "@" + userChangeName);  
                    // Keyed by display text, so if two ids are shown under the same name, only the
                    // last id is kept.
                    replaces.put("@"+userChangeName, userId);  
                }  
            }  
            CharSequence finalContent = messageContent;  
            // When there are no anchors, the plain string is shown as is and no spans are built.
            if(replaces.size() > 0){  
                   SpannableString str = new SpannableString(messageContent);     
                   for (Map.Entry<String, String> entry : replaces.entrySet()) {  
                         String atStr = entry.getKey();  
                         // Every occurrence of "@name" gets a span, including ones that were typed
                         // as plain text. Example: "@Tom hi @Tom" gives spans 0–4 and 8–12, each
                         // pointing to Tom's id.
                         int start = messageContent.indexOf(atStr);    
                         while (start >= 0) {    
                             int end = start + atStr.length();    
                             URLSpan urlSpan = new URLSpan(entry.getValue());  
                             // With exclusive-exclusive flags, text inserted at either edge of the
                             // mention does not join the span.
                             str.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE ); 
                             start = messageContent.indexOf(atStr, end);  
                         }  
                   }  
                   finalContent = str;  
            }  
            content.setText(new FansText(finalContent, 3));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child, the message body, for every group.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return atMessageList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is simply the position, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AtMessage atMessage = atMessageList.get(groupPosition);
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_at_message, null);
            }
            RemoteImageView avtar = (RemoteImageView)convertView.findViewById(R.id.at_avatar);
            TextView atName = (TextView)convertView.findViewById(R.id.at_name);
            TextView atContent = (TextView)convertView.findViewById(R.id.at_content);
            
            avtar.setImageUri(atMessage.getAvatar());
            atName.setText(atMessage.getNickname());
            
            //已读为浅灰色，未读为灰色
            if(!atMessage.isRead()){
                // Unread messages use the darker grey for both the name and the subtitle; read
                // ones fall to the light grey in the else branch.
                atName.setTextColor(getResources().getColor(R.color.pc_dark_grey));
                atContent.setTextColor(getResources().getColor(R.color.pc_dark_grey));
            }else{
                atName.setTextColor(getResources().getColor(R.color.pc_light_gray));
                atContent.setTextColor(getResources().getColor(R.color.pc_light_gray));
            }
            
            // The subtitle combines DateUtil's relative description of the send time with the
            // fixed "mentioned you in the square" text.
            atContent.setText(DateUtil.getDiffDisc(atMessage.getSendTime(), getActivity()) + " " + "在广场提到你");
           
            ImageView arrow = (ImageView)convertView.findViewById(R.id.at_expanded_arrow);
            if(isExpanded){
            	//展开则已读
            	if(!atMessage.isRead()){
            		atMessage.setRead(true);
            		// Written back so the read state survives reloading the list. The colors above
            		// were already chosen from the unread state for this draw, so they change on
            		// the next redraw, and later redraws skip this update.
            		DaoFactory.sharedSessions().getGDAtMessageDao().update(atMessage);
            	}
            	
            	arrow.setImageResource(R.drawable.arrow_up);
            }else{
            	arrow.setImageResource(R.drawable.arrow_down);
            }
            
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; taps are handled by the child's button and the mention
            // spans instead.
            return false;
        }
    };
    
    /**
     * Shadows the framework URLSpan so that tapping a mention opens UsesHomerFragment for the user
     * id instead of the default URL action. Being an inner class lets it reach the fragment's
     * setArguments and changeContent.
     */
    private class URLSpan extends android.text.style.URLSpan {  

        private String mUrl;  
          
        URLSpan(String url) {  
            super(url);  
            mUrl = url;  
        }  

        @Override  
        public void onClick(View widget) {  
        	UsesHomerFragment home = new UsesHomerFragment();
            // mUrl holds the user id taken from the anchor's href, not a web address.
            setArguments(home,mUrl);
			changeContent(home);
        }  
    }  
}
