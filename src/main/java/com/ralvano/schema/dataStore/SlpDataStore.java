package com.ralvano.schema.dataStore;

import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schemagen.dataStore.DataStore;
import com.ralvano.schemagen.dataStore.Entry;
import com.ralvano.schemagen.dataStore.StoreData;
import com.ralvano.support.SettingsStore;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A data store: a map from keys to data. A persistent store keeps its map in a file of its own
 * (a StoreData document) in the data stores directory; a shared one is kept by the runners.
 * Either kind can be locked by one service run at a time; the run is named by its store id.
 */
public class SlpDataStore extends DataStore
{
	/**
	 * Lock owners by data store id. The locks are held here rather than in the instance, as the
	 * config (and so every data store) may be copied or replaced while a run holds a lock.
	 */
	private static final Map<Long,Long> lockOwners = new HashMap<Long,Long>();

	private static JAXBContext context;

	/**
	 * The number of references to this data store, counted for the list dialog; not saved.
	 */
	private transient int referenceCount;

	public final int getReferenceCount()
	{
		return referenceCount;
	}

	public final void setReferenceCount(int referenceCount)
	{
		this.referenceCount = referenceCount;
	}

	/**
	 * Return the data store with the given id, or null if there is none.
	 */
	public static SlpDataStore findById(List<SlpDataStore> dataStores, long id)
	{
		for (SlpDataStore dataStore : dataStores)
		{
			if (dataStore.getId() == id)
				return dataStore;
		}
		return null;
	}

	/**
	 * Remove all data stores with the given id.
	 */
	public static void removeById(List<SlpDataStore> dataStores, long id)
	{
		for (Iterator<SlpDataStore> iter = dataStores.iterator(); iter.hasNext();)
		{
			if (iter.next().getId() == id)
				iter.remove();
		}
	}

	/**
	 * The file of a persistent store, named by its id so that a rename keeps its data.
	 */
	public final File getDataFile()
	{
		return new File(SettingsStore.getDataDir(), getId() + ".xml");
	}

	private static synchronized JAXBContext getContext() throws Exception
	{
		if (context == null)
			context = JAXBContext.newInstance(StoreData.class);
		return context;
	}

	/**
	 * Read the map of a persistent store from its file; an empty map if there is no file yet.
	 * The map may be changed and given back to saveElementMap.
	 */
	public final Map<String,SlpData> getElementMap(long storeId) throws Exception
	{
		Map<String,SlpData> map = new HashMap<String,SlpData>();
		File file = getDataFile();
		if (file.exists())
		{
			StoreData storeData = (StoreData) getContext().createUnmarshaller().unmarshal(file);
			for (Entry entry : storeData.getEntries())
				map.put(entry.getKey(), entry.getElement());
		}
		return map;
	}

	/**
	 * Write the map of a persistent store to its file, making the data stores directory if it
	 * is not there yet (always so when create is set: the file is new).
	 */
	public final void saveElementMap(Map<String,SlpData> map, long storeId, boolean create) throws Exception
	{
		StoreData storeData = new StoreData();
		for (Map.Entry<String,SlpData> mapEntry : map.entrySet())
		{
			Entry entry = new Entry();
			entry.setKey(mapEntry.getKey());
			entry.setElement(mapEntry.getValue());
			storeData.getEntries().add(entry);
		}
		File file = getDataFile();
		File dir = file.getAbsoluteFile().getParentFile();
		if ((create || !dir.exists()) && !dir.isDirectory() && !dir.mkdirs())
			throw new Exception("Cannot create the data stores directory " + dir);
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(storeData, file);
	}

	/**
	 * Lock this store for the run with the given store id. A lock the run holds already is kept.
	 * Held by another run, the call waits for it when waitForLock is set, else it returns false.
	 */
	public final boolean lockStore(long storeId, SlpService service, boolean waitForLock) throws Exception
	{
		synchronized (lockOwners)
		{
			Long owner;
			while ((owner = lockOwners.get(getId())) != null && owner.longValue() != storeId)
			{
				if (!waitForLock)
					return false;
				lockOwners.wait();
			}
			lockOwners.put(getId(), storeId);
			return true;
		}
	}

	/**
	 * Release the lock the run with the given store id holds on this store. A store that run
	 * does not hold is an error, unless force is set, when it is left as it is.
	 */
	public final void unlockStore(ServiceRunner runner, long storeId, SlpService service, boolean force) throws Exception
	{
		synchronized (lockOwners)
		{
			Long owner = lockOwners.get(getId());
			if (owner != null && owner.longValue() == storeId)
			{
				lockOwners.remove(getId());
				lockOwners.notifyAll();
			}
			else if (!force)
				throw new Exception("Data store '" + getName() + "' is not locked by this run of service '" +
						service.getName() + "'");
		}
	}

	/**
	 * At the end of a run: release the lock the run still holds on this store, if any.
	 */
	public final void run(ServiceRunner runner, long storeId, SlpService service, boolean force) throws Exception
	{
		unlockStore(runner, storeId, service, force);
	}
}
