/*
 * A two-choice music on/off menu drawn over the logo. loadImages must run before it is painted,
 * and releaseImages drops the cached images. activate preselects from the game's music flag, and
 * keys move or confirm the selection. Confirming or backing out hides the menu and resumes the
 * stage screen when the game is in state 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicMenu extends Layer {
	public TileSheet musicIcon;
	public Image logoImage;
	public GameScreen2 game;
	public TileSheet menuFrame;
	public Image menuBar;
	/**
	 * Only state 1 draws the icons and takes keys.
	 */
	public int menuState = 1;
	public int selection = 0;
	public int optionCount = 2;

	public MusicMenu(GameScreen2 paramGameMIDlet) {
		game = paramGameMIDlet;
		visible = false;
		selection = 0;
	}

	private void deactivate() {
		visible = false;
	}

	public final void loadImages() {
		Image image = GameUtil.loadImage("/tBAA/music.png");
		musicIcon = new TileSheet(image, 1, 4);
		Image menuFrameImage = GameUtil.loadImage("/tBAA/menukuang.png");
		menuFrame = new TileSheet(menuFrameImage, 2, 1);
		menuBar = GameUtil.loadImage("/tBAA/menudi.png");
		logoImage = GameUtil.loadImage("/tBAA/logo.png");
	}

	public final void releaseImages() {
		GameUtil.unloadImage("/tBAA/music.png");
		GameUtil.unloadImage("/tBAA/logo.png");
		GameUtil.unloadImage("/tBAA/menukuang.png");
		GameUtil.unloadImage("/tBAA/menudi.png");

		musicIcon = null;
		logoImage = null;
		menuFrame = null;
		menuBar = null;
	}

	public final void activate() {
		visible = true;
		// Selection 0 turns music on and 1 turns it off, so the highlight starts on the choice
		// that would change the current setting.
		selection = (game.musicOn ? 1 : 0);
	}

	public final void paint(Graphics graphics, int layer) {
		if (visible) {
			switch (layer) {
			case 4:
				graphics.drawImage(logoImage, 0, 0, 0);
				menuFrame.drawTile(graphics, 0, 0, GameScreen2.screenHeight
						- menuFrame.tileHeight - 10);
				menuFrame.drawTile(graphics, 1,
						GameScreen2.screenWidth / 2, GameScreen2.screenHeight
								- menuFrame.tileHeight - 10);
				graphics.drawImage(menuBar, 52, 82 + 1 * menuBar.getHeight(),
						0);

				switch (menuState) {
				case 1:
					// Each selection draws the two icons with a different pair of tile indices.
					switch (selection) {
					case 0:
						musicIcon.drawTile(graphics, 2, 54, 117);
						musicIcon
								.drawTile(graphics, 1, 54 + 19, 117 + 19);
						break;
					case 1:
						musicIcon.drawTile(graphics, 0, 54, 117);
						musicIcon
								.drawTile(graphics, 3, 54 + 19, 117 + 19);
						break;
					}
				default:
						break;
				}
				break;
			}
		}
	}

	public final void handleKey(int keyState) {
		if (!visible)
			return;
		// The argument is replaced by the game's key-state bits, so only bits set in game.keyState
		// count.
		keyState = game.keyState;

		 switch (menuState) {
		 // Every branch returns, so one call takes at most one action, checked in the order
		 // previous, next, confirm, back.
		 case 1:
			 // previous option
			 if (((keyState & 2) != 0) ||
				((keyState & 0x100000) != 0)) {
					// From 0 this wraps to optionCount - 1, which is 1.
					selection = (selection > 0 ? selection
							: optionCount)
							- 1;
					return;
			}
			// next option
			if (((keyState & 0x40) != 0) ||
				((keyState & 0x4000000) != 0)) {
				selection = (selection + 1) % optionCount;
				return;
			}
			// confirm
			if (((keyState & 0x100) != 0) || ((keyState & 0x800000) != 0)
					|| ((keyState & 0x2000) != 0)) {
				selectOption();
				return;
			}
			// back
			if (((keyState & 0x4000) != 0) && (menuState == 1)) {
				closeMenu();
				return;
			}
			break;
		}
	}

	private void selectOption() {

		// Either choice sets the music, hides the menu and resumes the stage screen only when
		// game.state is 3.
		if (selection == 0) {
			game.setMusicEnabled(true);
			deactivate();
			if (game.state == 3)
				game.stageScreen.resume();
		}
		if (selection == 1) {
			game.setMusicEnabled(false);
			deactivate();
			if (game.state == 3)
				game.stageScreen.resume();
		}
	}

	private void closeMenu() {
		deactivate();
		if (game.state == 3)
			game.stageScreen.resume();
	}
}
