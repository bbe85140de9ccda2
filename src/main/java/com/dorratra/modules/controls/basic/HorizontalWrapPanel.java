/*
 * Exposes the third-party FlowLayout under this name, with its plain, XML-attribute and style
 * constructors passed through unchanged. No behaviour is added.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.util.AttributeSet;

import org.apmem.tools.layouts.FlowLayout;

public class HorizontalWrapPanel extends FlowLayout {
    public HorizontalWrapPanel(Context context) {
        super(context);
    }

    public HorizontalWrapPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HorizontalWrapPanel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
