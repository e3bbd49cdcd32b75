/*
 * Holds one credit record as a set of string fields, each with a getter and a setter. Every getter
 * returns an empty string in place of a null field, so callers reading a record never receive
 * null, even for a value that was never set. Setters store whatever they are given, including
 * null, and the class adds no checks or conversions between fields. It implements Serializable so
 * a record can be passed whole through Java serialization.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

public class CreditListInfo implements Serializable{
    /**
     *   "ITypeName": "月度考核结果",
     "MemberName": "",
     "Id": "31c8e242-d8a3-4cc2-bff0-4cf8f41c408f",
     "MemberId": "f7dde279-5811-45a8-b134-7540e4510c8b",
     "UserRole": "2",
     "Itype": "C",
     "Ivalue": "3",
     "KeyId": "2",
     "TranContext": "客服",
     "Remark": "",
     "EffectiveDate": "2017-12-09 00:00:00",
     "Createdate": "2017-12-15 15:32:30",
     "Createname": "",
     "CreatedateStr": "2017-12-15 15:32"
     */
     private String ITypeName;
     /**
      * Field names match the keys of the sample record above, one field per key, so the sample
      * also shows what kind of text each field carries.
      */
     private String MemberName;
     private String Id;
     private String MemberId;
     private String UserRole;
     private String Itype;
     /**
      * Ivalue is text, not a number, so a caller doing arithmetic must parse it and handle the
      * empty string the getter returns when it is unset.
      */
     private String Ivalue;
     private String KeyId;
     private String TranContext;
     private String Remark;
     private String EffectiveDate;
     /**
      * EffectiveDate, Createdate and CreatedateStr all hold text exactly as supplied. Nothing here
      * parses them or derives CreatedateStr from Createdate, so a caller that changes one must set
      * the other itself.
      */
     private String Createdate;
     private String Createname;
     private String CreatedateStr;

    public String getITypeName() {
        // Null becomes an empty string only in the returned value and the field itself stays null,
        // so callers cannot tell an unset value from one set to an empty string.
        return ITypeName==null?"":ITypeName;
    }

    public void setITypeName(String ITypeName) {
        this.ITypeName = ITypeName;
    }

    public String getMemberName() {
        return MemberName==null?"":MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getId() {
        return Id==null?"":Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getMemberId() {
        return MemberId==null?"":MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getUserRole() {
        return UserRole==null?"":UserRole;
    }

    public void setUserRole(String userRole) {
        UserRole = userRole;
    }

    public String getItype() {
        return Itype==null?"":Itype;
    }

    public void setItype(String itype) {
        Itype = itype;
    }

    public String getIvalue() {
        return Ivalue==null?"":Ivalue;
    }

    public void setIvalue(String ivalue) {
        Ivalue = ivalue;
    }

    public String getKeyId() {
        return KeyId==null?"":KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getTranContext() {
        return TranContext==null?"":TranContext;
    }

    public void setTranContext(String tranContext) {
        TranContext = tranContext;
    }

    public String getRemark() {
        return Remark==null?"":Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getEffectiveDate() {
        return EffectiveDate==null?"":EffectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        EffectiveDate = effectiveDate;
    }

    public String getCreatedate() {
        return Createdate==null?"":Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    public String getCreatename() {
        return Createname==null?"":Createname;
    }

    public void setCreatename(String createname) {
        Createname = createname;
    }

    public String getCreatedateStr() {
        return CreatedateStr==null?"":CreatedateStr;
    }

    public void setCreatedateStr(String createdateStr) {
        CreatedateStr = createdateStr;
    }
}
