/*
 * Builds request parameters for doctor, inquiry, chat and review calls, and passes each map to
 * sendRequest with the matching knxApi call and its own R.id value. Each method reads the uid and
 * token from the current UserInfo of the MyApplication singleton without a null check, so a user
 * object must exist before any of them is called. Arguments are put into a fresh HashMap as given,
 * so null arguments travel as null map values. The class declares no fields and its methods are
 * void.
 */
package com.caltania.www.logic.circle.logic;

import android.content.Context;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.logic.api.MyBaseLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子相关接口
 */

public class CircleLogic extends MyBaseLogic {

    /**
     * Passes the subscriber and context straight to MyBaseLogic; no extra setup happens here.
     */
    public CircleLogic(Object subscriber, Context context) {
        super(subscriber, context);
    }

    /**
     * 获取医生详情及帖子列表
     *
     * @param dId
     * @param pageIndex
     * @param pageSize
     */

    public void doctorInformation(String dId, int pageIndex, int pageSize) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("dId", dId);
        // pageIndex and pageSize are sent as ints for the post list of the given dId.
        parameter.put("pageIndex", pageIndex);
        parameter.put("pageSize", pageSize);

        sendRequest(knxApi.doctorInformation(parameter), R.id.doctorinformation);
    }

    /**
     * 开始问诊
     *
     * @param dId 医生id
     */

    public void StartInquiry(String dId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("dId", dId);
        // StartInquiry and StartSingleInquiry send the same keys, including AppType "Android";
        // only the endpoint and R.id differ.
        parameter.put("AppType", "Android");

        sendRequest(knxApi.StartInquiry(parameter), R.id.startInquiry);
    }

    /**
     * 获取当前问诊记录Id
     *
     * @param mId 渠道号
     */

    public void getCurrentInquiryRecId(String mId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The inquiry is looked up by mId alone, with the token and uid added for the current
        // user.
        parameter.put("mId", mId);

        sendRequest(knxApi.getCurrentInquiryRecId(parameter), R.id.getCurrentInquiryRecId);
    }

    /**
     * 单独开始问诊
     *
     * @param dId
     */

    public void StartSingleInquiry(String dId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("dId", dId);
        parameter.put("AppType", "Android");

        sendRequest(knxApi.StartSingleInquiry(parameter), R.id.StartSingleInquiry);
    }

    /**
     * 结束问诊
     */

    public void UploadChatTime(String mId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Sends only mId besides the user's token and uid; no time value is computed or sent from
        // the app.
        parameter.put("mId", mId);

        sendRequest(knxApi.UploadChatTime(parameter), R.id.UploadChatTime);
    }

    /**
     * 融云im用户信息获取
     *
     * @param otherId 用户ids
     */
    public void MemberInfo(List<String> otherId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The List object goes into the map as one value, not as separate keys, so how it is
        // encoded depends on sendRequest and knxApi.
        parameter.put("otherId", otherId);

        sendRequest(knxApi.MemberInfo(parameter), R.id.MemberInfo);
    }

    /**
     * APP端发命令消息
     *
     * @param toId
     * @param recId
     */

    public void SendMsg(String toId,String recId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // The current uid is sent twice, as uId and as fromId, so the sender is always the
        // signed-in user.
        parameter.put("fromId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("toId",toId);
        parameter.put("recId",recId);

        sendRequest(knxApi.SendMsg(parameter), R.id.SendMsg);

    }

    /**
     * 给医生点评
     * @param dId
     * @param mId
     * @param score
     * @param content
     */
    public void AppraiseDoctor(String dId,String mId,float score,String content) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("dId", dId);
        parameter.put("mId", mId);
        // The float score is sent as text through string concatenation: 4.5f gives "4.5" and 5f
        // gives "5.0".
        parameter.put("score", score + "");
        parameter.put("content", content);

        sendRequest(knxApi.AppraiseDoctor(parameter), R.id.AppraiseDoctor);
    }

    /**
     * 设置分享建议
     * @param mId
     * @param briefSummary
     * @param resultList
     * @param attention
     */
    public void setDiagnosticReport(String mId, String briefSummary, String resultList, String attention) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("mId", mId);
        parameter.put("briefSummary", briefSummary);
        // resultList arrives here as one String and is sent as it is, with no list handling.
        parameter.put("resultList", resultList);
        parameter.put("attention", attention);
        sendRequest(knxApi.setDiagnosticReport(parameter), R.id.SetDiagnosticReport);
    }

    /**
     * 查询上一次对该医生有效问诊信息
     * @param pId 用户id
     * @param dId 医生id
     */
    public void GetLastInquiry(String pId, String dId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        // pId is taken from the argument, separate from the uId of the signed-in user, so the two
        // can differ.
        parameter.put("pId", pId);
        parameter.put("dId", dId);
        sendRequest(knxApi.GetLastInquiry(parameter), R.id.GetLastInquiry);
    }

    //聊天转诊
    public void MessageExchange(String messageId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uId", MyApplication.getsInstance().getUserInfo().getUid());
        parameter.put("token", MyApplication.getsInstance().getUserInfo().getToken());
        // Only messageId names the message; the token and uid are added as for every other call.
        parameter.put("messageId", messageId);

        sendRequest(knxApi.MessageExchange(parameter), R.id.MessageExchange);
    }

}
