/*
 * Exercises the three SMS unlock prompts in the headless phone, where each send is expected to
 * fail: the special weapon on key 0 (wuqi), saving from the in-game menu (baocun), and the rest of
 * the game after twenty seconds (guanka). Other tests set a flag directly to check the unlocked
 * behaviour. The @After method resets all three flags to 0 so the tests stay independent.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class SmsTest {

	@After
	public void lockAgain() {
		SmsSender.saveState("baocun", 0);
		SmsSender.saveState("wuqi", 0);
		SmsSender.saveState("guanka", 0);
	}

	/** Send from the open prompt, see it fail, try again, and see that one fail too */
	private static void sendFailsAndCanBeTriedAgain(final GameScreen game, String key) {
		// Left soft in the prompt starts a send, and the game keeps the sender in pendingDialog.
		Phone.press(Phone.LEFT_SOFT);
		final SmsSender first = game.pendingDialog;
		assertNotNull(first);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return first.status == 2;
			}
		}, 5000);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// Once the failure is seen, the label's text must change to the failure message.
				return game.progressLabel.text.startsWith("发送失败");
			}
		}, 2000);
		assertEquals(0, SmsSender.loadState(key));
		// A second press must create a new sender rather than reuse the failed one, and the flag
		// must still read 0.
		Phone.press(Phone.LEFT_SOFT);
		final SmsSender second = game.pendingDialog;
		assertNotSame(first, second);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return second.status == 2;
			}
		}, 5000);
		assertEquals(0, SmsSender.loadState(key));
	}

	@Test
	public void specialWeaponPromptFailsToSendAndGoesBackToPlay() {
		GameScreen game = Phone.start();
		Phone.newGame();
		Phone.press(48); // key 0
		// Without the wuqi flag, key 0 opens prompt 1 with playState 4, and the enemies stop
		// moving.
		assertEquals(4, game.playState);
		assertEquals(1, game.unlockKind);
		assertEquals(game.secondPromptMessage, game.progressLabel.text);
		int x = game.enemyStage.enemyX[1];
		sendFailsAndCanBeTriedAgain(game, "wuqi");
		assertEquals(x, game.enemyStage.enemyX[1]);
		// Right soft closes the prompt, resumes play, clears pendingDialog and leaves the ship not
		// charging.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, game.playState);
		Phone.sleep(300);
		assertTrue(game.enemyStage.enemyX[1] < x);
		assertNull(game.pendingDialog);
		assertFalse(game.gameplayScreen.charging);
	}

	@Test
	public void unlockedSpecialWeaponChargesAndReleasesHomingShotsOrTheFist() {
		Phone.start();
		SmsSender.saveState("wuqi", 1); // paid, as only a test may set it
		final GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		Phone.press(48); // key 0
		assertEquals(1, game.playState);
		assertTrue(stage.charging);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// The test waits until reloadProgress reaches 59, then places enemy 1 at 120, 100
				// so that the released type 2 shot targets slot 1.
				return stage.reloadProgress == 59;
			}
		}, 8000);
		game.enemyStage.enemyX[1] = 120;
		game.enemyStage.enemyY[1] = 100;
		Phone.action(Canvas.FIRE);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				for (int i = 0; i < stage.maxEntities; i++)
					if (stage.shotType[i] == 2 && stage.shotProgress[i] > 0 && stage.shotTarget[i] == 1)
						return true;
				return false;
			}
		}, 3000);

		Phone.ram(game, 6); // type 1 in state 1: its pickup switches to the second weapon
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.weaponType == 1;
			}
		}, 3000);
		Phone.waitForPlay(game);
		// With the second weapon, key 0 charges to at least level 2, and key 5 then selects an
		// arm.
		Phone.press(48);
		assertTrue(stage.charging);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.chargeLevel >= 2;
			}
		}, 5000);
		Phone.press(53); // key 5
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.selectedArm >= 1;
			}
		}, 3000);
	}

	@Test
	public void savePromptFailsToSendAndGoesBackToPlay() {
		GameScreen game = Phone.start();
		Phone.newGame();
		Phone.press(Phone.LEFT_SOFT);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals(4, game.playState);
		assertEquals(0, game.unlockKind);
		assertEquals(game.promptMessage, game.progressLabel.text);
		sendFailsAndCanBeTriedAgain(game, "baocun");
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, game.playState);
		assertTrue(game.gameplayScreen.enemyMoveActive);
		assertTrue(game.enemyStage.enemyUpdateEnabled);
	}

	@Test
	public void afterTwentySecondsTheRestOfTheGameIsAskedForAndBackEndsIt() {
		final GameScreen game = Phone.start();
		Phone.newGame();
		assertTrue(game.lastTimeMillis > 0);
		// Moving the start time back makes the game's twenty-second check fire at once and open
		// prompt 2.
		game.lastTimeMillis -= 20000; // as if twenty seconds had been played
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return game.playState == 4;
			}
		}, 2000);
		assertEquals(2, game.unlockKind);
		assertEquals(game.thirdPromptMessage, game.progressLabel.text);
		sendFailsAndCanBeTriedAgain(game, "guanka");
		Phone.press(Phone.RIGHT_SOFT);
		// Backing out of this prompt ends the game in state 3, with stage 1 still the highest
		// unlocked.
		assertEquals(3, game.state);
		assertTrue(game.stageScreen.visible);
		assertEquals(1, game.mapMenu.currentStage);
		assertEquals(1, game.mapMenu.maxStage);
		assertEquals(1, MapMenu.unlockedStage);
	}

	@Test
	public void withTheRestOfTheGameUnlockedNoPromptComes() {
		Phone.start();
		SmsSender.saveState("guanka", 1); // paid, as only a test may set it
		GameScreen game = Phone.start();
		Phone.newGame();
		// With guanka set, the timer is never started (lastTimeMillis stays -1) and play runs.
		assertEquals(-1L, game.lastTimeMillis);
		assertEquals(1, game.playState);
	}

	@Test
	public void flagsAreZeroUntilSavedAndKeepTheirValue() {
		Phone.start();
		// A flag reads 0 before any save and keeps its saved value, and separate flags do not
		// share a store.
		assertEquals(0, SmsSender.loadState("wuqi"));
		SmsSender.saveState("wuqi", 1);
		assertEquals(1, SmsSender.loadState("wuqi"));
		assertEquals(0, SmsSender.loadState("baocun"));
		SmsSender.saveState("wuqi", 0);
		assertEquals(0, SmsSender.loadState("wuqi"));
	}
}
