/*
 * One config entity, named by kind and id, whose references can be checked, described and listed.
 * Each method fetches the config from Slurp at call time, so results follow later edits rather
 * than a snapshot. describe dereferences its lookup without a check, so callers test exists first,
 * as show, refresh and ReferenceMenuListener do. listReferences hands a new list to the config's
 * mark methods and returns it.
 */
package com.ralvano.ui.references;

import com.ralvano.Slurp;
import com.ralvano.schema.config.SlpConfig;

import java.util.ArrayList;
import java.util.List;

public final class ReferenceSet
{
   public ReferenceSet(ReferenceKind kind, long refId)
   {
      this.kind  = kind ;
      this.refId = refId;
   }


   /**
    * Every current kind has a case, so the default applies only to a kind added later without one.
    */
   public final boolean exists()
   {
      final SlpConfig c = Slurp.getInstance().getConfig();
      final boolean   b;
      switch(kind)
      {
      case Constant : b = c.findConstantById(refId) != null; break;
      case Datastore: b = c.findDataStoreById(refId) != null; break;
      case Permission: b = c.findPermissionById(refId) != null; break;
      case Plugin: b = c.findPluginById(refId) != null; break;
      case Service : b = c.findServiceById(refId) != null; break;
      case Translator: b = c.findTranslatorById(refId) != null; break;
      default:
         b = false;
      }
      return b;
   }


   public final String describe()
   {
      final SlpConfig c = Slurp.getInstance().getConfig();
      String s = null;
      switch(kind)
      {
      // For example, a datastore named orders gives "Reference(s) to datastore 'orders'". Services
      // use their qualified name instead.
      case Constant : s = c.findConstantById(refId).getName(); break;
      case Datastore: s = c.findDataStoreById(refId).getName(); break;
      case Permission: s = c.findPermissionById(refId).getName(); break;
      case Plugin: s = c.findPluginById(refId).getName(); break;
      case Service : s = c.findServiceById(refId).getQualifiedName(); break;
      case Translator: s = c.findTranslatorById(refId).getName(); break;
      }
      return new StringBuilder("Reference(s) to ").
         append(kind.name().toLowerCase()).
         append(" '").
         append(s).
         append("'").
         toString();
   }


   public final List<ServiceReference> listReferences()
   {
      final SlpConfig c = Slurp.getInstance().getConfig();
      // A new list on every call, so callers never share or see earlier results.
      final List<ServiceReference> list = new ArrayList<ServiceReference>();
      switch(kind)
      {
      // Constants are passed as the found object, while every other kind is passed by id.
      case Constant : c.markConstantReferences(c.findConstantById(refId), list); break;
      case Datastore: c.markDataStoreReferences(refId, list); break;
      case Permission: c.markServicesWithPermission(refId, list); break;
      case Plugin: c.markPluginReferences(refId, list); break;
      case Service : c.markServiceReferences(refId, list); break;
      case Translator: c.markTranslatorReferences(refId, list); break;
      }
      return list;
   }


   private ReferenceKind kind;
   private long refId;
}
