/*
 * Swing action that asks NewServiceDialog for a new service and adds it to the config. The dialog
 * is seeded with the selected service's package, or null if no service is selected. The services
 * are then sorted, the workspace is reloaded and the new service is shown.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.outputview.RunDialog;
import com.ralvano.ui.service.NewServiceDialog;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NewServiceAction
    extends AbstractAction
{
  public NewServiceAction()
  {
    super("New Service");
    setEnabled(!RunDialog.isRunActive());
  }

  /**
   *
   * @param e ActionEvent
   */
  public final void actionPerformed(ActionEvent e)
  {
    Slurp app = Slurp.getInstance();
    SlpService selected = app.getSelectedService();
    SlpService service = new NewServiceDialog(app, selected == null? null : selected.getPackage()).buildService();
    // A null result from buildService leaves the config and workspace unchanged.
    if(service != null)
    {
      app.getConfig().getServices().add(service);
      // The list is sorted before reloadAll, so the reload works from the sorted list.
      SlpService.sortServices(app.getConfig().getServices());
      app.getWorkspace().reloadAll(false,false);
      app.showService(service, true);
    }
  }

}
