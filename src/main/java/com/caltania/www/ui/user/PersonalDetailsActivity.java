/*
 * Shows the signed-in user's profile and lets the user edit and save it, with the title-bar button
 * switching between a read-only mode and an edit mode. afterSetContentView seeds userInfo from the
 * application cache and requests the server copy. onResponse then routes each UserLogic reply by
 * message id: the profile feeds initView and setData, the city list feeds a two-level picker, an
 * avatar upload yields headUrl, and a save reply updates the cache and closes the screen.
 * Hospital, gender and rich-text fields come back through onActivityResult, and the department
 * comes back through a broadcast. Certificate pictures live in allPics, with server ones mirrored
 * in netPicUrls/netPicIds and new ones in localPics, and each add or delete keeps these lists
 * aligned.
 */
package com.caltania.www.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.CityInfo;
import com.caltania.www.logic.user.model.PicInfo;
import com.caltania.www.logic.user.model.ProvinceInfo;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.ui.home.BigImageActivity;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.user.adapter.PersonalDetailsAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.GlideRoundTransform;
import com.caltania.www.util.MyUtil;
import com.caltania.www.util.StringUtils;
import com.caltania.www.util.UIHelper;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * 个人信息详情 以及编辑
 */
public class PersonalDetailsActivity extends BasicActivity implements OnItemCliclkListener {
    @ViewInject(R.id.select_pic)
    private ImageView handView;
    @ViewInject(R.id.user_name_edit)
    private EditText userNameEdit;
    @ViewInject(R.id.zhi_cheng_edit)
    private EditText zcEdit;
    @ViewInject(R.id.hospital_name)
    private EditText hospitalName;
    @ViewInject(R.id.keshi_name)
    private EditText ksName;
    @ViewInject(R.id.sex_text)
    private TextView sexTxt;
    @ViewInject(R.id.age_txt)
    private TextView ageTxt;
    @ViewInject(R.id.date_birth_txt)
    private TextView dbTxt;
    @ViewInject(R.id.address_txt)
    private TextView addressTxt;
    @ViewInject(R.id.tel_edit)
    private EditText telEdit;
    @ViewInject(R.id.email_edit)
    private EditText emailEdit;
    @ViewInject(R.id.shan_chagn_web)
    private WebView scWeb;
    @ViewInject(R.id.jian_jie_web)
    private WebView jjWeb;
    @ViewInject(R.id.topic_recyclerview)
    private RecyclerView tRecyclerView;
    @ViewInject(R.id.save_message)
    private Button saveBtn;
    @ViewInject(R.id.hospital_view)
    private View hospitalView;
    @ViewInject(R.id.hospital_bottom_view)
    private View hosipitalBottomView;
    @ViewInject(R.id.name_right_arrows)
    private View nameArrows;
    @ViewInject(R.id.ke_shi_arrows)
    private View ksArrows;
    @ViewInject(R.id.keshi_layout)
    private LinearLayout keshiLayout;
    @ViewInject(R.id.iv_jianjie)
    private ImageView ivJianJie;
    @ViewInject(R.id.iv_shanchang)
    private ImageView iv_shanchang;
    /**
     * Raw HTML for the introduction and the speciality. Each stays null until setData finds a
     * stored value or the rich editor returns one, and judge treats null as empty.
     */
    private String html_jianjie;
    private String html_shanchang;
    /**
     * Compressed paths of certificate pictures picked on the device in this session. They are sent
     * unchanged to personalData on save and removed here when such a picture is deleted from the
     * grid.
     */
    private List<String> localPics = new ArrayList<>();
    /**
     * Parallel to netPicUrls: index i in both lists is the same server certificate, so initView
     * adds to both and deletion removes the same index from both. On save the ids are joined by
     * stripping the brackets from List.toString, e.g. [12, 34] becomes "12, 34".
     */
    private List<String> netPicIds = new ArrayList<>();
    private List<String> netPicUrls = new ArrayList<>();
    /**
     * Entries shown by the certificate grid. In edit mode, index 0 is the literal "head" entry,
     * which onItemClick treats as the add cell; the other entries are server URLs or local paths.
     * takeSuccess caps the list at 11 entries.
     */
    private List<String> allPics = new ArrayList();
    private CapturePhotoHelper photoHelper;
    /**
     * Set just before showpickPicDialog, so the dialog and takeSuccess can tell whether a picked
     * image replaces the avatar or is added as a certificate.
     */
    private int type = 0;//0代表头像 1代表其他
    /**
     * Server save path of the newest uploaded avatar. It stays empty until an upload reply
     * arrives, and in that case save sends the empty value.
     */
    private String headUrl = "";
    // 资质证明图片编辑适配器
    private PersonalDetailsAdapter personalDetailsAdapter;
    // 个人详情
    private UserInfo userInfo;
    /**
     * Provinces from the last city-list reply. The picker's select handler indexes this list, so
     * it must be assigned before the picker is shown.
     */
    private List<ProvinceInfo> infos = new ArrayList<>();
    // 是否在编辑状态
    private boolean isEdit = false;
    /**
     * Read from the intent extra "fromType" with default 0. It decides which fields can be
     * unlocked, which validations apply and what happens after a successful save.
     */
    private int fromType; // 0表示查看 1表示新用户注册 2表示已认证用户修改
    private int role;//新用户角色
    /**
     * Read from the intent extra "tag". back() opens MainActivity on a cleared task for 1 and
     * otherwise just finishes with RESULT_OK.
     */
    private int tag = 0;//1 表示返回时进入主页
    // 获取个人信息
    private UserLogic userLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is set and stays registered until
        // onDestroy. ksArrows starts the department screen without asking for a result, so the
        // chosen department name arrives only through this "REFRESH_REGISTER_DEPARTMENT"
        // broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_REGISTER_DEPARTMENT");
        registerReceiver(myReceiver, intentFilter);
        setContentView(R.layout.activity_personal_details);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "个人信息", true, false);
        rightEditBtn.setText("编辑");
        saveBtn.setVisibility(View.GONE);
        // fromType and the cached userInfo must both be set before initState, which reads them;
        // initState dereferences the cached user's audit state, so the cache has to hold a user at
        // this point.
        fromType = getIntent().getIntExtra("fromType", 0);
        userInfo = MyApplication.getsInstance().getUserInfo();
        initState(false);
        role = getIntent().getIntExtra("role", 0);
        tag = getIntent().getIntExtra("tag", 0);
        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        showProgress(getString(R.string.loading_text));
        // The reply arrives in onResponse under R.id.getpersonalinfo, which replaces userInfo,
        // builds the views and hides the progress shown here.
        userLogic.getPersonalInfo();

        handView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar can only be replaced in edit mode and after the camera permission is
                // granted. type is set to 0 inside the grant callback, so the dialog and
                // takeSuccess handle the result as the avatar.
                if (isEdit) {
                    //弹出选择框
                    RxPermissions.getInstance(PersonalDetailsActivity.this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        type = 0;
                                        showpickPicDialog();
                                    } else {
                                        showToast("获取权限失败");
                                    }
                                }
                            });

                }

            }
        });
        nameArrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads (isEdit && fromType == 1) || (isEdit &&
                // audit state not "1"). Editing is required either way; a new registration may
                // always change the hospital, and other users may unless their audit state is "1".
                // For role 2 with audit state "0" outside registration, initView also makes these
                // arrows unclickable.
                if (isEdit && fromType == 1 || isEdit && !userInfo.getAuditState().equals("1")) {
                    // Request code 1000 is handled in onActivityResult, which copies the
                    // "hospitalName" extra into hospitalName.
                    startActivityForResult(new Intent(PersonalDetailsActivity.this, SelectHospitalActivity.class),
                            1000);
                }
            }
        });
        ksArrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit && fromType == 1 || isEdit && !userInfo.getAuditState().equals("1")) {
                    startActivity(new Intent(PersonalDetailsActivity.this, HospitalDepartmentsActivity.class));
                }
            }
        });
        // Request code 100 returns a "sex" extra to onActivityResult, and the chooser slides in
        // from the bottom.
        sexTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    startActivityForResult(new Intent(PersonalDetailsActivity.this, SelectPicPopupWindowActivity.class),
                            100);
                    overridePendingTransition(R.anim.push_bottom_in, 0);
                }

            }
        });
        dbTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    setTimePickView();
                }

            }
        });
        addressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is fetched again on every tap, and the picker only appears once
                // the R.id.getcitylist reply reaches onResponse.
                if (isEdit) {
                    showProgress(getString(R.string.loading_text));
                    userLogic.getCityList();
                }

            }
        });
        ivJianJie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rich-text buttons use request code 9999 and pass the current HTML, which
                // may be null, plus a type: 1 for the introduction, 2 for the speciality.
                // onActivityResult reads the type back to choose the field.
                Bundle bundle = new Bundle();
                bundle.putString("html", html_jianjie);
                bundle.putInt("type", 1);
                UIHelper.getInstance().goForResultActivity(PersonalDetailsActivity.this, RichEditorActivity.class, 9999, bundle);

            }
        });
        iv_shanchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("html", html_shanchang);
                bundle.putInt("type", 2);
                UIHelper.getInstance().goForResultActivity(PersonalDetailsActivity.this, RichEditorActivity.class, 9999, bundle);
            }
        });
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow and the hardware back key both go through back(tag).
                back(tag);

            }
        });
        rightEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the mode flag. "编辑" means the screen is read-only
                // and the tap enters edit mode; any other label means the tap is a save attempt.
                if (rightEditBtn.getText().equals("编辑")) {
                    isEdit = true;
                    // The placeholder leads the list while editing, so the add cell appears and
                    // the certificates follow it.
                    if (!allPics.contains("head")) {
                        allPics.add(0, "head");
                    }
                    // The grid gets a fresh adapter built with the edit flag, so it reflects edit
                    // mode and the placeholder cell added above.
                    setAdapter(isEdit);
                    rightEditBtn.setText("保存");
                    iv_shanchang.setVisibility(View.VISIBLE);
                    ivJianJie.setVisibility(View.VISIBLE);
                    userNameEdit.requestFocus();
                    userNameEdit.setSelection(userNameEdit.getText().toString().length());
                } else {
                    // If judge fails, it has already shown a toast, isEdit stays true and the
                    // label stays "保存", so the initState call below keeps the fields editable.
                    if (judge()) {
                        isEdit = false;
                        rightEditBtn.setText("编辑");
                        iv_shanchang.setVisibility(View.GONE);
                        ivJianJie.setVisibility(View.GONE);
                        // The editor may return text equal to the stored HTML with its tags
                        // stripped, and in that case the stored HTML is sent instead. E.g. stored
                        // "<p>abc</p>" and an edited value "abc" give scText "<p>abc</p>".
                        String scText = html_shanchang;
                        String jjText = html_jianjie;
                        if (!TextUtils.isEmpty(userInfo.getGoodAt())) {
                            if (scText.equals(MyUtil.delHTMLTag(userInfo.getGoodAt()))) {
                                //内容未修改，沿用原有数据
                                scText = userInfo.getGoodAt();
                            }
                        }
                        if (!TextUtils.isEmpty(userInfo.getIntroduction())) {
                            if (jjText.equals(MyUtil.delHTMLTag(userInfo.getIntroduction()))) {
                                //内容未修改，沿用原有数据
                                jjText = userInfo.getIntroduction();
                            }
                        }
                        defaultDialogHidden(false);
                        showProgress(getString(R.string.loading_text));
                        // The address argument is the province id that the picker keeps in
                        // addressTxt's tag. setData only fills the text, so without a pick in this
                        // session an empty string is sent. Sex is sent as the displayed label. The
                        // role comes from userInfo, which for a new registration holds the
                        // intent's role.
                        userLogic.personalData(headUrl,
                                userNameEdit.getText().toString(),
                                zcEdit.getText().toString(),
                                hospitalName.getText().toString(),
                                ksName.getText().toString(),
                                netPicIds.size() > 0 ? netPicIds.toString().replace("[", "").replace("]", "") : "",
                                sexTxt.getText().toString(),
                                dbTxt.getText().toString(),
                                addressTxt.getTag() == null ? "" : addressTxt.getTag().toString(),
                                telEdit.getText().toString(),
                                emailEdit.getText().toString(),
                                scText == null ? "" : scText,
                                jjText == null ? "" : jjText,
                                userInfo.getRole() + "",
                                localPics);
                    }
                }
                // Runs after both branches. After a successful switch to read-only it disables the
                // fields; after a failed validation it keeps them enabled.
                initState(isEdit);

            }
        });
    }

    /**
     * 出生年月日
     */
    public void setTimePickView() {
        // The picker offers year, month and day only. A date that MyUtil.compareData accepts
        // against now is written as yyyy-MM-dd, and the age is recomputed from that same string.
        // Otherwise nothing changes and a toast asks for a date not after today.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (MyUtil.compareData(new Date(), date)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dbTxt.setText(sdf.format(date));
                    ageTxt.setText(MyUtil.getAge(sdf.format(date)) + "");
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }


            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(false)// 是否循环滚动
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.sure_text_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.text_gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("", "", "", "", "", "")
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * The picker's second column comes from options2Items, which has one entry per province. The
     * select handler reads from the infos field rather than options1Items; when called from
     * onResponse, both hold the same list.
     */
    private void setOptionPickView(final List<ProvinceInfo> options1Items, final List<List<String>> options2Items) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // option2 is used to pick a city only when the province has cities; a province
                // without cities shows just its name. Only the province id is stored in the tag,
                // so the chosen city affects the displayed text alone.
                List<CityInfo> cityInfos = infos.get(options1).getCityList();
                if (cityInfos != null && cityInfos.size() > 0) {
                    addressTxt.setText(infos.get(options1).getProvince() + "," + infos.get(options1).getCityList().get(option2).getCity());
                } else {
                    addressTxt.setText(infos.get(options1).getProvince());
                }
                addressTxt.setTag(infos.get(options1).getpId());
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择地区")
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.sure_text_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.text_gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(16)
                .setLabels("", "", "")
                .isCenterLabel(false)
                .setSelectOptions(0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .build();
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * 两个按钮的弹出框
     */
    public void showpickPicDialog() {
        // The content goes into the dialog window after show(), because showing an AlertDialog
        // installs its default content, which would replace a layout set earlier. The window is
        // centred and set to 90% of the screen width, e.g. 972 px on a 1080 px wide display.
        LinearLayout mLlBottomLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_topic_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(mLlBottomLayout);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);

        // findViewById on the dialog finds these buttons only because the custom layout is now the
        // window's content.
        Button photoBtn = dialog.findViewById(R.id.dialog_pai_zhao);
        Button albumBtn = dialog.findViewById(R.id.dialog_xiangce);

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A new helper is created for each pick. The first int argument is 1 for the
                // camera here and 0 for the album below, and the final flag is true only for the
                // avatar.
                photoHelper = new CapturePhotoHelper();
                if (type == 0) {
                    photoHelper.onClick(getTakePhoto(), true, 1, 1, true);
                } else {
                    photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
                }
            }
        });
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                if (type == 0) {
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, true);
                } else {
                    // Certificate picks from the album pass 10 where every other call passes 1,
                    // and takeSuccess still applies its own cap on allPics.
                    photoHelper.onClick(getTakePhoto(), true, 0, 10, false);
                }

            }
        });

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * type, set before the dialog opened, decides the branch. The avatar is previewed from its
     * original path at once and then uploaded; its server path is stored only when the
     * R.id.uploadimage reply arrives. Certificates use the compressed path and are appended to
     * both allPics and localPics.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        try {
            if (type == 0) {
                Glide.with(this)
                        .load("file:" + result.getImages().get(0).getOriginalPath())
                        .transform(new GlideRoundTransform(this, 5))
                        .error(R.mipmap.defaulimg_normal)
                        .into(handView);
                List<String> headPicList = new ArrayList<>();
                headPicList.add(result.getImages().get(0).getOriginalPath());
                showProgress(getString(R.string.loading_text));
                userLogic.upLoadImage(headPicList);
            } else {
                ArrayList<TImage> tImages = result.getImages();
                for (int i = 0; i < tImages.size(); i++) {
                    // allPics holds the "head" placeholder plus pictures, so 11 entries means 10
                    // certificates. With 8 pictures (9 entries) and 5 picked, two are added and
                    // the other three are dropped.
                    if (allPics.size() < 11) {
                        allPics.add(tImages.get(i).getCompressPath());
                        localPics.add(tImages.get(i).getCompressPath());
                    } else {
                        break;
                    }

                }
                personalDetailsAdapter.setDataSource(allPics);
                personalDetailsAdapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            // The catch also hides the progress, because the avatar branch may have shown it
            // before failing.
            e.printStackTrace();
            hideProgress();
        }


    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each case hides the progress first, and reads the reply data only after checkResponse
        // accepts the message.
        switch (msg.what) {
            case R.id.getcitylist:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<ProvinceInfo>> infoResult = (InfoResult<List<ProvinceInfo>>) msg.obj;
                    infos = infoResult.getData();
                    // 二级联动
                    List<List<String>> lists = new ArrayList<List<String>>();

                    // Builds one city-name list per province, in province order, so lists[i]
                    // belongs to infos[i]. A province without cities gets a single empty name, so
                    // its second column is never empty.
                    for (int i = 0; i < infos.size(); i++) {
                        List<String> cityNames = new ArrayList<>();
                        List<CityInfo> cityInfos = infos.get(i).getCityList();
                        if (cityInfos.size() == 0) {
                            cityNames.add("");
                        } else {
                            for (int j = 0; j < cityInfos.size(); j++) {
                                cityNames.add(cityInfos.get(j).getCity());
                            }
                        }
                        lists.add(cityNames);
                    }
                    setOptionPickView(infos, lists);
                }
                break;
            case R.id.getpersonalinfo:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<UserInfo> infoResult = (InfoResult<UserInfo>) msg.obj;
                    // The server copy replaces the cached user loaded in afterSetContentView. For
                    // a new registration, the role from the intent overrides the server's role
                    // before the views are built.
                    userInfo = infoResult.getData();
                    if (fromType == 1) {
                        userInfo.setRole(role);
                    }
                    initView();
                }
                break;
            case R.id.personaldata://保存个人信息
                hideProgress();
                if (checkResponse(msg)) {
                    // For a verified user, the reply becomes the cached user with the cached uid
                    // kept. The name and avatar are also saved as a MemberInfo row matched by
                    // memberId, and the screen then closes with RESULT_OK. Any other fromType just
                    // leaves through back(tag). The local userInfo here shadows the field.
                    if (fromType == 2) {
                        rightEditBtn.setText("编辑");
                        iv_shanchang.setVisibility(View.GONE);
                        ivJianJie.setVisibility(View.GONE);
                        InfoResult<UserInfo> infoResult = (InfoResult<UserInfo>) msg.obj;
                        UserInfo userInfo = infoResult.getData();
                        userInfo.setUid(MyApplication.getsInstance().getUserInfo().getUid());
                        MyApplication.getsInstance().getUserInfo().setHandAddressPic(userInfo.getHandAddressPic());
                        MyApplication.getsInstance().setUserInfo(userInfo);
                        if (!StringUtils.isEmpty(userInfo.getUid())) {
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.setMemberId(userInfo.getUid());
                            memberInfo.setName(userInfo.getUserName());
                            memberInfo.setPhoto(userInfo.getHandAddressPic());
                            memberInfo.saveOrUpdate("memberId=?", memberInfo.getMemberId());
                        }
                        showToast(infoResult.getDesc());
                        exite();
                    } else {
                        //新用户注册 返回
                        hideProgress();
                        back(tag);
                    }

                }
                break;
            case R.id.uploadimage:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<PicInfo>> infoResult = (InfoResult<List<PicInfo>>) msg.obj;
                    // Only the first returned picture is used, because this reply answers the
                    // single-image avatar upload. The path goes into headUrl for the next save and
                    // into the current userInfo.
                    headUrl = infoResult.getData().get(0).getSavePath();
                    userInfo.setHandAddressPic(headUrl);
                }
                break;
        }
    }

    /**
     * Runs once per personal-info reply and appends to allPics, netPicIds and netPicUrls without
     * clearing them. Certificate URLs and ids are split on commas and paired by index, e.g.
     * "u1,u2" with "7,8" gives URLs [u1, u2] and ids [7, 8]. Empty pieces are skipped, so an empty
     * string yields no pictures. Role 1 hides the hospital block and builds no grid here.
     */
    public void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tRecyclerView.setLayoutManager(linearLayoutManager);
        if (userInfo != null) {
            String[] picUrl = userInfo.getCertificate().split(",");
            String[] picId = userInfo.getCertificateId().split(",");
            if (userInfo.getRole() == 1) {
                hospitalView.setVisibility(View.GONE);
                hosipitalBottomView.setVisibility(View.GONE);
            } else if (userInfo.getRole() == 2) {
                hospitalView.setVisibility(View.VISIBLE);
                hosipitalBottomView.setVisibility(View.VISIBLE);
                // Audit state "0" or "1" outside registration locks hospital, department and
                // title, and shows the grid read-only without the placeholder.
                if (("0".equals(userInfo.getAuditState())
                        || "1".equals(userInfo.getAuditState())) && fromType != 1) {
                    hospitalName.setEnabled(false);
                    ksName.setEnabled(false);
                    zcEdit.setEnabled(false);
                    nameArrows.setClickable(false);
                    ksArrows.setClickable(false);
                    nameArrows.setVisibility(View.VISIBLE);
                    ksArrows.setVisibility(View.VISIBLE);
                    for (int i = 0; i < picUrl.length; i++) {
                        if (!TextUtils.isEmpty(picUrl[i])) {
                            allPics.add(picUrl[i]);
                            netPicIds.add(picId[i]);
                            netPicUrls.add(picUrl[i]);
                        }
                    }
                    setAdapter(false);
                } else if ("2".equals(userInfo.getAuditState()) || fromType == 1 && isEdit) {
                    hospitalName.setEnabled(true);
                    ksName.setEnabled(true);
                    zcEdit.setEnabled(true);
                    nameArrows.setVisibility(View.VISIBLE);
                    ksArrows.setVisibility(View.VISIBLE);
                    allPics.add("head");
                    for (int i = 0; i < picUrl.length; i++) {
                        if (!TextUtils.isEmpty(picUrl[i])) {
                            allPics.add(picUrl[i]);
                            netPicIds.add(picId[i]);
                            netPicUrls.add(picUrl[i]);
                        }
                    }
                    setAdapter(true);

                }
            }
            setData();
        }


    }

    /**
     * Fills each widget from userInfo, using an empty string for blank values. Gender "0" and a
     * blank gender both show "男"; any other value shows "女". The HTML fields are set only when the
     * stored value is non-empty, so judge sees null for a missing speciality or introduction. The
     * address text is restored only for fromType 2.
     */
    public void setData() {
        Glide.with(this)
                .load(userInfo.getHandAddressPic())
                .transform(new GlideRoundTransform(this, 5))
                .error(R.mipmap.defaulimg_normal)
                .into(handView);
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            userNameEdit.setText("");
        } else {
            userNameEdit.setText(userInfo.getUserName());
        }
        if (TextUtils.isEmpty(userInfo.getPosition())) {
            zcEdit.setText("");
        } else {
            zcEdit.setText(userInfo.getPosition());
        }
        if (TextUtils.isEmpty(userInfo.getHospital())) {
            hospitalName.setText("");
        } else {
            hospitalName.setText(userInfo.getHospital());
        }
        if (TextUtils.isEmpty(userInfo.getSection())) {
            ksName.setText("");
        } else {
            ksName.setText(userInfo.getSection());
        }
        if (TextUtils.isEmpty(userInfo.getSex())) {
            sexTxt.setText("男");
        } else {
            sexTxt.setText(userInfo.getSex().equals("0") ? "男" : "女");
        }
        if (TextUtils.isEmpty(userInfo.getDateBirth())) {
            dbTxt.setText("");
            ageTxt.setText("");
        } else {
            dbTxt.setText(userInfo.getDateBirth());
            ageTxt.setText(MyUtil.getAge(userInfo.getDateBirth()) + "");
        }
        if (TextUtils.isEmpty(userInfo.getTel())) {
            telEdit.setText("");
        } else {
            telEdit.setText(userInfo.getTel());
        }
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            emailEdit.setText("");
        } else {
            emailEdit.setText(userInfo.getEmail());
        }
        if (TextUtils.isEmpty(userInfo.getGoodAt())) {
            scWeb.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        } else {
            html_shanchang = userInfo.getGoodAt();
            scWeb.loadDataWithBaseURL(null, userInfo.getGoodAt(), "text/html", "UTF-8", null);
        }
        if (TextUtils.isEmpty(userInfo.getIntroduction())) {
            jjWeb.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        } else {
            html_jianjie = userInfo.getIntroduction();
            jjWeb.loadDataWithBaseURL(null, userInfo.getIntroduction(), "text/html", "UTF-8", null);
        }
        if (fromType == 2) {
            if (TextUtils.isEmpty(userInfo.getAddress())) {
                addressTxt.setText("");
            } else {
                addressTxt.setText(userInfo.getAddress());
            }
        }

    }

    /**
     * 验证
     *
     * @return
     */
    public boolean judge() {
        // Checks run in order and only the first failure is shown. Role 2 needs a speciality and
        // an introduction; during registration it also needs a hospital, a department and at least
        // one certificate, where size <= 1 means at most the placeholder is present. A blank email
        // passes, but a non-blank one must pass StringUtils.isEmail.
        if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(dbTxt.getText().toString())) {
            showToast("请选择出生日期");
        } else if (TextUtils.isEmpty(html_shanchang) && userInfo.getRole() == 2) {
            showToast("请输入擅长");
        } else if (TextUtils.isEmpty(html_jianjie) && userInfo.getRole() == 2) {
            showToast("请输入简介");
        } else if (TextUtils.isEmpty(hospitalName.getText().toString()) && userInfo.getRole() == 2 && fromType == 1) {
            showToast("请输入或选择医院");
        } else if (TextUtils.isEmpty(ksName.getText().toString()) && userInfo.getRole() == 2 && fromType == 1) {
            showToast("请输入或选择科室");
        } else if (allPics.size() <= 1 && userInfo.getRole() == 2 && fromType == 1) {
            showToast("请上传资格证书");
        } else if (!StringUtils.isEmpty(emailEdit.getText().toString().trim()) && !StringUtils.isEmail(emailEdit.getText().toString().trim())) {
            showToast("邮箱格式错误");
        } else {
            return true;
        }
        return false;
    }

    public void setAdapter(boolean isEdit) {
        // Each call builds a new adapter over allPics and registers this activity for item clicks,
        // so the grid's mode follows the flag passed here.
        personalDetailsAdapter = new PersonalDetailsAdapter(this, allPics, R.layout.credentials_pic_item);
        personalDetailsAdapter.setOnItemCliclkListener(this);
        personalDetailsAdapter.setEdit(isEdit);
        tRecyclerView.setAdapter(personalDetailsAdapter);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions index allPics. In edit mode, position 0 is the add cell, and any other
        // position opens the viewer on a copy without index 0, so position 3 opens image 2.
        // Read-only mode removes "head" if present and shifts the position the same way.
        switch (v.getId()) {
            case R.id.select_pic:
                if (isEdit) {
                    if (position == 0) {
                        //添加图片
                        RxPermissions.getInstance(PersonalDetailsActivity.this)
                                .request(Manifest.permission.CAMERA)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            type = 1;
                                            showpickPicDialog();
                                        } else {
                                            showToast("获取权限失败");
                                        }
                                    }
                                });
                    } else {
                        //查看大图
                        List<String> watchPicList = new ArrayList<>();
                        watchPicList.addAll(allPics);
                        watchPicList.remove(0);
                        BigImageActivity.actionStart(this, watchPicList, position - 1);
                    }
                } else {
                    List<String> watchPicList = new ArrayList<>();
                    watchPicList.addAll(allPics);
                    if (watchPicList.remove("head")) {
                        position--;
                    }
                    BigImageActivity.actionStart(this, watchPicList, position);
                }
                break;
            case R.id.delect_pic:
                // A server picture, whose entry starts with "http", is removed together with its
                // id at the matching index of netPicUrls/netPicIds. A local picture is removed
                // from localPics. Either way it then leaves allPics and the adapter is refreshed.
                if (allPics.get(position).startsWith("http")) {
                    for (int i = 0; i < netPicUrls.size(); i++) {
                        if (allPics.get(position).equals(netPicUrls.get(i))) {
                            netPicUrls.remove(i);
                            netPicIds.remove(i);
                            break;
                        }
                    }
                } else {
                    localPics.remove(allPics.get(position));
                }
                allPics.remove(position);
                personalDetailsAdapter.setDataSource(allPics);
                personalDetailsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each case reads its extras from data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    hospitalName.setText(data.getStringExtra("hospitalName"));
                    break;
                case 100:
                    // An empty "sex" extra leaves the current label unchanged.
                    if (!TextUtils.isEmpty(data.getStringExtra("sex"))) {
                        sexTxt.setText(data.getStringExtra("sex"));
                    }
                    break;
                case 9999:
                    // This local type only selects the rich-text field; it shadows the field of
                    // the same name that drives the picture flow.
                    int type = data.getIntExtra("type", 0);
                    if (type == 1) {
                        html_jianjie = data.getStringExtra("html");
                        if (TextUtils.isEmpty(html_jianjie)) {
                            jjWeb.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
                        } else {
                            jjWeb.loadDataWithBaseURL(null, html_jianjie, "text/html", "UTF-8", null);
                        }

                    } else if (type == 2) {
                        html_shanchang = data.getStringExtra("html");
                        if (TextUtils.isEmpty(html_shanchang)) {
                            scWeb.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
                        } else {
                            scWeb.loadDataWithBaseURL(null, html_shanchang, "text/html", "UTF-8", null);
                        }
                    }

                    break;
            }
        }
    }

    // 接受广播
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ksName.setText(intent.getStringExtra("departmentName"));
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(myReceiver);
    }

    /**
     * 返回处理
     *
     * @param tag
     */
    private void back(int tag) {
        if (tag == 1) {
            //进入主页并清空任务栈
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and everything below it, so
            // pressing back in MainActivity does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            exite();
        }
    }

    @Override
    public void onBackPressed() {
        back(tag);
    }

    public void exite() {
        // Always reports RESULT_OK with an empty Intent, whether or not anything was saved.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * The name field simply follows isEdit. Hospital, department and title follow it only for a
     * new registration or an audit state other than "1"; otherwise their enabled state is left
     * unchanged. The phone stays editable only while its field is empty, and the email only while
     * userInfo holds no email.
     */
    public void initState(boolean isEdit) {
        userNameEdit.setEnabled(isEdit);
        if (fromType == 1 || !userInfo.getAuditState().equals("1")) {
            hospitalName.setEnabled(isEdit);
            ksName.setEnabled(isEdit);
            zcEdit.setEnabled(isEdit);
        }
        if (TextUtils.isEmpty(telEdit.getText().toString())) {
            telEdit.setEnabled(isEdit);
        } else {
            telEdit.setEnabled(false);
        }
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            emailEdit.setEnabled(isEdit);
        } else {
            emailEdit.setEnabled(false);
        }
    }
}
