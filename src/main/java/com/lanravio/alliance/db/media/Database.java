package com.lanravio.alliance.db.media;

import com.lanravio.alliance.media.Playlist;
import com.lanravio.alliance.media.PlaylistEntry;

import java.util.ArrayList;

/**
 * Storage for named playlists plus one favorites playlist. Each playlist is saved, loaded, checked
 * and deleted by its name.
 */
public interface Database
{
	/**
	 * Save the playlist under the specified name.
	 * 
	 * @param playlist the playlist to save
	 * @param name the name to use
	 */
	public void savePlaylist(Playlist playlist, String name);
	
	/**
	 * Load a playlist with the specified name.
	 */
	public Playlist loadPlaylist(String name);
	
	public boolean playlistExists(String name);
	public void deletePlaylist(String name);
	public ArrayList<String> getAvailablePlaylists();
	
	public void addToFavorites(PlaylistEntry entry);
	public void removeFromFavorites(PlaylistEntry entry);
	public Playlist getFavorites();
}
