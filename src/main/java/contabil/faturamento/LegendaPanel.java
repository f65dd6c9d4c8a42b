/*
 * Legend panel that FaturamentoBusca adds as a submenu, with a title strip above two labels. The
 * labels name the row colours its grid hook applies: blue for fully received billings and green
 * for partly received ones. The panel holds no state and reacts to nothing, so it only needs to
 * stay consistent with those colours.
 */
package contabil.faturamento;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LegendaPanel extends JPanel {

	private JLabel labelParcial;
	private JLabel labelTituloLegenda;
	private JPanel painelTitulo;
	public JLabel labelTotal;

	//@formatter:off
	public LegendaPanel() {

		initComponents();
	}
	//@formatter:on

	//@formatter:off
	private void initComponents() {

    	painelTitulo = new JPanel();
        labelTituloLegenda = new JLabel();
        labelTotal = new JLabel();
        labelParcial = new JLabel();

        painelTitulo.setBackground(new Color(230, 225, 216));

        labelTituloLegenda.setFont(new Font("Dialog", 1, 11));

        labelTituloLegenda.setText(" Legendas");

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);

        painelTitulo.setLayout(painelTituloLayout);

        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .add(labelTituloLegenda)
                .addContainerGap(120, Short.MAX_VALUE))
        );

        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(labelTituloLegenda, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labelTotal.setFont(new Font("Dialog", 0, 11));

        // Must match Color.BLUE, which FaturamentoBusca uses for fully received rows; both are RGB
        // 0,0,255.
        labelTotal.setForeground(new Color(0, 0, 255));
        // The legend icons are read from /img on the classpath.
        labelTotal.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
        labelTotal.setText("Recebimento total");

        labelParcial.setFont(new Font("Dialog", 0, 11));
        // Same RGB as the partial-receipt colour in FaturamentoBusca; change both together.
        labelParcial.setForeground(new Color(0, 170, 0));

        labelParcial.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
        labelParcial.setText("Recebimento parcial");

        GroupLayout layout = new GroupLayout(this);

        setLayout(layout);

        // The title strip spans the full width, and the two labels stack beneath it with a
        // flexible gap on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelTotal)
                    .add(labelParcial))
                .addContainerGap(35, Short.MAX_VALUE))
        );

        // The stretchable bottom gap takes any extra height, so the labels stay directly under the
        // title when the panel grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(painelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelTotal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelParcial)
                .addContainerGap(109, Short.MAX_VALUE))
        );
    }

//@formatter:on
}
