/*
 * Starts the MIDlet, moves the main menu to option 6 and presses fire on the event thread, then
 * checks that after 300 ms the emulator no longer holds a DXMIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import game.DXMIDlet;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() {
		final GameScreen game = Phone.start();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet);
		while (game.stageScreen.selection != 6)
			Phone.action(Canvas.DOWN);
		Phone.onEventThread(new Runnable() {
			public void run() {
				game.keyPressed(game.getKeyCode(Canvas.FIRE));
			}
		});
		Phone.sleep(300);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof DXMIDlet);
	}
}
