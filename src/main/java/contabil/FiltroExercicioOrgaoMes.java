/*
 * Gives a panel of three stacked combo boxes for exercício, órgão and month, used to pick a period
 * and unit. preencherCombos must be called with an open connection. It loads the years and órgãos
 * from the database, adds the twelve month names and reads the current year from the server, then
 * restores the previous choice from the login's properties. The getters read the current
 * selection, and salvarUltimaSelecao writes it back to those properties. Each órgão change, and
 * each restore, copies the selected órgão id into login.
 */
package contabil;

import componente.Propriedades;
import componente.Util;

import eddydata.modelo.Login3;
import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FiltroExercicioOrgaoMes extends JPanel {

  private Login3 login;
  /**
   * Current year taken from the database timestamp in preencherCombos; it stays 0 until that runs.
   */
  private int ano;

  private JLabel labelExercicio;
  private JLabel labelMes;
  private JLabel labelOrgao;
  private JComboBox comboExercicio;
  private JComboBox comboMes;
  private JComboBox comboOrgao;

  public FiltroExercicioOrgaoMes(Login3 login) {
    this.login = login;
    
    inicializarComponentes();
  }
  
  /**
   * Exercício is matched against ano, the server's current year. Órgão and month come from the
   * stored ultimo_orgao and ultimo_mes.
   */
  private void restaurarUltimaSelecao() {
    Propriedades propr = login.getPropriedades();
    
    ModeloCadastro.selecionarItemCombo(comboExercicio, Util.extrairStr(ano));
    
    ModeloCadastro.selecionarItemCombo(comboOrgao, Util.extrairStr(propr.getProperty("ultimo_orgao")));
    
    // The stored month is 1-based, so "3" becomes index 2, the third month name. If the key is
    // missing or not a number, parseInt throws NumberFormatException and mes stays -1, which
    // leaves the month combo with no selection.
    int mes = -1;
    try { mes = Integer.parseInt(propr.getProperty("ultimo_mes"))-1; }
    catch (NumberFormatException e) {}
    comboMes.setSelectedIndex(mes);
    
    // Called directly so login gets the restored órgão even if the selection change fired no
    // action event.
    atualizarOrgao(null);
  }

  public void preencherCombos(Connection con) {
    // Clearing first lets the method run again without duplicating items.
    comboExercicio.removeAllItems();
    comboOrgao.removeAllItems();
    comboMes.removeAllItems();
    try {
      // Exercício items hold the id as an int value with its text as the label, so getIdExercicio
      // returns an Integer.
      ResultSet rsExercicio = con.createStatement().executeQuery("select ID_EXERCICIO from EXERCICIO order by 1");
      while (rsExercicio.next()) {
        Valor vo = new Valor();
        vo.setAlias(rsExercicio.getString(1));
        vo.setValor(rsExercicio.getInt(1));
        comboExercicio.addItem(vo);
      }
      // Closing the statement also closes its ResultSet under JDBC.
      rsExercicio.getStatement().close();
      
      ResultSet rsOrgao = con.createStatement().executeQuery("select ID_ORGAO, NOME from CONTABIL_ORGAO order by 1");
      while (rsOrgao.next()) {
        Valor vo = new Valor();
        // Only the label is masked and joined with the name; the value keeps the raw id String
        // that atualizarOrgao casts.
        vo.setAlias(Util.mascarar("##.##.##", rsOrgao.getString(1))+" - "+rsOrgao.getString(2));
        vo.setValor(rsOrgao.getString(1));
        comboOrgao.addItem(vo);
      }
      rsOrgao.getStatement().close();
      
      // RDB$DATABASE is Firebird's single-row system table, so the year comes from the database
      // server's clock, not the client's.
      ResultSet rs = con.createStatement().executeQuery("select CURRENT_TIMESTAMP from RDB$DATABASE");
      rs.next();
      ano = Util.getAno(rs.getDate(1));
    } catch (SQLException e) { throw new RuntimeException(e); }
    
    // Names are added in calendar order, so index i means month i+1, which getMes relies on.
    for (int a = 1; a <= 12; a++) comboMes.addItem(Util.getNomeMes(a));
    
    restaurarUltimaSelecao();
  }
  
  public Object getIdExercicio() {
    if (comboExercicio.getSelectedItem() == null) return null;
    return ((Valor) comboExercicio.getSelectedItem()).getValor();
  }
  
  public Object getIdOrgao() {
    if (comboOrgao.getSelectedItem() == null) return null;
    return ((Valor) comboOrgao.getSelectedItem()).getValor();
  }
  
  public int getMes() {
    // Converts the index back to a 1-based month. With no selection the index is -1, so the result
    // is 0.
    return comboMes.getSelectedIndex()+1;
  }
  
  public void salvarUltimaSelecao() {
    Propriedades propr = login.getPropriedades();
    propr.setProperty("ultimo_exercicio", Util.extrairStr(getIdExercicio()));
    propr.setProperty("ultimo_orgao", Util.extrairStr(getIdOrgao()));
    // Saved as the 1-based month, the same form restaurarUltimaSelecao expects when it subtracts
    // 1.
    propr.setProperty("ultimo_mes", Util.extrairStr(getMes()));
    try {
      // Write errors are only printed, so the selection then stays in memory without reaching
      // storage.
      propr.salvar();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void inicializarComponentes() {
    labelOrgao = new JLabel();
    comboOrgao = new JComboBox();
    labelExercicio = new JLabel();
    comboExercicio = new JComboBox();
    labelMes = new JLabel();
    comboMes = new JComboBox();

    setOpaque(false);

    labelOrgao.setFont(new Font("SansSerif", 0, 12));
    labelOrgao.setForeground(new Color(68, 68, 68));
    labelOrgao.setText("Órgão:");

    comboOrgao.setBackground(new Color(254, 254, 254));
    comboOrgao.setFont(new Font("SansSerif", 1, 11));
    // Only the height of 32 takes effect, because the layout stretches each combo horizontally to
    // the panel's width.
    comboOrgao.setPreferredSize(new Dimension(29, 32));
    comboOrgao.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        atualizarOrgao(evt);
      }
    });

    labelExercicio.setFont(new Font("SansSerif", 0, 12));
    labelExercicio.setForeground(new Color(68, 68, 68));
    labelExercicio.setText("Exercício:");

    comboExercicio.setBackground(new Color(254, 254, 254));
    comboExercicio.setFont(new Font("SansSerif", 1, 12));
    comboExercicio.setForeground(new Color(204, 0, 0));
    comboExercicio.setPreferredSize(new Dimension(29, 32));
    
    labelMes.setFont(new Font("SansSerif", 0, 12));
    labelMes.setForeground(new Color(68, 68, 68));
    labelMes.setText("Mês:");

    comboMes.setBackground(new Color(254, 254, 254));
    comboMes.setFont(new Font("SansSerif", 1, 11));
    comboMes.setPreferredSize(new Dimension(29, 32));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // All three combos stretch to full width. The 0 to 224 px gap after the label column sets the
    // panel's preferred width.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, comboOrgao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(2, comboExercicio, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelOrgao)
                    .add(labelExercicio)
                    .add(labelMes))
                .add(0, 224, Short.MAX_VALUE))
            .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelOrgao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelExercicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labelMes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
  }
  
  private void atualizarOrgao(ActionEvent e) {
    // Órgão values are the id Strings added in preencherCombos. With no selection, null is passed
    // to login.
    login.setId_orgao((String) getIdOrgao());
  }
  
}
