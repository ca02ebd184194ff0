/*
 * Holds a student profile as strings: school and student names in two languages, class details,
 * contact data, balance, and ordering and payment settings. Data has a copy constructor that
 * LoginResponse.Data builds on, and GetLandingResponse embeds Data directly.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;

public class GetUserProfileResponse extends BaseResponse {

    public Data data;

    /**
     * Static and Serializable; flags such as IsCCF and amounts such as AccountBalance stay
     * strings.
     */
    public static class Data implements Serializable {
        public String StudentCode;
        public String SchoolNameEng;
        public String SchoolNameChi;
        public String StudentNameEng;
        public String StudentNameChi;
        public String Level;
        public String StudentClass;
        public String ClassNo;
        public String Language;
        public String UserType;
        public String IsCCF;
        public String CCFEffectiveDate;
        public String IsSchoolPayment;
        public String Email;
        public String Phone;
        public String AccountBalance;
        public String NextMonthOrder;
        public String SchoolCutOffDate;
        public String ReheatTel;
        public String PaymentCode;
        public String MinimumOrder;
        public String Status;

        /**
         * Copies every field from data one by one; strings are immutable, so sharing references is
         * enough. A null argument throws NullPointerException, and declaring this constructor
         * removes the implicit no-argument one.
         */
        public Data(Data data){
            StudentCode = data.StudentCode;
            SchoolNameEng = data.SchoolNameEng;
            SchoolNameChi = data.SchoolNameChi;
            StudentNameEng = data.StudentNameEng;
            StudentNameChi = data.StudentNameChi;
            Level = data.Level;
            StudentClass = data.StudentClass;
            ClassNo = data.ClassNo;
            Language = data.Language;
            UserType = data.UserType;
            IsCCF = data.IsCCF;
            CCFEffectiveDate = data.CCFEffectiveDate;
            IsSchoolPayment = data.IsSchoolPayment;
            Email = data.Email;
            Phone = data.Phone;
            AccountBalance = data.AccountBalance;
            NextMonthOrder = data.NextMonthOrder;
            SchoolCutOffDate = data.SchoolCutOffDate;
            ReheatTel = data.ReheatTel;
            PaymentCode = data.PaymentCode;
            MinimumOrder = data.MinimumOrder;
            Status = data.Status;
        }
    }
}
