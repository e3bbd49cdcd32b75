/*
 * Holds one record of twenty-six string fields, each with a getter and a setter. Every getter
 * turns a null field into an empty string, so reads never yield null, while setters store their
 * argument unchanged. Codes and their display names sit side by side, Status with StatusName and
 * BpmStatus with BpmStatusName, and nothing in the class keeps each pair in step. Amounts, times
 * and result codes stay as text, with no parsing or validation. The class implements Serializable
 * so a record can be passed through Java serialization.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

public class DepositListInfo implements Serializable{
    //"MemberId": "f7dde279-5811-45a8-b134-7540e4510c8b",
    //"MemberName": "",
    //"Out_biz_no": "201712150852374",
    //"Payee_type": "ALIPAY_LOGONID",
    //"Payee_account": "",
    //"Amount": "1",
    //"Remark": "",
    //"Status": "W",
    //"StatusName": "未提交",
    //"BpmResult": "",
    //"BpmStatus": "W",
    private String BpmStatusName;
    /**
     * The sample keys above cover only some of the fields. Id, Order_id, Pay_date, Code, Msg, Sign
     * and the time fields have no sample line, so their format depends entirely on whatever fills
     * them.
     */
    private String StatusName;
    private String Id;
    private String MemberId;
    private String MemberName;
    private String BpmStatus;
    private String BpmResult;
    private String Out_biz_no;
    private String Payee_type;
    private String Payee_account;
    /**
     * Amount and Order_fee are strings, so summing or comparing them needs parsing first. An unset
     * value reads back as an empty string, which a numeric parse rejects.
     */
    private String Amount;
    private String Payer_show_name;
    private String Payee_real_name;
    private String Remark;
    private String Order_id;
    private String Pay_date;
    /**
     * Code, Msg, Sub_code and Sub_msg are four independent strings. The class does not link a sub
     * code to its code, and it does not map either code to a message.
     */
    private String Code;
    private String Msg;
    private String Sub_code;
    private String Sub_msg;
    /**
     * Sign is stored and returned as given; nothing here computes or checks it.
     */
    private String Sign;
    /**
     * Status holds the code whose display text lives in StatusName, and setting one does not
     * update the other.
     */
    private String Status;
    private String Order_fee;
    /**
     * Create_time and Create_timeStr are both kept as supplied. Create_timeStr is not derived from
     * Create_time, so callers that change the time must set both.
     */
    private String Create_time;
    private String Update_time;
    private String Create_timeStr;

    public String getBpmStatusName() {
        // Example: a record whose BpmStatusName was never set returns "" here rather than null, so
        // calling string methods on the result does not throw.
        return BpmStatusName==null?"":BpmStatusName;
    }

    public void setBpmStatusName(String bpmStatusName) {
        BpmStatusName = bpmStatusName;
    }

    public String getStatusName() {
        return StatusName==null?"":StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getId() {
        return Id==null?"":Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMemberId() {
        return MemberId==null?"":MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getMemberName() {
        return MemberName==null?"":MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getBpmStatus() {
        return BpmStatus==null?"":BpmStatus;
    }

    public void setBpmStatus(String bpmStatus) {
        BpmStatus = bpmStatus;
    }

    public String getBpmResult() {
        return BpmResult==null?"":BpmResult;
    }

    public void setBpmResult(String bpmResult) {
        BpmResult = bpmResult;
    }

    public String getOut_biz_no() {
        return Out_biz_no==null?"":Out_biz_no;
    }

    public void setOut_biz_no(String out_biz_no) {
        Out_biz_no = out_biz_no;
    }

    public String getPayee_type() {
        return Payee_type==null?"":Payee_type;
    }

    public void setPayee_type(String payee_type) {
        Payee_type = payee_type;
    }

    public String getPayee_account() {
        return Payee_account==null?"":Payee_account;
    }

    public void setPayee_account(String payee_account) {
        Payee_account = payee_account;
    }

    public String getAmount() {
        return Amount==null?"":Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayer_show_name() {
        return Payer_show_name==null?"":Payer_show_name;
    }

    public void setPayer_show_name(String payer_show_name) {
        Payer_show_name = payer_show_name;
    }

    public String getPayee_real_name() {
        return Payee_real_name==null?"":Payee_real_name;
    }

    public void setPayee_real_name(String payee_real_name) {
        Payee_real_name = payee_real_name;
    }

    public String getRemark() {
        return Remark==null?"":Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOrder_id() {
        return Order_id==null?"":Order_id;
    }

    public void setOrder_id(String order_id) {
        Order_id = order_id;
    }

    public String getPay_date() {
        return Pay_date==null?"":Pay_date;
    }

    public void setPay_date(String pay_date) {
        Pay_date = pay_date;
    }

    public String getCode() {
        return Code==null?"":Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg==null?"":Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getSub_code() {
        return Sub_code==null?"":Sub_code;
    }

    public void setSub_code(String sub_code) {
        Sub_code = sub_code;
    }

    public String getSub_msg() {
        return Sub_msg==null?"":Sub_msg;
    }

    public void setSub_msg(String sub_msg) {
        Sub_msg = sub_msg;
    }

    public String getSign() {
        return Sign==null?"":Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getStatus() {
        return Status==null?"":Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOrder_fee() {
        return Order_fee==null?"":Order_fee;
    }

    public void setOrder_fee(String order_fee) {
        Order_fee = order_fee;
    }

    public String getCreate_time() {
        return Create_time==null?"":Create_time;
    }

    public void setCreate_time(String create_time) {
        Create_time = create_time;
    }

    public String getUpdate_time() {
        return Update_time==null?"":Update_time;
    }

    public void setUpdate_time(String update_time) {
        Update_time = update_time;
    }

    public String getCreate_timeStr() {
        return Create_timeStr==null?"":Create_timeStr;
    }

    public void setCreate_timeStr(String create_timeStr) {
        Create_timeStr = create_timeStr;
    }
}
