/*
 * Builds the data for the public-debt report ("/rpt/dividaFundadaXml.jasper") from a monthly
 * current-account detail. The constructor keeps the detail's accounts, month count and document
 * type. parametrosRelatorio reads the organ's name, crest and state for the header.
 * obterFonteDados may first replace the accounts with a consolidation of all months up to the
 * current one, built from earlier monthly XML files stored in CONTABIL_TRIBUNAL_ARQUIVO. It then
 * sorts the accounts and returns a Jasper data source that skips accounts without movement and
 * fills fields only for accounts starting with "2224".
 */
package relatorio.balanco.syriria;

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

public class RptDividaFundada_ extends ModeloAbstratoRelatorio {

    private Connection connection;
    private List<ContaCorrente> movimentos;
    private String titulo;
    private String subtitulo;
    private int quantidadeMeses;
    private String tipoDocumento;
    private Acesso acesso;
    private DetalheMovimentoMensal_ detalheMensal;

    public RptDividaFundada_(Acesso acesso, Connection conexao, String tituloRelatorio, String nomeArquivo , DetalheMovimentoMensal_ dados)
    {
        super(dados.getContasCorrentes().size(), "/rpt/dividaFundadaXml.jasper");

        connection = conexao;
        movimentos = dados.getContasCorrentes();
        titulo = tituloRelatorio;
        subtitulo = nomeArquivo;

        // A month count other than 1 makes obterFonteDados try to rebuild the accumulated months;
        // the document type chooses which stored file description is searched.
        quantidadeMeses = dados.getDescritor().getQuantidadeMeses();
        tipoDocumento = dados.getDescritor().TipoDocumento;
        
        this.acesso = acesso;
        this.detalheMensal = dados;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            Object imagem, empresa, usuarioData, secretaria, setor, estado;
            // secretaria and setor are never assigned afterwards, so both go into the parameter
            // map as null.
            imagem = empresa = usuarioData = secretaria = setor = estado = null;
            String orgao = null;
            String cidade;

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            // Columns are read by position in SELECT order: 1 name, 2 crest bytes, 3 city, 4
            // state.
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            byte[] logo = rs.getBytes(2);

            // With no crest bytes the icon stays empty, so the "logo" parameter receives a null
            // image.
            ImageIcon imageIcon = new ImageIcon();

            if (logo != null) {
                imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(logo));
            }
            
            String usuario, data1;
            usuario = AccountingDialogs.RefData.name + " - ";
            data1 = Util.parseSqlToBrDate(new Date());
            // Produces the user's name, " - ", then today's date in the format from
            // Util.parseSqlToBrDate.
            usuarioData = usuario + data1;
            
            parametros.put("orgao", orgao);
            parametros.put("logo", imageIcon.getImage());
            parametros.put("empresa", AccountingDialogs.getPartnerDescription());
            parametros.put("usuario_data", usuarioData);
            parametros.put("secretaria", secretaria);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", titulo);
            parametros.put("subtitulo", subtitulo);

