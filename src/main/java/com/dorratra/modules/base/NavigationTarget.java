package com.dorratra.modules.base;

import com.beldarel.smi.data.SMIModelBase;

/**
 * Where a suggestion item leads.
 */
public class NavigationTarget extends SMIModelBase {
}
