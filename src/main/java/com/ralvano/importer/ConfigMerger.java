package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;

import java.util.Iterator;
import java.util.List;

// A utility to merge two configurations. Duplicate constant and translator
// names in the config being imported are renamed; duplicate permission and
// access token names are rejected. Elements in the config being imported whose
// IDs already exist in the target are not added, except services, which
// replace the target's services with the same ID.

public final class ConfigMerger {
    // Merges a source config into a target, optionally including customized 
    // translators and constants used by the included services. The source is
    // modified as necessary to prevent name and ID conflicts.   Return null
    // on success or an error message if the configs could not be merged.
    
    public static String mergeConfigs(SlpConfig target, SlpConfig source, 
                                      List<SlpService> includedServices,
                                      boolean includeAllMetadata) {
        // Optionally prune the services found in the source to those selected.

        if (includedServices != null)
            for (Iterator<SlpService> it = source.getServices().iterator(); it.hasNext();)
                if (!includedServices.contains(it.next()))
                    it.remove();
        
        // Optionally remove unused customized translators and constants.

        if (!includeAllMetadata)
            source.removeUnusedItems();
        
        // Ensure there are no duplicate permission names in the target and source configs.

        for (SlpPermission permission1 : source.getPermissions()) { 
            // A source permission may share a name with a target permission only if both have the
            // same ID, meaning it is the same permission. Any other match returns an error before
            // the target has been modified.
            SlpPermission permission2 = target.findPermissionByName(permission1.getName());
            
            if (permission2 != null && permission2.getId() != permission1.getId())
                return "Duplicate permission name '" + permission1.getName() + "'";
        }

        // Ensure no access token name in the source duplicates a permission name in the target.

        for (AccessToken accessToken1 : source.getAccessTokens())
        {
            // Access token names are checked against the target's permission names. A match with a
            // different ID aborts the merge while the target is still unmodified.
            SlpPermission permission = target.findPermissionByName(accessToken1.getName());
            
            if (permission != null && permission.getId() != accessToken1.getId())
                return "Duplicate access token name '" + accessToken1.getName() + "'";
        }

        // Replace duplicate service names in the source that have the same ID as a service 
        // in the target to match the target (disallows duplicate names but allows changes).

        for (SlpService service : source.getServices()) {
            SlpService targetService;
            
            // A service matched by ID takes the target's name. The replacement at the end then
            // keeps the name the target already uses.
            if ((targetService = target.findServiceById(service.getId())) != null &&
                    !service.getName().equals(targetService.getName()))
                service.setName(targetService.getName());
        }
        
        // Ensure there are no duplicate constant names in the source that don't have 
        // an ID matching a constant in the target, and if so set the source to unique 
        // names and replace the old names with the new in references.

        for (SlpConstant constant : source.getConstants())
        {
            SlpConstant targetConst = target.findConstantByName(constant.getName());
            
            // The new name is checked against both configs, so it collides with no constant in
            // either one.
            if (targetConst != null && targetConst.getId() != constant.getId()) {
                String oldName = constant.getName();
                
                // Rename duplicates and replace the old name used in field value definitions.
                
                constant.setName(uniqueConstantName(target, source, oldName));
                // Source references still use the old name. In the target that name belongs to a
                // different constant, so the references are rewritten to follow the rename.
                source.replaceConstantReferences(oldName, constant);
            }
        }
        
        // Replace duplicate constant names in the source that have the same ID as a constant 
        // in the target to match the target (disallows duplicate names but allows changes).

        for (SlpConstant constant : source.getConstants()) {
            SlpConstant targetConstant;

            if ((targetConstant = target.findConstantById(constant.getId())) != null &&
                    !constant.getName().equals(targetConstant.getName())) {
                String oldName = constant.getName();
                
                constant.setName(targetConstant.getName());
                // References are pointed at the target's constant itself. The source copy with
                // this ID is never added, because the add loop below skips IDs that already exist.
                source.replaceConstantReferences(oldName, targetConstant);
            }
        }
        
        // Check Plugin ID conflicts versus the target plugin list. Force matches based on class.
        
        for (Plugin sourcePlugin : source.getPlugins())
        {
            Plugin targetPlugin;
            
            // Plugins are matched by class, not by ID. References are rewritten before setId so
            // the source plugin's old ID is still known when they are replaced.
            if ((targetPlugin = target.findPluginByClass(sourcePlugin.getClazz())) != null &&
                    targetPlugin.getId() != sourcePlugin.getId()) {
                source.replacePluginId(sourcePlugin.getId(), targetPlugin.getId());
                sourcePlugin.setId(targetPlugin.getId());
            }
        }
        
        // Ensure there are no duplicate translator names in the source that don't have 
        // an ID matching a translator in the target and if so make the translator name
        // in the source unique vs. names already in the config being imported.
        
        for (SlpTranslator translator : source.getTranslators()) {
            SlpTranslator targetTrans;
            
            // As with constants, the new name avoids every translator name in both configs.
            if ((targetTrans = target.findTranslatorByName(translator.getName())) != null
                     && targetTrans.getId() != translator.getId())
            {
                // Rename duplicates.
                
                translator.setName(uniqueTranslatorName(target, source, translator.getName()));
            }
        }

        // Replace duplicate translator names in the source that have the same id as a
        // name in the target to match the target (disallows duplicate names but allows changes).

        for (SlpTranslator translator : source.getTranslators()) {
            SlpTranslator targetTrans;
            
            // A translator whose ID exists in the target takes the target's name. The source copy
            // is not added later because its ID is already present.
            if ((targetTrans = target.findTranslatorById(translator.getId())) != null
                    && !translator.getName().equals(targetTrans.getName()))
                translator.setName(targetTrans.getName());
        }
        
        // Add the constants to the target config that aren't already present.

        for (SlpConstant sourceConst : source.getConstants())
            if (target.findConstantById(sourceConst.getId()) == null)
                target.getConstants().add(sourceConst);

        // Sort the constant list.

        target.getConstants().sort(new SlpConstant.ConstComparator());

        // Add the translators to the target config that aren't already present.
        
        for (SlpTranslator sourceTrans : source.getTranslators())
            if (target.findTranslatorById(sourceTrans.getId()) == null)
                target.getTranslators().add(sourceTrans);

        // Reinitialize the target config.

        target.initialize();
        
        // Copy in the source plugins that aren't already in the target.
        
        for (Plugin sourcePlugin : source.getPlugins())
            if (target.findPluginById(sourcePlugin.getId()) == null)
                target.getPlugins().add(sourcePlugin);

        // Plugins were added so force a reload of all plugins.
        
        PluginClassLoader.reloadFromDirectory(null);
        
        // Copy in the source datastores that aren't already in the target.
        
        for (SlpDataStore sourceDataStore : source.getDataStores())
            if (target.findDataStoreById(sourceDataStore.getId()) == null)
                target.getDataStores().add(sourceDataStore);
        
        // Copy in the source permissions that aren't already in the target.
        
        for (SlpPermission sourcePermission : source.getPermissions())
            if (target.findPermissionById(sourcePermission.getId()) == null)
                target.getPermissions().add(sourcePermission);
        
        // Copy in the source access tokens that aren't already in the target.
        
        for (AccessToken sourceAccessToken : source.getAccessTokens())
            if (target.findAccessTokenById(sourceAccessToken.getId()) == null)
                target.getAccessTokens().add(sourceAccessToken);
        
        // Copy in the source OAuth clients that aren't already in the target.
        
        for (OAuth2Client sourceOAuth2Client : source.getOAuth2Clients())
            if (target.findOAuth2ClientById(sourceOAuth2Client.getId()) == null)
                target.getOAuth2Clients().add(sourceOAuth2Client);

        // Copy in the source services, replacing those with the same ID in the target.

        for (SlpService sourceSvc : source.getServices()) {
            // Replace a duplicate service id.
            
            if (target.findServiceById(sourceSvc.getId()) != null)
                target.removeService(sourceSvc.getId());
                
            // The source service is appended after any same-ID service is removed. The sort below
            // puts the list back in order.
            target.getServices().add(sourceSvc);
        }
        
        // Sort the services.
        
        SlpService.sortServices(target.getServices());
        
        // Force a refresh of all tabs to display new elements.
                 
        Slurp slurp = Slurp.getInstance();
        
        // Tabs are reloaded only after the target's services are replaced. The selected service is
        // then looked up again by ID, since the object shown may have been removed above.
        slurp.getWorkspace().reloadAll(true, false);
                
        if (slurp.getSelectedService() != null)
            slurp.showService(target.findServiceById(slurp.getSelectedService().getId()), false);
        
        // If specific services are imported, set the input and output field 
        // containers to the those in the source config.
        
        if (includedServices != null) {
            // The source now holds only the selected services, pruned at the start. Containers are
            // set by ID after those services are in the target.
            for (SlpService sourceSvc : source.getServices()) {
                target.setInvokerContainer(sourceSvc.getId(), true, sourceSvc.getInputFieldContainer());
                target.setInvokerContainer(sourceSvc.getId(), false, sourceSvc.getOutputFieldContainer());
            }
            
            // Now that the services have actually been replaced, make sure the
            // definitions of the invokers that reference them are consistent.
            
            if (target.checkIntegrity(Boolean.TRUE, null, true) == null)
                SlurpUtils.showLater("No service inconsistencies found");
        }
        
        // Null means success. Every error return happens before the target is changed, although
        // the source may already have been pruned.
        return null;
    }