            // Closing the statement also releases the result set read above.
            rs.getStatement().close();
        }
        catch (Exception ex) {
            // Any database or image failure is rethrown unchecked, which aborts report filling.
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
        String arquivo = null;

        // The type is matched case-insensitively and the first matching word wins. For example,
        // "Balancete Consolidado" selects the CONS description even if another word also appears.
        if (tipoDocumento.toUpperCase().indexOf("CONSOLIDADO") != -1) {
            arquivo = "'SYRIRIA - CONTA CORRENTE CONS'";
        } else if (tipoDocumento.toUpperCase().indexOf("ISOLADO") != -1) {
            arquivo = "'SYRIRIA - CONTA CORRENTE ISOL'";
        } else if (tipoDocumento.toUpperCase().indexOf("CONJUNTO") != -1) {
            arquivo = "'SYRIRIA - CONTA CORRENTE CONJ'";
        }

        // With exactly one month the current detail's accounts are used unchanged.
        if (quantidadeMeses != 1)
        {
            //
            // Reconstrói o arquivo para ser usado
            //
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[quantidadeMeses];
            // The current detail fills the last slot, and months 1..n-1 fill slots 0..n-2. For
            // quantidadeMeses = 3, months 1 and 2 load into meses[0] and meses[1], and the current
            // detail is meses[2].
            meses[quantidadeMeses - 1] = detalheMensal;
            
            for (int i = 1; i < quantidadeMeses; ++i) {
                String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO "
                    + "where DESCRICAO = " + arquivo + " and ARMAZENADO = 'S'"
                    + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " and ID_EXERCICIO = " + AccountingDialogs.exercicio 
                    + " and MES_REFERENCIA = " + i;

                Vector result = acesso.getVector(sql);
                // Stopping at the first missing month leaves that slot and all later earlier-month
                // slots null, which blocks consolidation below.
                if (result.isEmpty()) {
                    break;
                }

                // Column 1 (DOCUMENTO) holds the XML bytes; column 0 (COMPACTADO) equal to "S"
                // marks them as zipped.
                byte[] dados = (byte[]) ((Object[]) result.get(0))[1];
                String conteudoXml;
                
                if (Util.extrairStr(((Object[]) result.get(0))[0]).equals("S")) {
                    try {
                        // The unzipped bytes are decoded with the platform default charset.
                        conteudoXml = new String(ExportedBalancesFrame.unzip(dados));
                    }
                    catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                else {
                    conteudoXml = new String(dados);
                }

                XStream xstream = new XStream();
                // Each month gets a fresh XStream configured by ConfiguradorXStream before
                // parsing, so its XML maps back to DetalheMovimentoMensal_.
                ConfiguradorXStream.configurar(xstream, null, 0);

                meses[i - 1] = (DetalheMovimentoMensal_) xstream.fromXML(conteudoXml);
            }

            boolean combinar = true;
            
            for (DetalheMovimentoMensal_ mes: meses) {
                if (mes == null) {
                    combinar = false;
                    break;
                }
            }
            
            if (combinar) {
                // Consolidation covers months 1 through quantidadeMeses. If any month was missing,
                // the current month's accounts stay as they are.
                movimentos = ConsolidadorDetalhes.consolidar(meses, 1,  quantidadeMeses).getContasCorrentes();
            }
        }


        // Sorting is mainly by accounting account. Two DisponibilidadeFinanceira_ entries break
        // ties by sequence. Two DotacaoUtilizada_ entries break ties by element text, then by
        // principal plus secondary value. Mixed types compare by account only.
        Collections.sort(movimentos, new Comparator() {

            @Override
            public int compare(Object o1, Object o2)
            {
                ContaCorrente cc1 = (ContaCorrente) o1;
                ContaCorrente cc2 = (ContaCorrente) o2;

                if (cc1 instanceof DisponibilidadeFinanceira_ && cc2 instanceof DisponibilidadeFinanceira_)
                {
                    int compareTo = cc1.getContaContabil().compareTo(cc2.getContaContabil());
                    if (compareTo == 0)
                    {
                        DisponibilidadeFinanceira_ df1 = (DisponibilidadeFinanceira_) cc1;
                        DisponibilidadeFinanceira_ df2 = (DisponibilidadeFinanceira_) cc2;
                        return df1.getSequencia().compareTo(df2.getSequencia());
                    }
                    return compareTo;
                }
                else if (cc1 instanceof DotacaoUtilizada_ && cc2 instanceof DotacaoUtilizada_)
                {
                    int compareTo = cc1.getContaContabil().compareTo(cc2.getContaContabil());
                    if (compareTo == 0)
                    {
                        DotacaoUtilizada_ df1 = (DotacaoUtilizada_) cc1;
                        DotacaoUtilizada_ df2 = (DotacaoUtilizada_) cc2;

                        compareTo = df1.getElemento().toString().compareTo(df2.getElemento().toString());
                        if (compareTo == 0)
                        {
                            // For example, values of 100.0 + 20.0 against 90.0 + 40.0 compare
                            // 120.0 with 130.0, so the first entry sorts earlier.
                            Double d1 = df1.getValorPrincipal() + df1.getValorSecundario();
                            Double d2 = df2.getValorPrincipal() + df2.getValorSecundario();
                            return d1.compareTo(d2);
                        }

                        return compareTo;
                    }

                    return compareTo;
                }
                else
                {
                    return cc1.getContaContabil().compareTo(cc2.getContaContabil());
                }
            }

        });
        
        // This count includes accounts that next() later skips for having no movement.
        setQuantidadeRegistro(movimentos.size());

        return new JRDataSource() {

            // Starting at -1 lets the first next() move to index 0.
            private int indice = -1;
            private String naturezaConta;
            
            private boolean possuiMovimento(ContaCorrente conta) {
                // Verifica se tem algum valor.
                MovimentoContabil_ movimentoContabil = conta.getMovimento();
                // An account is skipped only when credit, debit and initial balance are all
                // exactly zero. Credit 0, debit 0 and initial balance 50 keeps the row.
                if (movimentoContabil.getCredito() == 0 && movimentoContabil.getDebito() == 0
                    && movimentoContabil.getSaldoInicial() == 0) {

                    return false;
                }

                return true;
            }
            
            @Override
            public boolean next() throws JRException {
                Object com = null;
                
                // Advances past rows without movement. Once it returns false, indice equals the
                // list size.
                while (indice < movimentos.size()) {
                    indice++;
                    
                    if (indice >= movimentos.size()) {
                        return false;
                    }
                    
                    if (possuiMovimento(movimentos.get(indice))) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public Object getFieldValue(JRField jrf) throws JRException {
                try {
                    ContaCorrente conta = movimentos.get(indice);
                    // Only accounts whose first four characters are "2224" get values. Other
                    // accounts still produce a row, because next() already returned true, but
                    // every field on it is null.
                    if (!conta.getContaContabil().substring(0, 4).endsWith("2224")) {
                        return null;
                    }

                    // Reading this field also sets naturezaConta for the "natureza_conta" field.
                    // If the template reads that field before this one, it returns the previous
                    // row's nature.
                    if (jrf.getName().equals("plano_conta")) {
                        String nomeConta;
                        String sql = "select NOME, NATUREZA from CONTABIL_PLANO_CONTA"
                                + " where ID_PLANO = " + Util.quotarStr(conta.getContaContabil());
                        ResultSet rsConta = connection.createStatement().executeQuery(sql);
                        if (rsConta.next()) {
                            nomeConta = rsConta.getString(1);
                            naturezaConta = rsConta.getString(2);
                        }
                        else {
                            nomeConta = "Não cadastrado";
                            // An account missing from the chart of accounts shows "Não cadastrado"
                            // with nature "D".
                            naturezaConta = "D";
                        }

                        rsConta.getStatement().close();

                        // The label is the account code, a space, then the chart-of-accounts name.
                        return conta.getContaContabil() + " " + nomeConta;
                    }
                    else if (jrf.getName().equals("natureza_inicial")) {
                        return conta.getMovimento().getNaturezaInicial();
                    }
                    else if (jrf.getName().equals("saldo_inicial")) {
                        return conta.getMovimento().getSaldoInicial();
                    }
                    else if (jrf.getName().equals("saldo_final")) {
                        return conta.getMovimento().getSaldoFinal();
                    }
                    else if (jrf.getName().equals("credito")) {
                        return conta.getMovimento().getCredito();
                    }
                    else if (jrf.getName().equals("debito")) {
                        return conta.getMovimento().getDebito();
                    }
                    else if (jrf.getName().equals("natureza_final")) {
                        return conta.getMovimento().getNaturezaFinal();
                    }
                    else if (jrf.getName().equals("conta_corrente")) {
                        // The first four characters of the current-account string are dropped and
                        // the rest, trimmed, is looked up as a supplier's CPF/CNPJ.
                        return buscarNomeFornecedor(conta.getContaCorrente().substring(4).trim());
                    }
                    else if (jrf.getName().equals("natureza_conta")) {
                        return naturezaConta;
                    }
                }
                catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                return null;
            }
        };
    }

    /**
     * Looks up a supplier's name by CPF/CNPJ within the configured organ. Single quotes in the key
     * are doubled before being placed in the SQL text. It returns the first row's name, or an
     * empty string when no supplier matches.
     */
    private String buscarNomeFornecedor(String cpfCnpj)
    {
        String sql = "SELECT NOME "
            + "\nFROM FORNECEDOR"
            + "\nWHERE CPF_CNPJ = '" + cpfCnpj.replace("'", "''") + "'"
            + "\nand ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        Vector result = acesso.getVector(sql);
        
        if (!result.isEmpty()) {
            return Util.extrairStr(((Object[]) result.get(0))[0]);
        }
        
        return "";
    }
    
}
