/*
 * Collects first-time profile data (nickname, gender, birth date, optional invite code and avatar)
 * and submits it as a fans026 request, then moves on to the home page. Intent extras from launch
 * seed the nickname, gender, user id and login platform. Text fields are edited through
 * EditTextActivity results, gender through a popup radio group, and the date through a picker
 * dialog that is reused. Picking a photo starts a fans025 upload whose response replaces the local
 * avatar paths with server paths; both responses arrive in doStuffWithResult and are told apart by
 * request method. On fans026 success the stored user is updated and committed, every stacked
 * activity is finished and the home page started, and a SinaWeibo login also follows an account
 * and opens a share dialog.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.request.UserDetails;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.shared.ShareUtils;
import com.lanravio.alliance.util.ActivityStack;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.IoUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.widget.RemoteImageView;

import ics.datepicker.ICSDatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 在第一次登录的时候跳转到注册页面
 */
@NavigationConfig("注册")
public class RegisterActivity extends PhotoPickingActivity implements RadioGroup.OnCheckedChangeListener {
	private View view;
	private RadioGroup rg;
	private PopupWindow pupup;
	
	private TextView perfectName;
	private TextView perfectGender;
	private TextView Age;
	private TextView inviteCode;
	
	private RemoteImageView avatarView;
	
	/**
	 * Nickname passed in by launch; it only sets the field's first text, and the submitted name is
	 * read back from perfectName.
	 */
	private String nickName;
	/**
	 * Either 0 or 1; it starts from the intent extra (0 when launch could not parse it), is
	 * changed by the popup, and is both sent in fans026 and saved locally.
	 */
	private int gender;
	byte bGender;

	private LoadingDialog dialog;
	/**
	 * Identity used in both request headers; it comes from the intent, or from the stored user.
	 */
	private String userId;
	private static final int MENU_TYPE_SEL_GENDER = 1;
	/**
	 * Request codes for EditTextActivity; onActivityResult uses them to choose which field gets
	 * the returned text.
	 */
	private static final int UPDATE_NAME = 1002;
	private static final int INVITE_CODE = 1003;
	/**
	 * Hold the local full and cropped paths after onPhotoCut, until a fans025 response of type 1
	 * replaces them with server paths; doStuffWithResult saves whatever they hold when fans026
	 * succeeds.
	 */
	private String avater; //大头像地址
	private String avaterSmall; //小头像地址
	private ImageView genderPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		//注册第三方登录
		ShareSDK.initSDK(this);
		
