/*
 * Builds a Jasper report of current-account balances for one month, taken from a monthly detail
 * object, and can replace that month's accounts with a consolidation from month 1 to the current
 * month rebuilt from stored XML. The constructor keeps the month's accounts and shows a modal
 * dialog; the choice it records is read through DlgCorrente.isAcumulado() when the data source is
 * built. Header values come from parametrosRelatorio and rows from obterFonteDados, both
 * overriding hooks of the report base class. The data source sorts the accounts, skips those
 * without movement and looks up each account's plan name and nature as rows are filled.
 */
package relatorio.syriria;

import syriria.ExportedBalancesFrame;
import syriria.acerto.ConsolidadorDetalhes;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Relatorio para conta Corrente (SYRIRIA)
 * 
 */
public class RptContaCorrenteSyriria extends ModeloAbstratoRelatorio {

    private Connection conexao;
    /**
     * Starts as the month's own account list, may be replaced by the consolidated list, and is
     * sorted in place before rows are served.
     */
    private List<ContaCorrente> movimentos;
    private String titulo;
    private String subtitulo;
    /**
     * The month number from the descriptor; it sizes the consolidation array and is the last month
     * consolidated.
     */
    private int quantidadeMeses;
    private String tipoDocumento;
    private Acesso acesso;
    private DetalheMovimentoMensal_ detalheMensal;

