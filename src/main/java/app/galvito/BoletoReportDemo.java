/*
 * Fills two boleto beans with fixed sample payer, assignor and bank data, adds each to one
 * Relatorio built around a CaixaEconomica instance, then opens that report's Jasper print in a
 * viewer window. The two beans differ only in their due month, and any exception from getting the
 * print or showing the viewer is rethrown unchecked.
 */
package app.galvito;

import eddydata.boleto.BoletoBean;
import eddydata.boleto.CaixaEconomica;
import eddydata.boleto.Relatorio;

import net.sf.jasperreports.view.JasperViewer;

public class BoletoReportDemo {
    public static void main(String[] args) {
        CaixaEconomica cefObj = new CaixaEconomica();
        Relatorio relatorio = new Relatorio(cefObj);

        // Two passes, each with a fresh bean, so setters called in the second pass cannot alter
        // the entry added in the first.
        for (int i = 0; i < 2; i++) {
            BoletoBean boleto = new BoletoBean();

            boleto.setCarteira("2");
            boleto.setAgencia("3042");
            boleto.setContaCorrente("02 00092339");
            boleto.setMoeda("9");

            boleto.setCedente("Cedente Exemplo");
            boleto.setLocalPagamento("Teste de boleto - Bancoob.");
            boleto.setLocalPagamento2("");
            boleto.setInstrucao1("Texto e emissão do boleto de Responsabilidade do Cedente");
            boleto.setInstrucao2("Não Receber após o vencimento");
            boleto.setInstrucao3("Multa de 10% após vencimento");

            boleto.setEspecieDocumento("DS");

            boleto.setDataDocumento("10/05/2008");
            boleto.setDataProcessamento("10/05/2008");
            // The month comes from the counter: pass 0 gives month 05 and pass 1 gives 06. The
            // literal "0" keeps two digits only while i + 5 stays below 10.
            boleto.setDataVencimento("10/0" + (i + 5) + "/2008");

            boleto.setNossoNumero("1135313");
            boleto.setDvNossoNumero("0");

            boleto.setNomeSacado("Cliente Compra Tudo");
            boleto.setEnderecoSacado("Rua Exemplo, 100");
            boleto.setBairroSacado("Centro");
            boleto.setCidadeSacado("Franca");
            boleto.setUfSacado("SP");
            boleto.setCepSacado("13400-902");
            boleto.setCpfSacado("123.456.789-01");
            boleto.setDocumento("03.11.16.05.13.00");

            boleto.setValorBoleto(1 * 225.15);

            relatorio.addBoleto(boleto);
        }

        try {
            new JasperViewer(relatorio.getJasperPrint()).setVisible(true);
        } catch (Exception ie) {
            throw new RuntimeException(ie);
        }

    }
}
