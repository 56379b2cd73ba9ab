/*
 * Declares an empty class with no fields or methods.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.utils;

public class SpinnerBaseChange {

}
