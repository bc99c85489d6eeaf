/*
 * Saves and restores game progress as a single RMS record. save() writes the map menu,
 * ScrollBackground, gameplay screen and enemy stage, in that order, into one byte array and stores
 * it as record 1. load() reads record 1 and hands the same stream back to each part in the same
 * order. Both need DXMIDlet.gameCanvas to exist first.
 */
package unnamed;

import game.DXMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saves and loads the game state data to the "stranded" record store,
 * using a byte array as an in-between.
 * 
 */
public final class Settings {

	public static final boolean save() {

		String settingsFile = "stranded";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(settingsFile,
					true);

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(output);

			// Section order must match load() exactly, because the stream has no markers between
			// sections.
			DXMIDlet.gameCanvas.mapMenu.save(dataOutputStream);

			ScrollBackground.save(dataOutputStream);

			DXMIDlet.gameCanvas.gameplayScreen.saveState(dataOutputStream);
			DXMIDlet.gameCanvas.enemyStage.saveState(dataOutputStream);

			byte[] data0 = output.toByteArray();
			dataOutputStream.close();
			output.close();

			// In a new store the first added record gets id 1, which is the id that setRecord and
			// load() use afterwards.
			if (recordStore.getNumRecords() < 1) {
				recordStore.addRecord(data0, 0, data0.length);
			} else {
				recordStore.setRecord(1, data0, 0, data0.length);
			}

			return true;

		} catch (Exception e) {
			// Any failure returns false. The record is written last, so a failure while
			// serializing leaves the previous save unchanged.
			return false;
		} finally {
			close(recordStore);
		}
	}

	public static final void load() {

		String settingsFile = "stranded";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(settingsFile,
					true);

			// With no record, game state is left as it is. Opening with create set to true also
			// creates the empty store.
			if (recordStore.getNumRecords() > 0) {
				byte[] data0 = recordStore.getRecord(1);
				ByteArrayInputStream input = new ByteArrayInputStream(data0);
				DataInputStream dataInputStream = new DataInputStream(input);

				DXMIDlet.gameCanvas.mapMenu.load(dataInputStream);

				ScrollBackground.load(dataInputStream);

				DXMIDlet.gameCanvas.gameplayScreen.loadState(dataInputStream);
				DXMIDlet.gameCanvas.enemyStage.loadState(dataInputStream);

				dataInputStream.close();
				input.close();
			}
		} catch (Exception e) {
		} finally {
			close(recordStore);
		}
		return;
	}

	/**
	 * Close errors are ignored so that the caller's result or exception is not replaced.
	 */
	private static void close(RecordStore recordStore) {
		try {
			if (recordStore != null)
				recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