    public RptContaCorrenteSyriria(Acesso acesso, Connection conexao, String titulo, String subtitulo, DetalheMovimentoMensal_ detalheMes) {
        // The base record count comes from the month's list; it is set again at the end of
        // obterFonteDados because consolidation can change the list.
        super(detalheMes.getContasCorrentes().size(), "/rpt/contacorrente_syriria.jasper");

        this.conexao = conexao;
        this.movimentos = detalheMes.getContasCorrentes();
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.quantidadeMeses = detalheMes.getDescritor().getMes();
        this.tipoDocumento = detalheMes.getDescritor().TipoDocumento;
        this.acesso = acesso;
        this.detalheMensal = detalheMes;

        // The dialog is modal, so setVisible blocks until it closes; when the descriptor month is
        // 14 its balance option is disabled first.
        DlgCorrente form = new DlgCorrente(null, true);
        if (quantidadeMeses == 14) {
            form.desabilitaSaldo();
        }
        form.setVisible(true);
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {

        try {

            ImageIcon imgCabecalho = null, logo = null;
            String nomeOrgao = null;
            String secretaria = null;
            String setor = null;
            String fone = null;
            String endereco = null;
            String estado = null;

            // Reads name, crest image and state of the configured organ; only the first row is
            // read.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Statement st = conexao.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            nomeOrgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            // When the crest column is null the icon keeps no image, so the logo parameter
            // receives the icon's empty image.
            byte[] imagem = rs.getBytes(2);
            logo = new ImageIcon();
            if (imagem != null) {
                logo.setImage(Toolkit.getDefaultToolkit().createImage(imagem));
            }

            // The user/date parameter is the user name, " - ", then today's date formatted by
            // Util.parseSqlToBrDate.
            String usuario = AccountingDialogs.RefData.name + " - ";
            usuario += Util.parseSqlToBrDate(new Date());

            parametros.put("orgao", nomeOrgao);
            parametros.put("logo", logo.getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", usuario);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);
            // Closing the statement through the result set also closes the result set, as JDBC
            // requires.
            rs.getStatement().close();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so the report cannot be built without its header
            // data.
            throw new RuntimeException(e);
        }
    }

    /**
     * Intercepta a Origem dos Dados.
     *
     */
    @Override
    protected JRDataSource obterFonteDados() {

        // Consolidation runs only when the dialog recorded accumulated mode; otherwise the month's
        // list is used as is.
        if (DlgCorrente.isAcumulado()) {
            String tipoRecuperacao = null;

            // The first matching keyword picks the stored file description, already wrapped in
            // single quotes for the query text.
            if (tipoDocumento.toUpperCase().indexOf("CONSOLIDADO") != -1) {
                tipoRecuperacao = "'SYRIRIA - CONTA CORRENTE CONS'";
            } else if (tipoDocumento.toUpperCase().indexOf("ISOLADO") != -1) {
                tipoRecuperacao = "'SYRIRIA - CONTA CORRENTE ISOL'";

            } else if (tipoDocumento.toUpperCase().indexOf("CONJUNTO") != -1) {
                tipoRecuperacao = "'SYRIRIA - CONTA CORRENTE CONJ'";
            }

            // Month 1 needs no consolidation because the current month already covers it.
            if (quantidadeMeses != 1) {

                // Carrega os meses anteriores armazenados para consolidar do mes 1 ate o atual
                DetalheMovimentoMensal_[] detalheMes = new DetalheMovimentoMensal_[quantidadeMeses];
                // The current month takes the last slot and stored month i goes to slot i - 1; for
                // month 3, slots 0 and 1 hold stored months 1 and 2 and slot 2 holds the current
                // one.
                detalheMes[ quantidadeMeses - 1] = detalheMensal;

                boolean todosMesesDisponiveis = true;

                for (int i = 1; i < quantidadeMeses; i++) {

                    String query = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO where DESCRICAO = " + tipoRecuperacao + " and "
                            + "ARMAZENADO = 'S'" + " and "
                            + "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                            + "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and "
                            + "MES_REFERENCIA = " + i;

                    // Asks for the stored file of month i in the current exercise; only the first
                    // returned row is used.
                    Vector vResultado = acesso.getVector(query);

                    // A missing month stops loading, and the unconsolidated list is kept.
                    if (vResultado.isEmpty()) {
                        todosMesesDisponiveis = false;
                        break;
                    } else {
                        // Column 1 holds the document bytes; column 0 equal to "S" marks them as
                        // compressed, so they are unzipped before being read as XML.
                        byte[] bytesBords = (byte[]) ((Object[]) vResultado.get(0))[1];

                        String xml_;

                        if (Util.extrairStr(((Object[]) vResultado.get(0))[0]).equals("S")) {
                            try {
                                xml_ = new String(ExportedBalancesFrame.unzip(bytesBords));
                            } catch (IOException ex) {
                                throw new RuntimeException(ex);
                            }
                        } else {
                            // The bytes become text with the platform default charset.
                            xml_ = new String(bytesBords);
                        }

                        // Each month gets its own XStream configured by ConfiguradorXStream so the
                        // XML maps back to DetalheMovimentoMensal_.
                        XStream x_ = new XStream();
                        ConfiguradorXStream.configurar(x_, null, 0);

                        detalheMes[i - 1] = (DetalheMovimentoMensal_) x_.fromXML(xml_);
                    }
                }

                // Catches any slot still null, such as those left after the loading loop broke
                // early.
                for (DetalheMovimentoMensal_ det : detalheMes) {
                    if (det == null) {
                        todosMesesDisponiveis = false;
                        break;
                    }
                }

                if (todosMesesDisponiveis) {
                    // The consolidated detail for months 1 to the current one supplies the account
                    // list used from here on.
                    movimentos = ConsolidadorDetalhes.consolidar(detalheMes, 1, quantidadeMeses).getContasCorrentes();
                }
            }
        }

        // Two DisponibilidadeFinanceira_ compare by accounting account then detalhamento; two
        // DotacaoUtilizada_ by account, classification text, then code plus complement; any other
        // pair, including mixed types, by account only.
        Collections.sort(movimentos, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ContaCorrente m1 = (ContaCorrente) o1;
                ContaCorrente m2 = (ContaCorrente) o2;

                if (m1 instanceof DisponibilidadeFinanceira_ && m2 instanceof DisponibilidadeFinanceira_) {
                    int v = m1.getContaContabil().compareTo(m2.getContaContabil());

                    if (v == 0) {
                        DisponibilidadeFinanceira_ d1 = (DisponibilidadeFinanceira_) m1;
                        DisponibilidadeFinanceira_ d2 = (DisponibilidadeFinanceira_) m2;

                        return d1.getDetalhamento().compareTo(d2.getDetalhamento());
                    } else {
                        return v;
                    }
                } else if (m1 instanceof DotacaoUtilizada_ && m2 instanceof DotacaoUtilizada_) {
                    int v = m1.getContaContabil().compareTo(m2.getContaContabil());

                    if (v == 0) {
                        DotacaoUtilizada_ d1 = (DotacaoUtilizada_) m1;
                        DotacaoUtilizada_ d2 = (DotacaoUtilizada_) m2;

                        v = d1.getClassificacao().toString().compareTo(d2.getClassificacao().toString());

                        if (v == 0) {
                            // Code and complement are joined before comparing, so "12" + "A" sorts
                            // before "12" + "B".
                            return (d1.getCodigo() + d1.getComplemento()).compareTo(d2.getCodigo() + d2.getComplemento());
                        } else {
                            return v;
                        }
                    } else {
                        return v;
                    }
                } else {
                    return m1.getContaContabil().compareTo(m2.getContaContabil());
                }
            }
        });

        // Resets the record count to the possibly consolidated list size so progress matches the
        // rows visited.
        this.setQuantidadeRegistro(movimentos.size());

        /**
         * Origem de dados
         */
        return new JRDataSource() {

            // Starts at -1 so the first call to next() moves to index 0.
            private int indice = -1;
            // Set only by the plano_conta lookup and returned by natureza_conta, so the latter
            // gives the nature of the account last looked up.
            private String naturezaConta;

            // An account counts as moved unless credit, debit and initial balance are all zero;
            // the final balance is not checked.
            private boolean temMovimento(ContaCorrente m) {
                MovimentoContabil_ mc = m.getMovimento();

                if (mc.getCredito() == 0 && mc.getDebito() == 0 && mc.getSaldoInicial() == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean next() throws JRException {

                Object ajusteMensagem = null;

                // Advances past accounts without movement, counting progress for every account
                // visited, skipped ones included; returns true on the first account with movement
                // and false once past the end.
                while (indice < movimentos.size()) {

                    indice++;

                    if (indice >= movimentos.size()) {
                        return false;
                    } else {

                        incrementarProgresso();

                        if (temMovimento(movimentos.get(indice))) {
                            return true;
                        }
                    }
                }

                return false;
            }

            /**
             * Obtem o valor dos campos.
             */
            @Override
            public Object getFieldValue(JRField campo) throws JRException {

                try {
                    // Uses the account chosen by the last call to next().
                    ContaCorrente m = movimentos.get(indice);

                    if (campo.getName().equals("plano_conta")) {
                        // Looks up the account's name and nature in the current exercise; an
                        // account not found shows "Não cadastrado" with nature "D".
                        String sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA where " + "ID_PLANO = " + Util.quotarStr(m.getContaContabil()) + " and " + "ID_EXERCICIO = " + AccountingDialogs.exercicio;

                        Statement st = conexao.createStatement();
                        ResultSet rs = st.executeQuery(sql);

                        String nomePlano = null;

                        if (rs.next()) {
                            nomePlano = rs.getString(1);
                            naturezaConta = rs.getString(2);
                        } else {
                            nomePlano = "Não cadastrado";
                            naturezaConta = "D";
                        }

                        rs.getStatement().close();

                        return m.getContaContabil() + " " + nomePlano;
                    } else if (campo.getName().equals("natureza_inicial")) {
                        return m.getMovimento().getNaturezaInicial();
                    } else if (campo.getName().equals("saldo_inicial")) {
                        return m.getMovimento().getSaldoInicial();
                    } else if (campo.getName().equals("saldo_final")) {
                        return m.getMovimento().getSaldoFinal();
                    } else if (campo.getName().equals("credito")) {
                        return m.getMovimento().getCredito();
                    } else if (campo.getName().equals("debito")) {
                        return m.getMovimento().getDebito();
                    } else if (campo.getName().equals("natureza_final")) {
                        return m.getMovimento().getNaturezaFinal();
                    } else if (campo.getName().equals("conta_corrente")) {
                        return m.getContaCorrente();
                    } else if (campo.getName().equals("natureza_conta")) {
                        return naturezaConta;
                    }

                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }

                // Field names not handled above yield null.
                return null;
            }
        };
    }
}
