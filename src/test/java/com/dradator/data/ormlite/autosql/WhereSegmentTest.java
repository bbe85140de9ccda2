/*
 * Checks that an empty WhereSegment drops out of and, or and append: one condition with an empty
 * one renders as " where  id = 7 ", and two empties render as "".
 */
package com.dradator.data.ormlite.autosql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WhereSegmentTest {

    @Test
    public void anEmptyConditionDropsOutOfACombination() {
        WhereSegment id = WhereSegment.equals("id", 7);
        assertEquals(" where  id = 7 ", WhereSegment.empty().and(id).toWherePart());
        assertEquals(" where  id = 7 ", id.or(WhereSegment.empty()).toWherePart());
        assertEquals("", WhereSegment.empty().append(WhereSegment.empty(), "and").toWherePart());
    }
}
