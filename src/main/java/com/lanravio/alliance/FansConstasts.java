/*
 * Collects the app's shared constants: server endpoints, cache directory names, Intent, fragment
 * and preference keys, and groups of int codes. Every field of an interface is implicitly public
 * static final, so these are compile-time constants copied into the code that uses them. URL and
 * UPLOAD_URL choose between the released, test and LAN endpoints declared above them. The nested
 * interfaces group keys by where they are used, and an inner name hides an outer one of the same
 * name within its group.
 */
package com.lanravio.alliance;

public interface FansConstasts {
    String FANSWEBURL = "http://www.app-portal.example";
    String FANS_SINAWEIBO_UID = "1000000001";
    String TFBOYS_SINAWEIBO_UID = "5235416578";
    String EXO_SINAWEIBO_UID = "5166163173";
     /**
      * XMPP_HOST and RELEASED_XMPP_HOST hold the same address.
      */
     String XMPP_HOST = "203.0.113.10";
    String TEST_XMPP_HOST = "203.0.113.20";
    String TEST_XMPP_HOST_LAN = "192.168.191.1";
     String RELEASED_URL = "http://do.app-portal.example:22580/framenetwork/ex.do";
     String RELEASED_UPLOAD_URL = "http://www.app-portal.example:22580/framenetwork/ups.do";
    String RELEASED_XMPP_HOST = "203.0.113.10";

     String TEST_URL = "http://do.app-portal.example:8080/framenetwork/ex.do";
     String TEST_UPLOAD_URL = "http://do.app-portal.example:8080/framenetwork/ups.do";
     String TEST_URL_LAN = "http://192.168.191.1:8080/framenetwork/ex.do";
     String TEST_UPLOAD_URL_LAN = "http://192.168.191.1:8080/framenetwork/ups.do";

     /**
      * Choosing TEST_URL or TEST_URL_LAN here switches every request endpoint; since the value is
      * inlined, the code using it must be recompiled.
      */
     final String URL = RELEASED_URL;
     final String UPLOAD_URL = RELEASED_UPLOAD_URL;


    String CACHE_DIR = "common_cache";
    /**
     * FansApplaction creates the image and download directories in onCreate; UPLOAD_DIR_NAME is
     * only turned into a path.
     */
    String IMAGE_DIR_NAME = "photo_cache";
    String DOWNLOAD_DIR_NAME = "music_cache";
    String UPLOAD_DIR_NAME = "upload_dir";
    String EXTRA_MESSAGE = "message";
    String EXTRA_ATTENTIONSSAGE = "attentionmessage";
    String EXTRA_BBSMESSAGE = "bbsmessage";
    String EXTRA_USER = "user";
    /**
     * Same string as EXTRA_USER, so both name the same entry in any Bundle.
     */
    String EXTRA_UNION_MEMBER = "user";
    String EXTRA_INDEX = "index";
    String EXTRA_AT_MESSAGE = "extra_at_message";
    String EXTRA_AT_USERS = "extra_at_users";
    String EXTRA_POST_FLOOR = "extra_post_floor";
    String EXTRA_RESULT = "result";
    String EXTRA_POST_ITEM = "extra_post_item";
    String EXTRA_REPLYPOST_ITEM = "extra_replypost_item";
     /**
      * Group 1 is the word-character id in a single-quoted href and group 2 is the link text: "<a
      * href='u123'>Tom</a>" yields "u123" and "Tom".
      */
     String AT_SPLECT = "<a [^<]*href='(\\w+)'>([^<]*)</a>";
    String SCORE_SPLECT = "@-@";
    String XMPP_SERVER_NAME = "xmpp.app-portal.example";
     /**
      * 5222 is the standard XMPP client port.
      */
     int XMPP_PORT = 5222;
    String DEFAULTPASSWORD = "<default-password>";
    String DEFAULTUSERID = "0000";
     String QZONE = "QZone";
     String WECHAT = "WechatMoments";
    String SINAWEIBO = "SinaWeibo";
    String MUSCICHANGE = "musicchange";
    String MUSICPLAYCHANGEACTION = "musicplaychangeaction";
    String BROADCAST_FORCEDOWNLOAD = "forcedownload";

    String Fragment_CREATUNIONEND = "creatunionend";
    /** fragment的创建参数 */
    String Fragment_Pageparameter = "baseParameter";
    String SHARELOCALSUFFIX = "/share_img1.jpg";
    String FANSID = "100000";
     String DB_NAME = "fans.db";
     int DB_VERSION = 128;
    /**默认的音乐id*/
    long MUSIC_DEF_ID = -100000;

    /**
     * Within this group the simple name URL means "url", not the outer URL constant.
     */
    interface ActivityExtra {

