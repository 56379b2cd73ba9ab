/*
 * Holds one appointment reply read-only: an outer object containing the appointment and the list
 * of deposit terms offered for its product. Both nested classes are static and hold only text
 * fields with getters.
 */
package com.sybero.bsd.widget.model.loanModel;

import java.util.List;

/**
 * A deposit / withdrawal appointment to complete at the counter: the appointment (data) and the
 * deposit terms of its product (depoTerms).
 */
public class WorkMoneyCompleteEntity {
    /**
     * Stays null if it was never filled, so getData() can return null, and callers must check
     * before using its getters.
     */
    private DataBean data;
    private List<DepoTermsBean> depoTerms;

    public DataBean getData() {
        return data;
    }

    /**
     * Stays null if it was never filled, so callers must handle null as well as an empty list.
     */
    public List<DepoTermsBean> getDepoTerms() {
        return depoTerms;
    }

    /**
     * The appointment. productType "1" is a deposit, anything else a withdrawal; appointType "1"
     * is 上门, anything else 柜台.
     */
    public static class DataBean {
        private String id;
        private String orderId;
        private String productName;
        private String productType;
        private String appointType;
        /**
         * Text; this class makes no link from termId to any DepoTermsBean id, so matching the two
         * is left to callers.
         */
        private String termId;
        private String qukuanTerm;
        private String currencyType;
        private String address;
        private String website;
        private String appointTime;
        private String appointAccount;
        private String appointName;
        private String telephone;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductType() {
            return productType;
        }

        public String getAppointType() {
            return appointType;
        }

        public String getTermId() {
            return termId;
        }

        public String getQukuanTerm() {
            return qukuanTerm;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public String getAddress() {
            return address;
        }

        public String getWebsite() {
            return website;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public String getAppointAccount() {
            return appointAccount;
        }

        public String getAppointName() {
            return appointName;
        }

        public String getTelephone() {
            return telephone;
        }
    }

    /**
     * One deposit term: its id, label and rate (in percent).
     */
    public static class DepoTermsBean {
        private String id;
        private String depoTerm;
        /**
         * A percent held as text: "1.75" means 1.75 %, so it must be parsed and divided by 100
         * (giving 0.0175) before it is used as a fraction.
         */
        private String depoRate;

        public String getId() {
            return id;
        }

        public String getDepoTerm() {
            return depoTerm;
        }

        public String getDepoRate() {
            return depoRate;
        }
    }
}
