/*
 * Shows only the stage combo and passes its position to RptDespesaPessoal over a new connection.
 */
package contabil;

import componente.Acesso;

import relatorio.RptDespesaPessoal;

/**
 * "Despesa com pessoal" dialog: the stage summed month by month (empenhada, liquidada or paga) is
 * chosen in the combo and runs RptDespesaPessoal over the 319 elements plus 339034, 339036 and
 * 339047.
 */
public class DialogoFinanceiro extends DialogoRelatorioSimples {

    public DialogoFinanceiro(Acesso acesso) {
        super(acesso, "DESPESA COM PESSOAL", "PESSOAL");
        // The new model drops the month chosen by the base constructor and starts on its first
        // item: EMPENHADA gives getPeriodo 1, LIQUIDADA 2, PAGA 3.
        setPeriodos("Despesa:", new String[] {"EMPENHADA", "LIQUIDADA", "PAGA"});
        configurar(true, false, false, false);
    }

    protected boolean executar(boolean visualizar) throws Exception {
        new RptDespesaPessoal(acesso.novaConexao(), getPeriodo(), true, true, true).emitir(visualizar);
        return true;
    }
}
