/*
 * Shows a swipeable full-screen gallery of image URLs passed in an Intent, with the title tracking
 * the current page as position/total. handleIntent reads the extras, builds a fresh
 * SamplePagerAdapter and picks one of three modes: preview with no save controls, download with a
 * footer for share, save and set-as-background, or plain with a single save button. The adapter
 * records the page the pager marks as primary, and getCurrentBitmap reads the bitmap from that
 * view, so each save, share or set action works on the page being shown. The static launchers
 * write the extras for each mode, and the action bar item with id 0 opens an album screen whose OK
 * result is fed back through handleIntent.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.PhotoDetail;
import com.lanravio.alliance.db.UserHabitsStorage;
import com.lanravio.alliance.photoview.PhotoView;
import com.lanravio.alliance.util.BitmapUtils;
import com.lanravio.alliance.util.FastBlur;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.HackyViewPager;
import com.lanravio.alliance.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPagerActivity extends ActionBarActivity {

    /**
     * Intent extra keys: the launchers below write them and handleIntent reads them back, so both
     * sides must use these constants.
     */
    private static final String IS_PREVIEW = "is_preview";
    public static final String PHOTOS = "phtogagerstrs";
    public static final String SMALL_PHOTOS = "smallphtogagerstrs";
    public static final String POSIOTION = "position";
    public static final String IS_MY_ALBUMS = "albunsisme";
    public static final String ALBUMS_KEY = "albumskey";
    public static final String TITLE_CONTENT = "titlecontentkey";
    public static final String IS_DOWNLOAD_UI = "downloadui";
    private HackyViewPager mViewPager;
    private ArrayList<String> photosUrls;
    private boolean isMeAlbum;
    private String tileContent;
    private Button savePic;
    private LinearLayout footer;
    private ArrayList<String> smallphotosUrls;
    private LinearLayout sharePic;
    private LinearLayout downloadpic;
    private boolean canDownload;
    private LinearLayout setPic;
    private boolean isPreview;
    /**
     * Set only by the page-change listener, to the index of the newly selected page.
     */
    protected int position;

    /**
     * Replaced on every handleIntent call; the share action and getCurrentBitmap reach the current
     * page through it.
     */
    private SamplePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_pager);
        savePic = (Button) findViewById(R.id.save_pic);
        mViewPager = (HackyViewPager) findViewById(R.id.hackpager);
        footer = (LinearLayout) findViewById(R.id.has_footer);
        sharePic = (LinearLayout) findViewById(R.id.share_idol_pic);
        downloadpic = (LinearLayout) findViewById(R.id.sava_idol_pic);
        setPic = (LinearLayout) findViewById(R.id.set_idol_pic);
        // Runs after every view lookup, because handleIntent sets visibility and listeners on
        // these views.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent sent to an existing instance replaces the whole gallery, not just the page.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Each call rebuilds everything from the given Intent: onCreate, onNewIntent and OK album
        // results all pass through here.
        photosUrls = intent.getStringArrayListExtra(PHOTOS);
        smallphotosUrls = intent.getStringArrayListExtra(SMALL_PHOTOS);
        isMeAlbum = intent.getBooleanExtra(IS_MY_ALBUMS, false);
        isPreview = intent.getBooleanExtra(PhotoPagerActivity.IS_PREVIEW, false);
        final int postion = intent.getIntExtra(POSIOTION, 0);
        intent.getBooleanExtra(ALBUMS_KEY, false);
        canDownload = intent.getBooleanExtra(IS_DOWNLOAD_UI, false);
        tileContent = intent.getStringExtra(TITLE_CONTENT);
        // A new adapter is set each time so the page count follows the new URL list; the current
        // item is set after the adapter, because the pager has no pages to select before that.
        adapter = new SamplePagerAdapter(photosUrls);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(postion);
        setRightActionText(R.string.all);
        // The total is fixed at this call: opening at position 2 with 5 URLs gives the title 3/5,
        // and selecting index 4 later shows 5/5.
        final int allCouts = photosUrls.size();
        setTitle(String.valueOf(postion + 1) + "/" + allCouts);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                position = arg0;
                setTitle(String.valueOf(arg0 + 1) + "/" + allCouts);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        }
        );
        // Preview mode wins when both flags are set; it hides the save button, the action bar's
        // right view and the footer.
        if (isPreview) {
            savePic.setVisibility(View.GONE);
            getSupportedActionBar().getRightView().setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else if (canDownload) {
            savePic.setVisibility(View.GONE);
            getSupportedActionBar().getRightView().setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            sharePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shares the view of the page the pager currently marks as primary.
                    ShareDialog share = new ShareDialog(PhotoPagerActivity.this, adapter.getCurrentView(),
                            getString(R.string.share_mystart_pic));
                    share.show();
                }
            });
            downloadpic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    savePic();
                }
            });
            setPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(PhotoPagerActivity.this, null);
                    String[] menus = getResources().getStringArray(R.array.set_bg);
                    // Both entries use the same second argument; the switch below tells them apart
                    // by index, with 0 for the blurred background and 1 for the wallpaper.
                    sheet.addButton(menus[0], 1);
                    sheet.addButton(menus[1], 1);
                    sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

                        @Override
                        public void OnClick(View clickedView, int which) {
                            // Null when the current page has no bitmap, in which case neither
                            // branch acts and the sheet just closes.
                            Bitmap bmp = getCurrentBitmap();
                            switch (which) {
                                case 0:
                                    if (bmp != null) {
                                        saveBitmapToBg(bmp);
                                    }
                                    break;
                                case 1:
                                    if (bmp != null) {
                                        try {
                                            // Context.setWallpaper may throw IOException; then
                                            // only a stack trace is printed and no success message
                                            // is shown.
                                            setWallpaper(bmp);
                                            ToastMaster.popToast(PhotoPagerActivity.this, "设置壁纸成功");
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                            sheet.dismiss();
                        }

                    });
                    sheet.addCancelButton(R.string.cancle);
                    sheet.show();
                }
            });
        } else {
            // Plain mode: only the single save button is shown.
            footer.setVisibility(View.GONE);
            savePic.setVisibility(View.VISIBLE);
            savePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    savePic();
                }
            });
        }
        
    }


    /**
     * Crops and blurs the bitmap, then stores it as this user's custom background, replacing any
     * earlier file. The crop factor and blur arguments go to BitmapUtils and FastBlur as they
     * stand.
     */
    private void saveBitmapToBg(Bitmap bm) {
        Bitmap outBm = null;
        outBm = BitmapUtils.cropBitmap(bm, 0.58536583f);
        outBm = FastBlur.doBlurJniArray(outBm, 3, true);
         File dir = FileDiskAllocator.creatCropDir(this, getUser_2().getId());
         // The timestamp prefix gives each save a new file name, so the file being replaced is
         // never the one being written.
         File f = new File(dir, System.currentTimeMillis() + "_" + "custom_menu_background" + ".jpg");
         final UserHabitsStorage habitsStorage = new UserHabitsStorage(this);
         // The key joins a fixed name with the user id, so each user keeps one stored path; null
         // means there is no earlier background.
         String oldPath = habitsStorage.getImagePath("custom_menu_background" + getUser_2().getId());
         final String path = f.getPath();


        // The old file is deleted and the new path stored only after the write succeeds.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            outBm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            if (oldPath != null) {
                File oldFile = new File(oldPath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
            // Reached only if compress, flush and close did not throw; after storing the path, the
            // application cache gets the value 2 under the background key.
            habitsStorage.putImagePath("custom_menu_background" + getUser_2().getId(), path);
            ToastMaster.popToast(PhotoPagerActivity.this, "设置成功");
            FansApplaction.getInstance().quickCache("custom_menu_background", "2");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes again in case an exception skipped the close inside the try; an error from
            // this second close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Saves the current page into the system image store. A failed save shows a failure message.
     */
    private void savePic() {
        try {
            // A null bitmap ends, like any other exception here, in the failure message.
            Bitmap bitmap = getCurrentBitmap();
            String uriPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                    "fans_photo", "");
            // insertImage returns null when the system image store refuses the insert, so the
            // failure message is shown and no broadcast is sent.
            if (uriPath == null) {
                ToastMaster.popToast(PhotoPagerActivity.this, "保存失败");
                return;
            }
            Uri data = Uri.parse(uriPath);
            ToastMaster.popToast(PhotoPagerActivity.this, "已保存到/storage/sdcard0/DCIM/Camera");
            // Asks the media scanner to pick up the new entry so that gallery apps list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        } catch (Exception e) {
            ToastMaster.popToast(PhotoPagerActivity.this, "保存失败");
        }
    }

    /**
     * Returns null when there is no primary page, the view is not a PhotoView, or its drawable is
     * not a BitmapDrawable; otherwise returns the bitmap that drawable shows.
     */
    private Bitmap getCurrentBitmap() {
        Bitmap bitmap = null;
        View view = adapter.getCurrentView();
        if (view != null && view instanceof PhotoView) {
            try {
                PhotoView photoView = (PhotoView) view;
                Drawable drawable = photoView.getDrawable();
                if (drawable != null && (drawable instanceof BitmapDrawable)) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmap = bitmapDrawable.getBitmap();
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Creates one PhotoView per page from the URL list and remembers which page the pager marks as
     * primary.
     */
    class SamplePagerAdapter extends PagerAdapter {

        ArrayList<String> photosPath;
        ArrayList<String> smallPath;

        public SamplePagerAdapter(ArrayList<String> photos) {
            this.photosPath = photos;
        }

        @Override
        public int getCount() {
            return photosPath.size();
        }

        /**
         * Null until the pager first calls setPrimaryItem.
         */
        public View getCurrentView() {
            return photoView;
        }

        private PhotoView photoView;

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // This local shadows the field, so creating a page never changes what getCurrentView
            // returns.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setDefaultImageResource(R.drawable.alumn_photo_default);
            photoView.setImageUri(photosPath.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            PhotoView photoView = (PhotoView) object;
            // The pager calls setPrimaryItem for the page it treats as current, which keeps the
            // field pointing at the visible page after each swipe.
            this.photoView = photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed outright, so swiping back builds a new PhotoView and loads its URI
            // again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so comparing identity is enough.
            return view == object;
        }

    }

    @Override
    protected void onActionBarItemClick(View view, int id) {
        super.onActionBarItemClick(view, id);
        // For another user's album the URL lists go over through the application cache; for the
        // user's own album MyAlbumsActivity is opened directly.
        if (id == 0) {
            if (!isMeAlbum) {
                ArrayList<PhotoDetail> photodatas = new ArrayList<>();
                // Pairs big and small URLs by index, so smallphotosUrls must hold at least as many
                // entries as photosUrls: 3 large URLs need 3 small ones.
                for (int i = 0; i < photosUrls.size(); i++) {
                    PhotoDetail p = new PhotoDetail();
                    p.setWeb_path_b(photosUrls.get(i));
                    p.setWeb_path_s(smallphotosUrls.get(i));
                    photodatas.add(p);
                }
                final String web_path_b = AlbumsActivity.USER_ALBUMS;
                // The list is cached under AlbumsActivity's USER_ALBUMS key before that activity
                // is started.
                FansApplaction.getInstance().quickCache(web_path_b, photodatas);
                AlbumsActivity.launchForResult(this, tileContent, REQUEST_CODE_FOR_USER_ALBUMS);
            } else {
                MyAlbumsActivity.launchForResult(this, REQUEST_CODE_FOR_MY_ALBUMS);
            }
        }
    }

    /**
     * Opens plain mode with the given title and album flag; IS_MY_ALBUMS is left unset, so it
     * reads as false and the action item goes to AlbumsActivity. A null or empty URL list only
     * shows a message, and any exception is logged, not thrown.
     */
    public static void launcher(Context mContext, ArrayList<String> urlPaths, ArrayList<String> smallPaths, int position,
            boolean isalbum, String nikeName) {
        try {
            if (urlPaths != null && urlPaths.size() > 0) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putStringArrayListExtra(PhotoPagerActivity.PHOTOS, urlPaths);
                intent.putStringArrayListExtra(PhotoPagerActivity.SMALL_PHOTOS, smallPaths);
                intent.putExtra(PhotoPagerActivity.POSIOTION, position);
                intent.putExtra(PhotoPagerActivity.ALBUMS_KEY, isalbum);
                intent.putExtra(PhotoPagerActivity.TITLE_CONTENT, nikeName);
                mContext.startActivity(intent);

            } else {
                ToastMaster.popToast(mContext, mContext.getResources().getString(R.string.image_noloading));

            }
        } catch (Exception e) {
            Logger.e("eeeee" + e.getMessage());
        }

    }

    /**
     * Plain mode for the user's own album: IS_MY_ALBUMS is true, so the action item opens
     * MyAlbumsActivity.
     */
    public static void launcher(Context mContext, ArrayList<String> uriPaths, ArrayList<String> smallUriPaths, int position) {
        try {
            if (uriPaths != null && uriPaths.size() > 0) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putStringArrayListExtra(PhotoPagerActivity.PHOTOS, uriPaths);
                intent.putStringArrayListExtra(PhotoPagerActivity.SMALL_PHOTOS, smallUriPaths);
                intent.putExtra(PhotoPagerActivity.POSIOTION, position);
                intent.putExtra(PhotoPagerActivity.ALBUMS_KEY, true);
                intent.putExtra(PhotoPagerActivity.IS_MY_ALBUMS, true);
                mContext.startActivity(intent);

            } else {
                ToastMaster.popToast(mContext, mContext.getResources().getString(R.string.image_noloading));

            }
        } catch (Exception e) {
            Logger.e("eeeee" + e.getMessage());
        }

    }

    /**
     * Request codes that onActivityResult accepts; both routes reload the gallery from the
     * returned Intent.
     */
    private static final int REQUEST_CODE_FOR_MY_ALBUMS = 100;
    private static final int REQUEST_CODE_FOR_USER_ALBUMS = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from one of the two album screens replaces the gallery, and its Intent
        // must carry the same extras as a launch Intent.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_FOR_MY_ALBUMS || requestCode == REQUEST_CODE_FOR_USER_ALBUMS)) {
            handleIntent(data);
        }
    }

    /**
     * Opens preview mode, which hides every save and share control; no small URLs are passed.
     */
    public static void launchForPreview(Context mContext, ArrayList<String> uriPaths, int position) {
        try {
            if (uriPaths != null && uriPaths.size() > 0) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putStringArrayListExtra(PhotoPagerActivity.PHOTOS, uriPaths);
                intent.putExtra(PhotoPagerActivity.POSIOTION, position);
                intent.putExtra(PhotoPagerActivity.ALBUMS_KEY, false);
                intent.putExtra(PhotoPagerActivity.IS_MY_ALBUMS, false);
                intent.putExtra(PhotoPagerActivity.IS_PREVIEW, true);
                mContext.startActivity(intent);

            } else {
                ToastMaster.popToast(mContext, mContext.getResources().getString(R.string.image_noloading));

            }
        } catch (Exception e) {
            Logger.e("eeeee" + e.getMessage());
        }

    }

    /**
     * Opens download mode, with the footer for sharing, saving and setting a background.
     */
    public static void launcher(Context mContext, ArrayList<String> uriPaths, int position, boolean[] isFree) {
        try {
            if (uriPaths != null && uriPaths.size() > 0) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putStringArrayListExtra(PhotoPagerActivity.PHOTOS, uriPaths);
                intent.putExtra(PhotoPagerActivity.POSIOTION, position);
                intent.putExtra(PhotoPagerActivity.ALBUMS_KEY, false);
                intent.putExtra(PhotoPagerActivity.IS_MY_ALBUMS, false);
                intent.putExtra(PhotoPagerActivity.IS_DOWNLOAD_UI, true);
                mContext.startActivity(intent);

            } else {
                ToastMaster.popToast(mContext, mContext.getResources().getString(R.string.image_noloading));

            }
        } catch (Exception e) {
            Logger.e("eeeee" + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        // The listener and adapter are detached and both URL lists emptied before super.onDestroy.
        savePic.setOnClickListener(null);
        mViewPager.removeAllViews();
        mViewPager.setAdapter(null);
        if (photosUrls != null) {
            photosUrls.clear();
        }
        if (smallphotosUrls != null) {
            smallphotosUrls.clear();
        }
        super.onDestroy();
        Logger.i("HTTP", "photoPageAc--->onDestory()");
    }

}
