/*
 * Abstract base for form field layouts: the public getKey, getData and canSendData delegate to
 * subclass hooks. canSendData treats a blank checkDataType result as valid and otherwise passes
 * the message to ShowError.addErrorToast before returning false.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.widget.LinearLayout;

import com.sybero.bsd.utils.CommonUtils;

public abstract class LinearLayoutBase extends LinearLayout {

    protected String id;
    /**
     * Overloads View.setId(int) with a String that is stored for subclasses; it does not change
     * the view's integer id.
     */
    public void setId(String id){
        this.id = id;
    }

    public LinearLayoutBase(Context context) {
        super(context);
    }

    /**
     * 获取key
     */

    public String getKey(){
        return getJSONKey();
    }

    /**
     * 获取数据
     */
    public String getData()throws Exception{
        return getDataString();
    }

    /**
     * 校验数据格式,不通过时提示错误
     */
    public Boolean canSendData()throws Exception{
        String errorData = checkDataType();
        if(CommonUtils.isBlank(errorData)){
            return true;
        } else {
            ShowError.addErrorToast(errorData);
            return false;
        }
    }

    protected abstract String checkDataType();

    protected abstract void canEdit(Boolean isCanEditor);

    protected abstract void setDataValue(String dataValue);

    protected abstract String getJSONKey();

    protected abstract String getDataString()throws Exception;
}
