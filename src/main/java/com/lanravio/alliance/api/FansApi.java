/*
 * Wraps the server's remote operations as blocking static calls, one per operation code. A typed
 * method builds a RequestHeader from a code string plus a user id. It wraps that header and a body
 * object in a FansApiRequest, PageableRequest or UploadFileRequest and passes it to
 * performRequest. performRequest posts the request to one fixed endpoint through a fresh Volley
 * BasicNetwork, then parses the reply with the Gson type that init stored for the same code in the
 * shared ResponseTypeProvider singleton. So init should run before the first call for those
 * lookups to return the registered types, and HttpError is passed on to the caller.
 */
package com.lanravio.alliance.api;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;

import com.android.volley.HttpError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.request.AttentionStartPost;
import com.lanravio.alliance.api.request.ChallengeDevilResultRequest;
import com.lanravio.alliance.api.request.ChooseStarPost;
import com.lanravio.alliance.api.request.CommitTaskRequest;
import com.lanravio.alliance.api.request.CreateUnion;
import com.lanravio.alliance.api.request.CreateVote;
import com.lanravio.alliance.api.request.DeliveryAddressRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.FeedBack;
import com.lanravio.alliance.api.request.HarvestorStealLoveRequest;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.LoveEnergyPropsRequest;
import com.lanravio.alliance.api.request.LoveEnergyStateRequest;
import com.lanravio.alliance.api.request.MallBuyGoodsRequest;
import com.lanravio.alliance.api.request.OtherId;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PageableRequestBody;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.RoleAppointment;
import com.lanravio.alliance.api.request.SearchTopList;
import com.lanravio.alliance.api.request.SendFlowerToRequest;
import com.lanravio.alliance.api.request.StarlistPost;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.request.UnionIdVerification;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.request.UnionPostReply;
import com.lanravio.alliance.api.request.UpdateUnionBody;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.request.UserDetails;
import com.lanravio.alliance.api.request.VersionUpgradeRequest;
import com.lanravio.alliance.api.request.Vote;
import com.lanravio.alliance.api.request.VoteUserListRequest;
import com.lanravio.alliance.api.request.VoteUserRequest;
import com.lanravio.alliance.api.request.webUrlRequest;
import com.lanravio.alliance.api.response.AlarmList;
import com.lanravio.alliance.api.response.AttentionList;
import com.lanravio.alliance.api.response.ChooseStart;
import com.lanravio.alliance.api.response.CommitTaskResponse;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.api.response.DevilGameStateResponse;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.FansRankListResponse;
import com.lanravio.alliance.api.response.FansTaskList;
import com.lanravio.alliance.api.response.FansTrendsList;
import com.lanravio.alliance.api.response.FollowerList;
import com.lanravio.alliance.api.response.HotPostResponse;
import com.lanravio.alliance.api.response.IdolAlubmResponse;
import com.lanravio.alliance.api.response.IdolJourneyResponse;
import com.lanravio.alliance.api.response.IdolNewsPostDetailResponse;
import com.lanravio.alliance.api.response.IdolNewsPostItem;
import com.lanravio.alliance.api.response.IdolPictureResponse;
import com.lanravio.alliance.api.response.IdolVideoResponse;
import com.lanravio.alliance.api.response.LablesPostResponse;
import com.lanravio.alliance.api.response.LotteryDrawInfoResponse;
import com.lanravio.alliance.api.response.LotteryDrawResultResponse;
import com.lanravio.alliance.api.response.LoveEnergyPicked;
import com.lanravio.alliance.api.response.LoveEnergyStateResponse;
import com.lanravio.alliance.api.response.LoveEnergyVIPResponse;
import com.lanravio.alliance.api.response.MallGoodInfoList;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.api.response.MangerRoleList;
import com.lanravio.alliance.api.response.MedalList;
import com.lanravio.alliance.api.response.MemberInfo;
import com.lanravio.alliance.api.response.MusicList;
import com.lanravio.alliance.api.response.MyOrderListResponse;
import com.lanravio.alliance.api.response.ObtainInviteCountResponse;
import com.lanravio.alliance.api.response.OneKeyChallengeResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.PostCountList;
import com.lanravio.alliance.api.response.PostReplyDetail;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.PostResponse;
import com.lanravio.alliance.api.response.RecommendedUserList;
import com.lanravio.alliance.api.response.RewardResult;
import com.lanravio.alliance.api.response.RipeTime;
import com.lanravio.alliance.api.response.RoseRankResponse;
import com.lanravio.alliance.api.response.SendFlowerThanksResponse;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.api.response.Statistics;
import com.lanravio.alliance.api.response.StealerList;
import com.lanravio.alliance.api.response.TalentAndHotResponse;
import com.lanravio.alliance.api.response.TalentUserRespons;
import com.lanravio.alliance.api.response.UnionChannelList;
import com.lanravio.alliance.api.response.UnionDetail;
import com.lanravio.alliance.api.response.UnionMangerDetails;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.api.response.UnionRankingList;
import com.lanravio.alliance.api.response.UnionsHomeMainResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.api.response.UserItem;
import com.lanravio.alliance.api.response.VersionUpgradeDetail;
import com.lanravio.alliance.api.response.VoteId;
import com.lanravio.alliance.api.response.VoteItemDetailResponse;
import com.lanravio.alliance.api.response.VoteList;
import com.lanravio.alliance.api.response.WeburlResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.fans.http.frame.ParamsBuilder;
import org.fans.http.frame.PojoRequest;
import org.fans.http.frame.ResponseTypeProvider;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.JsonSerializer;

/**
 * Has no instance state: apart from the non-final USER_ID, its fields are constants, and its
 * methods are static helpers that callers use without creating the class.
 */
public class FansApi {

	/**
	 * Static and not final, so code in this class can reassign it; whatever it holds at the time
	 * is what userId() puts in the header for a signed-out user.
	 */
	private static String USER_ID = "1";

	/** The signed-in user's id, sent in each request's header; USER_ID while no one is signed in. */
	private static String userId() {
		// The FansApplaction singleton is asked for the current User on every call, so signing in
		// or out between two requests changes the id the next header carries; the result of
		// getUser_2 is used directly, so it must not be null.
		User user = FansApplaction.getInstance().getUser_2();
		// Example: a signed-in user with id "57" yields "57"; when exist() is false the result is
		// USER_ID, "1" unless it has been reassigned.
		return user.exist() ? user.getId() : USER_ID;
	}

	/**
	 * Sent by getMemberInfo, which puts the caller-supplied user id in the header rather than
	 * userId(); init registers a MemberInfo payload for it.
	 */
	public static final String MENBER_IFNO = "fans020_1";
    /**
     * Equal to the literal that getUserHomePage passes, so the UserHomepage type that init
     * registers under this constant is the one its reply is parsed with.
     */
    public static final String USER_HOME_PAGE = "fans020";
	/**
	 * 关注好友
	 */
    public final static String PAY_ATTENTION_TO_FRIEND = "fans021";
    public final static String SPAMMING = "fans089";
	// ==========联盟接口==================
    /**
     * 获取联盟推荐
     */
    public final static String UNION_POST_LIST = "fans030_1";
    /**
     * 首页最热
     */
    public static final String UNION_POSTHOT_LIST = "fans030";
    /**
     * 首页最新
     */
    public static final String UNION_POSTNEW_LIST = "fans035";
    /**
     * 获取话题信息
     */
    public final static String UNION_POST_DETAIL = "fans031";
    /**
     * 获取二级的 详情
     */
    public final static String UNION_SECOND_LEVEL_POST_LIST = "fans0311";
    /**
     * 发表话题
     */
    public static final String UNION_POST = "fans032";
    /**
     * Registered in init for an UploadResponse payload, the same type as UNION_POST_IMAGNOTCUT,
     * UPLOAD_IMAGE, UPLOAD_UNIONIMAGE and UPLOAD_CHATTING_EXT.
     */
    public static final String UNION_POST_IMAGE = "fans032_1";

