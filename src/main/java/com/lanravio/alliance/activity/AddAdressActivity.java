/*
 * Lets the user enter or edit a delivery address, prefilled from the locally stored record, and
 * submit it to the server as a fans603 request. One TextWatcher serves every field: its before and
 * on callbacks toggle each field's pen hint icon. afterTextChanged either marks the form imperfect
 * or snapshots all fields into requestBody through setAddressData. The area field is filled only
 * by a picker activity whose result joins three names. A successful submit stores the same
 * snapshot in the local database, sets two cache flags and finishes with RESULT_OK, while a
 * failure shows the retry child.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.DeliveryAddressRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.db.greendao.GDUserAddress;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class AddAdressActivity extends NetworkActivity implements
		TextWatcher {
	public static final int SELECTCITYNAME = 102;
	public static final int SELECTAREANAME = 103;
	/**
	 * Request code for the area picker, matched in onActivityResult.
	 */
	private static final int SELECTCITY = 101;
	private EditText addName;
	private EditText addNumber;
	private EditText addZipCode;
	private TextView addArea;
	private EditText detailAddress;
	private EditText addQQNum;

	private ImageView namePen;
	private ImageView telPen;
	private ImageView codePen;
	private ImageView areaPen;
	private ImageView detailPen;
	private ImageView qqPen;
	
	private ViewAnimator viewAnimator;
	/**
	 * Child indices of viewAnimator: CONTENT is the form and RETRY is shown when submission fails;
	 * the retry button switches back to CONTENT.
	 */
	private static final int RETRY = 3;
	private static final int CONTENT = 0;
	
	/**
	 * Stays true until all six fields are non-empty and setAddressData has built requestBody; save
	 * is refused while it is true.
	 */
	boolean imperfect = true;
	private DeliveryAddressRequest requestBody;
	/**
	 * Last snapshot taken by setAddressData; saveAddressFromSev reuses these, so the stored record
	 * matches what was sent rather than current widget text.
	 */
	private String name;
	private String number;
	private String code;
	private String detail;
	private String qq;
	private String area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_add_address);
		viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
		addName = (EditText) findViewById(R.id.add_name);
		addNumber = (EditText) findViewById(R.id.add_number);
		addZipCode = (EditText) findViewById(R.id.add_zip_code);
		addArea = (TextView) findViewById(R.id.add_area);
		detailAddress = (EditText) findViewById(R.id.add_detail_address);
		addQQNum = (EditText) findViewById(R.id.add_qq);
		
		namePen = (ImageView) findViewById(R.id.editor_pen_pic_name);
		telPen = (ImageView) findViewById(R.id.editor_pen_pic_tel);
		codePen = (ImageView) findViewById(R.id.editor_pen_pic_code);
		areaPen = (ImageView) findViewById(R.id.editor_pen_pic_area);
		detailPen = (ImageView) findViewById(R.id.editor_pen_pic_detail);
		qqPen = (ImageView) findViewById(R.id.editor_pen_pic_qq);
		
		addName.addTextChangedListener(this);
		addNumber.addTextChangedListener(this);
		addZipCode.addTextChangedListener(this);
		// addArea is a TextView, so only the picker's setText in onActivityResult fires this
		// watcher for it.
		addArea.addTextChangedListener(this);
		detailAddress.addTextChangedListener(this);
		addQQNum.addTextChangedListener(this);

		findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewAnimator.setDisplayedChild(CONTENT);
			}
		});
		addArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAdressActivity.this,
						SetProvinceAdressActivity.class);
				startActivityForResult(intent, SELECTCITY);
				// Build.VERSION.SDK is a string, parsed here; overridePendingTransition exists
				// from API level 5.
				if(Integer.valueOf(Build.VERSION.SDK).intValue() >= 5){
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				} 
			}
		});
		
		// Runs after the listeners are attached, so prefilled text passes through the watcher and
		// a complete saved address can be submitted without edits.
		initData();
		
		setTitle(getString(R.string.title_devily_add));
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.mall_save_select);

	}
	@Override
	protected void onActionBarItemClick(View view, int itemId) {
		super.onActionBarItemClick(view, itemId);
		// Id 0 is the right save item; any other id, including -1 which super already sent to
		// back(), finishes the activity.
		if(itemId == 0){
			if(!imperfect && requestBody != null){//如果完整则提交
				// Counts raw characters, e.g. "138 1234 5678" is 13 long and rejected, even though
				// saving would strip its spaces.
				if(addNumber.getText().length() != 11){
					ToastMaster.popToast(getApplicationContext(), "\u4eb2,\u8981\u8f93\u516511\u4f4d\u7684\u624b\u673a\u53f7\u7801\u54e6");
				}else{
					// The method name fans603 is what doStuffWithResult and onRequestFailed match
					// on to recognise this request.
					RequestHeader header = new RequestHeader("fans603",getUser_2().getId());
					FansApiRequest request = new FansApiRequest(header,requestBody);
					asynRequest(request);
				}
			}else{
				ToastMaster.popToast(this, "\u4eb2,\u8981\u586b\u5199\u5b8c\u6574\u7684\u6536\u8d27\u5730\u5740\u54e6");
			}
		}else{
			finish();
		}
	}
	
	//从数据库里读取已保存的地址
	private void initData(){
		// A null result means no saved address for this user, and the fields stay empty.
		DeliveryAddressResponse adress = Utils.convertToDeliveryAddressResponse(Utils.queryUserAdress(getUser_2().getId()));
		if(adress != null){
			addName.setText(adress.getLinkman());
			addNumber.setText(adress.getPhone_number());
			addZipCode.setText(adress.getPostcode());
			addQQNum.setText(adress.getQq());
			addArea.setText(adress.getArea());
			detailAddress.setText(adress.getAddress());
		}
	}
	//封装数据
	private void setAddressData(){
		name = addName.getEditableText().toString();
		number = addNumber.getEditableText().toString();
		code = addZipCode.getEditableText().toString();
		detail = detailAddress.getEditableText().toString();
		qq = addQQNum.getEditableText().toString();
		area = addArea.getText().toString();
		// afterTextChanged has already required the other fields to be non-empty before calling
		// here, so the area test is the check that adds anything.
		if(name != null && number != null && code != null && area != null && detail != null && qq != null && !area.equals("")){
			requestBody = new DeliveryAddressRequest();
			requestBody.setAddress(detail);
			requestBody.setArea(area);
			requestBody.setLinkman(name);
			requestBody.setPhone_number(number);
			requestBody.setPostcode(code);
			requestBody.setQq(qq);
			
			// The only place imperfect becomes false; any later empty field sets it back to true.
			imperfect = false;
		}
	}
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if ("fans603".equals(request.getMethod())) {
			viewAnimator.setDisplayedChild(CONTENT);
			// Resetting means another tap on save is refused until some field changes and rebuilds
			// the snapshot.
			imperfect = true;
			saveAddressFromSev();
			ToastMaster.popToast(this, "\u6210\u529f\u6dfb\u52a0\u6536\u8d27\u5730\u5740");
			FansApplaction.getInstance().quickCache("addAdressSuccess", "1");//通知修改的广播
			FansApplaction.getInstance().quickCache("addAdressSuccess2", "1");//通知修改的广播
			Intent intent = new Intent();
			// The empty intent carries no data; the caller sees only RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	//添加客户地址信息存入数据库
	private void saveAddressFromSev(){
		GDUserAddress uAddress = new GDUserAddress();
		uAddress.setArea(area);
		uAddress.setDetail_address(detail);
		uAddress.setNickname(name);
		// code, qq and number (less its spaces and dashes) must be digit-only strings within long
		// range, or Long.parseLong throws NumberFormatException. Leading zeros are not stored, e.g.
		// postcode "010000" is stored as 10000, which DeliveryAddressResponse pads back.
		uAddress.setPost_code(Long.parseLong(code));
		uAddress.setQq_num(Long.parseLong(qq));
		uAddress.setTel_num(Long.parseLong(number.replaceAll("[\\s-]", "")));
		uAddress.setUser_id(getUser_2().getId());
		Utils.insertOrUpdateUserAddress(uAddress);
	}
	@Override
	public void onRequestFailed(ApiRequest request, HttpError wrapper) {
		super.onRequestFailed(request, wrapper);
		if ("fans603".equals(request.getMethod())) {
			// Fields and requestBody are kept, so after the retry button the user can tap save
			// again to resend the same data.
			viewAnimator.setDisplayedChild(RETRY);
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
				if(requestCode == SELECTCITY){
					// Assumes data is non-null when RESULT_OK; joins names province, city, area
					// with spaces, e.g. "P", "C", "A" gives "P C A".
					String pname = data.getStringExtra("pname");
					String aname = data.getStringExtra("aname");
					String cname = data.getStringExtra("cname");
					areaPen.setVisibility(View.GONE);
					// This setText also fires the watcher, which may complete the form and build
					// requestBody.
					addArea.setText(pname + " " + cname + " " + aname);
				}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Recomputes from all six fields rather than from s, because one watcher serves every
		// field.
		boolean hasName = addName.getText().length() > 0;
		boolean hasTel = addNumber.getText().length() > 0;
		boolean hasCode = addZipCode.getText().length() > 0;
		boolean hasDetail = detailAddress.getText().length() > 0;
		boolean hasQq = addQQNum.getText().length() > 0;
		if(!hasDetail || !hasCode || !hasTel || !hasName || !hasQq || addArea.getText().toString().equals(""))
			imperfect = true;
		else{
			setAddressData();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Called both before and during each change; the onTextChanged call sees the new text, so
		// icons end in the final state.
		penState();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		penState();
	}
	/**
	 * Each pen icon is visible only while its field is empty.
	 */
	private void penState(){
		if(addName.getText().length() > 0)
			namePen.setVisibility(View.GONE);
		else
			namePen.setVisibility(View.VISIBLE);
		
		if(addNumber.getText().length() > 0)
			telPen.setVisibility(View.GONE);
		else
			telPen.setVisibility(View.VISIBLE);
		
		if(addZipCode.getText().length() > 0)
			codePen.setVisibility(View.GONE);
		else
			codePen.setVisibility(View.VISIBLE);	

		if(addQQNum.getText().length() > 0)
			qqPen.setVisibility(View.GONE);
		else
			qqPen.setVisibility(View.VISIBLE);
		
		if(addArea.getText().length() > 0)
			areaPen.setVisibility(View.GONE);
		else
			areaPen.setVisibility(View.VISIBLE);
		
		if(detailAddress.getText().length() > 0)
			detailPen.setVisibility(View.GONE);
		else
			detailPen.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
