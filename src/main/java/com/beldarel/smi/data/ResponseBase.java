package com.beldarel.smi.data;

/**
 * Base of the responses that RemoteSvcProxy parses from the answer body with fastjson.
 */
public abstract class ResponseBase extends SMIModelBase {

    /**
     * False when the server reports a business error; getErrorMessage then tells which.
     */
    public abstract boolean isDataRight();

    public abstract String getErrorMessage();
}
