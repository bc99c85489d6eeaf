/*
 * Starts the game: startApp creates the GameScreen once, keeps it in the static gameCanvas that
 * Settings reads, and shows it on every start or resume; pauseApp only drops the Display
 * reference.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;

/**
 * The main program
 * 
 */
public class DXMIDlet extends MIDlet {

	public Display display = null;
	public static GameScreen gameCanvas = null;

	public void startApp() throws MIDletStateChangeException {
		if (gameCanvas == null) {
			gameCanvas = new GameScreen(this);
		}
		display = Display.getDisplay(this);
		display.setCurrent(gameCanvas);
	}

	public void pauseApp() {
		display = null;
	}

	public void destroyApp(boolean unconditional) {
	}

}
