/*
 * Holds shared string constants: intent extra keys such as productId, rateListOn and templateType,
 * and the short code values paired with them, like loan "1" versus credit "2".
 */
package com.sybero.loan;

public interface LoanOrCreditConstants {
    String PRODUCT_ID = "productId";
    String LOAN_TYPE = "1";
    String CREDIT_TYPE = "2";
    String IS_SINGLE_RATE = "1";
    String RATE_LIST = "rateListOn";
    String RATE_LIST_0N = "1";
    String RATE_SIGN = "1";
    String MATERIAL_STATE = "materialState";
    String MATERIAL_STATE_HAS_FINISH = "1";
    String MATERIAL_STATE_IS_EMPTY = "0";
    String INTENT_TEMPLATE_TYPE = "templateType";
    String INTENT_TEMPLATE_TYPE_CAN_CHANGE = "1";
    String INTENT_TEMPLATE_TYPE_FINISH = "2";
}
