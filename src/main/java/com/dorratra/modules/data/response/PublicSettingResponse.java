/*
 * Typed response for a settings call whose result Data holds invoice options (open_invoice,
 * invoice_type), service_phone, logistics, goods_tags and a ShippingData object. Invoice types and
 * goods tags arrive as string lists; open_invoice and logistics arrive as ints.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.ShippingData;
import com.beldarel.smi.data.SMIModelBase;

import java.util.List;

public class PublicSettingResponse extends McResponseBase<PublicSettingResponse.Data> {
    public static class Data extends SMIModelBase{
        public int open_invoice;
        public List<String> invoice_type;
        public String service_phone;
        public int logistics;
        public List<String> goods_tags;
        public ShippingData shipping;
    }
}
