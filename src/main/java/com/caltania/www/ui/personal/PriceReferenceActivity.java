/*
 * Loads a list of price strings for the type given in the starting intent, lets the user pick one
 * row, and hands the picked string back to the caller when the title bar's right button is
 * pressed. The getchargestandard reply builds the adapter with no row selected. onItemClick stores
 * the tapped string in price and marks that row. The save click sets RESULT_OK with a "price"
 * extra and finishes.
 */
package com.caltania.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.ui.personal.adapter.PriceReferenceAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.List;

/**
 * 收费标准页面
 */
public class PriceReferenceActivity extends BasicActivity implements OnItemCliclkListener {


    @ViewInject(R.id.reference_view)
    private RecyclerView recyclerView;

    private PriceReferenceAdapter referenceAdapter;

    /**
     * Read from the intent extra "type", with 0 when the extra is absent, and passed to
     * getChargeStandard.
     */
    private int type = 0;

    /**
     * Holds the last tapped price. Saving before any tap returns this initial value.
     */
    private String price = "";

    private PersonalLogic personalLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_reference);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "收费标准", true);
        rightBtn.setText("保存");
        type = getIntent().getIntExtra("type", 0);
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        showProgress(getString(R.string.loading_text));
        personalLogic.getChargeStandard(type);

        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent names SetPriceActivity but only carries the result through setResult.
                // The caller reads the "price" extra in its onActivityResult.
                Intent intent = new Intent(PriceReferenceActivity.this, SetPriceActivity.class);
                intent.putExtra("price", price);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {

            case R.id.getchargestandard:
                InfoResult<List<String>> result = (InfoResult<List<String>>) msg.obj;
                List<String> prices = result.getData();
                // The adapter is created only when this reply arrives, so before then no rows
                // exist and onItemClick cannot fire.
                referenceAdapter = new PriceReferenceAdapter(this, prices, R.layout.activity_price_reference_item);
                referenceAdapter.setItemCliclkListener(this);
                // -1 marks no row as selected, which matches price still holding its initial
                // value.
                referenceAdapter.setSelectP(-1);
                recyclerView.setAdapter(referenceAdapter);
                break;

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.price_view:
                price = referenceAdapter.getItem(position);
                // notifyDataSetChanged redraws every row, so the adapter can show the new
                // selection and clear the old one.
                referenceAdapter.setSelectP(position);
                referenceAdapter.notifyDataSetChanged();
                break;
        }
    }
}
