/*
 * Builds a white panel with a "- Atalhos" title bar and one link, "Trocar nomes assinaturas".
 * Clicking the link opens a new AssinaturaDialog, passing it the Acesso given to the constructor.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;

import java.awt.event.MouseEvent;

/**
 * Painel de atalhos.
 */
public class AtalhosPanel extends javax.swing.JPanel {

	/**
	 * Set only through setCallback.
	 */
	private Callback callback;
    /**
     * Read only when the link is clicked, not during construction.
     */
    private Acesso acesso;
    
    
    /**
     * Public, so the code that holds the panel can reach the link directly.
     */
    public EddyLinkLabel linkTrocarNomes;
    
    
    /**
     * Construtor do objeto.
     */
    public AtalhosPanel(Acesso acesso) {
        // Builds the widgets before acesso is stored. The link's listener reads acesso only when
        // clicked, so this order is harmless.
        initComponents();
        
        //Salva atributos
        this.acesso = acesso;
       
    }
    
    
    /**
     * Remove o painel do seu pai.
     */
    public void removerDoPai() {
        // When the panel has no parent, this does nothing instead of failing.
        if (getParent() != null)
        	getParent().remove(this);
    }
    

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
    	
    	// The outer panel uses BorderLayout with painelPrincipal in CENTER. Inside it, GroupLayout
    	// stacks the title bar above the link.
    	painelPrincipal = new javax.swing.JPanel();
        painelTitulo = new javax.swing.JPanel();
        labelAtalhos = new javax.swing.JLabel();
        linkTrocarNomes = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());
        
        painelPrincipal.setBackground(new java.awt.Color(255, 255, 255));

        painelTitulo.setBackground(new java.awt.Color(230, 225, 216));

        labelAtalhos.setFont(new java.awt.Font("Dialog", 1, 11));
        labelAtalhos.setText("- Atalhos");

        // The label sits at the left edge and the trailing gap grows, so the title bar can stretch
        // to any width. Its height is at least the label's own height and prefers 25 px.
        org.jdesktop.layout.GroupLayout painelTituloLayout = new org.jdesktop.layout.GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTituloLayout.createSequentialGroup()
                .add(labelAtalhos)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(labelAtalhos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        linkTrocarNomes.setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath, so /img/lei.png must be present or building the
        // panel fails.
        linkTrocarNomes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lei.png"))); // NOI18N
        linkTrocarNomes.setText("Trocar nomes assinaturas");
        linkTrocarNomes.setFont(new java.awt.Font("Dialog", 0, 12));
        linkTrocarNomes.setName("FORNECEDOR"); // NOI18N
        linkTrocarNomes.setOpaque(false);
        // The link is a label rather than a button, so clicks come through a MouseAdapter instead
        // of an ActionListener.
        linkTrocarNomes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirTrocaNomes(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelPrincipalLayout = new org.jdesktop.layout.GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        // The title bar spans the full width, while the link is indented 10 px and stretches to
        // fill the rest.
        painelPrincipalLayout.setHorizontalGroup(
            painelPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(painelPrincipalLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(linkTrocarNomes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Top to bottom: title bar at preferred height, a related gap, the link, then a bottom gap
        // of at least 32 px that absorbs extra height.
        painelPrincipalLayout.setVerticalGroup(
            painelPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelPrincipalLayout.createSequentialGroup()
                .add(painelTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linkTrocarNomes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE))
        );

        add(painelPrincipal, java.awt.BorderLayout.CENTER);

    }
    
    
    private void abrirTrocaNomes(MouseEvent lastEvent) {
    	// Each click creates a new dialog. The mouse event is not used.
    	AssinaturaDialog dialog = new AssinaturaDialog(acesso);
    	
    	dialog.setVisible(true);
    }

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel labelAtalhos;
    private javax.swing.JPanel painelPrincipal;
    private javax.swing.JPanel painelTitulo;
}
