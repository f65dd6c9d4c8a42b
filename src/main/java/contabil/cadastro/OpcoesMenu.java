/*
 * Builds a panel whose only content is a bold "Opções" header strip on a beige background, kept at
 * its preferred height and pushed to the top by a stretchable gap below. ContaCnpjBusca creates
 * one and hands it to addSubmenu. The Acesso passed in is kept in a field.
 */
package contabil.cadastro;

import componente.Acesso;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class OpcoesMenu extends JPanel {

    //region Atributos
    private Acesso acesso;
    //endregion

    //region Swing Components
    private JLabel labelOpcoes;
    private JPanel painelOpcoes;
    //endregion


    //region Configuração da Classe

    //Construtor
    public OpcoesMenu(Acesso acesso) {
        // Builds the components before storing acesso; inicializarComponentes does not read it, so
        // this order has no effect.
        inicializarComponentes();
        this.acesso = acesso;
    }

    private void inicializarComponentes() {

        painelOpcoes = new JPanel();
        labelOpcoes = new JLabel();

        painelOpcoes.setBackground(new Color(230, 225, 216));

        labelOpcoes.setFont(new Font("Dialog", 1, 11));
        labelOpcoes.setText("Opções");

        GroupLayout painelOpcoesLayout = new GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        // The strip is the label followed by a gap of at least 106 that grows with the width.
        painelOpcoesLayout.setHorizontalGroup(
                painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelOpcoesLayout.createSequentialGroup()
                                .add(labelOpcoes)
                                .addContainerGap(106, Short.MAX_VALUE))
        );
        painelOpcoesLayout.setVerticalGroup(
                painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(labelOpcoes, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, painelOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The strip keeps its preferred height of 25, from the label's vertical group, and the gap
        // of at least 170 below it absorbs any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(painelOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(170, Short.MAX_VALUE))
        );
    }
    //endregion

}
