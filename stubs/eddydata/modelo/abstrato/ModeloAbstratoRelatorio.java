/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.abstrato.ModeloAbstratoRelatorio):
 * the base of reports filled from a compiled JasperReports design on the classpath, with the
 * parameters and the data source of the subclass, shown in the viewer or printed, with a progress
 * window over the subclass's rows. Written from the reports that extend it.
 */
package eddydata.modelo.abstrato;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public abstract class ModeloAbstratoRelatorio {

    private final String recurso;
    private int quantidadeRegistro;
    private int registro;
    private DlgProgresso progresso;

    /** quantidadeRegistro: the rows the progress counts; recurso: the .jasper on the classpath. */
    public ModeloAbstratoRelatorio(int quantidadeRegistro, String recurso) {
        this.quantidadeRegistro = quantidadeRegistro;
        this.recurso = recurso;
    }

    /** Puts the report's parameters into the map. */
    protected abstract void parametrosRelatorio(Map parametros);

    /** The rows of the report. */
    protected abstract JRDataSource obterFonteDados();

    public void setQuantidadeRegistro(int quantidadeRegistro) {
        this.quantidadeRegistro = quantidadeRegistro;
        if (progresso != null) {
            progresso.setMaxProgress(quantidadeRegistro);
        }
    }

    /** Shows the progress window (the rows counted by incrementarProgresso). */
    public void exibirProgresso() {
        if (progresso == null) {
            progresso = new DlgProgresso((java.awt.Frame) null, 0, quantidadeRegistro);
            progresso.getLabel().setText("Preparando relatório...");
        }
        progresso.setVisible(true);
    }

    public void incrementarProgresso() {
        registro++;
        if (progresso != null) {
            progresso.setProgress(registro);
        }
    }

    /** Fills the report; visualizar shows it in the viewer, otherwise it goes to the printer. */
    public void emitir(boolean visualizar) throws Exception {
        try {
            InputStream design = getClass().getResourceAsStream(recurso);
            if (design == null) {
                throw new IllegalStateException("Relatório não encontrado: " + recurso);
            }
            Map parametros = new HashMap();
            parametrosRelatorio(parametros);
            JasperPrint impressao = JasperFillManager.fillReport(design, parametros, obterFonteDados());
            if (visualizar) {
                JasperViewer.viewReport(impressao, false);
            } else {
                JasperPrintManager.printReport(impressao, true);
            }
        } finally {
            if (progresso != null) {
                progresso.dispose();
                progresso = null;
            }
        }
    }
}
