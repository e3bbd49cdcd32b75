/*
 * Lets the user view and edit a begin and end time for each of seven days, Monday first.
 * afterSetContentView collects the seven begin and seven end fields into two parallel lists, hides
 * the save button and requests the stored times, which onResponse passes to setEditData. The
 * title-bar button toggles an edit mode. In that mode, tapping a field opens an hour-and-minute
 * picker, and each pick goes through checkTimeOrder so the end cannot fall at or before the begin.
 * Saving runs judge(), then sends seven "begin,end" strings, and a successful reply returns the
 * screen to view mode.
 */
package com.caltania.www.ui.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.DoctorTimeInfo;
import com.caltania.www.logic.personal.logic.PersonalLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Field pairs beginTimeN and endTimeN belong to day N, from 1 for Monday to 7 for the value of
 * getWeekendDay. setEditData, the save click and checkTimeOrder all use this numbering.
 */
public class SetWzOnlineActivity extends BasicActivity implements View.OnClickListener {
    private PersonalLogic personalLogic;
    /**
     * onClick opens a picker only while this is true. The title-bar toggle sets and clears it, and
     * a successful save clears it.
     */
    private boolean isEdit = false;
    @ViewInject(R.id.begin_time_1)
    private TextView beginTime1;
    @ViewInject(R.id.begin_time_2)
    private TextView beginTime2;
    @ViewInject(R.id.begin_time_3)
    private TextView beginTime3;
    @ViewInject(R.id.begin_time_4)
    private TextView beginTime4;
    @ViewInject(R.id.begin_time_5)
    private TextView beginTime5;
    @ViewInject(R.id.begin_time_6)
    private TextView beginTime6;
    @ViewInject(R.id.begin_time_7)
    private TextView beginTime7;
    @ViewInject(R.id.end_time_1)
    private TextView endTime1;
    @ViewInject(R.id.end_time_2)
    private TextView endTime2;
    @ViewInject(R.id.end_time_3)
    private TextView endTime3;
    @ViewInject(R.id.end_time_4)
    private TextView endTime4;
    @ViewInject(R.id.end_time_5)
    private TextView endTime5;
    @ViewInject(R.id.end_time_6)
    private TextView endTime6;
    @ViewInject(R.id.end_time_7)
    private TextView endTime7;

    @ViewInject(R.id.save_btn)
    private Button saveBtn;
    private  boolean isPass;
    /**
     * 开始时间list
     */
    private List<TextView> beginEditTexts = new ArrayList<TextView>();
    /**
     * 结束时间list
     */

