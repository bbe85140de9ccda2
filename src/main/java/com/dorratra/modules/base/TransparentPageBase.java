package com.dorratra.modules.base;

/**
 * A dialog-like page over the one below (the manifest gives it a see-through theme): its layout
 * has no title bar.
 */
public class TransparentPageBase extends MCActivityBase {

    @Override
    public void setContentView(int layoutResID) {
        setContentViewWithoutWindowWrapper(layoutResID);
    }
}
