/*
 * Holds one multi-user-chat member as a JID, a nickname and an enum-typed role and affiliation,
 * built from a Smack Occupant or Affiliate. The server's role and affiliation strings are
 * upper-cased with Locale.ROOT and matched by Enum.valueOf, so a value not in the enums, or null,
 * throws instead of being stored.
 */
package com.lanravio.alliance.xmpp;

import java.util.Locale;

import android.annotation.SuppressLint;

import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.Occupant;

public class RoomUser {

	public static enum Affiliation {
		OWNER, SUBCHIEF, ADMIN, MEMBER, OUTCAST, NONE
	}

	public static enum Role {
		MODERATOR, PARTICIPANT, VISITOR, NONE
	}

	private String jid;

	private Affiliation affiliation;
	private Role role;
	private String nick;

	public RoomUser() {
	}

	public RoomUser(Occupant occupant) {
		jid = occupant.getJid();
		nick = occupant.getNick();
		setRole(occupant.getRole());
		// Any casing of "subchief" maps to SUBCHIEF, the one affiliation here beyond the standard
		// MUC set.
		if ("subchief".equalsIgnoreCase(occupant.getAffiliation())) {
			setAffiliation("subchief");
		} else {
			setAffiliation(occupant.getAffiliation());
		}
	}

	public RoomUser(Affiliate affiliate) {
		jid = affiliate.getJid();
		nick = affiliate.getNick();
		setRole(affiliate.getRole());
		setAffiliation(affiliate.getAffiliation());
	}

	@SuppressLint("DefaultLocale")
	void setAffiliation(String affiliation) {
		// Locale.ROOT keeps the upper-casing independent of the device language, so "admin"
		// becomes "ADMIN" even under a Turkish locale.
		this.affiliation = Affiliation.valueOf(affiliation.toUpperCase(Locale.ROOT));
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	@SuppressLint("DefaultLocale")
	void setRole(String role) {
		this.role = Role.valueOf(role.toUpperCase(Locale.ROOT));
	}

	public Role getRole() {
		return role;
	}

	/**
	 * True only for OWNER; a SUBCHIEF member returns false here and from isAdmin.
	 */
	public boolean isOwer() {
		return Affiliation.OWNER.equals(affiliation);
	}

	public boolean isAdmin() {
		return Affiliation.ADMIN.equals(affiliation);
	}

	public boolean isMember() {
		return Affiliation.MEMBER.equals(affiliation);
	}

	public boolean isOutcast() {
		return Affiliation.OUTCAST.equals(affiliation);
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		return "RoomUser [jid=" + jid + ", affiliation=" + affiliation
				+ ", role=" + role + ", nick=" + nick + "]";
	}

}
