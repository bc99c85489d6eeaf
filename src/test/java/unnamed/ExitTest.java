package unnamed;

import static org.junit.Assert.*;

import game.DXMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() {
		Phone.start();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet);
		Phone.choose(6);
		Phone.sleep(300);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet);
	}
}