		initView();
		
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Both responses come through this one callback, so the request method name picks the
		// branch.
		if (request.getMethod().equals("fans026")) {
			// Edits the stored user in place; avatar fields are overwritten only when a path is
			// held, so a registration without a photo keeps the existing avatars.
			User user = getUser_2();
			user.setGender(String.valueOf(gender)); 
			if (avater != null) {
				user.setHdAvatar(avater); //保存大头像
			}
			user.setNickname(perfectName.getText().toString().trim());//保存昵称
			if (avaterSmall != null) {
				user.setAvatar(avaterSmall); //保存小头像
			}
			user.setIsPerfectInfo(1);
			// The id is filled from userId only when the stored user has none.
			if (TextUtils.isEmpty(getUser_2().getId())) {
				user.setId(userId);
			}
			user.commit();
			
			FansToastNotifier notifier = new FansToastNotifier(this);
			notifier.notifyUser(getString(R.string.congratulation),
					getActionBarHeight(), 0, 2);
			// The home page is launched before the stack is cleared and this activity finished, so
			// a screen remains once the tracked activities are gone.
			HomePageActivity.launch(this);
			ActivityStack.getInstance().popAndFinishAll();
			finish();
		}else if(request.getMethod().equals("fans025")) {
			UploadResponse details=	(UploadResponse)result.getData();
			// Must run before the fields are overwritten below: avaterSmall still holds the local
			// cropped file path here, so the view shows the local image whatever the response
			// type.
			avatarView.setImageUri(Uri.fromFile(new File(avaterSmall)).toString());
			// Only a type "1" response, the type upLoadAvatar sends, stores the server's big and
			// small paths in the user and in avater/avaterSmall.
			if (details.getType().equals("1")) {
				User user = getUser_2();
				user.setHdAvatar(details.getWeb_path_b());
				user.setAvatar(details.getWeb_path_s());
				user.commit();
				avater = details.getWeb_path_b();
				avaterSmall = details.getWeb_path_s();
			} 
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only registration failures with error code -1 show the server message; other failures
		// are left to the superclass.
		if (request.getMethod().equals("fans026")) {
			if (error.getErrorCode() == -1)
				ToastMaster.popToast(this, error.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reg_avatar_lay:
			// The cropped result comes back through onPhotoCut.
			requestTakePhoto(1,getString(R.string.replach_avatar),1);
			break;
		case R.id.perfect_nickname:
			// The current nickname is passed so the editor starts with it; the edited text returns
			// under UPDATE_NAME.
			Intent intentName =new Intent(this,EditTextActivity.class) ;
			intentName.putExtra(EditTextActivity.EDIT_CONTENT_KEY, perfectName.getText().toString());
			intentName.putExtra(EditTextActivity.EDIT_PAGE_KEY,EditTextActivity.EDIT_NAME);
			startActivityForResult(intentName, UPDATE_NAME);
			break;
		case R.id.perfect_gender:
			// Tapping the gender field toggles the popup: an open one is closed and the arrow icon
			// reset, otherwise a new one opens.
			if (pupup != null&&pupup.isShowing()) {
				genderPic.setBackgroundResource(R.drawable.gender_spiner_normal);
				dismissPop();
			}else{
				showPopWindow();
			}
			break;
		case R.id.perfect_age:
			showDateChooseDialog();
			break;
		case R.id.sumbit_invite_code:
			// No current value is passed, so the invite-code editor starts empty.
			Intent inviteCode =new Intent(this,EditTextActivity.class) ;
			inviteCode.putExtra(EditTextActivity.EDIT_PAGE_KEY,EditTextActivity.EDIT_INVITE_CODE);
			startActivityForResult(inviteCode, INVITE_CODE);
			break;
		case R.id.sumbit_regist:
			// An empty or blank nickname stops submission here; sendRegister also requires a birth
			// date.
			String name=perfectName.getText().toString().trim();
			if (name==null||name.equals("")) {
				ToastMaster.popToast(this, getString(R.string.reg_noname_tips));
				return;
			}
			sendRegister();
			break;
		default:
			break;
		}
	}

	private ICSDatePickerDialog datePickerDialog;
	private void showDateChooseDialog() {
		// The dialog is built once and reused, so the last picked date stays selected on later
		// opens.
		if (datePickerDialog == null) {
			datePickerDialog = new ICSDatePickerDialog(this);
			Calendar calendar = Calendar.getInstance();
			// Dates after today cannot be picked.
			datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
			datePickerDialog.setDatePickListener(new ICSDatePickerDialog.DatePickerListener() {
				@Override
				public void onPickDate(Calendar calendar) {
					yearNum = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, hence the +1: picking 1 March 1996 gives
					// "1996-3-1", with no zero padding, and sendRegister sends this text as the
					// age.
					monthNum = calendar.get(Calendar.MONTH) + 1;
					dayNum = calendar.get(Calendar.DAY_OF_MONTH);
					Age.setText(new StringBuilder().append(yearNum).append("-")
							.append(monthNum).append("-").append(dayNum).toString());
				}
			});
			
			// The first selection is 1 January 1996 (MONTH 0 is January), set on the same Calendar
			// after its time was used as the max date.
			calendar.set(Calendar.YEAR, 1996);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			
			datePickerDialog.updateDate(calendar.getTime());
		}
		if (!datePickerDialog.isShowing()) {
			datePickerDialog.show();
		}
	}
	
	/**
	 * Last picked date parts, written only by the picker listener; the request uses the Age text
	 * instead.
	 */
	int yearNum;
	int monthNum;
	int dayNum;
	
	@Override
	protected void onPhotoCut(String path, String cutImagePath) {
		super.onPhotoCut(path, cutImagePath);
		// avaterSmall gets the cropped image and avater the full one, and the upload starts at
		// once.
		avaterSmall =cutImagePath;
		avater =path;
		upLoadAvatar(path,avaterSmall);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits leave the fields unchanged, and a null etcontent extra is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UPDATE_NAME:
				String nameet = data.getStringExtra("etcontent");
				if (nameet != null) {
					perfectName.setText(nameet);
				}
				break;
			case INVITE_CODE:
				String codeString = data.getStringExtra("etcontent");
				if (codeString != null) {
					inviteCode.setText(codeString);
				}
				break;
			}
		}
	}
	
	private void upLoadAvatar(String path,String cutImagePath) {
		// The full image goes in first and the cropped one second, both as jpg, under type "1",
		// which the fans025 handler checks.
		UploadFileList uploadFiles=new UploadFileList();
		uploadFiles.setType("1");
		UploadFile file2=new UploadFile();
		file2.setPath(cutImagePath);
		file2.setFix("jpg");
		UploadFile file=new UploadFile();
		file.setPath(path);
		file.setFix("jpg");
		uploadFiles.addFile(file);
		uploadFiles.addFile(file2);
		
		// Runs asynchronously; the response lands in the fans025 branch of doStuffWithResult.
		UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader("fans025",userId),
				uploadFiles);    
			
		asynRequest(apiRequest);    
	}

	private void initView() {
		nickName = getIntent().getStringExtra("nickName");
		gender =getIntent().getIntExtra("gender", 0);
		userId =getIntent().getStringExtra("userId");
		// Falls back to the stored user's id when the extra is missing or empty.
		if (TextUtils.isEmpty(userId)) {
			userId = getUser_2().getId();
		}
		perfectName = (TextView) findViewById(R.id.perfect_nickname);
		perfectGender = (TextView) findViewById(R.id.perfect_gender);
		avatarView = (RemoteImageView) findViewById(R.id.reg_avatar);
		//处理头像圆角
		avatarView.setPostProcessor(new RoundImageProcessor());
		Age = (TextView) findViewById(R.id.perfect_age);
		genderPic =(ImageView)findViewById(R.id.gender_pic);
		inviteCode =(TextView)findViewById(R.id.sumbit_invite_code);
		findViewById(R.id.reg_avatar_lay).setOnClickListener(this);
		findViewById(R.id.sumbit_regist).setOnClickListener(this);
		// The default image is set first so that it applies while avater is still unset here.
		avatarView.setDefaultImageResource(R.drawable.union_def_avatar_b);
		avatarView.setImageUri(avater);

		perfectName.setText(nickName);
		perfectName.setOnClickListener(this);
		perfectGender.setOnClickListener(this);
		Age.setOnClickListener(this);
		inviteCode.setOnClickListener(this);
	}

	private void sendRegister() {
		String name=perfectName.getText().toString().trim();
		String age=Age.getText().toString();
		// An empty invite code is still sent; only the nickname and age are required.
		String inviteCodeString =inviteCode.getText().toString();
		if (name==null||name.equals("")) {
			ToastMaster.popToast(this, getString(R.string.register_no_nick));
			return;
		}
		if (age==null||age.equals("")) {
			ToastMaster.popToast(this, getString(R.string.register_no_age));
			return;
		}
		UserDetails requestBody = new UserDetails();
		requestBody.setNickname(name.trim());
		requestBody.setGender(gender);
		requestBody.setAge(age);
		requestBody.setInvite_code(inviteCodeString);
		Session session = Session.getInstance();
		// t1 and t2 only log how long getDeviceId takes.
		long t1 =System.currentTimeMillis();
		Logger.i("regist", String.valueOf(t1));
		requestBody.setMobile_code(session.getDeviceId());
		long t2 =System.currentTimeMillis();
		Logger.i("regist", String.valueOf(t2)+":t2-1="+(t2-t1));
		// platformname is set by launch: loginType 1 gives "QZone" and any other value
		// "SinaWeibo", so only non-1 login types enter the branch below.
		String platname = getIntent().getExtras().getString("platformname");
		
		// 新浪微博登录时，关注官方账号并分享
		if (platname != null && platname.equals("SinaWeibo")) {
			Platform plat = ShareSDK.getPlatform(platname);
			if(plat != null){
				// The outcome of the follow request is ignored, and registration goes ahead
				// regardless.
				plat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				
				plat.followFriend("1234567890");
				
				// The Handler, made on the UI thread, runs the share after this method returns,
				// that is after the fans026 request below is queued.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The share image is written to share_img1.jpg in the app directory before
						// showShare reads it from savePath.
						String savePath = FileDiskAllocator.CreatAllDirPath(RegisterActivity.this).getAbsolutePath() +"/share_img1.jpg";
						IoUtil.SharewriteToSD(savePath, RegisterActivity.this);
						String content = RegisterActivity.this.getString(R.string.share_content);
						ShareUtils.showShare(RegisterActivity.this, true,SinaWeibo.NAME , null, 1, savePath, content);
						
					}
				});
			}
		}
		
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans026",userId),
				requestBody);    
		
		asynRequest(apiRequest);    
	}
	
	/**
	 * Picks the icon and label for the current gender (1 gives the boy icon, anything else the
	 * girl icon) and sizes the drawable to its minimum bounds.
	 */
	private void initGenderIcon(){
		String sexHint = "";
		Drawable drawable = null;
		if(gender==1){
			drawable = getResources().getDrawable(R.drawable.icon_pop_boy);
			sexHint = getString(R.string.men);
		}else{
			drawable = getResources().getDrawable(R.drawable.icon_pop_girl);
			sexHint = getString(R.string.wonman);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());	
	}
	
	private void showActionSheet() {
		// Action-sheet way to choose gender: option 0 sets gender 0 and option 1 sets gender 1,
		// and the current gender starts checked.
		final ActionSheet sheet = (ActionSheet) ActionSheetHelper
				.createDialog(this, null);
		String[] genders = getResources().getStringArray(
				R.array.detail_profile_menu_sel_gender);
		sheet.addRadioButton(genders[0], gender == 0);
		sheet.addRadioButton(genders[1], gender == 1);
		sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

			@Override
			public void OnClick(View clickedView, int which) {
				switch(which){
				case 0:
					gender = 0;
					initGenderIcon();
					break;
				case 1:
					gender = 1;
					initGenderIcon();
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
	
	public void showPopWindow() {
		// The arrow shows pressed while the popup is open; a second tap on the field restores the
		// normal one.
		genderPic.setBackgroundResource(R.drawable.gender_spiner_pressed);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Kept in the view field so onCheckedChanged can look up the checked button by id.
		view = inflater.inflate(R.layout.popwindow_gender, null);
		rg = (RadioGroup)view.findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);
		
		int[] location = new int[2];
		
		//获取在整个屏幕中的绝对坐标
		perfectGender.getLocationOnScreen(location);
		// As wide as the gender field and placed right below it, from its screen x and its screen
		// y plus height: a field at (40, 300) with height 50 gives a popup at (40, 350).
		pupup = new PopupWindow(view,perfectGender.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		pupup.showAtLocation((View) findViewById(R.id.perfect_gender),0, location[0], location[1] + perfectGender.getHeight());
	}
	
	public void dismissPop(){
		// Requires pupup to have been created by showPopWindow.
		pupup.dismiss();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		RadioButton rb = (RadioButton) view.findViewById(checkedId);
		perfectGender.setText(rb.getText());
		// Gender comes from the button label: the literal below gives 0 and any other label 1,
		// which matches initGenderIcon, where 1 is the boy icon.
		if(perfectGender.getText().toString().equals("女")){
			gender =0;
		}else{
			gender =1;
		}
		dismissPop();
	}
	
	/**
	 * 用于外部启动该页面
	 * @param context
	 * @param user
	 */
	public static void launch(Context context, User user) {
		// An empty or non-numeric gender leaves the default 0.
		int gender = 0;
		try {
			gender = Integer.parseInt(user.getGender());
		} catch (Exception e) {}
		
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("nickName", user.getNickname());
		intent.putExtra("gender", gender);
		// Login type 1 maps to "QZone" and every other value to "SinaWeibo"; sendRegister reads
		// this extra.
		String loginPlatform = (user.getLoginType() == 1)?"QZone":"SinaWeibo";
		intent.putExtra("platformname", loginPlatform);
		intent.putExtra("userId", user.getId());
		context.startActivity(intent);
	}
	
	
}
