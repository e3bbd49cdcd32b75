/*
 * Lets the user pick a hospital department from a two-level list and hands the choice back by
 * broadcast. The sections load once through UserLogic.getSectionList. The reply fills infos and
 * opens the first section on the right. Both adapters report clicks to onItemClick, which tells
 * them apart by the clicked view's id. A first-level row either opens its subsections or, when it
 * has none, is the answer. A second-level row is always the answer, and answer sends the name and
 * id and closes the screen.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.FirstDepartmentInfo;
import com.caltania.www.logic.user.model.SecondDepartmentInfo;
import com.caltania.www.ui.home.adapter.ResourceSecondAdapter;
import com.caltania.www.ui.user.adapter.FirstDepartmentAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室: first-level sections on the left, the chosen one's second-level sections on the
 * right. The choice goes out as the REFRESH_REGISTER_DEPARTMENT broadcast that RegisterActivity and
 * PersonalDetailsActivity receive.
 */
public class HospitalDepartmentsActivity extends BasicActivity implements OnItemCliclkListener {
    @ViewInject(R.id.first_keshi)
    private RecyclerView firstRecyclerView;
    @ViewInject(R.id.second_keshi)
    private RecyclerView secondRecyclerView;

    private FirstDepartmentAdapter firstAdapter;
    private ResourceSecondAdapter secondAdapter;
    private List<FirstDepartmentInfo> infos = new ArrayList<>();
    private UserLogic userLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_departments);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "选择科室", false);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        secondRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        firstAdapter = new FirstDepartmentAdapter(this, infos, R.layout.activity_hospital_departments_item);
        firstAdapter.setOnItemCliclkListener(this);
        firstRecyclerView.setAdapter(firstAdapter);
        // Starts empty; the right list gets real rows only when a section is shown.
        secondAdapter = new ResourceSecondAdapter(this, new ArrayList<SecondDepartmentInfo>(),
                R.layout.fragment_resource_second_item);
        // -1 matches no row index, so no row on the right is marked as the chosen position until
        // one is.
        secondAdapter.setItemPostion(-1);
        secondAdapter.setOnItemCliclkListener(this);
        secondRecyclerView.setAdapter(secondAdapter);

        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        showProgress(getString(R.string.loading_text));
        userLogic.getSectionList("");
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getsectionlist:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<FirstDepartmentInfo>> result = (InfoResult<List<FirstDepartmentInfo>>) msg.obj;
                    // Clearing before adding makes a repeated reply replace the sections instead
                    // of doubling them.
                    infos.clear();
                    infos.addAll(result.getData());
                    firstAdapter.notifyDataSetChanged();
                    // With an empty reply the right list stays as it was, which is empty at start.
                    if (infos.size() > 0) {
                        showSecond(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.item_view:
                FirstDepartmentInfo first = infos.get(position);
                // A section without subsections is itself the choice.
                if (first.getResultList() == null || first.getResultList().isEmpty()) {
                    answer(first.getLevel1Section(), first.getLevel1SectionId());
                } else {
                    showSecond(position);
                }
                break;
            case R.id.second_item:
                // Read from the right adapter, because its rows are the subsections of the section
                // shown now; indexing infos with this position would pick a first-level entry.
                SecondDepartmentInfo second = secondAdapter.getItem(position);
                answer(second.getLevel2Section(), second.getLevel2SectionId());
                break;
        }
    }

    /**
     * Marks the left row and swaps the right rows. A null resultList becomes an empty list, so the
     * right adapter is never given null. Tapping row 2, for example, sets the left position to 2
     * and resets the right position to -1.
     */
    private void showSecond(int position) {
        firstAdapter.setItemPostion(position);
        firstAdapter.notifyDataSetChanged();
        List<SecondDepartmentInfo> seconds = infos.get(position).getResultList();
        secondAdapter.setDataSource(seconds == null ? new ArrayList<SecondDepartmentInfo>() : seconds);
        secondAdapter.setItemPostion(-1);
        secondAdapter.notifyDataSetChanged();
    }

    private void answer(String departmentName, String departmentId) {
        Intent intent = new Intent("REFRESH_REGISTER_DEPARTMENT");
        // Restricting the broadcast to this package keeps other apps from receiving the chosen
        // department.
        intent.setPackage(getPackageName());
        intent.putExtra("departmentName", departmentName);
        intent.putExtra("departmentId", departmentId);
        sendBroadcast(intent);
        // Closes right after sending, so the page that opened this one gets the choice through its
        // receiver, not through an activity result.
        finish();
    }
}
