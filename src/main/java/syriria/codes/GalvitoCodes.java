/*
 * Static check of revenue codes: receitaValida picks one of two code sets by version or by year,
 * then looks up the first eight digits as a number.
 */
package syriria.codes;

/**
 * Checks revenue codes against the revenue code sets of this package. Only the first eight digits
 * of a code count. Version "A" is the table in force until April 2012 (ValidCodes); any other
 * version takes the later table (ValidCodes2). Without a version the year decides: up to 2011
 * ValidCodes, from 2012 on ValidCodes2.
 */
public class GalvitoCodes {

    private static final ValidCodes RECEITAS_A = new ValidCodes();
    private static final ValidCodes2 RECEITAS = new ValidCodes2();

    public static boolean receitaValida(String codigo, int ano, String versao) {
        // Null codes and codes shorter than eight characters are rejected before any lookup.
        if (codigo == null || codigo.length() < 8) {
            return false;
        }
        // A given version overrides the year: version "B" with year 2010 still uses the later
        // table.
        boolean tabelaA = versao == null ? ano <= 2011 : versao.equals("A");
        try {
            // The first eight characters are parsed as a number: code 11125000123 is looked up as
            // 11125000, and a non-digit among them makes it invalid.
            int valor = Integer.parseInt(codigo.substring(0, 8));
            return tabelaA ? RECEITAS_A.contains(valor) : RECEITAS.contains(valor);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
