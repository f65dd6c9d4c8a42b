/*
 * Builds a period document out of monthly ones. The two static consolidar overloads do the merge,
 * one for conta corrente details keyed by conta corrente key and one for accounting balancetes
 * keyed by account code, and juntar adds each later month in. An instance reads a folder:
 * gerarBalanceteContabil and gerarDetalheMovimento configure an XStream, let ler pick and check
 * the month files, slot them by month and merge months 1 to mes. contasOutrasEntidades is a
 * separate path that fetches other entities' contas correntes through a dialog.
 */
package syriria.acerto;

import syriria.DocumentoSyriria;
import syriria.contascontabeis.SyririaContasXmlConfig;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;

import java.awt.Dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins monthly documents into one period: per account (or conta corrente) the opening balance of
 * the first month it appears in, the debits and credits of all months and the closing balance of
 * the last. Built on a folder, it joins the documents found there for one organ, year and months
 * 1 to mes (the "quadro completo"); the organ comes as ExportarQuadroCompleto gives it, its
 * ID_SIAFI, which the documents carry as Municipio.
 */
public class ConsolidadorDetalhes {

    /**
     * Folder whose .xml files ler reads, matched case-insensitively by extension.
     */
    private final String pasta;
    /**
     * Prefix that a document's TipoDocumento must start with for ler to take it.
     */
    private final String tipoDocumento;
    /**
     * Compared with the documents' Municipio, not their Entidade.
     */
    private final int entidade;
    private final int exercicio;
    /**
     * Last month joined and size of the month arrays; ler ignores documents of later months.
     */
    private final int mes;

    public ConsolidadorDetalhes(String pasta, String tipoDocumento, int entidade, int exercicio, int mes) {
        this.pasta = pasta;
        this.tipoDocumento = tipoDocumento;
        this.entidade = entidade;
        this.exercicio = exercicio;
        this.mes = mes;
    }

    /**
     * The contas correntes of the month's documents of the município's other entities, taken through
     * ImportacaoSyririaDialog over the export's window; none when it is closed without Ok. The contas
     * correntes of a document's entity (Entidade) are taken out of atuais: the entity counts once.
     */
    public static List<ContaCorrente> contasOutrasEntidades(Dialog janela, int mes, Acesso acesso, List<ContaCorrente> atuais) {
        // The chosen documents are read from the dialog's documentos field after setVisible
        // returns; a null field gives an empty result and leaves atuais untouched.
        ImportacaoSyririaDialog dialogo = new ImportacaoSyririaDialog(janela, "Consolidar contas correntes", mes, acesso, true);
        dialogo.setVisible(true);
        List<ContaCorrente> contas = new ArrayList<>();
        for (DocumentoSyriria documento : dialogo.documentos == null ? new DocumentoSyriria[0] : dialogo.documentos) {
            // atuais is changed in place, so the caller sees the removal: an entity present both
            // there and in a chosen document keeps only the document's contas correntes.
            atuais.removeIf(cc -> cc.getCodigoEntidade() == documento.getDescritor().Entidade);
            // Each chosen document is cast to DetalheMovimentoMensal_; a document of another kind
            // fails with ClassCastException.
            contas.addAll(((DetalheMovimentoMensal_) documento).getContasCorrentes());
        }
        return contas;
    }

    /** Joins the documents of months primeiroMes to ultimoMes, documentos[m - 1] holding month m. */
    public static DetalheMovimentoMensal_ consolidar(DetalheMovimentoMensal_[] documentos, int primeiroMes, int ultimoMes) {
        DetalheMovimentoMensal_ resultado = new DetalheMovimentoMensal_();
        Map<String, ContaCorrente> contas = new LinkedHashMap<>();
        // Months run in order, so the first month an account appears in supplies its opening; a
        // null slot in the range fails with NullPointerException on its descriptor.
        for (int m = primeiroMes; m <= ultimoMes; m++) {
            DetalheMovimentoMensal_ documento = documentos[m - 1];
            // The last month read supplies the result's descriptor, whose MesReferencia is then
            // set to ultimoMes.
            resultado.setDescritor(documento.getDescritor());
            for (ContaCorrente cc : documento.getContasCorrentes()) {
                // putIfAbsent keeps the first month's object, which then gathers the later months
                // through juntar, so the input documents' objects are changed. January opening
                // 100, debit 30, credit 10, closing 120 and February debit 5, credit 0, closing
                // 125 give opening 100, debit 35, credit 10, closing 125.
                ContaCorrente anterior = contas.putIfAbsent(cc.getChave(), cc);
                if (anterior != null) {
                    juntar(anterior.getMovimento(), cc.getMovimento());
                }
            }
        }
        resultado.getDescritor().MesReferencia = ultimoMes;
        // Insertion order is kept: January's accounts come first, then the accounts first seen in
        // each later month.
        resultado.setContasCorrentes(new ArrayList<>(contas.values()));
        return resultado;
    }

