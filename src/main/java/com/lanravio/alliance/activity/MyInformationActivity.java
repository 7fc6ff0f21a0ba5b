/*
 * Edits the signed-in user's nickname, gender, birthday and area, using the on-screen text views
 * as the pending values. initData fills them from getUser_2(). Taps routed through inforOnclick
 * open a name editor, the province picker, a gender action sheet or a date picker, and each writes
 * back only to the views. The save action sends those values in one "fans026_1" request. Its
 * result copies the same values into the user object, commits it, sets RESULT_OK and finishes.
 */
package com.lanravio.alliance.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UserDetails;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.ActionSheet;
import com.lanravio.alliance.widget.ActionSheetHelper;

import ics.datepicker.ICSDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 用户基本信息修改界面
 * 
 */
@NavigationConfig("编辑个人信息")
public class MyInformationActivity extends PhotoPickingActivity {
	/**
	 * Distinct request codes let onActivityResult tell the area picker apart from the name editor.
	 */
	public static final int SELECTLOCALRESUTL = 1000;
	private TextView name;
	private TextView age;
	private TextView area;
	private TextView gender;
	private TextView mConstellation;// 星座
	private static final int UPDATE_SIGN = 1001;
	private static final int UPDATE_NAME = 1002;
	/**
	 * Only sheet type handled by showActionSheet.
	 */
	private static final int MENU_TYPE_SEL_GENDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		name = (TextView) findViewById(R.id.myinformation_name);
		age = (TextView) findViewById(R.id.myinformation_age);
		area = (TextView) findViewById(R.id.myinformation_area);
		gender = (TextView) findViewById(R.id.myinformation_gender);
		mConstellation = (TextView) findViewById(R.id.constellation);
		setRightActionItem(R.drawable.title_save);
		initData();
	};

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		// Gender is read back from the displayed text: 1 when it equals the men string, otherwise
		// 0. The age view's date text goes out as the age.
		if (position == 0) {
			UserDetails requestBody = new UserDetails();
			requestBody.setNickname(name.getText().toString().trim());
			int tempGneder = 0;
			if (gender.getText().toString().equals(getString(R.string.men))) {
				tempGneder = 1;
			}
			requestBody.setGender(tempGneder);
			requestBody.setAge(age.getText().toString());
			requestBody.setArea(area.getText().toString());
			FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
					"fans026_1", getUser_2().getId()), requestBody);
			asynRequest(apiRequest);
		}

	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// This activity sends only the save request, so any result is taken as a successful save
		// without checking the method.
		ToastMaster.popToast(this, getString(R.string.mpdify_succ));
		int tempGneder = 0;
		if (gender.getText().toString().equals(getString(R.string.men))) {
			tempGneder = 1;
		}
		// The values just sent are written into the local user and committed, so the stored
		// profile matches what the server received.
		User user = getUser_2();
		try {
			user.setGender(String.valueOf(tempGneder));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		user.setNickname(name.getText().toString().trim());
		user.setArea(area.getText().toString());
		user.setBirthday(age.getText().toString());
		user.commit();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initData() {
		if (getUser_2().getNickname() != null) {
			name.setText(getUser_2().getNickname());
		}
		if (getUser_2().getArea() != null) {
			area.setText(getUser_2().getArea());
		}
		String ages = getUser_2().getBirthday();
		// A birthday such as 1990-05-21 splits into three parts, giving month 5 and day 21 for the
		// constellation. Without a dash the constellation view is not touched; with a dash but not
		// three parts it is set to empty.
		if (ages != null && !ages.equals("")) {
			age.setText(ages);
			if (ages.contains("-")) {
				String[] agesf = ages.split("-");
				String constellation = "";
				if (agesf.length == 3)
					constellation = Utils.star(
							Integer.parseInt(agesf[1]), Integer
									.parseInt(agesf[2]), MyInformationActivity.this);
				mConstellation.setText(constellation);
			}

		}

		// bGender mirrors the displayed gender so the action sheet can pre-check the matching
		// choice.
		if (getUser_2().getGender().equals("1")) {
			gender.setText(getString(R.string.men));
			bGender = 1;
		} else {
			gender.setText(getString(R.string.wonman));
			bGender = 0;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result leaves every field unchanged. The area becomes the province and city
		// names joined by a space, and the name is replaced only when the editor returned text.
		if (resultCode == RESULT_OK) {
			String etcontent = "";
			switch (requestCode) {
			case UPDATE_SIGN:
				break;
			case SELECTLOCALRESUTL: // 获取省市区
				String pname = data.getStringExtra("pname");
				String cname = data.getStringExtra("cname");
				area.setText(pname + " " + cname);
				break;
			case UPDATE_NAME:
				etcontent = data.getStringExtra("etcontent");
				if (etcontent != null) {
					name.setText(etcontent);
				}
				break;

			default:
				break;
			}
		}

	}

	public void inforOnclick(View view) { // 布局点击事件
		switch (view.getId()) {
		case R.id.myinfor_editname:
			// The current name is passed in so the editor starts from it; the reply comes back
			// under UPDATE_NAME.
			Intent intentName = new Intent(MyInformationActivity.this,
					EditTextActivity.class);
			intentName
					.putExtra(EditTextActivity.EDIT_CONTENT_KEY, name.getText()
							.toString());
			intentName
					.putExtra(EditTextActivity.EDIT_PAGE_KEY, EditTextActivity.EDIT_NAME);
			startActivityForResult(intentName, UPDATE_NAME);
			break;
		case R.id.myinfor_editgender:
			showActionSheet(MENU_TYPE_SEL_GENDER);
			break;

		case R.id.myinfor_editage:
			showDateChooseDialog();

			break;
		case R.id.myinfor_editarea:
			// 省市区
			Intent intent = new Intent(this, SetUserProvinceActivity.class);
			startActivityForResult(intent, SELECTLOCALRESUTL);
			break;

		default:
			break;
		}
	}

	private ICSDatePickerDialog datePickerDialog;
	/**
	 * The dialog is built once and reused, so its listener and limits are set only on first use;
	 * later opens keep whatever date was last shown.
	 */
	private void showDateChooseDialog() {
		if (datePickerDialog == null) {
			datePickerDialog = new ICSDatePickerDialog(this);
			// disable selecting future time
			Calendar calendar = Calendar.getInstance();
			// The maximum date is the moment of first opening, which blocks future birthdays.
			datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
			datePickerDialog.setDatePickListener( new ICSDatePickerDialog.DatePickerListener() {
				
				@Override
				public void onPickDate(Calendar calendar) {
					yearNum = calendar.get(Calendar.YEAR);
					// Calendar months start at 0, so 1 is added; picking 7 March 1995 shows
					// 1995-3-7, without zero padding.
					monthNum = calendar.get(Calendar.MONTH) + 1;
					dayNum = calendar.get(Calendar.DAY_OF_MONTH);
					
					age.setText(yearNum + "-" + monthNum + "-" + dayNum);
					mConstellation.setText(Utils.star(monthNum, dayNum,MyInformationActivity.this));
				}
			});
			// The starting date comes from the saved birthday, not the edited text. When it is
			// empty or fails to parse as yyyy-MM-dd, the calendar keeps the current time.
			String bDate = getUser_2().getBirthday();
			if (TextUtils.isEmpty(bDate)) {
				calendar.setTime(new Date());
			} else {
				try {
					calendar.setTime(DateUtil.getDateFromString(bDate, "yyyy-MM-dd"));
				} catch (Exception e) {
				}
			}
			datePickerDialog.updateDate(calendar.getTime());
		}
		
		if (!datePickerDialog.isShowing()) {
			datePickerDialog.show();
		}
	}

	/**
	 * Builds a zero-padded date: monthOfYear 2 and day 7 give 1995-03-07, and parseInt turns 03
	 * and 07 back into 3 and 7 for the constellation lookup.
	 */
	private DatePickerDialog.OnDateSetListener datepickLinster = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String monthNums = "";
			String dayNums = "";
			if (monthOfYear + 1 <= 9) {
				monthNums = "0" + (monthOfYear + 1);
			} else {
				monthNums = (monthOfYear + 1) + "";
			}
			if (dayOfMonth <= 9) {
				dayNums = "0" + dayOfMonth;
			} else {
				dayNums = dayOfMonth + "";
			}
			age.setText(year + "-" + monthNums + "-" + dayNums);
			mConstellation.setText(Utils.star(
					Integer.parseInt(monthNums),
					Integer.parseInt(dayNums),MyInformationActivity.this));

		}
	};
	/**
	 * Last date taken from the ICS picker, with the month already 1-based.
	 */
	int yearNum;
	int monthNum;
	int dayNum;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG:
			// Opens at 1990 with month index 1, which DatePickerDialog reads as February because
			// its months are zero-based.
			dialog = new DatePickerDialog(this, datepickLinster, 1990, 1, 1);
			break;
		}
		return dialog;
	}

	private static final int TIME_DIALOG = 0;

	/**
	 * 跳转到该页面
	 */
	public static void laucher(Context mContext) {
		// Starts without expecting a result, so the RESULT_OK set after saving only reaches
		// callers that used startActivityForResult themselves.
		Intent intent = new Intent(mContext, MyInformationActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Gender code of the current selection, 0 or 1, set by initData and the action sheet; decides
	 * which radio button starts checked.
	 */
	byte bGender;

	private void showActionSheet(int nType) {
		final ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(this,
				null);
		switch (nType) {
		case MENU_TYPE_SEL_GENDER: {
			String[] items = getResources().getStringArray(
					R.array.detail_profile_menu_sel_gender);
			sheet.addRadioButton(items[0] /* 女 */, bGender == 0);
			sheet.addRadioButton(items[1] /* 男 */, bGender == 1);
			sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
				// A choice only updates bGender and the displayed text; nothing is sent until the
				// save action.
				@Override
				public void OnClick(View clickedView, int which) {
					switch (which) {
					case 0: // 女
						bGender = 0;
						updateGender(bGender);
						break;
					case 1: // 男
						bGender = 1;
						updateGender(bGender);
						break;
					default:
						break;
					}
					sheet.dismiss();
				}
			});
		}
			break;
		default:
			break;
		}
		sheet.addCancelButton(R.string.cancle);
		sheet.show();
	}

	/**
	 * Codes other than 0 and 1 leave the text as it is.
	 */
	void updateGender(int genderCode) {
		if (genderCode == 1) {
			gender.setText(R.string.men);
		} else if (genderCode == 0) {
			gender.setText(R.string.wonman); // 女
		}
	}
}
