/*
 * Renders one attribute group of a product, showing its name and a wrapping row of selectable
 * tags. It keeps each TagItemViewModel's selection in step with its TagItemView. Three setup
 * methods build the row from a TagsGroupViewModel: one with no stock check, one that disables
 * out-of-stock tags, and one that records the chosen attribute id; updataPanelNum rebuilds the row
 * against new stock numbers. Every tag's check handler reports the changed tag to
 * onTagChooseChangedListener. In single-choice groups, makeSingleChooseInPanel then unchecks the
 * others.
 */
package com.dorratra.modules.controls.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.Action;
import com.dorratra.modules.controls.basic.HorizontalWrapPanel;
import com.dorratra.modules.controls.basic.TagItemView;
import com.dorratra.modules.data.viewmodel.TagItemViewModel;
import com.dorratra.modules.data.viewmodel.TagsGroupViewModel;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodAttributePanel extends RelativeLayout {

	/**
	 * Group passed to the last setup method. updataPanelNum reads its tags and canMultiChoose flag
	 * from here, so a setup method must run before it.
	 */
	private TagsGroupViewModel tagsGroupVm;
	private TagsGroupViewModel tagsGroupVm1;
	private TagsGroupViewModel tagsGroupVm2;
	List<Integer> speId;
	Map<Integer, String> products;
	/**
	 * panelCheck and subTagId are set only by the handlers built in setDataContextTwo. They record
	 * that a tag was chosen in a single-choice group, and which attribute id it has.
	 */
	private boolean panelCheck;
	private String goodsId;
	private String subTagId;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public TagsGroupViewModel getTagsGroupVm1() {
		return tagsGroupVm1;
	}

	public void setTagsGroupVm1(TagsGroupViewModel tagsGroupVm1) {
		this.tagsGroupVm1 = tagsGroupVm1;
	}

	public TagsGroupViewModel getTagsGroupVm2() {
		return tagsGroupVm2;
	}

	public void setTagsGroupVm2(TagsGroupViewModel tagsGroupVm2) {
		this.tagsGroupVm2 = tagsGroupVm2;
	}

	@FromId(R.id.tvAttrName)
	private TextView tvAttrName;

	@FromId(R.id.areaAttrs)
	private HorizontalWrapPanel areaAttrs;

	private Action<TagItemViewModel> onTagChooseChangedListener;

	public GoodAttributePanel(Context context) {
		super(context);
		initialize();
	}

	public GoodAttributePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.partial_goodattrpanel, this);
		Injector.inject(this);
	}

	/**
	 * 设置内容没有数量值
	 */
	public void setDataContextNoNum(final TagsGroupViewModel tagsGroupVm) {
		// Builds one tag per group entry and leaves every tag enabled. The setup methods add to
		// areaAttrs without clearing it, so each panel should be set up once.
		tvAttrName.setText(tagsGroupVm.getName());
		this.tagsGroupVm = tagsGroupVm;
		List<TagItemViewModel> subTags = tagsGroupVm.getTags();
		for (final TagItemViewModel subTag : subTags) {
			final TagItemView cbTag = new TagItemView(getContext());
			cbTag.setText(subTag.getName());
			cbTag.setChecked(subTag.isSelected());
			areaAttrs.addView(cbTag);
			cbTag.setTag(subTag);
			cbTag.setEnabled(true);
			cbTag.setOnCheckChangedListener(new Action<Boolean>() {
				@Override
				public void execute(Boolean isChecked) {
					// Unchecking a tag that is already selected is undone by checking it again, so
					// the user can move the selection but not clear it. Otherwise the model takes
					// the new state and the listener is told.
					if (subTag.isSelected() && !isChecked) {
						cbTag.setChecked(true);
					} else {
						subTag.setSelected(isChecked);
						onTagChooseChangedListener.execute(subTag);
						// In a single-choice group, checking a tag unchecks every other tag in
						// this panel, and their models too.
						if (isChecked && !tagsGroupVm.canMultiChoose) {
							makeSingleChooseInPanel(cbTag, areaAttrs);
						}
					}
				}
			});
		}

	}

	public void setSpeId(List<Integer> speId) {
		this.speId = speId;
	}

	public List<Integer> getSpeId() {
		return speId;
	}

	public void setProducts(Map<Integer, String> map) {
		this.products = map;
	}

	public Map<Integer, String> getProducts() {
		return this.products;
	}

	public void setDataContext(final TagsGroupViewModel tagsGroupVm) {
		List<Integer> speId = tagsGroupVm.getSpeId();
		final Map<Integer, String> product = tagsGroupVm.getProducts();
		tvAttrName.setText(tagsGroupVm.getName());
		this.tagsGroupVm = tagsGroupVm;
		final List<TagItemViewModel> subTags = tagsGroupVm.getTags();
		for (int i = 0; i < subTags.size(); i++) {
			final TagItemViewModel subTag = subTags.get(i);
			final TagItemView cbTag = new TagItemView(getContext());
			cbTag.setData(subTag);
			cbTag.setText(subTag.getName());
			cbTag.setChecked(subTag.isSelected());
			areaAttrs.addView(cbTag);
			cbTag.setTag(subTag);
			// The i-th tag's stock is looked up through the i-th spec id, so getSpeId() must hold
			// at least as many entries as getTags(), in the same order, and each product value
			// must parse as an integer. Example: tags [red, blue], speId [11, 12] and products
			// {11:"3", 12:"0"} leave red enabled and disable blue.
			String id = product.get(speId.get(i));
			int num = Integer.parseInt(id);
			// out of stock: show the tag as disabled
			if (num == 0) {

				cbTag.getLayout();
				// A zero-stock tag cannot be checked or enabled, and it gets the none-button
				// background on its layoutRoot.
				cbTag.setCheckable(false);
				cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
				cbTag.setEnabled(false);
			}

			cbTag.setOnCheckChangedListener(new Action<Boolean>() {
				@Override
				public void execute(Boolean isChecked) {

					cbTag.setChecked(isChecked);
					if (subTag.isSelected() && !isChecked) {
						cbTag.setChecked(true);
					} else {
						subTag.setSelected(isChecked);
						onTagChooseChangedListener.execute(subTag);
						if (isChecked && !tagsGroupVm.canMultiChoose) {
							makeSingleChooseInPanel(cbTag, areaAttrs);
						}
					}

				}
			});
		}
	}

	/**
	 * Same setup as setDataContextNoNum, without stock checks. In addition, checking a tag in a
	 * single-choice group records the choice and its attribute id for getPanelCheck and
	 * getPanelAttrId. Unchecking never clears these values.
	 */
	public void setDataContextTwo(
			final TagsGroupViewModel tagsGroupVm) {
		tagsGroupVm.getSpeId();
		tagsGroupVm.getProducts();
		tvAttrName.setText(tagsGroupVm.getName());
		this.tagsGroupVm = tagsGroupVm;
		List<TagItemViewModel> subTags = tagsGroupVm.getTags();
		for (int i = 0; i < subTags.size(); i++) {
			final TagItemViewModel subTag = subTags.get(i);
			final TagItemView cbTag = new TagItemView(getContext());
			cbTag.setText(subTag.getName());
			cbTag.setChecked(subTag.isSelected());
			areaAttrs.addView(cbTag);
			cbTag.setTag(subTag);
			cbTag.setOnCheckChangedListener(new Action<Boolean>() {
				@Override
				public void execute(Boolean isChecked) {
					if (subTag.isSelected() && !isChecked) {
						cbTag.setChecked(true);
					} else {
						subTag.setSelected(isChecked);
						onTagChooseChangedListener.execute(subTag);
						if (isChecked && !tagsGroupVm.canMultiChoose) {
							makeSingleChooseInPanel(cbTag, areaAttrs);
							if (subTag.isSelected()) {
								setPanelCheck(subTag.isSelected());
								setPanelAttrId(subTag.getAttrId());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Returns the tag view at the given position in insertion order; ViewGroup.getChildAt gives
	 * null for an index out of range.
	 */
	public View getTagAt(int position) {
		return areaAttrs.getChildAt(position);
	}

	public void setPanelCheck(boolean isCheak) {
		this.panelCheck = isCheak;
	}

	public boolean getPanelCheck() {
		return this.panelCheck;
	}

	public void setPanelAttrId(String attr) {
		this.subTagId = attr;
	}

	public String getPanelAttrId() {
		return subTagId;
	}

	/**
	 * Keeps only the tags whose attribute id equals the spec id at the same index, then rebuilds
	 * the row from them. speIds must be at least as long as the group's tags. Example: tag ids
	 * ["5","6","7"] with speIds ["5","9","7"] keep the tags for 5 and 7.
	 */
	public void updataPanelNum(Map<Integer, String> nums, List<String> speIds) {
		tagsGroupVm.getProducts();
		tvAttrName.setText(tagsGroupVm.getName());
		List<TagItemViewModel> Tags = new ArrayList<>();
		List<TagItemViewModel> subTags = tagsGroupVm.getTags();
		for (int j = 0; j < subTags.size(); j++) {
			TagItemViewModel Tag = subTags.get(j);
			if (speIds.get(j).equals(subTags.get(j).getAttrId())) {
				Tags.add(Tag);
			}
		}
		// The panel's tags are replaced by the kept ones, with their new stock.
		areaAttrs.removeAllViews();
		for (int i = 0; i < Tags.size(); i++) {
			final TagItemViewModel subTag = Tags.get(i);
			final TagItemView cbTag = new TagItemView(getContext());
			cbTag.setText(subTag.getName());
			cbTag.setChecked(subTag.isSelected());
			areaAttrs.addView(cbTag);
			cbTag.setTag(subTag);
			// The map key is the speIds entry at position i of the kept list, parsed to an
			// integer. The stored value must also parse as an integer; zero disables the tag, as
			// in setDataContext.
			int nu = Integer.parseInt(nums.get(Integer.parseInt(speIds.get(i))));
			if (nu == 0) {
				cbTag.setCheckable(false);
				cbTag.layoutRoot.setBackgroundResource(R.drawable.drawable_bg_nonebutton);
				cbTag.setEnabled(false);
			}

			cbTag.setOnCheckChangedListener(new Action<Boolean>() {
				@Override
				public void execute(Boolean isChecked) {
					if (subTag.isSelected() && !isChecked) {
						cbTag.setChecked(true);
					} else {
						subTag.setSelected(isChecked);
						onTagChooseChangedListener.execute(subTag);
						if (isChecked && !tagsGroupVm.canMultiChoose) {
							makeSingleChooseInPanel(cbTag, areaAttrs);
						}
					}
				}
			});
		}
	}

	/**
	 * Checks only cbTag, and unchecks every other child while clearing its model's selection.
	 * Every builder here adds TagItemView children whose tag is their TagItemViewModel, which the
	 * casts rely on.
	 */
	private void makeSingleChooseInPanel(final TagItemView cbTag, HorizontalWrapPanel subTagsPanel) {
		int len = subTagsPanel.getChildCount();
		for (int i = 0; i < len; i++) {
			TagItemView cbTarget = (TagItemView) subTagsPanel.getChildAt(i);
			if (cbTarget == cbTag) {
				cbTarget.setChecked(true);
			} else {
				cbTarget.setChecked(false);
				TagItemViewModel itemVm = (TagItemViewModel) cbTarget.getTag();
				itemVm.setSelected(false);
			}
		}
	}

	/**
	 * Must be set before the user touches any tag, because every check handler calls it directly.
	 */
	public void setOnTagChooseChangedListener(Action<TagItemViewModel> onTagChooseChangedListener) {
		this.onTagChooseChangedListener = onTagChooseChangedListener;
	}

}
