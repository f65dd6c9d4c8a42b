/*
 * Side panel of three links over the adiantamento listing. Two of them act on the one adiantamento
 * the listing reports through Selecao and refuse with an alert when it reports -1. The third opens
 * the multi-label dialog with no selection. Every dialog is centred on the component given as pai
 * before it is shown, and the links are public fields, so the owner can reach them after
 * construction.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * Submenu "Opções" da listagem de adiantamentos: emissão e etiqueta do adiantamento selecionado e
 * etiquetas de vários.
 */
public class AdiantamentoSubmenu extends JPanel {

    /** O adiantamento selecionado na listagem (-1: nenhum). */
    public interface Selecao {

        int getIdAdiantamento();
    }

    private Acesso acesso;
    /**
     * Asked again on every click, so the links always act on the row selected at that moment.
     */
    private Selecao selecao;
    /**
     * Only used to centre the dialogs; a null pai centres them on the screen, as
     * JDialog.setLocationRelativeTo does.
     */
    private Component pai;
    private JLabel labelOpcoes;
    public EddyLinkLabel linkEmitir;
    public EddyLinkLabel linkEtiqueta;
    public EddyLinkLabel linkEtiquetas;

    public AdiantamentoSubmenu(Acesso acesso, Selecao selecao, Component pai) {
        this.acesso = acesso;
        this.selecao = selecao;
        this.pai = pai;
        initComponents();
    }

    private void exibir(JDialog dialogo) {
        dialogo.setLocationRelativeTo(pai);
        dialogo.setVisible(true);
    }

    /** O adiantamento selecionado, ou -1 com o aviso. */
    private int selecionado() {
        // Both emitir and etiqueta come through here, so they share the alert text, and each
        // caller just tests for -1 again.
        int id = selecao.getIdAdiantamento();
        if (id == -1) {
            Util.mensagemAlerta("Selecione um item!");
        }
        return id;
    }

    private void emitir(MouseEvent evt) {
        int id = selecionado();
        if (id != -1) {
            exibir(new EmissaoAdiantamentoDialog(acesso, id));
        }
    }

    private void etiqueta(MouseEvent evt) {
        int id = selecionado();
        if (id != -1) {
            exibir(new EtiquetaDialog(acesso, id));
        }
    }

    /**
     * Needs no selected adiantamento, so it skips selecionado and its alert.
     */
    private void etiquetas(MouseEvent evt) {
        exibir(new ImprimirEtiquetasDialog(acesso));
    }

    private void initComponents() {
        labelOpcoes = new JLabel();
        linkEmitir = new EddyLinkLabel();
        linkEtiqueta = new EddyLinkLabel();
        linkEtiquetas = new EddyLinkLabel();

        setBackground(new Color(230, 225, 216));
        // Style 1 is Font.BOLD for the heading; the links below use 0, Font.PLAIN.
        labelOpcoes.setFont(new Font("Dialog", 1, 11));
        labelOpcoes.setText("Opções");
        linkEmitir.setFont(new Font("Dialog", 0, 11));
        linkEmitir.setText("Emitir adiantamento");
        linkEmitir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                emitir(evt);
            }
        });
        linkEtiqueta.setFont(new Font("Dialog", 0, 11));
        linkEtiqueta.setText("Etiqueta do processo");
        linkEtiqueta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                etiqueta(evt);
            }
        });
        linkEtiquetas.setFont(new Font("Dialog", 0, 11));
        linkEtiquetas.setText("Etiquetas");
        linkEtiquetas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                etiquetas(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(labelOpcoes)
            .add(linkEmitir)
            .add(linkEtiqueta)
            .add(linkEtiquetas)
        );
        // Stacks the heading and the links top to bottom in one column; only the heading has a
        // fixed height, 25 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(labelOpcoes, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(linkEmitir)
                .add(linkEtiqueta)
                .add(linkEtiquetas))
        );
    }
}
