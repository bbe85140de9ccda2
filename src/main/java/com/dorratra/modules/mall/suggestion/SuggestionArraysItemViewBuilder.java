/*
 * Supplies row views for a list of SuggestionItemViewModel items, reusing a recycled view when one
 * is given and otherwise inflating item_suggestionmain from the stored context.
 */
package com.dorratra.modules.mall.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorratra.modules.data.viewmodel.SuggestionItemViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.bind.list.IArraysItemViewBuilder;

/**
 * 晒单列表
 */
public class SuggestionArraysItemViewBuilder implements IArraysItemViewBuilder<SuggestionItemViewModel> {
	private final Context context;

	public SuggestionArraysItemViewBuilder(Context con) {
		this.context = con;
	}

	@Override
	public View getView(int position, View recycledView, ViewGroup parent, SuggestionItemViewModel item) {
		// The item is not applied to the view here, and inflating with a null parent means the
		// layout root gets no parent layout params.
		return recycledView == null
				? LayoutInflater.from(this.context).inflate(R.layout.item_suggestionmain, null) : recycledView;
	}

}
