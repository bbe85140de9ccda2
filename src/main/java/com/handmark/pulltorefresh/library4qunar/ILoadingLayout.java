/*
 * Setters for a pull-to-refresh loading view: labels for the pull, release and refreshing states,
 * a last-updated label, a drawable and the text typeface.
 */
package com.handmark.pulltorefresh.library4qunar;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
