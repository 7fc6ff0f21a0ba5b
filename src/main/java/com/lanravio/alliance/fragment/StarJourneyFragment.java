/*
 * Shows one idol's journey entries for a single month in a lazily loaded list, with left and right
 * buttons that step the month back or forward. The idol id and starting month come from the
 * fragment arguments, and onPrepareData builds the adapter and sends the first request. Each
 * request builds a fresh LazyLoadListViewFiller that pages 20 items at a time and passes every
 * response to fetch, which takes the shown month from the first returned item. The shared date
 * field, in yyyy年MM月 form, feeds both the date label and the month arithmetic in onClick.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.IdolJourneyAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolJourenyInfo;
import com.lanravio.alliance.api.response.IdolJourneyResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.LazyloadListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class StarJourneyFragment extends NetworkFragment implements View.OnClickListener,
        LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

    /**
     * Filled page by page by the filler, which is built over this view in requestForJourneyList.
     */
    private LazyloadListView journeyList;
    private IdolJourneyAdapter adapter;
    private List<IdolJourenyInfo> journeyItems;
    private LazyLoadListViewFiller filler;

    private FrameLayout selectMonthLeft;
    private FrameLayout selectMonthRight;
    private TextView dateText;
    /**
     * Idol id sent with every request, read from the baseParameter argument.
     */
    private String unionId;
    private View leftBar;
    /**
     * Month being shown, as yyyy年MM月; set from the arguments, from any non-empty month passed to
     * requestForJourneyList, and from the first item of each response.
     */
    private String date;

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys match the ones StarJourneySummaryFragment puts in the bundle when its
            // more button opens this fragment.
            unionId = bundle.getString("baseParameter");
            date = bundle.getString("journey_date");
        }
        selectMonthLeft = (FrameLayout) contentView.findViewById(R.id.select_month_left);
        selectMonthRight = (FrameLayout) contentView.findViewById(R.id.select_month_right);
        leftBar = contentView.findViewById(R.id.left_bar);
        dateText = (TextView) contentView.findViewById(R.id.journey_date);
        journeyList = (LazyloadListView) contentView.findViewById(R.id.journey_list);
        journeyList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_item_margin));
        journeyList.setClickable(false);
        selectMonthLeft.setOnClickListener(this);
        selectMonthRight.setOnClickListener(this);
    }

    /**
     * 准备数据
     */
    @Override
    public void onPrepareData() {
        super.onPrepareData();
        setTitle(getString(R.string.star_journey_title));
        adapter = new IdolJourneyAdapter(getActivity());
        journeyItems = new ArrayList<IdolJourenyInfo>();
        adapter.setList(journeyItems);
        journeyList.setAdapter(adapter);
        // Only a failure on page 1 hides the bar and locks both month buttons; failures on later
        // pages leave them as they are.
        journeyList.setLoadingFaildListener(new LazyloadListView.LoadingFaildListener() {

            @Override
            public void onLoadingFailed(int faildPage) {
                if (faildPage == 1) {
                    leftBar.setVisibility(View.GONE);
                    selectMonthLeft.setEnabled(false);
                    selectMonthRight.setEnabled(false);
                }
            }

        });
        // If no journey_date argument was given, date is still null here and the first request
        // carries a null month.
        requestForJourneyList(date);
    }

    /**
     * 请求指定月份的偶像历程
     */
    private void requestForJourneyList(String date) {
        // An empty or null month keeps the previous field value, but the request body below still
        // gets the parameter exactly as passed.
        if (date != null && !date.equals("")) {
            this.date = date;
        }
        IdolNewsRequest requestBody = new IdolNewsRequest();
        requestBody.setIdol_id(unionId);
        requestBody.setI_month(date);
        PageableRequest apiRequest = new PageableRequest(
                new RequestHeader("fans700",
                        getUser().getId()), requestBody);
        // Twenty entries per page for the full list, against two in the summary preview.
        apiRequest.setPageSize(20);
        // A new filler for each request, so switching months restarts paging; reset is called
        // before startFillList.
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest,
                journeyList);
        filler.setFillStrategy(1);
        // onFilled and fetch below are the two callbacks this filler drives.
        filler.setOnFilledListenr(this);
        filler.setCollectionFetcher(this);
        filler.reset();
        filler.startFillList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_star_journey;
    }

    @Override
    public void onClick(View v) {
        // getMonth returns -1 for a null or unparseable date, so neither month button does
        // anything until a month is known.
        int month = getMonth(date);
        if (month > 0)
            switch (v.getId()) {
            case R.id.select_month_left:
                if (month == 1) {
                    // 一月往前翻到上一年十二月
                    String leftDate = "";
                    try{
                    // With a four-digit year, 年 is at index 4, so the first four characters parse
                    // as the year and the result is the year before with month 12; if parsing
                    // throws, leftDate stays empty and the request sends an empty month without
                    // changing date.
                    int year = Integer.parseInt(date.substring(0,Integer.parseInt(String.valueOf(date.indexOf("年")))))-1;
                    leftDate = String.valueOf(year)+"年12月";
                    }catch(Exception e){}
                    requestForJourneyList(leftDate);
                    break;
                }
                // With a four-digit year, 月 is at index 7, so index 5 is where the two month
                // digits start; month 3 becomes 02 in the same string.
                String leftDate = replaceIndex(date.lastIndexOf("月")-2, date,month-1);
                requestForJourneyList(leftDate);
                break;
            case R.id.select_month_right:
                if (month == 12) {
                    // 十二月往后翻到下一年一月
                    String rightDate = "";
                    try{
                    // Same year parsing as the left case, going to January of the next year,
                    // zero-padded to 01.
                    int year = Integer.parseInt(date.substring(0,Integer.parseInt(String.valueOf(date.indexOf("年")))))+1;
                    rightDate = String.valueOf(year)+"年01月";
                    }catch(Exception e){}
                    requestForJourneyList(rightDate);
                    break;
                }
                // For month 9 this writes 10 in place of the two digits; for month 3 it writes 04.
                String rightDate = replaceIndex(date.lastIndexOf("月")-2, date,month+1);
                requestForJourneyList(rightDate);
                break;
            }
    }

    /**
     * 截取月份值
     */
    private int getMonth(String date){
        // Takes the text between 年 and 月; a leading 0 is skipped so 03 gives 3, while 11 parses
        // whole. Returns -1 on any failure.
        int month=-1;
        try{
            Pattern p=Pattern.compile("年(.*?)月");
            Matcher m=p.matcher(date);
            String strMonth="";
            // If the pattern matches more than once, the last match wins.
            while(m.find()){
                strMonth=m.group(1);
            }
            // A single-digit month such as 3 has no leading zero and goes to the whole-string
            // parse below.
            if(String.valueOf(strMonth.charAt(0)).endsWith("0")){
                month=Integer.parseInt(String.valueOf(strMonth.charAt(1)));
                return month;
            }
            month=Integer.parseInt(strMonth);
        }catch(Exception e){
            e.printStackTrace();
        }
        return month;
    }
    /**
     * 获取当前日期
     */
    private String getCurrentDate() {
        // Same yyyy年MM月 shape that getMonth and replaceIndex expect.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 替换字符串某个下标的值
     */
    private String replaceIndex(int index,String str,int replaceMonth){
        // Overwrites the two characters at index and index+1 with the month, padded to two digits
        // with a leading 0 when below 10; the string must have two characters there.
        return replaceMonth >= 10? str.substring(0,index) + replaceMonth +str.substring(index + 2) :  str.substring(0,index) + "0"+replaceMonth +str.substring(index + 2);
    }


    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        PageableResponse<IdolJourneyResponse> resp = ((PageableResponse<IdolJourneyResponse>) response);
        IdolJourneyResponse list = resp.getData();
        // On a non-empty page the month is taken from the first entry and the bar is shown; on an
        // empty or null page both month buttons are disabled.
        if (list != null && !list.getItems().isEmpty()) {
            date = list.getItems().get(0).getI_month();
            leftBar.setVisibility(View.VISIBLE);
        } else {
            selectMonthLeft.setEnabled(false);
            selectMonthRight.setEnabled(false);
            leftBar.setVisibility(View.GONE);
        }
        // Falls back to the current month so the label and later arithmetic always have a month.
        if (TextUtils.isEmpty(date)) {
            date = getCurrentDate();
        }
        dateText.setText(date);
        // A missing body gives an empty list to the filler instead of null.
        return list != null ? list.getItems() : new ArrayList<IdolJourenyInfo>();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage,
            org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // After each filled page the footer is hidden and the month buttons are turned back on.
        journeyList.setFootViewVisble(View.GONE);
        selectMonthLeft.setEnabled(true);
        selectMonthRight.setEnabled(true);        
    }
    /**
     * Callers pass baseParameter and journey_date through setArguments.
     */
    public static StarJourneyFragment newInstance() {
        StarJourneyFragment fragment = new StarJourneyFragment();
        return fragment;
    }
}
