/*
 * Lists doctor card offers page by page, lets the user tick rows while a running total is kept,
 * and buys the ticked cards in one request. Each list request goes through getData to
 * PersonalLogic.doctorClubCardList. It carries the doctor id from the launching intent, the search
 * text, at most one sort field with its direction, the page and the card type. Replies come back
 * in onResponse, where page 1 replaces the rows and later pages are appended. The fields type,
 * upOrDown, pageIndex and cardType are shared by every trigger (search, sort headers, card type
 * tabs, pull to refresh and load more), and each trigger rebuilds the same request from them.
 */
package com.caltania.www.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.DoctorCardInfo;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.caltania.www.ui.personal.adapter.BuyInquiryAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// 购买问诊卡
public class BuyInquiryCardActivity extends BasicActivity implements View.OnClickListener, OnItemCliclkListener {

    // 科室筛选框
    @ViewInject(R.id.ke_shi_up)
    private ImageView ksUp;
    @ViewInject(R.id.ke_shi_down)
    private ImageView ksDown;

    // 评分筛选框
    @ViewInject(R.id.ping_fen_up)
    private ImageView pfUp;
    @ViewInject(R.id.ping_fen_down)
    private ImageView pfDown;

    // 价格筛选框
    @ViewInject(R.id.jia_ge_up)
    private ImageView jgUp;
    @ViewInject(R.id.jia_ge_down)
    private ImageView jgDown;


    // 科室筛选标志, 价格评分标志
    private String dId = "";
    /**
     * Each tag holds the next direction for its own header. At 0 the next click sorts ascending
     * and sets the tag to 1; at 1 it sorts descending and sets it back to 0. Clicks on other
     * headers never reset it, so each column keeps its own alternation.
     */
    private int ksTag = 0;
    private int pfTag = 0;
    private int jgTag = 0;

    // 排序类型
    private int type = -1;

    // 排序顺序 0 是正序, 1时 是倒序
    private int upOrDown = -1;

    // 刷新和加载
    private int pageIndex = 1;
    /**
     * Fixed page size. A reply with fewer rows than this marks the list as having no more pages,
     * e.g. 7 rows against 10.
     */
    private int pageSize = 10;

    // 业务逻辑
    private PersonalLogic personalLogic;

    // 搜索框
    private EditText searchEdit;

    @ViewInject(R.id.x_recycler_view)
    private XRecyclerView recyclerView;

    /**
     * Renders cardInfos and reports row clicks to onItemClick.
     */
    private BuyInquiryAdapter inquiryAdapter;

    // 存放列表数据
    private List<DoctorCardInfo> cardInfos = new ArrayList<>();

    // 筛选条件
    @ViewInject(R.id.by_view)
    private TextView byView;
    @ViewInject(R.id.bjd_view)
    private TextView bjdView;
    @ViewInject(R.id.bbn_view)
    private TextView bbnView;
    @ViewInject(R.id.bn_view)
    private TextView bnView;

    // 价格
    @ViewInject(R.id.price_num)
    private TextView priceNum;

    // 结算
    @ViewInject(R.id.jie_shuan)
    private TextView jsTxt;

    /**
     * Card type sent with every request, 0 to 3 as set by the four tab views. It starts at 0,
     * which matches the literal 0 of the first load.
     */
    private int cardType;

