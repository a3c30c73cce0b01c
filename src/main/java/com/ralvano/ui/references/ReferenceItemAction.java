/*
 * Menu action labelled "name (detail)" that selects the service holding the reference, and does
 * nothing if that service is already selected.
 */
package com.ralvano.ui.references;

import com.ralvano.Slurp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReferenceItemAction extends AbstractAction
{
   public ReferenceItemAction(ServiceReference reference)
   {
      super(new StringBuilder().
         append(reference.getName()).
         append(" (").
         append(reference.getDetail()).
         append(")").
         toString());
      this.reference = reference;
   }


   @Override
   public final void actionPerformed(ActionEvent event)
   {
      final Slurp s = Slurp.getInstance();

      // The null check comes first, so a missing selection always leads to selecting the
      // referencing service.
      if ((s.getSelectedService() == null) || (s.getSelectedService().getId() != reference.getServiceId()))
         s.selectServiceById(reference.getServiceId(), true);
   }


   private ServiceReference reference;
}
