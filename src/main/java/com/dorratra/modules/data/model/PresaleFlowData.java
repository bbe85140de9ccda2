/*
 * Holds a presale's booking and final-payment stage data as received strings, plus an is_open
 * stage code, and builds display values from them. Two icon getters pick the active or inactive
 * mipmap by comparing is_open with 1 and 2. At most one stage therefore shows as active, and any
 * other value leaves both inactive. The string getters join a resource label with the raw fields,
 * adding the CNY currency text to prices and " - " between start and end times.
 */
package com.dorratra.modules.data.model;

import com.dradator.common.AppBase;
import com.dorratra.store.R;
import com.beldarel.smi.data.SMIModelBase;

/**
 * 预售情况下的信息流
 */
public class PresaleFlowData extends SMIModelBase {

    public String booking_percent;
    public String booking_price;
    public String final_percent;
    public String final_price;
    public String booking_limit_num;
    public String booking_start_time;
    public String booking_end_time;
    public String final_start_time;
    public String final_end_time;
    public String booking_status;
    public String final_status;
    public String presale_price;
    public int is_open;




    // is_open 为 1 时预订阶段激活，为 2 时尾款阶段激活
    public Object getFlowOfPresaleIcon() {
        if(this.is_open == 1){
            return R.mipmap.ic_presale_flow_active;
        }

        return R.mipmap.ic_presale_flow_deactive;
    }

    public Object getFlowOfFinishPayIcon() {
        if(this.is_open == 2){
            return R.mipmap.ic_presale_flow_active;
        }

        return R.mipmap.ic_presale_flow_deactive;
    }

    public String getPresalePriceStr() {
        // Concatenates without any number formatting. A booking_price of "99" appears as the
        // label, then 99, then the currency text; a null field shows as the text null.
        return AppBase.getString(R.string.text_label_presale_price) + this.booking_price + AppBase.getString(R.string.currency_text_cny);
    }

    public String getFinishPayPriceStr() {
        return AppBase.getString(R.string.text_label_presale_price) + this.final_price + AppBase.getString(R.string.currency_text_cny);
    }
    public String getPresaleDurationStr() {
        // Times are inserted exactly as received, so the label is followed by "start - end" in
        // whatever format the strings came in.
        return AppBase.getString(R.string.text_label_booking_duration) + this.booking_start_time + " - " + this.booking_end_time;
    }
    public String getFinishPayDurationStr() {
        return AppBase.getString(R.string.text_label_finishpay_duration) + this.final_start_time + " - " + this.final_end_time;
    }
    public String getPresaleStatusStr() {
        return AppBase.getString(R.string.text_label_presale_status) + this.booking_status;
    }
    public String getFinishPayStatusStr() {
        return AppBase.getString(R.string.text_label_presale_status) + this.final_status;
    }
}
