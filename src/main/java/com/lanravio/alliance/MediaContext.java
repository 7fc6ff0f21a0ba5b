/*
 * Routes playback commands either straight to a concrete player engine or, while none has been
 * registered, to PlayerService as started-service intents that carry an action string and optional
 * extras. getPlayerEngine lazily builds one inner proxy engine, and every proxy method checks
 * mServicePlayerEngine first to pick between a direct call and an intent. setConcretePlayerEngine
 * stores the real engine and tells the registered initialization listener. Until that happens, the
 * query methods return fixed defaults and seek does nothing. getInstance reaches the instance held
 * by the application object.
 */
package com.lanravio.alliance;

import android.content.Context;
import android.content.Intent;

import com.lanravio.alliance.media.Playlist;
import com.lanravio.alliance.media.XmPlayerEngine;
import com.lanravio.alliance.media.XmPlayerEngineListener;
import com.lanravio.alliance.service.PlayerService;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.XiamiSDK;

import java.util.ArrayList;
import java.util.List;

public class MediaContext {
    /**
     * Created on the first getPlayerEngine call and reused afterwards; all callers get this proxy,
     * never the concrete engine.
     */
    private XmPlayerEngine mIntentPlayerEngine; 
    /**
     * Stays null until setConcretePlayerEngine runs. Because the field is public, assigning it
     * directly skips the listener notification.
     */
    public XmPlayerEngine mServicePlayerEngine;    //音乐播放
    /**
     * Written only by the proxy's setListener and returned by fetchPlayerEngineListener.
     */
    private XmPlayerEngineListener mPlayerEngineListener;
    private Playlist mPlaylist;
    private Context context;
    private OnPlayerEngineInitializedListener onPlayerEngineInitializedListener;

    public MediaContext(Context context) {
        this.context = context;
    }

    /**
     * The listener is notified only if it is registered at this moment. A listener set later is
     * not called back for an engine that is already stored.
     */
    public void setConcretePlayerEngine(XmPlayerEngine engine) {
    	mServicePlayerEngine = engine;
        if (onPlayerEngineInitializedListener != null) {
        	onPlayerEngineInitializedListener.onPlayerEngineinItialized(engine);
        }
    }

    public XmPlayerEngine getActulPlayerEngine() {
        return mServicePlayerEngine;
    }

    public OnPlayerEngineInitializedListener getOnPlayerEngineInitializedListener() {
        return onPlayerEngineInitializedListener;
    }

    public void setOnPlayerEngineInitializedListener(OnPlayerEngineInitializedListener onPlayerEngineInitializedListener) {
        this.onPlayerEngineInitializedListener = onPlayerEngineInitializedListener;
    }

    public interface OnPlayerEngineInitializedListener {
        public void onPlayerEngineinItialized(XmPlayerEngine engine);
    }

    public XiamiSDK getSdk() {
        return null;
    }

    public XmPlayerEngine getPlayerEngine() {
    	if (mIntentPlayerEngine == null) {
    		mIntentPlayerEngine = new IntentPlayerEngine();
    	}
        return mIntentPlayerEngine;
    }

    /**
     * Goes through the proxy, which records the listener and may send a bind_listener intent.
     */
    public void setPlayerEngineListener(XmPlayerEngineListener listener) {
    	getPlayerEngine().setListener(listener);
    }

    public XmPlayerEngineListener fetchPlayerEngineListener() {
    	return mPlayerEngineListener;
    }

    public Playlist fetchPlaylist() {
        return mPlaylist;
    }

    /**
     * Copies any non-ArrayList into a new ArrayList so the list can be put into an intent as a
     * Serializable extra. For example, a LinkedList of three songs comes back as a new ArrayList
     * with the same three songs in order. An ArrayList argument is returned as the same object.
     */
    private ArrayList<? extends BaseSong> ensureArrayList(List<? extends BaseSong> list) {
        if (!(list instanceof ArrayList<?>)) {
            ArrayList<BaseSong> trackList = new ArrayList<BaseSong>();
            for (int i = 0; i < list.size(); i++) {
                trackList.add(list.get(i));
            }
            return trackList;
        } else {
            return (ArrayList<? extends BaseSong>) list;
        }
    }

    /**
     * Proxy that forwards to mServicePlayerEngine when it is set, and otherwise packs the command
     * into a PlayerService intent.
     */
    private class IntentPlayerEngine implements XmPlayerEngine {

