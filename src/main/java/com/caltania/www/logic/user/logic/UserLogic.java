/*
 * Builds request parameters for user-related server calls and hands each one to the inherited
 * sendRequest together with its own R.id constant. Simple queries put plain values into a
 * Map<String, Object>. Registration, avatar upload and profile editing wrap every field with
 * MyUtil.setBody and pass image paths through MyUtil.setMultipartBody. Login, registration and
 * profile editing attach a doOnNext step that stores the returned UserInfo in the MyApplication
 * singleton. getPersonalInfo, upLoadImage and personalData then read token and uid back from that
 * stored object, so a storing call must have succeeded first.
 */
package com.caltania.www.logic.user.logic;

import android.content.Context;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.net.Action1Impl;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.api.MyBaseLogic;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.util.MyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 用户业务
 */

public class UserLogic extends MyBaseLogic {
    /**
     * Both arguments go straight to the superclass, which also supplies the knxApi and sendRequest
     * used by every method below.
     */
    public UserLogic(Object object, Context context) {
        super(object, context);
    }

    /**
     * 获取字典数据列表
     *
     * @param dataType  类别
     * @param pageSize  每页显示数量
     * @param pageIndex 当前页码
     * @param key       关键字，模糊搜索
     */
    public void getDataDictionaryList(int dataType, int pageSize, int pageIndex, String key) {

        // All four values are sent as given, with no defaults filled in, so a null key is put in
        // the map as null.
        Map<String, Object> options = new HashMap<>();
        options.put("dataType", dataType);
        options.put("pageSize", pageSize);
        options.put("pageIndex", pageIndex);
        options.put("key", key);
        sendRequest(knxApi.getDataDictionaryList(options), R.id.getdatadictionarylist);
    }


    /**
     * 获取科室列表
     *
     * @param key 关键字，模糊搜索
     */
    public void getSectionList(String key) {

        Map<String, Object> options = new HashMap<>();
        // dataType is fixed at 2 here, and the request goes to getDepartmentList rather than the
        // dictionary endpoint used by getDataDictionaryList.
        options.put("dataType", 2);
        options.put("key", key);
        sendRequest(knxApi.getDepartmentList(options), R.id.getsectionlist);
    }

    /**
     * 获取验证码
     *
     * @param account    手机号码
     * @param isregister 是否是注册
     */
    public void getCode(String account, String isregister) {

        // isregister travels as a string exactly as the caller supplies it; no conversion to a
        // boolean happens here.
        Map<String, Object> options = new HashMap<>();
        options.put("account", account);
        options.put("isregister", isregister);
        sendRequest(knxApi.getCode(options), R.id.getcode);
    }

    /**
     * 用户登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void userLogin(String userName, String password) {

        Map<String, Object> options = new HashMap<>();
        options.put("account", userName);
        options.put("password", password);
        sendRequest(knxApi.userLogin(options)
                .doOnNext(new Action1Impl<UserInfo>() {
                    @Override
                    public void nextCall(InfoResult<UserInfo> iInfo) {
                        UserInfo userInfo = iInfo.getData();
                        MyApplication.getsInstance().setUserInfo(userInfo);
                    }
                }), R.id.userlogin);
    }

    /**
     * 忘记密码
     *
     * @param userName    用户名
     * @param newPassword 密码
     * @param code        验证码
     */
    public void findBackPwd(String userName, String newPassword, String code) {
        // The new password uses the same password key as userLogin and is sent alongside the
        // verification code.
        Map<String, Object> options = new HashMap<>();
        options.put("account", userName);
        options.put("password", newPassword);
        options.put("code", code);
        sendRequest(knxApi.findBackPWD(options), R.id.findbackpwd);
    }

    /**
     * 用户注册
     *
     * @param code          验证码
     * @param localPathList 头像地址
     */
    public void userRegister(String userName,
                             String from,
                             String newPassword,
                             String role,
                             String hospitalId,
                             String hospitalName,
                             String departentId,
                             String departentName,
                             String position, String code, List<String> localPathList) {

        // Every field becomes a RequestBody so it can travel in the same multipart request as the
        // avatar files.
        HashMap<String, RequestBody> options = new HashMap<>();
        options.put("account", MyUtil.setBody(userName));
        options.put("sourceChannel", MyUtil.setBody(from));
        options.put("password", MyUtil.setBody(newPassword));
        options.put("role", MyUtil.setBody(role));
        options.put("hospitalId", MyUtil.setBody(hospitalId));
        options.put("hospitalName", MyUtil.setBody(hospitalName));
        options.put("sectionId", MyUtil.setBody(departentId));
        options.put("sectionName", MyUtil.setBody(departentName));
        options.put("position", MyUtil.setBody(position));
        options.put("code", MyUtil.setBody(code));
        // Index 0 is removed so that entry is not uploaded; for example, a list of "head" and
        // "/a.jpg" uploads only "/a.jpg".
        if (localPathList != null && localPathList.size() > 0)
            localPathList.remove(0);

        // setMultipartBody is evaluated here, after the removal and before the first entry is put
        // back.
        sendRequest(knxApi.userRegister(options, MyUtil.setMultipartBody(localPathList))
                .doOnNext(new Action1Impl<UserInfo>() {
                    @Override
                    public void nextCall(InfoResult<UserInfo> iInfo) {
                        UserInfo userInfo = iInfo.getData();
                        MyApplication.getsInstance().setUserInfo(userInfo);
                    }
                }), R.id.userregister);
        // Puts "head" back at index 0 so the caller's list keeps its leading slot; an empty
        // non-null list had nothing removed and now grows to one element.
        if (localPathList != null)
            localPathList.add(0, "head");
    }

