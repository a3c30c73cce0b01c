/*
 * Runs get, set, remove, exists and lock requests against the data store named by the operation,
 * in one of two modes. For a persistent store, each request loads the element map for storeId,
 * changes it and saves it back under a lock on the store object. In that mode keys are turned into
 * strings and values into schema data. For any other store, entries live in a static map shared by
 * every runner in the JVM, keyed by store id and then by the key element, and guarded by a lock on
 * that map; values are copied on the way in and on the way out. Lock and unlock go to the store in
 * both modes.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * {@code DataStoreOperationRunner} executes data store operations and copes with either persistent or shared data.
 *
 */

public final class DataStoreOperationRunner extends OperationHandler
{
   private SlpDataStoreOperation operation;
   /**
    * Looked up once at construction from the operation's store id.
    */
   private SlpDataStore dataStore;
   /**
    * The service runtime's start time, passed as the id to every map, save, lock and unlock call
    * on the store.
    */
   private long storeId;
   private SlpService service;

   /**
    * Maps a store id to that store's entries. It is static, so all runners share it and entries
    * outlive any single operation; lookups depend on how key elements compare as map keys.
    */
   private static final Map <Long, Map<RunNonListElement<?>, RunData>> sharedElements = new HashMap<> ();


   public DataStoreOperationRunner (SlpDataStoreOperation operation)
   {
      super (operation);
      this.operation = operation;
      this.dataStore = Slurp.getInstance().getConfig().findDataStoreById(operation.getDataStoreId());
      this.storeId = getServiceRuntime().getStartTime();
      this.service = getServiceRuntime().getService();
   }


   @Override
   public final void execute (RunData input, RunData output) throws Exception
   {
      // Persistence decides both where entries live and which object is locked.
      if (dataStore.isPersistent ())
      {
         // in this implementation, keys are always stored as strings in the map we write
         // the values are always SlpData isntances
         switch (operation.getDataStoreMethod())
         {
            case GET_ELEMENT:
            {
               synchronized (dataStore)
               {
                  Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);
                  // The key is matched by its string form; when nothing is stored, "Element" is
                  // left unset on the output.
                  SlpData element = elementMap.get (input.getElement ("Key").toString());
                  if (element != null)
                  {
                     output.setElement ("Element", element.toRunData (dataStore.getValueForm()));
                  }
               }
            }
            break;

            case SET_ELEMENT:
            {
               synchronized (dataStore)
               {
                  // Converted to schema data inside the lock, then stored under the key's string
                  // form.
                  SlpData setTo = input.getSingularContainer ("Element").toSchemaData();
                  Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);
                  elementMap.put (input.getElement ("Key").toString(), setTo);
                  // The whole map is written back even for a single change.
                  dataStore.saveElementMap (elementMap, storeId, false);
               }
            }
            break;

            case REMOVE_ELEMENT:
            {
               synchronized (dataStore)
               {
                  Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);
                  // Removing a key that is absent still saves the unchanged map.
                  elementMap.remove (input.getElement ("Key").toString());
                  dataStore.saveElementMap (elementMap, storeId, false);
               }
            }
            break;

