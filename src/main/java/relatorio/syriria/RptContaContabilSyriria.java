/*
 * Turns the monthly movements of a balancete document into report rows and supplies the header
 * parameters to ModeloAbstratoRelatorio. The base class holds the template path and a progress
 * count. This class fills parametrosRelatorio and obterFonteDados: it reads the órgão header from
 * the database and maps each MovimentoMensal_ to one flat Tabela bean. The rows keep the
 * document's own order and values, because nothing here sorts, recomputes or totals them.
 */
package relatorio.syriria;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Prints an exported (or stored) balancete contábil document of the audit court: one line per
 * account and entity with the opening balance, debits, credits and closing balance it carries.
 */
public class RptContaContabilSyriria extends ModeloAbstratoRelatorio {

    private Connection conexao;
    private String titulo;
    private String subtitulo;
    private List<MovimentoMensal_> movimentos;

    public RptContaContabilSyriria(Acesso acesso, Connection conexao, String titulo, String subtitulo, BalanceteContabilGeral_ balancete) {
        // The progress total is the number of movements; obterFonteDados advances it once per row,
        // so the bar ends exactly at the total.
        super(balancete.getMovimentos().size(), "/rpt/contacontabil_syriria.jasper");
        this.conexao = conexao;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        // The movements list is kept by reference, so rows are built from its contents at fill
        // time rather than at construction.
        this.movimentos = balancete.getMovimentos();
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            // The órgão id is bound as a parameter; if no row matches, the orgao, logo, municipio
            // and estado parameters are simply absent.
            PreparedStatement ps = conexao.prepareStatement("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                parametros.put("orgao", rs.getString(1));
                byte[] brasao = rs.getBytes(2);
                if (brasao != null)
                    parametros.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(brasao)).getImage());
                parametros.put("municipio", rs.getString(3));
                parametros.put("estado", rs.getString(4));
            }
            ps.close();
        } catch (Exception ex) {
            // Database failures are wrapped unchecked, since the overridden method declares no
            // checked exceptions.
            throw new RuntimeException(ex);
        }
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
    }

    @Override
    protected JRDataSource obterFonteDados() {
        List<Tabela> linhas = new ArrayList<Tabela>();
        // One row per movement, in list order. The account and entity come from the movement's
        // accounting code, and the balances and natures come from its inner movimento.
        for (MovimentoMensal_ movimento : movimentos) {
            MovimentoContabil_ valores = movimento.getMovimento();
            Tabela linha = new Tabela();
            linha.setConta(movimento.getCodigoContabil().getConta());
            linha.setEntidade(movimento.getCodigoContabil().getEntidade());
            linha.setSaldoInicial(valores.getSaldoInicial());
            linha.setNaturezaInicial(valores.getNaturezaInicial());
            linha.setDebito(valores.getDebito());
            linha.setCredito(valores.getCredito());
            linha.setSaldoFinal(valores.getSaldoFinal());
            linha.setNaturezaFinal(valores.getNaturezaFinal());
            linhas.add(linha);
            incrementarProgresso();
        }
        return new JRBeanCollectionDataSource(linhas);
    }

    /**
     * Bean for JRBeanCollectionDataSource. Its property names (conta, entidade, saldoInicial,
     * naturezaInicial, debito, credito, saldoFinal, naturezaFinal) are the field names the
     * template must declare.
     */
    public class Tabela {
        private String conta, naturezaInicial, naturezaFinal;
        /**
         * Stored as a primitive int, so the entity number is taken straight from the accounting
         * code.
         */
        private int entidade;
        private double saldoInicial, debito, credito, saldoFinal;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public int getEntidade() {
            return entidade;
        }

        public void setEntidade(int entidade) {
            this.entidade = entidade;
        }

        public double getSaldoInicial() {
            return saldoInicial;
        }

        public void setSaldoInicial(double saldoInicial) {
            this.saldoInicial = saldoInicial;
        }

        public String getNaturezaInicial() {
            return naturezaInicial;
        }

        public void setNaturezaInicial(String naturezaInicial) {
            this.naturezaInicial = naturezaInicial;
        }

        public double getDebito() {
            return debito;
        }

        public void setDebito(double debito) {
            this.debito = debito;
        }

        public double getCredito() {
            return credito;
        }

        public void setCredito(double credito) {
            this.credito = credito;
        }

        public double getSaldoFinal() {
            return saldoFinal;
        }

        public void setSaldoFinal(double saldoFinal) {
            this.saldoFinal = saldoFinal;
        }

        public String getNaturezaFinal() {
            return naturezaFinal;
        }

        public void setNaturezaFinal(String naturezaFinal) {
            this.naturezaFinal = naturezaFinal;
        }
    }
}
