/*
 * Declares the Retrofit service that MyBaseLogic builds, where each method maps one server path to
 * an RxJava Observable of InfoResult. The path is relative to the base URL the service is built
 * with. Most calls are form-encoded POSTs whose fields come from a map the caller fills with names
 * and values. The four multipart calls instead take text parts as RequestBody values keyed by part
 * name, plus a list of file parts. The type argument of InfoResult decides which model the
 * response data is converted into, and a raw InfoResult leaves the data untyped. Nothing is sent
 * until the returned Observable is subscribed, which MyBaseLogic.sendRequest does on the IO
 * scheduler.
 */
package com.caltania.www.logic.api;

import com.android.baseline.framework.logic.InfoResult;
import com.caltania.www.logic.article.model.ArticleInfo;
import com.caltania.www.logic.article.model.ArticleStatus;
import com.caltania.www.logic.article.model.CommentInfo;
import com.caltania.www.logic.circle.model.CircleInfo;
import com.caltania.www.logic.circle.model.DoctorInfo;
import com.caltania.www.logic.circle.model.DoctorPriceInfo;
import com.caltania.www.logic.circle.model.DoctorTimeInfo;
import com.caltania.www.logic.circle.model.GetMidModel;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.logic.circle.model.ReportID;
import com.caltania.www.logic.circle.model.StartInquiry;
import com.caltania.www.logic.personal.model.ApplyCommunicationListInfo;
import com.caltania.www.logic.personal.model.CreditListInfo;
import com.caltania.www.logic.personal.model.DataResult;
import com.caltania.www.logic.personal.model.DepositListInfo;
import com.caltania.www.logic.personal.model.DoctorCardInfo;
import com.caltania.www.logic.personal.model.DoctorCommunicationAuditList;
import com.caltania.www.logic.personal.model.DoctorSaleCardBean;
import com.caltania.www.logic.personal.model.MyApplyClubCardListInfo;
import com.caltania.www.logic.personal.model.MyClubCardAuditListInfo;
import com.caltania.www.logic.personal.model.MyDoctorClubCardListInfo;
import com.caltania.www.logic.personal.model.PatientsChildInfo;
import com.caltania.www.logic.personal.model.PurseInfo;
import com.caltania.www.logic.personal.model.RechargeInfo;
import com.caltania.www.logic.personal.model.SuggestDetailInfo;
import com.caltania.www.logic.personal.model.SuggestListInfo;
import com.caltania.www.logic.personal.model.SystemMsgInfo;
import com.caltania.www.logic.personal.model.WxResult;
import com.caltania.www.logic.user.model.DataDictionaryInfo;
import com.caltania.www.logic.user.model.DicItemBean;
import com.caltania.www.logic.user.model.FirstDepartmentInfo;
import com.caltania.www.logic.user.model.PicInfo;
import com.caltania.www.logic.user.model.ProvinceInfo;
import com.caltania.www.logic.user.model.UserInfo;
import com.caltania.www.logic.user.model.Version;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface DclyApi {
    @FormUrlEncoded
    @POST("Member/UserLogin")
    Observable<InfoResult<UserInfo>> userLogin(@FieldMap Map<String, Object> fields);

    /**
     * Each PartMap entry becomes a text part named by its key, while each MultipartBody.Part in
     * the list is sent as built, so its field name and file name come from how the part was
     * created.
     */
    @Multipart
    @POST("Member/UserRegister")
    Observable<InfoResult<UserInfo>> userRegister(@PartMap Map<String, RequestBody> stringRequestBodyMap, @Part List<MultipartBody.Part> file);

    @FormUrlEncoded
    @POST("CommonApi/CityList")
    Observable<InfoResult<List<ProvinceInfo>>> getCityList(@FieldMap Map<String, Object> fields);

    /**
     * Same path as getDepartmentList: here the data is converted to DataDictionaryInfo items,
     * there to FirstDepartmentInfo items, so the caller picks the model by the method it calls.
     */
    @FormUrlEncoded
    @POST("Home/DataDictionary")
    Observable<InfoResult<List<DataDictionaryInfo>>> getDataDictionaryList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/DataDictionary")
    Observable<InfoResult<List<FirstDepartmentInfo>>> getDepartmentList(@FieldMap Map<String, Object> fields);

    /**
     * Raw InfoResult with no type argument, so the response data is not mapped to a model class;
     * the same holds for every other raw method below.
     */
    @FormUrlEncoded
    @POST("Member/GetCode")
    Observable<InfoResult> getCode(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/FindBackPWD")
    Observable<InfoResult> findBackPWD(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/PersonalInfo")
    Observable<InfoResult<UserInfo>> getPersonalInfo(@FieldMap Map<String, Object> fields);

    /**
     * Same multipart shape as userRegister, and like login and register the response data is read
     * as a UserInfo.
     */
    @Multipart
    @POST("Member/PersonalData")
    Observable<InfoResult<UserInfo>> personalData(@PartMap Map<String, RequestBody> stringRequestBodyMap,
                                                  @Part List<MultipartBody.Part> file);

    @FormUrlEncoded
    @POST("Home/MyWallet")
    Observable<InfoResult<PurseInfo>> myWallet(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/RechargeInfor")
    Observable<InfoResult<List<RechargeInfo>>> rechargeInfor(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/payInfo")
    Observable<InfoResult<WxResult>> payInfo(@FieldMap Map<String, Object> fields);

    /**
     * addAlipayNum and ChangeMoney give their data as a plain String rather than a model.
     */
    @FormUrlEncoded
    @POST("Home/addAlipayNum")
    Observable<InfoResult<String>> addAlipayNum(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/ChangeMoney")
    Observable<InfoResult<String>> ChangeMoney(@FieldMap Map<String, Object> fields);

    /**
     * MessageExchange posts to Message/Exchange and, being raw, yields no typed data.
     */
    @FormUrlEncoded
    @POST("Message/Exchange")
    Observable<InfoResult> MessageExchange(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Message/MessageList")
    Observable<InfoResult<List<SystemMsgInfo>>> getSystemMessageList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Message/FeedbackList")
    Observable<InfoResult<List<SuggestListInfo>>> getFeedbackList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Message/FeedbackDetail")
    Observable<InfoResult<SuggestDetailInfo>> getFeedbackDetail(@FieldMap Map<String, Object> fields);

    /**
     * Multipart like userRegister, but the raw InfoResult means the caller receives no typed data
     * back.
     */
    @Multipart
    @POST("Message/PushFeedback")
    Observable<InfoResult> PushFeedback(@PartMap Map<String, RequestBody> stringRequestBodyMap,
                                        @Part List<MultipartBody.Part> file);

    /**
     * The two communication lists read different models: CircleInfo items for the doctor list,
     * ApplyCommunicationListInfo items for the apply list.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/MyDoctorCommunicationList")
    Observable<InfoResult<List<CircleInfo>>> getMyDoctorCommunicationList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/MyApplyCommunicationList")
    Observable<InfoResult<List<ApplyCommunicationListInfo>>> getMyApplyCommunicationList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/DoctorInformation")
    Observable<InfoResult<DoctorInfo>> doctorInformation(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/AppraiseDoctor") // 医生评价
    Observable<InfoResult> AppraiseDoctor(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/Charge") // 医生聊天价格
    Observable<InfoResult<DoctorPriceInfo>> getCharge(@FieldMap Map<String, Object> fields);

    /**
     * Named get but typed raw, so no model is built from the reply; the list of
     * DoctorCommunicationAuditList items comes from the next method.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/DoctorCommunicationAudit")
    Observable<InfoResult> getDoctorCommunicationAudit(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/MyDoctorCommunicationAuditList")
    Observable<InfoResult<List<DoctorCommunicationAuditList>>> getMyDoctorCommunicationAuditList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/SendMsg") // 发送短信
    Observable<InfoResult> SendMsg(@FieldMap Map<String, Object> fields);

    /**
     * The patient list and the all-patients list decode into the same PatientsChildInfo item type,
     * so one model class serves both.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/MyPatient") // 患者列表
    Observable<InfoResult<List<PatientsChildInfo>>> getMyPatientList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/AllPatient") // 全部患者列表
    Observable<InfoResult<List<PatientsChildInfo>>> getAllPatientList(@FieldMap Map<String, Object> fields);

    /**
     * Multipart upload whose data is read as a list of PicInfo; the text parts and file parts are
     * built the same way as for userRegister.
     */
    @Multipart
    @POST("Member/UploadImage")
    Observable<InfoResult<List<PicInfo>>> uploadImage(@PartMap Map<String, RequestBody> stringRequestBodyMap,
                                                      @Part List<MultipartBody.Part> file);

    /**
     * Posting the report fields returns a ReportID as data.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/DiagnosticReport")
    Observable<InfoResult<ReportID>> setDiagnosticReport(@FieldMap Map<String, Object> fields);

    /**
     * StartInquiry and StartSingleInquiry hit different paths but both decode into the
     * StartInquiry model.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/StartInquiry")
    Observable<InfoResult<StartInquiry>> StartInquiry(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/StartSingleInquiry")
    Observable<InfoResult<StartInquiry>> StartSingleInquiry(@FieldMap Map<String, Object> fields);

    /**
     * Raw result, so whatever id the server returns is not converted into a typed model.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/GetCurrentInquiryRecId")
    Observable<InfoResult> getCurrentInquiryRecId(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/GetLastInquiry")
    Observable<InfoResult<GetMidModel>> GetLastInquiry(@FieldMap Map<String, Object> fields);

    /**
     * Search returns a list of ArticleInfo, the same model that getArticleList returns singly.
     */
    @FormUrlEncoded
    @POST("Home/HomeInforSearch")
    Observable<InfoResult<List<ArticleInfo>>> getSearchArticle(@FieldMap Map<String, Object> fields);

    /**
     * The data here is one ArticleInfo rather than a list, whereas getJkArticleList and
     * getSearchArticle return lists.
     */
    @FormUrlEncoded
    @POST("Home/HomeInformation")
    Observable<InfoResult<ArticleInfo>> getArticleList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/ArticleList")
    Observable<InfoResult<List<ArticleInfo>>> getJkArticleList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/ArticleDetail")
    Observable<InfoResult<ArticleInfo>> getArticleDetail(@FieldMap Map<String, Object> fields);

    /**
     * getSingleArticle is raw, unlike getArticleDetail, which reads an ArticleInfo.
     */
    @FormUrlEncoded
    @POST("Home/SingleArticle")
    Observable<InfoResult> getSingleArticle(@FieldMap Map<String, Object> fields);

    /**
     * sendComments and replyComments post to separate paths and both return raw results;
     * getCommentsList reads the comments back as CommentInfo items.
     */
    @FormUrlEncoded
    @POST("Home/Comments")
    Observable<InfoResult> sendComments(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/ReplyComments")
    Observable<InfoResult> replyComments(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/CommentsList")
    Observable<InfoResult<List<CommentInfo>>> getCommentsList(@FieldMap Map<String, Object> fields);

    /**
     * UploadChatTime is raw, so no typed data comes back.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/UploadChatTime")
    Observable<InfoResult> UploadChatTime(@FieldMap Map<String, Object> fields);

    /**
     * Method and return model share the name ArticleStatus, as StartInquiry and MemberInfo also
     * do; Java tells them apart by context.
     */
    @FormUrlEncoded
    @POST("Home/ArticleStatus")
    Observable<InfoResult<ArticleStatus>> ArticleStatus(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/GetDicList")
    Observable<InfoResult<List<DicItemBean>>> GetDicList(@FieldMap Map<String, Object> fields);

    /**
     * SetCharge and setDiagnosisTime are raw, while getCharge and DiagnosisTime read their data as
     * DoctorPriceInfo and DoctorTimeInfo.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/SetCharge") // 设置收费
    Observable<InfoResult> SetCharge(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/DiagnosisTime") // 问诊时间
    Observable<InfoResult<DoctorTimeInfo>> DiagnosisTime(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("DoctorCircle/SetDiagnosisTime") // 设置问诊时间
    Observable<InfoResult> setDiagnosisTime(@FieldMap Map<String, Object> fields);

    /**
     * The charge standards come back as plain strings, not a model.
     */
    @FormUrlEncoded
    @POST("DoctorCircle/ChargeStandard") // 医生选择的收费标准
    Observable<InfoResult<List<String>>> getChargeStandard(@FieldMap Map<String, Object> fields);

    /**
     * Integral records and transfer pages read CreditListInfo and DepositListInfo lists;
     * GetToAccountTranByPage takes any paging values only through the field map.
     */
    @FormUrlEncoded
    @POST("Home/MyIntegralRecord")
    Observable<InfoResult<List<CreditListInfo>>> MyIntegralRecord(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/GetToAccountTranByPage")
    Observable<InfoResult<List<DepositListInfo>>> GetToAccountTranByPage(@FieldMap Map<String, Object> fields);

    /**
     * AlipayToAccountTranApply, getAlipayId and toBindingAlipay all return a plain String as data.
     */
    @FormUrlEncoded
    @POST("Home/AlipayToAccountTranApply")
    Observable<InfoResult<String>> AlipayToAccountTranApply(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/GetAlipayId")
    Observable<InfoResult<String>> getAlipayId(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Home/toBindingAlipay")
    Observable<InfoResult<String>> toBindingAlipay(@FieldMap Map<String, Object> fields);

    /**
     * ReadArticle is raw and returns no typed data.
     */
    @FormUrlEncoded
    @POST("Home/ReadArticle")
    Observable<InfoResult> ReadArticle(@FieldMap Map<String, Object> fields);

    /**
     * 获取版本信息
     */
    @FormUrlEncoded
    @POST("CommonApi/Version")
    Observable<InfoResult<Version>> getVersion(@FieldMap Map<String, Object> fields);

    /**
     * GetAppStaticReport reads a single DataResult; MemberInfo reads a list of MemberInfo.
     */
    @FormUrlEncoded
    @POST("Home/GetAppStaticReport")
    Observable<InfoResult<DataResult>> GetAppStaticReport(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/MemberInfo")
    Observable<InfoResult<List<MemberInfo>>> MemberInfo(@FieldMap Map<String, Object> fields);

    /**
     * The club card lists use a distinct model per path: MyDoctorClubCardListInfo,
     * MyApplyClubCardListInfo, DoctorSaleCardBean, DoctorCardInfo and MyClubCardAuditListInfo.
     */
    @FormUrlEncoded
    @POST("Member/MyDoctorClubCardList")
    Observable<InfoResult<List<MyDoctorClubCardListInfo>>> MyDoctorClubCardList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/MyApplyClubCardList")
    Observable<InfoResult<List<MyApplyClubCardListInfo>>> MyApplyClubCardList(@FieldMap Map<String, Object> fields);

    /**
     * CancelApplyClubCard, buyDoctorClubCard, payDoctorClubCard and ClubCardAudit are raw calls
     * with no typed data.
     */
    @FormUrlEncoded
    @POST("Member/CancelApplyClubCard")
    Observable<InfoResult> CancelApplyClubCard(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/DoctorPayClubCardList")
    Observable<InfoResult<List<DoctorSaleCardBean>>> DoctorPayClubCardList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/DoctorClubCardList")
    Observable<InfoResult<List<DoctorCardInfo>>> doctorClubCardList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/BuyDoctorClubCard")
    Observable<InfoResult> buyDoctorClubCard(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/PayDoctorClubCard")
    Observable<InfoResult> payDoctorClubCard(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/MyClubCardAuditList")
    Observable<InfoResult<List<MyClubCardAuditListInfo>>> getMyClubCardAuditList(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("Member/ClubCardAudit")
    Observable<InfoResult> ClubCardAudit(@FieldMap Map<String, Object> fields);

    /**
     * DeleteSystemMessage is raw; the message list itself is read by getSystemMessageList.
     */
    @FormUrlEncoded
    @POST("Message/DeleteSystemMessage")
    Observable<InfoResult> DeleteSystemMessage(@FieldMap Map<String, Object> fields);
}