    // Returns a unique version of a constant name, adding a numeric suffix as needed.
    
    private static String uniqueConstantName(SlpConfig baseCfg, SlpConfig mergeCfg, String name) {
        // Example: "rate" becomes "rate_duplicate". If that name is taken in either config,
        // "rate_duplicate1", "rate_duplicate2" and so on are tried.
        String newName = name + "_duplicate";
            
        if (baseCfg.findConstantByName(newName) == null &&
                mergeCfg.findConstantByName(newName) == null)
            return newName;

        // The loop has no upper bound and returns the first suffix that is free in both configs.
        for (int i=1;; i++)
            if (baseCfg.findConstantByName(newName + i) == null &&
                    mergeCfg.findConstantByName(newName + i) == null)
                return newName + i;
    }

    // Returns a unique version of a translator name in a config being merged.
    
    private static String uniqueTranslatorName(SlpConfig baseCfg, SlpConfig mergeCfg, String name) {
        // This follows the same rule as uniqueConstantName: "name_duplicate" first, then
        // "name_duplicate1", "name_duplicate2" and so on, each checked against both configs.
        String newName = name + "_duplicate";
            
        if (baseCfg.findTranslatorByName(newName) == null &&
                mergeCfg.findTranslatorByName(newName) == null)
            return newName;

        for (int i=1;; i++)
            if (baseCfg.findTranslatorByName(newName + i) == null &&
                    mergeCfg.findTranslatorByName(newName + i) == null)
                return newName + i;
    }
}
