/*
 * Groups the three lists returned for the my-unions screen: the top rank entries, the user's own
 * unions and the ad entries.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

/**
 * 
 * Description  我的公会界面响应数据
 *
 */
public class UnionsHomeMainResponse implements ResponseBody{
	private List<IdolRoseRankList> bl_top;
	/**
	 * Check for null and size before use, as UnionDetail.hasMainMember does for its list.
	 */
	private List<MyUnions> my_bl;//此字段可能为空
	private List<UnionAD> a_list;

	public List<IdolRoseRankList> getBl_top() {
		return bl_top;
	}

	public void setBl_top(List<IdolRoseRankList> bl_top) {
		this.bl_top = bl_top;
	}

	public List<MyUnions> getMy_bl() {
		return my_bl;
	}

	public void setMy_bl(List<MyUnions> my_bl) {
		this.my_bl = my_bl;
	}

	public List<UnionAD> getA_list() {
		return a_list;
	}

	public void setA_list(List<UnionAD> a_list) {
		this.a_list = a_list;
	}

}
