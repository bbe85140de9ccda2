/*
 * Adapts a SuggestionItemData record for layout binding by turning its raw fields into display
 * strings, View visibility constants and helper view models. The record's type picks the behavior:
 * topics hide the like icon and count, and goods can be opened through a GoodItemViewModel that
 * carries only the record id. Up to three entries of goods_tags fill three title slots, and each
 * slot has its own visibility getter. Equality and hashing use only the record id, so two wrappers
 * of records with the same id count as equal.
 */
package com.dorratra.modules.data.viewmodel;

import android.view.View;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.DateTimeToolkit;
import com.dorratra.modules.base.NavigationTarget;
import com.dorratra.modules.data.model.GoodInfoData;
import com.dorratra.modules.data.model.SuggestionItemData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityAttribute;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityGone;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityVisible;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

public class SuggestionItemViewModel extends ViewModelBase<SuggestionItemData>{
	public boolean isTopic(){
		// This calls equals on data.type itself, so a null type throws NullPointerException here.
		// isTypeOfGood and isTypeOfCatagory put the literal first and just return false.
		return data.type.equals("topic");
	}
	public boolean isDayFirst(){
		return data.isDayFirst;
	}
	public int getheadViewGone(){
		return View.VISIBLE;
	}
	public int getareaCalendarHeadWrapperGone(){
		return View.VISIBLE;
	}
	public ValueElementVisibilityAttribute getDayHeaderVisibility() {
		// The header is visible exactly when data.isDayFirst is true, and gone otherwise.
		return isDayFirst() ? ValueElementVisibilityVisible.empty() : ValueElementVisibilityGone.empty();
	}
	public String getNewData(){
		return data.new_date;
	}
	public String getDayStr(){
		return DateTimeToolkit.getDayOfMonth(data.date);
	}
	public String getYearMonthStr(){
		return DateTimeToolkit.getSimpleYearMonthStr(data.date);
	}
	public String gettvWeek() {
		return data.week;
	}
	public String gettvDay() {
		return data.day;
	}
	public String gettvMonth(){
		return data.month;
	}
	public String gettvYear(){
		return data.year;
	}
	public String getWeekStr(){
		return DateTimeToolkit.getDayOfWeekStr(data.date);
	}
	public Object getBannerBitmap(){
		return data.img;
	}
	public String getLikes(){
		return data.loves;
	}

	public NavigationTarget getNavigationTarget(){
		NavigationTarget navTarget = new NavigationTarget();
		return navTarget;
	}
	@Override
	public int hashCode() {
		// Only the id is hashed, which matches equals, and a null id throws NullPointerException
		// in both methods.
		return getId().hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof SuggestionItemViewModel))
			return false;
		return ((SuggestionItemViewModel)o).getId().equals(getId());
	}
	public String getId(){
		return data.id;
	}
	public String getName(){
		return data.title;
	}
	public String getDescription(){
		return data.description;
	}

	public GoodItemViewModel getGoodItemViewModel(){
		// Each call builds a fresh GoodInfoData whose only field set here is goods_id, taken from
		// this record's id.
		GoodItemViewModel givm = new GoodItemViewModel();
		GoodInfoData gid = new GoodInfoData();
		gid.goods_id = data.id;
		givm.wrap(gid);
		return givm;
	}
	public boolean isTypeOfGood(){
		return "goods".equals(data.type);
	}
	public boolean isTypeOfCatagory(){
		return "topic".equals(data.type);
	}
	public int getImageWidth(){
		return data.img_width;
	}
	public int getImageHeight(){
		return data.img_height;
	}
	public String getTopicUrl(){
		return data.detail_url;
	}

	public int getivLike(){
		return isTopic()?View.GONE:View.VISIBLE;
	}
	public int getlike_number(){
		return isTopic()?View.GONE:View.VISIBLE;
	}
	public int getTitle1Gone(){

		// Slot visibility follows the tag count. With two tags, slots one and two are VISIBLE and
		// slot three is GONE, and getTitle3 falls back to the text_title_null string. A null
		// goods_tags list throws here and in every title getter.
		return data.goods_tags.size()==0?View.GONE:View.VISIBLE;
	}
	public String getTitle1(){
		return  data.goods_tags.size()>=1?data.goods_tags.get(0): AppBase.getString(R.string.text_title_null);
	}
	public int getTitle2Gone(){
		return data.goods_tags.size()<=1?View.GONE:View.VISIBLE;
	}
	public String getTitle2(){
		return  data.goods_tags.size()>=2?data.goods_tags.get(1):AppBase.getString(R.string.text_title_null);
	}
	public int getTitle3Gone(){
		return data.goods_tags.size()<=2?View.GONE:View.VISIBLE;
	}
	public String getTitle3(){
		return  data.goods_tags.size()>=3?data.goods_tags.get(2):AppBase.getString(R.string.text_title_null);
	}

}
