package com.lanravio.alliance;

/**
 * State of one input session (the emoticon panel's current type).
 */
public class SessionInfo {
    public int curType = 0;

    public SessionInfo() {
    }
}
