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

	/** Run the code on the phone's event thread, between its paints and timers, and wait for it */
	public static void onEventThread(final Runnable code) {
		final boolean[] done = { false };
		DXMIDlet.gameCanvas.display.callSerially(new Runnable() {
			public void run() {
				try {
					code.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 5000;
			while (!done[0] && System.currentTimeMillis() < end)
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
		}
		if (!done[0])
			throw new AssertionError("the event thread did not run the code");
	}

	/** Wait until the event thread has finished what it was doing */
	public static void settle() {
		onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	/** Press (down) or release (up) a key code */
	public static void key(final int keyCode, final boolean down) {
		final GameScreen game = DXMIDlet.gameCanvas;
		onEventThread(new Runnable() {
			public void run() {
				if (down)
					game.keyPressed(keyCode);
				else
					game.keyReleased(keyCode);
			}
		});
	}

	/** Press and release a key code */
	public static void press(int keyCode) {
		hold(keyCode, 60);
	}

	/** Hold a key down for a while, then release it */
	public static void hold(int keyCode, long millis) {
		key(keyCode, true);
		sleep(millis);
		key(keyCode, false);
		sleep(60);
	}

	/** Press and release the key of a game action such as Canvas.FIRE */
	public static void action(int gameAction) {
		press(DXMIDlet.gameCanvas.getKeyCode(gameAction));
	}

	/** From the main menu: a new game, mission 1 on the map, and its stage once the ship can fly */
	public static GameScreen newGame() {
		final GameScreen game = DXMIDlet.gameCanvas;
		choose(1);
		action(Canvas.FIRE);
		waitForPlay(game);
		return game;
	}

	/** Wait for GameScreen.subState: 2 the map, 3 the stage, 4 the result */
	public static void waitForSubState(final GameScreen game, final int subState) {
		waitFor(new Condition() {
			public boolean holds() {
				return game.subState == subState;
			}
		}, 20000);
	}

	/** Wait until the stage runs and the ship has flown in */
	public static void waitForPlay(final GameScreen game) {
		waitFor(new Condition() {
			public boolean holds() {
				return game.subState == 3 && game.gameplayScreen.phase == 0;
			}
		}, 30000);
	}

	/** Put the enemy in the slot onto the ship, as if it flew into it */
	public static void ram(GameScreen game, int slot) {
		Sprite ship = game.gameplayScreen.playerSprite;
		game.enemyStage.enemyX[slot] = ship.x;
		game.enemyStage.enemyY[slot] = ship.y;
	}

	/** Move the main menu's highlight to the option and choose it */
	public static void choose(int option) {
		GameScreen game = DXMIDlet.gameCanvas;
		while (game.stageScreen.selection != option)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
	}
}
