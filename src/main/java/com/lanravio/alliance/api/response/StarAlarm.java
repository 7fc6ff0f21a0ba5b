package com.lanravio.alliance.api.response;

/**
 * Plain value class for an alarm entry with image, name, sound and background strings and an int
 * id, and it implements no response interface. Equality and hashing use the four strings only, and
 * a null matches only a null.
 */
public class StarAlarm{
	   private String alarm_img;
	   private String alarm_name;
	   private String alarm_sound;
	   private String bg_img;
	private int id;
	
	
	public String getAlarm_img() {
		return alarm_img;
	}
	
	public void setAlarm_img(String alarm_img) {
		this.alarm_img = alarm_img;
	}
	
	public String getAlarm_name() {
		return alarm_name;
	}
	
	public void setAlarm_name(String alarm_name) {
		this.alarm_name = alarm_name;
	}
	
	public String getAlarm_sound() {
		return alarm_sound;
	}
	
	public void setAlarm_sound(String alarm_sound) {
		this.alarm_sound = alarm_sound;
	}
	
	public String getBg_img() {
		return bg_img;
	}
	
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	
	/**
	 * Folds each string into a running total, multiplying by 31 before each add and using 0 for a
	 * null. With all four strings null the result goes 1, 31, 961, 29791, 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((alarm_img == null) ? 0 : alarm_img.hashCode());
		result = prime * result
				+ ((alarm_name == null) ? 0 : alarm_name.hashCode());
		result = prime * result
				+ ((alarm_sound == null) ? 0 : alarm_sound.hashCode());
		result = prime * result + ((bg_img == null) ? 0 : bg_img.hashCode());
		return result;
	}
	
	/**
	 * Compares the same fields that hashCode uses, so equal alarms hash alike. A setter call on an
	 * alarm already stored in a HashSet, or used as a HashMap key, changes its hash and can make
	 * it unfindable.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means a subclass instance never equals a StarAlarm, even when
		// all four strings match.
		if (getClass() != obj.getClass())
			return false;
		StarAlarm other = (StarAlarm) obj;
		if (alarm_img == null) {
			if (other.alarm_img != null)
				return false;
		} else if (!alarm_img.equals(other.alarm_img))
			return false;
		if (alarm_name == null) {
			if (other.alarm_name != null)
				return false;
		} else if (!alarm_name.equals(other.alarm_name))
			return false;
		if (alarm_sound == null) {
			if (other.alarm_sound != null)
				return false;
		} else if (!alarm_sound.equals(other.alarm_sound))
			return false;
		if (bg_img == null) {
			if (other.bg_img != null)
				return false;
		} else if (!bg_img.equals(other.bg_img))
			return false;
		return true;
	}
	
	
}
