/*
 * Maps a plan account, given without its mask, to the kind of conta corrente it needs. It matches
 * exactly against fixed lists and matches resources by prefix.
 */
package contabil.abertura;

import java.util.Arrays;
import java.util.List;

/**
 * As contas do plano cuja abertura leva conta corrente, as mesmas que a importação da abertura
 * (ImportacaoAbertura) preenche: credor, receita, convênio, contrato ou recurso.
 */
public class ContasAbertas {

    private static final List<String> FORNECEDOR = Arrays.asList("222440100", "122110220", "122490200", "222440200", "222440300",
            "222440400", "222440500", "141110100", "222470203", "122310000", "122510000");
    private static final List<String> RECEITA = Arrays.asList("122110100");
    private static final List<String> CONVENIO = Arrays.asList("199110601", "199610100", "199620200");
    private static final List<String> CONTRATO = Arrays.asList("199729900", "199720500");

    /** O conta corrente da conta (ID_PLANO sem máscara), ou null quando ela não pede nenhum. */
    public static ExercicioAberto buscar(String conta) {
        // Null input returns null, the same answer as for an account that needs no conta corrente.
        if (conta == null) {
            return null;
        }
        // Trimmed first so padded values still match. The lists are checked in order, so an
        // account in two lists would get the first match.
        conta = conta.trim();
        if (FORNECEDOR.contains(conta)) {
            return ExercicioAberto.FORNECEDOR;
        } else if (RECEITA.contains(conta)) {
            return ExercicioAberto.RECEITA;
        } else if (CONVENIO.contains(conta)) {
            return ExercicioAberto.CONVENIO;
        } else if (CONTRATO.contains(conta)) {
            return ExercicioAberto.CONTRATO;
        } else if (conta.startsWith("19329")) {
            return ExercicioAberto.RECURSO;
        }
        return null;
    }
}