    private List<TextView> endEditTexts = new ArrayList<TextView>();
    /**
     * 开始时间字符串
     */ private String beginStr;
    /**
     * 结束时间字符串
     */
    private String endStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wz_online);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "门诊时间设置", true);
        rightBtn.setText("编辑");
        personalLogic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        // Fills the parallel lists once the injected views exist. Index i of both lists is the
        // same day, which judge() relies on.
        setEditList();
        // Starts in view mode: save is hidden and isEdit is false, so taps on the time fields do
        // nothing.
        saveBtn.setVisibility(View.GONE);
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEdit follows the save button's visibility, and the right button is shown only
                // in view mode. Leaving edit mode this way does not reset the fields.
                if (saveBtn.getVisibility() == View.VISIBLE) {
                    saveBtn.setVisibility(View.GONE);
                    isEdit = false;
                    rightBtn.setVisibility(View.VISIBLE);
                } else {
                    saveBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.GONE);
                    isEdit = true;

                }
            }
        });
        // Loads the saved schedule; the reply comes back in onResponse under getdiagnosistime.
        showProgress(getString(R.string.loading_text));
        personalLogic.getDiagnosisTime();
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless judge() passes. Each argument joins one day's begin and
                // end with a comma, Monday first: 08:00 and 12:00 become "08:00,12:00", and a day
                // with both fields empty is sent as ",".
                if (judge()) {
                    showProgress(getString(R.string.loading_text));
                    personalLogic.setDiagnosisTime(beginTime1.getText().toString() + "," + endTime1.getText().toString(),
                            beginTime2.getText().toString() + "," + endTime2.getText().toString(),
                            beginTime3.getText().toString() + "," + endTime3.getText().toString(),
                            beginTime4.getText().toString() + "," + endTime4.getText().toString(),
                            beginTime5.getText().toString() + "," + endTime5.getText().toString(),
                            beginTime6.getText().toString() + "," + endTime6.getText().toString(),
                            beginTime7.getText().toString() + "," + endTime7.getText().toString());

                }
            }
        });

    }

    /**
     * Walks the days in order and stops at the first one with exactly one side filled, showing a
     * toast naming the missing side and returning false; a day with both or neither side filled
     * passes. Any non-empty text counts as filled, since this uses TextUtils.isEmpty rather than
     * hasTime. Example: day 3 with begin 09:00 and an empty end stops at index 2 and returns
     * false, and days 4 to 7 are not checked.
     */
    public boolean judge() {
        for (int i = 0; i < beginEditTexts.size(); i++) {
            if (!TextUtils.isEmpty(beginEditTexts.get(i).getText().toString())) {
                if (TextUtils.isEmpty(endEditTexts.get(i).getText().toString())) {
                    showToast("结束时间不能为空！");
                    isPass = false;
                    break;
                }
            } else if (TextUtils.isEmpty(beginEditTexts.get(i).getText().toString())) {
                if (!TextUtils.isEmpty(endEditTexts.get(i).getText().toString())) {
                    showToast("开始时间不能为空！");
                    isPass = false;
                    break;
                }
            }
            // Reached only for a passing day, because a failing day breaks out before this line,
            // so a false from a failure is never overwritten.
            isPass = true;
        }
        return isPass;
    }


    /**
     * Appends the fields in day order, Monday first, so position i in both lists is day i+1. It
     * appends rather than replaces, and afterSetContentView calls it once.
     */
    public void setEditList() {

        beginEditTexts.add(beginTime1);
        beginEditTexts.add(beginTime2);
        beginEditTexts.add(beginTime3);
        beginEditTexts.add(beginTime4);
        beginEditTexts.add(beginTime5);
        beginEditTexts.add(beginTime6);
        beginEditTexts.add(beginTime7);

        endEditTexts.add(endTime1);
        endEditTexts.add(endTime2);
        endEditTexts.add(endTime3);
        endEditTexts.add(endTime4);
        endEditTexts.add(endTime5);
        endEditTexts.add(endTime6);
        endEditTexts.add(endTime7);

    }

    /**
     * 给界面上的控件填充数据
     *
     * @param doctorTimeInfo
     */
    public void setEditData(DoctorTimeInfo doctorTimeInfo) {
        // Each day's string is split on commas, and a null string becomes an empty array. Exactly
        // two parts fill the fields; any other count clears both. "09:00,12:00" fills both.
        // "09:00" alone gives one part and clears. "09:00," also gives one part, because split
        // drops trailing empty strings, and "," gives zero parts. ",12:00" gives two parts, so the
        // begin field is set empty and the end to 12:00.
        String[] times1 = null;
        String[] times2 = null;
        String[] times3 = null;
        String[] times4 = null;
        String[] times5 = null;
        String[] times6 = null;
        String[] times7 = null;

        if (doctorTimeInfo.getMondayTime() == null) {
            times1 = new String[]{};
        } else {
            times1 = doctorTimeInfo.getMondayTime().split(",");
        }
        if (doctorTimeInfo.getTuesdayTime() == null) {
            times2 = new String[]{};
        } else {
            times2 = doctorTimeInfo.getTuesdayTime().split(",");
        }
        if (doctorTimeInfo.getWednesdayTime() == null) {
            times3 = new String[]{};
        } else {
            times3 = doctorTimeInfo.getWednesdayTime().split(",");
        }
        if (doctorTimeInfo.getThursdayTime() == null) {
            times4 = new String[]{};
        } else {
            times4 = doctorTimeInfo.getThursdayTime().split(",");
        }
        if (doctorTimeInfo.getFridayTime() == null) {
            times5 = new String[]{};
        } else {
            times5 = doctorTimeInfo.getFridayTime().split(",");
        }
        if (doctorTimeInfo.getSaturdayTime() == null) {
            times6 = new String[]{};
        } else {
            times6 = doctorTimeInfo.getSaturdayTime().split(",");
        }
        // The seventh day's value comes from getWeekendDay, not a day-named getter like the other
        // six.
        if (doctorTimeInfo.getWeekendDay() == null) {
            times7 = new String[]{};
        } else {
            times7 = doctorTimeInfo.getWeekendDay().split(",");
        }


        // Every field is rewritten here, with stored text or with empty text, so nothing from an
        // earlier load or edit survives.
        if (times1.length == 2) {
            beginTime1.setText(times1[0]);
            endTime1.setText(times1[1]);
        } else {
            beginTime1.setText("");
            endTime1.setText("");
        }
        if (times2.length == 2) {
            beginTime2.setText(times2[0]);
            endTime2.setText(times2[1]);
        } else {
            beginTime2.setText("");
            endTime2.setText("");
        }
        if (times3.length == 2) {
            beginTime3.setText(times3[0]);
            endTime3.setText(times3[1]);
        } else {
            beginTime3.setText("");
            endTime3.setText("");
        }
        if (times4.length == 2) {
            beginTime4.setText(times4[0]);
            endTime4.setText(times4[1]);
        } else {
            beginTime4.setText("");
            endTime4.setText("");
        }
        if (times5.length == 2) {
            beginTime5.setText(times5[0]);
            endTime5.setText(times5[1]);
        } else {
            beginTime5.setText("");
            endTime5.setText("");
        }
        if (times6.length == 2) {
            beginTime6.setText(times6[0]);
            endTime6.setText(times6[1]);
        } else {
            beginTime6.setText("");
            endTime6.setText("");
        }
        if (times7.length == 2) {
            beginTime7.setText(times7[0]);
            endTime7.setText(times7[1]);
        } else {
            beginTime7.setText("");
            endTime7.setText("");
        }

    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // Reply to the load from afterSetContentView; setEditData runs only when checkResponse
            // accepts the message.
            case R.id.getdiagnosistime: {
                if (checkResponse(msg)) {
                    InfoResult<DoctorTimeInfo> result = (InfoResult) msg.obj;
                    DoctorTimeInfo doctorTimeInfo = result.getData();
                    setEditData(doctorTimeInfo);
                }
            }
            break;
            // Reply to the save. When accepted, it shows the server's description and returns to
            // view mode, the same state the title-bar toggle sets when leaving edit mode.
            case R.id.setdiagnosistime: {
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    showToast(result.getDesc());
                    saveBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.VISIBLE);
                    isEdit = false;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a fresh picker on each call, with only the fourth and fifth setType flags
     * on, for hours and minutes, and empty unit labels. On confirm, the listener writes the picked
     * time into the tapped field and then calls checkTimeOrder with the same id. The pair is
     * therefore checked right after the write.
     */
    public void setTimePickView(final TextView view, final int id) {

        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only hour and minute survive the format, e.g. 14:05; the date part of the picked
                // value is discarded.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                view.setText(sdf.format(date));
                checkTimeOrder(id);
            }
        }).setType(new boolean[]{false, false, false, true, true, false}).setCancelText("取消").setSubmitText("确定").setContentSize(16)
                .setTitleSize(18).setTitleText("选择时间").setOutSideCancelable(true).isCyclic(false).setTitleColor(Color.BLACK).setSubmitColor(getResources().getColor(R.color.text_blue))
                .setCancelColor(getResources().getColor(R.color.text_gray)).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).setLabel(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "").isDialog(false).build();
        pickerView.show();
    }

    /**
     * Bound to all fourteen time fields. Outside edit mode a tap does nothing; in edit mode the
     * tapped view's id tells checkTimeOrder which day to check.
     */
    @OnClick({R.id.begin_time_1, R.id.end_time_1, R.id.begin_time_2, R.id.end_time_2, R.id.begin_time_3, R.id.end_time_3,
            R.id.begin_time_4, R.id.end_time_4, R.id.begin_time_5, R.id.end_time_5, R.id.begin_time_6, R.id.end_time_6, R.id.begin_time_7, R.id.end_time_7})
    @Override
    public void onClick(View v) {
        if (isEdit) {
            setTimePickView((TextView) v, v.getId());
        }

    }

    /**
     * 结束时间必须晚于开始时间，否则清空结束时间
     *
     * @param id
     */
    public void checkTimeOrder(int id) {
        // Each day branch compares only when hasTime returns 1 for both fields, so a day with one
        // side set is left alone. Both times are placed on the same fixed day with seconds set to
        // :00 and parsed with this pattern. An end not strictly after the begin is cleared with a
        // toast. Example: begin 10:00 with end 09:30 clears the end, and 10:00 with 10:00 also
        // clears it because after() is strict. A parse failure is caught and leaves both fields
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both ids of a day lead to the same branch, so changing either side rechecks the pair.
        // The seven branches differ only in which fields they read and clear.
        if (id == R.id.begin_time_1 || id == R.id.end_time_1) {
            if (hasTime(beginTime1) == 1 && hasTime(endTime1) == 1) {
                // beginStr and endStr are overwritten on each check and hold the last pair
                // compared.
                beginStr = beginTime1.getText().toString().trim();
                endStr = endTime1.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");
                    // An end strictly later than the begin needs no change, so this branch is
                    // empty.
                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime1.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_2 || id == R.id.end_time_2) {
            if (hasTime(beginTime2) == 1 && hasTime(endTime2) == 1) {
                beginStr = beginTime2.getText().toString().trim();
                endStr = endTime2.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");

                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime2.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_3 || id == R.id.end_time_3) {
            if (hasTime(beginTime3) == 1 && hasTime(endTime3) == 1) {
                beginStr = beginTime3.getText().toString().trim();
                endStr = endTime3.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");

                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime3.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_4 || id == R.id.end_time_4) {
            if (hasTime(beginTime4) == 1 && hasTime(endTime4) == 1) {
                beginStr = beginTime4.getText().toString().trim();
                endStr = endTime4.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");

                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime4.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_5 || id == R.id.end_time_5) {
            if (hasTime(beginTime5) == 1 && hasTime(endTime5) == 1) {
                beginStr = beginTime5.getText().toString().trim();
                endStr = endTime5.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");
                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime5.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_6 || id == R.id.end_time_6) {
            if (hasTime(beginTime6) == 1 && hasTime(endTime6) == 1) {
                beginStr = beginTime6.getText().toString().trim();
                endStr = endTime6.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");
                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime6.setText("");
                    }
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.begin_time_7 || id == R.id.end_time_7) {
            if (hasTime(beginTime7) == 1 && hasTime(endTime7) == 1) {
                beginStr = beginTime7.getText().toString().trim();
                endStr = endTime7.getText().toString().trim();
                try {
                    Date beginDate = sdf.parse("2017-07-01" + " " + beginStr + ":00");
                    Date endDate = sdf.parse("2017-07-01" + " " + endStr + ":00");
                    if (endDate.after(beginDate)) {

                    } else {
                        showToast("结束时间不能小于开始时间");
                        endTime7.setText("");
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Returns 0 for blank text or the placeholder labels "开始时间" and "结束时间", and 1 for anything
     * else. Only checkTimeOrder uses it, while judge() checks for plain emptiness.
     */
    public int hasTime(TextView textView) {
        String str = textView.getText().toString().trim();
        if (str.equals("开始时间") || str.equals("结束时间") || TextUtils.isEmpty(str)) {
            return 0;
        } else {
            return 1;
        }
    }

}
