/*
 * Runs the sign-up screen for a plain user (role "1") or a doctor (role "2"). Doctors must also
 * give a hospital, a department, a title and certificate photos. A dictionary request fills the
 * source field, a code request starts a 60-second resend countdown, and a successful register call
 * is followed at once by a login with the same account and password. After login the screen stores
 * the session, connects messaging and push, and asks whether to fill in personal details. Form
 * values travel in view text and tags, and photo paths travel in picList, whose index 0 is always
 * a placeholder for the add button.
 */
package com.caltania.www.ui.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.util.KVDBHelper;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.user.logic.UserLogic;
import com.caltania.www.logic.user.model.DicItemBean;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.ui.home.BigImageActivity;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.user.adapter.CredentialsAdapter;
import com.caltania.www.ui.view.OnItemCliclkListener;
import com.caltania.www.util.MyUtil;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * 注册
 */

public class RegisterActivity extends BasicActivity implements OnItemCliclkListener {

    @ViewInject(R.id.agreement_txt)//服务协议
    private TextView agreementTxt;
    @ViewInject(R.id.input_tel_email)//手机号/邮箱
    private EditText inputTelEmail;
    @ViewInject(R.id.input_from)//从业类型
    private TextView inputFrom;
    @ViewInject(R.id.input_zhicheng)//职称
    private EditText inputZC;
    @ViewInject(R.id.from_right_img)//从业右边
    private ImageView checkFrom;
    @ViewInject(R.id.input_hospital)//医院
    private EditText inputHospital;
    @ViewInject(R.id.hospital_right_img)//医院右边
    private ImageView checkHospital;
    @ViewInject(R.id.inout_section)//科室
    private EditText inputSection;
    @ViewInject(R.id.section_right_img)//科室右边
    private ImageView checkSection;
    @ViewInject(R.id.input_password)//密码
    private EditText inputPassWord;
    @ViewInject(R.id.input_again_password)//再次输入密码
    private EditText inputPassWordAgein;
    @ViewInject(R.id.input_verification_code)//验证码
    private EditText inputVCode;
    @ViewInject(R.id.get_verification_code)
    private TextView sendVCode;//获取验证码
    @ViewInject(R.id.xieyi_checkBox)
    private CheckBox xyCheckBox;
    @ViewInject(R.id.register_btn)
    private Button registerBtn;
    @ViewInject(R.id.pt_radio)
    private RadioButton ptRadio;
    @ViewInject(R.id.doctor_radio)
    private RadioButton doctorRadio;
    @ViewInject(R.id.credentials_recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.doctor_view)
    private View doctorView;

    /**
     * Draws picList as a horizontal strip; its item clicks come back to onItemClick.
     */
    private CredentialsAdapter adapter;
    /**
     * Index 0 holds the "head" placeholder added in initView, so real certificate paths start at
     * index 1 and the photo count is size() - 1.
     */
    private List<String> picList = new ArrayList<>();
    private CapturePhotoHelper photoHelper;//照相

    /**
     * Selects what the GetDicList response does: 0 sets the first entry as the default source, and
     * 1 opens the picker because the user tapped it before the list had arrived.
     */
    private int requestInfoType = 0;
    /**
     * Source dictionary from the last GetDicList response; the picker and its selection callback
     * both read from it.
     */
    private List<DicItemBean> infos = new ArrayList<>();
    private UserLogic userLogic;
    private KVDBHelper kvdbHelper;
    /**
     * Filled from storage at start, then overwritten with the typed account and password on a
     * successful register, and saved again after login.
     */
    private String userName, passWord;
    private boolean isRememberPassWord;
    /**
     * Kept so onDestroy can cancel a countdown still running.
     */
    private CountDownTimer timer;
    /**
     * Sent to the server as the role and used by judge and showPersonlDialog; "2" turns on the
     * doctor-only checks.
     */
    private String role = "1";


