/*
 * A Gson deserializer that assembles a LoanCustomerFatherBean by hand. Five scalar keys are read
 * as strings. templetValueJson is kept as raw JSON text for later parsing, or as "" when the key
 * is absent. The templetElementJson array is converted into a list of element beans by a separate
 * plain Gson instance.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TypeResultFatherDeserializer implements JsonDeserializer<LoanCustomerFatherBean> {

	@Override
	public LoanCustomerFatherBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		LoanCustomerFatherBean loanCustomerFatherBean = new LoanCustomerFatherBean();
		// JsonObject.get returns null for a missing key, so these five keys must be present for
		// getAsString to succeed.
		loanCustomerFatherBean.setId(obj.get("id").getAsString());
		loanCustomerFatherBean.setLoanState(obj.get("loanState").getAsString());
		loanCustomerFatherBean.setProductId(obj.get("productId").getAsString());
		loanCustomerFatherBean.setTempletId(obj.get("templetId").getAsString());
		loanCustomerFatherBean.setTempletName(obj.get("templetName").getAsString());
		JsonElement jsonElement = obj.get("templetValueJson");
		if(jsonElement != null) {
			// toString re-serialises the element, so an object value reaches
			// TitleTempleLinearLayout as JSON text it can parse with JSONObject.
			loanCustomerFatherBean.setTempletValueJson(jsonElement.toString());
		} else {
			loanCustomerFatherBean.setTempletValueJson("");
		}
		// A fresh Gson has none of the adapters registered with the calling deserializer, so the
		// elements are bound with default reflection rules.
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the generic ArrayList element type, which would otherwise
		// be erased, so each entry becomes a LoanCustomerTempletElementBean.
		List<LoanCustomerTempletElementBean> templetElementJson =  gson.fromJson(
				obj.get("templetElementJson").toString(),
				new TypeToken<ArrayList<LoanCustomerTempletElementBean>>() {}.getType());
		loanCustomerFatherBean.setTempletElementJson(templetElementJson);
		return loanCustomerFatherBean;
	}
}
