package com.ralvano.ui.references;

import com.ralvano.schema.component.SlpService;

/**
 * One service that refers to the references target; each becomes one menu item that selects the
 * service. The id is kept rather than the service, because the config may be replaced.
 */
public final class ServiceReference
{
   /**
    * @param count number of flagged components and flows in that service
    */
   public ServiceReference(SlpService service, int count)
   {
      serviceId  = service.getId();
      name       = service.getQualifiedName();
      this.count = count;
   }


   public final long   getServiceId() { return serviceId; }
   public final String getName     () { return name     ; }
   public final String getDetail   () { return count + " reference(s)"; }


   private long serviceId;
   private String name;
   private int count;
}
