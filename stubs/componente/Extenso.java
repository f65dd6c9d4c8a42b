/*
 * Replacement for a library of the program's maker that can't be had (componente.Extenso):
 * an amount of money in Portuguese words, e.g. 1.234,56 gives
 * "mil duzentos e trinta e quatro reais e cinquenta e seis centavos".
 */
package componente;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Extenso {

    private static final String[] UNIDADES = { "", "um", "dois", "três", "quatro", "cinco", "seis", "sete",
            "oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete",
            "dezoito", "dezenove" };
    private static final String[] DEZENAS = { "", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
            "setenta", "oitenta", "noventa" };
    private static final String[] CENTENAS = { "", "cento", "duzentos", "trezentos", "quatrocentos",
            "quinhentos", "seiscentos", "setecentos", "oitocentos", "novecentos" };
    private static final String[][] ESCALAS = { { "", "" }, { "mil", "mil" }, { "milhão", "milhões" },
            { "bilhão", "bilhões" }, { "trilhão", "trilhões" } };

    private BigDecimal numero = BigDecimal.ZERO;

    public Extenso() {
    }

    public Extenso(double valor) {
        setNumber(valor);
    }

    public void setNumber(double valor) {
        numero = BigDecimal.valueOf(valor).abs().setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public String toString() {
        long reais = numero.longValue();
        int centavos = numero.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            sb.append(inteiro(reais));
            // "um milhão de reais", "dois mil reais"
            sb.append(reais % 1000000 == 0 ? " de" : "").append(reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            sb.append(inteiro(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        return sb.length() == 0 ? "zero real" : sb.toString();
    }

    /** A whole number in words, groups of thousands joined by spaces, the last by "e" when it is below a hundred or round. */
    private static String inteiro(long n) {
        java.util.List<String> partes = new java.util.ArrayList<String>();
        java.util.List<Integer> grupos = new java.util.ArrayList<Integer>();
        for (int escala = 0; n > 0; escala++, n /= 1000) {
            int g = (int) (n % 1000);
            if (g > 0) {
                String s = escala == 1 && g == 1 ? "mil" : centena(g)
                        + (escala > 0 ? " " + ESCALAS[escala][g == 1 ? 0 : 1] : "");
                partes.add(0, s);
                grupos.add(0, g);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < partes.size(); i++) {
            if (i > 0) {
                boolean ultimo = i == partes.size() - 1;
                int g = grupos.get(i);
                sb.append(ultimo && (g < 100 || g % 100 == 0) ? " e " : " ");
            }
            sb.append(partes.get(i));
        }
        return sb.toString();
    }

    private static String centena(int n) {
        if (n == 100) {
            return "cem";
        }
        StringBuilder sb = new StringBuilder(CENTENAS[n / 100]);
        int resto = n % 100;
        if (resto > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            if (resto < 20) {
                sb.append(UNIDADES[resto]);
            } else {
                sb.append(DEZENAS[resto / 10]);
                if (resto % 10 > 0) {
                    sb.append(" e ").append(UNIDADES[resto % 10]);
                }
            }
        }
        return sb.toString();
    }
}
