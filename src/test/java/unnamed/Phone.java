package unnamed;

import game.DXMIDlet;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts game.DXMIDlet in MicroEmulator's headless host and presses its keys */
public final class Phone {

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public interface Condition {
		boolean holds();
	}

	/** Start the MIDlet (again, as the phone does) and wait for the main menu */
	public static GameScreen start() {
		if (DXMIDlet.gameCanvas == null) {
			System.setProperty("javax.sound.midi.Synthesizer", SilentMidiOut.class.getName());
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "game.DXMIDlet" });
		} else {
			DXMIDlet midlet = DXMIDlet.gameCanvas.midlet2;
			DXMIDlet.gameCanvas.hideNotify();
			DXMIDlet.gameCanvas = null;
			try {
				midlet.startApp();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		waitFor(new Condition() {
			public boolean holds() {
				GameScreen game = DXMIDlet.gameCanvas;
				return game != null && game.state == 3 && game.stageScreen.active;
			}
		}, 30000);
		return DXMIDlet.gameCanvas;
	}

	public static void waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Press and release a key code */
	public static void press(int keyCode) {
		GameScreen game = DXMIDlet.gameCanvas;
		game.keyPressed(keyCode);
		sleep(60);
		game.keyReleased(keyCode);
		sleep(60);
	}

	/** Hold a key down for a while, then release it */
	public static void hold(int keyCode, long millis) {
		GameScreen game = DXMIDlet.gameCanvas;
		game.keyPressed(keyCode);
		sleep(millis);
		game.keyReleased(keyCode);
		sleep(60);
	}

	/** Press and release the key of a game action such as Canvas.FIRE */
	public static void action(int gameAction) {
		press(DXMIDlet.gameCanvas.getKeyCode(gameAction));
	}

	/** Move the main menu's highlight to the option and choose it */
	public static void choose(int option) {
		GameScreen game = DXMIDlet.gameCanvas;
		while (game.stageScreen.selection != option)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
	}
}
