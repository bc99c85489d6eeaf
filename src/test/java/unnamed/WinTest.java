/*
 * Checks the end of the first mission: after the boss falls, a record score leads through a name
 * form to the high-score table, stored under the name table, and opens mission two, while a score
 * below a full table shows the result screen without a form. Both tests destroy the boss through
 * the shared helper.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WinTest {

	private static void destroyTheBoss(final GameScreen game) {
		Phone.newGame();
		int boss = game.enemyStage.enemyCount - 1;
		// With health 1 a single ram destroys the boss, then the helper waits for sub-state 4.
		game.enemyStage.enemyHealth[boss] = 1;
		Phone.ram(game, boss);
		Phone.waitForSubState(game, 4);
		Phone.settle();
	}

	@Test
	public void aRecordScoreAsksForANameShowsTheTableAndOpensTheNextMission() throws Exception {
		final GameScreen game = Phone.start();
		destroyTheBoss(game);
		final ResultScreen result = game.resultScreen;
		int score = game.gameplayScreen.score;
		// The score must reach at least 10 times 12, 120 points.
		assertTrue(score >= 10 * (11 + 1));
		assertEquals(3, game.resultState);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return game.display.getCurrent() == result.nameForm;
			}
		}, 3000);

		// The name is typed straight into the field, then the OK command is fired on the event
		// thread as a key press would.
		result.nameField.setString("ABC");
		Phone.onEventThread(new Runnable() {
			public void run() {
				result.commandAction(result.okCommand, result.nameForm);
			}
		});
		assertEquals(4, game.resultState);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return game.display.getCurrent() == game;
			}
		}, 3000);
		assertEquals("ABC", result.rankNames[0]);
		assertEquals(score, result.rankScores[0]);
		// A fresh table opened on the same name confirms the entry was written out, not only kept
		// in memory.
		HighScores table = new HighScores("table");
		table.open();
		assertEquals("ABC", table.names[0]);
		assertEquals(score, table.amounts[0]);
		table.close();

		Phone.action(Canvas.FIRE);
		assertEquals(2, game.subState);
		assertEquals(2, game.mapMenu.maxStage);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.RIGHT);
		assertEquals(2, game.mapMenu.currentStage);
		Phone.action(Canvas.LEFT);
		assertEquals(1, game.mapMenu.currentStage);
		// Key 6 moves right like the right action, back to mission 2, whose last enemy is type 12
		// with both boss parts alive.
		Phone.press(54); // key 6: right
		Phone.action(Canvas.FIRE);
		Phone.waitForSubState(game, 3);
		EnemyStage enemies = game.enemyStage;
		assertEquals(12, enemies.enemyType[enemies.enemyCount - 1]);
		assertTrue(enemies.bossPartAlive[0] && enemies.bossPartAlive[1]);
	}

	@Test
	public void aScoreBelowTheTableSaysThereIsNoNewRecord() throws Exception {
		final GameScreen game = Phone.start();
		HighScores table = new HighScores("table");
		table.open();
		// Five entries of 100000 are stored first so the run's score falls below all of them.
		for (int i = 0; i < 5; i++)
			table.insert(100000, "TOP");
		table.sync();
		table.close();

		destroyTheBoss(game);
		// Result state 2 keeps the game on screen with no name form, and fire still unlocks
		// mission 2.
		assertEquals(2, game.resultState);
		assertTrue(game.resultScreen.visible);
		assertSame(game, game.display.getCurrent());
		Phone.action(Canvas.FIRE);
		assertEquals(2, game.subState);
		assertEquals(2, game.mapMenu.maxStage);
	}
}
