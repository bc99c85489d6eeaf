package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS unlock: sends one text message in its own thread and keeps the
 * unlock flags ("baocun", "wuqi", "guanka") in RMS
 * 
 */
public final class SmsSender implements Runnable {

	/** The service number the unlock messages go to */
	public static String number = "10660000";

	/** The end of every message text, from the Media-SMS property */
	public static String suffix;

	/** 3 while sending, 1 once sent, 2 when the send failed */
	public int status = 3;

	/** The unlock asked for, as GameScreen.unlockKind numbers them */
	public String key;

	public SmsSender(String _key) {
		key = _key;
	}

	/** Start sending the unlock message for the game's current prompt */
	public static final SmsSender send(GameScreen game) {
		SmsSender sender = new SmsSender(game.unlockKind == 0 ? "baocun"
				: game.unlockKind == 1 ? "wuqi" : "guanka");
		new Thread(sender).start();
		return sender;
	}

	public final void run() {
		try {
			MessageConnection connection = (MessageConnection) Connector
					.open("sms://" + number);
			try {
				TextMessage message = (TextMessage) connection
						.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(key + suffix);
				connection.send(message);
			} finally {
				connection.close();
			}
			status = 1;
		} catch (Throwable e) {
			status = 2;
		}
	}

	/** Return the saved value of the flag, 0 when it was never saved */
	public static final int loadState(String key) {
		int value = 0;
		try {
			RecordStore recordStore = RecordStore.openRecordStore(key, true);
			if (recordStore.getNumRecords() > 0)
				value = recordStore.getRecord(1)[0];
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		return value;
	}

	/** Keep the value of the flag in its record store */
	public static final void saveState(String key, int value) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(key, true);
			byte[] data = new byte[] { (byte) value };
			if (recordStore.getNumRecords() < 1)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(1, data, 0, data.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
