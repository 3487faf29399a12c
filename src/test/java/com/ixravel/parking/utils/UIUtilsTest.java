/*
 * Pins UIUtils.formatDistance under the China locale, whose digit grouping puts the comma in
 * 1,000m.
 */
package com.ixravel.parking.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

/** The distance text of the park lists, the map and the collections. */
public class UIUtilsTest {

    /**
     * The default locale from before each test, put back after it so other tests keep it.
     */
    private Locale locale;

    @Before
    public void chinese() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void upToOneKilometreInWholeMetres_aboveInKilometresWithTwoDecimals() {
        assertEquals("243m", UIUtils.formatDistance(243.4));
        // 999.6 rounds to 1000 metres, and 1000 itself still shows in metres, so kilometres start
        // above it.
        assertEquals("1,000m", UIUtils.formatDistance(999.6));
        assertEquals("1,000m", UIUtils.formatDistance(1000));
        // 1234.5 gives 1.23km, and 4200 gives 4.2km with no trailing zero.
        assertEquals("1.23km", UIUtils.formatDistance(1234.5));
        assertEquals("4.2km", UIUtils.formatDistance(4200));
    }

    @Test
    public void noDistanceIsZeroMetres() {
        // Zero, negative and NaN distances all show as 0m.
        assertEquals("0m", UIUtils.formatDistance(0));
        assertEquals("0m", UIUtils.formatDistance(-5));
        assertEquals("0m", UIUtils.formatDistance(Double.NaN));
    }
}