    public static BalanceteContabilGeral_ consolidar(BalanceteContabilGeral_[] documentos, int primeiroMes, int ultimoMes) {
        BalanceteContabilGeral_ resultado = new BalanceteContabilGeral_();
        // Same merge as the conta corrente overload, keyed here by account code instead of conta
        // corrente key.
        Map<CodigoContabil_, MovimentoMensal_> contas = new LinkedHashMap<>();
        for (int m = primeiroMes; m <= ultimoMes; m++) {
            BalanceteContabilGeral_ documento = documentos[m - 1];
            resultado.setDescritor(documento.getDescritor());
            for (MovimentoMensal_ mm : documento.getMovimentos()) {
                MovimentoMensal_ anterior = contas.putIfAbsent(mm.getCodigoContabil(), mm);
                if (anterior != null) {
                    juntar(anterior.getMovimento(), mm.getMovimento());
                }
            }
        }
        resultado.getDescritor().MesReferencia = ultimoMes;
        resultado.setMovimentos(new ArrayList<>(contas.values()));
        return resultado;
    }

    /** A later month: its movement adds up, its closing balance replaces the earlier one. */
    private static void juntar(MovimentoContabil_ periodo, MovimentoContabil_ posterior) {
        // Opening balance and opening nature are never touched, so the first month's stay.
        periodo.setDebito(periodo.getDebito() + posterior.getDebito());
        periodo.setCredito(periodo.getCredito() + posterior.getCredito());
        periodo.setSaldoFinal(posterior.getSaldoFinal());
        periodo.setNaturezaFinal(posterior.getNaturezaFinal());
    }

    public BalanceteContabilGeral_ gerarBalanceteContabil() throws IOException {
        XStream xstream = new XStream();
        SyririaContasXmlConfig.configurar(xstream, null, 0);
        // Slot m - 1 holds month m; a second file of the same month overwrites the first, in
        // whatever order listFiles returned them.
        BalanceteContabilGeral_[] meses = new BalanceteContabilGeral_[mes];
        for (DocumentoSyriria d : ler(xstream, "CONTA-CONTABIL")) {
            // ler only returns months 1 to mes, so the index stays in range.
            meses[d.getDescritor().getMes() - 1] = (BalanceteContabilGeral_) d;
        }
        return consolidar(meses, 1, mes);
    }

    public DetalheMovimentoMensal_ gerarDetalheMovimento() throws IOException {
        XStream xstream = new XStream();
        ConfiguradorXStream.configurar(xstream, null, 0);
        DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[mes];
        for (DocumentoSyriria d : ler(xstream, "CONTA-CORRENTE")) {
            meses[d.getDescritor().getMes() - 1] = (DetalheMovimentoMensal_) d;
        }
        return consolidar(meses, 1, mes);
    }

    /** The folder's documents of the organ (ID_SIAFI) and year, of the given kind, months 1 to mes; a missing month fails. */
    private List<DocumentoSyriria> ler(XStream xstream, String especie) throws IOException {
        List<DocumentoSyriria> documentos = new ArrayList<>();
        boolean[] achados = new boolean[mes];
        // listFiles gives null for a missing or unreadable folder; it is treated as empty and ends
        // in the missing-month error below.
        File[] arquivos = new File(pasta).listFiles((dir, nome) -> nome.toLowerCase().endsWith(".xml"));
        for (File arquivo : arquivos == null ? new File[0] : arquivos) {
            Object lido;
            try (InputStream in = new FileInputStream(arquivo)) {
                // A file this XStream configuration can't read throws a RuntimeException and is
                // skipped; an IOException from opening or closing the file still propagates.
                lido = xstream.fromXML(in);
            } catch (RuntimeException e) {
                continue; // another kind of document
            }
            if (!(lido instanceof DocumentoSyriria)) {
                continue;
            }
            DocumentoSyriria d = (DocumentoSyriria) lido;
            String tipo = String.valueOf(d.getDescritor().TipoDocumento);
            int m = d.getDescritor().getMes();
            // Type prefix, kind suffix, organ, year and month range must all match; a null
            // TipoDocumento becomes the text "null" through String.valueOf and never matches a
            // real prefix and kind.
            if (tipo.startsWith(tipoDocumento) && tipo.endsWith(especie) && d.getDescritor().Municipio == entidade
                    && d.getDescritor().AnoExercicio == exercicio && m >= 1 && m <= mes) {
                documentos.add(d);
                achados[m - 1] = true;
            }
        }
        // Every month from 1 to mes must have been found; the first gap raises an IOException
        // naming that month, so consolidar never meets an empty slot.
        for (int m = 1; m <= mes; m++) {
            if (!achados[m - 1]) {
                throw new IOException("Falta o documento " + tipoDocumento + " " + especie + " do mês " + m + " em " + pasta + ".");
            }
        }
        return documentos;
    }
}
