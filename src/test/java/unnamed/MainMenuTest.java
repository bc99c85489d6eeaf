/*
 * Drives the main menu in the headless phone. The music submenu switches the player off and on,
 * and backing out leaves it unchanged. The ranking shows five anonymous zero entries, the score
 * table keeps the best five across reopening its store, and help and about scroll and return.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void musicIsSwitchedOffAndOnAndBackLeavesIt() {
		GameScreen game = Phone.start();
		assertTrue(game.musicOn);
		assertEquals(Player.STARTED, game.bgmPlayer.getState());

		// Music starts on, so option 2 opens the music menu with off preselected, and fire turns
		// it off.
		Phone.choose(2);
		assertTrue(game.musicMenu.visible);
		assertFalse(game.stageScreen.visible);
		Phone.action(Canvas.FIRE);
		assertFalse(game.musicOn);
		assertTrue(game.bgmPlayer.getState() != Player.STARTED);
		assertFalse(game.musicMenu.visible);
		assertTrue(game.stageScreen.visible && game.stageScreen.active);

		Phone.choose(2);
		// With music off, on is preselected; moving down to off and backing out leaves the setting
		// unchanged.
		Phone.action(Canvas.DOWN);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(game.musicOn);
		assertFalse(game.musicMenu.visible);

		Phone.choose(2);
		Phone.action(Canvas.FIRE);
		assertTrue(game.musicOn);
		assertEquals(Player.STARTED, game.bgmPlayer.getState());
	}

	@Test
	public void rankingShowsTheFreshTableAndGoesBack() {
		GameScreen game = Phone.start();
		Phone.choose(3);
		assertTrue(game.rankTable.visible);
		for (int i = 0; i < 5; i++) {
			assertEquals("匿名", game.rankTable.getName(i));
			assertEquals(0, game.rankTable.getScore(i));
		}
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(game.rankTable.visible);
		assertTrue(game.stageScreen.visible && game.stageScreen.active);
	}

	@Test
	public void highScoresKeepTheBestFiveInOrderAcrossReopening() throws Exception {
		Phone.start();
		HighScores scores = new HighScores("table");
		scores.open();
		int[] amounts = { 50, 80, 10, 30, 20 };
		String[] names = { "A", "B", "C", "D", "E" };
		for (int i = 0; i < 5; i++) {
			assertTrue(scores.qualifies(amounts[i]));
			scores.insert(amounts[i], names[i]);
		}
		// After the five inserts the table is 80, 50, 30, 20, 10, so 10 does not beat the last
		// entry and 11 does.
		assertFalse(scores.qualifies(10));
		assertTrue(scores.qualifies(11));
		scores.insert(40, "F");
		scores.sync();
		scores.close();

		HighScores reopened = new HighScores("table");
		reopened.open();
		// Inserting 40 moved 30 and 20 down one place and dropped C's 10.
		assertArrayEquals(new String[] { "B", "A", "F", "D", "E" }, reopened.names);
		assertArrayEquals(new int[] { 80, 50, 40, 30, 20 }, reopened.amounts);
		reopened.close();
	}

	@Test
	public void helpAndAboutScrollTheirTextAndGoBack() {
		GameScreen game = Phone.start();
		Phone.choose(4);
		scrollsAndGoesBack(game, game.helpScreen);
		Phone.choose(5);
		scrollsAndGoesBack(game, game.aboutScreen);
	}

	private static void scrollsAndGoesBack(GameScreen game, TextBlock text) {
		assertTrue(text.visible);
		assertTrue(text.lineCount > 1);
		// The scrolled position must stay within the text's total height, allowing two pixels of
		// slack.
		Phone.hold(game.getKeyCode(Canvas.DOWN), 600);
		int scrolled = text.scrollY;
		assertTrue(scrolled > 0);
		assertTrue(scrolled + text.frameHeight <= text.totalHeight + 2);
		Phone.hold(game.getKeyCode(Canvas.UP), 300);
		assertTrue(text.scrollY < scrolled);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(text.visible);
		assertTrue(game.stageScreen.visible && game.stageScreen.active);
	}
}
