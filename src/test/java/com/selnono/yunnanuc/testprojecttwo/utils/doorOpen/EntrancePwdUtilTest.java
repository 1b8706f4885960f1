package com.selnono.yunnanuc.testprojecttwo.utils.doorOpen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The command a door lock takes for a device name: the password (AES-128/ECB of the name's first
 * 12 characters, lower-case hex; vectors computed with openssl) in place of every "," of the
 * template.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrancePwdUtilTest {

    private static final String NAME = "G0Gn30N0k0t0A1/0";

    @Test
    public void commandCarriesThePasswordOfTheFirstTwelveCharacters() {
        String pwd = "40717d3c53bb8491787cb354bb6495bb";
        assertEquals(pwd, EntrancePwdUtil.getMingwStr(NAME));
        assertEquals(pwd, EntrancePwdUtil.getMingwStr("G0Gn30N0k0t0B9"));
        assertEquals("B1" + pwd, EntrancePwdUtil.getCodeOper(NAME.substring(0, 12), EntrancePwdUtil.KEY, "B1,"));
        assertEquals("B1" + pwd, EntrancePwdUtil.getCodeOper(NAME, EntrancePwdUtil.KEY, "B1,"));
    }

    @Test
    public void keyIsCutOrPaddedToSixteenBytesAndPlainTemplatesStay() {
        assertEquals("719664389f9544b2b6d3277e9012f757",
                EntrancePwdUtil.getCodeOper(NAME, "YOUR_CODE_KEY", ","));
        assertEquals("3C5A7E91", EntrancePwdUtil.getCodeOper(NAME, "TEST_KEY", "3C5A7E91"));
    }
}
