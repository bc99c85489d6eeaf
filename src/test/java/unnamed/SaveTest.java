/*
 * Sets the baocun flag, plays briefly, saves from the in-game menu and restarts the MIDlet. It
 * then checks that continuing restores the stage, score, health, lives and, within small
 * tolerances, the ship and enemy positions.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class SaveTest {

	@After
	public void lockAgain() {
		SmsSender.saveState("baocun", 0);
	}

	@Test
	public void aSavedGameContinuesAfterTheMidletStartsAgain() {
		Phone.start();
		SmsSender.saveState("baocun", 1); // paid, as only a test may set it
		// The second start makes the game read the flag, and the main menu's highlight then starts
		// on option 0.
		GameScreen game = Phone.start();
		assertEquals(0, game.stageScreen.selection);
		Phone.newGame();
		ShooterStage stage = game.gameplayScreen;
		Phone.ram(game, 0);
		Phone.hold(game.getKeyCode(Canvas.RIGHT), 500);
		Phone.hold(game.getKeyCode(Canvas.DOWN), 300);

		Phone.press(Phone.LEFT_SOFT);
		int x = stage.playerSprite.x, y = stage.playerSprite.y;
		int score = stage.score, health = stage.health;
		int count = game.enemyStage.enemyCount;
		int[] enemyX = (int[]) game.enemyStage.enemyX.clone();
		int[] enemyHealth = (int[]) game.enemyStage.enemyHealth.clone();
		assertTrue(score >= 10);
		assertTrue(enemyHealth[0] <= 0);
		// Two downs reach option 2, save; with the flag set, the menu saves and continues with
		// playState 1.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals(1, game.playState);
		assertFalse(game.menuPanel.visible);

		final GameScreen again = Phone.start();
		assertNotSame(game, again);
		assertEquals(0, again.stageScreen.selection);
		Phone.action(Canvas.FIRE);
		Phone.waitForSubState(again, 3);
		ShooterStage continued = again.gameplayScreen;
		assertEquals(1, again.mapMenu.currentStage);
		assertEquals(score, continued.score);
		assertEquals(health, continued.health);
		assertEquals(3, continued.lives);
		// Ship x may differ by 6 and each enemy x by 12, while y, health, score and enemy health
		// must match exactly.
		assertEquals(x, continued.playerSprite.x, 6);
		assertEquals(y, continued.playerSprite.y);
		assertEquals(count, again.enemyStage.enemyCount);
		for (int i = 0; i < count; i++) {
			assertEquals(enemyX[i], again.enemyStage.enemyX[i], 12);
			assertEquals(enemyHealth[i], again.enemyStage.enemyHealth[i]);
		}
	}
}