    /**
     * Fills the department field from a broadcast: the visible name goes in the text and the id
     * goes in the tag, which registration sends.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            inputSection.setText(intent.getStringExtra("departmentName"));
            inputSection.setTag(intent.getStringExtra("departmentId"));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered in onDestroy, so the receiver lives
        // exactly as long as this activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_REGISTER_DEPARTMENT");
        registerReceiver(myReceiver, intentFilter);

        setContentView(R.layout.activity_register);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "用户注册", false);
        // Registering the logic object lets its results arrive through onResponse, keyed by the
        // request id in msg.what.
        userLogic = (UserLogic) registLogic(new UserLogic(this, this));
        kvdbHelper = new KVDBHelper();
        //读取记住密码标志位及已保存的用户名密码
        isRememberPassWord = kvdbHelper.getBoolean("rememberPassword", false);
        userName = kvdbHelper.getString("userName", "");
        passWord = kvdbHelper.getString("passWord", "");

        // Set to 0 before the first dictionary request, so its answer only fills in the default
        // source and opens no picker.
        requestInfoType = 0;
        userLogic.GetDicList();

        initView();
    }

    public void initView() {

        // Empty tags let the register click call getTag().toString() when no hospital or
        // department id was picked. inputFrom has no such default, so judge checks its tag for
        // null.
        inputHospital.setTag("");
        inputSection.setTag("");

        agreementTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        doctorView.setVisibility(View.GONE);

        // The two radio buttons are kept exclusive by hand: checking one unchecks the other, shows
        // or hides the doctor fields, and sets role. An unchecked event does nothing, so the other
        // listener's setChecked(false) does not loop back.
        ptRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    ptRadio.setChecked(isCheck);
                    doctorRadio.setChecked(false);
                    doctorView.setVisibility(View.GONE);
                    role = "1";
                }
            }
        });
        doctorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    doctorRadio.setChecked(isCheck);
                    ptRadio.setChecked(false);
                    doctorView.setVisibility(View.VISIBLE);
                    role = "2";
                }
            }
        });

        // Adds the placeholder before the adapter is built, so the add button is always the first
        // cell.
        picList.add("head");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CredentialsAdapter(this, picList, R.layout.credentials_pic_item);
        adapter.setOnItemCliclkListener(this);
        recyclerView.setAdapter(adapter);

        agreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, UserAgreementWebActivity.class));
            }
        });

        //选择医院点击事件
        checkHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital picker returns through onActivityResult with request code 1000.
                startActivityForResult(new Intent(RegisterActivity.this, SelectHospitalActivity.class), 1000);
            }
        });
        //选择科室点击事件
        checkSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with code 1008, which onActivityResult does not handle; the
                // department field is filled through myReceiver.
                startActivityForResult(new Intent(RegisterActivity.this, HospitalDepartmentsActivity.class), 1008);
            }
        });
        //来源点击事件
        checkFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cached dictionary when there is one; otherwise it asks again with
                // requestInfoType 1 so the answer opens the picker.
                if (infos != null && infos.size() > 0) {
                    setOptionPickView(infos);
                } else {
                    showProgress(getString(R.string.loading_text));
                    requestInfoType = 1;
                    userLogic.GetDicList();
                }
            }
        });
        //获取验证码
        sendVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts a mobile number or an email. Either one sends a code request with type
                // "1", and only input that is neither shows the format toast.
                if (TextUtils.isEmpty(inputTelEmail.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    if (!MyUtil.isMobile(inputTelEmail.getText().toString().trim())) {
                        if (!MyUtil.checkEmaile(inputTelEmail.getText().toString().trim())) {
                            showToast("手机号格式不正确" + inputTelEmail.getText().toString());
                        } else {
                            userLogic.getCode(inputTelEmail.getText().toString().trim(), "1");
                        }
                    } else {
                        userLogic.getCode(inputTelEmail.getText().toString().trim(), "1");
                    }
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when judge passes. Fields are read at click time, and
                // hospital and section send both the id in the tag and the name in the text.
                if (judge()) {
                    try {
                        showProgress("正在注册...");
                        userLogic.userRegister(inputTelEmail.getText().toString().trim(), inputFrom.getTag().toString(),
                                inputPassWord.getText().toString(), role, inputHospital.getTag().toString(),
                                inputHospital.getText().toString(), inputSection.getTag().toString(), inputSection.getText().toString(),
                                inputZC.getText().toString(), inputVCode.getText().toString(), picList);
                    } catch (Exception e) {
                        // If building the request throws, the progress shown just before is hidden
                        // so the screen does not stay blocked.
                        e.printStackTrace();
                        hideProgress();
                    }
                }
            }
        });

    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first failure, then
     * returns false. Hospital, department and certificate checks apply only when role is "2". The
     * certificate check uses size() <= 1 because the placeholder alone means no photo was added.
     * The password must be at least 6 characters and must match its repeat, and the agreement box
     * must be ticked.
     */
    public boolean judge() {
        boolean isJudge = false;
        if (TextUtils.isEmpty(inputTelEmail.getText().toString())) {
            showToast("账号不能为空，请填写");
        } else if (inputFrom.getTag() == null || TextUtils.isEmpty(inputFrom.getTag().toString())) {
            showToast("来源不能为空");
        } else if (TextUtils.isEmpty(inputHospital.getText().toString()) && role.equals("2")) {
            showToast("请输入或选择医院");
        } else if (TextUtils.isEmpty(inputSection.getText().toString()) && role.equals("2")) {
            showToast("请输入或选择科室");
        } else if (picList.size() <= 1 && role.equals("2")) {
            showToast("请上传资格证书");
        } else if (TextUtils.isEmpty(inputPassWord.getText().toString())) {
            showToast("请输入密码");
        } else if (inputPassWord.getText().toString().length() < 6) {
            showToast("密码长度不能小于6位");
        } else if (TextUtils.isEmpty(inputPassWordAgein.getText().toString())) {
            showToast("请再次输入密码");
        } else if (!inputPassWord.getText().toString().equals(inputPassWordAgein.getText().toString())) {
            showToast("两次密码输入不一致");
        } else if (TextUtils.isEmpty(inputVCode.getText().toString())) {
            showToast("请输入验证码");
        } else if (!xyCheckBox.isChecked()) {
            showToast("请先阅读APP平台使用协议");
        } else {
            isJudge = true;
        }
        return isJudge;
    }

