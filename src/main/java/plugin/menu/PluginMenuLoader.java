/*
 * Stores the session's user, password and url, the current exercicio, orgao and month, the main
 * frame and the logged user's login, profile and name in ConstanteParamentro under fixed keys. It
 * then reads the plugin definitions with PluginXMLRead and lets PluginMenu add them as submenus of
 * the frame's menu bar.
 */
package plugin.menu;

import br.inSystem.plugin.PluginMenu;
import br.inSystem.plugin.PluginXMLRead;
import br.inSystem.plugin.beans.ConstanteParamentro;

import componente.Acesso;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import java.util.HashSet;

public class PluginMenuLoader {
	public static void addPluginMenu(Acesso acesso, FrmPrincipal frame) {
		try{
	
			ConstanteParamentro.put("user", acesso.getUsuario());
			ConstanteParamentro.put("password", acesso.getSenha());
			ConstanteParamentro.put("url", acesso.getUrl());
			ConstanteParamentro.put("exercicio", AccountingDialogs.exercicio);
			ConstanteParamentro.put("orgao", AccountingDialogs.ConfigData.idOrgao);
			ConstanteParamentro.put("sistema", "CONTABIL");
			ConstanteParamentro.put("frame", frame);
			ConstanteParamentro.put("mes", new Integer(AccountingDialogs.PeriodKey.month));
			ConstanteParamentro.put("usuario", AccountingDialogs.RefData.login);
			ConstanteParamentro.put("usuario_perfil", AccountingDialogs.RefData.idPerfil);
			ConstanteParamentro.put("usuario_nome", AccountingDialogs.RefData.name);
	
			HashSet conteudo;
			conteudo = PluginXMLRead.read();
			PluginMenu.addSubMenu(frame.getJMenuBar(), conteudo);
			
		}catch(Exception e){
		 // Any failure, such as a null acesso or frame, is only printed here.
		 e.printStackTrace();
		}
	
	}



}
