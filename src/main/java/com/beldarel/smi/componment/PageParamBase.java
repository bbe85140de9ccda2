/*
 * Serializable base type for the parameter objects returned by getPageParam.
 */
package com.beldarel.smi.componment;

import java.io.Serializable;

public class PageParamBase implements Serializable {

    private static final long serialVersionUID = 1L;
}
