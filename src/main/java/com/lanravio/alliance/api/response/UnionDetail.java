/*
 * Wraps a stored GDUnionDetail as a union home-page response and adds the ordinary and main member
 * lists. The constructor hands the fifteen values read from the given record to the superclass.
 * Several extra getters and setters read and write those inherited fields under other names.
 * covertToGDUserUnions builds one user's membership row from the main-member list, and
 * covertToGDUnionMembers turns any member list into GDUnionMember rows.
 */
package com.lanravio.alliance.api.response;

import com.lanravio.alliance.db.greendao.GDUnionDetail;
import com.lanravio.alliance.db.greendao.GDUnionMember;
import com.lanravio.alliance.db.greendao.GDUserUnions;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.Name;

/**
 * 
 * Description  公会主页详情
 *
 */
public class UnionDetail extends GDUnionDetail implements ResponseBody{
	
	/**
	 * Passes gd's values by position, so their order must match the superclass constructor's
	 * parameters; a null gd throws NullPointerException.
	 */
	public UnionDetail(GDUnionDetail gd) {
		super(gd.getUnion_id(), gd.getUnion_name(), gd.getRcouts(), gd.getPostcount(), gd.getAnnouncement(), gd.getNick_name(), gd.getUser_id(), gd.getUser_img_s(), gd.getUser_img_b(), gd.getUnion_cover(), gd.getUnion_icon_b(), gd.getUnion_icon_s(), gd.getUnion_roomname(), gd.getTop(), gd.getMg_top());
	}

	/**
	 * Only mainMembers is consulted when deriving a user's role; this list plays no part in it.
	 */
	@Name("citems")
	private List<UnionMember> ordinaryMembers ;
	
	@Name("mitems")
	private List<UnionMember> mainMembers ;
	
	public String getPostcouts() {
		return postcount;
	}

	public void setPostcouts(String postcouts) {
		this.postcount = postcouts;
	}

	public String getUnionName() {
		return union_name;
	}

	public void setUnionName(String unionName) {
		this.union_name = unionName;
	}

	public String getUnionId() {
		return union_id;
	}

	public void setUnionId(String unionId) {
		this.union_id = unionId;
	}

	/**
	 * Membership is the inherited rcouts field, kept as a string.
	 */
	public String getMembership() {
		return rcouts;
	}

	public void setMembership(String membership) {
		this.rcouts = membership;
	}

	/**
	 * Gives false for both a null and an empty list, so callers need no separate null check.
	 */
	public boolean hasMainMember(){
		return null != mainMembers && mainMembers.size() > 0;
	}
	
	
	public List<UnionMember> getMainMembers() {
		return mainMembers;
	}

	public void setMainMembers(List<UnionMember> mainMembers) {
		this.mainMembers = mainMembers;
	}

	public List<UnionMember> getOrdinaryMembers() {
		return ordinaryMembers;
	}

	public void setOrdinaryMembers(List<UnionMember> ordinaryMembers) {
		this.ordinaryMembers = ordinaryMembers;
	}
	
	/**
	 * The role is userId's own among the managers, else 4 with the ordinary-member name.
	 */
	public GDUserUnions covertToGDUserUnions(String userId){
		// Starts from the ordinary-member defaults, so a user absent from the managers, or a null
		// userId, keeps role 4.
		GDUserUnions gd = new GDUserUnions();
		gd.setRcouns(rcouts);
		gd.setRole_id(4);
		gd.setRole_name("普通成员");
		if (mainMembers != null) {
			// The loop does not stop at a match, so if userId appears twice the last entry wins;
			// for example, roles 2 then 3 for the same user give 3.
			for (UnionMember m : mainMembers) {
				if (userId != null && userId.equals(m.getUserId())) {
					gd.setRole_id(m.getRole_id());
					gd.setRole_name(m.getRole_name());
				}
			}
		}
		gd.setUnion_icon_b(union_icon_b);
		gd.setUnion_id(union_id);
		gd.setUnion_name(union_name);
		gd.setUnion_roomname(union_roomname);
		gd.setUser_id(userId);
		return gd;
	}
	
	/**
	 * Returns null for a null list and an empty list for an empty one. Each member is converted in
	 * order with the same unionId and role_id, so output index i matches input index i.
	 */
	public List<GDUnionMember> covertToGDUnionMembers(List<UnionMember> unionMembers, String unionId,int role_id){
		if(null == unionMembers)
			return null;
		List<GDUnionMember> gds = new ArrayList<GDUnionMember>();
		for(int index = 0, size = unionMembers.size(); index < size ; index ++){
			GDUnionMember gd = unionMembers.get(index).covertToGDUnionMember(unionId,role_id);
			gds.add(gd);
		}
		return gds;
	}

}
