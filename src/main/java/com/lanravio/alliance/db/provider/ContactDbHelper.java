/*
 * Wraps ContentResolver calls on the roster content URI and turns Contact objects into rows and
 * back through ContactProvider.DEFALUT_BUILDER. Every query, update and delete except clear
 * filters on owerId equal to the logged-in user's id, which is read from FansApplaction on each
 * call, so one table holds a separate roster for each account. The upsert helpers try an update
 * first and insert only when no row matched. updateWithoutRecentOrAdd also copies the contact's
 * avatar and nickname into its stored recent-message record.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.db.greendao.GDRecentMessage;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactDbHelper
{
    /**
     * Created when the class is first loaded, so the FansApplaction instance must already exist at
     * that point.
     */
    public static final ContactDbHelper DEFAULT_HELPER = new ContactDbHelper(FansApplaction.getInstance().getContentResolver());

    /**
     * Results of updateWithoutRecentOrAdd: ADD when a row was inserted, UPDATED when an existing
     * row changed.
     */
    public static final int ADD = 0;
    public static final int UPDATED = 1;
    private ContentResolver resolver;

    public ContactDbHelper(ContentResolver resolver)
    {
        this.resolver = resolver;
    }

    /**
     * Adds no owner filter, so the owner value is whatever deconstruct puts into the values.
     */
    public void insert(Contact contact)
    {
        ContentValues values = ContactProvider.DEFALUT_BUILDER
                .deconstruct(contact);
        resolver.insert(ContactColumns.CONTENT_URI, values);
    }

    /**
     * Returns the number of rows removed, which is 0 when the JID has no row for the current user.
     */
    public int delete(String userJid)
    {
        return resolver.delete(ContactColumns.CONTENT_URI, 
                ContactColumns.USER_JID + "=? AND " + ContactColumns.OWER_ID + "=?",
                new String[] { userJid, getOwerId()});
    }

    public int update(Contact contact)
    {
        ContentValues values = ContactProvider.DEFALUT_BUILDER
                .deconstruct(contact);
        return resolver.update(ContactColumns.CONTENT_URI, values,
                ContactColumns.USER_JID + "=? AND " + ContactColumns.OWER_ID + "=?",
                new String[] { contact.getUserJid(), getOwerId()});
    }

    /**
     * Update-then-insert: a contact with no matching row for this owner is inserted; otherwise
     * every matching row is overwritten.
     */
    public void insertOrUpdate(Contact contact)
    {
        int updated = update(contact);
        if (updated <= 0)
        {
            insert(contact);
        }
    }

    /**
     * Profile refresh that leaves the recent-activity columns untouched; returns the number of
     * rows matched for this JID and owner.
     */
    public int updateWithoutRecentAcvitity(Contact contact, boolean withOutNull)
    {
        ContentValues values = null;
        if( withOutNull ){
            values = ContactProvider.DEFALUT_BUILDER.deconstructWithOutNull(contact);
            // In the WithOutNull mode the stored gender is kept as well.
            values.remove(ContactColumns.GENDER);
        } else {
            values = ContactProvider.DEFALUT_BUILDER.deconstruct(contact);
        }
        // Without these removals a profile update would reset unread count, recent message and
        // last active time to the values on the passed-in object.
        values.remove(ContactColumns.UNREAD_MESSAGES_COUNT);
        values.remove(ContactColumns.RECENT_MESSAGE);
        values.remove(ContactColumns.LAST_ACTIVIE_TIEM);
        return resolver.update(ContactColumns.CONTENT_URI, values,
                ContactColumns.USER_JID + "=? AND " + ContactColumns.OWER_ID + "=?",
                new String[] { contact.getUserJid(), getOwerId()});
    }

    /**
     * Moves the recent message and time forward only for a newer message, then writes the whole
     * contact back; returns -1 when the participant has no row.
     */
    @Deprecated
    public int updateRecentActivityByMessage(ChatMessage message)
    {
        int updated = -1;
        Contact contact = query(message.getParticipantId());
        if (contact != null)
        {
            // A message that is not newer, for example a send time of 100 against a stored 200,
            // leaves the recent message unchanged and is only logged.
            if (contact.getLastActiveTime() < message.getSendTime())
            {
                contact.setRecentMessage(message.getBody());
                long time = message.getSendTime();
                contact.setLastActiveTime(time);
            }
            else
            {
                Logger.e(
                        ", last active time:" + contact.getLastActiveTime()
                                + ", current message send tiem:"
                                + message.getSendTime());
            }
            // Only received messages not yet read raise the unread count, by one each.
            if (!message.isFromOnwer()
                    && message.getStatus() != ChatMessage.Status.READ)
            {
                contact.setUnreadMessagesCount(contact
                        .getUnreadMessagesCount() + 1);
            }
            updated = update(contact);
        }
        else
        {
            Logger.e("Error occur when update by last message ！contact is null ");
        }

        return updated;
    }

    /**
     * Only contacts with a last active time above 0, newest first.
     */
    public List<Contact> queryRecentContacts()
    {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                ContactColumns.OWER_ID + "=? AND " + ContactColumns.LAST_ACTIVIE_TIEM + ">?",
                new String[]{getOwerId(), String.valueOf(0)},
                ContactColumns.LAST_ACTIVIE_TIEM + " DESC");
        if (cursor != null)
        {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop adds nothing and
            // the list comes back empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Contact contact = ContactProvider.DEFALUT_BUILDER
                        .build(cursor);
                contacts.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return contacts;
    }

    private String getOwerId() {
        return FansApplaction.getInstance().getUser_2().getId();
    }

    public List<Contact> query()
    {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                ContactColumns.OWER_ID + "=?",
                new String[]{getOwerId()}, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Contact contact = ContactProvider.DEFALUT_BUILDER
                        .build(cursor);
                contacts.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return contacts;
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public Contact query(String userJid)
    {
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                ContactColumns.USER_JID + "=? AND " + ContactColumns.OWER_ID + "=?",
                new String[] { userJid, getOwerId() }, null);
        Contact contact = null;
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                contact = ContactProvider.DEFALUT_BUILDER.build(cursor);
            }
        }
        cursor.close();
        return contact;
    }

    /**
     * Updates without touching recent activity, inserts when nothing matched, and reports ADD or
     * UPDATED.
     */
    public int updateWithoutRecentOrAdd(Contact contact, boolean withoutNullAttr)
    {
        int addOrUpdate = UPDATED;
        int updated =  updateWithoutRecentAcvitity(contact, withoutNullAttr);
        if (updated <=  0)
        {
            insert(contact);
            addOrUpdate = ADD;
        }
        // The recent-message record is refreshed after a full update, or after a partial one that
        // supplied an avatar or a nickname.
        if(! withoutNullAttr || (contact.getAvatar() != null || contact.getNickname() != null)){
            updateRecentMessage(contact.getUserJid());
        }
        return addOrUpdate;
    }

    /**
     * Any failure is printed and dropped; a JID with no contact row, for example, throws a
     * NullPointerException here that is caught.
     */
    private void updateRecentMessage(String participantId) {
        try {
            Contact contact = query(participantId);
            // 更新最近消息
            GDRecentMessage recentMessage = Utils.queryRencentMessage(contact.getUserJid());
            if (recentMessage != null) {
                recentMessage.setAvatar(contact.getAvatar());
                recentMessage.setNickname(contact.getNickname());
                Utils.update(recentMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same TO-or-BOTH rule as Contact.isMyAttention, applied in SQL.
     */
    public ArrayList<Contact> queryMyAttentions()
    {
        ArrayList<Contact> friends = new ArrayList<Contact>();
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
                ContactColumns.OWER_ID + "=? AND (" + ContactColumns.ATTENTION_TYPE
                + "=? or " + ContactColumns.ATTENTION_TYPE + "=?)",
                new String[]{getOwerId(), String.valueOf(Contact.AttentionTypy.TO), String.valueOf(Contact.AttentionTypy.BOTH)}, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Contact contact = ContactProvider.DEFALUT_BUILDER
                        .build(cursor);
                friends.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return friends;
    }

    /**
     * Fetches only _ID and returns the row count of the same filter as queryMyAttentions.
     */
    public int getMyAttentionCount()
    {
    	Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, new String[]{ContactColumns._ID},
                ContactColumns.OWER_ID + "=? AND (" + ContactColumns.ATTENTION_TYPE
                + "=? or " + ContactColumns.ATTENTION_TYPE + "=?)",
                new String[]{getOwerId(), String.valueOf(Contact.AttentionTypy.TO), String.valueOf(Contact.AttentionTypy.BOTH)}, null);
    	int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * FROM or BOTH, matching Contact.isAttentionToMe.
     */
    public ArrayList<Contact> queryAttentionsToMe()
    {
        ArrayList<Contact> attentionTomes = new ArrayList<Contact>();
        Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, null,
        		ContactColumns.OWER_ID + "=? AND (" + ContactColumns.ATTENTION_TYPE
                + "=? or " + ContactColumns.ATTENTION_TYPE + "=?)",
                new String[]{getOwerId(), String.valueOf(Contact.AttentionTypy.FROM), String.valueOf(Contact.AttentionTypy.BOTH)}, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Contact contact = ContactProvider.DEFALUT_BUILDER
                        .build(cursor);
                attentionTomes.add(contact);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return attentionTomes;
    }

    public int getAttentionsToMeCount()
    {
    	Cursor cursor = resolver.query(ContactColumns.CONTENT_URI, new String[]{ContactColumns._ID},
    			ContactColumns.OWER_ID + "=? AND (" + ContactColumns.ATTENTION_TYPE
                + "=? or " + ContactColumns.ATTENTION_TYPE + "=?)",
                new String[]{getOwerId(), String.valueOf(Contact.AttentionTypy.FROM), String.valueOf(Contact.AttentionTypy.BOTH)}, null);
    	int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Removes only the current user's contacts and returns how many were deleted.
     */
    public int clearByCurrentUser() {
        return this.resolver.delete(ContactColumns.CONTENT_URI, ContactColumns.OWER_ID + "=?", new String[]{getOwerId()});
    }

    /**
     * Removes the rows of every owner.
     */
    public int clear() {
        return this.resolver.delete(ContactColumns.CONTENT_URI, null, null);
    }
}
