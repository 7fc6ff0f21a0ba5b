/*
 * Collects a new union's name, announcement and logo, then registers the union with the server in
 * chained steps. onInflateView reads the cached ChooseStart and the "startid"/"startname"
 * arguments. The save action validates the form and, when the star's status is "-1", first creates
 * an XMPP chat room before applyUnion sends "fans041". The fans041 response stores the union on
 * the user and starts the logo upload "fans048", whose reply shows the congratulation dialog. The
 * name and announcement are edited in EditTextActivity and come back through onActivityResult.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.EditTextActivity;
import com.lanravio.alliance.activity.FansBrowserActivity;
import com.lanravio.alliance.api.request.CreateUnion;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.request.webUrlRequest;
import com.lanravio.alliance.api.response.ChooseStart;
import com.lanravio.alliance.api.response.WeburlResponse;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.xmpp.ChatRoom;
import com.lanravio.alliance.xmpp.XmppClient;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class UnionCreateFragment extends PhotoPickingFragment implements View.OnClickListener{
	
	private TextView unionName;
	private TextView unionDescribe;
	private CheckBox box;
	private ImageView unionLogo;	
	private TextView unionAnnounce;
	/**
	 * Pulled from the shared cache in onInflateView. Its name is used both as the room name and as
	 * the union id in fans041, and its status picks the creation path.
	 */
	private ChooseStart chooseStart;
	/**
	 * Set together in onPhotoTaked to the picked photo and its compressed copy. Both are uploaded
	 * only after fans041 succeeds.
	 */
	private String avatarBigUrl;
	private String avatarSmallUrl;
	private String startId;
	/**
	 * Request codes for EditTextActivity. onActivityResult uses them to route the returned
	 * "etcontent".
	 */
	private static final int EDITNAME=1000;
	private static final int EDITANNOUNCE=1001;
	private String startName;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		// Must run before the field lookups below, because the nickname read from it becomes the
		// default union name.
		chooseStart = (ChooseStart) popCache(ChooseStarFragment.choosKeyPra);
		Bundle bundle = getArguments();
		startId = bundle.getString("startid");
		startName=bundle.getString("startname");
		unionName = (TextView) contentView.findViewById(R.id.creat_unionname);
		unionDescribe = (TextView) contentView.findViewById(R.id.creat_union_title);
		box = (CheckBox) contentView.findViewById(R.id.creat_union_box);
		unionLogo = (ImageView) contentView.findViewById(R.id.creat_union_iv);
		// Inserts startName into the union_creat_title format string to build the description
		// line.
		String des=String.format(getString(R.string.union_creat_title), startName);
		unionDescribe.setText(des);
		unionAnnounce= (TextView) contentView.findViewById(R.id.creat_union_annouce);
		unionName.setText(chooseStart.getNickname());
		contentView.findViewById(R.id.creat_choose_av).setOnClickListener(this);
		contentView.findViewById(R.id.creat_choose_annouce).setOnClickListener(this);
		contentView.findViewById(R.id.creat_choose_nick).setOnClickListener(this);
		contentView.findViewById(R.id.creat_user_tk).setOnClickListener(this);
		
	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setTitle(getString(R.string.search_union_noexist));
		setRightActionItem(R.drawable.title_save);
	}
	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// Only position 0 starts creation; other positions get only the base handling.
		if (position==0) {
			CreatUnion();
		}
	}
	
	/**
	 * Checks run in order: terms checkbox, then announcement, then name, and the first failure
	 * toasts and stops. Status "-1" creates the room before calling applyUnion, "0" calls it
	 * directly, and any other status does nothing.
	 */
	private void CreatUnion(){
		if (!box.isChecked()) {
			ToastMaster.popToast(getActivity(), getString(R.string.user_clause));
		}else if(unionAnnounce.getText().toString().equals("")){
			ToastMaster.popToast(getActivity(), getString(R.string.user_lm_annonuce));
		}else if(unionName.getText().toString().equals("")){
			ToastMaster.popToast(getActivity(), getString(R.string.user_lm_annonuce));
		}else if(chooseStart.getStatus().equals("-1")){
			// The chat room does not exist yet: create it first, then register the union
			XmppClient client = FansApplaction.getInstance().getXmppClient();
			// applyUnion runs only from the success callback, so a failed room creation is just
			// logged and no union request is sent.
			client.createRoom(getUser().getId(),chooseStart.getName(),chooseStart.getNickname(), new XmppClient.XmppTaskHandler<ChatRoom>() {
				@Override
				public void onTaskSuccessed(ChatRoom result) {
					logI("创建联盟成功。。。开始完善信息");
					applyUnion();
				}
				@Override
				public void onTaskFailed(Exception e) {
					logI("创建联失败了。xmpp。");
				}
			});
		}else if(chooseStart.getStatus().equals("0")){
			
			applyUnion();
		}

	}
	/**
	 * Checks the name and announcement again before building fans041 from the star id, the name,
	 * the ChooseStart name as union id, and the announcement.
	 */
	private void applyUnion(){
		String unionNicke = unionName.getText().toString();
		String unionAnnouce = unionAnnounce.getText().toString();
		if (unionNicke!=null&&!unionNicke.equals("")) {
			if (unionAnnouce!=null&&!unionAnnouce.equals("")) {
				CreateUnion createUnion = new CreateUnion();
				createUnion.setStart_id(startId);
				createUnion.setUnionName(unionNicke);
				createUnion.setUnion_id(chooseStart.getName());
				createUnion.setAnnouncement(unionAnnouce);
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans041", getUser().getId()), createUnion);
				asynRequest(apiRequest);
			}else {
				ToastMaster.popToast(getActivity(), getString(R.string.union_creatnoannoun));
			}
		}else {
			ToastMaster.popToast(getActivity(), getString(R.string.union_creatnonicke));
		}
	}
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		// Responses are dispatched by method name and chain fans041, then the fans048 upload, then
		// the success dialog.
		if (request.getMethod().equals("fans041")) {
			ChooseStart chooseStart=(ChooseStart) result.getData();
			String unionN = unionName.getText().toString();
			// The union id comes from the response and the name from the text field. The user is
			// committed before upLoadImage because that method puts getUnionId into its header.
			getUser().setUnionId(chooseStart.getUnion_id());
			getUser().setUnionName(unionN);
			getUser().setRoleId(1);
			getUser().commit();
			upLoadImage(avatarBigUrl, avatarSmallUrl);
		}else if (request.getMethod().equals("fans048")) {
			registerSucc();
		}else if (request.getMethod().equals("fans041_1")) {
			// fans041_1 answers askTk with a URL that opens in the in-app browser.
			WeburlResponse response=(WeburlResponse) result.getData();
			FansBrowserActivity.launch(getActivity(), response.getUrl(), getString(R.string.fans_coc_tktitle), "", "");
		}
	}
	public static void launcher(Context mContext,String startId){
		Intent intent=new Intent(mContext, UnionCreateFragment.class);
		intent.putExtra(ChooseStarFragment.choosStartId, startId);
		mContext.startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String unionAnnouce;
		// Results are ignored unless RESULT_OK, and a missing or empty "etcontent" keeps the
		// current text.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case EDITNAME:
				String nickName =data.getStringExtra("etcontent");
				if (nickName!=null && !nickName.equals("")) {
					
					unionName.setText(nickName);
				}
				break;
			case EDITANNOUNCE:
				unionAnnouce=data.getStringExtra("etcontent");
				if (unionAnnouce!=null && !unionAnnouce.equals("")) {
					unionAnnounce.setText(unionAnnouce);
				}
				
				break;
			default:
				break;
			}

		}
		
	}
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_creat_union;
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		super.onPhotoTaked(picturePath);
		// Both paths are kept for the later upload. The preview is decoded from the small copy and
		// turned round, and the decoded source is recycled once the round copy exists.
		String smallPath = compressPhoto(picturePath);
		avatarBigUrl=picturePath;
		avatarSmallUrl=smallPath;
		
		Bitmap bitmap =ImageUtils.decodeFile(smallPath,1);
		Bitmap b = ImageUtils.toRoundBitmap(bitmap);
		bitmap.recycle();
		unionLogo.setImageBitmap(b);
	}
	
	private void registerSucc() {
		String succTemplate = getString(R.string.union_creat_suss);
		String succ = String.format(succTemplate,startName);
		ToastMaster.popToast(getActivity(), succ);
		SimpleDialog simpleDialog = new SimpleDialog();
		AlertDialog dialog= simpleDialog.DailogTips(getActivity(), getString(R.string.congratulation), getString(R.string.union_creat_succ));
		dialog.show();
		simpleDialog.setDialogTipsOnClick(new SimpleDialog.DialogTipsListener() {

			@Override
			public void onPositiveButtonClicked() {
				 // 1 = POP_BACK_STACK_INCLUSIVE: clear the whole back stack
				 getFragmentManager().popBackStack(null,1);
			}
		});

	}
	/**
	 * Builds a type "1" list with the small file added first and the big one second, both with
	 * suffix "jpg". The header carries the union id committed after fans041.
	 */
	private void upLoadImage(String avatarBigUrl,String avatarSmallUrl){
		UploadFileList fileList=new UploadFileList();
		UploadFile file=new UploadFile();
		file.setPath(avatarBigUrl);
		file.setFix("jpg");
		fileList.setType("1");
		UploadFile file1=new UploadFile();
		file1.setPath(avatarSmallUrl);
		file1.setFix("jpg");
		fileList.addFile(file1);

		fileList.addFile(file);
		UploadFileRequest fileRequest=new UploadFileRequest(new RequestHeader("fans048", getUser().getId(),getUser().getUnionId()), fileList);
		asynRequest(fileRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_choose_av:
			 // The picked photo comes back through onPhotoTaked.
			 requestTakePhoto(0,getString(R.string.replach_avatar),2);
			break;
		case R.id.creat_choose_nick:
			String nick = unionName.getText().toString();
			laucherEdit(getActivity(), nick,EditTextActivity.EDIT_UNION_NICK,EDITNAME);
			break;
		case R.id.creat_choose_annouce:
			String acce = unionAnnounce.getText().toString();
			// The announcement editor reuses the EDIT_UNION_NICK page tag, so only the request
			// code tells it apart from name editing.
			laucherEdit(getActivity(), acce,EditTextActivity.EDIT_UNION_NICK,EDITANNOUNCE);
			break;
		case R.id.creat_user_tk:
				askTk();
			break;
	
		default:
			break;
		}
		
	}
	
	/**
	 * Passes the current text and page tag. The edited text comes back to onActivityResult under
	 * requestCode.
	 */
	public void laucherEdit(Context mContext,String name,String pageTag,int requestCode){
		Intent intent=new Intent(mContext, EditTextActivity.class);
		intent.putExtra(EditTextActivity.EDIT_CONTENT_KEY, name);
		intent.putExtra(EditTextActivity.EDIT_PAGE_KEY, pageTag);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Sends a type "1" request; the reply is handled under fans041_1 in doStuffWithResult.
	 */
	private void askTk(){
		webUrlRequest webUrlRequest=new webUrlRequest();
		webUrlRequest.setType("1");
		FansApiRequest apiRequest=new FansApiRequest(new RequestHeader("fans041_1", getUser().getId()),webUrlRequest);
		asynRequest(apiRequest);
	}
}
