/*
 * Holds one record of seventeen string fields. Each field is written through a plain setter and
 * read through a getter that turns a missing value into an empty string. Nothing is computed or
 * validated: values pass through unchanged. The only logic in the class is the null-to-empty
 * substitution repeated in every getter.
 */
package com.caltania.www.logic.circle.model;

/**
 * Field names keep the capitalised spelling listed in the block below. Any code that maps keys
 * onto these fields by name must use the same casing.
 */
public class GetMidModel {

    /**
     * Id : string
     * DoctorId : string
     * MemberId : string
     * ConsumedType : string
     * MyInquiryCardId : string
     * BeginTime : string
     * EndTime : string
     * Grade : string
     * FirstDoctorTime : string
     * FirstMemberTime : string
     * LastDoctorTime : string
     * LastMemberTime : string
     * TenMinsNoticeTime : string
     * OneDayNoticeTime : string
     * UnfinishedNoticeTime : string
     * CloseType : string
     * Content : string
     */

    private String Id;
    /**
     * Ids are held as strings rather than numbers, so no parsing or range check happens here.
     */
    private String DoctorId;
    private String MemberId;
    private String ConsumedType;
    private String MyInquiryCardId;
    /**
     * Times are kept as raw strings in whatever format they arrive. No date parsing is done, and
     * no ordering between BeginTime and EndTime is enforced.
     */
    private String BeginTime;
    private String EndTime;
    private String Grade;
    private String FirstDoctorTime;
    private String FirstMemberTime;
    private String LastDoctorTime;
    private String LastMemberTime;
    private String TenMinsNoticeTime;
    private String OneDayNoticeTime;
    private String UnfinishedNoticeTime;
    private String CloseType;
    private String Content;

    /**
     * A null Id comes back as "", so callers never receive null. They also cannot tell an unset Id
     * from one set to an empty string; for example, a fresh instance returns "" here.
     */
    public String getId() {
        return Id==null?"":Id;
    }

    /**
     * Stores the argument exactly as given, null included; only the getter hides a stored null.
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDoctorId() {
        return DoctorId==null?"":DoctorId;
    }

    public void setDoctorId(String DoctorId) {
        this.DoctorId = DoctorId;
    }

    public String getMemberId() {
        return MemberId==null?"":MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getConsumedType() {
        return ConsumedType==null?"":ConsumedType;
    }

    public void setConsumedType(String ConsumedType) {
        this.ConsumedType = ConsumedType;
    }

    public String getMyInquiryCardId() {
        return MyInquiryCardId==null?"":MyInquiryCardId;
    }

    public void setMyInquiryCardId(String MyInquiryCardId) {
        this.MyInquiryCardId = MyInquiryCardId;
    }

    /**
     * Same null-to-empty rule as the other getters, so a record without a begin time yields "".
     * Test with isEmpty() rather than a null check.
     */
    public String getBeginTime() {
        return BeginTime==null?"":BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getEndTime() {
        return EndTime==null?"":EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getGrade() {
        return Grade==null?"":Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getFirstDoctorTime() {
        return FirstDoctorTime==null?"":FirstDoctorTime;
    }

    public void setFirstDoctorTime(String FirstDoctorTime) {
        this.FirstDoctorTime = FirstDoctorTime;
    }

    public String getFirstMemberTime() {
        return FirstMemberTime==null?"":FirstMemberTime;
    }

    public void setFirstMemberTime(String FirstMemberTime) {
        this.FirstMemberTime = FirstMemberTime;
    }

    public String getLastDoctorTime() {
        return LastDoctorTime==null?"":LastDoctorTime;
    }

    public void setLastDoctorTime(String LastDoctorTime) {
        this.LastDoctorTime = LastDoctorTime;
    }

    public String getLastMemberTime() {
        return LastMemberTime==null?"":LastMemberTime;
    }

    public void setLastMemberTime(String LastMemberTime) {
        this.LastMemberTime = LastMemberTime;
    }

    /**
     * Returned verbatim, or as "" when it was never set or was set to null.
     */
    public String getTenMinsNoticeTime() {
        return TenMinsNoticeTime==null?"":TenMinsNoticeTime;
    }

    public void setTenMinsNoticeTime(String TenMinsNoticeTime) {
        this.TenMinsNoticeTime = TenMinsNoticeTime;
    }

    public String getOneDayNoticeTime() {
        return OneDayNoticeTime==null?"":OneDayNoticeTime;
    }

    public void setOneDayNoticeTime(String OneDayNoticeTime) {
        this.OneDayNoticeTime = OneDayNoticeTime;
    }

    public String getUnfinishedNoticeTime() {
        return UnfinishedNoticeTime==null?"":UnfinishedNoticeTime;
    }

    public void setUnfinishedNoticeTime(String UnfinishedNoticeTime) {
        this.UnfinishedNoticeTime = UnfinishedNoticeTime;
    }

    /**
     * CloseType is an opaque string; this class gives no meaning to any of its values.
     */
    public String getCloseType() {
        return CloseType==null?"":CloseType;
    }

    public void setCloseType(String CloseType) {
        this.CloseType = CloseType;
    }

    /**
     * Content gets the same treatment: a stored null reads back as "".
     */
    public String getContent() {
        return Content==null?"":Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
