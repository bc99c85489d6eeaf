package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Base class for objects kept in an RMS record store; subclasses read the
 * existing records or initialize an empty store
 * 
 */
public abstract class PersistentStore {

	public String storeName;

	public RecordStore store;

	public PersistentStore(String _storeName) {
		storeName = _storeName;
	}

	/** Open the selected store and read existing data if available */
	public final void open() throws Exception {
		try {
			store = RecordStore.openRecordStore(storeName, true);

			if (store.getNumRecords() > 0)
				readRecords();
			else
				initEmpty();
		} catch (Exception error) {
			throw new Exception(storeName + "::open::" + error);
		}
	}

	/** Close the store if it was opened */
	public final void close() throws Exception {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception error) {
				throw new Exception(storeName + "::close::" + error);
			}
		}
	}

	public abstract void readRecords() throws Exception;

	public abstract void initEmpty() throws Exception;
}