    private void startCountDownTime(long time) {
        // Counts down for time seconds with one tick each second and keeps the send button off
        // until it finishes. Integer division shows whole seconds, for example 59500 ms left shows
        // "59s".
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVCode.setEnabled(false);
                sendVCode.setTextColor(getResources().getColor(R.color.white));
                sendVCode.setBackgroundColor(getResources().getColor(R.color.text_gray));
                sendVCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Turns the button back on and changes its label to the resend text once the count
                // reaches zero.
                sendVCode.setEnabled(true);
                sendVCode.setTextColor(getResources().getColor(R.color.text_blue));
                sendVCode.setText("重新发送");
                cancel();
            }
        };
        timer.start();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports the clicked child view's id: select_pic opens a photo or adds one,
        // and delect_pic removes one.
        switch (view.getId()) {
            case R.id.select_pic:
                // Position 0 is the add cell, so it asks for camera permission first and opens the
                // photo source dialog only when permission is granted.
                if (position == 0) {
                    RxPermissions.getInstance(this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        showDialog();
                                    } else {
                                        showToast("获取权限失败");
                                    }
                                }
                            });
                } else {//查看大图
                    // Copies the list and drops the placeholder so the viewer gets only real
                    // photos. Adapter position 2 becomes viewer index 1.
                    List<String> watchPicList = new ArrayList<>();
                    watchPicList.addAll(picList);
                    watchPicList.remove(0);
                    BigImageActivity.actionStart(this, watchPicList, (position - 1));
                }
                break;
            case R.id.delect_pic:
                // Adapter positions match picList indexes because the placeholder is in both.
                picList.remove(position);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 选择拍照还是相册的弹框
     */
    public void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.select_pic_dialog_view, null);
        // The dialog is shown before its content is set and before its width is changed. Width is
        // 90% of the screen, so a 1080-pixel screen gives 972.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);        // 居中显示
        lp.width = (int) (width * 0.90);                // 宽度
        dialogWindow.setAttributes(lp);

        Button photoBtn = dialog.findViewById(R.id.dialog_pai_zhao);
        Button albumBtn = dialog.findViewById(R.id.dialog_xiangce);

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The camera and album buttons each make a new helper and differ only in the
                // arguments passed to it; the result comes back in takeSuccess.
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 0, 5, false);
            }
        });
    }

    public void showPersonlDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.login_success_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the user must pick a button; both buttons close this screen.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);        // 居中显示
        lp.width = (int) (width * 0.95);                // 宽度
        dialogWindow.setAttributes(lp);

        Button notBtn = dialog.findViewById(R.id.not_btn);
        Button yesBtn = dialog.findViewById(R.id.yes_btn);
        TextView textView = dialog.findViewById(R.id.tip_txt);

        // Plain users get a short prompt. Doctors are told their details must be completed and
        // will be reviewed.
        if (role.equals("1")) {
            textView.setText("是否立即完善您的个人信息？");
        } else {
            textView.setText("注册成功，必须完善真实个人信息，工作后台24小时完成审核。您现在可以完善自己的个人信息，是否立即完善");
        }

        notBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, PersonalDetailsActivity.class);
                // The tag extra of 1 is read by PersonalDetailsActivity.
                intent.putExtra("tag", 1);
                startActivity(intent);
                dialog.dismiss();
                finish();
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

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> tImages = result.getImages();
        for (int i = 0; i < tImages.size(); i++) {
            // Stops adding once picList reaches 6 entries, which is the placeholder plus 5 photos.
            // With 4 photos already in the list and 3 picked, only the first is added and the
            // toast is shown.
            if (picList.size() >= 6) {
                showToast("最多只能选择5张图片");
                break;
            } else {
                // Stores the compressed file path, which is what registration later uploads from
                // picList.
                picList.add(tImages.get(i).getCompressPath());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the hospital picker (code 1000) is handled here; its name goes in the text and its
        // id in the tag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    inputHospital.setText(data.getStringExtra("hospitalName"));
                    inputHospital.setTag(data.getStringExtra("hospitalId"));
                    break;
            }
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.GetDicList://字典
                // Progress is hidden in every case, because the retry path in checkFrom shows it
                // before asking again.
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult<List<DicItemBean>> infoResult = (InfoResult<List<DicItemBean>>) msg.obj;
                    infos = infoResult.getData();
                    if (requestInfoType == 0) {
                        // With requestInfoType 0 the first dictionary entry becomes the default
                        // source, which also satisfies judge's source check.
                        inputFrom.setText(infos.get(0).getTypename());
                        inputFrom.setTag(infos.get(0).getTypecode());
                    } else if (requestInfoType == 1) {
                        setOptionPickView(infos);
                    }
                }
                break;
            case R.id.getcode://获取验证码
                if (checkResponse(msg)) {
                    // The 60-second countdown starts only after the server accepts the code
                    // request, so a failed request leaves the button usable.
                    startCountDownTime(60);
                }
                break;
            case R.id.userregister://注册
                hideProgress();
                if (checkResponse(msg)) {
                    // Keeps the registered account and password so the login below, and the save
                    // after it, use exactly what was registered.
                    userName = inputTelEmail.getText().toString().trim();
                    passWord = inputPassWord.getText().toString();
                    userLogic.userLogin(userName, passWord);//这里的passWord是没有经过加密的
                }
                break;
            case R.id.userlogin://登陆
                if (checkResponse(msg)) {
                    InfoResult<UserInfo> infoResult = (InfoResult<UserInfo>) msg.obj;
                    UserInfo userInfo = infoResult.getData();
                    // Saves the user in the application object before the calls below read it
                    // back, including the uid used as the push alias.
                    MyApplication.getsInstance().setUserInfo(userInfo);//保存用户信息到Application
                    // Connects to the messaging service with the token that came back from login.
                    connect(userInfo.getRongToken());
                    //极光
                    JPushInterface.setAlias(getApplicationContext(), MyApplication.getsInstance().getUserInfo().getUid(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int resultCode, String alias, Set<String> tags) {
                            if (0 == resultCode) {
                                Log.d("JPush", "极光注册成功！");
                            } else {
                                Log.d("JPush", "极光注册失败！代码：" + resultCode);
                            }
                        }
                    });
                    JPushInterface.resumePush(this);
                    // Login state and the credentials are saved only on success; a failed login
                    // stores isLogin false.
                    kvdbHelper.putBoolean("isLogin", true);
                    kvdbHelper.putString("userName", userName);
                    kvdbHelper.putString("passWord", passWord);
                    // The dialog opens only after the session is stored, so either button leads on
                    // as a logged-in user.
                    showPersonlDialog();
                } else {
                    kvdbHelper.putBoolean("isLogin", false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate and stops any running countdown, so neither
        // fires after the views are gone.
        unregisterReceiver(myReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void connect(String token) {
        Log.d("Rong", "--Token connect");
        // Connects only when the current process name equals the package name, which means only
        // from the main process.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            // 建立与服务器的连接
            RongIM.connect(token, MyApplication.getsInstance().getConnectCallback());
        }
    }

    /**
     * Wraps each dictionary entry as a picker item that shows its typename. The index is copied
     * into j so each item reads its own entry.
     */
    private void setOptionPickView(final List<DicItemBean> list) {
        List<IPickerViewData> options1Items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final int j = i;
            IPickerViewData bean = new IPickerViewData() {
                @Override
                public String getPickerViewText() {
                    return list.get(j).getTypename();
                }
            };
            options1Items.add(bean);
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The selection reads from infos, the same list every caller passes in, so
                // options1 maps to the entry shown in that row.
                inputFrom.setText(infos.get(options1).getTypename());
                inputFrom.setTag(infos.get(options1).getTypecode());
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("选择来源")//标题
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.sure_text_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.text_gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setContentTextSize(16)//设置滚轮文字大小
                .setLabels("", "", "")//设置选择的三级单位
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setSelectOptions(0)
                .setOutSideCancelable(true)//点击外部dismiss
                .isDialog(false)//是否显示为对话框样式
                .build();
        // The picker has one level only, with the first row selected and dismissed by an outside
        // tap.
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
}
