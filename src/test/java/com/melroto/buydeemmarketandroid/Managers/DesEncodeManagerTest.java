/*
 * Checks that DesEncodeManager.encode changes its input and decodes back to it, for both digits
 * and Chinese text.
 */
package com.melroto.buydeemmarketandroid.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DesEncodeManagerTest {
    @Test
    public void encodedTextDecodesBackToItself() throws Exception {
        for (String text : new String[] {"13800138000", "示例商城的订单"}) {
            String encoded = DesEncodeManager.encode(text);
            assertNotEquals(text, encoded);
            assertEquals(text, DesEncodeManager.decode(encoded));
        }
    }

    @Test
    public void theIvChainsTheBlocksSoRepeatsDoNotShow() throws Exception {
        // The output is Base64, and decoding it gives the raw cipher bytes. "abcdefgh" twice fills
        // two 8-byte DES blocks, so two equal output blocks would mean the blocks are not chained.
        byte[] encoded = Base64.decode(DesEncodeManager.encode("abcdefghabcdefgh"), Base64.NO_PADDING);
        assertFalse(Arrays.equals(Arrays.copyOfRange(encoded, 0, 8), Arrays.copyOfRange(encoded, 8, 16)));
    }
}