    	@Override
    	public void pause() {
    		if (mServicePlayerEngine != null) {
    			mServicePlayerEngine.pause();
    		}
    	}

    	/**
    	 * With no engine, the "play" action starts the service, which then handles the request.
    	 */
    	@Override
        public void play() {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.play();
            } else {
                startAction("play");
            }
        }

        /**
         * Sends bind_listener when an engine exists or the new listener is non-null. Calling
         * setListener(null) before any engine is set sends nothing.
         */
        @Override
        public void setListener(XmPlayerEngineListener listener) {
        	mPlayerEngineListener = listener;
            if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
                startAction("bind_listener");
            }
        }

        /**
         * Unlike the other commands, this always sends the stop intent, even when an engine is
         * present, after setting the application's union-music flag to 3.
         */
        @Override
        public void stop() {
			FansApplaction.getInstance().setUnionMusicPlaying(3);

        	startAction("stop");
        }

        private void startAction(String action, BaseSong track) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.putExtra("track", track);
            intent.setAction(action);
            context.startService(intent);
        }

    	public void startAction(String action, ArrayList<? extends BaseSong> trackList) {
    		Intent intent = new Intent(context, PlayerService.class);
    		intent.putExtra("track_list", trackList);
    		intent.setAction(action);
    		context.startService(intent);
    	}

        private void startAction(String action) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        }

        private void startAction(String action, long songid) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.putExtra("songid", songid);
            intent.setAction(action);
            context.startService(intent);
        }

        /**
         * Without an engine, it sends the same "play" action as play(), with the song id added as
         * the "songid" extra.
         */
        @Override
        public void playRemote(long songid) {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.playRemote(songid);
            } else {
                startAction("play", songid);
            }
        }

    	/**
    	 * The query methods return defaults until an engine is set: null track, not playing, zero
    	 * duration.
    	 */
    	@Override
        public BaseSong getCurrentTrack() {
            return mServicePlayerEngine != null ? mServicePlayerEngine.getCurrentTrack() : null;
        }

    	@Override
    	public boolean isPlaying() {
    		return mServicePlayerEngine != null ? mServicePlayerEngine.isPlaying() : false;
    	}

    	@Override
    	public int getDuration() {
    		return mServicePlayerEngine != null ? mServicePlayerEngine.getDuration() : 0;
    	}

    	@Override
    	public int getCurrentPosition() {
    		// With no engine this returns -1, so the caller can tell "no engine" apart from
    		// position 0.
    		return mServicePlayerEngine != null ? mServicePlayerEngine.getCurrentPosition() : -1;
    	}

        @Override
        public void next() {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.next();
            } else {
                startAction("next");
            }
        }

        @Override
        public void prev() {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.prev();
            } else {
                startAction("prev");
            }
        }

        /**
         * The intent path converts the list with ensureArrayList and sends it under "track_list".
         */
        @Override
        public void setPlayList(List<? extends BaseSong> list) {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.setPlayList(list);
            } else {
                ArrayList<? extends BaseSong> collection = ensureArrayList(list);
                startAction("set_track_list", collection);
            }
        }

        /**
         * addFirst, addLast and remove each send their own action with the song under "track" when
         * no engine is set.
         */
        @Override
        public void addFirst(BaseSong track) {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.addFirst(track);
            } else {
                startAction("add_track_first", track);
            }
        }

        @Override
        public void addLast(BaseSong track) {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.addLast(track);
            } else {
                startAction("add_track_last", track);
            }
        }

        @Override
        public void remove(BaseSong track) {
            if (mServicePlayerEngine != null) {
            	mServicePlayerEngine.remove(track);
            } else {
                startAction("remove_track", track);
            }
        }
    	@Override
    	public String getCurrentTrackImageUri() {
    		return mServicePlayerEngine != null ? mServicePlayerEngine.getCurrentTrackImageUri() : null;
    	}

		/**
		 * There is no intent fallback here, so a seek before the engine is registered is dropped.
		 */
		@Override
		public void seek(int positon) {
			if(mServicePlayerEngine!=null){
				mServicePlayerEngine.seek(positon);
			}
			
		}

    }

    public static MediaContext getInstance() {
        return FansApplaction.getInstance().getMediaContext();
    }
}
