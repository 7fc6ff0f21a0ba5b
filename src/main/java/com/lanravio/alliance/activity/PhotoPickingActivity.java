/*
 * Base activity that lets a subclass get a photo from the camera or a gallery app, optionally crop
 * it in CropActivity, and receive a compressed copy through the onPhotoTaked or onPhotoCut hook.
 * requestTakePhoto stores the options and shows a two-item sheet; onItemClick starts the camera or
 * the gallery, and each of these first picks new timestamped file names. onActivityResult then
 * dispatches on the request code, and every file path comes from a directory chosen by login state
 * and optType. The names and options are saved and restored with the instance state, so a
 * recreated activity still finds the captured file.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.CustomDialog;

import java.io.File;

public class PhotoPickingActivity extends NetworkActivity implements CustomDialog.OnItemClickListner {

    /**
     * Values for optType; each one selects a save directory in getPhotoSavedDir.
     */
    public static interface PhotoType {
        int BBS_PHOTO = 0;
        int USER_PHOTO = 1;
        int UNION_PHOTO = 2;
    }

    /**
     * EFFECT_TYPE_CUT sends camera and gallery results through CropActivity; any other value
     * compresses them directly.
     */
    public static final int EFFECT_TYPE_NONE = 0;
    public static final int EFFECT_TYPE_CUT = 1;
    private final static String TOOK_PHOTO_NAME = "_temp.jpg";
    private final static String SAVED_PHOTO_NAME = "_saved.jpg";
    private final static String SMALL_PHOTO_NAME = "_small.jpg";
    /**
     * Request codes that onActivityResult dispatches on.
     */
    protected static final int TAKE_PHOTO = 9997;
    protected static final int SELECT_FROM_ALBUMS = 9998;
    protected static final int CROP_PIC = 9999;


    private String tookName;
    private String saveName;

    private int effecType;

    private int optType;
    private boolean compress = true;
    private float rate = 1.0F;

    /**
     * Same as the full overload with ratio 1.0 and compression on.
     */
    public void requestTakePhoto(int type, String tilte, int topic) {
        requestTakePhoto(type, tilte, topic, 1.0F, true);
    }

    /**
     * type picks the effect, topic becomes optType and so the save directory, and rate is the
     * ratio passed to CropActivity; compress picks CUT_PICTURE_SIZE rather than MAX_LIMIT as the
     * crop limit.
     */
    public void requestTakePhoto(int type, String tilte, int topic, float rate, boolean compress) {
        optType = topic;
        effecType = type;
        this.compress = compress;
        this.rate = rate;
        initDialogMenu(tilte);
    }

    protected void setOptype(int optype) {
        optType = optype;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app runs in front of this activity, which may be recreated meanwhile; keeping
        // the names lets getPhotoTookPath find the captured file afterwards.
        outState.putString("photo_took_name", tookName);
        outState.putString("photo_save_name", saveName);
        outState.putInt("photo_effect_type", effecType);
        outState.putInt("photo_opt_type", optType);
        outState.putBoolean("photo_compress", compress);
        outState.putFloat("photo_rate", rate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tookName = savedInstanceState.getString("photo_took_name");
        saveName = savedInstanceState.getString("photo_save_name");
        effecType = savedInstanceState.getInt("photo_effect_type", EFFECT_TYPE_NONE);
        // Keeps the current optType when the key is missing.
        optType = savedInstanceState.getInt("photo_opt_type", optType);
        compress = savedInstanceState.getBoolean("photo_compress", true);
        rate = savedInstanceState.getFloat("photo_rate", 1.0F);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String photoPath = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                File takePhotoPath = getPhotoTookPath();
                // A missing file means the camera wrote nothing, so no hook is called.
                if (takePhotoPath != null && takePhotoPath.exists()) {
                    if (effecType == EFFECT_TYPE_CUT) {
                        cutPhoto(Uri.fromFile(takePhotoPath),
                                compress ? ImageUtils.CUT_PICTURE_SIZE : ImageUtils.MAX_LIMIT);
                    } else {
                        // Compresses into the saved file name chosen in takePhoto and hands the
                        // resulting path to the hook.
                        photoPath = ImageUtils.compressNoLargePhoto(this, takePhotoPath, getSavedPhotoPath(), true,
                                ImageUtils.MAX_LIMIT);
                        onPhotoTaked(photoPath);
                    }

                }
            } else if (requestCode == SELECT_FROM_ALBUMS) {
                if (data != null) {
                    try {
                        Uri selectUri = data.getData();
                        if (EFFECT_TYPE_CUT == effecType) {
                            cutPhoto(selectUri, compress ? ImageUtils.CUT_PICTURE_SIZE : ImageUtils.MAX_LIMIT);
                        } else {
                            // Any exception from resolving or compressing is printed and shown as
                            // a message, and no hook is called.
                            photoPath = Utils.getPathFromUri(this, selectUri);
                            photoPath = ImageUtils.compressNoLargePhoto(this, new File(photoPath), getSavedPhotoPath(),
                                    true, ImageUtils.MAX_LIMIT);
                            onPhotoTaked(photoPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastMaster.popToast(this, "图片读取失败");
                    }
                }

            } else if (requestCode == CROP_PIC) {
                // CropActivity's extras: src is compressed and passed as the first hook argument,
                // and data is passed unchanged as the second.
                if (data != null && data.getExtras() != null) {
                    photoPath = ImageUtils.compressNoLargePhoto(this, new File(data.getExtras().getString("src")),
                            getSavedPhotoPath(), true, ImageUtils.MAX_LIMIT);
                    onPhotoCut(photoPath, data.getExtras().getString("data"));
                }

            }
        }

    }

    /**
     * limit comes from the caller, while the ratio is the value stored by requestTakePhoto.
     */
    public void cutPhoto(Uri inputUri, int limit) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("ratio", rate);
        intent.putExtra("limit", limit);
        startActivityForResult(intent, CROP_PIC);
    }

    @Override
    public void onItemClick(int id) {
        // 0 starts the camera and 1 the gallery; any other id does nothing.
        switch (id) {
            case 0:
                takePhoto();
                break;
            case 1:
                selectFromAlbum();
                break;

        }
    }

    /**
     * Hooks for subclasses; both are empty here.
     */
    protected void onPhotoTaked(String photoPath) {
    }

    protected void onPhotoCut(String cropPath, String inputPath) {
    }

    private void initDialogMenu(String tilte) {
        final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(this, null);
        String[] menus = getResources().getStringArray(R.array.detail_camer_pic);
        sheet.addButton(menus[0], 1);
        sheet.addButton(menus[1], 1);
        sheet.setMainTitle(tilte);
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

            @Override
            public void OnClick(View clickedView, int which) {
                onItemClick(which);
                sheet.dismiss();
            }

        });
        sheet.addCancelButton(R.string.cancle);

        sheet.show();
    }

    public void takePhoto() {
        tookName = System.currentTimeMillis() + "_" + TOOK_PHOTO_NAME;
        saveName = System.currentTimeMillis() + "_" + SAVED_PHOTO_NAME;
		if (FileDiskAllocator.checkSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoTookPath = getPhotoTookPath();
			// A leftover file with the same name is deleted, so the exists check in
			// onActivityResult passes only for a new capture.
			if (photoTookPath.exists()) {
				photoTookPath.delete();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((photoTookPath)));
			// When no app handles the Intent, nothing happens and no message is shown.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, TAKE_PHOTO);
			}
		} else {
			ToastMaster.popToast(this, "请插入SD卡");
		}
    }

    public void selectFromAlbum() {
        // New names are needed here too, because gallery results are compressed into
        // getSavedPhotoPath.
        tookName = System.currentTimeMillis() + "_" + TOOK_PHOTO_NAME;
        saveName = System.currentTimeMillis() + "_" + SAVED_PHOTO_NAME;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, SELECT_FROM_ALBUMS);
        }
    }


    private File getSmallPhotoPath() {
        return new File(getPhotoSavedDir(), SMALL_PHOTO_NAME);
    }

    /**
     * Writes to the same fixed small-file name in the save directory on every call, at
     * ALBUMDEFSIZE in both dimensions and quality 100.
     */
    protected String compressPhoto(String path) {
        return ImageUtils.compressImageJpg(path, getSmallPhotoPath().getPath(),ImageUtils.ALBUMDEFSIZE,ImageUtils.ALBUMDEFSIZE,100);
    }

    private File getPhotoTookPath() {
        return new File(getPhotoSavedDir(), tookName);
    }

    private File getSavedPhotoPath() {
        return new File(getPhotoSavedDir(), saveName);
    }

    /**
     * A user who is not logged in always gets the general directory; a logged-in user whose
     * optType is none of the three PhotoType values gets null.
     */
    private File getPhotoSavedDir() {
        File saveDir = null;
        if (!getUser_2().exist()) {
            saveDir = FileDiskAllocator.creatFansDir(this);
        } else if (optType == PhotoType.BBS_PHOTO) {
            saveDir = FileDiskAllocator.creatBbsPostDir(this, getUser_2().getId());
        } else if (optType == PhotoType.USER_PHOTO) {
            saveDir = FileDiskAllocator.creatAvaterDir(this, getUser_2().getId());
        } else if (optType == PhotoType.UNION_PHOTO) {
            saveDir = FileDiskAllocator.creatUnionDir(this);
        }
        return saveDir;
    }
}
