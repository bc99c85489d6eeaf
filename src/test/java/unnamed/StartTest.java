/*
 * Checks that booting reaches the main menu with its stage screen visible and entry 1 selected.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void bootsThroughSplashAndLoadingToTheMainMenu() {
		GameScreen game = Phone.start();
		assertEquals(3, game.state);
		assertTrue(game.stageScreen.visible);
		assertEquals(1, game.stageScreen.selection);
		Phone.action(Canvas.UP);
		// Up from entry 1 wraps to entry 6.
		assertEquals(6, game.stageScreen.selection);
		Phone.action(Canvas.DOWN);
		assertEquals(1, game.stageScreen.selection);
	}
}
