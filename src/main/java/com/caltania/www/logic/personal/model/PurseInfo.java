/*
 * Holds a remainder, an Integral value and a list of PurseDetailInfo entries.
 */
package com.caltania.www.logic.personal.model;

import java.util.ArrayList;
import java.util.List;

public class PurseInfo{
        /**
         * Integral	影豆
                remainder	剩余金额
         */


        private String remainder;
        private String Integral;
        /**
         * Starts as an empty ArrayList, so getResultList returns non-null unless setResultList is
         * called with null.
         */
        private List<PurseDetailInfo> resultList = new ArrayList<>();

        public String getRemainder() {
                // Unlike getIntegral, which returns an empty string for null, this returns null
                // when remainder is unset.
                return remainder;
        }

        public void setRemainder(String remainder) {
                this.remainder = remainder;
        }

        public String getIntegral() {
                return Integral==null?"":Integral;
        }

        public void setIntegral(String integral) {
                Integral = integral;
        }

        public List<PurseDetailInfo> getResultList() {
                return resultList;
        }

        public void setResultList(List<PurseDetailInfo> resultList) {
                this.resultList = resultList;
        }
}
