/*
 * Shows the wallet: a header with avatar, user name, balance and integral, two tabs (dType 1 with
 * srTxt, 0 with zcTxt), and a paged list of detail records for the chosen tab. Every load goes
 * through personalLogic.myWallet with dType, pageIndex and pageSize. The mywallet reply refills or
 * extends the list and rebuilds the header. The credit-conversion dialog calls back into onClick,
 * which sends ChangeMoney, and that reply reloads page 1. Returning from RechargeActivity with
 * request code 10090 resets the screen to the srTxt tab.
 */
package com.caltania.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bumptech.glide.Glide;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.PurseDetailInfo;
import com.caltania.www.logic.personal.model.PurseInfo;
import com.caltania.www.ui.personal.adapter.MyPurseAdapter;
import com.caltania.www.ui.view.dialog.CreditToMoneyDialog;
import com.caltania.www.util.GlideRoundTransform;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MyPurseActivity extends BasicActivity implements View.OnClickListener {

    /**
     * This is the amount that ChangeMoney sends when yes_btn is clicked. Because it is static,
     * every instance shares it and it is read at click time.
     */
    public static int toChangeValue = 0;

    /**
     * Pages start at 1. Tab switches, refresh and ChangeMoney reset it, load-more raises it, and a
     * failed later page lowers it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @ViewInject(R.id.save_btn)
    private Button rechargeBtn;

    @ViewInject(R.id.recycler_view)
    private XRecyclerView recyclerView;
    private PersonalLogic personalLogic;
    private MyPurseAdapter purseAdapter;
    private List<PurseDetailInfo> list = new ArrayList<>();
    private View header;
    private PurseInfo purseInfo;
    /**
     * These stay null until setHead runs after the first successful wallet reply. backShow checks
     * srTxt for that reason.
     */
    TextView srTxt;
    View srLine;
    TextView zcTxt;
    View zcLine;
    /**
     * Selects the tab: 1 highlights srTxt and 0 highlights zcTxt. It is sent with every myWallet
     * call.
     */
    private int dType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "我的钱包", false);

        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);

        purseAdapter = new MyPurseAdapter(this, list, R.layout.activity_my_purse_item);
        recyclerView.setAdapter(purseAdapter);

        // The header is inflated against the content view for layout params but not attached
        // (false). addHeaderView then puts it above the rows.
        header = LayoutInflater.from(this).inflate(R.layout.activity_my_purse_head, (ViewGroup) findViewById(android.R.id.content), false);
        header.findViewById(R.id.iv_credit_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets this activity as its click listener, so its yes_btn reaches
                // onClick at the bottom of this class.
                new CreditToMoneyDialog(MyPurseActivity.this, MyPurseActivity.this).showDialog();
            }
        });
        recyclerView.addHeaderView(header);


        // The first page is requested here, before the loading listener is set.
        showProgress(getString(R.string.loading_text));
        personalLogic.myWallet(dType, pageIndex, pageSize);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getData();
            }
        });

        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request code 10090 is matched again in onActivityResult.
                startActivityForResult(new Intent(MyPurseActivity.this, RechargeActivity.class), 10090);
            }
        });


    }

    /**
     * Runs after each successful mywallet reply and needs purseInfo set by it. Each run looks the
     * header views up again and attaches fresh tab listeners.
     */
    private void setHead() {
        ImageView headPic = header.findViewById(R.id.head_pic);
        TextView userNameTxt = header.findViewById(R.id.user_name);
        TextView yeTxt = header.findViewById(R.id.yu_e);
        TextView jfTxt = header.findViewById(R.id.ji_fen);


        srTxt = header.findViewById(R.id.shouru_txt);
        srLine = header.findViewById(R.id.shouru_line);
        zcTxt = header.findViewById(R.id.zhichu_txt);
        zcLine = header.findViewById(R.id.zhichu_line);

        Glide.with(this).load(MyApplication.getsInstance().getUserInfo().getHandAddressPic()).transform(new GlideRoundTransform(this)).
                error(R.mipmap.defaulimg_normal).into(headPic);

        userNameTxt.setText(MyApplication.getsInstance().getUserInfo().getUserName());

        yeTxt.setText(purseInfo.getRemainder());


        jfTxt.setText(purseInfo.getIntegral());
        // Switching tab restarts at page 1, so the reply clears the list instead of appending to
        // the other tab's rows.
        srTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dType = 1;
                pageIndex = 1;
                srTxt.setTextColor(getResources().getColor(R.color.text_blue));
                srLine.setVisibility(View.VISIBLE);
                zcTxt.setTextColor(getResources().getColor(R.color.black));
                zcLine.setVisibility(View.INVISIBLE);
                showProgress(getString(R.string.loading_text));
                personalLogic.myWallet(dType, pageIndex, pageSize);

            }
        });

        zcTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dType = 0;
                pageIndex = 1;
                srTxt.setTextColor(getResources().getColor(R.color.black));
                srLine.setVisibility(View.INVISIBLE);
                zcTxt.setTextColor(getResources().getColor(R.color.text_blue));
                zcLine.setVisibility(View.VISIBLE);
                showProgress(getString(R.string.loading_text));
                personalLogic.myWallet(dType, pageIndex, pageSize);
            }
        });


    }

    /**
     * Returns to the srTxt tab and page 1 and reloads. Called after coming back from the recharge
     * screen; before the first successful reply the tab views are not set yet and keep their
     * layout state.
     */
    private void backShow() {
        dType = 1;
        pageIndex = 1;
        if (srTxt != null) {
            srTxt.setTextColor(getResources().getColor(R.color.text_blue));
            srLine.setVisibility(View.VISIBLE);
            zcTxt.setTextColor(getResources().getColor(R.color.black));
            zcLine.setVisibility(View.INVISIBLE);
        }
        showProgress(getString(R.string.loading_text));
        personalLogic.myWallet(dType, pageIndex, pageSize);
    }

    private void getData() {
        personalLogic.myWallet(dType, pageIndex, pageSize);
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.mywallet:
                // Both loaders are stopped first, so they end whether or not the reply succeeds.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<PurseInfo> infoResult = (InfoResult<PurseInfo>) msg.obj;
                    // The same reply carries the header values and the page rows, so setHead shows
                    // the latest balance and integral.
                    purseInfo = infoResult.getData();


                    List<PurseDetailInfo> detailInfoList = purseInfo.getResultList();

                    // Page 1 replaces the rows; later pages are appended.
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    // A page shorter than pageSize, for example 4 rows with a size of 10, turns
                    // off load-more.
                    if (detailInfoList.size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    list.addAll(detailInfoList);

                    purseAdapter.notifyDataSetChanged();

                    setHead();
                } else if (pageIndex > 1) {
                    // This undoes the load-more increment, so the failed page is asked for again
                    // next time.
                    pageIndex--;
                }
                break;
            case R.id.ChangeMoney:
                if (checkResponse(msg)) {
                    InfoResult infoResult1 = (InfoResult) msg.obj;
                    showToast(infoResult1.getDesc());
                    // Reloads the current tab from page 1, so the header balance follows the
                    // conversion and the list is not extended with a page it already shows.
                    pageIndex = 1;
                    getData();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10090) {
            // A missing "code" extra reads as 0 and is handled like a success.
            int code = data.getIntExtra("code", 0);
            // backShow already resets to tab 1 and page 1 and sends a myWallet request. For code 0
            // a second request with the same arguments follows.
            backShow();
            if (code == 0) {
                showProgress(getString(R.string.loading_text));
                personalLogic.myWallet(dType, pageIndex, pageSize);

            } else if (code == -1) {
                showToast("支付失败");
            } else if (code == -2) {
                showToast("支付取消");
            }

        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                // This reads the static amount as it stands when the dialog's yes_btn is pressed.
                personalLogic.ChangeMoney(toChangeValue);
                break;
        }
    }
}
