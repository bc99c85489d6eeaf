package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The ranking table: five names and amounts, best first, kept as one
 * record in its RMS store
 * 
 */
public final class HighScores extends PersistentStore {

	public String[] names = new String[5];

	public int[] amounts = new int[5];

	public HighScores(String _storeName) {
		super(_storeName);
	}

	/** Read the table from the open store */
	public final void readRecords() throws Exception {
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(
				store.getRecord(1)));
		for (int i = 0; i < 5; i++) {
			names[i] = input.readUTF();
			amounts[i] = input.readInt();
		}
		input.close();
	}

	/** Make a fresh table of anonymous entries */
	public final void initEmpty() throws Exception {
		for (int i = 0; i < 5; i++) {
			names[i] = "匿名";
			amounts[i] = 0;
		}
	}

	/** Write the table into the open store */
	public final void sync() throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(output);
		for (int i = 0; i < 5; i++) {
			dataOutputStream.writeUTF(names[i]);
			dataOutputStream.writeInt(amounts[i]);
		}
		byte[] data = output.toByteArray();
		dataOutputStream.close();

		if (store.getNumRecords() < 1)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
	}

	/** Return true if the amount beats the lowest entry */
	public final boolean qualifies(int amount) {
		return amount > amounts[4];
	}

	/** Put the entry in its place and drop the lowest */
	public final void insert(int amount, String name) {
		int index = 4;
		while (index > 0 && amount > amounts[index - 1]) {
			names[index] = names[index - 1];
			amounts[index] = amounts[index - 1];
			index--;
		}
		names[index] = name;
		amounts[index] = amount;
	}
}
