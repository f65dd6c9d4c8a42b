/*
 * Replacement for a library of the program's maker that can't be had (eddydata.boleto.Relatorio):
 * the printed boletos of a bank, one per page part: payee, payer, dates, value, instructions, the
 * typeable line and the bar code. The layout is built with JasperReports' design API.
 */
package eddydata.boleto;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

public class Relatorio {

    private final CaixaEconomica banco;
    private final List<BoletoBean> boletos = new ArrayList<BoletoBean>();

    public Relatorio(CaixaEconomica banco) {
        this.banco = banco;
    }

    /** Adds a boleto, its bar code and typeable line worked out by the bank. */
    public void addBoleto(BoletoBean boleto) {
        banco.calcular(boleto);
        boletos.add(boleto);
    }

    public JasperPrint getJasperPrint() throws JRException {
        JasperDesign d = new JasperDesign();
        d.setName("boleto");
        d.setPageWidth(595);
        d.setPageHeight(842);
        d.setColumnWidth(555);
        d.setLeftMargin(20);
        d.setRightMargin(20);
        d.setTopMargin(20);
        d.setBottomMargin(20);
        JRDesignBand banda = new JRDesignBand();
        banda.setHeight(300);
        int y = 0;
        texto(d, banda, "\"CAIXA ECONÔMICA FEDERAL | " + CaixaEconomica.CODIGO + "\"", String.class, null, 0, y, 200);
        texto(d, banda, "$F{linhaDigitavel}", String.class, "linhaDigitavel", 200, y, 355);
        y += 20;
        linha(d, banda, "Local de pagamento", "localPagamento", y);
        linha(d, banda, "Vencimento", "dataVencimento", y += 20);
        linha(d, banda, "Cedente", "cedente", y += 20);
        linha(d, banda, "Agência / Código do cedente", "contaCorrente", y += 20);
        linha(d, banda, "Data do documento", "dataDocumento", y += 20);
        linha(d, banda, "Número do documento", "documento", y += 20);
        linha(d, banda, "Nosso número", "nossoNumero", y += 20);
        y += 20;
        estatico(banda, "Valor do documento", y);
        texto(d, banda, "new java.text.DecimalFormat(\"#,##0.00\").format($F{valorBoleto})", Double.class, "valorBoleto", 150, y, 405);
        linha(d, banda, "Instruções", "instrucao1", y += 20);
        linha(d, banda, "Sacado", "nomeSacado", y += 20);
        linha(d, banda, "CPF/CNPJ", "cpfSacado", y += 20);
        y += 20;
        JRDesignField campo = new JRDesignField();
        campo.setName("imagemCodigoBarras");
        campo.setValueClass(java.awt.Image.class);
        d.addField(campo);
        JRDesignImage imagem = new JRDesignImage(d);
        imagem.setX(0);
        imagem.setY(y);
        imagem.setWidth(410);
        imagem.setHeight(45);
        imagem.setExpression(expressao("$F{imagemCodigoBarras}", java.awt.Image.class));
        banda.addElement(imagem);
        d.setDetail(banda);
        return JasperFillManager.fillReport(JasperCompileManager.compileReport(d), new java.util.HashMap(), new JRBeanCollectionDataSource(boletos));
    }

    private static JRDesignExpression expressao(String texto, Class classe) {
        JRDesignExpression e = new JRDesignExpression();
        e.setValueClass(classe == Double.class ? String.class : classe);
        e.setText(texto);
        return e;
    }

    private static void estatico(JRDesignBand banda, String rotulo, int y) {
        JRDesignStaticText t = new JRDesignStaticText();
        t.setX(0);
        t.setY(y);
        t.setWidth(150);
        t.setHeight(18);
        t.setText(rotulo);
        banda.addElement(t);
    }

    private static void linha(JasperDesign d, JRDesignBand banda, String rotulo, String campo, int y) throws JRException {
        estatico(banda, rotulo, y);
        texto(d, banda, "$F{" + campo + "}", String.class, campo, 150, y, 405);
    }

    private static void texto(JasperDesign d, JRDesignBand banda, String expressao, Class classe, String campo, int x, int y, int largura)
            throws JRException {
        if (campo != null && !d.getFieldsMap().containsKey(campo)) {
            JRDesignField f = new JRDesignField();
            f.setName(campo);
            f.setValueClass(classe);
            d.addField(f);
        }
        JRDesignTextField t = new JRDesignTextField();
        t.setX(x);
        t.setY(y);
        t.setWidth(largura);
        t.setHeight(18);
        t.setBlankWhenNull(true);
        t.setExpression(expressao(expressao, classe));
        banda.addElement(t);
    }
}
