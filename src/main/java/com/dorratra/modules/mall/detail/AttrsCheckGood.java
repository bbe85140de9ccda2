package com.dorratra.modules.mall.detail;

import com.dradator.common.Action;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.data.model.CheckGoodData;
import com.dorratra.modules.data.request.CheckGoodsRequest;
import com.dorratra.modules.data.response.CheckGoodsResponse;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.smi.McChannelEventsDelegate;

import java.util.Map;

/**
 * Activity that asks the server which values of an attribute group are still available for a
 * chosen tag.
 */
public class AttrsCheckGood extends MCActivityBase {

    public Map<Integer,String > attrMap;





    /**
     * Sends a check keyed by the goods id and the chosen tag's id. The response handler stores
     * into attrMap the map found under the response's "no" key and hands it to onAttrMap. The
     * request is asynchronous, so the map returned is the one of the previous answer (null before
     * the first).
     */
    public Map<Integer,String > getAttrMap(final String goods_id, final TagItemViewModel tagItemViewModel, final Action<Map<Integer,String>> onAttrMap){
        CheckGoodsRequest req = new CheckGoodsRequest();
        req.params = new CheckGoodsRequest.Data();
        req.params.goods_id = goods_id ;
        req.params.goods_attr= tagItemViewModel.getId() ;
        getRemoteSvcProxy().sendAsync(
                req,
                CheckGoodsResponse.class,
                new McChannelEventsDelegate<CheckGoodsResponse>(this.getSmiPageComponmentProxy()) {
                    @Override
                    protected void onObjectRead(CheckGoodsResponse resp) {
                        Map<Integer, String> map = resp.result.attr_number.get(resp.result.no);
                        // "no" must be a numeric string; parseInt throws on anything else.
                        if(Integer.parseInt(resp.result.no)==2){
                            Map<String , Map<Integer, String>> maps = resp.result.attr_number;
                            Map<Integer,String > arrayMap = maps.get(resp.result.no);
                            attrMap=arrayMap;
                        }else {
                            Map<String , Map<Integer, String>> maps = resp.result.attr_number;
                            Map<Integer,String > arrayMap = maps.get(resp.result.no);
                            attrMap=arrayMap;
                        }
                        onAttrMap.execute(attrMap);
                    }
                });
        return attrMap;
    }
}
