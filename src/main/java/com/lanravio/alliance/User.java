/*
 * Holds a user's profile: fluent setters return this, and UserColumns names the content-provider
 * columns and URIs for stored users. saveFrom merges a UserHomepage response into the object,
 * overwriting only fields whose incoming value is present, then persists the result through
 * commit. Union membership checks query stored user-union rows by this user's id. exist and
 * isLoaded report whether an id and an update time have been set.
 */
package com.lanravio.alliance;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.db.provider.UserDbHelper;
import com.lanravio.alliance.util.Utils;

import java.util.List;

public class User {
    /**
     * Column names for the user content provider. BaseColumns adds the _ID and _COUNT columns.
     */
    public interface UserColumns extends BaseColumns {
        /** 昵称 */
        public static final String NIKENAME = "nike_name";
        /** 密码 */
        public static final String PASSWORD = "password";
        public static final String LOGIN_TYPE="loginType";

        /** 用户头像 */
        public static final String USER_IMAGE_S = "user_img_s";

        /**背景图 */
        public static final String COVER = "cover";

        /** 性别 */
        public static final String GENDER = "gender";

        /**年龄 */
        public static final String BIRTHDAY = "birthday";

        /**区域 */
        public static final String AREA = "area";

        /** 签名 */
        public static final String SIGNATURE = "signature";

        /** 用户头像大图 */
        public static final String USER_IMAGE_B = "user_img_b";

        /** 点评数 */
        public static final String POSTCOUTS = "postcouts";

        /**有多少关注 */
        public static final String FOLLOWCOUTS = "followcouts";

        /**收听了多少关注 */
        public static final String PURSURECOUTS = "pursurecouts";

        /**朋友数 */
        public static final String FRIENDS = "friends";

        /** 收到的赞 */
        public static final String FAVOUR = "favour";
        /**是否已经完善过了资料 */
        public static final String ISPERFECTINFO = "isperfectinfo";
        /** 公会 Id */
        public static final String UNION_ID = "unionid";

        /** 公会名 */
        public static final String UNION_NAME = "unionname";

        /** 公会图标 */
        public static final String UNION_ICON = "unionicon";

        /** 成员贡献关头 */
        public static final String UNION_RCOUNS = "rcouns";

        /** 公会对应的聊天室房间号(用于数据拼接) */
        public static final String ROOMNAME = "unionroomname";

        /** 公会成员身份ID */
        public static final String UNION_ROLEID = "roleid";

        /** 公会成员身份name */
        public static final String UNION_ROLENAME = "rolename";

        /** 用户等级*/
        public static final String LV = "lv";

        //用户的积分
        public static final String SCORE = "score";
        //用户的贡献值
        public static final String LOVE_VALUE="power_value";
        
        /**是否是VIP*/
        public static final String IS_VIP="is_vip";
        
        public static final String HONOR_VALUE="honor_value";
        
        public static final String FLOWERS="flowers";
        
        public static final String LASTUPDATE_TIME="last_update_time";
        
        public static final Uri CONTENT_URI = Uri
                .parse("content://fans_userinfo.provider/userinfo");

        /**
         * Extends the CONTENT_URI path with the small-avatar column name as an extra segment.
         */
        public static final Uri CONTENT_URIAVATAR = Uri
                .parse("content://fans_userinfo.provider/userinfo/"
                        + USER_IMAGE_S);
    }

    public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public String getHonor_value() {
		return honor_value;
	}

	public void setHonor_value(String honor_value) {
		this.honor_value = honor_value;
	}

	/**
	 * exist and isMyId both treat a null or empty id as "no user".
	 */
	private String id;
    private String nickname;
    private String password;
    /**
     * The declared values are the constants QQ_LOGIN, WEIBO_LOGIN and FANS_REGISTER (1 to 3), but
     * setLoginType stores any int.
     */
    private int loginType;
    private String avatar;
    private String hdAvatar;
    private String cover;
    private String gender;
    private String area;
    private String birthday;
    private String signature;
    private String honor_value;
    private String flowers;
    /**
     * 点评数
     */
    private int postcouts;
    /**
     * 有多少人关注了他
     */
    private int followcouts;
    /**
     * 他收听了多少人
     */
    private int pursuercouts;
    /**
     * 朋友数量
     */
    private int friends;
    /**
     * 收到的赞的数量
     */
    private int favour;
    /**
     * Null when the user has no union, because setUnionId turns "0" into null.
     */
    private String unionId;
    private String unionName;
    private int unionMembership;
    private String unionAvatar;
    private String unionHdAvatar;
    // 公会所属聊天室的roomId(用于数据拼接)
    private String unionRoomId;
    private String roleName;
    private int roleId;
    private int attentionStatus;
    private int isPerfectInfo;
    private String score;
    private int lv;
    /**
     * isLoaded treats any value above zero as loaded. saveFrom fills it from the response or from
     * the current time.
     */
    private long lastTime;
    //用户的贡献值
	private int power_value;
	
