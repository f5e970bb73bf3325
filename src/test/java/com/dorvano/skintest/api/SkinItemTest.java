/*
 * Checks that SkinItem.setScore keeps one decimal, rounding half up: 7.25 to 7.3, 7.24 to 7.2,
 * 0.05 to 0.1.
 */
package com.dorvano.skintest.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkinItemTest {

    @Test
    public void scoreIsKeptToOneDecimalRoundingHalfUp() {
        SkinItem item = new SkinItem();
        item.setScore(7.25f);
        assertEquals(7.3f, item.getScore(), 0);
        item.setScore(7.24f);
        assertEquals(7.2f, item.getScore(), 0);
        item.setScore(0.05f);
        assertEquals(0.1f, item.getScore(), 0);
    }
}