    /**
     * Only sets the layout. Logic registration, the first load and the list wiring happen in
     * afterSetContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_inquiry_card);
    }

    /**
     * Sets up in a fixed order: read the doctor id, register the logic, start the first load, then
     * configure the list and its listeners and the checkout button.
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Doctor id from the launching intent, passed with every list request. If the extra is
        // absent, getStringExtra gives null instead of the initial empty string.
        dId = getIntent().getStringExtra("dId");
        // 注册业务逻辑
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));

        // 初始化时获取的列表
        showProgress(getString(R.string.loading_text));
        // First page with no keyword, no sort and card type 0. Its rows are added in onResponse to
        // cardInfos, the same list handed to the adapter below.
        getData("", "", "", "", pageSize, pageIndex, 0);

        // 下拉刷新组件设置
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        recyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);

        // 设置适配器
        inquiryAdapter = new BuyInquiryAdapter(this, cardInfos, R.layout.activity_buy_inquiry_card_item);
        inquiryAdapter.setOnItemCliclkListener(this);
        recyclerView.setAdapter(inquiryAdapter);


        // 设置刷新加载监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Pull to refresh reloads page 1 with the current keyword, sort and card type.
            // onResponse clears the old rows because pageIndex is 1.
            @Override
            public void onRefresh() {
                pageIndex = 1;

                // Only the parameter of the active sort field (0 section, 1 grade, 2 price)
                // carries upOrDown as "0" or "1", and the others stay empty. A type of -1 sends no
                // sort at all. For example, one click on the rating header sends grade "0".
                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, pageIndex, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, pageIndex, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, pageIndex, cardType);
                }

                // The reload drops the checked rows, so the total starts again from zero.
                priceNum.setText("￥0.0");
            }

            @Override
            public void onLoadMore() {
                // Advances to the next page before asking. If the request fails, onResponse steps
                // pageIndex back so the same page is asked again. The total is left alone because
                // appended rows do not clear the existing checks.
                pageIndex++;

                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, pageIndex, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, pageIndex, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, pageIndex, cardType);
                }

            }
        });


        // 购买监听
        jsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the adapter's rows and keeps the ids of the checked ones, in list order.
                List<String> dIds = new ArrayList<>();
                for (DoctorCardInfo cardInfo : inquiryAdapter.getDataSource()) {
                    if (cardInfo.isCheck()) {
                        dIds.add(cardInfo.getdId());
                    }
                }

                // dIds is never null here. An empty list means no row is checked, so nothing is
                // sent.
                if (dIds == null || dIds.size() == 0) {
                    showToast("请选择要购买的的会员卡");
                    return;
                }

                showProgress(getString(R.string.loading_text));

                // The ids are joined by ArrayList.toString with the brackets stripped, so ids 3
                // and 7 are sent as "3, 7", with a comma and a space. The reply is handled in
                // onResponse under buydoctorclubcard.
                personalLogic.buyDoctorClubCard(cardType, dIds.toString().replace("[", "").replace("]", ""));
            }
        });

    }


    /**
     * Single entry point for list requests: it shows the progress indicator and forwards the
     * filters together with the field dId. The pageSize and cardType parameters shadow the fields
     * of the same names, so callers pass them explicitly.
     */
    public void getData(String keyword, String section, String grade, String price, int pageSize, int pageIndex, int cardType) {
        showProgress(getString(R.string.loading_text));
        personalLogic.doctorClubCardList(dId, keyword, section, grade, price, pageSize, pageIndex, cardType);
    }


