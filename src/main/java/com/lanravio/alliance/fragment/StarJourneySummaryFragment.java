/*
 * Shows a two-item preview of one idol's journey for a month, with buttons to step the month and a
 * more button that opens StarJourneyFragment for the same idol and month. Each request is a single
 * asynchronous call tagged fans700, and doStuffWithResult and onRequestFailed react only to that
 * method, switching among the content block, a no-data text and a retry text. The first request
 * sends an empty month; date is then filled from the first returned item or the current month and
 * drives the month arithmetic in onClick.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.IdolJourneyAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolJourenyInfo;
import com.lanravio.alliance.api.response.IdolJourneyResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.CusListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class StarJourneySummaryFragment extends NetworkFragment implements
        View.OnClickListener {

    /**
     * Holds the whole preview; the adapter's items are replaced on each response.
     */
    private CusListView journeyList;
    private IdolJourneyAdapter adapter;
    private List<IdolJourenyInfo> journeyItems;
    private FrameLayout selectMonthLeft;
    private FrameLayout selectMonthRight;
    private TextView dateText;
    private String unionId;
    /**
     * Current month as yyyy年MM月; null until the first response sets it.
     */
    private String date;
    private TextView textRetry;
    private TextView textNoData;
    private LinearLayout content;

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        // Turns off action bar handling for this fragment, after the base class has done its own
        // setup.
        setActionBarSurrported(false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_star_journey_summary;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            unionId = bundle.getString("baseParameter");
        }
        selectMonthLeft = (FrameLayout) contentView.findViewById(R.id.select_month_left_summary);
        selectMonthRight = (FrameLayout) contentView.findViewById(R.id.select_month_right_summary);
        textRetry = (TextView) contentView.findViewById(R.id.retry);
        textNoData = (TextView) contentView.findViewById(R.id.no_data);
        content = (LinearLayout) contentView.findViewById(R.id.idol_journey_content);
        View moreButton = contentView.findViewById(R.id.more_star_news);
        moreButton.setOnClickListener(this);
        dateText = (TextView) contentView.findViewById(R.id.journey_date_summary);
        journeyList = (CusListView) contentView.findViewById(R.id.journey_list_summary);
        journeyList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_item_margin));
        journeyList.setClickable(false);
        selectMonthLeft.setOnClickListener(this);
        selectMonthRight.setOnClickListener(this);
        textRetry.setOnClickListener(this);
    }

    /**
     * 准备数据
     */
    @Override
    public void onPrepareData() {
        super.onPrepareData();
        adapter = new IdolJourneyAdapter(getActivity());
        journeyItems = new ArrayList<IdolJourenyInfo>();
        adapter.setList(journeyItems);
        journeyList.setAdapter(adapter);

        // Empty month here leaves date unset; the month shown comes back with the response.
        requestForJourneyList("");
    }

    /**
     * 请求指定月份的偶像历程
     */
    private void requestForJourneyList(String date) {
        if (date != null && !date.equals("")) {
            this.date = date;
        }
        IdolNewsRequest requestBody = new IdolNewsRequest();
        requestBody.setIdol_id(unionId);
        requestBody.setI_month(date);
        PageableRequest apiRequest = new PageableRequest(new RequestHeader(
                "fans700", getUser().getId()),
                requestBody);
        // Two entries only, as a preview; the full list in StarJourneyFragment pages 20 at a time.
        apiRequest.setPageSize(2);

        // The outcome arrives in doStuffWithResult on success or onRequestFailed on error.
        asynRequest(false, apiRequest);
    }

    @Override
    public void onClick(View v) {
        int month = getMonth(date);
        // Every button except retry, including "more", acts only while date holds a parseable month.
        if (month > 0 || v.getId() == R.id.retry)
            switch (v.getId()) {
            case R.id.retry:
                // Repeats the last month; if no month was ever set it sends an empty month as the
                // first request did.
                requestForJourneyList(date != null ? date : "");
                break;
            case R.id.select_month_left_summary:
                if (month == 1) {
                    // 一月往前翻到上一年十二月
                    String leftDate = "";
                    try {
                        // With a four-digit year, 年 is at index 4, so the first four characters
                        // give the year; the result is the previous year with month 12, or an
                        // empty month if parsing throws.
                        int year = Integer.parseInt(date.substring(0, Integer
                                .parseInt(String.valueOf(date.indexOf("年")))))
                                - 1;
                        leftDate = String.valueOf(year) + "年12月";
                    } catch (Exception e) {
                    }
                    requestForJourneyList(leftDate);
                    break;
                }
                // 月 sits at index 7 for a four-digit year, so index 5 starts the two month digits;
                // month 3 becomes 02.
                String leftDate = replaceIndex(date.lastIndexOf("月") - 2, date,
                        month - 1);
                requestForJourneyList(leftDate);
                break;
            case R.id.select_month_right_summary:
                if (month == 12) {
                    // 十二月往后翻到下一年一月
                    String rightDate = "";
                    try {
                        // Same parsing as the left case, going to month 01 of the next year.
                        int year = Integer.parseInt(date.substring(0, Integer
                                .parseInt(String.valueOf(date.indexOf("年")))))
                                + 1;
                        rightDate = String.valueOf(year) + "年01月";
                    } catch (Exception e) {
                    }
                    requestForJourneyList(rightDate);
                    break;
                }
                // Month 9 becomes 10; month 3 becomes 04.
                String rightDate = replaceIndex(date.lastIndexOf("月") - 2, date,
                        month + 1);
                requestForJourneyList(rightDate);
                break;
            case R.id.more_star_news:
                // Passes the idol id and the month now shown under the keys StarJourneyFragment
                // reads in onInflateView.
                Bundle bundle = new Bundle();
                StarJourneyFragment fragment = StarJourneyFragment
                        .newInstance();
                bundle.putString("baseParameter", unionId);
                bundle.putString("journey_date", date);
                fragment.setArguments(bundle);
                changeContent(fragment);
                break;
            }
    }

    /**
     * 截取月份值
     */
    private int getMonth(String date) {
        // Returns the number between 年 and 月, skipping a leading 0, or -1 for a null date, no
        // match or non-digit text.
        int month = -1;
        try {
            Pattern p = Pattern.compile("年(.*?)月");
            Matcher m = p.matcher(date);
            String strMonth = "";
            while (m.find()) {
                strMonth = m.group(1);
            }
            if (String.valueOf(strMonth.charAt(0)).endsWith("0")) {
                month = Integer.parseInt(String.valueOf(strMonth.charAt(1)));
                return month;
            }
            month = Integer.parseInt(strMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * 获取当前日期
     */
    private String getCurrentDate() {
        // Produces the yyyy年MM月 form that getMonth and replaceIndex rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月",
            Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 替换字符串某个下标的值
     */
    private String replaceIndex(int index, String str, int replaceMonth) {
        // Overwrites the two characters starting at index with the month, zero-padded below 10.
        return replaceMonth >= 10 ? str.substring(0, index) + replaceMonth
                + str.substring(index + 2) : str.substring(0, index) + "0"
                + replaceMonth + str.substring(index + 2);
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);

        // Other requests sent through this fragment are left to the base class.
        if ("fans700".equals(request.getMethod())) {
            PageableResponse<IdolJourneyResponse> resp = ((PageableResponse<IdolJourneyResponse>) result);
            IdolJourneyResponse list = resp.getData();
            // Month buttons are only ever enabled in this class, never disabled, so an empty month
            // keeps them usable and the user can step away from it.
            if (list != null && !list.getItems().isEmpty()) {
                date = list.getItems().get(0).getI_month();
                selectMonthLeft.setEnabled(true);
                selectMonthRight.setEnabled(true);
                content.setVisibility(View.VISIBLE);
                textRetry.setVisibility(View.GONE);
                textNoData.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.GONE);
                textRetry.setVisibility(View.GONE);
                textNoData.setVisibility(View.VISIBLE);
            }
            // Falls back to the current month so the label and later arithmetic have a month.
            if (TextUtils.isEmpty(date)) {
                date = getCurrentDate();
            }
            dateText.setText(date);
            if (list != null) {
                // A null body leaves the old items in the adapter, but the content block is hidden
                // above.
                adapter.setItemList(list.getItems());
            }
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        // A failed request hides content and no-data and shows retry, which resends the same
        // month.
        if ("fans700".equals(request.getMethod())) {
            content.setVisibility(View.GONE);
            textRetry.setVisibility(View.VISIBLE);
            textNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass baseParameter through setArguments.
     */
    public static StarJourneySummaryFragment newInstance() {
        StarJourneySummaryFragment fragment = new StarJourneySummaryFragment();
        return fragment;
    }
}
