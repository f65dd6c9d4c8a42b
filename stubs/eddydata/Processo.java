/*
 * Replacement for a library of the program's maker that can't be had (eddydata.Processo):
 * a long-running job (an export, a reposting) that can be started, watched and stopped from outside.
 */
package eddydata;

public interface Processo {

    void iniciarProcesso();

    void pararProcesso();

    boolean isExecutando();

    /** Progress in percent, when the job tracks it. */
    int getProgresso();

    String getDescricao();

    void exibirJanelaProcesso();
}
