/*
 * Opens a modal, centred dialog that hosts a ParcelasPanel for one payment ID; the panel's
 * callback disposes the dialog, and closing it either way calls finalizar on the panel.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ParcelarPagamentoDialog extends HotkeyDialog 
{
    
    private ParcelasPanel painelParcelas;
    
    public ParcelarPagamentoDialog( Acesso acesso, int idPagamento ) 
    {
        super( AccountingDialogs.parentFrame, true );

        configurarJanela();
        
        // Disposing here also fires windowClosed, so finalizar runs on this path too.
        painelParcelas = new ParcelasPanel( new Callback() 
                                            {
                                                public void acao() 
                                                {
                                                    dispose();                                                
                                                }
                                            }, 
                                            acesso,
                                            idPagamento );
        
        add( painelParcelas, BorderLayout.CENTER );
        
        // The fixed size replaces the size computed by pack, and centring uses it.
        setSize( 680, 500 );
        centralizar();
    }    
    
    private void configurarJanela() 
    {
        // DISPOSE_ON_CLOSE makes the title-bar close end in windowClosed as well.
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        setTitle( "Parcelar pagamento" );
        addWindowListener( new WindowAdapter() 
                           {
                              public void windowClosing( WindowEvent e ) 
                              {
                                  aoFechando( e );
                              }
                              
                              public void windowClosed( WindowEvent e ) 
                              {
                                  aoFechado( e );
                              }
                           }
                         );
        pack();
    }

    private void aoFechando( WindowEvent evt ) 
    {
           
    }
    
    private void aoFechado( WindowEvent evt ) 
    {
        // painelParcelas is assigned after configurarJanela, but this runs only on close, by which
        // time the field is set.
        painelParcelas.finalizar();        
    }
        
}