	public final static int QQ_LOGIN = 1;
	public final static int WEIBO_LOGIN = 2;
	public final static int FANS_REGISTER = 3;
	
	/**
	 * 是否是VIP, 1为是，0为不是VIP, -1为未知
	 */
	private int is_vip = -1;
	
    public int getPower_value() {
		return power_value;
	}

	public void setPower_value(int power_value) {
		this.power_value = power_value;
	}

	public int getIs_vip() {
		return is_vip;
	}
	
	/**
	 * 是否是VIP
	 */
	public boolean isVip(){
		// Both 0 and the unknown marker -1 give false.
		return is_vip == 1;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public User() {
	}

    public String getId() {
        return id;
    }

    public User setId(String id) {
        this.id = id;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public User setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }
    
    public int getLoginType() {
        return loginType;
    }

    public User setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }
    public String getAvatar() {
        return avatar;
    }

    public User setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getHdAvatar() {
        return hdAvatar;
    }

    public User setHdAvatar(String hdAvatar) {
        this.hdAvatar = hdAvatar;
        return this;
    }

    public String getCover() {
        return cover;
    }

    public User setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public User setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public User setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getArea() {
        return area;
    }

    public User setArea(String area) {
        this.area = area;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public User setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public int getPostcouts() {
        return postcouts;
    }

    public User setPostcouts(int postcouts) {
        this.postcouts = postcouts;
        return this;
    }

    public int getFollowcouts() {
        return followcouts;
    }

    public User setFollowcouts(int followcouts) {
        this.followcouts = followcouts;
        return this;
    }

    public int getPursuercouts() {
        return pursuercouts;
    }

    public User setPursuercouts(int pursuercouts) {
        this.pursuercouts = pursuercouts;
        return this;
    }

    public int getFriends() {
        return friends;
    }

    public User setFriends(int friends) {
        this.friends = friends;
        return this;
    }

    public int getFavour() {
        return favour;
    }

    public User setFavour(int favour) {
        this.favour = favour;
        return this;
    }

    public String getUnionId() {
        return unionId;
    }

    public User setUnionId(String unionId) {
       // For example, setUnionId("0") stores null, so getUnionId returns null rather than "0".
       // Other values, including "", are stored as given.
       if(("0").equals(unionId)){
           unionId=null;
       }
        this.unionId = unionId;
        return this;
    }

    public String getUnionName() {
        return unionName;
    }

    public User setUnionName(String unionName) {
        this.unionName = unionName;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public User setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleId() {
        return roleId;
    }

    public User setRoleId(int roleId) {
        this.roleId = roleId;
        return this;
    }

    public int getIsPerfectInfo() {
        return isPerfectInfo;
    }

    public User setIsPerfectInfo(int isPerfectInfo) {
        this.isPerfectInfo = isPerfectInfo;
        return this;
    }

    public String getScore() {
        return score;
    }

    public User setScore(String score) {
        this.score = score;
        return this;
    }

    public int getLv() {
        return lv;
    }

    public User setLv(int lv) {
        this.lv = lv;
        return this;
    }

    public int getUnionMembership() {
        return unionMembership;
    }

    public User setUnionMembership(int unionMembership) {
        this.unionMembership = unionMembership;
        return this;
    }

    public long getLastTime() {
        return lastTime;
    }

    public User setLastTime(long lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public String getUnionHdAvatar() {
        return unionHdAvatar;
    }

    public User setUnionHdAvatar(String unionHdAvatar) {
        this.unionHdAvatar = unionHdAvatar;
        return this;
    }

    public String getUnionAvatar() {
        return unionAvatar;
    }

    public User setUnionAvatar(String unionAvatar) {
        this.unionAvatar = unionAvatar;
        return this;
    }

    public String getUnionRoomId() {
        return unionRoomId;
    }

    public User setUnionRoomId(String unionRoomId) {
        this.unionRoomId = unionRoomId;
        return this;
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }

    public User setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
        return this;
    }

    /**
     * 是否存在
     */
    public boolean exist() {
        // Returns false for a null or empty id.
        return !TextUtils.isEmpty(id);
    }
    /**
     * 保存到数据库
     */
    public void commit(){
        // Failures are printed and swallowed, so the caller cannot tell whether the row was
        // written.
        try {
            UserDbHelper.DEFAULT_HELPER.updateOrAdd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasJoinedUnion() {
        // Returns true only when the query returns a non-null list with at least one entry: null
        // gives false, an empty list gives false, and one row gives true.
        List<GDUserUnions> datas = Utils.queryUserUnions(getId());

        // 我加入了文化圈？
        return datas != null && (datas == null || datas.size() != 0);
    }

    public boolean isMyUnion(String unionId) {
        // True when a stored row exists for this user's id and the given union id.
        GDUserUnions data = Utils.queryUserUnion(getId(), unionId);
        return data != null;
    }

    public boolean isMyId(String userId) {
        // A null or empty own id gives false, even if userId is also null.
        return !TextUtils.isEmpty(id) && id.equals(userId);
    }

    public void saveFrom(UserHomepage loginResponse) {
        // A null response is a no-op and does not commit.
        if (loginResponse == null) {
            return;
        }
        // String fields are applied only when non-null and non-empty, so a blank value from the
        // server keeps whatever is already stored.
        if (loginResponse.getUser_img_b()!=null&&!loginResponse.getUser_img_b().equals("")) {
            setHdAvatar(loginResponse.getUser_img_b());
        }
        if (loginResponse.getUser_img_s()!=null&&!loginResponse.getUser_img_s().equals("")) {
            setAvatar(loginResponse.getUser_img_s());
        }
        if (loginResponse.getNike_name()!=null&&!loginResponse.getNike_name().equals("")) {
            setNickname(loginResponse.getNike_name());
        }
        if (loginResponse.getSignature()!=null&&!loginResponse.getSignature().equals("")) {
            setSignature(loginResponse.getSignature());
        }
        // unionId is applied whenever it is non-null, even if empty. A value of "0" clears the
        // union through setUnionId.
        if(loginResponse.getUnionId()!=null){
            setUnionId(loginResponse.getUnionId());
        }
        if (loginResponse.getUnion_icon_s()!=null&&!loginResponse.getUnion_icon_s().equals("")) {
            setUnionAvatar(loginResponse.getUnion_icon_s());
        }
        if (loginResponse.getUnionName()!=null&&!loginResponse.getUnionName().equals("")) {
            setUnionName(loginResponse.getUnionName());
        }
        // The response's age value is stored in the birthday field.
        if (loginResponse.getAge()!=null&&!loginResponse.getAge().equals("")) {
            setBirthday(loginResponse.getAge());
        }
        if (loginResponse.getCover()!=null&&!loginResponse.getCover().equals("")) {
            setCover(loginResponse.getCover());
        }
        if (loginResponse.getRoleName()!=null&&!loginResponse.getRoleName().equals("")) {
            setRoleName(loginResponse.getRoleName());
        }
        if (loginResponse.getScore()!=null&&!loginResponse.getScore().equals("")) {
            setScore(loginResponse.getScore());
        }
        if (loginResponse.getArea()!=null&&!loginResponse.getArea().equals("")) {
            setArea(loginResponse.getArea());
        }
        if (loginResponse.getGender()!=null&&!loginResponse.getGender().equals("")) {
            setGender(loginResponse.getGender());
        }
        if (loginResponse.getUnion_roomname()!=null&&!loginResponse.getUnion_roomname().equals("")) {
            setUnionRoomId(loginResponse.getUnion_roomname());
        }
        // For lv, is_up and power_value, zero means "absent", so a response cannot reset these to
        // 0.
        if(loginResponse.getLv()!=0){
            setLv(loginResponse.getLv());
        }
        if(loginResponse.getIs_up()!=0){
            setIsPerfectInfo(loginResponse.getIs_up());
        }
        if(loginResponse.getPower_value()!=0){
        	setPower_value(loginResponse.getPower_value());
        }
        // For VIP status, -1 means "absent", so a 0 from the server does overwrite a stored 1.
        if(loginResponse.getIs_vip()!=-1){
        	setIs_vip(loginResponse.getIs_vip());
        }
        if(loginResponse.getHonor_value()!=null && !loginResponse.getHonor_value().equals("")){
        	setHonor_value(loginResponse.getHonor_value());
        }
        if(loginResponse.getFlowers()!=null && !loginResponse.getFlowers().equals("")){
        	setFlowers(loginResponse.getFlowers());
        }
        // A value that will not parse, such as "abc", leaves roleId unchanged instead of failing
        // the whole merge.
        try {
            if (loginResponse.getRole_id()!=null&&!loginResponse.getRole_id().equals("")) {
                setRoleId(Integer.parseInt(loginResponse.getRole_id()));
            }
        } catch (Exception e) {
            
        }
        try {
            if(loginResponse.getPostcouts()!=null&&!loginResponse.getPostcouts().equals("")){
                setPostcouts(Integer.parseInt(loginResponse.getPostcouts()));
            }
        } catch (Exception e) {
        }
        try {
            // If the time is missing, the current time is used instead. If it is present but will
            // not parse, lastTime keeps its old value, because the exception is thrown before
            // setLastTime runs.
            if(loginResponse.getLast_update_time()!=null&&!loginResponse.getLast_update_time().equals("")){
                setLastTime(Long.parseLong(loginResponse.getLast_update_time()));
            }else{
                setLastTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
        // Follow counts are applied only when positive, so a 0 keeps the stored count.
        if(loginResponse.getFollowcouts()>0){
            setFollowcouts(loginResponse.getFollowcouts());
        }
        if(loginResponse.getPursuercouts()>0){
            setPursuercouts(loginResponse.getPursuercouts());
        }

        // Persists the merged object after every non-null response, even if no field changed.
        commit();
    }

    public boolean isLoaded() {
        // After a merge, this stays false only if the stored time was never set and the response
        // carried a time string that would not parse.
        return lastTime > 0;
    }
}
