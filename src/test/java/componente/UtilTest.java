/*
 * Pins the conversions in Util between Brazilian text formats (dd/MM/yyyy dates, comma decimals
 * with dot thousands) and SQL literals, along with masks, quoting, CPF and CNPJ check digits and
 * the Extenso amount-in-words writer. Each test stands alone and needs no database.
 */
package componente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

    @Test
    public void datasBrasileirasViramSqlEVoltam() {
        assertEquals("'2020-12-31'", Util.parseSqlDate("31/12/2020"));
        // A date field holding only its mask separators counts as empty and becomes the unquoted
        // SQL NULL.
        assertEquals("NULL", Util.parseSqlDate("  /  /    "));
        assertEquals("2020-02-29", Util.brToJavaDate("29/02/2020"));
        assertEquals("31/12/2020", Util.parseSqlToBrDate(java.sql.Date.valueOf("2020-12-31")));
        assertEquals(12, Util.getMes("31/12/2020"));
        assertTrue(Util.isDate("29/02/2020"));
        // Format alone is not enough: a day past the month's end is rejected, while 29/02 passes
        // in the leap year 2020.
        assertFalse(Util.isDate("31/02/2020"));
    }

    @Test
    public void numerosBrasileirosViramSqlEVoltam() {
        assertEquals(1234.56, Util.parseBrStrToDouble("1.234,56"), 0);
        assertEquals("1234.56", Util.parseSqlFloat("1.234,56"));
        // Output keeps two decimals with a dot for thousands: 1234.5 prints as 1.234,50.
        assertEquals("1.234,50", Util.parseSqlToBrFloat(1234.5));
        assertEquals(1234.56, Util.extrairDouble("1.234,56"), 0);
        // Truncates rather than rounds: 12.349 to two places gives 12.34, not 12.35.
        assertEquals(12.34, Util.truncarValor(12.349, 2), 0);
        assertEquals("0012", Util.formatar("0000", 12));
        assertTrue(Util.isFloat("100,00") && Util.isFloat("1.234,56"));
        // The dot is read as the thousands separator, so a dot used as the decimal point is not a
        // valid value.
        assertFalse(Util.isFloat("100.50"));
        // Trailing garbage must raise NumberFormatException; if parsing returns, the next line
        // fails the test explicitly.
        try {
            Util.parseBrStrToDouble("12,3x");
            throw new AssertionError("aceitou um número inválido");
        } catch (NumberFormatException esperado) {
        }
    }

    @Test
    public void mascarasEAspas() {
        assertEquals("01.02.03", Util.mascarar("##.##.##", "010203"));
        assertEquals("        ", Util.desmascarar("##/##/####", "  /  /    "));
        // With a mask made of blanks and slashes the result keeps only the typed 12, unlike the #
        // mask above, which keeps its eight blank digit positions.
        assertEquals("12", Util.desmascarar("  /  /    ", "12/  /    "));
        // The embedded apostrophe is doubled and the whole value wrapped in single quotes.
        assertEquals("'D''Ávila'", Util.quotarStr("D'Ávila"));
        assertEquals("00042", Util.Texto.strZero(42, 5));
        assertEquals("AB  ", Util.Texto.alinharEsquerda("AB", 4));
    }

    @Test
    public void cpfECnpjConferemOsDigitos() {
        assertTrue(Util.cpfValido("52998224725"));
        // Changing only the last check digit makes the number invalid.
        assertFalse(Util.cpfValido("52998224724"));
        // A CPF of one repeated digit is rejected.
        assertFalse(Util.cpfValido("11111111111"));
        assertTrue(Util.cnpjValido("11222333000181"));
        assertFalse(Util.cnpjValido("11222333000182"));
    }

    @Test
    public void valorPorExtenso() {
        // Reais and centavos are written as separate parts joined by e; the cases below cover the
        // singular real and centavo and the de reais after whole millions.
        assertEquals("mil duzentos e trinta e quatro reais e cinquenta e seis centavos", new Extenso(1234.56).toString());
        assertEquals("um real", new Extenso(1).toString());
        assertEquals("dois milhões de reais", new Extenso(2000000).toString());
        assertEquals("cem reais e um centavo", new Extenso(100.01).toString());
    }
}
