/*
 * Typed response whose result maps date-string keys to lists of SuggestionItemData, plus a helper
 * that flattens that map into one list. The helper sorts the days newest first and stamps each
 * item with its day before it is shown as one sequence.
 */
package com.dorratra.modules.data.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorratra.modules.base.DateTimeToolkit;
import com.dorratra.modules.base.network.McResponseBase;
import com.dorratra.modules.data.model.SuggestionItemData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainSuggestionResponse extends McResponseBase<Map<String, List<SuggestionItemData>>>{

    /**
     * Kept out of fastjson serialization and deserialization, so it is only called directly. It
     * replaces the inherited result with the date-sorted map, so later reads of result see the new
     * order. Each item gets its day key as date, isDayFirst true only for the first item of its
     * day, and the likes of that day's first item. Example: {"d1": [a, b], "d2": [c]} with d2
     * later than d1 gives [c, a, b], with c and a marked as day-first and b taking a's likes.
     */
    @JSONField(deserialize = false, serialize = false)
    public List<SuggestionItemData> flatSuggestionItems(){
        List<SuggestionItemData> ret = new ArrayList<SuggestionItemData>();

        // newest day first
        Map<String, List<SuggestionItemData>> sortedMap = new TreeMap<String, List<SuggestionItemData>>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Calendar date1 = Calendar.getInstance();
                date1.setTime(DateTimeToolkit.toDate( s1));

                Calendar date2 = Calendar.getInstance();
                date2.setTime(DateTimeToolkit.toDate( s2));

                return date2.compareTo(date1);
            }
        });

        sortedMap.putAll(result);
        result = sortedMap;

        Iterator<Map.Entry<String, List<SuggestionItemData>>> iter = result.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String, List<SuggestionItemData>> pair = iter.next();
            List<SuggestionItemData> itemsData = pair.getValue();
            // Starts true on every day so that only the first item of each list is flagged. An
            // empty list adds nothing and never reads index 0.
            boolean hasFirstOfDaySetted = true;
            for(SuggestionItemData itemData : itemsData){
                itemData.date = pair.getKey();
                itemData.isDayFirst = hasFirstOfDaySetted;
                itemData.likes = itemsData.get( 0 ).likes;
                if ( hasFirstOfDaySetted ) {
                    hasFirstOfDaySetted = false;
                }
                ret.add( itemData );
            }
        }

        return ret;
    }
}
