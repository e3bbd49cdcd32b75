/*
 * Turns actions on schedules, fees, wallet, payments, club cards, member lists, feedback, points,
 * withdrawals and statistics into server requests. Each public method builds a fresh parameter map
 * and includes the uid and token, read from MyApplication's current user info at the moment of the
 * call. It then adds its own arguments under fixed key names and hands the call built by the
 * matching knxApi method to the inherited sendRequest, together with an R.id constant that tags
 * the request. This class declares no fields of its own, and every method returns void, so results
 * flow only through sendRequest.
 */
package com.caltania.www.logic.personal.logic;

import android.content.Context;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.api.MyBaseLogic;
import com.caltania.www.util.MyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PersonalLogic extends MyBaseLogic {
    /**
     * Passes bindLife and context unchanged to MyBaseLogic, from which knxApi and sendRequest are
     * inherited.
     */
    public PersonalLogic(Object bindLife, Context context) {
        super(bindLife, context);
    }

    /**
     * 获取接诊时间
     */

    public void getDiagnosisTime() {
        // A new map is built on every call, so repeated calls never share parameters. Because uid
        // and token are fetched now, a user change between calls is picked up.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Only the identity pair is sent; R.id.getdiagnosistime is the tag handed to sendRequest
        // for this call.
        sendRequest(knxApi.DiagnosisTime(params), R.id.getdiagnosistime);
    }

    /**
     * 设置接诊时间
     */

    public void setDiagnosisTime(String mondayTime, String tuesdayTime, String wednesdayTime, String thursdayTime, String fridayTime, String saturdayTime, String weekendDay ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The seven arguments map one to one onto seven keys, the last under weekendDay. Values
        // are not format-checked, and a null argument is stored as a null map value, which HashMap
        // permits.
        params.put("mondayTime", mondayTime);
        params.put("tuesdayTime", tuesdayTime);
        params.put("wednesdayTime", wednesdayTime);
        params.put("thursdayTime", thursdayTime);
        params.put("fridayTime", fridayTime);
        params.put("saturdayTime", saturdayTime);
        params.put("weekendDay", weekendDay);
        sendRequest(knxApi.setDiagnosisTime(params), R.id.setdiagnosistime);
    }
    /**
     * 获取收费标准
     */

    public void getCharge() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Identity only, tagged R.id.getcharge.
        sendRequest(knxApi.getCharge(params), R.id.getcharge);
    }
    /**
     *设置收结费标准
     */
    public void setCharge(String once, String month, String quarter, String halfYear, String year) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The five period amounts travel as strings exactly as given; nothing here parses or
        // validates them.
        params.put("once", once);
        params.put("month", month);
        params.put("quarter", quarter);
        params.put("halfYear", halfYear);
        params.put("year", year);
        sendRequest(knxApi.SetCharge(params), R.id.setcharge);
    }
    /**
     * 获取收费标准
     */

    public void getChargeStandard(int Type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The int is sent under the capitalised key Type, and its value is not checked here.
        params.put("Type", Type);
        sendRequest(knxApi.getChargeStandard(params), R.id.getchargestandard);
    }
    /**
     * 我的钱包
     */
    public void myWallet(int dType, int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Sent under the same names as the arguments. For example, myWallet(0, 1, 20) sends dType
        // 0, pageIndex 1 and pageSize 20.
        params.put("dType", dType);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        sendRequest(knxApi.myWallet(params), R.id.mywallet);
    }
    /**
     * 充值页面信息
     */
    public void rechargeInfor(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // No arguments beyond the uid and token.
        sendRequest(knxApi.rechargeInfor(params), R.id.rechargeinfor);
    }
    /**
     * 支付宝支付
     */
    public void payInfo(int type, String cId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("type", type);
        params.put("cId", cId);
        // AppType is fixed to Android, as in doctorClubCardList and payDoctorClubCard, and callers
        // cannot override it.
        params.put("AppType", "Android");
        sendRequest(knxApi.payInfo(params), R.id.payinfo);
    }
    /**
    * 医生加入会员俱乐部
    */
    public void buyDoctorClubCard(int cardType, String dIds){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("cardType", cardType);
        // The dIds argument goes out under the singular key dId as one unsplit string.
        params.put("dId", dIds);
        sendRequest(knxApi.buyDoctorClubCard(params), R.id.buydoctorclubcard);
    }
    /**
    * 获取会员卡列表
    */
    public void doctorClubCardList(String dId, String keyword, String section, String grade,
                                   String price, int pageSize, int pageIndex, int cardType){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // All eight filter and paging arguments are forwarded as given, alongside the fixed
        // AppType. Note that this method takes pageSize before pageIndex, and cardType last.
        params.put("dId", dId);
        params.put("AppType", "Android");
        params.put("cardType", cardType);
        params.put("keyword", keyword);
        params.put("section", section);
        params.put("grade", grade);
        params.put("price", price);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        sendRequest(knxApi.doctorClubCardList(params), R.id.doctorclubcardlist);
    }
    /**
    * 我的会员医生
    */
    public void getMyDoctorCommunicationList(int pageSize, int pageIndex, boolean isAll, String searchContent){
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
    params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
    params.put("pageSize", pageSize);
    params.put("pageIndex", pageIndex);
    // searchContent is put even when null, so the key exists with a null value.
    // getMyDoctorCommunicationList2 omits the key entirely.
    params.put("searchContent", searchContent);
    params.put("isAll", isAll);
    // Shares both the endpoint and R.id.MyDoctorCommunicationList with the variant below, so the
    // id alone does not tell the two calls apart.
    sendRequest(knxApi.getMyDoctorCommunicationList(params), R.id.MyDoctorCommunicationList);
}
    /**
     * 我的会员医生
     */
    public void getMyDoctorCommunicationList2(int pageSize, int pageIndex, boolean isAll){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Same request as above without the searchContent key. The boolean isAll is autoboxed into
        // the map.
        params.put("isAll", isAll);
        sendRequest(knxApi.getMyDoctorCommunicationList(params), R.id.MyDoctorCommunicationList);
    }
    /**
     * 我要申请的会员医生
     */
    public void getMyApplyCommunicationList(int pageSize, int pageIndex){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Paging arguments arrive as (pageSize, pageIndex) and are sent under those names.
        sendRequest(knxApi.getMyApplyCommunicationList(params), R.id.MyApplyCommunicationList);
    }
    /**
     * 我要审核的会员医生
     */
    public void getMyDoctorCommunicationAuditList(int pageSize, int pageIndex){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Same (pageSize, pageIndex) order as the other member-list calls above.
        sendRequest(knxApi.getMyDoctorCommunicationAuditList(params), R.id.MyDoctorCommunicationAuditList);
    }
    /**
     * 审核会员
     */
    public void getDoctorCommunicationAudit(String fId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Sends a single fId and no paging values.
        params.put("fId", fId);
        sendRequest(knxApi.getDoctorCommunicationAudit(params), R.id.DoctorCommunicationAudit);
    }
    /**
     * 反馈
     */
    public void getFeedbackList(int pageSize, int pageIndex){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Paging order is (pageSize, pageIndex) here as well.
        sendRequest(knxApi.getFeedbackList(params), R.id.FeedbackList);
    }
    /**
     * 反馈详情
     */
    public void getFeedbackDetail(String fId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("fId", fId);
        // One feedback id under fId, tagged R.id.FeedbackDetail.
        sendRequest(knxApi.getFeedbackDetail(params), R.id.FeedbackDetail);
    }
    /**
     * 提交反馈信息
     */
    public void PushFeedback(String title, List<String> fPicUrl){
        // This endpoint takes a map of RequestBody values instead of plain objects, so each text
        // value, uid and token included, is wrapped by MyUtil.setBody.
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("uId", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getUid()));
        params.put("token", MyUtil.setBody(MyApplication.getsInstance().getUserInfo().getToken()));
        params.put("title", MyUtil.setBody(title));
        // The picture list is converted separately by MyUtil.setMultipartBody and passed as a
        // second argument to knxApi.PushFeedback. How an empty or null list is handled is decided
        // by that helper.
        sendRequest(knxApi.PushFeedback(params, MyUtil.setMultipartBody(fPicUrl)), R.id.PushFeedback);
    }
    /**
     * 获取我的病人
     */
    public void getMyPatientList(int pageSize, int pageIndex){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Arguments come in (pageSize, pageIndex) order.
        sendRequest(knxApi.getMyPatientList(params), R.id.MyPatientList);
    }
    /**
     * 我的病人所有医生
     */
    public void getAllPatientList(int pageSize, int pageIndex){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // Same parameters as getMyPatientList, but a different endpoint and tag.
        sendRequest(knxApi.getAllPatientList(params), R.id.AllPatientList);
    }
    /**
     * 我的俱乐部审核
     */
    public void getMyClubCardAuditList(int pageIndex, int pageSize){
        // From here on, every paged method takes pageIndex first, the reverse of the methods
        // above. Swapping the two arguments sends the wrong page values without any error.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        sendRequest(knxApi.getMyClubCardAuditList(params), R.id.MyClubCardAuditList);
    }
    /**
     * 俱乐部审核
     */
    public void ClubCardAudit(String fId, String cardId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Both fId and cardId are required by this call and are sent as given.
        params.put("fId", fId);
        params.put("cardId", cardId);
        sendRequest(knxApi.ClubCardAudit(params), R.id.ClubCardAudit);
    }
    /**
     * 我的会员申请列表
     */
    public void MyApplyClubCardList(int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Order is (pageIndex, pageSize).
        sendRequest(knxApi.MyApplyClubCardList(params), R.id.MyApplyClubCardList);
    }
    /**
     * 取消申请俱乐部会员
     */
    public void CancelApplyClubCard(String cardId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Only the card id is added to the identity pair.
        params.put("cardId", cardId);
        sendRequest(knxApi.CancelApplyClubCard(params), R.id.CancelApplyClubCard);
    }
    /**
     * 支付宝支付（会员卡列表）
     */
    public void payDoctorClubCard(String cardId){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("cardId", cardId);
        // Carries the fixed AppType value, like payInfo.
        params.put("AppType", "Android");
        sendRequest(knxApi.payDoctorClubCard(params), R.id.payDoctorClubCard);
    }
    /**
     * 积分
     */
    public void MyIntegralRecord(int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // The same uid is sent twice, as uId and as MemberId. Paging uses the keys Page and Rows
        // instead of pageIndex and pageSize; for example, MyIntegralRecord(2, 10) sends Page 2 and
        // Rows 10.
        params.put("MemberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("Page", pageIndex);
        params.put("Rows", pageSize);
        sendRequest(knxApi.MyIntegralRecord(params), R.id.MyIntegralRecord);
    }
    /**
     * 积分兑换
     */
    public void ChangeMoney(int value){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // Here the key is lower-case memberId, unlike MyIntegralRecord's MemberId. The points
        // amount is an int under IntegralValue.
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("IntegralValue", value);
        sendRequest(knxApi.ChangeMoney(params), R.id.ChangeMoney);
    }
    /**
     * 获取签约用户Id
     */
    public void getAlipayId(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Sends only uid, memberId and token.
        sendRequest(knxApi.getAlipayId(params), R.id.getAlipayId);
    }
    /**
     * 绑定支付宝
     */
    public void toBindingAlipay(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Takes no arguments and sends the same three identity keys as getAlipayId.
        sendRequest(knxApi.toBindingAlipay(params), R.id.toBindingAlipay);
    }
    /**
     * 添加支付宝账户
     */
    public void addAlipayNum(String user_id){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // user_id is forwarded unchanged under the same snake-case key.
        params.put("user_id", user_id);
        sendRequest(knxApi.addAlipayNum(params), R.id.addAlipayNum);
    }
    /**
     * 支付宝转账申请
     */
    public void AlipayToAccountTranApply(String value){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The amount stays a String and goes out under withdrawCash, not under the argument's own
        // name.
        params.put("withdrawCash", value);
        sendRequest(knxApi.AlipayToAccountTranApply(params), R.id.AlipayToAccountTranApply);
    }
    /**
     * 获取提现列表
     */
    public void getDepositList(int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("MemberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("Page", pageIndex);
        params.put("Rows", pageSize);
        // The method name differs from the endpoint: this calls knxApi.GetToAccountTranByPage and
        // tags the request R.id.GetToAccountTranByPage. Paging again uses Page and Rows, with a
        // capitalised MemberId.
        sendRequest(knxApi.GetToAccountTranByPage(params), R.id.GetToAccountTranByPage);
    }
    /**
     * 获取医生统计数据
     */
    public void GetAppStaticReport(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("memberId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Identity keys only, with memberId repeating the uid.
        sendRequest(knxApi.GetAppStaticReport(params), R.id.GetAppStaticReport);
    }
    /**
     * 获取医生已申请俱乐部会员卡列表
     */
    public void MyDoctorClubCardList(int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Paging keys are pageIndex and pageSize, unlike the Page and Rows keys used just above.
        sendRequest(knxApi.MyDoctorClubCardList(params), R.id.MyDoctorClubCardList);
    }
    /**
     * 获取俱乐部已申请会员列表
     */
    public void DoctorPayClubCardList(int pageIndex, int pageSize){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        params.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Same parameters as MyDoctorClubCardList, but a different endpoint and tag.
        sendRequest(knxApi.DoctorPayClubCardList(params), R.id.DoctorPayClubCardList);
    }
}
