/*
 * Lists an idol's schedule entries for one month, with left and right controls that step the month
 * backward or forward. onPrepareData sets up the adapter and makes the first request with an empty
 * month. fetch then takes the month label from the first returned entry, stores it in date and
 * shows it. onClick parses the month number out of date, builds the adjacent month's label in the
 * same "年..月" form, and calls requestForJourneyList, which builds and starts a new filler for that
 * month.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 明星日程
 */
public class StartJourneyFragment extends NetworkFragment implements View.OnClickListener, LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {
    private FrameLayout selectMonthLeft;
    private FrameLayout selectMonthRight;
    private TextView dateText;
    private LazyloadListView journeyList;
    private IdolJourneyAdapter adapter;
    private List<IdolJourenyInfo> journeyItems;
    private LazyLoadListViewFiller filler;
    /**
     * Read from the "baseParameter" argument and sent as the idol id on every request.
     */
    private String unionId;
    /**
     * The current month label, in the form text + 年 + two-digit month + 月. It is set by fetch from
     * the first returned entry, or by requestForJourneyList when given a non-empty label, and it
     * stays null until one of those happens.
     */
    private String date;

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            unionId = bundle.getString("baseParameter");
        }
        selectMonthLeft = (FrameLayout) contentView.findViewById(R.id.select_month_left);
        selectMonthRight = (FrameLayout) contentView.findViewById(R.id.select_month_right);
        dateText = (TextView) contentView.findViewById(R.id.journey_date);
        journeyList = (LazyloadListView) contentView.findViewById(R.id.journey_list);
        journeyList.setDivider(null);
        journeyList.setClickable(false);

        selectMonthLeft.setOnClickListener(this);
        selectMonthRight.setOnClickListener(this);

    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        adapter = new IdolJourneyAdapter(getActivity());
        journeyItems = new ArrayList<IdolJourenyInfo>();
        adapter.setList(journeyItems);
        journeyList.setAdapter(adapter);
        journeyList.setLoadingFaildListener(new LazyloadListView.LoadingFaildListener() {
            @Override
            public void onLoadingFailed(int faildPage) {
                // With the first page failed there is no month to step from, so both controls are
                // disabled. onFilled enables them again.
                if (faildPage == 1) {
                    selectMonthLeft.setEnabled(false);
                    selectMonthRight.setEnabled(false);
                }
            }
        });
        requestForJourneyList("");

    }

    private void requestForJourneyList(String date) {
        // Only a non-empty label overwrites the field. The first call's "" and a failed year parse
        // in onClick therefore keep the previous value, although the request still carries the raw
        // argument.
        if (date != null && !date.equals("")) {
            this.date = date;
        }
        final IdolNewsRequest requestBody = new IdolNewsRequest();
        requestBody.setIdol_id(unionId);
        // Uses the parameter, not the field, so an empty string is sent as the month.
        requestBody.setI_month(date);
        final PageableRequest apiRequest = new PageableRequest(new RequestHeader("fans700", getUser().getId()), requestBody);
        apiRequest.setPageSize(20);
        // Every call builds a new filler bound to the same list view. reset comes before
        // startFillList.
        filler = new LazyLoadListViewFiller(getActivity(), apiRequest, journeyList);
        filler.setFillStrategy(1);
        filler.setOnFilledListenr(this);
        filler.setCollectionFetcher(this);
        filler.reset();
        filler.startFillList();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_start_journey;
    }


    @Override
    public void onClick(View v) {
        // getMonth returns -1 while date is null or cannot be parsed, so clicks before the first
        // successful load do nothing.
        final int month = getMonth(date);
        if (month > 0) {
            switch (v.getId()) {
                case R.id.select_month_left:
                    String leftDate = "";
                    if (month == 1) {
                        try {
                            // For January going back, the year is the text before 年, parsed and
                            // decreased by one, and the month becomes 12. If the parse fails,
                            // leftDate stays "".
                            int year = Integer.parseInt(date.substring(0, Integer.parseInt(String.valueOf(date.indexOf("年")))));
                            year--;
                            leftDate = year + "年12月";
                        } catch (Exception e) {
                        }
                        requestForJourneyList(leftDate);
                    } else {
                        // For months 2 to 12, the two characters before the last 月 are replaced
                        // with the previous month, zero-padded. For example, month 03 becomes 02.
                        leftDate = replaceIndex(date.lastIndexOf("月") - 2, date, month - 1);
                        requestForJourneyList(leftDate);
                    }

                    break;
                case R.id.select_month_right:
                    String rightDate = "";
                    if (month == 12) {
                        try {
                            // For December going forward, the year is increased by one and the
                            // month becomes 01. If the parse fails, rightDate stays "".
                            int year = Integer.parseInt(date.substring(0, Integer.parseInt(String.valueOf(date.indexOf("年")))));
                            year++;
                            rightDate = year + "年01月";
                        } catch (Exception e) {
                        }
                        requestForJourneyList(rightDate);
                    } else {
                        // For months 1 to 11, the same two characters are replaced with the next
                        // month. For example, 09 becomes 10.
                        rightDate = replaceIndex(date.lastIndexOf("月") - 2, date, month + 1);
                        requestForJourneyList(rightDate);
                    }
                    break;


            }
        }
    }

    /**
     * Takes the text between 年 and the next 月, keeping the last match, and drops a leading "0".
     * For example, "03" gives 3 and "11" gives 11. No match leaves strMonth empty, so charAt
     * throws and the result is -1. A null date also ends at -1.
     */
    private int getMonth(String date) {
        int month = -1;
        try {
            Pattern pat = Pattern.compile("年(.*?)月");
            Matcher m = pat.matcher(date);
            String strMonth = "";
            while (m.find()) {
                strMonth = m.group(1);
            }
            if (String.valueOf(strMonth.charAt(0)).endsWith("0")) {
                month = Integer.parseInt(String.valueOf(strMonth.charAt(1)));
            } else {
                month = Integer.parseInt(strMonth);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return month;
    }

    private String replaceIndex(int index, String str, int replaceMonth) {
        // Replaces the two characters starting at index with replaceMonth, padded to two digits.
        // For example, 9 becomes "09". Callers pass the position two before the last 月.
        return replaceMonth >= 10 ? str.substring(0, index) + replaceMonth + (str.substring(index + 2)) : str.substring(0, index) + "0" + replaceMonth + (str.substring(index + 2));
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        PageableResponse<IdolJourneyResponse> resp = (PageableResponse<IdolJourneyResponse>) response;
        IdolJourneyResponse list = resp.getData();
        // Besides returning the items, this records the first entry's month in date and updates
        // the label. An empty or null result disables both controls and leaves the label showing
        // the previous month.
        if (list != null && !list.getItems().isEmpty()) {
            date = list.getItems().get(0).getI_month();
        } else {
            selectMonthLeft.setEnabled(false);
            selectMonthRight.setEnabled(false);
        }
        dateText.setText(date);
        // A null data payload yields an empty list instead of null.
        return list != null ? list.getItems() : new ArrayList<IdolJourenyInfo>();
    }

    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // After each fill, the footer is hidden and both month controls are enabled.
        journeyList.setFootViewVisble(View.GONE);
        selectMonthLeft.setEnabled(true);
        selectMonthRight.setEnabled(true);
    }

    public static StartJourneyFragment newInstance() {
        StartJourneyFragment fragment = new StartJourneyFragment();
        return fragment;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        // Action bar support is switched off before the view is inflated.
        setActionBarSurrported(false);

    }
}