    /**
     * 话题回复
     */
    public final static String UNION_POST_REPLAY = "fans033";
    /**
     * 加入联盟
     */
    public final static String JOIN_EXSIT_UNION = "fans040";
    /**
     * 创建联盟
     */
    public final static String CREATE_UNION = "fans041";
    /**
     * 根据联盟获 取联盟排行
     */
    public final static String UNION_RANKCOUTS_LIST = "fans042";
    /**
     * Registered with the same PageableResponse<UnionRankingList> type as UNION_RANKCOUTS_LIST, so
     * both codes decode replies of one shape.
     */
    public final static String UNION_RANKINGNEW_LIST = "fans042_1";

    /**
     * 获取联盟详情
     */
    public static final String UNION_DETAILED_INFORMATION = "fans043";
    /**
     * 联盟成员列表接口
     */
    public final static String UNION_MEMBER_LIST = "fans044";
    /**
     * 联盟成员查询接口
     */
    public final static String UNION_MEMBER_SEARCH = "fans044";
    /**
     * 获取用户角色列表接口
     */
    public final static String UNION_ROLE_LIST = "fans045";
    /**
     * 联盟角色任命接口
     */
    public final static String UNION_ROLE_APPOINTMENT = "fans046";
    /**
     * Sent by getRoseRankList with no body; init registers RoseRankResponse as its payload.
     */
    public final static String ROSE_RANK = "fans508";
    public final static String UNION_TOP_DELECT = "fans037";
    public final static String UNION_TOP_PRAISE = "fans036";
    /**
     * 明星排行榜
     */
    public final static String STAR_LIST = "fans047";
    /**
     * 获取你所关注的明星排名
     */
    public final static String CHOOSE_START = "fans049";
    /**
     * Its reply is registered as UploadResponse, like the other image and file upload codes.
     */
    public final static String UPLOAD_UNIONIMAGE = "fans048";
    /**
     * Sent by SearchStar; init registers PageableResponse<StartList> for it, the same type as
     * STAR_LIST.
     */
    public final static String SEARCH_START = "fans060";
    /**
     * Sent by AttentionStart; init registers a ChooseStart payload, the same type CHOOSE_START and
     * CREATE_UNION use.
     */
    public final static String ATTENTION_START = "fans061";
    /**
     * Registered in init as PageableResponse<AlarmList>.
     */
    public final static String ALARM_LIST = "fans511";
    /**
     * Sent by getChallengeDevliCount; its reply decodes as DevilGameStateResponse, the same type
     * as INITIALIZED_FOR_DEVILGAME.
     */
    public final static String CHALLENGE_DEVLI_RESULT = "fans100_3";
    /**
     * Sent by getLotteryDrawInfo with a UnionIdVerification body; shares the
     * LotteryDrawInfoResponse payload type with USER_WIN_LOTTERYINFO.
     */
    public final static String LOTTERY_DRAW_INFO = "fans100_2";
    //抽奖
    public final static String GO_LOTTERY_DRAW = "fans100_4";
    /**
     * Sent by getUserLotteryInfo with no body, decoded as LotteryDrawInfoResponse.
     */
    public final static String USER_WIN_LOTTERYINFO = "fans100_5";
    /**
     * Registered in init for an OneKeyChallengeResponse payload.
     */
    public final static String ONE_KEY_CHALLENGE = "fans100_6";

    /**
     * Registered for DevilGameStateResponse, the type CHALLENGE_DEVLI_RESULT replies also decode
     * to.
     */
    public final static String INITIALIZED_FOR_DEVILGAME = "fans100_1";
    /**
     * Registered for PostReplyResponse, the payload type shared with the post, reply and
     * photo-post codes.
     */
    public final static String CREATE_MUSIC = "fans200";
    /**
     * 音乐列表
     */
    public final static String MUSIC_LIST = "fans201";
    /**
     * 音乐赞
     */
    public final static String UNION_MUSIC_PRAISE = "fans203";
    /**
     * 音乐评论
     */
    public final static String MUSICUNION_POST_REPLAY = "fans202";
    /**
     * 音乐详情
     */
    public final static String MUSIC_POST_DETAIL = "fans204";
    /**
     * Registered as PageableResponse<MusicList>, the same type as MUSIC_LIST.
     */
    public final static String MYMUSICPOST = "fans0203";
    /**
     * 发起投票
     */
    public final static String CREATE_VOTE = "fans091";
    public final static String DELECTMYALBUMS = "fans0202";
    /**
     * Sent by getUnionMangerList with a UnionIdVerification body; the reply decodes as
     * UnionMangerDetails.
     */
    public final static String GETUNIONLMANGERLIST = "fans0491";
    /**
     * 皇家勋章
     */
    public final static String MEDAL_LIST = "fans300";
    /**
     * 偶像之旅
     */
    public final static String IDOL_JOURNEY = "fans700";
    /**
     * 推荐列表
     */
    public final static String RECOMMENDED_USER_LIST = "fans400";
    /**
     * 粉丝任务列表
     */
    public final static String FANS_TASK_LIST = "fans401";
    /**
     * 日常任务列表
     */
    public final static String DAILY_TASK_LIST = "fans402";
    /**
     * Registered in init as PageableResponse<FansTrendsList>.
     */
    public final static String FANSTRENDS = "fans071_1";
    /**
     * Sent by UpdateUnionInfo; init registers no type of its own for this code.
     */
    public final static String UPDATEUNIONINFO = "fans0492";
    /**
     * 领取奖励列表接口
     */
    public final static String RECEIVE_REWARDING_TASK = "fans403";

    /**
     * 提交联盟私有任务
     */
    public final static String COMMIT_UNION_OR_ALL_TASK = "fans406";
    /**
     * 统计粉丝周排行榜
     */
    public final static String GET_FANS_RANK_WEEK = "fans408";
    /**
     * 统计粉丝总排行榜
     */
    public final static String GET_FANS_RANK_TOTAL = "fans407";

    /**
     * 赠送玫瑰花接口
     */
    public final static String SEND_FLOWER_TO_IDOL= "fans506_1";

    /**
     * Sent by getIdolAlubm; init registers a pageable IdolAlubmResponse for it.
     */
    public final static String IDOL_ALBUM = "fans701";
    /**
     * 获取偶像明细列表
     */
    public final static String IDOL_DETAIL_PICTURE = "fans702";
    /**
     * Sent by FeedBack; init registers no type of its own for this code.
     */
    public final static String FEEDBACK = "fans050";
    /**
     * Sent by the VersionUpgrade overload that takes a VersionUpgradeRequest; decoded as
     * VersionUpgradeDetail.
     */
    public final static String VERSIONUPGRADE = "fans070";
    /**
     * Sent by the VersionUpgrade overload that takes a webUrlRequest; decoded as WeburlResponse.
     */
    public final static String ASKWEBURL = "fans041_1";
    /**
     * Sent by vote; shares the VoteId payload type with CREATE_VOTE.
     */
    public final static String VOTE = "fans092";
    /**
     * Sent by voteList; registered as PageableResponse<VoteList>, like MYVOTEPOST.
     */
    public final static String VOTE_LIST = "fans093";
    /**
     * 搜索
     */
    public final static String SEARCH_TOPIC = "fans062";
    /**
     * Registered as PageableResponse<MallGoodInfoList>, the same type as GOODS_INFO.
     */
    public final static String CASH_GOODS_INFO = "fans600_1";
    /**
     * Registered as PageableResponse<UnionPostList>, the type shared by the hot, new and
     * recommended post lists and SEARCH_TOPIC.
     */
    public final static String MYTOPIC = "fans0201";
    /**
     * Registered for an UploadResponse payload.
     */
    public final static String UNION_POST_IMAGNOTCUT = "fans032_1_1";
    /**
     * Registered as PageableResponse<VoteList>, the same type as VOTE_LIST.
     */
    public final static String MYVOTEPOST = "fans0204";

