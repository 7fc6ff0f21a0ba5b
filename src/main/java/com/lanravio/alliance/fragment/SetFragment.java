/*
 * Settings screen that connects the feedback, about, clear-cache, logout and invite rows to one
 * click handler, and connects two checkboxes to stored receive-message flags. onInflateView must
 * run before onPrepareData, because it creates the storage and looks up the checkboxes that
 * onPrepareData then fills from storage. Clearing the cache and logging out each open a
 * confirmation action sheet, and only its first button does the work. Checkbox changes are written
 * back under the same storage keys that onPrepareData reads.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.FeedbackActivity;
import com.lanravio.alliance.activity.GuideActivity;
import com.lanravio.alliance.db.FansUserHabitsStorage;
import com.lanravio.alliance.util.FileDiskAllocationChecker;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;

import java.io.File;

public class SetFragment extends NetworkFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Preference store created in onInflateView; onPrepareData reads the flags from it and
     * onCheckedChanged writes them.
     */
    FansUserHabitsStorage storage;

    private CheckBox voiceMessageBox;

    private CheckBox viberMessageBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static SetFragment newInstance() {
        SetFragment fragment = new SetFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        storage = new FansUserHabitsStorage(getActivity());
        contentView.findViewById(R.id.set_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.set_about).setOnClickListener(this);
        contentView.findViewById(R.id.set_clearcache).setOnClickListener(this);
        contentView.findViewById(R.id.set_logout).setOnClickListener(this);
        contentView.findViewById(R.id.set_invite_friend).setOnClickListener(this);

        voiceMessageBox = (CheckBox) contentView.findViewById(R.id.set_receive_voice);
        viberMessageBox = (CheckBox) contentView.findViewById(R.id.set_receive_viber);
        // Listeners are attached here, before onPrepareData calls setChecked, so restoring a
        // stored flag that differs from the box's current state fires onCheckedChanged, which
        // writes the same value back to storage.
        viberMessageBox.setOnCheckedChangeListener(this);
        voiceMessageBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setLeftActionItem(R.drawable.appback);
        setTitle(getString(R.string.set));
        // These keys must match the ones written in onCheckedChanged, or the boxes would show one
        // value and save another.
        boolean mesageViber =  storage.getTrueBoolean("receiversms_viber");
        boolean messageVoice = storage.getTrueBoolean("receiversms_voice");
        voiceMessageBox.setChecked(messageVoice);
        viberMessageBox.setChecked(mesageViber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_clearcache:
                clearCache();
                
                break;
            case R.id.set_invite_friend:
                InvitationUserFragment invitationUser = new InvitationUserFragment();
                // The invite screen replaces this fragment's content, while about and feedback
                // launch separate activities.
                changeContent(invitationUser);

                break;
            case R.id.set_about:
                GuideActivity.launcher(getActivity());
                break;
            case R.id.set_feedback:
            	FeedbackActivity.laucher(getActivity());
                break;
            case R.id.set_logout:
            	LogOut();
                break;

        }
    }

    private void clearCache() {
        String title = getString(R.string.clear_cache_sure);
        final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
        sheet.addButton(getString(R.string.clear_cache), 3);
        sheet.setMainTitle(title);
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

            @Override
            public void OnClick(View clickedView, int which) {
                // which is the index of the tapped button; the confirm button is added first, so
                // index 0 runs clear() and any other index only dismisses the sheet.
                switch (which) {
                    case 0:
                        clear();
                        break;
                    default:
                        break;
                }
                // The sheet is dismissed whichever button was tapped.
                sheet.dismiss();
            }
        });
        sheet.addCancelButton(R.string.cancle);
        sheet.show();
    }

    private void LogOut() {
        String title = getString(R.string.log_out_content);
        final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(), null);
        sheet.addButton(getString(R.string.ok), 3);
        sheet.setMainTitle(title);
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

            @Override
            public void OnClick(View clickedView, int which) {
                switch (which) {
                    case 0:
                    	// Re-login is triggered first, then back() leaves this screen.
                    	Utils.reLogin(getActivity());
                    	back();
                        break;
                    default:
                        break;
                }
                sheet.dismiss();
            }
        });
        sheet.addCancelButton(R.string.cancle);
        sheet.show();
    }

    /**
     * The cache directory tree is deleted on a new background thread so the UI thread is not
     * blocked. The toast is shown at once on the calling thread, before the deletion has finished.
     * synchronized only covers starting the thread, not the deletion.
     */
    public synchronized void clear() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Gets the root directory from FileDiskAllocator and deletes all files under its
                // absolute path.
                File mRootDirectory = FileDiskAllocator.CreatAllDirPath(getActivity());
                FileDiskAllocationChecker.delAllFile(mRootDirectory.getAbsolutePath());
            }
        }).start();
        ToastMaster.popToast(getActivity(), getString(R.string.cache_clear_finsh));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_setting;
    }

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Both checkboxes share this listener, so the view id selects which storage key is
		// updated.
		switch (view.getId()) {
		case R.id.set_receive_voice:
			storage.put("receiversms_voice", isChecked);
			break;
		case R.id.set_receive_viber:
			storage.put("receiversms_viber", isChecked);
			break;
		}
	}

}
