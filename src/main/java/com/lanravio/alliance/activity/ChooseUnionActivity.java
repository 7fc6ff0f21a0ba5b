/*
 * Lets the user pick one of the unions stored locally for the current user and returns its id.
 * initData copies each stored union record into a StarDetail carrying only icon, name and id, then
 * gives the list to the grid adapter. A tap returns that item's union_id under "unionid" with
 * RESULT_OK.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.UnionTribeAdapter;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：选择部落页
 * 
 */
public class ChooseUnionActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    public static final int CHOOSE_UNION = 1111;

    private GridView unionGrid;
    private UnionTribeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_union);
        setTitle("选择一个部落");
        initView();
        initData();
    }

    private void initView() {
        unionGrid = (GridView) findViewById(R.id.choose_union_list);
        adapter = new UnionTribeAdapter(this, true);
    }

    private void initData() {
        List<GDUserUnions> myUnions = Utils.queryUserUnions(getUser_2().getId());
        int size = 0;
        // A null query result is treated as no unions, which gives an empty grid.
        if (myUnions != null) {
            size = myUnions.size();
        }
        List<StarDetail> starDetails = new ArrayList<StarDetail>();
        for (int i = 0; i < size; i++) {
            StarDetail detail = new StarDetail();
            GDUserUnions myUnion = myUnions.get(i);
            detail.setUnion_icon_b(myUnion.getUnion_icon_b());
            detail.setUnion_name(myUnion.getUnion_name());
            detail.setUnion_id(myUnion.getUnion_id());
            starDetails.add(detail);
        }
        unionGrid.setAdapter(adapter);
        unionGrid.setOnItemClickListener(this);
        adapter.setItemList(starDetails);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is looked up in the adapter's item list, which was set from
        // starDetails in query order.
        StarDetail star = (StarDetail) adapter.getItemList().get(position);
        String unionId = star.getUnion_id();
        Intent intent = new Intent();
        intent.putExtra("unionid", unionId);
        setResult(RESULT_OK, intent);
        finish();
    }

}
