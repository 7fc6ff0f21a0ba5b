package com.lanravio.alliance.media;

import com.xiami.sdk.BaseSong;

import java.util.List;

/**
 * 虾米player的接口，本地曲目和在线曲目共用
 *
 */
public interface XmPlayerEngine {
	/**
	 * 暂停
	 */
	void pause();
	/**
	 * 根据远程songid播放歌曲
	 * @param songId
	 */
	public void playRemote(long songId);
	/**
	 * 停止播放
	 */
	void stop();
	/**
	 * 设置监听器
	 * @param playerEngineListener
	 */
	void setListener(XmPlayerEngineListener playerEngineListener);
	/**
	 * 获取当前track
	 * @return
	 */
	BaseSong getCurrentTrack();
	
	/**
	 * True while the underlying music player is playing.
	 */
	boolean isPlaying();
	/**
	 * 获取当前时间
	 * @return
	 */
	int getCurrentPosition();
	/**
	 * 获取总时间
	 * @return
	 */
	int getDuration();
	/**
	 * 继续播放
	 */
	void play();
	/**
	 * 下一曲
	 */
	void next();
	/**
	 * 前一曲
	 */
	void prev();

	/**
	 * Replaces the whole queue. addFirst and addLast insert into it, and seek takes milliseconds.
	 */
	void setPlayList(List<? extends BaseSong> trackList);
	/**
	 * 插入到下一曲
	 * @param currentTrack
	 */
	void addFirst(BaseSong currentTrack);
	/**
	 * 播放列表中的最后新增一曲
	 * @param currentTrack
	 */
	void addLast(BaseSong currentTrack);
	/**
	 * 获取当前播放歌曲的海报图片地址
	 * @return
	 */
	String getCurrentTrackImageUri();
	/**
	 * 移除指定曲目
	 * @param baseSong
	 */
	void remove(BaseSong baseSong);
	/**
	 * 定位播放毫秒数
	 * @param i
	 */
	void seek(int i);
}