        String DURATION = "duration";
        String URL = "url";
        String CONTENT = "content";
        String TEXT = "text";
        String CUTED_IMAEG_PATHS = "cutedImagePaths";
        String IMAEG_PATHS = "imagePaths";
        String VOICE_PATH = "voicePath";
        String SELETED_ID = "selectedId";
        String VIDEO_PLAY_TIME = "playTime";
        String NICKNAME = "nickname";
        String TITLE = "title";
        String USER_ID = "userId";
        String TAG_TYPE = "tagType";
        int PAYRESULT = 111;
        String PAY_SUCCESS = "pay_success";
        String PAY_FAIL = "pay_fail";
    }

    /**
     * Network kinds coded 0 to 5, with NONE as 0.
     */
    interface NetType {

        int NONE = 0;
        int WIFI = 1;
        int G2 = 2;
        int G3 = 3;
        int G4 = 4;
        int CABLE = 5;
    }

    interface FragmentExtra {
        String FRAGMENT_INDEX = "fragment_index";
        String JOURNRY_DATE = "journey_date";
        String POPULARITY_VALUE = "popularity";
        String LOVE_ENERGY_COUNT = "lovecount";
        String TALENT_TITLE = "talent_title";
        String UNION_OR_FANS = "rank_unionORfans";
        String MEET_PHOTO = "meet_photo";
        String MEET_SM_PHOTO = "meet_small_photo";
        String MEET_BG_PHOTO = "meet_big_photo";
        String UNION_ROOMID = "union_room_id";
        String SHOULD_UPDATE_UNION_MAIN = "should_update_unionmain";
        String LEAVE_ROOM_IN_DESTORY = "leave_room_in_destory";
        String WX_SHARE_TASK_COMPLETE = "wx_share_task_complete";
        String ON_OPN_VOICE = "on_open_voice";
        String BG_TYPE = "background_type";
        String CHANGE_BG_PIC = "background_pic";
        String IS_MY_PUBLISH = "is_my_publish";
        String IS_FROM_RANK = "is_from_rank";
        String MENU_LOCK_TAG = "menu_lock_tag";
        String FIRST_IN_UNIONS_MAIN = "first_in_union_main";
        String IS_FROME_HOT = "is_frome_hot";
        String VOTE_ITEM_ID = "vote_id";
        String NOT_IN_TOP = "notInTop";
        String AT_USER_NAME = "atuser";
        String IS_AD = "is_ad";
        String GOODS_INFO = "goodsinfo";
        String GOODS_NAME = "goodsname";
        String GOODS_PRICE = "goodsprice";
        String GOODS_PIC = "goodspic";
        String BUY_SUCCESS_CASH = "buy_success_cash";
        String BUY_SUCCESS = "buy_success";
        String BUY_SUCCESS_TIPS = "tips";
        String IS_MY_UNION = "isMyUnion";
        public static final String FANSTASK_ENTITY = "fansTaskEntity";
        public static final String COMPLETE_TASK = "completeSuccess";
        String UNION_ICON = "union_icon";
        String UNION_TITLE = "unionTitle";
        String UNION_URI = "unionUri";
        String UNION_ID = "unionId";
        String UNION_HOME_ID = "unionHomeId";
        /**
         * Same string as ActivityExtra.USER_ID.
         */
        String USER_ID = "userId";
        String SHARE_SUCCESS = "share_success";
        String PRAISE_COUNTS = "praise_counts";
        String ATTENTION_TYPE = "attention_type";
        String ALL_TASK_COMMPLETE = "all_complete";
        String DELETE_SUCCESS = "delete_success";
        String ADD_SUCCESS = "addAdressSuccess";
        String ADD_SUCCESS_2 = "addAdressSuccess2";
        String HAS_ADDRESS="has_address";
        String ONPEN_REPLY = "onpen_reply";
        String SHOULD_STORE_UNION = "should_store_union";
    }

    interface Preferences {

        String BG = "blur_background";
        String FIRST_TIME_RUN = "firstTimeRun";

        String CLEAR_PIC_BUF_COUNT = "clear_pic_buf_count";
        String MENU_BG = "custom_menu_background";
        String UNION_CHAT_BG = "union_chat_background";
        String PERSONAL_CHAT_BG = "personal_bg";
    }

    /**
     * Member ranks coded 1 to 4, LEADER being 1.
     */
    interface FANSMANGER {
        int LEADER = 1;
        int DEPUTYLEADER = 2;
        int LAWENFORCEMENT = 3;
        int MEMBERS = 4;
    }

    /**
     * Lifecycle codes run 0, 1, 2 from PREPARE to OVER.
     */
    interface ActivityStatus {

        int PREPARE = 0;
        int ProgressIng = 1;
        int OVER = 2;
    }

