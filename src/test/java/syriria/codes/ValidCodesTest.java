/*
 * Checks that ValidCodes matches a valid account only when given as an Integer.
 */
package syriria.codes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidCodesTest {

    @Test
    public void aceitaContaValidaSomenteComoInteger() {
        ValidCodes codigos = new ValidCodes();
        assertTrue(codigos.contains(11120101));
        // A Long never equals an Integer of the same value.
        assertFalse(codigos.contains(11120101L));
        assertFalse(codigos.contains(99999999));
    }
}
