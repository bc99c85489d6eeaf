/*
 * Drives a running game through the Phone helper to check the first mission: opening it from the
 * map, the loaded stage and its scrolling, ship movement and aiming, automatic shots and scoring,
 * damage and life loss, and that an enemy struck several times in one tick scores once. Each test
 * starts its own game, then sends keys or edits enemy and bullet arrays directly, waiting on
 * conditions with time limits because state changes while the game runs. The helper scoreForKill
 * places an enemy before the weapon and returns what its destruction scores.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageTest {

	@Test
	public void newGameOpensMissionOneOnTheMapAndLoadsItsStage() {
		final GameScreen game = Phone.start();
		Phone.choose(1);
		assertEquals(4, game.state);
		assertEquals(2, game.subState);
		assertTrue(game.mapMenu.visible);
		// With maxStage 1 only one mission is reachable, and a right press moves the current stage
		// to that index, 1.
		assertEquals(1, game.mapMenu.maxStage);
		Phone.action(Canvas.RIGHT);
		assertEquals(1, game.mapMenu.currentStage);
		Phone.action(Canvas.FIRE);
		// Loading may already be done when fire returns, so sub-state 1 or 3 both pass before the
		// wait for 3.
		assertTrue(game.subState == 1 || game.subState == 3);
		Phone.waitForSubState(game, 3);
		EnemyStage enemies = game.enemyStage;
		assertEquals(352, game.scrollBackground.image.getWidth());
		assertEquals(19, enemies.enemyCount);
		assertEquals(0, enemies.enemyType[0]);
		assertEquals(11, enemies.enemyType[enemies.enemyCount - 1]);
		// The scroll offset is static; half a second later it must be smaller, so the stage
		// scrolls toward lower offsets.
		int offset = ScrollBackground.scrollX;
		Phone.sleep(500);
		assertTrue(ScrollBackground.scrollX < offset);
	}

	@Test
	public void shipFliesInMovesWithinTheScreenAndTurnsItsWeapon() {
		final GameScreen game = Phone.start();
		Phone.choose(1);
		Phone.action(Canvas.FIRE);
		Phone.waitForSubState(game, 3);
		Sprite ship = game.gameplayScreen.playerSprite;
		// The ship starts left of the screen and must fly in past x 5 once play begins.
		assertTrue(ship.x < 0);
		Phone.waitForPlay(game);
		assertTrue(ship.x > 5);

		int y = ship.y;
		Phone.hold(game.getKeyCode(Canvas.RIGHT), 2000);
		// Two seconds of right bring the ship well in, yet it must stay more than 20 pixels short
		// of the screen width.
		assertTrue(ship.x > 100 && ship.x < GameScreen2.screenWidth - 20);
		int x = ship.x;
		Phone.hold(56, 300); // key 8: down
		assertTrue(ship.y > y);
		Phone.hold(52, 300); // key 4: left
		assertTrue(ship.x < x);
		Phone.hold(game.getKeyCode(Canvas.UP), 3000);
		// Three seconds of up should leave the ship at its top limit, expected between 21 and 27.
		assertTrue(ship.y >= 21 && ship.y < 28);

		final ShooterStage stage = game.gameplayScreen;
		// Holding key 1 turns the aim off 0 to an angle of 1 to 3; holding key 3 must then lower
		// it again.
		Phone.key(49, true); // key 1
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.aimAngle != 0;
			}
		}, 2000);
		Phone.key(49, false);
		final int angle = stage.aimAngle;
		assertTrue(angle >= 1 && angle <= 3);
		Phone.key(51, true); // key 3
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.aimAngle != angle;
			}
		}, 2000);
		Phone.key(51, false);
		assertTrue(stage.aimAngle < angle);
	}

	@Test
	public void shotsFireByThemselvesAndDestroyEnemiesForScore() {
		GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		int shots = 0;
		// Live type 0 shots right after a new game show firing starts without any key.
		for (int i = 0; i < stage.maxEntities; i++)
			if (stage.shotProgress[i] > 0 && stage.shotType[i] == 0)
				shots++;
		assertTrue(shots >= 5);
		final EnemyStage enemies = game.enemyStage;
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return enemies.enemyX[0] < 120;
			}
		}, 20000);
		// Once the first enemy is within x 120 it is moved onto the ship's row in state 2 so the
		// automatic shots meet it.
		enemies.enemyY[0] = stage.playerSprite.y;
		enemies.enemyState[0] = 2;
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return enemies.enemyHealth[0] <= 0;
			}
		}, 5000);
		Phone.settle();
		assertTrue(stage.score >= 10);
		assertTrue(enemies.enemyX[0] <= -50);
	}

	@Test
	public void hitsCostHealthAndAShipAtZeroLosesALife() {
		GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		EnemyStage enemies = game.enemyStage;
		// Ramming enemy 0 takes health from 500 to 350, a loss of 150, with all three lives kept.
		Phone.ram(game, 0);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.health < 500;
			}
		}, 2000);
		assertEquals(350, stage.health);
		assertEquals(3, stage.lives);

		int bullet = 0;
		// A kind 2 bullet in state 0, four pixels inside the ship's position, costs 100 health,
		// from 350 to 250.
		enemies.bulletX[bullet] = stage.playerSprite.x + 4;
		enemies.bulletY[bullet] = stage.playerSprite.y + 4;
		enemies.bulletKind[bullet] = 2;
		enemies.bulletState[bullet] = 0;
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.health < 350;
			}
		}, 2000);
		assertEquals(250, stage.health);

		// Ramming the last enemy costs a life: health refills to 500, phase returns to 1 and the
		// ship restarts near x -55, within 4 pixels.
		Phone.ram(game, enemies.enemyCount - 1);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.lives < 3;
			}
		}, 2000);
		assertEquals(2, stage.lives);
		assertEquals(500, stage.health);
		assertEquals(1, stage.phase);
		assertEquals(-55, stage.playerSprite.x, 4);
	}

	@Test
	public void anEnemyHitSeveralTimesInOneTickIsDestroyedOnce() {
		final GameScreen game = Phone.start();
		Phone.newGame();
		final ShooterStage stage = game.gameplayScreen;
		// several of the spread's shots reach it in the same tick
		assertEquals(10, scoreForKill(game, 1, 20, 1));

		Phone.ram(game, 6); // its pickup switches to the fist
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return stage.weaponType == 1;
			}
		}, 3000);
		Phone.sleep(1000);
		Phone.onEventThread(new Runnable() {
			public void run() {
				stage.selectedArm = 0; // the arm out, its orbit around the fist
				stage.laserActive = false; // the fist alone hits
			}
		});
		// the fist and its orbit overlap it in the same tick
		assertEquals(10, scoreForKill(game, 2, 10, 10));
	}

	/** Put the type 0 enemy in the slot before the weapon with the health, and return what its end scores */
	private static int scoreForKill(GameScreen game, final int slot, final int dx, final int health) {
		final ShooterStage stage = game.gameplayScreen;
		final EnemyStage enemies = game.enemyStage;
		// A one-element array lets the anonymous Runnable record the score before the kill, since
		// a captured local int could not be assigned.
		final int[] score = new int[1];
		Phone.onEventThread(new Runnable() {
			public void run() {
				// Position, state and health are set in one event-thread step, dx pixels ahead and
				// 6 pixels above the weapon sprite.
				enemies.enemyX[slot] = stage.weaponSprite.x + dx;
				enemies.enemyY[slot] = stage.weaponSprite.y - 6;
				enemies.enemyState[slot] = 2;
				enemies.enemyHealth[slot] = health;
				score[0] = stage.score;
			}
		});
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				// An x of -50 or less marks the enemy as gone, as in the automatic-shot test.
				return enemies.enemyX[slot] <= -50;
			}
		}, 3000);
		Phone.settle();
		// For example a score of 30 before and 40 after returns 10, one kill.
		return stage.score - score[0];
	}
}
