package com.beldarel.smi.data;

import java.io.Serializable;

/**
 * Base of the models: Serializable only, so models travel in intents and parse with fastjson.
 */
public class SMIModelBase implements Serializable {

    private static final long serialVersionUID = 1L;
}
