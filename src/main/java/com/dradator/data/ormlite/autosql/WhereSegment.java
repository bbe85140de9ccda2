/*
 * Builds SQL WHERE clauses as a binary tree that toString renders to text. A leaf holds raw text,
 * an operator node joins a left and a right segment, and the empty segment renders as nothing. The
 * factories make comparison nodes over leaves, and and, or and append join nodes into larger
 * trees. Only equals(String,String) and in quote their values; column names and other operands go
 * in verbatim. toWherePart adds " where " unless the rendered tree is blank.
 */
package com.dradator.data.ormlite.autosql;

import java.util.List;

public class WhereSegment {

	/**
	 * 0 is an operator node, 1 a text leaf and 2 the empty segment; toString and the join checks
	 * branch on this value.
	 */
	private int kind;
	private WhereSegment left;
	private WhereSegment right;
	private String operator;
	private String text;

	/**
	 * Operator strings matching the literals the factories pass.
	 */
	public class Expression {
		public static final String lessThan = "<";
		public static final String lessThanEqual = "<=";
		public static final String moreThan = ">";
		public static final String moreThanEqual = ">=";
		public static final String equals = "=";
		public static final String in = "in";
		public static final String and = "and";
		public static final String or = "or";
	}

	public static WhereSegment valueOf(String text) {
		return new WhereSegment(text);
	}

	public static WhereSegment empty() {
		return new WhereSegment(null, null, null, 2);
	}

	public static WhereSegment moreThan(String l, String r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(r), ">", 0);
	}

	public static WhereSegment moreThanEqual(String l, String r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(r), ">=", 0);
	}

	public static WhereSegment lessThanEqual(String l, String r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(r), "<=", 0);
	}

	public static WhereSegment lessThan(String l, String r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(r), "<", 0);
	}

	/**
	 * The value is quoted: equals("name", "O'Neil") renders " name = 'O''Neil' ".
	 */
	public static WhereSegment equals(String l, String r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(quote(r)), "=", 0);
	}

	/**
	 * The values ["a","b"] give "('a','b')"; an empty list gives "()".
	 */
	public static WhereSegment in(String l, List<String> valueList) {
		String value = "";
		for (String v : valueList) {
			if (value.length() > 0) {
				value += ",";
			}
			value += quote(v);
		}
		return new WhereSegment(new WhereSegment(l), new WhereSegment("(" + value + ")"), "in", 0);
	}

	/**
	 * String.valueOf turns a null into "null", so a null becomes the quoted text 'null'.
	 */
	private static String quote(String v) {
		return "'" + String.valueOf(v).replace("'", "''") + "'";
	}

	/**
	 * A numeric value goes in unquoted, so equals("id", 5) renders " id = 5 ".
	 */
	public static WhereSegment equals(String l, long r) {
		return new WhereSegment(new WhereSegment(l), new WhereSegment(String.valueOf(r)), "=", 0);
	}

	/**
	 * Unlike the instance and/or, these static joins do not reject leaf segments.
	 */
	public static WhereSegment and(WhereSegment l, WhereSegment r) {
		return new WhereSegment(l, r, "and", 0);
	}

	public static WhereSegment or(WhereSegment l, WhereSegment r) {
		return new WhereSegment(l, r, "or", 0);
	}

	private WhereSegment(String text) {
		this.text = text;
		kind = 1;
	}

	private WhereSegment(WhereSegment left, WhereSegment right, String operator, int kind) {
		this.left = left;
		this.right = right;
		this.operator = operator;
		this.kind = kind;
	}

	/**
	 * Either side being a leaf throws SdfRuntimeException; the operator string is used verbatim
	 * between the two sides.
	 */
	public WhereSegment append(WhereSegment where, String operator) {
		if (this.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be appended!..." + toString());
		}
		if (where.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be appended!..." + where.toString());
		}
		return new WhereSegment(this, where, operator, 0);
	}

	public WhereSegment and(WhereSegment r) {
		if (this.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be and!..." + toString());
		}
		if (r.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be and!..." + r.toString());
		}
		return new WhereSegment(this, r, "and", 0);
	}

	public WhereSegment or(WhereSegment r) {
		if (this.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be or!..." + toString());
		}
		if (r.kind == 1) {
			throw new SdfRuntimeException("value where segment couldn't be or!..." + r.toString());
		}
		return new WhereSegment(this, r, "or", 0);
	}

	/**
	 * Null for leaves and for the empty segment, which are built without an operator.
	 */
	public String getExpression() {
		return this.operator;
	}

	@Override
	public String toString() {
		if (this.kind == 1) {
			return text;
		}
		if (this.kind == 2) {
			return "";
		}
		// An empty side drops out with its operator, so empty().and(x) reads as x.
		String l = this.left.toString(), r = this.right.toString();
		if (l.trim().length() == 0) {
			return r;
		}
		if (r.trim().length() == 0) {
			return l;
		}
		return " " + l + " " + this.operator + " " + r + " ";
	}

	public String toWherePart() {
		// Also blank when every side of an operator tree is empty; for example
		// empty().and(equals("id", 5)) gives " where  id = 5 ".
		if (this.kind == 2 || this.toString().trim().length() == 0) {
			return "";
		}
		return " where " + this.toString();
	}
}
