/*
 * Shows one doctor's profile above a paged list of that doctor's articles, and sends taps on the
 * list or on the inquiry button into article reading or a chat with the doctor. initData sends one
 * request for the current page, and its reply in onResponse fills both the header and the list.
 * The header is rebuilt through setHead only when page 1 arrives. Article taps and inquiry taps
 * each start a chain of server requests; every reply comes back through onResponse keyed by
 * msg.what, and the next request or dialog is chosen from the reply code. The chains share state
 * kept in fields, such as the tapped article, the last inquiry code, the chat id and the page
 * index, and two flags block repeat taps while a request is pending.
 */
package com.caltania.www.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bumptech.glide.Glide;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.article.logic.ArticleLogic;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.logic.circle.logic.CircleLogic;
import com.caltania.www.logic.circle.model.DoctorInfo;
import com.caltania.www.logic.circle.model.DoctorPriceInfo;
import com.caltania.www.logic.circle.model.DoctorTimeInfo;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.circle.model.StartInquiry;
import com.caltania.www.ui.home.adapter.DoctorDetailAdapter;
import com.caltania.www.ui.personal.BuyInquiryCardActivity;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.util.GlideCircleTransform;
import com.caltania.www.util.MyUtil;
import com.caltania.www.util.UIHelper;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemCliclkListener so the article adapter can forward row taps to onItemClick.
 */
public class DoctorDetailActivity extends BasicActivity implements OnItemCliclkListener {
	private ArticleLogic logic;
	private CircleLogic circleLogic;
	private DoctorDetailAdapter doctorAdapter;
	/**
	 * Cleared when an article tap sends a request. It is set again when the ReadArticle reply
	 * arrives, or at once when a free article opens directly, so a second tap can't send a
	 * duplicate request meanwhile.
	 */
	private boolean canClick = true;// 点击事件是否可以点击
	/**
	 * The article last tapped. The ReadArticle, getarticledetail and getsinglearticle handlers and
	 * the pay dialog all read its id, price and title, so it must be set before ReadArticle is
	 * sent.
	 */
	ArticleInfo articleInfo;

	@ViewInject(R.id.wen_zhang_view)
	private XRecyclerView recyclerView;

	/**
	 * Inflated once in setRecyclerView and refilled by setHead each time page 1 arrives.
	 */
	private View header;
	private TextView addCircleBtn;
	/**
	 * Cleared when the inquiry button sends StartInquiry and set again in the startInquiry reply,
	 * which blocks repeat inquiry requests.
	 */
	private boolean askCanClick = true;// 点击事件是否可以点击
	/**
	 * Set only by showSingleChatDialog; MyClickSpan.onClick dismisses it through this field. The
	 * other dialogs use locals of the same name and leave it untouched.
	 */
	private Dialog dialog;
	/**
	 * Result code of the last failed startInquiry reply; the confirm button of the single-chat
	 * dialog branches on it.
	 */
	private String code;
	/**
	 * Replaced by every successful doctorinformation reply, later pages included. setHead and the
	 * inquiry handlers read it, so it is null until the first reply.
	 */
	private DoctorInfo doctorInfo;
	/**
	 * Backing list handed to the adapter: cleared when page 1 arrives, appended for every page,
	 * followed by notifyDataSetChanged.
	 */
	private List<ArticleInfo> resultInfos = new ArrayList<ArticleInfo>();

	/**
	 * Reused for each MemberInfo request and holds only the doctor id, so the reply's first entry
	 * is that doctor.
	 */
	private List<String> memberIds = new ArrayList<String>();
	private String dId;// 医生ID
	/**
	 * Chat id taken from a StartInquiry or StartSingleInquiry reply and passed to ChatActivity by
	 * ToChat.
	 */
	private String mId;

