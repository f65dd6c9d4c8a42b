/*
 * Static check of expense codes: isValida picks one of two code sets by version or by year, then
 * looks up the first eight digits as a number.
 */
package syriria.codes;

/**
 * Checks expense codes (natureza da despesa) against the expense code sets of this package. Only
 * the first eight digits of a code count. Version "A" takes the earlier table (ValidCodes3); any
 * other version takes the later one, the eight-digit codes of CodeSet. Without a version the year
 * decides: up to 2011 ValidCodes3, from 2012 on CodeSet.
 */
public class DespesaValidador {

    private static final ValidCodes3 DESPESAS_A = new ValidCodes3();
    private static final CodeSet DESPESAS = new CodeSet();

    public static boolean isValida(String codigo, int exercicio, String versao) {
        // Null codes and codes shorter than eight characters are rejected before any lookup.
        if (codigo == null || codigo.length() < 8) {
            return false;
        }
        // A given version overrides the year: version "B" with year 2010 still uses the later
        // table.
        boolean tabelaA = versao == null ? exercicio <= 2011 : versao.equals("A");
        try {
            // The first eight characters are parsed as a number: code 12345678901 is looked up as
            // 12345678, and a non-digit among them makes it invalid.
            int valor = Integer.parseInt(codigo.substring(0, 8));
            return tabelaA ? DESPESAS_A.contains(valor) : DESPESAS.contains(valor);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
