/*
 * Serializable list of entries in the order they were added. getEntries returns the live list, so
 * changes made through it change the playlist.
 */
package com.lanravio.alliance.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of PlaylistEntry.
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();

    public void addEntry(PlaylistEntry entry) {
        entries.add(entry);
    }

    public List<PlaylistEntry> getEntries() {
        return entries;
    }
}
