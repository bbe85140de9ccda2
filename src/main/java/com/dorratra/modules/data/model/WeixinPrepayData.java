/*
 * Holds an app id, partner id, prepay id, nonce, timestamp and signature, all as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class WeixinPrepayData extends SMIModelBase {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
