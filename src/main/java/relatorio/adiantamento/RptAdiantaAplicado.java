/*
 * Fills the adiantaaplicado Jasper report from a query supplied by the caller and shows it in a
 * viewer or sends it to the printer, with a progress dialog open while it works. The constructor
 * stores the query, period text and preview flag and shows the progress dialog at once, so
 * exibirRelatorio has to follow to dispose of it. exibirRelatorio reads the name and crest of the
 * configured organ from CONTABIL_ORGAO. It then calls getRelatorio, which turns each query row
 * into a map of report fields, and passes those maps and the parameters to JasperFillManager.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAdiantaAplicado {

        private Acesso acesso;
        private DlgProgresso dlgProgresso;
        private String sqlRelatorio = "";
        private Boolean visualizar = true;
        private String periodo = "";

        public RptAdiantaAplicado( Acesso acesso, Boolean visualizar, final String sql, String periodo, Dialog pai ) {
                this.acesso = acesso;
                this.visualizar = visualizar;
                this.sqlRelatorio = sql;
                this.periodo = periodo;
                this.dlgProgresso = new DlgProgresso(pai
                , 0, 0);
                this.dlgProgresso.getLabel().setText( "Preparando relatório..." );
                this.dlgProgresso.setMinProgress( 0 );
                this.dlgProgresso.setVisible( true );
                // Painting the dialog synchronously makes its label visible before the slow query
                // work starts on the same thread.
                this.dlgProgresso.update( dlgProgresso.getGraphics() );
        }

        public void exibirRelatorio() {
                String orgao = null;
                String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao );
                ResultSet result = this.acesso.getQuery( sql );
                byte[] brasao = null;
                // If the organ row is missing or unreadable, the error is only logged. orgao stays
                // null and the crest empty, and the report is still filled.
                try {
                        result.next();
                        orgao = result.getString( 1 );
                        brasao = result.getBytes( 2 );
                } catch( Exception ex ) {
                        System.out.println( "Falha ao obter orgao. " + ex );
                }

                ImageIcon icone = new ImageIcon();
                if( brasao != null ) {
                        icone.setImage( Toolkit.getDefaultToolkit().createImage( brasao ) );
                }
                 // This local shadows the period field. It builds the "usuario_data" text: the
                 // reference name, then " - ", then today's date. The "periodo" parameter below
                 // still uses the field.
                 String periodo = AccountingDialogs.RefData.name + " - ";
                String usuario = periodo + Util.parseSqlToBrDate( new Date() );
                List lista = this.getRelatorio();
                JRBeanCollectionDataSource fonteDados = new JRBeanCollectionDataSource( lista );
                Map parametros = new HashMap();
                parametros.put( "orgao", orgao );
                parametros.put( "brasao", icone.getImage() );
                parametros.put( "periodo", this.periodo );
                parametros.put( "empresa", AccountingDialogs.getPartnerDescription() );
                parametros.put( "usuario_data", usuario );
                parametros.put( "exercicio", String.valueOf( AccountingDialogs.exercicio ) );
                JasperPrint print = null;
                try {
                        print = JasperFillManager.fillReport( this.getClass().getResourceAsStream( "/rpt/adiantaaplicado.jasper" ), parametros, fonteDados );
                        if( this.visualizar ) {
                                JasperViewer viewer = new JasperViewer( print, false );
                                viewer.setVisible( true );
                        } else {
                                // When printing, the progress dialog is hidden before printReport
                                // runs. The false argument prints without showing a print dialog.
                                this.dlgProgresso.setVisible( false );
                                JasperPrintManager.printReport( print, false );
                        }
                } catch( Exception ex ) {
                        JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
                        System.out.println( "Falha ao gerar relatorio. " + ex );
                }

                // Runs after both the success and failure paths, because the catch above handles
                // every exception; the progress dialog is always released.
                this.dlgProgresso.dispose();
        }

        /**
         * Maps each row of sqlRelatorio to a field map for the report. The progress bar advances
         * by one per row, and a query with no rows returns an empty list right away.
         */
        public List getRelatorio() {
                Map item = null;
                List lista = new ArrayList( 50 );
                EddyDataSource.Query result = null;
                result = this.acesso.newQuery( this.sqlRelatorio );
                int i = 0;
                this.dlgProgresso.setMaxProgress( result.getRowCount() );
                if( result.getRowCount() == 0)
                       return lista;



                while( result.next() ) {
                        this.dlgProgresso.setProgress( i );
                        i = i + 1;
                        item = new HashMap( 10 );

                        item.put( "processo", result.getInt( "ID_ADIANTAMENTO" ) );
                        item.put( "responsavel", result.getString( "RESPONSAVEL" ) );

                        // ID_TIPO 1 formats CPF_CNPJ with the 14-digit ##.###.###/####-## mask,
                        // and 2 with the 11-digit ###.###.###-## mask. Any other value leaves
                        // "cpf" unset for that row.
                        if (result.getInt( "ID_TIPO")  == 1)
                            item.put( "cpf", Util.mascarar("##.###.###/####-##", result.getString( "CPF_CNPJ" ) ) );
                        if (result.getInt( "ID_TIPO")  == 2)
                            item.put( "cpf", Util.mascarar("###.###.###-##", result.getString( "CPF_CNPJ" ) ) );

                        item.put( "empenho", Util.mascarar( "00000",result.getString( "ID_EMPENHO" ) ));
                        item.put( "elemento", result.getString( "ID_FICHA" ) );
                        item.put( "vl_total", result.getDouble( "VL_PAGO" ) );
                        item.put( "vl_devolvido", result.getDouble( "VL_DEVOLVIDO" ) );
                        item.put( "vl_aplicado", result.getDouble( "VL_PAGO" ) - result.getDouble( "VL_DEVOLVIDO" ) );
                        item.put( "dtinicial", Util.parseSqlToBrDate( result.getString( "DATA") ) );
                        item.put( "banco", result.getString( "ID_CONTA") );
                        // An empty DT_LIBERACAO gives an empty "dtfinal" instead of passing the
                        // blank through the date conversion.
                        if( result.getString( "DT_LIBERACAO" ).equals( "" ) )
                           item.put( "dtfinal", "" );
                        else
                             item.put( "dtfinal", Util.parseSqlToBrDate(  result.getString( "DT_LIBERACAO" )  ) );

                        // "dtperiodo" keeps the raw DATA text, while "dtinicial" holds its
                        // converted form.
                        item.put( "dtperiodo", result.getString( "DATA" ) );

                           // A row is kept only when VALOR_EMPENHO and VALOR are both positive.
                           // For example, a row with VALOR 0 still advances the progress bar but
                           // never reaches the report.
                           if( result.getDouble( "VALOR_EMPENHO" ) > 0 && result.getDouble( "VALOR" ) > 0 )
                               lista.add( item );
                }

                return lista;
        }
}