            case GET_ALL_ELEMENTS:
            {
               synchronized (dataStore)
               {
                  // the key field of each RD element depends on the type stored in the data store
                  RunDataList rdl = (RunDataList) RunElement.newElement (FieldType.CONTAINER, true);
                  // The map is read once and every entry is converted while the store lock is
                  // held.
                  Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);

                  for (Map.Entry <String, SlpData> entry : elementMap.entrySet ())
                  {
                     // Each string key is rebuilt into an element of the store's key type; the
                     // result of the conversion is not checked.
                     RunElement key = RunElement.newElement (dataStore.getKeyType(), false);
                     key.addValueFromString (entry.getKey());
                     RunData entryRd = (RunData) RunElement.newElement (FieldType.CONTAINER, false);
                     entryRd.setElement ("Key", key);

                     // the RD elemement depends on the type stored in the data store
                     entryRd.setElement ("Element", entry.getValue().toRunData (dataStore.getValueForm()));
                     rdl.addContainer (entryRd);
                  }

                  output.setElement ("Elements", rdl);
               }
            }
            break;

            case SET_ALL_ELEMENTS:
            {
               synchronized (dataStore)
               {
                  setAllPersistentElements (input);
               }
            }
            break;

            case REMOVE_ALL_ELEMENTS:
            {
               synchronized (dataStore)
               {
                  // Empties the store by saving an empty map in place of the stored one.
                  dataStore.saveElementMap (new HashMap<String, SlpData> (), storeId, false);
               }
            }
            break;

            case EXISTS_ELEMENT:
            {
               synchronized (dataStore)
               {
                  Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);
                  SlpData element = elementMap.get (input.getElement ("Key").toString());
                  output.setElement ("Exists", new RunBoolean (element != null));
               }
            }
            break;

            case LOCK:
            {
               RunBoolean waitForLock = (RunBoolean) input.getElement ("WaitForLock");
               // Defaults to true when "WaitForLock" is absent, otherwise takes that value; it is
               // passed as the last argument to lockStore.
               boolean tryLock = true;
               if (waitForLock != null)
               {
                  tryLock = waitForLock.getValue();
               }

               File dataFile = null;
               synchronized (dataStore)
               {
                  dataFile = dataStore.getDataFile ();
                  // A missing data file is created empty before locking. Only this step is
                  // synchronized; the lockStore call happens outside the block.
                  if (! dataFile.exists ())
                  {   // file doesn't exist; create it first
                     dataStore.saveElementMap (new HashMap<String, SlpData> (), storeId, true);
                  }
               }

               boolean locked = dataStore.lockStore (storeId, service, tryLock);
               output.setElement ("Locked", new RunBoolean (locked));
            }
            break;

            case UNLOCK:
            {
               // Unlocking uses the same storeId and service as locking.
               dataStore.unlockStore (getServiceRuntime(), storeId, service, false);
            }
            break;
         }
      }

      // in this implementation, keys are always stored in the shared data as RunNonListElement instances
      // the values are always RunData instances
      else
      {
         switch (operation.getDataStoreMethod())
         {
            case GET_ELEMENT:
            {
               synchronized (sharedElements)
               {
                  // The key element is used as it is, with no string conversion as in the
                  // persistent mode.
                  RunNonListElement<?> key = (RunNonListElement<?>) input.getElement ("Key");
                  Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());
                  RunData element;
                  if (elementMap != null)
                  {
                     if ((element = elementMap.get (key)) != null)
                     {
                        // A copy is returned, so changes by the caller do not reach the shared
                        // entry.
                        output.setElement ("Element", element.copyData());
                     }
                  }
               }
            }
            break;

            case SET_ELEMENT:
            {
               synchronized (sharedElements)
               {
                  RunData setTo = input.getSingularContainer ("Element");
                  Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());
                  if (elementMap == null)
                  {
                     // Each store's map is created on the first set, so reads before that find no
                     // map.
                     elementMap = new HashMap<> ();
                     sharedElements.put (dataStore.getId(), elementMap);
                  }
                  RunNonListElement<?> key = (RunNonListElement<?>) input.getElement ("Key");
                  // A copy is stored, so later changes to the input do not alter the shared entry.
                  elementMap.put (key, setTo.copyData());
               }
            }
            break;

            case REMOVE_ELEMENT:
            {
               synchronized (sharedElements)
               {
                  Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());
                  RunNonListElement<?> key = (RunNonListElement<?>) input.getElement ("Key");
                  if (elementMap != null)
                  {
                     // Does nothing when the store has no map yet.
                     elementMap.remove (key);
                  }
               }
            }
            break;

            case GET_ALL_ELEMENTS:
            {
               synchronized (sharedElements)
               {
                  getAllSharedElements (output);
               }
            }
            break;

            case SET_ALL_ELEMENTS:
            {
               synchronized (sharedElements)
               {
                  setAllSharedElements (input);
               }
            }
            break;

            case REMOVE_ALL_ELEMENTS:
            {
               synchronized (sharedElements)
               {
                  // Drops the store's whole map; the next set creates a fresh one.
                  sharedElements.remove (dataStore.getId());
               }
            }
            break;

            case EXISTS_ELEMENT:
            {
               synchronized (sharedElements)
               {
                  RunNonListElement<?> key = (RunNonListElement<?>) input.getElement ("Key");
                  Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());
                  // Reports false both when the store has no map and when the key is missing.
                  output.setElement ("Exists", new RunBoolean (elementMap != null && elementMap.get (key) != null));
               }
            }
            break;

            case LOCK:
            {
               RunBoolean waitForLock = (RunBoolean) input.getElement ("WaitForLock");
               boolean tryLock = true;
               if (waitForLock != null)
               {
                  tryLock = waitForLock.getValue();
               }

               // Unlike the persistent case, there is no data file to prepare before locking.
               boolean locked = dataStore.lockStore (storeId, service, tryLock);
               output.setElement ("Locked", new RunBoolean (locked));
            }
            break;

            case UNLOCK:
            {
               dataStore.unlockStore (getServiceRuntime(), storeId, service, false);
            }
            break;
          }
      }
   }


   /**
    * Merges the listed entries into the stored map rather than replacing it, so keys not in the
    * list are kept. Duplicate keys in the list keep the last one. The map is saved once at the
    * end, and the caller holds the store lock.
    */
   private void setAllPersistentElements (RunData input) throws Exception
   {
      RunDataList list = input.getContainerList ("Elements");
      Map <String, SlpData> elementMap = dataStore.getElementMap (storeId);

      for (RunData entry : list.getValues ())
      {
         String key = entry.getElement ("Key").toString();
         SlpData setTo = entry.getSingularContainer ("Element").toSchemaData();
         elementMap.put (key, setTo);
      }

      dataStore.saveElementMap (elementMap, storeId, false);
   }


   /**
    * Called with the shared map locked. When the store has no map, an empty list is set as
    * "Elements"; key elements are placed in the output as they are, while values are copied.
    */
   private void getAllSharedElements (RunData output)
   {
      // the key field of each RD element depends on the type stored in the data store
      RunDataList rdl = (RunDataList) RunElement.newElement (FieldType.CONTAINER, true);
      Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());

      if (elementMap != null)
      {
         for (Map.Entry <RunNonListElement<?>, RunData> entry : elementMap.entrySet ())
         {
            RunNonListElement<?> key = entry.getKey();
            RunData entryRd = (RunData) RunElement.newElement (FieldType.CONTAINER, false);
            entryRd.setElement ("Key", key);
            entryRd.setElement ("Element", entry.getValue().copyData());
            rdl.addContainer (entryRd);
         }
      }

      output.setElement ("Elements", rdl);
   }


   /**
    * Merges the listed entries into the store's shared map, creating the map when needed, and
    * stores copied values. Existing keys not in the list stay, and a repeated key keeps the last
    * value. The caller holds the lock on the shared map.
    */
   private void setAllSharedElements (RunData input) throws Exception
   {
      RunDataList list = input.getContainerList ("Elements");

      Map <RunNonListElement<?>, RunData> elementMap = sharedElements.get (dataStore.getId());
      if (elementMap == null)
      {
         elementMap = new HashMap<> ();
         sharedElements.put (dataStore.getId(), elementMap);
      }

      for (RunData entry : list.getValues ())
      {
         RunNonListElement<?> key = (RunNonListElement<?>) entry.getElement ("Key");
         RunData setTo = entry.getSingularContainer ("Element").copyData();
         elementMap.put (key, setTo);
      }
   }
}
