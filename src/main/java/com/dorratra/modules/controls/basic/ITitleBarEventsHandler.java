/*
 * Callbacks for title-bar interactions, one per touch target: back, title, left button, two right
 * buttons and a right-hand tip.
 */
package com.dorratra.modules.controls.basic;

public interface ITitleBarEventsHandler
{

    void onTitleBackPressed();

    void onTitlePressed();

    void onTitleLeftButtonPressed();

    void onTitleRightButtonPressed();

    void onTitleRightButton2Pressed();

    void onTitleRightTipPressed();

}
