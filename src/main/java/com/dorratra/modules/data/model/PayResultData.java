/*
 * Declares a model class with no fields beyond those of SMIModelBase.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class PayResultData extends SMIModelBase {
}
