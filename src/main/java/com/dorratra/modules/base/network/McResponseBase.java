/*
 * Response envelope around a result of type T. isDataRight succeeds only for code 200, and
 * getErrorMessage returns the server's message. pagger holds the page index, page count and page
 * size.
 */
package com.dorratra.modules.base.network;

import com.beldarel.smi.data.ResponseBase;
import com.beldarel.smi.data.SMIModelBase;

public class McResponseBase<T> extends ResponseBase {
    /**
     * Named codes to compare against code. None of them is 200, so isDataRight is false for each
     * one.
     */
    public static final int CODE_DATAEMPTY = 404;
    public static final int CODE_SESSIONINVALIDE = 401;
    public static final int CODE_NO = 200513;
    public static final int CODE_NONE = 200525;

    public String key;
    public String token;
    public int code;

    public String message;
    public T result;
    public String is_decode;

    public PaggerInfo pagger;

    @Override
    public boolean isDataRight() {
        return this.code == 200;
    }

    @Override
    public String getErrorMessage() {
        return this.message;
    }


    public static class PaggerInfo extends SMIModelBase {
        public int pageindex;
        public int pagecount;
        public int pagesize;
    }
}
