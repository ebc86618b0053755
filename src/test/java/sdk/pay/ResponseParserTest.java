/*
 * Parses two XML replies in turn: a resultCode of 1 with an errorCode gives an error, and a
 * resultCode of 0 right after gives none, so error state from one parse must not carry into the
 * next.
 */
package sdk.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void eachReplyIsJudgedOnItsOwn() {
        assertNotNull(ResponseParser.parseResponse("<response><resultCode>1</resultCode>"
                + "<errorCode>403001</errorCode><errordesc>no licence</errordesc></response>").getError());
        assertNull(ResponseParser.parseResponse("<response><resultCode>0</resultCode>"
                + "<resultMsg>ok</resultMsg></response>").getError());
    }
}
