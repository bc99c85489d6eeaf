package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu, opened with the left soft key during play: continue,
 * restart the stage, save, music on/off, back to the main menu
 * 
 */
public final class MenuScreen extends Layer {

	/** The screen's reference to the main game engine */
	public GameScreen engine;

	/** The current menu option, numbered as GameScreen.handleMenuChoice */
	public int selection, optionCount = 5;

	public MenuScreen(GameScreen _engine) {
		engine = _engine;
		visible = false;
	}

	/** Open the menu over the stopped stage */
	public final void show() {
		visible = true;
		selection = 0;
	}

	/** Draw the options as text over the stage, the current one highlighted */
	public final void paint(Graphics g, int layer) {
		if (visible) {
			String[] options = { "继续游戏", "重新开始", "保存游戏",
					engine.musicOn ? "音乐：开" : "音乐：关", "返回主菜单" };
			g.setColor(0);
			g.fillRect(40, 50, GameScreen2.screenWidth - 80, 110);
			for (int i = 0; i < optionCount; i++) {
				g.setColor(i == selection ? 0xf26522 : 0xfee95e);
				g.drawString(options[i], (GameScreen2.screenWidth - 60) / 2,
						60 + i * 20, 0);
			}
		}
	}

	/** Move with up/down or 2/8, choose with fire, 5 or the left soft key */
	public final void handleKey(int key) {
		if (!visible)
			return;
		int keyState = engine.keyState;
		if ((keyState & (2 | 0x100000)) != 0) {
			selection = (selection > 0 ? selection : optionCount) - 1;
		} else if ((keyState & (0x40 | 0x4000000)) != 0) {
			selection = (selection + 1) % optionCount;
		} else if ((keyState & 0x4000) != 0) {
			choose(0);
		} else if ((keyState & (0x100 | 0x800000 | 0x2000)) != 0) {
			choose(selection);
		}
	}

	private void choose(int option) {
		if (option == 2) {
			visible = false;
			if (SmsSender.loadState("baocun") == 0) {
				engine.progressLabel.setText(engine.promptMessage);
				engine.progressLabel.scrollY = 0;
				engine.previousState = engine.playState;
				engine.playState = 4;
				engine.unlockKind = 0;
				return;
			}
			Settings.save();
			option = 0;
		} else if (option == 3) {
			engine.setMusicEnabled(!engine.musicOn);
			return;
		}
		visible = false;
		engine.handleMenuChoice(option);
		if (option < 2)
			engine.playState = 1;
	}
}