    /**
     * 我加入的联盟比较多接口
     */
    public final static String MY_JOIN_UNIONS = "fans10002_1";

    /**
     * 我尚未加入的联盟接口
     */
    public final static String MY_UNJOIN_UNIONS = "fans10002_2";
    /**
     * Sent by getUnionChannel with no body; decoded as UnionChannelList.
     */
    public final static String UNIONCHANNEL = "fans0493";
    /**
     * Sent by uploadImage through an UploadFileRequest; decoded as UploadResponse.
     */
    public final static String UPLOAD_IMAGE = "fans025";
    /**
     * Registered for an UploadResponse payload.
     */
    public final static String UPLOAD_CHATTING_EXT = "fans032_2";
    /**
     * Sent by stealLove; it takes the same HarvestorStealLoveRequest body and LoveEnergyPicked
     * reply type as HARVEST_LOVE.
     */
    public final static String STEAL_LOVE = "fans503";
    /**
     * Registered as PageableResponse<HotPostResponse>, the same type as HOT_LIST and MY_POST.
     */
    public final static String POST_LIST = "fans081";
    /**
     * Registered for a TalentAndHotResponse payload.
     */
    public final static String TALENT_HOT_MAIN = "fans086";
    /**
     * Registered for a PostResponse payload.
     */
    public final static String POST_NEW = "fans080";
    /**
     * Sent by UnionSomePraise; init registers no type of its own for this code.
     */
    public final static String UNION_SOMEPRAISE = "fans0494";
    /**
     * 个人关注列表
     */
    public final static String FOLLOWING = "fans022";

    /**
     * 关注自己的朋友
     */
    public final static String FOLLOWERS = "fans023";
    /**
     * Holds "fans023", the same code as FOLLOWERS, so requests built with either constant send the
     * same code and look up the same registry key.
     */
    public final static String ATTENTION_TO_ME_LIST = "fans023";
    /**
     * Registered as PageableResponse<HotPostResponse>.
     */
    public final static String HOT_LIST = "fans088";
    /**
     * Registered as PageableResponse<TalentUserRespons>.
     */
    public final static String TALENT_RANK = "fans087";
    /**
     * Registered as PageableResponse<PostReplyDetail>.
     */
    public final static String POST_REPLY_DETAIL = "fans082";
    /**
     * Registered for PostReplyResponse.
     */
    public final static String REPLY_POST = "fans083";
    public final static String PRAISE_POST = "fans084";
    /**
     * Sent by harvestLove; decoded as LoveEnergyPicked.
     */
    public final static String HARVEST_LOVE = "fans502";
    public final static String DELETE_POST = "fans085";
    /**
     * Registered for a Statistics payload.
     */
    public final static String STATISTICS = "fans090";
    /**
     * Registered as PageableResponse<UnionMemberList>, the same type as UNION_MEMBER_LIST.
     */
    public final static String PRAISE_USER_LIST = "fans096";
    /**
     * Registered as PageableResponse<HotPostResponse>.
     */
    public final static String MY_POST = "fans097";
    /**
     * Registered for MallGoodsItem, the same payload type as GOODS_DETAILS.
     */
    public final static String BUY_GOODS_CASH = "fans098";
    /**
     * Sent by getStealerList; registered as a plain FansApiResponse<StealerList>, unlike the
     * pageable STEALABLE_LIST.
     */
    public final static String STEALER_LIST = "fans505";
    /**
     * Sent by getStealableList through a PageableRequest; registered as
     * PageableResponse<StealerList>.
     */
    public final static String STEALABLE_LIST = "fans504";
    /**
     * Holds "fans022", the same code as FOLLOWING, so getMyAttentionList and requests built with
     * FOLLOWING share one code and one registry key.
     */
    public final static String MY_ATTENTION_LIST = "fans022";
    /**
     * Sent by loveEnergyStateGet; decoded as LoveEnergyStateResponse.
     */
    public final static String LOVE_STATE_GET = "fans500";
    /**
     * Sent by getLoveBottle with no body; decoded as RipeTime.
     */
    public final static String BRING_UP_LOVE = "fans501";
    /**
     * Sent by postSelectChoose; decoded as LablesPostResponse.
     */
    public final static String SELECT_CHOOSE = "fans404";
    public final static String BLACKLIST_OR_BANNED = "fans039";
    /**
     * Sent by postChooseCount; decoded as PostCountList.
     */
    public final static String POST_COUNT = "fans405";
    /**
     * Registered as PageableResponse<MyOrderListResponse>.
     */
    public final static String MY_ORDER_INFO = "fans099";
    /**
     * Sent by photoPost, which takes the same UnionPost body as uninPost but sends this code
     * instead of UNION_POST.
     */
    public final static String PHOTO_POST = "fans032_3";
    /**
     * Registered for an UnionsHomeMainResponse payload.
     */
    public final static String MY_UNIONS_INFO = "fans10001";
    /**
     * 投票用户列表：简版，id，名字，头像
     */
    public final static String GET_VOTE_USER_SIMPLE_LIST = "fans094";
    /**
     * perfectInformation sends REGISTER_INFORMATION, not this code.
     */
    public final static String PERFECT_INFORMATION = "fans026_1";
    /**
     * 完善个人信息
     */
    public final static String REGISTER_INFORMATION = "fans026";
    /**
     * Sent by getMoreVoteUserItem; registered as PageableResponse<UserItem>.
     */
    public final static String GET_MORE_VOTE_USER_LIST = "fans095";
    /**
     * Registered for an IdolNewsPostItem payload.
     */
    public final static String IDOL_VIDEO_REPLY = "fans705";
    /**
     * 话题列表
     */
    public final static String IDOL_VIDEO_POST_LIST = "fans706";
    /**
     * IDOL视频
     */
    public final static String IDOL_VIDEO = "fans704";
    /**
     * 收货地址
     */
    public final static String GET_DELIVERY_ADDRESS = "fans602";
    /**
     * 购买商品
     */
    public final static String BUY_GOODS = "fans601";
    /**
     * 购买道具
     */
    public final static String BUY_PROPS = "fans510";

    /**
     * Sent by getGoodsInfo; registered as PageableResponse<MallGoodInfoList>.
     */
    public final static String GOODS_INFO = "fans600";
    /**
     * Sent by addAddress; init registers no type of its own for this code.
     */
    public final static String ADD_DELIVERY_ADDRESS = "fans603";
    /**
     * Sent by getLoveVIPList; decoded as LoveEnergyVIPResponse.
     */
    public final static String LOVE_ENERGY_VIP = "fans509";
    /**
     * Registered for a MallGoodsItem payload.
     */
    public final static String GOODS_DETAILS = "fans600_2";
    /**
     * 邀请注册用户数量，获取奖励爱心数量
     */
    public final static String INVITE_FRIENDS_COUNT = "fans507";


