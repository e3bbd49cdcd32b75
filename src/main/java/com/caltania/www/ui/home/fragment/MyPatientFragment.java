/*
 * Shows the logged-in user's patient list as a paged pull-to-refresh list, under a header card
 * filled from a DoctorInfo profile fetched for that same user. Setup registers PersonalLogic and
 * CircleLogic, then requests the profile and page 1 of patients. Every result arrives
 * asynchronously through onResponse, keyed by msg.what. Tapping a patient starts a chain of
 * requests: the current inquiry record id, then that patient's member info, then the chat screen
 * opens. pageIndex is shared by refresh, load-more and the response handler, which rolls it back
 * when a later page fails.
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

public class MyPatientFragment extends BasicFragment implements View.OnClickListener {

    private PersonalLogic logic;
    private CircleLogic circleLogic;

    @ViewInject(R.id.recyclerview_group)
    private XRecyclerView xrecyclerView;
    private PatientAdapter mAdapter;
    /**
     * pageIndex is 1-based. pageSize is both the requested page length and the threshold below
     * which the list reports that no more pages exist.
     */
    private int pageIndex = 1,pageSize = 10;

    private List<PatientsChildInfo> list = new ArrayList<>();
    /**
     * Single-element list, cleared and refilled with the tapped patient's id before each
     * MemberInfo request.
     */
    private List<String> uIdList = new ArrayList<>();
    /**
     * uId is the pId of the tapped patient and is read back when the inquiry-id response arrives.
     * mId is the id from that response, later passed on to the chat screen.
     */
    private String mId,uId;

    private ImageView headView;
    private TextView doctorName;
    private TextView doctorDetail;
    private TextView doctorHospital;
    private RatingBar doctorRb;
    private TextView doctorScoreTxt;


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
        xrecyclerView.setPullRefreshEnabled(true);
        xrecyclerView.setLoadingMoreEnabled(true);

        // Inflated against the content view only for layout params. It is not attached here
        // (false) because addHeaderView attaches it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_patient_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        initHead(header);
        xrecyclerView.addHeaderView(header);
        xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the header profile as well as page 1 of the patient
                // list.
                circleLogic.doctorInformation(MyApplication.getsInstance().getUserInfo().getUid(), 1 ,0);
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getData();
            }
        });

        // The adapter is given the same list instance, so responses change list in place and then
        // notify the adapter, rather than replacing the list.
        mAdapter = new PatientAdapter(getActivity(), list, R.layout.friend_child);
        mAdapter.setOnItemCliclkListener(new OnItemCliclkListener() {
            @Override
            public void onItemClick(View view, int position) {
                PatientsChildInfo info = list.get(position);
                uId = info.getPId();
                circleLogic.getCurrentInquiryRecId(uId);
            }
        });

        xrecyclerView.setAdapter(mAdapter);
        // The logic objects are registered only here. getData checks for null because
        // setUserVisibleHint can call refresh before this method has run.
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, getActivity()));
        circleLogic = (CircleLogic) registLogic(new CircleLogic(this, getActivity()));
        circleLogic.doctorInformation(MyApplication.getsInstance().getUserInfo().getUid(), 1 ,0);
        getData();
    }

    private void initHead(View head) {
        headView = head.findViewById(R.id.doctor_head_pic);
        doctorName = head.findViewById(R.id.doctor_name);
        doctorDetail = head.findViewById(R.id.doctor_detail);
        doctorHospital = head.findViewById(R.id.doctor_hospital);
        doctorRb = head.findViewById(R.id.doctor_rb);
        doctorScoreTxt = head.findViewById(R.id.doctor_score_tet);

        head.findViewById(R.id.set_fee_scale).setOnClickListener(this);
        head.findViewById(R.id.set_outpatient_time).setOnClickListener(this);
        head.findViewById(R.id.doctor_head_pic).setOnClickListener(this);
    }

    private void initHeadData(DoctorInfo doctorInfo) {
        // Loads the avatar with a circular crop, falling back to the default image if loading
        // fails.
        Glide.with(getActivity()).load(doctorInfo.getHandAddress()).transform( new GlideCircleTransform(getActivity())).error(R.mipmap.defaulimg_normal).into(headView);
        doctorName.setText(doctorInfo.getdName());
        doctorDetail.setText(doctorInfo.getPosition() + " " + doctorInfo.getSection());
        doctorHospital.setText(doctorInfo.getHospital());
        doctorScoreTxt.setText(String.format("%s分", doctorInfo.getdScore()));
        // The rating bar is display-only and just shows dScore as stars.
        doctorRb.setClickable(false);
        doctorRb.setStar(doctorInfo.getdScore());
    }

    //可见时刷新列表
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list reloads from page 1 every time the fragment becomes visible, not only on its
        // first show.
        if (isVisibleToUser) {
            refresh();
        }
    }


    public void refresh() {
        pageIndex = 1;
        getData();
    }

    private synchronized void getData() {
        if (logic != null) {
            logic.getMyPatientList(pageSize, pageIndex);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        switch (msg.what) {
            case R.id.MemberInfo:
                hideProgress();

                if (checkResponse(msg)) {
                    // Only one id was requested, so the first member in the response is the tapped
                    // patient.
                    InfoResult<List<MemberInfo>> infoResult = (InfoResult<List<MemberInfo>>)msg.obj;

                    // The endTime argument depends on mId: an empty or null id passes "end", and
                    // any other id passes an empty string.
                    if (TextUtils.isEmpty(mId)) {
                        ToChat(infoResult.getData().get(0), mId, "end");
                    } else {
                        ToChat(infoResult.getData().get(0), mId, "");
                    }
                }
                break;
            case R.id.MyPatientList:

                hideProgress();
                // Both loading indicators are stopped whichever gesture started the request,
                // because one response type serves both refresh and load-more.
                xrecyclerView.refreshComplete();
                xrecyclerView.loadMoreComplete();
                if (checkResponse(msg)) {
                    InfoResult<List<PatientsChildInfo>> infoResult = (InfoResult<List<PatientsChildInfo>>) msg.obj;
                    // A first-page result replaces the current rows; any later page is appended to
                    // them.
                    if(pageIndex == 1) {
                        list.clear();
                    }
                    // A short page marks the end of the list, e.g. pageSize 10 with 7 rows
                    // returned calls setNoMore(true).
                    if (infoResult.getData().size() < pageSize) {
                        xrecyclerView.setNoMore(true);
                    }
                    list.addAll(infoResult.getData());
                    mAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // A failed load-more steps pageIndex back so the next scroll retries the same
                    // page, e.g. page 3 fails → 2, next onLoadMore → 3 again.
                    pageIndex--;
                }
                break;
            case R.id.doctorinformation:
                hideProgress();
                if (checkResponse(msg, "", "")) {
                    InfoResult<DoctorInfo > infoInfoResult = (InfoResult<DoctorInfo>) msg.obj;
                    DoctorInfo doctorInfo = infoInfoResult.getData();
                    initHeadData(doctorInfo);
                }
                break;
            case R.id.getCurrentInquiryRecId:
                hideProgress();

                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // The inquiry id comes back as the bare data object and is cast to String.
                    mId = (String) infoResult.getData();
                    uIdList.clear();
                    uIdList.add(uId);
                    // Step two of the tap chain. Its result is handled in the MemberInfo case,
                    // which opens the chat.
                    circleLogic.MemberInfo(uIdList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_head_pic:
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                // The detail screen is opened with the user's own uid as dId.
                intent.putExtra("dId", MyApplication.getsInstance().getUserInfo().getUid());
                startActivity(intent);
                break;
            case R.id.set_fee_scale:
                startActivity(new Intent(getActivity(), SetPriceActivity.class));
                break;
            case R.id.set_outpatient_time:
                startActivity(new Intent(getActivity(), SetWzOnlineActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Passes the member, the inquiry id and endTime to ChatActivity in a Bundle under the keys
     * "mId", "MemberInfo" and "endTime".
     */
    public void ToChat(MemberInfo info, String mId, String endTime) {

        Bundle bundle = new Bundle();
        bundle.putString("mId", mId);
        bundle.putSerializable("MemberInfo", info);
        bundle.putString("endTime", endTime);

        UIHelper.getInstance().goActivity(getActivity(), ChatActivity.class, bundle);
    }
}
