package contabil.menu;

import javax.swing.JPanel;

/**
 * Área de conteúdo que uma subclasse de DashboardPanel entrega em createContent().
 */
public class ContentPanel extends JPanel {
}
