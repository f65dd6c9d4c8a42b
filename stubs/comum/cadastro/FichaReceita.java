/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.FichaReceita), which
 * can't be had: the revenue fichas of the organ and exercise (CONTABIL_FICHA_RECEITA); its budget menu opens the monthly forecast.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class FichaReceita extends BuscaCadastro {

    private final int exercicio;
    private final String orgao;

    public FichaReceita(Callback callback, Acesso acesso, String orgao, int exercicio, String codigoPlano, boolean permiteEdicao, byte mes, String usuario) {
        super(acesso, callback, "Fichas de receita", "CONTABIL_FICHA_RECEITA", "ID_FICHA");
        this.exercicio = exercicio;
        this.orgao = orgao;
        coluna("ID_FICHA", "Ficha", 60);
        coluna("ID_REGRECEITA", "Receita (reg.)", 90);
        coluna("ID_RECURSO", "Recurso", 70);
        coluna("ID_APLICACAO", "Aplicação", 90);
        coluna("TIPO_FICHA", "Tipo", 50);
        coluna("VL_ORCADA", "Orçada", 110);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_FICHA", "ID_REGRECEITA", "ID_RECURSO", "ID_APLICACAO", "VL_ORCADA");
        automatico("ID_FICHA");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }

    /** The budget menu: a link to the monthly revenue forecast of the fichas. */
    public void exibirMenuOrcamento() {
        JLabel lblPrevisao = new JLabel("<html><u>Previsão mensal</u></html>");
        lblPrevisao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                exibirMenuEsquerdo(false);
                exibirGrid(false);
                final PrevisaoReceitaGeral previsao = new PrevisaoReceitaGeral(null, acesso, exercicio, orgao);
                previsao.lblSair.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        remove(previsao);
                        exibirMenuEsquerdo(true);
                        exibirGrid(true, true);
                    }
                });
                add(previsao);
                revalidate();
            }
        });
        addSubmenu(lblPrevisao);
    }
}
