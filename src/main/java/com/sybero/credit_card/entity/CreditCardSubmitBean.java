/*
 * A plain data holder: the outer object wraps one CreditCard, whose six fields are strings with
 * matching getters and setters and no checks, so any value, including null, is stored as given.
 */
package com.sybero.credit_card.entity;

public class CreditCardSubmitBean {

    /**
     * Stays null until setCreditCard is called; nothing here creates a default instance.
     */
    private CreditCard creditCard;

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    /**
     * Declared static, so it can be built on its own and then handed to setCreditCard.
     */
    public static class CreditCard {
        /**
         * id : u786jdf
         * recommendCode : u786jdf
         * handleUserDepId : u786jdf
         * applyQuota : u786jdf
         * viceCardQuota : u786jdf
         * productId : u786jdf
         */

        private String id;
        private String recommendCode;
        private String handleUserDepId;
        /**
         * Quota amounts are kept as text. Nothing here parses or range-checks them, so empty or
         * non-numeric values pass through unchanged.
         */
        private String applyQuota;
        private String viceCardQuota;
        private String productId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRecommendCode() {
            return recommendCode;
        }

        public void setRecommendCode(String recommendCode) {
            this.recommendCode = recommendCode;
        }

        public String getHandleUserDepId() {
            return handleUserDepId;
        }

        public void setHandleUserDepId(String handleUserDepId) {
            this.handleUserDepId = handleUserDepId;
        }

        public String getApplyQuota() {
            return applyQuota;
        }

        public void setApplyQuota(String applyQuota) {
            this.applyQuota = applyQuota;
        }

        public String getViceCardQuota() {
            return viceCardQuota;
        }

        public void setViceCardQuota(String viceCardQuota) {
            this.viceCardQuota = viceCardQuota;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