	/**
	 * One-based page number. Refresh resets it to 1 and load-more increments it. If a later page
	 * fails it is rolled back, e.g. 2 goes to 3 on load-more, the reply fails, and it returns to
	 * 2, so the next load-more asks for page 3 again.
	 */
	private int pageIndex = 1;// 起始页
	/**
	 * A reply with fewer than this many articles marks the list as having no more pages.
	 */
	private int pageSize = 10;// 查询数目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
	}

	@Override
	protected void afterSetContentView() {
		super.afterSetContentView();
		setTitleBar(true, "医生详情", false);
		// The title bar's back area and the system back key both route through exit, so the caller
		// receives RESULT_OK either way.
		llLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// The logics are registered before initData so that their replies reach onResponse.
		circleLogic = (CircleLogic) registLogic(new CircleLogic(this, this));
		logic = (ArticleLogic) registLogic(new ArticleLogic(this, this));
		// Doctor id from the launching intent; every request on this screen and the inquiry card
		// purchase use it.
		dId = getIntent().getStringExtra("dId");
		// Must run before initData, because the doctorinformation reply writes into header and
		// doctorAdapter, which are created here.
		setRecyclerView();// 设置列表
		// Hidden again in the doctorinformation branch of onResponse.
		showProgress(getString(R.string.now_loading));
		initData();
	}

	/**
	 * 设置列表
	 */
	public void setRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		recyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
		recyclerView
				.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
		// Inflated against the content root without attaching, so its layout params resolve while
		// the recycler view adds it itself as a header row.
		header = LayoutInflater.from(this).inflate(R.layout.activity_doctor_detail_head,
				(ViewGroup) findViewById(android.R.id.content), false);
		recyclerView.addHeaderView(header);
		doctorAdapter = new DoctorDetailAdapter(this, resultInfos, R.layout.fragment_home_item);
		doctorAdapter.setOnItemCliclkListener(this);
		recyclerView.setAdapter(doctorAdapter);
		// Both gestures reuse initData. The reply handler decides from pageIndex whether to
		// rebuild the header and clear the list or just append.
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				initData();
			}
		});
	}

	/**
	 * 获取信息
	 */
	public void initData() {
		// A single request returns both the doctor's profile and the requested page of articles;
		// it is handled in the doctorinformation case of onResponse.
		circleLogic.doctorInformation(dId, pageIndex, pageSize);
	}

	/**
	 * 设置头部内容
	 * 
	 * @param header
	 */
	public void setHead(View header) {
		ImageView headView = header.findViewById(R.id.head_pic);
		TextView doctorName = header.findViewById(R.id.doctor_name);
		addCircleBtn = header.findViewById(R.id.add_doctor_circle);
		// Hides the inquiry button when the doctor shown is the logged-in user, by comparing dId
		// with the current user's uid.
		if (dId.equals(MyApplication.getsInstance().getUserInfo().getUid())) {
			addCircleBtn.setVisibility(View.GONE);
		} else {
			addCircleBtn.setVisibility(View.VISIBLE);
		}
		TextView doctorPostion = header.findViewById(R.id.doctor_position);
		TextView hospitalName = header.findViewById(R.id.hospital_name);
		RatingBar ratingBar = header.findViewById(R.id.rb);
		TextView scoreTxt = header.findViewById(R.id.score_txt);
		TextView oncePrice = header.findViewById(R.id.once_price);
		TextView monthPrice = header.findViewById(R.id.month_price);
		TextView quarterPrice = header.findViewById(R.id.quarter_price);
		TextView halfYearPrice = header.findViewById(R.id.halfYear_price);
		TextView yearPrice = header.findViewById(R.id.year_price);
		View mondayTimeView = header.findViewById(R.id.mondayTime_view);
		TextView mondayTime = header.findViewById(R.id.mondayTime_time);
		View tuesdayTimeView = header.findViewById(R.id.tuesdayTime_view);
		TextView tuesdayTime = header.findViewById(R.id.tuesdayTime_time);
		View wednesdayTimeView = header.findViewById(R.id.wednesdayTime_view);
		TextView wednesdayTime = header.findViewById(R.id.wednesdayTime_time);
		View thursdayTimeView = header.findViewById(R.id.thursdayTime_view);
		TextView thursdayTime = header.findViewById(R.id.thursdayTime_time);
		View fridayTimeView = header.findViewById(R.id.fridayTime_view);
		TextView fridayTime = header.findViewById(R.id.fridayTime_time);
		View saturdayTimeView = header.findViewById(R.id.saturdayTime_view);
		TextView saturdayTime = header.findViewById(R.id.saturdayTime_time);
		View weekendDayView = header.findViewById(R.id.weekendDay_view);
		TextView weekendDayTime = header.findViewById(R.id.weekendDay_time);
		final WebView grDetailWeb = header.findViewById(R.id.gr_detail_web);
		final WebView scDetailWeb = header.findViewById(R.id.sc_detail_web);
		// Both HTML panes start capped at 150 dp with the introduction showing and the specialties
		// hidden; the expand toggle below switches between this cap and wrap_content.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) grDetailWeb.getLayoutParams();
		lParams.height = MyUtil.dip2px(getApplication(), 150);
		grDetailWeb.setLayoutParams(lParams);
		RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) scDetailWeb.getLayoutParams();
		lParams2.height = MyUtil.dip2px(getApplication(), 150);
		scDetailWeb.setLayoutParams(lParams2);
		grDetailWeb.setVisibility(View.VISIBLE);
		scDetailWeb.setVisibility(View.GONE);
		final TextView zkTxt = header.findViewById(R.id.zhan_kai_txt);
		final TextView sfTxt = header.findViewById(R.id.shoufei_bz);
		final View lineSf = header.findViewById(R.id.line_sf);
		final TextView onlineTxt = header.findViewById(R.id.online_wz);
		final View lineWz = header.findViewById(R.id.line_wz);
		final View sfView = header.findViewById(R.id.sf_view);
		final View wzVIew = header.findViewById(R.id.online_view);
		final TextView grTxt = header.findViewById(R.id.gr_jj_txt);
		final View grLine = header.findViewById(R.id.line_grjj);
		final TextView scTxt = header.findViewById(R.id.sc_jb_txt);
		final View scLine = header.findViewById(R.id.line_sc_jb);
		TextView tvSinglePrice = header.findViewById(R.id.tv_single_price);

		// Loads the avatar with a circular transform and falls back to the default doctor image if
		// loading fails.
		Glide.with(this).load(doctorInfo.getHandAddress()).transform(new GlideCircleTransform(this))
				.error(R.mipmap.defaulimg_doctor).into(headView);
		doctorName.setText(doctorInfo.getdName());
		doctorPostion.setText(doctorInfo.getPosition() + " " + doctorInfo.getSection());
		hospitalName.setText(doctorInfo.getHospital());
		ratingBar.setClickable(false);
		ratingBar.setStar(doctorInfo.getdScore());
		scoreTxt.setText(String.format("%s分", doctorInfo.getdScore()));
		DoctorPriceInfo priceInfo = doctorInfo.getdCharge();
		// doubleToString keeps at most two decimals and drops trailing zeros past the first, e.g.
		// "30" shows as "30.0" and "12.50" as "12.5".
		tvSinglePrice.setText("单次：¥" + doubleToString(priceInfo.getOnce()));
		oncePrice.setText(doubleToString(priceInfo.getOnce()) + "元");
		// A period price is shown only when its string is neither "0.0" nor "0.00"; otherwise the
		// text is blank. Only these two exact strings count as zero here.
		monthPrice.setText(
				!"0.0".equals(priceInfo.getMonth()) && !"0.00".equals(priceInfo.getMonth()) ? doubleToString(priceInfo.getMonth()) + "元" : "");
		quarterPrice.setText(
				!"0.0".equals(priceInfo.getQuarter()) && !"0.00".equals(priceInfo.getQuarter()) ? doubleToString(priceInfo.getQuarter()) + "元" : "");
		halfYearPrice.setText(
				!"0.0".equals(priceInfo.getHalfYear()) && !"0.00".equals(priceInfo.getHalfYear()) ? doubleToString(priceInfo.getHalfYear()) + "元" : "");
		yearPrice.setText(!"0.0".equals(priceInfo.getYear()) && !"0.00".equals(priceInfo.getYear()) ? doubleToString(priceInfo.getYear()) + "元" : "");
		// A hint shows only while the text is empty, so "——" appears in place of a blank zero
		// price.
		oncePrice.setHint(!"0.0".equals(priceInfo.getOnce()) && !"0.00".equals(priceInfo.getOnce()) ? "" : "——");
		monthPrice.setHint(!"0.0".equals(priceInfo.getMonth()) && !"0.00".equals(priceInfo.getMonth()) ? "" : "——");
		quarterPrice.setHint(!"0.0".equals(priceInfo.getQuarter()) && !"0.00".equals(priceInfo.getQuarter()) ? "" : "——");
		halfYearPrice.setHint(!"0.0".equals(priceInfo.getHalfYear()) && !"0.00".equals(priceInfo.getHalfYear()) ? "" : "——");
		yearPrice.setHint(!"0.0".equals(priceInfo.getYear()) && !"0.00".equals(priceInfo.getYear()) ? "" : "——");
		String time;
		DoctorTimeInfo timeInfo = doctorInfo.getdTime();
		// Each weekday row is hidden when its time string is empty. Otherwise commas become "--",
		// e.g. "08:00,12:00" is shown as "08:00--12:00".
		if (TextUtils.isEmpty(timeInfo.getMondayTime())) {
			mondayTimeView.setVisibility(View.GONE);
		} else {
			mondayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getMondayTime().replace(",", "--");
			mondayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getTuesdayTime())) {
			tuesdayTimeView.setVisibility(View.GONE);
		} else {
			tuesdayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getTuesdayTime().replace(",", "--");
			tuesdayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getWednesdayTime())) {
			wednesdayTimeView.setVisibility(View.GONE);
		} else {
			wednesdayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getWednesdayTime().replace(",", "--");
			wednesdayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getThursdayTime())) {
			thursdayTimeView.setVisibility(View.GONE);
		} else {
			thursdayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getThursdayTime().replace(",", "--");
			thursdayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getFridayTime())) {
			fridayTimeView.setVisibility(View.GONE);
		} else {
			fridayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getFridayTime().replace(",", "--");
			fridayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getSaturdayTime())) {
			saturdayTimeView.setVisibility(View.GONE);
		} else {
			saturdayTimeView.setVisibility(View.VISIBLE);
			time = timeInfo.getSaturdayTime().replace(",", "--");
			saturdayTime.setText(time);
		}
		if (TextUtils.isEmpty(timeInfo.getWeekendDay())) {
			weekendDayView.setVisibility(View.GONE);
		} else {
			weekendDayView.setVisibility(View.VISIBLE);
			time = timeInfo.getWeekendDay().replace(",", "--");
			weekendDayTime.setText(time);
		}
		// Sizes the underlines of the two tabs selected at start, fee and introduction, to their
		// text width.
		setLine(sfTxt, lineSf);
		setLine(grTxt, grLine);
		// The HTML strings come straight from the doctor record and load with no base URL.
		grDetailWeb.loadDataWithBaseURL(null, doctorInfo.getIntroduction(), "text/html", "UTF-8", null);
		scDetailWeb.loadDataWithBaseURL(null, doctorInfo.getGoodAt(), "text/html", "UTF-8", null);

		// Fee and online tabs: the chosen tab turns black and the other gray, and its underline
		// and panel show while the other's hide.
		sfTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setLine(sfTxt, lineSf);
				sfTxt.setTextColor(getResources().getColor(R.color.black));
				onlineTxt.setTextColor(getResources().getColor(R.color.text_gray));
				lineSf.setVisibility(View.VISIBLE);
				lineWz.setVisibility(View.GONE);
				sfView.setVisibility(View.VISIBLE);
				wzVIew.setVisibility(View.GONE);
			}
		});
		onlineTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setLine(onlineTxt, lineWz);
				onlineTxt.setTextColor(getResources().getColor(R.color.black));
				sfTxt.setTextColor(getResources().getColor(R.color.text_gray));
				lineSf.setVisibility(View.GONE);
				lineWz.setVisibility(View.VISIBLE);
				sfView.setVisibility(View.GONE);
				wzVIew.setVisibility(View.VISIBLE);
			}
		});
		// Introduction and specialties tabs. The unselected underline is made INVISIBLE, and the
		// expand toggle reads these underline states to tell which pane is active.
		grTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setLine(grTxt, grLine);
				scTxt.setTextColor(getResources().getColor(R.color.text_gray));
				grTxt.setTextColor(getResources().getColor(R.color.black));
				grLine.setVisibility(View.VISIBLE);
				scLine.setVisibility(View.INVISIBLE);
				grDetailWeb.setVisibility(View.VISIBLE);
				scDetailWeb.setVisibility(View.GONE);
			}
		});
		scTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setLine(scTxt, scLine);
				scTxt.setTextColor(getResources().getColor(R.color.black));
				grTxt.setTextColor(getResources().getColor(R.color.text_gray));
				grLine.setVisibility(View.INVISIBLE);
				scLine.setVisibility(View.VISIBLE);
				grDetailWeb.setVisibility(View.GONE);
				scDetailWeb.setVisibility(View.VISIBLE);
			}
		});
		// The label text itself holds the expand state. Expanding gives wrap_content params to the
		// pane whose underline is visible; collapsing restores the 150 dp cap on whichever pane is
		// visible.
		zkTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("展开".equals(zkTxt.getText().toString())) {
					zkTxt.setText("收起");

					// Fresh params with wrap_content for both sides let the pane grow to its full
					// HTML height.
					RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					if (grLine.getVisibility() == View.VISIBLE) {
						grDetailWeb.setVisibility(View.VISIBLE);
						grDetailWeb.setLayoutParams(lParams);
					}
					if (scLine.getVisibility() == View.VISIBLE) {
						scDetailWeb.setVisibility(View.VISIBLE);
						scDetailWeb.setLayoutParams(lParams);
					}

				} else {
					zkTxt.setText("展开");
					if (grDetailWeb.getVisibility() == View.VISIBLE) {
						RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) grDetailWeb.getLayoutParams();
						lParams.height = MyUtil.dip2px(getApplication(), 150);
						grDetailWeb.setLayoutParams(lParams);
					}
					if (scDetailWeb.getVisibility() == View.VISIBLE) {
						RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) scDetailWeb.getLayoutParams();
						sparams.height = MyUtil.dip2px(getApplication(), 150);
						scDetailWeb.setLayoutParams(sparams);
					}
				}
			}
		});
		// The reply arrives in the startInquiry case, which re-enables the button.
		addCircleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (askCanClick) {
					askCanClick = false;
					circleLogic.StartInquiry(dId);
				}
			}
		});
	}

	/**
	 * Formats to two decimals, then parses back and concatenates, so trailing zeros beyond the
	 * first decimal drop: "12.5" becomes "12.50", then 12.5, then "12.5". A null string makes
	 * Double.parseDouble throw NullPointerException, which is caught, so the result is then the
	 * empty string.
	 */
	private String doubleToString(String tempStr) {
		String returnStr = "";
		try {
			NumberFormat nf = new DecimalFormat("0.00");// 保留两位小数
			double dou = Double.parseDouble(tempStr);
			returnStr = "" + Double.parseDouble(nf.format(dou));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * Measures the text with unspecified specs to get its natural width and gives the underline
	 * that width; the underline must sit in a LinearLayout because of the params cast.
	 */
	public void setLine(TextView textView, View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = textView.getMeasuredWidth();
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Paid articles (price above 0) first go to the server through ReadArticle. Free ones, e.g.
	 * price "0" or "0.00", open DetailsToCommentsActivity directly and unlock canClick at once.
	 */
	@Override
	public void onItemClick(View view, int position) {
		switch (view.getId()) {
		case R.id.home_item_view:
			if (canClick) {
				canClick = false;
				articleInfo = doctorAdapter.getDataSource().get(position);
				if (Double.parseDouble(articleInfo.getaPrice()) > 0) {
					logic.ReadArticle(articleInfo.getaId());
				} else {
					Intent intent = new Intent(this, DetailsToCommentsActivity.class);
					intent.putExtra("flag", 5);
					intent.putExtra("type", 0);
					intent.putExtra("aId", doctorAdapter.getItem(position).getaId());
					intent.putExtra("title", doctorAdapter.getItem(position).getaTitle());
					intent.putExtra("messageNum", doctorAdapter.getItem(position).getCommentNum());
					intent.putExtra("url", doctorAdapter.getItem(position).getaUrl());
					// Request code 100 makes onActivityResult reload from page 1 when the article
					// screen returns RESULT_OK.
					startActivityForResult(intent, 100);
					canClick = true;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches server replies on msg.what, the id of the request that produced them. Each branch
	 * either ends a chain by opening a screen or dialog or sends the next request.
	 */
	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		// Sets the static ChatActivity.showNotice flag, keeps the chat id and asks for the
		// doctor's member info; the MemberInfo case then opens the chat.
		case R.id.StartSingleInquiry:
			if (checkResponse(msg)) {
				InfoResult<StartInquiry> info = (InfoResult<StartInquiry>) msg.obj;
				ChatActivity.showNotice = true;
				mId = info.getData().getMId();
				memberIds.clear();
				memberIds.add(dId);
				circleLogic.MemberInfo(memberIds);
			}
			break;
		case R.id.ReadArticle:
			// Unlocked before the noReply check, so a lost reply still lets the user tap again.
			canClick = true;
			if (noReply(msg)) {
				break;
			}
			InfoResult readResult = (InfoResult) msg.obj;
			if (checkResponse(msg, "", "", false)) {
				logic.getArticleDetail(articleInfo.getaId());
			} else {
				// Code "20001" on a paid article asks logged-in users to pay (dialog kind 0);
				// nothing is shown when not logged in. A non-paid article with this code opens
				// directly, carrying its collect state.
				if (readResult.getCode().equals("20001")) {
					if (Double.parseDouble(articleInfo.getaPrice()) > 0) {
						if (MyUtil.userIsLogin(this))
							showDialog(0, "该文章为收费文章，需要支付" + articleInfo.getaPrice() + "元才能继续阅读，是否确认支付?", "去支付");
					} else {
						Intent intent = new Intent(this, DetailsToCommentsActivity.class);
						intent.putExtra("url", articleInfo.getaUrl());
						intent.putExtra("aPrice", articleInfo.getaPrice());
						intent.putExtra("type", 0);
						intent.putExtra("flag", 5);
						intent.putExtra("aId", articleInfo.getaId());
						intent.putExtra("title", articleInfo.getaTitle());
						intent.putExtra("messageNum", articleInfo.getCommentNum());
						intent.putExtra("collectState", articleInfo.getCollectState());
						startActivityForResult(intent, 100);
					}
				}
			}
			break;
		// After a successful join, the page-1 reload rebuilds the header and list.
		case R.id.applyJoinDoctorClub:
			hideProgress();
			if (checkResponse(msg)) {
				showProgress(getString(R.string.now_loading));
				pageIndex = 1;
				initData();
			}
			break;
		// Both refreshComplete and loadMoreComplete are called, since either gesture may have sent
		// the request.
		case R.id.doctorinformation:
			hideProgress();
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
			if (checkResponse(msg)) {
				InfoResult<DoctorInfo> infoInfoResult = (InfoResult<DoctorInfo>) msg.obj;
				doctorInfo = infoInfoResult.getData();
				// Only page 1 rebuilds the header and drops old rows, so later pages just append.
				if (pageIndex == 1) {
					setHead(header);
					resultInfos.clear();
				}
				// With pageSize 10, a reply of 7 articles stops further load-more.
				if (doctorInfo.getdArticle().size() < pageSize)
					recyclerView.setNoMore(true);
				resultInfos.addAll(doctorInfo.getdArticle());
				doctorAdapter.notifyDataSetChanged();
			} else if (pageIndex > 1) {
				pageIndex--;
			}
			break;
		// Takes the first member returned, which answers the single id sent in memberIds.
		case R.id.MemberInfo:
			hideProgress();
			if (checkResponse(msg)) {
				InfoResult<List<MemberInfo>> infoResult = (InfoResult<List<MemberInfo>>) msg.obj;
				ToChat(infoResult.getData().get(0));
			}
			break;
		// Success follows the same path as a single inquiry: keep mId, fetch member info, open
		// chat.
		case R.id.startInquiry:
			hideProgress();
			askCanClick = true;
			if (noReply(msg)) {
				break;
			}
			InfoResult<StartInquiry> result = (InfoResult<StartInquiry>) msg.obj;
			if (checkResponse(msg, "", "", false)) {

				mId = result.getData().getMId();
				memberIds.clear();
				memberIds.add(dId);
				circleLogic.MemberInfo(memberIds);
			} else {
				// The code is saved for the single-chat dialog. "230" only shows the server's
				// description; otherwise, when charge info exists, a once price of "0", "0.0" or
				// "0.00" starts a single inquiry at once, and any other price opens the paid
				// single-chat dialog.
				code = result.getCode();
				if (code.equals("230")) {
					showToast(result.getDesc());
				} else if (doctorInfo.getdCharge() != null) {
					String once = doctorInfo.getdCharge().getOnce();
					if (once.equals("0") || once.equals("0.0") || once.equals("0.00")) {
						circleLogic.StartSingleInquiry(dId);
					} else {
						showSingleChatDialog();
					}
				}
			}
			break;
		// Success opens the article with the URL, comment count and collect state from the reply,
		// but the id, price and title from the tapped articleInfo.
		case R.id.getarticledetail: {
			hideProgress();
			if (noReply(msg)) {
				break;
			}
			InfoResult<ArticleInfo> infoResult = (InfoResult<ArticleInfo>) msg.obj;
			if (infoResult.isSuccess()) {
				ArticleInfo detail = infoResult.getData();
				Intent intent = new Intent(this, DetailsToCommentsActivity.class);
				intent.putExtra("url", detail.getaUrl());
				intent.putExtra("aId", articleInfo.getaId());
				intent.putExtra("aPrice", articleInfo.getaPrice());
				intent.putExtra("type", 0);
				intent.putExtra("flag", 5);
				intent.putExtra("title", articleInfo.getaTitle());
				intent.putExtra("messageNum", detail.getCommentNum());
				intent.putExtra("collectState", detail.getCollectState());
				startActivityForResult(intent, 100);
			} else {
				// Code "20001" sends getSingleArticle; other failures show the server's
				// description.
				if (infoResult.getCode().equals("20001")) {
					showProgress(getString(R.string.loading_text));
					logic.getSingleArticle(articleInfo.getaId());
				} else {
					showToast(infoResult.getDesc());
				}
			}
			break;
		}
		// Last step of the paid-article chain: tap, ReadArticle "20001", pay dialog,
		// getArticleDetail "20001", getSingleArticle. On success the detail is fetched again and
		// now opens; "20001" here leads to the recharge dialog (kind 1).
		case R.id.getsinglearticle:
			hideProgress();
			if (noReply(msg)) {
				break;
			}
			InfoResult infoResults = (InfoResult) msg.obj;
			if (checkResponse(msg, "", "", false)) {
				logic.getArticleDetail(articleInfo.getaId());
			} else {
				if (infoResults.getCode().equals("20001")) {
					showDialog(1, infoResults.getDesc(), "去充值");
				} else {
					showToast(infoResults.getDesc());
				}
			}
			break;
		}
	}

	/**
	 * Confirm with from 0 shows progress and fetches the tapped article's detail; any other value
	 * opens RechargeActivity. Cancel only closes the dialog.
	 */
	public void showDialog(final int from, final String tipTxt, String btnTxt) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_article, null);
		// Local variable; the dialog field used by MyClickSpan is not changed.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set on the window after show(), so it replaces the content the
		// alert installs when shown.
		dialog.getWindow().setContentView(layout);

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog is 90% of the display width, e.g. 972 px on a 1080 px wide screen.
		lp.width = (int) (width * 0.9);
		dialogWindow.setAttributes(lp);
		TextView textView = dialog.findViewById(R.id.tip_txt);
		textView.setText(tipTxt);

		Button notBtn = dialog.findViewById(R.id.not_btn);
		Button yesBtn = dialog.findViewById(R.id.yes_btn);
		yesBtn.setText(btnTxt);
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (from == 0) {
					showProgress(getString(R.string.loading_text));
					logic.getArticleDetail(articleInfo.getaId());
				} else {
					startActivity(new Intent(DoctorDetailActivity.this, RechargeActivity.class));
				}
			}
		});
		notBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Returns RESULT_OK to whichever screen started this one, then closes.
	 */
	public void exit() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * 进入聊天
	 * 
	 * @param memberInfo
	 */
	public void ToChat(MemberInfo memberInfo) {
		// ChatActivity receives the chat id and the doctor's member record in one bundle.
		Bundle bundle = new Bundle();
		bundle.putString("mId", mId);
		bundle.putSerializable("MemberInfo", memberInfo);
		UIHelper.getInstance().goActivity(this, ChatActivity.class, bundle);
	}


	/**
	 * 单次聊天弹窗
	 */
	public void showSingleChatDialog() {
		// Reached only from a failed startInquiry reply whose once price is not zero, so code and
		// doctorInfo are already set.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_one_dialog, null);
		TextView oncePeirce = layout.findViewById(R.id.once_price);
		TextView textView = layout.findViewById(R.id.tip_txt);

		// The appended span needs LinkMovementMethod, or its click would never fire.
		textView.append(getClickableSpan(getString(R.string.is_member)));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		DoctorPriceInfo priceInfo = doctorInfo.getdCharge();
		// Drops ".00" from the once price, e.g. "50.00" shows as "¥ 50".
		oncePeirce.setText("¥ " + priceInfo.getOnce().replace(".00", ""));
		// Kept in the field so MyClickSpan can dismiss it before opening the card purchase screen.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		//设置点击手机空白处弹窗不消失
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) (width * 0.9);
		dialogWindow.setAttributes(lp);
		Button notBtn = dialog.findViewById(R.id.cancel);
		Button yesBtn = dialog.findViewById(R.id.confirm);
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirm branches on the saved inquiry code: "299" starts a single inquiry,
				// "20001" opens the balance dialog, and any other code just closes.
				if (code.equals("299")) {
					circleLogic.StartSingleInquiry(dId);
				} else if (code.equals("20001")) {
					// 余额不足弹窗
					showDialog();
				}
			}
		});
		notBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * 余额不足弹窗
	 *
	 */
	public void showDialog() {
		// Balance prompt: confirm opens RechargeActivity, cancel closes; touches outside don't
		// dismiss it.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_money_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		//设置点击手机空白处弹窗不消失
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setContentView(layout);

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) (width * 0.9);
		dialogWindow.setAttributes(lp);
		Button notBtn = dialog.findViewById(R.id.cancel);
		Button yesBtn = dialog.findViewById(R.id.confirm);
		yesBtn.setText("去支付");
		notBtn.setText("取消");
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(DoctorDetailActivity.this, RechargeActivity.class));
			}
		});
		notBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Only request 100 with RESULT_OK reloads page 1, rebuilding both header and list; other
	 * results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				pageIndex = 1;
				initData();
				break;
			}
		}
	}

	//部分颜色不同的文本处理
	private SpannableString getClickableSpan(String text) {
		// Colors and makes clickable the characters at indexes 32 to 38 (end 39 exclusive) of the
		// text, so the string must be at least 39 characters long, or setSpan throws.
		SpannableString spannableInfo = new SpannableString(text);
		int start = 32;
		int end = 39;
		//设置下划线文字
		MyClickSpan myClickSpan = new MyClickSpan();
		spannableInfo.setSpan(myClickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		//设置文字的前景色
		spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableInfo;
	}

	/**
	 * Click span on the tip text of the single-chat dialog. It draws in the paint's link color
	 * with an underline, and a tap closes that dialog and opens the inquiry card purchase screen
	 * for this doctor.
	 */
	private class MyClickSpan extends ClickableSpan {
		//可以在这里设置字体颜色 背景和下划线
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			// 购买问诊卡
			dialog.dismiss();
			// The purchase screen gets the doctor id under the key "dId".
			Bundle bundle = new Bundle();
			bundle.putString("dId", dId);
			UIHelper.getInstance().goActivity(DoctorDetailActivity.this, BuyInquiryCardActivity.class, bundle);
		}
	}
}
