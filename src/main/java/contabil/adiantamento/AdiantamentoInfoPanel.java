/*
 * Shows a bordered panel titled "Informações do Adiantamento" whose content area is empty.
 * buildLayout fills the whole panel with the titled panel, which grows from its starting size.
 * removeFromParent detaches the panel from whichever container holds it.
 */
package contabil.adiantamento;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTitledPanel;

public class AdiantamentoInfoPanel extends JPanel {

	private JXTitledPanel titledPanel;

	public AdiantamentoInfoPanel() {
		buildLayout();
	}
	
	/**
	 * Does nothing when the panel has no parent.
	 */
	public void removeFromParent() {
		if ( this.getParent() != null ) {
			this.getParent().remove(this);
		}
	}

	private void buildLayout() {
		
		this.titledPanel = new JXTitledPanel();

		setLayout(new BorderLayout());

		this.titledPanel.setBorder(BorderFactory
				.createLineBorder(new java.awt.Color(204, 204, 204)));
		this.titledPanel.setFont(new java.awt.Font("Dialog", 0, 11));
		this.titledPanel.setTitle("Informações do Adiantamento");
		// SwingX 1.6 paints the title's dark-to-light background with a painter.
		this.titledPanel.setTitlePainter(new org.jdesktop.swingx.painter.MattePainter(new java.awt.GradientPaint(0, 0, new java.awt.Color(0, 51, 153), 1, 0, new java.awt.Color(153, 204, 255)), true));
		this.titledPanel.setTitleFont(new java.awt.Font("Dialog", 0, 11));

		// The content area can shrink to 0, starts at 195 by 375 and can grow without limit in
		// both directions.
		org.jdesktop.layout.GroupLayout layout = new GroupLayout(this.titledPanel.getContentContainer());
		this.titledPanel.getContentContainer().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(0, 195, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(0, 375, Short.MAX_VALUE)
				);

		add(this.titledPanel, BorderLayout.CENTER);
	}

	

}
