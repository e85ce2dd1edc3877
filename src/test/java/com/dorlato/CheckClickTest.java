/*
 * Calls checkClick.isClickEvent three times: the first call passes, an immediate second is
 * refused, and one made after sleeping 1.1 seconds passes again.
 */
package com.dorlato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The click guard. */
public class CheckClickTest {

    @Test
    public void aSecondClickWithinASecondIsRefused() throws Exception {
        assertTrue(checkClick.isClickEvent());
        assertFalse(checkClick.isClickEvent());
        Thread.sleep(1100);
        assertTrue(checkClick.isClickEvent());
    }
}
