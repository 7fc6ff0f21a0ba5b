/*
 * Wraps the message content provider with per-account operations. Every scoped query, update and
 * delete filters on owerId, which is read from the application's current user at call time, so
 * rows of other accounts are left alone. DEFALUT_BUILDER converts messages to column values and
 * back. insert and delete also keep the matching Contact's recent message, last active time and
 * unread count in step through ContactDbHelper, so contact summaries stay consistent only when
 * writes go through these methods.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class MessageDbHelper {
	/**
	 * Shared instance bound to the application's resolver; it is created when the class loads, so
	 * FansApplaction.getInstance() must already be set by then.
	 */
	public static final MessageDbHelper DEFAULT_HELPER = new MessageDbHelper(FansApplaction.getInstance().getContentResolver());
	
	private ContentResolver resolver;
	public MessageDbHelper(ContentResolver resolver){
		this.resolver = resolver;
	}
	
	public void insert(ChatMessage message){
		ContentValues values = MessageProvider.DEFALUT_BUILDER.deconstruct(message);
		resolver.insert(MessageColumns.CONTENT_URI, values);
		// Runs after the insert so the contact's recent activity reflects the message just stored.
		ContactDbHelper.DEFAULT_HELPER.updateRecentActivityByMessage(message);
	}
	
	@Deprecated
	public int deleteByContactJid(String contactJid){
		int result =  resolver.delete(MessageColumns.CONTENT_URI, "owerId=? AND participantId=?",new String[]{ getOwerId(),contactJid});
		Contact contact = ContactDbHelper.DEFAULT_HELPER.query(contactJid);
		// With every message for this participant gone, the contact's summary fields are reset to
		// their empty state.
		if(contact != null){
			contact.setRecentMessage(null);
			contact.setLastActiveTime(0);
			contact.setUnreadMessagesCount(0);
			ContactDbHelper.DEFAULT_HELPER.update(contact);
		}
		return result;
		
	}
	
	public int deleteByRoomJid(String roomJid){
		return resolver.delete(MessageColumns.CONTENT_URI, "owerId=? AND roomId=?",new String[]{ getOwerId(),roomJid});
	}
	
	private String getOwerId(){
		// Read on each call rather than cached, so switching accounts changes which rows the
		// scoped methods see.
		return FansApplaction.getInstance().getUser_2().getId();
	}
	
	public int update(ChatMessage message){
		ContentValues values = MessageProvider.DEFALUT_BUILDER.deconstruct(message);
		// Matches on messageId plus owner, so the same messageId under another account is
		// untouched; every column from deconstruct is overwritten, apart from roomId and subject
		// when they are empty.
		return resolver.update(MessageColumns.CONTENT_URI,values, "owerId=? AND messageId=?", new String[]{getOwerId(),message.getId()});
	}
	
	public int delete(ChatMessage message){
		int result =  resolver.delete(MessageColumns.CONTENT_URI, "owerId=? AND messageId=?",new String[]{ getOwerId(),message.getId()});
		
		// Contact bookkeeping runs only when a row was actually removed, so deleting an unknown
		// message leaves the contact unchanged.
		if(result > 0){
			Logger.i("delete message success ");
			Contact contact = ContactDbHelper.DEFAULT_HELPER.query(message.getParticipantId());
			if(contact != null){
				// Re-read after the delete, so the list holds only the remaining messages in
				// ascending sendTime order and its last element is the newest survivor.
				List<ChatMessage> messages = queryByContactJid(message.getParticipantId());
				Logger.i("try update contace because message deleted ");
				if(messages != null && messages.size() > 0){
					ChatMessage lastMessage = messages.get(messages.size()-1);
					
					// The summary moves back only when the deleted message was newer than every
					// survivor. For example, deleting the message sent at 500 when the newest one
					// left is at 400 makes the 400 message the recent one.
					if(lastMessage.getSendTime() < message.getSendTime()){
						contact.setRecentMessage(lastMessage.getBody());
						contact.setLastActiveTime(lastMessage.getSendTime());
					}	
					// status 3 marks a message as read
					if(!message.isFromOnwer() && message.getStatus() != 3)
						contact.setUnreadMessagesCount(Math.max(0, contact.getUnreadMessagesCount() - 1));
				}else{
					// Nothing remains for this contact, so the summary and unread count are
					// cleared.
					contact.setRecentMessage(null);
					contact.setLastActiveTime(0);
					contact.setUnreadMessagesCount(0);
				}
				ContactDbHelper.DEFAULT_HELPER.update(contact);
			}
		}
		return result;
	}
	
	public ChatMessage query(String messageId){
		Cursor query = resolver.query(MessageColumns.CONTENT_URI, null,"owerId=? AND messageId=?", new String[]{getOwerId(),messageId}, null);
		ChatMessage message = null;
		if(query != null){
			// Only the first matching row is built; null is returned when none match.
			query.moveToFirst();
			if(!query.isAfterLast())
				message = MessageProvider.DEFALUT_BUILDER.build(query);
		}
		query.close();
		return message;
	}
	
	public List<ChatMessage> queryByContactJid(String userJid){
		return queryByContactJid(userJid, 0, 0, true);
	}
	public List<ChatMessage> queryByContactJidDesc(String userJid){
		return queryByContactJid(userJid, 0, 0, false);
	}
	
	public List<ChatMessage> queryByContactJid(String contactJid, int offset, int limit, boolean asc){
		// Strips any resource part, so "a@host/phone" and "a@host" query the same stored
		// participantId.
		contactJid = StringUtils.parseBareAddress(contactJid);
		String sortOrder =  "sendTime" + (asc?" ASC":" DESC");
		
		// LIMIT and OFFSET are appended to the ORDER BY text. Offset 40, limit 20 and asc false
		// yield "sendTime DESC LIMIT 20 OFFSET 40", the third page of 20 newest-first.
		if(limit > 0){
			sortOrder += " LIMIT " + limit;
		}
		if(offset > 0){
			sortOrder += " OFFSET " + offset;
		}
		 
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor query = resolver.query(MessageColumns.CONTENT_URI, null,"owerId=? AND participantId=?", new String[]{getOwerId(),contactJid},sortOrder);
		if(query != null){
			query.moveToFirst();
			while(!query.isAfterLast()){
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(query);
				messages.add(message);
				query.moveToNext();
			}
		}
		query.close();
		return messages;
	}
	
	public List<ChatMessage> queryByRoomJid(String roomJid){
		// -1 leaves the limit off, so every room message is returned.
		return queryByRoomJid(roomJid, -1, true);
	}
	
	public List<ChatMessage> queryByRoomJid(String roomJid, int limit,boolean asc){
		roomJid = StringUtils.parseBareAddress(roomJid);
		List<ChatMessage> messages = new LinkedList<ChatMessage>();
		String sortOrder = "sendTime" + (asc?" ASC":" DESC");
		if(limit > 0)
			sortOrder += " LIMIT "+limit;
		
		Cursor query = resolver.query(MessageColumns.CONTENT_URI, null,"owerId=? AND roomId=?", new String[]{getOwerId(),roomJid},sortOrder);
		if(query != null){
			query.moveToFirst();
			while(!query.isAfterLast()){
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(query);
				// Each row is put at the front, which reverses cursor order. With asc false and
				// limit 20, the query picks the 20 newest and the list ends up oldest-first.
				messages.add(0, message);
				query.moveToNext();
			}
		}
		query.close();
		return messages;
	}
	
	@Deprecated
	public int updateReceivedMessagesStatusToRead(String contactJid){
		String parseBareAddress = StringUtils.parseBareAddress(contactJid);
		ContentValues values = new ContentValues();
		values.put("status", 3);
		
		// direction 1: received messages
		int result =  resolver.update(MessageColumns.CONTENT_URI, values, "owerId=? AND participantId=? AND direction=?", new String[]{getOwerId(),parseBareAddress,String.valueOf(1)});
		
		// The unread counter is set to zero outright rather than recomputed from the rows just
		// updated.
		Contact contact = ContactDbHelper.DEFAULT_HELPER.query(parseBareAddress);
		if(contact != null){
			contact.setUnreadMessagesCount(0);
			ContactDbHelper.DEFAULT_HELPER.update(contact);
		}else
			Logger.e("Error occur when update by received messages to read！contact is null ");
		return result;
	}
	
	public List<ChatMessage> queryUnSendMessages(){
		String sortOrder = "sendTime ASC";
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		// outgoing messages (direction 0) still waiting to be sent (status 0)
		Cursor query = resolver.query(MessageColumns.CONTENT_URI, null,"owerId=? AND direction=? AND status=?", new String[]{getOwerId(),String.valueOf(0),String.valueOf(0)},sortOrder);
		if(query != null){
			query.moveToFirst();
			while(!query.isAfterLast()){
				ChatMessage message = MessageProvider.DEFALUT_BUILDER.build(query);
				messages.add(message);
				query.moveToNext();
			}
		}
		query.close();
		return messages;
	}
	
	public int size(String contactJid){
		contactJid = StringUtils.parseBareAddress(contactJid);
		// Only _id is projected because just the row count is needed.
		Cursor query = resolver.query(MessageColumns.CONTENT_URI, new String[]{"_id"},"owerId=? AND participantId=?", new String[]{getOwerId(),contactJid},null);
		int count =query.getCount();
		query.close();
		return count;
	}
	
	public int clear(){
		// No selection, so messages of every owner are removed, unlike clearByCurrentUser.
		return resolver.delete(MessageColumns.CONTENT_URI, null, null);
		
	}
	public int clearByCurrentUser(){
		return resolver.delete(MessageColumns.CONTENT_URI, "owerId=?", new String[]{getOwerId()});
	}
	
	public int deleteByChatRoom(String roomJid){
		return resolver.delete(MessageColumns.CONTENT_URI, "owerId=? AND roomId=?",new String[]{ getOwerId(),roomJid});
	}
	
	public int deleteByUser(String userJid){
		return resolver.delete(MessageColumns.CONTENT_URI, "owerId=? AND participantId=?",new String[]{ getOwerId(),userJid});
		
	}
}
