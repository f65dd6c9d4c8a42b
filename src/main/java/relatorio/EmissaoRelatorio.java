package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Partes comuns dos relatórios de listagem: o cabeçalho do órgão da sessão, as linhas de uma
 * consulta (uma Map por linha, com os nomes das colunas), o preenchimento de um /rpt/*.jasper e a
 * emissão na tela ou na impressora, com a janela de progresso.
 */
public final class EmissaoRelatorio {

    /** Monta o relatório preenchido. */
    public interface Geracao {

        JasperPrint gerar() throws Exception;
    }

    private EmissaoRelatorio() {
    }

    /** orgao, logo, estado, cidade, empresa, usuario_data, exercicio, titulo e subtitulo. */
    public static Map cabecalho(Acesso acesso, String titulo, String subtitulo) {
        return cabecalho(acesso.getConexao(), titulo, subtitulo);
    }

    public static Map cabecalho(Connection conexao, String titulo, String subtitulo) {
        Map parametros = new HashMap();
        ImageIcon brasao = new ImageIcon();
        List<Map<String, Object>> orgao = linhas(conexao, "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?",
                AccountingDialogs.ConfigData.idOrgao);
        if (!orgao.isEmpty()) {
            parametros.put("orgao", orgao.get(0).get("NOME"));
            parametros.put("cidade", orgao.get(0).get("CIDADE"));
            parametros.put("estado", orgao.get(0).get("ESTADO"));
            if (orgao.get(0).get("BRASAO") instanceof byte[]) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage((byte[]) orgao.get(0).get("BRASAO")));
            }
        }
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        return parametros;
    }

    /**
     * As linhas da consulta, com os valores decimais como Double, os inteiros como Integer e as
     * datas como java.util.Date; uma coluna de nome repetido leva _ e a sua posição; valores são os
     * parâmetros '?' da consulta.
     */
    public static List<Map<String, Object>> linhas(Acesso acesso, String sql, Object... valores) {
        return linhas(acesso.getConexao(), sql, valores);
    }

    /** As linhas da consulta numa conexão dada. */
    public static List<Map<String, Object>> linhas(Connection conexao, String sql, Object... valores) {
        List<Map<String, Object>> linhas = new ArrayList<Map<String, Object>>();
        try {
            PreparedStatement ps = conexao.prepareStatement(sql);
            try {
                for (int i = 0; i < valores.length; i++) {
                    ps.setObject(i + 1, valores[i]);
                }
                ResultSet rs = ps.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> linha = new LinkedHashMap<String, Object>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object valor = rs.getObject(i);
                        if (valor instanceof BigDecimal || valor instanceof Float) {
                            valor = Double.valueOf(((Number) valor).doubleValue());
                        } else if (valor instanceof Long || valor instanceof Short) {
                            valor = Integer.valueOf(((Number) valor).intValue());
                        } else if (valor instanceof Date) {
                            valor = new Date(((Date) valor).getTime());
                        } else if (valor instanceof String) {
                            valor = ((String) valor).trim();
                        }
                        String nome = md.getColumnLabel(i).toUpperCase();
                        linha.put(linha.containsKey(nome) ? nome + "_" + i : nome, valor);
                    }
                    linhas.add(linha);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return linhas;
    }

    /** O número do empenho de uma linha (ID_EMPENHO e NUMERO): 0012, ou 0012/001 no sub-empenho. */
    public static String empenho(Map<String, Object> linha) {
        int numero = linha.get("NUMERO") instanceof Number ? ((Number) linha.get("NUMERO")).intValue() : 0;
        return Util.formatar("0000", linha.get("ID_EMPENHO")) + (numero > 0 ? "/" + Util.formatar("000", numero) : "");
    }

    /** Uma data yyyy-MM-dd (entre aspas ou não) ou dd/MM/yyyy como parâmetro de consulta; sem data (ou o NULL de Util.parseSqlDate), a dada em padrao. */
    public static java.sql.Date data(String data, String padrao) {
        String texto = data == null || data.trim().equalsIgnoreCase("NULL") ? "" : data.replace("'", "").trim();
        if (texto.contains("/")) {
            texto = Util.brToJavaDate(texto);
        }
        return java.sql.Date.valueOf(texto.length() == 0 ? padrao : texto);
    }

    /** A soma de um valor das linhas. */
    public static double soma(Collection<Map<String, Object>> linhas, String campo) {
        double soma = 0;
        for (Map<String, Object> linha : linhas) {
            if (linha.get(campo) instanceof Number) {
                soma += ((Number) linha.get(campo)).doubleValue();
            }
        }
        return soma;
    }

    public static JasperPrint preencher(String design, Map parametros, Collection linhas) throws JRException {
        InputStream fonte = EmissaoRelatorio.class.getResourceAsStream(design);
        if (fonte == null) {
            throw new JRException("Relatório não encontrado: " + design);
        }
        return JasperFillManager.fillReport(fonte, parametros, new JRMapCollectionDataSource(linhas));
    }

    /** Gera com a janela de progresso e mostra no visualizador ou manda à impressora. */
    public static void exibir(Window janela, boolean visualizar, Geracao geracao) {
        DlgProgresso progresso = new DlgProgresso(janela);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setIndeterminado(true);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        try {
            JasperPrint impressao = geracao.gerar();
            if (visualizar) {
                new JasperViewer(impressao, false).setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            progresso.dispose();
        }
    }
}
