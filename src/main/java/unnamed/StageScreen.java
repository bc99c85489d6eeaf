/*
 * Draws the title menu. enter() places the two frame halves off screen and schedules timer 0,
 * whose ticks in onTimer slide the halves in, flash the picture sets and finally set active. After
 * that, processInput moves the selection and paint highlights it. resume() skips the intro and
 * enables the menu at once. loadResources must run before enter, resume or paint. A value read
 * through SmsSender decides whether option 0 is offered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu screen with an intro animation and a list of selectable options
 * 
 */
public final class StageScreen extends Layer {
	/** The screen's background images */
	public Image logo;

	/** The menu option images */
	public Image[] bigImages;
	/**
	 * Parallel arrays hold 3 small and 5 big pictures, each with a shown flag and an x/y position
	 * at the same index.
	 */
	public Image[] smallImages;

	/**
	 * menuX/menuY place frame tile 0 and targetX/targetY place tile 1; the two always share one y.
	 */
	public int targetX, targetY, menuX, menuY;
	public boolean[] bigShown;
	public boolean[] smallShown;

	/** Background images positions */
	public int[] bigX;
	public int[] bigY;
	public int[] smallX;
	public int[] smallY;
	/**
	 * Gates input and the option list in paint. It is false during the intro and is set by
	 * onTimer's last step or by resume.
	 */
	public boolean active;

	/** The screen's reference to the main game engine */
	public GameScreen2 engine;

	/** The screen's background TileSheets */
	public TileSheet titleSprite;
	public TileSheet frameSprite;
	public TileSheet dotSprite;

	/**
	 * Counts timer 0 ticks since enter. Steps 1 to 11 each change the scene, and later ticks
	 * change nothing.
	 */
	public int introStep = 0;

	/** The current title menu option */
	public int selection, optionCount;

	/**
	 * Create the menu screen using the provided game engine
	 */
	public StageScreen(GameScreen2 _engine) {
		bigImages = new Image[5];
		smallImages = new Image[3];

		smallShown = new boolean[3];
		bigShown = new boolean[5];
		engine = _engine;
		visible = false;

		bigX = new int[5];
		bigY = new int[5];
		smallX = new int[3];
		smallY = new int[3];
		active = false;
		// Seven options, indices 0 to 6, matching the seven rows that paint draws.
		optionCount = 7;
		selection = 0;
	}

	/** Show the menu screen with its contents and start the animation */
	public final void enter() {
		// Option 0 is offered only when the stored value is nonzero. Otherwise the cursor starts
		// at 1 and processInput never lands on 0.
		selection = SmsSender.loadState("baocun") == 0 ? 1 : 0;

		visible = true;
		introStep = 0;
		// The frames start off screen and slide in over two ticks. For example, with screenWidth
		// 176, menuX goes -88, -78, 0 and targetX goes 176, 166, 88.
		menuX = -GameScreen2.screenWidth / 2;
		menuY = GameScreen2.screenHeight - frameSprite.tileHeight - 10;
		targetX = GameScreen2.screenWidth;
		targetY = menuY;

		smallShown[0] = false;
		smallShown[1] = false;
		smallShown[2] = false;

		bigShown[0] = false;
		bigShown[1] = false;
		bigShown[2] = false;
		bigShown[3] = false;
		bigShown[4] = false;

		// Picture 0 of each set starts above the top edge (negative y) and is moved to a fixed
		// spot by onTimer steps 4 and 7. The other positions stay fixed.
		smallX[0] = smallImages[0].getWidth();
		smallY[0] = -smallImages[0].getHeight();

		bigX[0] = bigImages[0].getWidth();
		bigY[0] = -bigImages[0].getHeight();

		smallX[1] = 71;
		smallY[1] = 94;

		smallX[2] = 53;
		smallY[2] = 105;

		bigX[1] = 90;
		bigY[1] = 52;
		bigX[2] = 107;
		bigY[2] = 71;
		bigX[3] = 113;
		bigY[3] = 69;
		bigX[4] = 75;
		bigY[4] = 116;

		// Input is ignored until onTimer step 11 turns this on.
		active = false;
		// Timer id 0 drives onTimer, and leave cancels it using the same id.
		engine.scheduleTimer(this, 0, 50);
	}

