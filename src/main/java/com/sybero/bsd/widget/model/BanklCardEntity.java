/*
 * Mutable holder with a plain setter for each field. cardImg can be set but has no getter here, so
 * nothing reads it through this class.
 */
package com.sybero.bsd.widget.model;

/**
 * One bound bank card of the user centre, filled by hand from the card list reply.
 */
public class BanklCardEntity {
	private String cardId;
	private String cardImg;
	private String cardName;
	/** 卡号缩写 */
	private String cardNum;
	/** 银行代码 */
	private String cardNO;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardImg(String cardImg) {
		this.cardImg = cardImg;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}
}
