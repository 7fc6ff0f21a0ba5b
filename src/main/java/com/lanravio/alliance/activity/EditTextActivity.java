/*
 * Lets the user edit one piece of text and returns it to the caller. The caller passes the current
 * text under EDIT_CONTENT_KEY and a page key under EDIT_PAGE_KEY, and the page key picks the
 * title, description and length limit. The first action bar item returns non-empty text as the
 * "etcontent" extra with RESULT_OK, and any other item closes with no result.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ToastMaster;

public class EditTextActivity extends ActionBarActivity{
    public static String EDIT_CONTENT_KEY = "editkey";
	public static String EDIT_PAGE_KEY = "editpagekey";
	public static String EDIT_NAME = "editname";
	public static String EDIT_SIGN = "editsingn";
	public static String EDIT_UNION_NICK = "editunionnick";
	public static String EDIT_NOTICE = "editnotice";
	public static String EDIT_INVITE_CODE = "editinvitecode";
	
	/**
	 * Character limits applied by InputFilter.LengthFilter: 11 for the EDIT_NAME and
	 * EDIT_UNION_NICK pages, 50 for EDIT_SIGN.
	 */
	private static final int nickNameLenth = 11;
	private static final int signLenth = 50;
	
	private EditText modifyEt;
	private TextView editDescribe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		String name = getIntent().getStringExtra(EDIT_CONTENT_KEY);
		editDescribe  = (TextView) findViewById(R.id.edit_src);
		modifyEt = (EditText) findViewById(R.id.editname_et);
		// The two placeholder signature strings become the hint, so the field starts empty; other
		// text is filled in with the cursor placed after its last character.
		if(name != null && (name.equals(getString(R.string.my_edit_sign)) || name.equals(getString(R.string.no_singn)))){
            modifyEt.setHint(name);
		}else if(name != null){
			modifyEt.setText(name);
			modifyEt.setSelection(name.length());
		}
		setRightActionItem(R.drawable.title_save);
		// adapetTitle calls equals on the key, so EDIT_PAGE_KEY must be present; it also writes to
		// editDescribe and modifyEt, so it runs after both are found.
		String tile = adapetTitle(getIntent().getStringExtra(EDIT_PAGE_KEY));
		setTitle(tile);
	}


	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if(position == 0 ){
			// Empty text is refused with a toast and the page stays open; text of only spaces
			// passes this check.
			if(modifyEt.getText().toString().equals("")){
				ToastMaster.popToast(this, getString(R.string.post_lack_content));
			}else{
				hideSystemKeyBoard(this, modifyEt);
				Intent intent = new Intent();
				intent.putExtra("etcontent", modifyEt.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}else{
			hideSystemKeyBoard(this, modifyEt);
			finish();
		}
	}
	/**
	 * Hides the soft keyboard of the window that holds v.
	 */
	public static void hideSystemKeyBoard(Context mcontext,View v) { 
	     InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);    
	} 
	/**
	 * An unknown key gives an empty title. EDIT_NOTICE and EDIT_INVITE_CODE set no length filter,
	 * and EDIT_INVITE_CODE also leaves the description text unchanged.
	 */
	private String adapetTitle(String key){
		String title = "";	
		if(key.equals(EDIT_NAME)){
			title = getString(R.string.edit_name);
			editDescribe.setText(getString(R.string.edit_sign_name));
			modifyEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(nickNameLenth) });
			
		}else if(key.equals(EDIT_SIGN)){
			title = getString(R.string.edit_sign);
			editDescribe.setText(getString(R.string.edit_sign_describe));
			modifyEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(signLenth) });
		}else if(key.equals(EDIT_UNION_NICK)){
			title = getString(R.string.edit_coco_name);
			
			modifyEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(nickNameLenth) });
			editDescribe.setText(getString(R.string.edit_coc_name));
		}else if(key.equals(EDIT_NOTICE)){
			title = getString(R.string.edit_coco_gg);
			editDescribe.setText(getString(R.string.edit_coc_gg));
		}else if(key.equals(EDIT_INVITE_CODE)){
			title = getString(R.string.edit_invite_code);
		}
		return title;
	}
}