	/** Show the menu screen with its contents and prevent further animation */
	public final void resume() {
		selection = SmsSender.loadState("baocun") == 0 ? 1 : 0;

		visible = true;

		// Puts both frames at the intro's end positions and turns input on directly; no timer is
		// scheduled.
		menuX = 0;
		menuY = GameScreen2.screenHeight - frameSprite.tileHeight - 10;
		targetX = GameScreen2.screenWidth / 2;
		targetY = menuY;

		smallShown[0] = false;
		smallShown[1] = false;
		smallShown[2] = false;
		bigShown[0] = false;
		bigShown[1] = false;
		bigShown[2] = false;
		bigShown[3] = false;
		bigShown[4] = false;

		active = true;
	}

	/** Load the screen's images and TileSheets if not yet loaded */
	public final void loadResources() {
		// titleSprite doubles as the loaded flag, so resources load once, and a call after
		// unloadResources loads them again.
		if (titleSprite == null) {
			Image image;

			image = GameUtil.loadImage( "/tBAA/titlemenu.png"); 
			// The sheet has 14 tiles. Tiles 0 to 6 are the plain option labels and 7 to 13 the
			// highlighted ones, which paint uses as index and index plus 7.
			titleSprite = new TileSheet(image, 1, 14);
			
			image = GameUtil.loadImage("/tBAA/menukuang.png");
			frameSprite = new TileSheet(image, 2, 1);
			
			image = GameUtil.loadImage("/tBAA/menudi.png");
			dotSprite = new TileSheet(image, 1, 2);
			logo = GameUtil.loadImage("/tBAA/logo.png");
			for (int i = 0; i < 3; i++) {
				smallImages[i] = GameUtil
						.loadImage("/tBAA/xiao_" + i + ".png");
			}
			for (int i = 0; i < 5; i++) {
				bigImages[i] = GameUtil
						.loadImage("/tBAA/da_" + i + ".png");
			}
		} else
			return;
	}

	/** Release the screen's images and TileSheets */
	public final void unloadResources() {
		GameUtil.unloadImage("/tBAA/titlemenu.png");
		GameUtil.unloadImage("/tBAA/logo.png");
			GameUtil.unloadImage("/tBAA/menukuang.png");
			GameUtil.unloadImage("/tBAA/menudi.png");

		for (int i = 0; i < 3; i++) {
			GameUtil.unloadImage("/tBAA/xiao_" + i
					+ ".png");
				}
		for (int i = 0; i < 5; i++) {
			GameUtil.unloadImage("/tBAA/da_" + i
					+ ".png");
		}
		// Nulling titleSprite lets the next loadResources call pass its guard.
		titleSprite = null;
		logo = null;
		frameSprite = null;
		dotSprite = null;
		for (int i = 0; i < 3; i++) {
			smallImages[i] = null;
		}
		for (int i = 0; i < 5; i++) {
			bigImages[i] = null;
		}
	}

	/** Remove the main menu from view and cancel any timers */
	public final void leave() {
		visible = false;
		// With visible false, paint and processInput do nothing until enter or resume runs again.
		engine.cancelTimer(this, 0);
	}

	/** Move and select menu items */
	public final void processInput(int key) {
		// Keys act only after the intro has finished or after resume.
		if (visible && active) {
			if ((engine.keyState & (2 | 0x100000)) != 0) {
				// Moving up wraps to optionCount - 1. The lowest reachable option is 1 when the
				// stored value is zero and 0 otherwise; for example, selection 1 with a stored
				// zero becomes 6.
				if (SmsSender.loadState("baocun") == 0)
					selection = ((selection > 1 ? selection
							: optionCount) - 1);
				else
					selection = ((selection > 0 ? selection
							: optionCount) - 1);

			} else if ((engine.keyState & (0x40 | 0x4000000)) != 0) {
				// Moving down wraps 6 to 0, and 0 is then bumped to 1 when option 0 is hidden.
				selection = (selection + 1) % optionCount;
				if (SmsSender.loadState("baocun") == 0)
					selection = selection == 0 ? 1 : selection;

			} else if ((engine.keyState & (0x100
					| 0x800000 | 0x2000)) != 0) {
				engine.onMenuAction(selection);
			}
			// Clearing keyState consumes the press, so one key moves the cursor only one step.
			engine.keyState = 0;
		} else
			return;
	}

