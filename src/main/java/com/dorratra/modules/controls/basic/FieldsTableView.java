/*
 * A vertical LinearLayout that shows a collection of name and value pairs as a stacked list of
 * text rows. Each row is inflated from a shared layout.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradator.common.AppBase;
import com.dorratra.modules.data.model.PairEntry;
import com.dorratra.store.R;

import java.util.Collection;

public class FieldsTableView extends LinearLayout
{
    public FieldsTableView(Context context) {
        super(context);
        initialize();
    }


    public FieldsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    private void initialize() {
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Clears earlier rows first, so repeated calls replace the list instead of adding to it. pairs
     * must not be null, and an empty collection leaves the view empty. Each row's text is the
     * name, then the separator string resource, then the value. For example, name "Size" and value
     * "L" become "Size", then the separator, then "L".
     */
    public void setDataContext(Collection<PairEntry> pairs)
    {
        removeAllViews();
        for (PairEntry pe : pairs)
        {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.partial_goodfieldtext, null);
            TextView tvField = (TextView) itemView.findViewById(R.id.tvField);
            tvField.setText(pe.name + AppBase.getString(R.string.text_field_separate_keyvalue) + pe.value);
            addView(itemView);
        }
    }
}