	/**
	 * Fills the shared ResponseTypeProvider singleton with one Gson Type per operation code;
	 * performRequest looks the type up by the request's code, so requests sent before this runs
	 * cannot find these entries.
	 */
	public static void init(){
		// Registers the raw FansApiResponse as the provider's default type, ahead of the per-code
		// entries; codes such as JOIN_EXSIT_UNION, FEEDBACK, UPDATEUNIONINFO and
		// PAY_ATTENTION_TO_FRIEND get no entry below.
		ResponseTypeProvider.getInstance().setDefaultType(new TypeToken<FansApiResponse>(){}.getType());


		// Each TypeToken is an anonymous subclass, so Gson reads the full generic type, such as
		// PageableResponse<UnionPostList>, from its superclass; a class literal would lose the
		// type argument to erasure and Gson would not know which class to build for the payload.
		ResponseTypeProvider.getInstance().registerResponseType(UNION_POSTHOT_LIST, new TypeToken<PageableResponse<UnionPostList>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST_LIST, new TypeToken<PageableResponse<UnionPostList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(UNION_POSTNEW_LIST, new TypeToken<PageableResponse<UnionPostList>>(){}.getType());
		// The post detail is registered as a pageable response, which is why getUninPostDetail
		// returns a PageableResponse even though its signature names FansApiResponse.
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST_DETAIL, new TypeToken<PageableResponse<UnionPostDetail>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_SECOND_LEVEL_POST_LIST, new TypeToken<PageableResponse<UnionPostDetail>>(){}.getType());
		// Union details come back in a plain FansApiResponse wrapper, unlike the pageable member
		// and ranking lists registered just below.
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_DETAILED_INFORMATION, new TypeToken<FansApiResponse<UnionDetail>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNIONCHANNEL, new TypeToken<FansApiResponse<UnionChannelList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GETUNIONLMANGERLIST, new TypeToken<FansApiResponse<UnionMangerDetails>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_MEMBER_LIST, new TypeToken<PageableResponse<UnionMemberList>>(){}.getType());
		// Both ranking codes decode the same way, so getUnionRanking receives a PageableResponse
		// object even though it declares FansApiResponse.
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_RANKCOUTS_LIST, new TypeToken<PageableResponse<UnionRankingList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_RANKINGNEW_LIST, new TypeToken<PageableResponse<UnionRankingList>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.CHOOSE_START, new TypeToken<FansApiResponse<ChooseStart>>(){}.getType());
		// CREATE_UNION decodes its payload as ChooseStart; createUnion(CreateUnion) hands it back
		// as FansApiResponse<?>, so callers must cast the data to ChooseStart to use it.
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.CREATE_UNION, new TypeToken<FansApiResponse<ChooseStart>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST_REPLAY, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.ATTENTION_START, new TypeToken<FansApiResponse<ChooseStart>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_ATTENTION_LIST, new TypeToken<FansApiResponse<AttentionList>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.USER_HOME_PAGE, new TypeToken<FansApiResponse<UserHomepage>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.MENBER_IFNO, new TypeToken<FansApiResponse<MemberInfo>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.ATTENTION_TO_ME_LIST, new TypeToken<FansApiResponse<AttentionList>>(){}.getType());
		// STAR_LIST is pageable, while starList declares FansApiResponse<?>; the runtime object is
		// still a PageableResponse<StartList>.
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.STAR_LIST, new TypeToken<PageableResponse<StartList>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST_IMAGE, new TypeToken<FansApiResponse<UploadResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_POST_IMAGNOTCUT, new TypeToken<FansApiResponse<UploadResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.VERSIONUPGRADE, new TypeToken<FansApiResponse<VersionUpgradeDetail>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UPLOAD_IMAGE, new TypeToken<FansApiResponse<UploadResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.UPLOAD_UNIONIMAGE, new TypeToken<FansApiResponse<UploadResponse>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.SEARCH_START, new TypeToken<PageableResponse<StartList>>(){}.getType());
		ResponseTypeProvider.getInstance().registerResponseType(FansApi.SEARCH_TOPIC, new TypeToken<PageableResponse<UnionPostList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UNION_ROLE_LIST, new TypeToken<FansApiResponse<MangerRoleList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MYTOPIC, new TypeToken<PageableResponse<UnionPostList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.FANSTRENDS, new TypeToken<PageableResponse<FansTrendsList>>(){}.getType());

        ResponseTypeProvider.getInstance().registerResponseType(FansApi.ASKWEBURL, new TypeToken<FansApiResponse<WeburlResponse>>(){}.getType());
        // Creating a vote and casting a vote both decode a VoteId payload.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.CREATE_VOTE, new TypeToken<FansApiResponse<VoteId>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.VOTE, new TypeToken<FansApiResponse<VoteId>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.VOTE_LIST, new TypeToken<PageableResponse<VoteList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.CREATE_MUSIC, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MUSIC_LIST, new TypeToken<PageableResponse<MusicList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MYMUSICPOST, new TypeToken<PageableResponse<MusicList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MYVOTEPOST, new TypeToken<PageableResponse<VoteList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MUSICUNION_POST_REPLAY, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
        // Music post details share the pageable UnionPostDetail type with union post details.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MUSIC_POST_DETAIL, new TypeToken<PageableResponse<UnionPostDetail>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MEDAL_LIST, new TypeToken<FansApiResponse<MedalList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.RECOMMENDED_USER_LIST, new TypeToken<FansApiResponse<RecommendedUserList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.FANS_TASK_LIST, new TypeToken<FansApiResponse<FansTaskList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.DAILY_TASK_LIST, new TypeToken<FansApiResponse<FansTaskList>>(){}.getType());
        // The type argument is a wildcard, so Gson has no specific class to bind this reply's
        // payload to.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.RECEIVE_REWARDING_TASK, new TypeToken<FansApiResponse<?>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.POST_COUNT, new TypeToken<FansApiResponse<PostCountList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.PHOTO_POST, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.SELECT_CHOOSE, new TypeToken<FansApiResponse<LablesPostResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.LOVE_STATE_GET, new TypeToken<FansApiResponse<LoveEnergyStateResponse>>(){}.getType());
        // GOODS_INFO is pageable, while getGoodsInfo declares FansApiResponse<MallGoodInfoList>;
        // casts to parameterized types check only the erased class, so the cast there passes and
        // the object is this PageableResponse.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GOODS_INFO, new TypeToken<PageableResponse<MallGoodInfoList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GET_DELIVERY_ADDRESS, new TypeToken<FansApiResponse<DeliveryAddressResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.HARVEST_LOVE, new TypeToken<FansApiResponse<LoveEnergyPicked>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.STEAL_LOVE, new TypeToken<FansApiResponse<LoveEnergyPicked>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.BRING_UP_LOVE, new TypeToken<FansApiResponse<RipeTime>>(){}.getType());
        // The stealable list is registered as pageable and the stealer list below as a plain
        // response, matching the PageableRequest and FansApiRequest that their two methods send.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.STEALABLE_LIST, new TypeToken<PageableResponse<StealerList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.STEALER_LIST, new TypeToken<FansApiResponse<StealerList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.COMMIT_UNION_OR_ALL_TASK, new TypeToken<FansApiResponse<CommitTaskResponse>>(){}.getType());
        // Total and weekly rankings share PageableResponse<FansRankListResponse>; getFansRanking
        // sends the total code and returns the object under a FansApiResponse type.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GET_FANS_RANK_TOTAL, new TypeToken<PageableResponse<FansRankListResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GET_FANS_RANK_WEEK, new TypeToken<PageableResponse<FansRankListResponse>>(){}.getType());
        // Game initialisation and challenge results decode the same DevilGameStateResponse
        // payload.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.INITIALIZED_FOR_DEVILGAME, new TypeToken<FansApiResponse<DevilGameStateResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.CHALLENGE_DEVLI_RESULT, new TypeToken<FansApiResponse<DevilGameStateResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.ONE_KEY_CHALLENGE, new TypeToken<FansApiResponse<OneKeyChallengeResponse>>(){}.getType());
        // Draw info and the user's winning info share LotteryDrawInfoResponse.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.LOTTERY_DRAW_INFO, new TypeToken<FansApiResponse<LotteryDrawInfoResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GO_LOTTERY_DRAW, new TypeToken<FansApiResponse<LotteryDrawResultResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.USER_WIN_LOTTERYINFO, new TypeToken<FansApiResponse<LotteryDrawInfoResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.SEND_FLOWER_TO_IDOL, new TypeToken<FansApiResponse<SendFlowerThanksResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.INVITE_FRIENDS_COUNT, new TypeToken<FansApiResponse<ObtainInviteCountResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GET_VOTE_USER_SIMPLE_LIST, new TypeToken<FansApiResponse<VoteItemDetailResponse>>(){}.getType());
        // Registered as pageable, while getMoreVoteUserItem declares FansApiResponse<UserItem>;
        // the erased cast there accepts the PageableResponse object.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GET_MORE_VOTE_USER_LIST, new TypeToken<PageableResponse<UserItem>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.ROSE_RANK, new TypeToken<FansApiResponse<RoseRankResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.LOVE_ENERGY_VIP, new TypeToken<FansApiResponse<LoveEnergyVIPResponse>>(){}.getType());
        // BUY_PROPS is pageable with a wildcard payload, and buyProps returns it as
        // FansApiResponse<?>.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.BUY_PROPS, new TypeToken<PageableResponse<?>>(){}.getType());
        // The idol journey, album, picture and video codes are all registered as pageable, while
        // getIdolJoureny, getIdolAlubm, getIdolPicture and getIdolVideo declare FansApiResponse
        // types for the same objects.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_JOURNEY, new TypeToken<PageableResponse<IdolJourneyResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_ALBUM, new TypeToken<PageableResponse<IdolAlubmResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_DETAIL_PICTURE, new TypeToken<PageableResponse<IdolPictureResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.ALARM_LIST, new TypeToken<PageableResponse<AlarmList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_VIDEO, new TypeToken<PageableResponse<IdolVideoResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_VIDEO_POST_LIST, new TypeToken<PageableResponse<IdolNewsPostDetailResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.IDOL_VIDEO_REPLY, new TypeToken<FansApiResponse<IdolNewsPostItem>>(){}.getType());
        // FOLLOWING holds the same code as MY_ATTENTION_LIST, registered earlier in this method.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.FOLLOWING, new TypeToken<PageableResponse<FollowerList>>(){}.getType());
        // FOLLOWERS holds the same code as ATTENTION_TO_ME_LIST, registered earlier in this
        // method.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.FOLLOWERS, new TypeToken<PageableResponse<FollowerList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.UPLOAD_CHATTING_EXT, new TypeToken<FansApiResponse<UploadResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.POST_REPLY_DETAIL, new TypeToken<PageableResponse<PostReplyDetail>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.POST_LIST, new TypeToken<PageableResponse<HotPostResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.TALENT_HOT_MAIN, new TypeToken<FansApiResponse<TalentAndHotResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.TALENT_RANK, new TypeToken<PageableResponse<TalentUserRespons>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.HOT_LIST, new TypeToken<PageableResponse<HotPostResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.REPLY_POST, new TypeToken<FansApiResponse<PostReplyResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.POST_NEW, new TypeToken<FansApiResponse<PostResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.STATISTICS, new TypeToken<FansApiResponse<Statistics>>(){}.getType());
        // Users who praised a post decode with the same UnionMemberList type as union members.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.PRAISE_USER_LIST, new TypeToken<PageableResponse<UnionMemberList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_POST, new TypeToken<PageableResponse<HotPostResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.BUY_GOODS_CASH, new TypeToken<FansApiResponse<MallGoodsItem>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.CASH_GOODS_INFO, new TypeToken<PageableResponse<MallGoodInfoList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_ORDER_INFO, new TypeToken<PageableResponse<MyOrderListResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.GOODS_DETAILS, new TypeToken<FansApiResponse<MallGoodsItem>>(){}.getType());
        // Joined and unjoined union lists decode as PageableResponse<StartList>, the same type as
        // STAR_LIST and SEARCH_START.
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_UNJOIN_UNIONS, new TypeToken<PageableResponse<StartList>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_UNIONS_INFO, new TypeToken<FansApiResponse<UnionsHomeMainResponse>>(){}.getType());
        ResponseTypeProvider.getInstance().registerResponseType(FansApi.MY_JOIN_UNIONS, new TypeToken<PageableResponse<StartList>>(){}.getType());

	}
	
	/**
	 * Takes the target user id as a parameter and sends it in the header instead of userId(), with
	 * no body object, so it can fetch any user's member info.
	 */
	public static FansApiResponse<MemberInfo> getMemberInfo(String userId) throws HttpError{
		RequestHeader header = new RequestHeader(MENBER_IFNO,userId);
		ApiRequest request = new FansApiRequest(header, null);
		return (FansApiResponse<MemberInfo>) performRequest(request);
	}
	/**
	 * 获取用户的主页
	 */
	public static FansApiResponse<UserHomepage> getUserHomePage(String userId) throws HttpError{
		// The literal "fans020" equals USER_HOME_PAGE, so init's UserHomepage registration
		// applies; the header carries the userId argument, not the signed-in id.
		RequestHeader header = new RequestHeader("fans020",userId);
		ApiRequest request = new FansApiRequest(header, null);
		return (FansApiResponse<UserHomepage>) performRequest(request);
	}
	/**
	 * 关注好友
	 */
	public static FansApiResponse<?> payAttentionTo(OtherId userId) throws HttpError{
		// The signed-in id goes in the header, while the OtherId body names the user being
		// followed.
		RequestHeader header = new RequestHeader(PAY_ATTENTION_TO_FRIEND,userId());
		ApiRequest request= new FansApiRequest(header, userId);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * 获取我的关注列表
	 */
	public static FansApiResponse<AttentionList>  getMyAttentionList() throws HttpError{
		// Uses code "fans022" with no body; the reply is parsed with whatever type the provider
		// holds for that code.
		RequestHeader header = new RequestHeader(MY_ATTENTION_LIST,userId());
		FansApiRequest request = new  FansApiRequest(header, null);
		return (FansApiResponse<AttentionList>) performRequest(request);
	}
	/**
	 * Fans上传图片接口（个人）
	 */
	public static FansApiResponse<?> uploadImage(UploadFileList file) throws HttpError{
		// UploadFileRequest, not FansApiRequest, carries the file list; the reply is registered as
		// UploadResponse but returned here under a wildcard, so callers cast the data.
		RequestHeader header = new RequestHeader(UPLOAD_IMAGE,userId());
		ApiRequest request = new UploadFileRequest(header, file);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * FANS关注我的好友
	 */
	public static FansApiResponse<AttentionList>  getAttentionToMeList() throws HttpError{
		// A freshly constructed PageableRequestBody is sent, so the page requested is whatever
		// that class sets by default and callers cannot choose one.
		RequestHeader header = new RequestHeader(ATTENTION_TO_ME_LIST,userId());
		FansApiRequest request = new  FansApiRequest(header, new PageableRequestBody());
		return (FansApiResponse<AttentionList>) performRequest(request);
	}

	/**
	 * 完善个人信息
	 */
	public static FansApiResponse<?> perfectInformation(UserDetails details) throws HttpError{
		// Sends REGISTER_INFORMATION, not PERFECT_INFORMATION; init registers no type of its own
		// for this code.
		RequestHeader header = new RequestHeader(REGISTER_INFORMATION,userId());
		FansApiRequest request = new FansApiRequest(header, details);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * 获取联盟话题列表
	 */
    public static PageableResponse<UnionPostList> getUninPostList(UnionIdVerification4List body)
            throws HttpError {
        // Uses UNION_POSTHOT_LIST ("fans030"), while getUninPostLists below sends UNION_POST_LIST
        // ("fans030_1"); the body type and the decoded type are the same for both.
        RequestHeader header = new RequestHeader(UNION_POSTHOT_LIST,userId());
        FansApiRequest request = new FansApiRequest(header, body);
        return (PageableResponse<UnionPostList>) performRequest(request);
    }
    /**
     * Same flow as getUninPostList above, differing only in the code it sends.
     */
    public static PageableResponse<UnionPostList> getUninPostLists(UnionIdVerification4List body)
        throws HttpError {
        RequestHeader header = new RequestHeader(UNION_POST_LIST,userId());
        FansApiRequest request = new FansApiRequest(header, body);
        return (PageableResponse<UnionPostList>) performRequest(request);
    }
	/**
	 * 获取话题详情
	 */
	static public FansApiResponse<UnionPostDetail>  getUninPostDetail(UnionPostIdVerification4List body) throws HttpError{
		// PageableRequest wraps the body here, while getSecondLevelPostList sends the same body
		// type through FansApiRequest.
		RequestHeader header = new RequestHeader( UNION_POST_DETAIL,userId());
		PageableRequest request = new PageableRequest(header, body);
		// The raw PageableResponse cast is accepted for the FansApiResponse<UnionPostDetail>
		// return type through an unchecked conversion, which requires PageableResponse to be a
		// subtype of FansApiResponse.
		return (PageableResponse) performRequest(request);
	}
    /**
     * Sends the same UnionPostIdVerification4List body as getUninPostDetail, but with
     * UNION_SECOND_LEVEL_POST_LIST and through a FansApiRequest.
     */
    static public PageableResponse<UnionPostDetail> getSecondLevelPostList(UnionPostIdVerification4List body) throws HttpError{
        RequestHeader header = new RequestHeader( UNION_SECOND_LEVEL_POST_LIST,userId());
        FansApiRequest request = new FansApiRequest(header, body);
        return (PageableResponse<UnionPostDetail>) performRequest(request);
    }
	/**
	 * 全网发帖
	 */
	static public FansApiResponse<PostReplyResponse>  uninPost(UnionPost body) throws HttpError{
		// Posts with UNION_POST; photoPost sends the same UnionPost body under PHOTO_POST instead.
		RequestHeader header = new RequestHeader(UNION_POST,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<PostReplyResponse>) performRequest(request);
	}
	/**
	 * 话题留言
	 */
	static public FansApiResponse<PostReplyResponse>  uninPostReplay(UnionPostReply body) throws HttpError{
		// Both the post and the reply decode a PostReplyResponse payload.
		RequestHeader header = new RequestHeader(UNION_POST_REPLAY,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<PostReplyResponse>) performRequest(request);
	}
	/**
	 * 加入联盟
	 */
    static public FansApiResponse<?> joinUnion(UnionIdVerification body) throws HttpError{
		// No specific reply type is registered for JOIN_EXSIT_UNION, so the wildcard result
		// carries no typed payload for the caller.
		RequestHeader header = new RequestHeader(JOIN_EXSIT_UNION,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * 创建联盟
	 */
	static public FansApiResponse<?>  createUnion(CreateUnion body) throws HttpError{
		// Java picks between this and the createUnion overload below by the argument's static
		// type: a CreateUnion body sends CREATE_UNION.
		RequestHeader header = new RequestHeader(CREATE_UNION,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * 获取联盟排行
	 */
	static public FansApiResponse<UnionRankingList>  getUnionRanking() throws HttpError{
		// Sends no body; the reply is the pageable type registered for this code, returned under a
		// FansApiResponse type.
		RequestHeader header = new RequestHeader(UNION_RANKCOUTS_LIST,userId());
		ApiRequest request = new FansApiRequest(header, null);
		return (FansApiResponse<UnionRankingList>) performRequest(request);
	}
	/**
	 * 获取联盟详情
	 */
    static public FansApiResponse<UnionDetail> createUnion(UnionIdVerification body)
            throws HttpError {
        // Despite the createUnion name, this overload sends UNION_DETAILED_INFORMATION ("fans043")
        // and decodes a UnionDetail; a UnionIdVerification argument selects it at compile time.
        RequestHeader header = new RequestHeader(UNION_DETAILED_INFORMATION,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<UnionDetail>) performRequest(request);
    }
	/**
	 * 获取联盟成员列表
	 */
	static public PageableResponse<UnionMemberList>  unionMemberList(UnionIdVerification4List body) throws HttpError{
		// The paging and union selection travel in the UnionIdVerification4List body; the reply is
		// pageable.
		RequestHeader header = new RequestHeader(UNION_MEMBER_LIST,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (PageableResponse<UnionMemberList>) performRequest(request);
	}
	/**
	 * 任命联盟角色
	 */

    static public FansApiResponse<?> roleAppointment(RoleAppointment body) throws HttpError{
		// The RoleAppointment body carries the appointment; no specific reply type is registered
		// for this code.
		RequestHeader header = new RequestHeader(UNION_ROLE_APPOINTMENT,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}

    /**
     * The reply object is a PageableResponse<StartList> handed back under a wildcard
     * FansApiResponse, so callers cast to reach the list.
     */
    static public FansApiResponse<?> starList(StarlistPost body) throws HttpError{
		RequestHeader header = new RequestHeader(STAR_LIST,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}

	/**
	 * 选择明星头像
	 */
    static public FansApiResponse<ChooseStart>  chooseStar(ChooseStarPost body) throws HttpError{
		// CHOOSE_START decodes a ChooseStart payload, the same type used for CREATE_UNION and
		// ATTENTION_START.
		RequestHeader header = new RequestHeader(CHOOSE_START,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<ChooseStart>) performRequest(request);
	}
	/**
	 * 关注明星
	 */

    static public FansApiResponse<?> AttentionStart(AttentionStartPost body) throws HttpError{
		// The reply decodes as ChooseStart but is returned under a wildcard.
		RequestHeader header = new RequestHeader(ATTENTION_START,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}

	/**
	 * 获取联盟中的角色管理员
	 */
	static public FansApiResponse<MangerRoleList>  getRoleManger() throws HttpError{
		// Sends no body, so the server receives only the code and the user id to choose the roles
		// returned.
		RequestHeader header = new RequestHeader( UNION_ROLE_LIST,userId());
		ApiRequest request = new FansApiRequest(header, null);
		return (FansApiResponse<MangerRoleList>) performRequest(request);
	}
    /**
     * Returns the raw PageableResponse decoded for SEARCH_START under a FansApiResponse<StartList>
     * signature, by the same unchecked conversion as getUninPostDetail.
     */
    static public FansApiResponse<StartList>  SearchStar(StartNameVerification body) throws HttpError{
		RequestHeader header = new RequestHeader( SEARCH_START,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (PageableResponse) performRequest(request);
	}
    /**
     * SEARCH_TOPIC decodes a PageableResponse<UnionPostList>, the same shape as the union post
     * lists.
     */
    static public PageableResponse<UnionPostList>  SearchTop(SearchTopList body) throws HttpError{
		RequestHeader header = new RequestHeader( SEARCH_TOPIC,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (PageableResponse<UnionPostList>) performRequest(request);
	}
	/**
	 * UPDATEUNIONINFO has no type of its own in init.
	 */
	static public FansApiResponse<?>  UpdateUnionInfo(UpdateUnionBody body) throws HttpError{
		RequestHeader header = new RequestHeader( UPDATEUNIONINFO,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}
	/**
	 * Sends no body; the reply decodes as UnionChannelList.
	 */
	static public FansApiResponse<UnionChannelList>  getUnionChannel() throws HttpError{
		RequestHeader header = new RequestHeader( UNIONCHANNEL,userId());
		ApiRequest request = new FansApiRequest(header, null);
		return (FansApiResponse<UnionChannelList>) performRequest(request);
	}
	/**
	 * The method and its parameter type share the name FeedBack; the parameter is the request body
	 * class.
	 */
	static public FansApiResponse<?>  FeedBack(FeedBack body) throws HttpError{
		RequestHeader header = new RequestHeader( FEEDBACK,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<?>) performRequest(request);
	}
    /**
     * Sends UNION_TOP_PRAISE; postSelectChoose and postChooseCount take the same PraiseTopPost
     * body type with other codes.
     */
    static public FansApiResponse<?>  PraiseTop(PraiseTopPost body) throws HttpError {
        RequestHeader header = new RequestHeader(UNION_TOP_PRAISE, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * The overload is chosen by argument type: a VersionUpgradeRequest sends VERSIONUPGRADE.
     */
    static public FansApiResponse<VersionUpgradeDetail>  VersionUpgrade(VersionUpgradeRequest body) throws HttpError{
		RequestHeader header = new RequestHeader( VERSIONUPGRADE,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<VersionUpgradeDetail>) performRequest(request);
	}
    /**
     * A webUrlRequest argument selects this overload, which sends ASKWEBURL and decodes
     * WeburlResponse despite the VersionUpgrade name.
     */
    static public FansApiResponse<WeburlResponse>  VersionUpgrade(webUrlRequest body) throws HttpError{
		RequestHeader header = new RequestHeader( ASKWEBURL,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<WeburlResponse>) performRequest(request);
	}
    /**
     * The UnionIdVerification body picks the union whose managers are listed.
     */
    static public FansApiResponse<UnionMangerDetails>  getUnionMangerList(UnionIdVerification body) throws HttpError{

        RequestHeader header = new RequestHeader(GETUNIONLMANGERLIST,userId());
		ApiRequest request = new FansApiRequest(header, body);
		return (FansApiResponse<UnionMangerDetails>) performRequest(request);
	}
    /**
     * No specific reply type is registered for UNION_SOMEPRAISE.
     */
    static public FansApiResponse<?> UnionSomePraise(UnionIdVerification body) throws HttpError{

        RequestHeader header = new RequestHeader(UNION_SOMEPRAISE,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
	}
    /**
     * Decodes a VoteId payload, the same type the vote method below receives.
     */
    static public FansApiResponse<VoteId> createVote(CreateVote body) throws HttpError {
        RequestHeader header = new RequestHeader(CREATE_VOTE, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<VoteId>) performRequest(request);
    }
    /**
     * Sends VOTE with the Vote body.
     */
    static public FansApiResponse<VoteId> vote(Vote body) throws HttpError {
        RequestHeader header = new RequestHeader(VOTE, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<VoteId>) performRequest(request);
    }
    /**
     * Pageable vote list; the UnionIdVerification4List body carries the request parameters.
     */
    static public PageableResponse<VoteList> voteList(UnionIdVerification4List body) throws HttpError {
        RequestHeader header = new RequestHeader(VOTE_LIST, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (PageableResponse<VoteList>) performRequest(request);
    }
    /**
     * The medal list decodes as MedalList with a UnionIdVerification body.
     */
    static public FansApiResponse<MedalList> medalList(UnionIdVerification body) throws HttpError {
        RequestHeader header = new RequestHeader(MEDAL_LIST, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<MedalList>) performRequest(request);
    }
    /**
     * Decodes RecommendedUserList.
     */
    static public FansApiResponse<RecommendedUserList> recommendedUserList(UnionIdVerification body) throws HttpError {
        RequestHeader header = new RequestHeader(RECOMMENDED_USER_LIST, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<RecommendedUserList>) performRequest(request);
    }
    /**
     * Fan tasks and daily tasks below share the UnionIdVerification body and the FansTaskList
     * payload, differing only in code.
     */
    static public FansApiResponse<FansTaskList> fansTaskList(UnionIdVerification body) throws HttpError {
        RequestHeader header = new RequestHeader(FANS_TASK_LIST, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<FansTaskList>) performRequest(request);
    }
    /**
     * Sends DAILY_TASK_LIST with the same flow as fansTaskList.
     */
    static public FansApiResponse<FansTaskList> dailyTaskList(UnionIdVerification body) throws HttpError {
        RequestHeader header = new RequestHeader(DAILY_TASK_LIST, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<FansTaskList>) performRequest(request);
    }
    /**
     * The RewardResult object is sent as the body; its reply type uses a wildcard payload.
     */
    static public FansApiResponse<?> recevieRewardResult(RewardResult taskId) throws HttpError {
        RequestHeader header = new RequestHeader(RECEIVE_REWARDING_TASK, userId());
        ApiRequest request = new FansApiRequest(header, taskId);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * The reply is registered as LablesPostResponse but handed back under a wildcard.
     */
    static public FansApiResponse<?> postSelectChoose(PraiseTopPost body) throws HttpError {
        RequestHeader header = new RequestHeader(SELECT_CHOOSE, userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * Sends POST_COUNT; decoded as PostCountList.
     */
    static public FansApiResponse<PostCountList>  postChooseCount(PraiseTopPost body) throws HttpError{
        RequestHeader header = new RequestHeader( POST_COUNT,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<PostCountList>) performRequest(request);
    }
    /**
     * Sends PHOTO_POST with a UnionPost body; decoded as PostReplyResponse.
     */
    static public FansApiResponse<PostReplyResponse>  photoPost(UnionPost body) throws HttpError{
        RequestHeader header = new RequestHeader( PHOTO_POST,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<PostReplyResponse>) performRequest(request);
    }
    /**
     * The LoveEnergyStateRequest body goes with LOVE_STATE_GET.
     */
    static public FansApiResponse<LoveEnergyStateResponse>  loveEnergyStateGet(LoveEnergyStateRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( LOVE_STATE_GET,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<LoveEnergyStateResponse>) performRequest(request);
    }
    /**
     * Sends BRING_UP_LOVE with no body.
     */
    static public FansApiResponse<RipeTime>  getLoveBottle() throws HttpError{
        RequestHeader header = new RequestHeader( BRING_UP_LOVE,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<RipeTime>) performRequest(request);
    }
    /**
     * Sends no body, but wraps it in a PageableRequest, matching the pageable type registered for
     * STEALABLE_LIST.
     */
    static public  PageableResponse<StealerList>  getStealableList() throws HttpError{
        RequestHeader header = new RequestHeader( STEALABLE_LIST,userId());
        ApiRequest request = new PageableRequest(header, null);
        return (PageableResponse<StealerList>) performRequest(request);
    }
    /**
     * Sends no body through a plain FansApiRequest; STEALER_LIST decodes as a non-pageable
     * response.
     */
    static public FansApiResponse<StealerList>  getStealerList() throws HttpError{
        RequestHeader header = new RequestHeader( STEALER_LIST,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<StealerList>) performRequest(request);
    }
    /**
     * harvestLove and stealLove share their body and reply types; only the code differs.
     */
    static public FansApiResponse<LoveEnergyPicked> harvestLove(HarvestorStealLoveRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( HARVEST_LOVE,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<LoveEnergyPicked>) performRequest(request);
    }
    /**
     * Sends STEAL_LOVE.
     */
    static public FansApiResponse<LoveEnergyPicked> stealLove(HarvestorStealLoveRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( STEAL_LOVE,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<LoveEnergyPicked>) performRequest(request);
    }
    /**
     * The reply object is the PageableResponse registered for GOODS_INFO, returned under the
     * FansApiResponse signature.
     */
    static public FansApiResponse<MallGoodInfoList> getGoodsInfo(UnionIdVerification4List body) throws HttpError{
        RequestHeader header = new RequestHeader( GOODS_INFO,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<MallGoodInfoList>) performRequest(request);
    }
    /**
     * BUY_GOODS has no type of its own in init.
     */
    static public FansApiResponse<?> buyGoods(MallBuyGoodsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( BUY_GOODS,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * Sends no body; decoded as DeliveryAddressResponse.
     */
    static public FansApiResponse<DeliveryAddressResponse> getAddress() throws HttpError{
        RequestHeader header = new RequestHeader( GET_DELIVERY_ADDRESS,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<DeliveryAddressResponse>) performRequest(request);
    }
    /**
     * ADD_DELIVERY_ADDRESS has no type of its own in init.
     */
    static public FansApiResponse<?> addAddress(DeliveryAddressRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( ADD_DELIVERY_ADDRESS,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * The reply decodes as CommitTaskResponse but is returned under a wildcard.
     */
    static public FansApiResponse<?> commitTask(CommitTaskRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( COMMIT_UNION_OR_ALL_TASK,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * Sends only GET_FANS_RANK_TOTAL; the weekly code GET_FANS_RANK_WEEK is registered with the
     * same type.
     */
    static public FansApiResponse<FansRankListResponse> getFansRanking(UnionIdVerification body) throws HttpError{
        RequestHeader header = new RequestHeader( GET_FANS_RANK_TOTAL,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<FansRankListResponse>) performRequest(request);
    }
    /**
     * The union chosen by the UnionIdVerification body goes with LOTTERY_DRAW_INFO.
     */
    static public FansApiResponse<LotteryDrawInfoResponse> getLotteryDrawInfo(UnionIdVerification body) throws HttpError{
        RequestHeader header = new RequestHeader( LOTTERY_DRAW_INFO,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<LotteryDrawInfoResponse>) performRequest(request);
    }
    /**
     * Sends the ChallengeDevilResultRequest body with CHALLENGE_DEVLI_RESULT; decoded as
     * DevilGameStateResponse.
     */
    static public FansApiResponse<DevilGameStateResponse> getChallengeDevliCount(ChallengeDevilResultRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( CHALLENGE_DEVLI_RESULT,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<DevilGameStateResponse>) performRequest(request);
    }
    /**
     * Sends no body; the reply shares LotteryDrawInfoResponse with getLotteryDrawInfo.
     */
    static public FansApiResponse<LotteryDrawInfoResponse> getUserLotteryInfo() throws HttpError{
        RequestHeader header = new RequestHeader( USER_WIN_LOTTERYINFO,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<LotteryDrawInfoResponse>) performRequest(request);
    }
    /**
     * Sends SEND_FLOWER_TO_IDOL; decoded as SendFlowerThanksResponse.
     */
    static public FansApiResponse<SendFlowerThanksResponse> sendFlowerTo(SendFlowerToRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( SEND_FLOWER_TO_IDOL,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<SendFlowerThanksResponse>) performRequest(request);
    }
    /**
     * Sends no body; decoded as ObtainInviteCountResponse.
     */
    static public FansApiResponse<ObtainInviteCountResponse>  obatainInviteCount() throws HttpError{
        RequestHeader header = new RequestHeader( INVITE_FRIENDS_COUNT,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<ObtainInviteCountResponse>) performRequest(request);
    }
    /**
     * The VoteUserRequest body goes with GET_VOTE_USER_SIMPLE_LIST; decoded as
     * VoteItemDetailResponse.
     */
    static public FansApiResponse<VoteItemDetailResponse>  getVoteUserItem(VoteUserRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( GET_VOTE_USER_SIMPLE_LIST,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<VoteItemDetailResponse>) performRequest(request);
    }
    /**
     * The object returned is the PageableResponse<UserItem> registered for this code.
     */
    static public FansApiResponse<UserItem>  getMoreVoteUserItem(VoteUserListRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( GET_MORE_VOTE_USER_LIST,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<UserItem>) performRequest(request);
    }
    /**
     * Sends no body.
     */
    static public FansApiResponse<RoseRankResponse>  getRoseRankList() throws HttpError{
        RequestHeader header = new RequestHeader( ROSE_RANK,userId());
        ApiRequest request = new FansApiRequest(header, null);
        return (FansApiResponse<RoseRankResponse>) performRequest(request);
    }
    /**
     * The LoveEnergyPropsRequest body is the same type that buyProps sends.
     */
    static public FansApiResponse<LoveEnergyVIPResponse>  getLoveVIPList(LoveEnergyPropsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( LOVE_ENERGY_VIP,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<LoveEnergyVIPResponse>) performRequest(request);
    }
    /**
     * The reply object is the pageable wildcard type registered for BUY_PROPS.
     */
    static public FansApiResponse<?>  buyProps(LoveEnergyPropsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( BUY_PROPS,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<?>) performRequest(request);
    }
    /**
     * The four idol methods share the IdolNewsRequest body, and their codes are all registered as
     * pageable.
     */
    static public FansApiResponse<IdolJourneyResponse>  getIdolJoureny(IdolNewsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( IDOL_JOURNEY,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<IdolJourneyResponse>) performRequest(request);
    }
    /**
     * Sends IDOL_ALBUM.
     */
    static public FansApiResponse<IdolAlubmResponse>  getIdolAlubm(IdolNewsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( IDOL_ALBUM,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<IdolAlubmResponse>) performRequest(request);
    }
    /**
     * Sends IDOL_DETAIL_PICTURE.
     */
    static public FansApiResponse<IdolPictureResponse>  getIdolPicture(IdolNewsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( IDOL_DETAIL_PICTURE,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<IdolPictureResponse>) performRequest(request);
    }
    /**
     * Sends IDOL_VIDEO.
     */
    static public FansApiResponse<IdolVideoResponse>  getIdolVideo(IdolNewsRequest body) throws HttpError{
        RequestHeader header = new RequestHeader( IDOL_VIDEO,userId());
        ApiRequest request = new FansApiRequest(header, body);
        return (FansApiResponse<IdolVideoResponse>) performRequest(request);
    }
    
	
	/**
	 * Lint's NewApi check is silenced for this method, so its calls are not checked against the
	 * app's minimum API level.
	 */
	@SuppressLint("NewApi")
	public static ApiResponse<?> performRequest(ApiRequest apiRequest) throws HttpError {
		
		
		// The user agent string given to AndroidHttpClient for the requests sent from here.
		String userAgent = "volley/0";
		// A new client, stack and network are built on every call and none are kept in fields, so
		// no connection state survives between requests; the finally block below closes this
		// client.
		AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
		// HttpClientStack adapts the Apache-based AndroidHttpClient to Volley's HttpStack, which
		// BasicNetwork needs.
		HttpStack httpStack= new HttpClientStack(client);
		// BasicNetwork drives the exchange over the stack.
		BasicNetwork network =  new BasicNetwork(httpStack);
		
		// Every operation posts to this one address; what differs between operations is the code
		// in the header and the body.
		String url = "http://server.example:22580/framenetwork/ex.do";
		
		// JsonParamsBuilder is not imported, so it lives in this package; it receives the url and
		// the whole ApiRequest, header included.
		ParamsBuilder paramsBuilder = new JsonParamsBuilder(url, apiRequest);
		// POST is the one HTTP method used for every operation.
		PojoRequest<? extends ApiRequest> request=  new  PojoRequest<ApiRequest>(Request.Method.POST, paramsBuilder, null);
		// The key comes from apiRequest.toString(), so it depends on how the ApiRequest class
		// renders itself.
		request.setKey(apiRequest.toString());
		// The try block covers the exchange and the parsing, so the client is closed whether
		// either succeeds or throws.
		try {
        // BasicNetwork.performRequest runs the exchange synchronously on the calling thread, so
        // these API methods block until the reply arrives; Android rejects network calls on the
        // main thread, so call them from a background thread.
        NetworkResponse response = network.performRequest(request);
        // The String(byte[]) constructor decodes with the platform default charset, which is UTF-8
        // on Android.
        String content = new String(response.data);
		// the response type is looked up by the request's method code
		Type clazz=ResponseTypeProvider.getInstance().getApiResponseType(apiRequest.getMethod());
        // Example: getUninPostList sends "fans030", the lookup finds
        // PageableResponse<UnionPostList>, and Gson builds that object; the cast to ApiResponse<?>
        // requires the registered type to be an ApiResponse.
        return (ApiResponse<?>) JsonSerializer.DEFAULT.deserialize(content, clazz);
		} finally {
			// Closing here releases the per-call AndroidHttpClient; it cannot be reused, and the
			// next call builds its own.
			client.close();
		}
	}
}