	/** Draw the background and title showing all selectable options */
	public final void paint(Graphics g, int layer) {
		// Everything is drawn in the layer 4 pass only; passes for other layers draw nothing.
		if (visible && layer == 4) {
			g.drawImage(logo, 0, 0, 0);
			frameSprite.drawTile(g, 0, menuX, menuY);
			frameSprite.drawTile(g, 1, targetX, targetY);

			for (int i = 0; i < 3; i++) {
				if (smallShown[i])
					g.drawImage(smallImages[i], smallX[i], smallY[i], 0);
			}
			for (int i = 0; i < 5; i++) {
				if (bigShown[i])
					g.drawImage(bigImages[i], bigX[i], bigY[i], 0);
			}
			if (active) {
				// Rows start at y 76 when option 0 is hidden. With option 0 shown, they shift to
				// 83 and row 0 gets its own dot at y 81.
				int y = 76;
				if (SmsSender.loadState("baocun") != 0) {
					y = 77 + 6;
					dotSprite.drawTile(g, 0, 52, 81);
				}
				// Rows 1 to 6 get one dot each, spaced by tileHeight - 2. Odd rows use tile 1,
				// offset 3 px above the even rows' tile 0.
				dotSprite.drawTile(g, 1, 52, y - 5 + 1
						* (dotSprite.tileHeight - 2));
				dotSprite.drawTile(g, 0, 52, y - 2 + 2
						* (dotSprite.tileHeight - 2));
				dotSprite.drawTile(g, 1, 52, y - 5 + 3
						* (dotSprite.tileHeight - 2));
				dotSprite.drawTile(g, 0, 52, y - 2 + 4
						* (dotSprite.tileHeight - 2));
				dotSprite.drawTile(g, 1, 52, y - 5 + 5
						* (dotSprite.tileHeight - 2));
				dotSprite.drawTile(g, 0, 52, y - 2 + 6
						* (dotSprite.tileHeight - 2));

				// Each branch draws every row with its plain tile except the selected one, which
				// uses its index plus 7. Rows step 15 px and alternate between x 54 and 73.
				if (selection == 0) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 7, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 1) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 8, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 2) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 9, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 3) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 10, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 4) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 11, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 5) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 12, 73, y + 75);
					titleSprite.drawTile(g, 6, 54, y + 90);
				} else if (selection == 6) {
					if (SmsSender.loadState("baocun") != 0)
						titleSprite.drawTile(g, 0, 54, y + 0);
					titleSprite.drawTile(g, 1, 73, y + 15);
					titleSprite.drawTile(g, 2, 54, y + 30);
					titleSprite.drawTile(g, 3, 73, y + 45);
					titleSprite.drawTile(g, 4, 54, y + 60);
					titleSprite.drawTile(g, 5, 73, y + 75);
					titleSprite.drawTile(g, 13, 54, y + 90);
				}
			}
		} else
			return;
	}

	/**
	 * Advance the intro animation on each timer tick, and enable the menu
	 * once the cycle is complete
	 */
	public final void onTimer(int timerId, int time) {
		// Case 0 falls through to the default break, so other ids do nothing.
		switch (timerId) {
		case 0:
			introStep++;
			// Steps 1 and 2 move the frames 10 px inward and then to their rest positions.
			if (introStep == 1) {
				menuX = 10 - GameScreen2.screenWidth / 2;
				targetX = GameScreen2.screenWidth - 10;

			} else if (introStep == 2) {
				menuX = 0;
				targetX = GameScreen2.screenWidth / 2;

			} else if (introStep == 3) {
				// Steps 3 to 7 reveal the pictures in turn. Picture 0 of each set is moved into
				// view at steps 4 and 7.
				bigShown[0] = true;
			} else if (introStep == 4) {
				bigShown[1] = true;
				bigX[0] = 121;
				bigY[0] = 14;
			} else if (introStep == 5) {
				smallShown[0] = true;
			} else if (introStep == 6) {
				bigShown[2] = true;
				bigShown[3] = true;
				bigShown[4] = true;
			} else if (introStep == 7) {
				smallShown[1] = true;
				smallShown[2] = true;
				smallX[0] = 58;
				smallY[0] = 58;
			} else if (introStep == 8) {
				// Steps 8 to 10 switch which set is visible. Step 11 then hides both sets and
				// enables the menu.
				bigShown[0] = false;
				bigShown[1] = false;
				bigShown[2] = false;
				bigShown[3] = false;
				bigShown[4] = false;
			} else if (introStep == 9) {
				smallShown[0] = false;
				smallShown[1] = false;
				smallShown[2] = false;
				bigShown[0] = true;
				bigShown[1] = true;
				bigShown[2] = true;
				bigShown[3] = true;
				bigShown[4] = true;
			} else if (introStep == 10) {
				smallShown[0] = true;
				smallShown[1] = true;
				smallShown[2] = true;
			} else if (introStep == 11) {
				smallShown[0] = false;
				smallShown[1] = false;
				smallShown[2] = false;

				bigShown[0] = false;
				bigShown[1] = false;
				bigShown[2] = false;
				bigShown[3] = false;
				bigShown[4] = false;
				active = true;
			}
		default:
			break;
		}
	}
}