    /**
     * 获取个人资料
     */
    public void getPersonalInfo() {
        Map<String, Object> options = new HashMap<>();
        // Token and uid come from the stored UserInfo, so userLogin or userRegister must have
        // stored one first.
        options.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        options.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        sendRequest(knxApi.getPersonalInfo(options), R.id.getpersonalinfo);
    }

    /**
     * 上传头像
     */
    public void upLoadImage(List<String> headPicList) {
        HashMap<String, RequestBody> options = new HashMap<>();
        // Token and uid go as multipart parts here because the same request also carries the image
        // files.
        options.put("token", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getToken()));
        options.put("uId", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getUid()));
        sendRequest(knxApi.uploadImage(options, MyUtil.setMultipartBody(headPicList)), R.id.uploadimage);
    }

    /**
     * 获取省/直辖/自治区列表
     */
    public void getCityList() {
        // An empty parameter map is still passed to getCityList.
        Map<String, Object> options = new HashMap<>();
        sendRequest(knxApi.getCityList(options), R.id.getcitylist);
    }

    /**
     * 编辑资料
     */
    public void personalData(String sign,
                             String userName,
                             String position,
                             String hospital,
                             String section,
                             String certificatePicId,
                             String sex,
                             String dateBirth,
                             String address,
                             String tel,
                             String email,
                             String goodAt,
                             String introduction,
                             String role,
                             List<String> headPicList) {
        // Any exception while building the parameters, such as the NullPointerException from a
        // null sex, is printed and no request is sent.
        try {
            HashMap<String, RequestBody> options = new HashMap<>();
            options.put("token", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getToken()));
            // This call sends the id under the key uid, while getPersonalInfo and upLoadImage use
            // uId.
            options.put("uid", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getUid()));
            options.put("handAddressPic", MyUtil.setBody(sign));
            options.put("userName", MyUtil.setBody(userName));
            options.put("position", MyUtil.setBody(position));
            options.put("hospital", MyUtil.setBody(hospital));
            options.put("section", MyUtil.setBody(section));
            options.put("certificatePicId", MyUtil.setBody(certificatePicId));
            // Only the exact string 男 is sent as 0; any other non-null value becomes 1.
            options.put("sex", MyUtil.setBody(sex.equals("男") ? "0" : "1"));
            options.put("dateBirth", MyUtil.setBody(dateBirth));
            options.put("address", MyUtil.setBody(address));
            options.put("tel", MyUtil.setBody(tel));
            options.put("email", MyUtil.setBody(email));
            options.put("goodAt", MyUtil.setBody(goodAt));
            options.put("introduction", MyUtil.setBody(introduction));
            options.put("role", MyUtil.setBody(role));


            sendRequest(knxApi.personalData(options, MyUtil.setMultipartBody(headPicList))
                    .doOnNext(new Action1Impl<UserInfo>() {
                        @Override
                        public void nextCall(InfoResult<UserInfo> iInfo) {
                            UserInfo userInfo = iInfo.getData();
                            // The returned user takes the stored uid before replacing it, so later
                            // calls keep sending the same uid.
                            userInfo.setUid(MyApplication.getsInstance().getUserInfo().getUid());
                            MyApplication.getsInstance().setUserInfo(userInfo);
                        }
                    }), R.id.personaldata);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 升级版本
     *
     * @param type 平台类型
     */
    public void getVersion(int type) {
        Map<String, Object> options = new HashMap<>();
        options.put("type", type);
        sendRequest(knxApi.getVersion(options), R.id.version);
    }

    /**
     * 查询字典枚举列表
     */
    public void GetDicList() {
        Map<String, Object> options = new HashMap<>();
        // groupType is fixed to SourceChannel, the same name as the sourceChannel field that
        // userRegister sends.
        options.put("groupType", "SourceChannel");
        sendRequest(knxApi.GetDicList(options), R.id.GetDicList);
    }
}
