/*
 * Builds the ORDER BY fragment of generated SQL from one column and a direction; empty() marks no
 * ordering, so toOrderPart returns an empty string.
 */
package com.dradator.data.ormlite.autosql;

public class OrderSegment {

	public static OrderSegment empty() {
		return new OrderSegment(null, "empty");
	}

	public static OrderSegment desc(String key) {
		return new OrderSegment(key, "desc");
	}

	public static OrderSegment asc(String key) {
		return new OrderSegment(key, "asc");
	}

	private String value;
	private String order;

	public OrderSegment(String value, String order) {
		this.value = value;
		this.order = order;
	}

	@Override
	public String toString() {
		return " " + value + " " + order + " ";
	}

	/**
	 * For example, desc("price") gives " order by  price desc "; the key is inserted verbatim,
	 * without quoting.
	 */
	public String toOrderPart() {
		if ("empty".equals(order)) {
			return "";
		} else {
			return " order by " + this.toString();
		}
	}
}
