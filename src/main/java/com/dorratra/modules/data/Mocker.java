/*
 * Builds fixed sample data in memory for list screens. It makes thirty suggestion items in three
 * date groups of ten, ten search keywords, ten goods, ten image bags and ten comments. Suggestions
 * and goods are built as model objects and wrapped into view models through ViewModelConverter.
 * Search keywords and image bags are returned as model objects, and comments are created directly
 * as view models. Image addresses are only stored as strings here, and no network or storage
 * access happens.
 */
package com.dorratra.modules.data;

import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.model.ImageBagInfo;
import com.dorratra.modules.data.model.SearchHistory;
import com.dorratra.modules.data.model.SuggestionItemData;
import com.dorratra.modules.data.viewmodel.GoodCommentViewModel;
import com.dorratra.modules.data.viewmodel.GoodItemViewModel;
import com.dorratra.modules.data.viewmodel.SuggestionItemViewModel;
import com.beldarel.libs.mvvm.utils.ViewModelConverter;

import java.util.ArrayList;
import java.util.List;

public class Mocker {

    public static List<SuggestionItemViewModel> getSuggestionItems() {
        // Items pick from these five addresses in turn through i % imgs.length, so items 0 to 9
        // use indexes 0, 1, 2, 3, 4, 0, 1, 2, 3, 4.
        String[] imgs = new String[]
                {
                        "http://i2.3conline.com/images/piclib/201307/11/batch/1/184202/1373533683844gl9l9yw1vu.jpg",
                        "http://z.k1982.com/show_img/201303/2013032903432583.jpg",
                        "http://pic1.bbzhi.com/youxibizhi/youxipandian-meinvjiaosecg/game_fantasy_girls_in_games_19904_10.jpg",
                        "http://img1.imgtn.bdimg.com/it/u=659964017,4082217594&fm=21&gp=0.jpg",
                        "http://pic25.nipic.com/20121203/668573_131857292159_2.jpg",
                };

        ArrayList<SuggestionItemData> arr = new ArrayList<SuggestionItemData>();

        // Marks only the first item of each group as isDayFirst. The flag becomes true after the
        // first item, and it is reset before the second and third groups.
        boolean tmpFirstSetted = false;
        for (int i = 0; i < 10; ++i) {
            SuggestionItemData sid = new SuggestionItemData();
            sid.isDayFirst = !tmpFirstSetted;
            sid.img = imgs[i % imgs.length];
            sid.title = "title_" + i;
            sid.description = "description_description_description_description_description_description_description_description_description_description_" + i;
            // arr.size() grows across the groups while i restarts, so the ids run "0_0" to "9_9",
            // then "10_0" to "19_9", then "20_0" to "29_9", and no id repeats.
            sid.id = arr.size() + "_" + i;
            tmpFirstSetted = true;
            // Groups are tagged "19", "18" and "17" in that order, so the list comes out in
            // descending date groups.
            sid.date = "19";
            arr.add(sid);
        }
        // Reset so that the first item of the "18" group is also flagged as isDayFirst.
        tmpFirstSetted = false;

        for (int i = 0; i < 10; ++i) {
            SuggestionItemData sid = new SuggestionItemData();
            sid.isDayFirst = !tmpFirstSetted;
            sid.img = imgs[i % imgs.length];
            sid.id = arr.size() + "_" + i;
            sid.title = "title_" + i;
            sid.description = "description_description_description_description_description_description_description_description_description_description_" + i;
            tmpFirstSetted = true;
            sid.date = "18";
            arr.add(sid);
        }

        tmpFirstSetted = false;
        for (int i = 0; i < 10; ++i) {
            SuggestionItemData sid = new SuggestionItemData();
            sid.isDayFirst = !tmpFirstSetted;
            sid.id = arr.size() + "_" + i;
            sid.img = imgs[i % imgs.length];
            sid.title = "title_" + i;
            sid.description = "description_description_description_description_description_description_description_description_description_description_" + i;
            tmpFirstSetted = true;
            sid.date = "17";
            arr.add(sid);
        }

        // Wraps each of the thirty data items in a SuggestionItemViewModel.
        return ViewModelConverter.convertToViewModel(SuggestionItemViewModel.class, arr);
    }

    public static List<SearchHistory> getSearchResults() {
        ArrayList<SearchHistory> ret = new ArrayList<SearchHistory>();
        // Produces keywords "suggest-keyword-0" through "suggest-keyword-9".
        for (int i = 0; i < 10; ++i) {
            SearchHistory sh = new SearchHistory();
            sh.keyword = "suggest-keyword-" + i;
            ret.add(sh);
        }
        return ret;
    }

    public static List<GoodItemViewModel> getGoodsList() {
        ArrayList<GoodInfoData> arr = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            // Default-constructed; no field is set before conversion.
            GoodInfoData gid = new GoodInfoData();
            arr.add(gid);
        }
        return ViewModelConverter.convertToViewModel(GoodItemViewModel.class, arr);
    }

    public static List<ImageBagInfo> getImageBagsInfo() {
        ArrayList<ImageBagInfo> arr = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            ImageBagInfo ibi = new ImageBagInfo();
            // The thumbnail and the full image use the same address.
            ibi.thumb_url = "http://i2.3conline.com/images/piclib/201307/11/batch/1/184202/1373533683844gl9l9yw1vu.jpg";
            ibi.img_url = "http://i2.3conline.com/images/piclib/201307/11/batch/1/184202/1373533683844gl9l9yw1vu.jpg";
            arr.add(ibi);
        }
        return arr;
    }

    public static List<GoodCommentViewModel> getComments() {
        ArrayList<GoodCommentViewModel> arr = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            // Created directly as view models, so no conversion step is needed.
            GoodCommentViewModel gcm = new GoodCommentViewModel();
            arr.add(gcm);
        }
        return arr;
    }
}