    interface WEBURLTYPE {
        String UNIONMANGERTK = "1";
    }

    /**
     * Declared as Object, matching the Object keys of the application's quick cache; lookups
     * compare them by String equality.
     */
    Object IS_SHOWING_PHOTO = "isSHowing";
    Object IS_NEWMEDALSHOW = "isnewmedalshow";


    interface ApplicationExtra {
        // 显示欢迎页面
        String SHOW_WELCOME = "show_welcome";
        // 开启闹钟页面

        String CLOCK_FRAGMENT_START_ID = "clock_fragment_start_id";
        // 后台统计
        String TRACK = "track";

        String LAST_STATISTICS_TIME = "last_statistics_time";

        String RECOMMEND_USER_LIST = "recommend_user_list";

        /**
         * 删除的说说
         */
        Object DELETED_POST = "deleted";

        String UNION_CHANGE ="union_change";

        /**
         * 圈子缓存
         */
        String TRIBE_CACHE = "tribe_cache";

        /**
         * Also an Object, like DELETED_POST.
         */
        Object STACK_ID = "stackId";

    }

    String MENULOCKTAG = "menulocktag";

    String GOODS_ID = "goodsId";
    String DELIVERYADRESS = "address";


    String PROPS_TYPE_VIP = "1";
    String CHAT_BACKGOURND_DEFUALT = "null";
    String FANSGAME_2048 = "com.lanravio.gamelove2048";
    /**
     * Resolves to "com.lanravio.gamelove2048.SplashActivity".
     */
    String FANSGAME_2048MAIN = FANSGAME_2048 + ".SplashActivity";
    String GAME_2048APK = "http://www.app-portal.example:22580/framenetwork/game/mmd.apk";
    String CHAT_BACKGROUND_NULL = "none";
    String SYSTEM_NICK = "Fans部落";
    /**
     * These values differ from FansApplaction.UnionMusicPlayingState, where PAUSE is 1, PLAYING 2
     * and STOP 3; the two sets must not be mixed.
     */
    int STOP = 2;
    int PAUSE = 1;
    int PLAY = 0;
    /**
     * An ARGB color string: black with alpha 0x60, about 38 percent opaque.
     */
    String COSTOM_BG_TRANSLUCENT = "#60000000";
    /**
     * Three rows of five strings, indexed as TIPS[row][column] with row 0 to 2 and column 0 to 4.
     */
    String[][] TIPS = {
            {"打卡~\n萌哒哒。", "打卡~\n起床,早安。", "打卡~\n睡觉，晚安。",
                    "打卡~\n不做脑残粉。", "打卡~\n我是大帅比。"},
            {"打卡~\n我是萌妹子。", "打卡~\n我是大美妞。", "打卡~\n求闺蜜，求蓝颜。",
                    "打了卡整个人都好了。", "听说你想认识我?"},
            {"打卡~\n跟我一起嗨起来。", "Hei~\n我真的好想你。 ", "我爱你，求回复。",
                    "Hei~\n来跟我聊天。", "打卡~\n爱只为你，誓死不变粉"}};
    int UNIONSTANDRADSIZE = 50;
    int ALBUMSIZE = 20;
    int TYPE_SUMMARY = 101;
    int TYPE_NORMAL = 100;
    String CHANNEL_ID = "channel_id";
    String CHANNEL_NAME = "channel_name";
    String ATTENTIONS = "my_attentions";
    String TOP_ALBUM = "话题相册";// 话题相册
    String MY_ALBUM = "我的相册";// 我的相册

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, which is 30 minutes.
     */
    int KEPP_ALIVE_INTERVAL = 30 * 60 * 1000;

    String ORDER_ID="goods_order_Id";
    String MARK = "normal_mark";

    String choosStartId = "startid"; // 起始Id
    String choosStartName = "startname";

    String EXTRA_CONFLICTED = "extra_conflicted";
    String UNION_ID = "unionid";
    String USERID = "userid";
    String POST_RESULT = "isSuccess";
    String POST_SUCCESS = "postSuccess";
    String KISS_EXO_URL = "http://static.h5-games.example/static/partner-app/anni_EXO/index.html";
    String ANNI_WXM_URL = "http://static.h5-games.example/static/partner-app/anni/index.html";
    /**
     * MAN is 1 and WONMAN 0; IS_VIP shares the value 1 but is a separate flag.
     */
    int MAN = 1;
    int IS_VIP = 1; // 是贵宾
    int WONMAN = 0;

    /**
     * Evaluates to "FANS_2147483647".
     */
    String AT_ID = "FANS_" + Integer.MAX_VALUE;

    String RLOEMANGER = "rolemanger";

    String ABOUT_RANK_LIST = "http://www.app-portal.example/moh/moh.html";
}
