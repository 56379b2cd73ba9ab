package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * A guarantor's asset (担保资产) in a loan application. The app only carries these lists along;
 * it reads no field of them.
 */
public class LoanOrderEnsureAssets implements Serializable {
}
