/*
 * Holds the app-wide state of a single Android process and is reachable from anywhere through
 * getInstance once onCreate has run. onCreate sets things up in order: session, in-memory and
 * SharedPreferences caches, a main-thread Handler, the image and download cache directories, the
 * image loader, the stored user, the API and the media context. Later calls swap the XMPP client,
 * the music playing state and their single listeners, which are told at once on each change. The
 * replace overloads all funnel into one method that reuses a fragment found by tag or creates one,
 * then commits it onto the back stack.
 */
package com.lanravio.alliance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanravio.alliance.api.FansApi;
import com.lanravio.alliance.db.provider.UserDbHelper;
import com.lanravio.alliance.fragment.BaseFragment;
import com.lanravio.alliance.service.LockScreenService;
import com.lanravio.alliance.service.XmppService;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.xmpp.XmppClient;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class FansApplaction extends Application {
    /**
     * Upper bound for the image loader's memory cache; initImageLoader takes the smaller of this
     * and one eighth of the app's memory class.
     */
    static int MAX_MEMORY_SIZE = 8 * 1024 * 1024;// 内存缓存最大8MB
    private static FansApplaction mInstance;
    private ImageLoaderConfiguration config;
    private XmppClient client;
    private User user;
    private UserDbHelper userDbHelper;
    
    /**
     * Lives only as long as the process; as a ConcurrentHashMap it throws NullPointerException for
     * a null key or value.
     */
    private ConcurrentHashMap<Object, Object> mQuickCache;
    /**
     * Backed by the "local_cache" preferences file, so values survive restarts, unlike
     * mQuickCache.
     */
    private SharedPreferences persistentCache;// 支持轻量级持久存储

    private boolean updateFlag = true;

    private boolean needFullScreen = true;

    private OnUnionMusicPlayStateChangedListener onUnionMusicPlayStateChangedListener;

    private Session session;

    private MediaContext mediaContext;
    
    private Handler mainThreadHandler;

    public MediaContext getMediaContext() {
        return mediaContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance is already non-null for every later step of onCreate.
        mInstance = this;

        session = new Session(this);
        mQuickCache = new ConcurrentHashMap<Object, Object>();
        persistentCache = getSharedPreferences("local_cache", 0);
        // Bound to the main looper, so post and postDelay run their Runnables on the UI thread
        // whatever thread calls them.
        mainThreadHandler = new Handler(Looper.getMainLooper());

        // Both cache directories are created before initImageLoader, which hands imageCacheDir to
        // the disk cache; the upload directory is not created here.
        File imageCacheDir = Utils.getDiskCachePath(FansConstasts.IMAGE_DIR_NAME);
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdir();
        }

        File downloadCacheDir = Utils.getDiskCachePath(FansConstasts.DOWNLOAD_DIR_NAME);
        if (!downloadCacheDir.exists()) {
            downloadCacheDir.mkdir();
        }

        initImageLoader(this, imageCacheDir);

        userDbHelper = new UserDbHelper(getContentResolver());
        // Whatever the database holds becomes the current user until clearUser swaps in an empty
        // User.
        user = userDbHelper.query();

        FansApi.init();

        mediaContext = new MediaContext(this);
        // Turns off the analytics library's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 简单的单例设计模式
     */
    public static FansApplaction getInstance() {
        // Returns null if called before onCreate has assigned mInstance.
        return mInstance;
    }

    /** ====================缓存管理===================== **/

    // 快速缓存
    public void quickCache(Object key, Object item) {
        // An existing entry under an equal key is overwritten.
        mQuickCache.put(key, item);
    }

    // 持久性缓存
    public void persistentlyCache(String key, String val) {
        // commit writes synchronously, so the calling thread waits for the disk write.
        persistentCache.edit().putString(key, val).commit();
    }

    public String getPersistentCache(String key) {
        // Gives null for a key that was never stored.
        return persistentCache.getString(key, null);
    }

    /**
     * Removes and returns the entry, or null if none; the logged size is taken before the removal.
     */
    public Object popCache(Object key) {
        Logger.e("put cache size:" + mQuickCache.size());
        return mQuickCache.remove(key);
    }

    public Object getCache(Object key) {
        return mQuickCache.get(key);
    }

    public Session getSession() {
        return session;
    }

    private void initImageLoader(Context context, File imageCache) {
        // 定义缓存目录
        DiskCache diskCache = null;
        try {
            // The null argument means no reserve directory; file names are MD5 hashes of the image
            // URI. If construction throws, diskCache stays null and is still handed to the
            // builder.
            diskCache = new LruDiskCache(imageCache, null,
                    new Md5FileNameGenerator(),
                    50 * 1024 * 1024, // maxCacheSize 缓存最大50m
                    100 // maxFileCount 最多100个文件
                    );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 获取屏幕分辨率
        int screenWidth = ViewUtils.getDisplayWidth();
        int screenHeight = ViewUtils.getDisplayHeight();
        // Clamps decode bounds to at most 720 x 1280: a 1080 x 1920 screen gives 720 x 1280, while
        // 480 x 800 is kept as is.
        int maxWidth = screenWidth > MAX_IMAGE_WIDTH ? MAX_IMAGE_WIDTH
                : screenWidth;
        int maxHeight = screenHeight > MAX_IMAGE_HEIGHT ? MAX_IMAGE_HEIGHT
                : screenHeight;

        // 根据应用可用内存设定匹配的缓存大小
        int memoryCacheSize = (int) Math.min(
                1024 * 1024 * ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass() / 8,
                FansApplaction.MAX_MEMORY_SIZE);

        // memoryCacheSize is one eighth of the memory class in bytes, capped at 8 MB: a 48 MB
        // class gives 6 MB, while 64 MB or more gives 8 MB. LIFO ordering loads the most recently
        // requested image first, and denying multiple sizes keeps one decoded size per URI in
        // memory; disk copies are bounded to 1000 wide and 1280 high.
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(diskCache)
                .diskCacheExtraOptions(1000, MAX_IMAGE_HEIGHT, null)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheExtraOptions(maxWidth, maxHeight)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // The image loader is a process-wide singleton; the same config is kept for
        // getImageLoaderConfig.
        ImageLoader.getInstance().init(config);
    }

    public ImageLoaderConfiguration getImageLoaderConfig() {
        return this.config;
    }

    public XmppClient getXmppClient() {
        // Null until setXmppClient is called.
        return this.xmppClient;
    }

    public void setXmppClient(XmppClient xmppClient) {
        // The one registered listener is called synchronously with the new client; a listener
        // registered later is not told about an earlier client.
        this.xmppClient = xmppClient;
        if (xmppClientCreatedListener != null) {
            xmppClientCreatedListener.onXmppClientCreated(xmppClient);
        }
    }

    public interface XmppClientCreatedListener {
        void onXmppClientCreated(XmppClient xmppClient);
    }

    XmppClientCreatedListener xmppClientCreatedListener;

    private XmppClient xmppClient;

    public void setOnXmppClientCreatedListener(
            XmppClientCreatedListener xmppClientCreatedListener) {
        this.xmppClientCreatedListener = xmppClientCreatedListener;
    }

    public boolean isNeedFullScreen() {
        return needFullScreen;
    }

    public void setNeedFullScreen(boolean needFullScreen) {
        this.needFullScreen = needFullScreen;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * Returns the user loaded in onCreate, or the empty User left by clearUser.
     */
    public User getUser_2() {
        return user;
    }

    /**
     * 添加带有标签的Fragment，方便利用标签返回到想去的指定Fragment
     * 
     * @param manager
     * @param fragmentClass
     *            Fragment的类型
     * @param replaceLayoutId
     *            需要被替换的布局的ID
     * @param tag
     *            Fragment对应的标签
     * @param args
     *            传入Fragmen的参数
     * @return 被添加的Fragment
     */
    public BaseFragment replace(FragmentManager manager,
            Class<? extends BaseFragment> fragmentClass, int replaceLayoutId,
            String tag, Bundle args) {
        return replace(manager, fragmentClass, replaceLayoutId, tag, args,
                false);
    }

    /**
     * 添加带有标签的Fragment，方便利用标签返回到想去的指定Fragment
     * 
     * @param manager
     * @param fragmentClass
     *            Fragment的类型
     * @param replaceLayoutId
     *            需要被替换的布局的ID
     * @param tag
     *            Fragment对应的标签
     * @param args
     *            传入Fragmen的参数
     * @param anim
     *            是否需要动画效果
     * @return 被添加的Fragment
     */
    public BaseFragment replace(FragmentManager manager,
            Class<? extends BaseFragment> fragmentClass, int replaceLayoutId,
            String tag, Bundle args, boolean anim) {
        // The tag lookup picks the path: no fragment means a new instance with args or an empty
        // Bundle, so getArguments is never null; an existing one has args merged in and, if
        // already added, gets onDuplicateAdd and returns without committing.
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
        boolean firstReplaced = true;
        FragmentTransaction transaction = manager.beginTransaction();
        Logger.i("count", "" + manager.getBackStackEntryCount());
        // Only the pop-exit slot gets an animation; the zeros leave enter, exit and pop-enter
        // unanimated.
        if (anim)
            transaction.setCustomAnimations(0, 0, 0, R.anim.right_out);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                if (args != null) {
                    fragment.setArguments(args);
                } else {
                    fragment.setArguments(new Bundle());
                }
                transaction.replace(replaceLayoutId, fragment, tag);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            firstReplaced = false;
            if (args != null) {
                if (fragment.getArguments() != null) {
                    // putAll lets keys in the new args overwrite same-named old ones.
                    fragment.getArguments().putAll(args);
                } else {
                    fragment.setArguments(args);
                }
            }
            if (fragment.isAdded()) {
                fragment.onDuplicateAdd();
                return fragment;
            }
            // No tag is passed here; the fragment keeps the tag it was first added with.
            transaction.replace(replaceLayoutId, fragment);
        }
        // 将Fragment加入到回退堆栈中
        transaction.addToBackStack(tag);
        // Because the transaction was added to the back stack, the returned id identifies that
        // entry and goes to the callbacks; committing with state loss also works after
        // onSaveInstanceState.
        int id = transaction.commitAllowingStateLoss();
        if (firstReplaced) {
            fragment.onFirstReplaced(id);
        } else {
            fragment.onDuplicateReplaced(id);
        }
        return fragment;
    }

    /**
     * 方便重载的函数，前提是Fragment在同一个manager中只有唯一的一个，即便是子fragmentManager，否则就会只替换其中一个，因为采用的是fragment
     * 的class作为fragment的tag
     * 
     * @param manager
     * @param fragmentClass
     * @param replaceLayoutId
     * @param args
     * @return 被添加的Fragment
     */
    public BaseFragment replace(FragmentManager manager,
            Class<? extends BaseFragment> fragmentClass, int replaceLayoutId,
            Bundle args) {
        // The tag is the class's simple name, so a ChatFragment class gets tag "ChatFragment"; at
        // most one instance per class is found per manager.
        return replace(manager, fragmentClass, replaceLayoutId,
                fragmentClass.getSimpleName(), args);
    }

    public BaseFragment replace(FragmentManager manager, int replaceLayoutId,
            Class<? extends BaseFragment> fragmentClass) {
        // With null args a new fragment gets an empty Bundle and an existing one keeps its
        // arguments.
        return replace(manager, fragmentClass, replaceLayoutId,
                fragmentClass.getSimpleName(), null);
    }

    public void loginAutomatically() {
        // With no client the service is started; an already authenticated client is left
        // untouched.
        if (xmppClient == null) {
            startXmppService();
        } else if (!xmppClient.isAuthenticated()) {
            xmppClient.loginAutomatically();
        }
    }

    public void startXmppService() {
        Intent intent = new Intent(this, XmppService.class);
        this.startService(intent);
    }

    public void clearUser() {
        // Deletes the stored user through the shared helper and leaves an empty User in memory.
        UserDbHelper.DEFAULT_HELPER.delete();
        user = new User();
    }

    // 图片缓存目录
    public File getImageCacheDir() {
        // These getters only build paths and create no directories.
        return Utils.getDiskCachePath(FansConstasts.IMAGE_DIR_NAME);
    }

    // 下载文件缓存目录
    public File getDownloadCacheDir() {
        return Utils.getDiskCachePath(FansConstasts.DOWNLOAD_DIR_NAME);
    }

    // 上传文件缓存目录
    public File getUploadCacheDir() {
        return Utils.getDiskCachePath(FansConstasts.UPLOAD_DIR_NAME);
    }

    private static final int MAX_IMAGE_HEIGHT = 1280;
    private static final int MAX_IMAGE_WIDTH = 720;
    
    /**************************
     * 联盟音乐播放状态
     * 被通知的类型需要实现@OnUnionMusicPlayStateChangedListener，当播放状态改变时回调
     */
    public interface UnionMusicPlayingState {
        /**联盟音乐暂停*/
        int PAUSE = 1;
        /**联盟音乐播放*/
        int PLAYING = 2;
        /**联盟音乐停止*/
        int STOP = 3;
    }

    private int playingState = UnionMusicPlayingState.STOP;// 初始状态

    /**
     * @return 当前是否正在播放联盟音乐
     */
    public boolean isUnionMusicPlaying() {
        return playingState == UnionMusicPlayingState.PLAYING;
    }
    
    /**
     * @return 当前联盟音乐的播放状态
     */
    public int getUnionMusicPlayingState() {
        return playingState;
    }

    public void setUnionMusicPlaying(int newPlayingState) {
        // Each PLAYING call starts LockScreenService again; the other states do not stop it. Any
        // int is stored without checking.
        if (newPlayingState == UnionMusicPlayingState.PLAYING) {
            Intent serviceIntent = new Intent(this, LockScreenService.class);
            startService(serviceIntent);
        }
        // The state is set before the listener runs, so the listener sees the new value through
        // the getters.
        this.playingState = newPlayingState;
        if (null != onUnionMusicPlayStateChangedListener) {
            onUnionMusicPlayStateChangedListener
                    .onUnionMusicPlayStateChanged(newPlayingState);
        }
    }

    public interface OnUnionMusicPlayStateChangedListener {
        void onUnionMusicPlayStateChanged(int playingState);
    }

    public void setOnUnionMusicPlayStateChangedListener(
            OnUnionMusicPlayStateChangedListener onUnionMusicPlayStateChangedListener) {
        // Only one listener is kept; setting another replaces it, and null removes it.
        this.onUnionMusicPlayStateChangedListener = onUnionMusicPlayStateChangedListener;
    }

    public void clearQuickCache() {
        mQuickCache.clear();
    }

    public void post(Runnable r) {
        // Returns at once; the Runnable runs later on the main thread.
        mainThreadHandler.post(r);
    }
    public void postDelay(Runnable r, int delayMillis) {
        // The delay is in milliseconds.
        mainThreadHandler.postDelayed(r, delayMillis);
    }

}
