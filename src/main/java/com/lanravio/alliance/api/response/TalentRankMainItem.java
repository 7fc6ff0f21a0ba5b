package com.lanravio.alliance.api.response;

/**
 * 赞达人排行
 *
 */
public class TalentRankMainItem implements ResponseBody{
}
