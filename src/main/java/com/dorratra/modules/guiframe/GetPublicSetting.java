/*
 * Declares an activity that adds nothing of its own to MCActivityBase.
 */
package com.dorratra.modules.guiframe;

import com.dorratra.modules.base.MCActivityBase;

public class GetPublicSetting extends MCActivityBase {
}
