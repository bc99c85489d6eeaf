/*
 * Plays the first mission in the headless phone. Rammed enemies leave power-ups and pickups, and
 * the in-game menu pauses, resumes, switches music, restarts and leaves. Losing every life leads
 * to the result and a replay, and hiding the screen pauses play until fire.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void tenthEnemyLeavesAPowerUpThatSetsTheShotLevel() {
		GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		Phone.ram(game, 10);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.score > 0;
			}
		}, 3000);
		Phone.settle();
		assertEquals(1, stage.weaponLevel);
		// The expected score is written as 10 * (3 + 1) + 30 * 1, which is 70.
		assertEquals(10 * (3 + 1) + 30 * 1, stage.score);
		assertEquals(0, stage.weaponType);
	}

	@Test
	public void typeOneEnemyLeavesAPickupThatSwitchesTheWeapon() {
		GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		Phone.ram(game, 6); // type 1 in state 1
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.weaponType == 1;
			}
		}, 3000);
		// After the switch, a live shot of type 1 must appear in one of the stage's entity slots.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				for (int i = 0; i < stage.maxEntities; i++)
					if (stage.shotProgress[i] > 0 && stage.shotType[i] == 1)
						return true;
				return false;
			}
		}, 3000);
	}

	@Test
	public void inGameMenuContinuesRestartsSwitchesMusicAndLeaves() {
		final GameScreen game = Phone.start();
		Phone.newGame();
		ShooterStage stage = game.gameplayScreen;
		Phone.ram(game, 0);
		Phone.sleep(300);
		assertTrue(stage.score > 0);

		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, game.playState);
		assertTrue(game.menuPanel.visible);
		// Enemy 1's x must not change while the menu holds playState at 2.
		int x = game.enemyStage.enemyX[1];
		Phone.sleep(300);
		assertEquals(x, game.enemyStage.enemyX[1]);
		Phone.action(Canvas.FIRE);
		assertEquals(1, game.playState);
		assertFalse(game.menuPanel.visible);
		Phone.sleep(300);
		assertTrue(game.enemyStage.enemyX[1] < x);

		Phone.press(Phone.LEFT_SOFT);
		// Three downs reach option 3, music, which toggles the setting and keeps the menu open
		// with playState 2.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		boolean music = game.musicOn;
		Phone.action(Canvas.FIRE);
		assertEquals(!music, game.musicOn);
		assertEquals(2, game.playState);

		// Two ups from option 3 reach option 1, restart: score 0, three lives, the ship off screen
		// to the left and enemy 0 back beyond x 250.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(1, game.playState);
		assertEquals(0, stage.score);
		assertEquals(3, stage.lives);
		assertTrue(stage.playerSprite.x < 0);
		assertTrue(game.enemyStage.enemyX[0] > 250);
		Phone.waitForPlay(game);

		Phone.press(Phone.LEFT_SOFT);
		// show resets the selection to 0, so one up wraps to option 4, which returns to the main
		// menu in game state 3.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(3, game.state);
		assertTrue(game.stageScreen.visible);
		assertFalse(game.gameplayScreen.visible);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return game.stageScreen.active;
			}
		}, 5000);
	}

	@Test
	public void losingEveryLifeShowsTheResultAndFireReplaysTheMission() {
		final GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		final int boss = game.enemyStage.enemyCount - 1;
		for (int lives = 3; lives > 0; lives--) {
			Phone.waitForPlay(game);
			// The boss's health is raised so that ramming it costs a life each round without
			// destroying it.
			game.enemyStage.enemyHealth[boss] = 100000;
			Phone.ram(game, boss);
			final int before = lives;
			Phone.waitFor(new Phone.Condition() {
				public boolean holds() {
					return stage.lives < before;
				}
			}, 3000);
		}
		assertEquals(1, game.resultState);
		Phone.waitForSubState(game, 4);
		assertTrue(game.resultScreen.visible);
		// Fire on the result screen replays mission 1 at once, with full lives and zero score.
		Phone.action(Canvas.FIRE);
		assertEquals(3, game.subState);
		assertEquals(1, game.mapMenu.currentStage);
		assertEquals(3, stage.lives);
		assertEquals(0, stage.score);
		assertTrue(game.enemyStage.enemyX[0] > 250);
		Phone.waitForPlay(game);
	}

	@Test
	public void hidingThePhoneScreenPausesPlayUntilFire() {
		final GameScreen game = Phone.start();
		Phone.newGame();
		Phone.onEventThread(new Runnable() {
			public void run() {
				game.hideNotify();
			}
		});
		// Hiding sets playState 0 and showing keeps it; up does not resume play, only fire does.
		assertEquals(0, game.playState);
		Phone.onEventThread(new Runnable() {
			public void run() {
				game.showNotify();
			}
		});
		assertEquals(0, game.playState);
		int x = game.enemyStage.enemyX[1];
		Phone.sleep(400);
		assertEquals(x, game.enemyStage.enemyX[1]);
		Phone.action(Canvas.UP);
		assertEquals(0, game.playState);
		Phone.action(Canvas.FIRE);
		assertEquals(1, game.playState);
		Phone.sleep(400);
		assertTrue(game.enemyStage.enemyX[1] < x);
	}
}
