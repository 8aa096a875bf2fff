/*
 * Checks that checkNotNullParameter, given null, throws NullPointerException naming the calling
 * class, method and parameter, with the stack trace trimmed so its top frame is the caller.
 */
package lang.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PreconditionsTest {
    private static void open(String name) {
        Preconditions.checkNotNullParameter(name, "name");
    }

    @Test
    public void nullParameterNamesTheCallingMethod() {
        try {
            open(null);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("method lang.support.PreconditionsTest.open, parameter name"));
            assertEquals("open", e.getStackTrace()[0].getMethodName());
        }
    }
}