    /**
     * Replaces the toolbar content with the search title. Back closes the activity, and the search
     * icon or the keyboard search action reloads page 1 with the typed keyword. searchEdit is
     * assigned only here, so every listener that reads it depends on this having run.
     */
    @Override
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Clears any existing toolbar children so that only the inflated title remains.
        toolbar.removeAllViews();
        // Inflating with the toolbar as root attaches the layout to it and returns the toolbar, so
        // the find calls below search inside it.
        View commonTitle = LayoutInflater.from(this).inflate(R.layout.layout_title_inquiry, toolbar);
        View ll_left = commonTitle.findViewById(R.id.ll_left);
        searchEdit = commonTitle.findViewById(R.id.search_hospital_name);
        ImageView searchImg = commonTitle.findViewById(R.id.search_btn);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.loading_text));
                // A new search starts again from page 1 so the results replace the current list,
                // and the total starts again from zero as the checked rows go away.
                pageIndex = 1;
                priceNum.setText("￥0.0");
                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                }
            }
        });

        // Runs the same reload as the search icon when the keyboard's search action is pressed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showProgress(getString(R.string.loading_text));
                    pageIndex = 1;
                    priceNum.setText("￥0.0");
                    if (type == -1) {
                        getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                    } else if (type == 0) {
                        getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                    } else if (type == 1) {
                        getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                    } else if (type == 2) {
                        getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                    }
                }

                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
    }


    // 控件点击事件
    @Override
    @OnClick({R.id.ke_shi_txt, R.id.ping_fen_txt, R.id.jia_ge_txt, R.id.by_view, R.id.bjd_view, R.id.bbn_view, R.id.bn_view})
    public void onClick(View view) {
        // Header clicks (section, rating, price) set the sort type and flip that header's
        // direction. Tab clicks set cardType and highlight the chosen tab. Every branch resets to
        // page 1 and the total to zero before reloading.
        switch (view.getId()) {
            case R.id.ke_shi_txt:
                type = 0;
                priceNum.setText("￥0.0");
                // The first click on this header sorts ascending (upOrDown 0, up arrow only), the
                // next one descending (upOrDown 1, down arrow only), and so on.
                if (ksTag == 0) {
                    upOrDown = 0;
                    ksTag = 1;
                    ksUp.setVisibility(View.VISIBLE);
                    ksDown.setVisibility(View.GONE);
                } else {
                    upOrDown = 1;
                    ksTag = 0;
                    ksUp.setVisibility(View.GONE);
                    ksDown.setVisibility(View.VISIBLE);
                }
                // Showing both arrows on the other headers marks them as inactive.
                pfUp.setVisibility(View.VISIBLE);
                pfDown.setVisibility(View.VISIBLE);
                jgUp.setVisibility(View.VISIBLE);
                jgDown.setVisibility(View.VISIBLE);


                // A new sort reloads from page 1. The literal 1 passed below equals pageIndex at
                // this point.
                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                // Section sorts travel in the section parameter.
                getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);


                break;
            case R.id.ping_fen_txt:
                type = 1;
                priceNum.setText("￥0.0");
                if (pfTag == 0) {
                    upOrDown = 0;
                    pfTag = 1;
                    pfUp.setVisibility(View.VISIBLE);
                    pfDown.setVisibility(View.GONE);
                } else {
                    upOrDown = 1;
                    pfTag = 0;
                    pfUp.setVisibility(View.GONE);
                    pfDown.setVisibility(View.VISIBLE);
                }

                ksUp.setVisibility(View.VISIBLE);
                ksDown.setVisibility(View.VISIBLE);
                jgUp.setVisibility(View.VISIBLE);
                jgDown.setVisibility(View.VISIBLE);

                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                // Rating sorts travel in the grade parameter.
                getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);

                break;
            case R.id.jia_ge_txt:
                type = 2;
                priceNum.setText("￥0.0");
                if (jgTag == 0) {
                    upOrDown = 0;
                    jgTag = 1;
                    jgUp.setVisibility(View.VISIBLE);
                    jgDown.setVisibility(View.GONE);
                } else {
                    upOrDown = 1;
                    jgTag = 0;
                    jgUp.setVisibility(View.GONE);
                    jgDown.setVisibility(View.VISIBLE);
                }
                pfUp.setVisibility(View.VISIBLE);
                pfDown.setVisibility(View.VISIBLE);
                ksUp.setVisibility(View.VISIBLE);
                ksDown.setVisibility(View.VISIBLE);

                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                // Price sorts travel in the price parameter.
                getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);

                break;


            // Card type tabs keep the current keyword and sort and change only cardType. The
            // chosen tab gets the item_seclect colour and the other three get text_blue.
            case R.id.by_view:
                cardType = 0;
                byView.setBackgroundResource(R.color.item_seclect);
                bjdView.setBackgroundResource(R.color.text_blue);
                bbnView.setBackgroundResource(R.color.text_blue);
                bnView.setBackgroundResource(R.color.text_blue);
                pageIndex = 1;
                priceNum.setText("￥0.0");
                showProgress(getString(R.string.loading_text));

                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                }
                break;
            case R.id.bjd_view:
                cardType = 1;
                priceNum.setText("￥0.0");
                byView.setBackgroundResource(R.color.text_blue);
                bjdView.setBackgroundResource(R.color.item_seclect);
                bbnView.setBackgroundResource(R.color.text_blue);
                bnView.setBackgroundResource(R.color.text_blue);
                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                }
                break;
            case R.id.bbn_view:
                cardType = 2;
                priceNum.setText("￥0.0");
                byView.setBackgroundResource(R.color.text_blue);
                bjdView.setBackgroundResource(R.color.text_blue);
                bbnView.setBackgroundResource(R.color.item_seclect);
                bnView.setBackgroundResource(R.color.text_blue);
                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                }
                break;

            // Works the same as the other tabs, with cardType 3.
            case R.id.bn_view:
                cardType = 3;
                priceNum.setText("￥0.0");
                byView.setBackgroundResource(R.color.text_blue);
                bjdView.setBackgroundResource(R.color.text_blue);
                bbnView.setBackgroundResource(R.color.text_blue);
                bnView.setBackgroundResource(R.color.item_seclect);
                pageIndex = 1;
                showProgress(getString(R.string.loading_text));

                if (type == -1) {
                    getData(searchEdit.getText().toString(), "", "", "", pageSize, pageIndex, cardType);
                } else if (type == 0) {
                    getData(searchEdit.getText().toString(), "" + upOrDown, "", "", pageSize, 1, cardType);
                } else if (type == 1) {
                    getData(searchEdit.getText().toString(), "", "" + upOrDown, "", pageSize, 1, cardType);
                } else if (type == 2) {
                    getData(searchEdit.getText().toString(), "", "", "" + upOrDown, pageSize, 1, cardType);
                }
                break;
        }
    }

    /**
     * 异步数据接收
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        switch (msg.what) {

            // List reply. Both the refresh and the load more indicators are stopped, whichever of
            // them started the request.
            case R.id.doctorclubcardlist:
                hideProgress();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    final InfoResult<List<DoctorCardInfo>> infoResult = (InfoResult<List<DoctorCardInfo>>) msg.obj;

                    // Page 1 replaces the rows, and later pages append to them.
                    if (pageIndex == 1) {
                        cardInfos.clear();
                    }

                    // A short page means the end of the list. For example, 4 rows with pageSize 10
                    // stops further load more.
                    if (infoResult.getData().size() < pageSize) {
                        recyclerView.setNoMore(true);
                    }
                    cardInfos.addAll(infoResult.getData());
                    inquiryAdapter.notifyDataSetChanged();

                } else if (pageIndex > 1) {
                    // On failure this undoes the increment from onLoadMore, so the next load more
                    // asks for the same page again. For example, a failed page 3 leaves pageIndex
                    // at 2.
                    pageIndex--;
                }

                break;
            case R.id.buydoctorclubcard:
                // When noReply reports true for the message, nothing is shown for the purchase.
                if (noReply(msg)) {
                    break;
                }
                InfoResult infoResult = (InfoResult) msg.obj;
                // Both outcomes show the description from the reply, whether or not the purchase
                // succeeded.
                if (checkResponse(msg, false)) {
                    showToast(infoResult.getDesc());

                } else {
                    showToast(infoResult.getDesc());
                }

                break;
        }
    }


    /**
     * 充值弹出框
     *
     * @param tipTxt  标题
     * @param btnTxt  确认框
     */
    public void showDialog(final String tipTxt, final String btnTxt) {
        // Shows a centred dialog with the given text and confirm label. Confirm closes it and
        // opens RechargeActivity, and the other button only closes it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_article, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when it is first shown and would overwrite the layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog width is 90% of the display width, e.g. 972 px on a display 1080 px wide.
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);

        TextView textView = dialog.findViewById(R.id.tip_txt);
        textView.setText(tipTxt);
        Button notBtn = dialog.findViewById(R.id.not_btn);

        Button yesBtn = dialog.findViewById(R.id.yes_btn);
        yesBtn.setText(btnTxt);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(BuyInquiryCardActivity.this, RechargeActivity.class));
            }
        });

        notBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row clicks arrive with the id of the tapped child view. auto_login toggles the row's
        // check and adjusts the total, and ys_buy_view opens the doctor's detail page.
        switch (view.getId()) {
            case R.id.auto_login:
                DoctorCardInfo cardInfo = inquiryAdapter.getDataSource().get(position);
                // Unchecking a row subtracts its price from the label.
                if (inquiryAdapter.getDataSource().get(position).isCheck()) {
                    inquiryAdapter.getDataSource().get(position).setCheck(false);
                    if (!cardInfo.isCheck()) {
                        // The running total lives only in the price label. It is parsed back from
                        // the label text, adjusted by this card's price and written again, so the
                        // label must always hold "￥" followed by a decimal number. The sum is exact,
                        // so "￥30.0" with a card priced "20" gives "￥50.0" and no rounding noise.
                        priceNum.setText("￥" + new BigDecimal(priceNum.getText().toString()
                                .replace("￥", "")).subtract(new BigDecimal(cardInfo.getdPrice())));
                    }
                } else {
                    // Checking a row adds its price to the label.
                    inquiryAdapter.getDataSource().get(position).setCheck(true);
                    if (cardInfo.isCheck()) {
                        priceNum.setText("￥" + new BigDecimal(priceNum.getText().toString()
                                .replace("￥", "")).add(new BigDecimal(cardInfo.getdPrice())));
                    }
                }

                // Redraws the rows so that the new check state shows.
                inquiryAdapter.notifyDataSetChanged();

                break;
            case R.id.ys_buy_view:

                // Opens the detail page for the row's doctor, passing its id under the same "dId"
                // key this activity reads.
                Intent intent = new Intent(this, DoctorDetailActivity.class);
                intent.putExtra("dId", inquiryAdapter.getItem(position).getdId());
                startActivity(intent);
                break;
        }
    }
}
