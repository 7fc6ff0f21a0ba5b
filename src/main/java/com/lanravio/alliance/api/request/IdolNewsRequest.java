/*
 * Pageable request body asking for an idol's news by idol_id and i_month, with p_id acting as a
 * paging cursor and video_id choosing the video kind.
 */
package com.lanravio.alliance.api.request;

public class IdolNewsRequest extends PageableRequestBody
{
	private String idol_id;
	
	/**
	 * Kept as a plain string; no month format is checked here.
	 */
	private String i_month;

	/**
	 * 第一次传空，加载更多的传最后那个帖子的记录id 首次为空
	 */
	private String p_id;
	/**
	 * 0 平台视频 非0 弹幕视频
	 */
	private String video_id;

	public String getIdol_id()
	{
		return idol_id;
	}

	public void setIdol_id(String idol_id)
	{
		this.idol_id = idol_id;
	}

	public String getI_month()
	{
		return i_month;
	}

	public void setI_month(String i_month)
	{
		this.i_month = i_month;
	}

	public String getP_id()
	{
		return p_id;
	}

	public void setP_id(String p_id)
	{
		this.p_id = p_id;
	}

	public String getVideo_id()
	{
		return video_id;
	}

	public void setVideo_id(String video_id)
	{
		this.video_id = video_id;
	}
}
