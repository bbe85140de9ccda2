/*
 * Declares an empty class with no fields, methods or base class.
 */
package com.dorratra.modules.data.model;

public class GoodDetailPageData {
}
