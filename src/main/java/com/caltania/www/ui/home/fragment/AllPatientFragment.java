/*
 * Builds the logged-in doctor's home page: a header with the doctor's own profile and shortcuts,
 * above a paged list of all their patients. `CircleLogic` loads the header data and
 * `PersonalLogic` loads the patient pages. Replies for both, and for the chat flow, come back
 * through the single `onResponse` switch. Refresh reloads both the header and page 1, while
 * load-more only fetches the next patient page. The chat flow is a chain: a current inquiry record
 * id arrives, then member info for `uId` is requested, then `ToChat` opens the chat screen with
 * both.
 */
package com.caltania.www.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bumptech.glide.Glide;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.circle.logic.CircleLogic;
import com.caltania.www.logic.circle.model.DoctorInfo;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.PatientsChildInfo;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.caltania.www.ui.home.adapter.PatientAdapter;
import com.caltania.www.ui.personal.SetPriceActivity;
import com.caltania.www.ui.personal.SetWzOnlineActivity;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.ui.view.SpaceItemDecoration;
import com.caltania.www.util.GlideCircleTransform;
import com.caltania.www.util.UIHelper;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllPatientFragment extends BasicFragment implements View.OnClickListener {
    @ViewInject(R.id.recyclerview_group)
    private XRecyclerView xrecyclerView;
    private PatientAdapter mAdapter;
    private PersonalLogic logic;
    private CircleLogic circleLogic;
    /**
     * `pageIndex` is 1-based. It is raised by load-more, reset to 1 by refresh, and lowered again
     * in `onResponse` when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private List<PatientsChildInfo> list = new ArrayList<>();
    private ImageView headView;
    private TextView doctorName;
    private TextView doctorDetail;
    private TextView doctorHospital;
    private RatingBar doctorRb;
    private TextView doctorScoreTxt;
    /**
     * This is the argument list for `MemberInfo`. It is cleared before each use so that only `uId`
     * is sent.
     */
    private List<String> uIdList = new ArrayList<>();
    /**
     * `mId` holds the inquiry record id from the last `getCurrentInquiryRecId` reply, and it is
     * passed on to the chat screen.
     */
    private String uId, mId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_my_patient, this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        xrecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xrecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        xrecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        xrecyclerView.addItemDecoration(new SpaceItemDecoration(1));
        xrecyclerView.setLoadingMoreEnabled(true);
        xrecyclerView.setPullRefreshEnabled(true);

        // The content root is passed only so the header gets proper layout params. It is not
        // attached (false), because `XRecyclerView` adds it itself as a header view.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_patient_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        initHead(header);
        xrecyclerView.addHeaderView(header);
        mAdapter = new PatientAdapter(getActivity(), list, R.layout.friend_child);
        mAdapter.setOnItemCliclkListener(new OnItemCliclkListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        xrecyclerView.setAdapter(mAdapter);
        xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh also reloads the doctor profile, so the header is up to date along with
                // the first page of patients.
                circleLogic.doctorInformation(MyApplication.getsInstance().getUserInfo().getUid(), 1, 0);
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getData();
            }
        });
        // The logic objects are registered after the listeners are set up. The listeners only use
        // them once the user refreshes or scrolls.
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, getActivity()));
        circleLogic = (CircleLogic) registLogic(new CircleLogic(this, getActivity()));
        // The first header load and the first page load are started together, and their replies
        // can arrive in either order.
        circleLogic.doctorInformation(MyApplication.getsInstance().getUserInfo().getUid(), 1, 0);
        getData();
    }

    private void initHead(View head) {
        headView = head.findViewById(R.id.doctor_head_pic);
        doctorName = head.findViewById(R.id.doctor_name);
        doctorDetail = head.findViewById(R.id.doctor_detail);
        doctorHospital = head.findViewById(R.id.doctor_hospital);
        doctorRb = head.findViewById(R.id.doctor_rb);
        doctorScoreTxt = head.findViewById(R.id.doctor_score_tet);
        // This fragment's own `onClick` handles these three header views, choosing by view id.
        head.findViewById(R.id.set_fee_scale).setOnClickListener(this);
        head.findViewById(R.id.set_outpatient_time).setOnClickListener(this);
        head.findViewById(R.id.doctor_head_pic).setOnClickListener(this);
    }

    private void initHeadData(DoctorInfo doctorInfo) {
        // The avatar is cropped by `GlideCircleTransform`. If loading fails, the default image is
        // shown instead.
        Glide.with(getActivity()).load(doctorInfo.getHandAddress()).transform(new GlideCircleTransform(getActivity())).error(R.mipmap.defaulimg_normal).into(headView);
        doctorName.setText(doctorInfo.getdName());
        doctorDetail.setText(doctorInfo.getPosition() + " " + doctorInfo.getSection());
        doctorHospital.setText(doctorInfo.getHospital());
        // The score is shown twice: as text with the `分` suffix and as stars in the rating bar.
        doctorScoreTxt.setText(String.format("%s分", doctorInfo.getdScore()));
        // The rating bar is made not clickable, so it only shows the score and cannot be changed
        // by the user.
        doctorRb.setClickable(false);
        doctorRb.setStar(doctorInfo.getdScore());
    }

    private void getData() {
        // No progress dialog is shown here, although each reply still calls `hideProgress`.
        logic.getAllPatientList(pageSize, pageIndex);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.AllPatientList:
                hideProgress();
                xrecyclerView.refreshComplete();
                xrecyclerView.loadMoreComplete();
                // The paging works as in the doctor list: page 1 replaces the list, a page shorter
                // than `pageSize` turns off load-more, and a failed later page rolls back
                // `pageIndex`.
                if (checkResponse(msg)) {
                    InfoResult<List<PatientsChildInfo>> infoResult = (InfoResult<List<PatientsChildInfo>>) msg.obj;
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    if (infoResult.getData().size() < pageSize) {
                        xrecyclerView.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    mAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            case R.id.MemberInfo:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<MemberInfo>> infoResult = (InfoResult<List<MemberInfo>>) msg.obj;
                    // Only the first member in the reply is used. An empty `mId` sends `"end"` as
                    // the end-time flag; any other value sends an empty string.
                    if (TextUtils.isEmpty(mId)) {
                        ToChat(infoResult.getData().get(0), mId, "end");
                    } else {
                        ToChat(infoResult.getData().get(0), mId, "");
                    }
                }
                break;
            case R.id.doctorinformation:
                hideProgress();
                // This uses a different `checkResponse` form from the other cases, passing two
                // empty strings along with the message.
                if (checkResponse(msg, "", "")) {
                    InfoResult<DoctorInfo> infoInfoResult = (InfoResult<DoctorInfo>) msg.obj;
                    DoctorInfo doctorInfo = infoInfoResult.getData();
                    initHeadData(doctorInfo);
                }
                break;
            case R.id.getCurrentInquiryRecId:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // The record id is saved before member info is requested, because the
                    // `MemberInfo` case reads it from this field once its reply arrives.
                    mId = (String) info.getData();
                    uIdList.clear();
                    uIdList.add(uId);
                    circleLogic.MemberInfo(uIdList);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_head_pic:
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                // The detail screen gets the logged-in user's uid as `dId`, so the avatar opens
                // the doctor's own profile.
                intent.putExtra("dId", MyApplication.getsInstance().getUserInfo().getUid());
                startActivity(intent);
                break;
            case R.id.set_fee_scale:
                startActivity(new Intent(getActivity(), SetPriceActivity.class));
                break;
            case R.id.set_outpatient_time:
                startActivity(new Intent(getActivity(), SetWzOnlineActivity.class));
                break;
        }
    }

    /**
     * The chat screen receives the inquiry id, the member object and the end-time flag in one
     * bundle, under the keys `mId`, `MemberInfo` and `endTime`.
     */
    public void ToChat(MemberInfo memberInfo, String mId, String endTime) {
        Bundle bundle = new Bundle();
        bundle.putString("mId", mId);
        bundle.putSerializable("MemberInfo", memberInfo);
        bundle.putString("endTime", endTime);
        UIHelper.getInstance().goActivity(getActivity(), ChatActivity.class, bundle);
    }
}
