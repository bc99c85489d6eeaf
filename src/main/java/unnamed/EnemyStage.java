/*
 * Runs the enemy side of a scrolling stage: it loads per-stage sprite sheets, reads an enemy list
 * from a resource file, places the enemies far to the right, then moves, animates and fires them
 * from seven repeating timers. The timer IDs scheduled in loadImages (35 to 41) are the same ones
 * onTimer dispatches on, and each handler is gated by its own boolean flag. All state lives
 * in parallel arrays indexed by enemy slot (up to 600) or bullet slot (up to 300), and a bullet
 * slot counts as free whenever its X is -50 or less. The stage number in
 * game.mapMenu.currentStage selects which boss type (11, 12 or 13), boss parts and boss bullet
 * views exist, so it must stay the same across loadImages, paint, releaseImages, saveState and
 * loadState. paint also writes the boss part coordinates that the movement timer later reads, so
 * drawing and movement share that state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Enemy system: 14 enemy types, 4 boss parts and their bullets, driven by 7 timers
public final class EnemyStage extends Layer {
    /**
     * Indexed by enemy type; slots 0 to 10 are filled for every stage and only one of 11, 12 or 13
     * for the current stage, so the other boss slots stay null.
     */
    public TileSheet[] enemySprites = new TileSheet[14]; // Enemy spritesheets
    /**
     * Slots 0 and 1 are loaded only in stage 2 and slots 2 and 3 only in stage 3.
     */
    public TileSheet[] bossSprites = new TileSheet[4]; // Boss part spritesheets
    /**
     * Drives vertical turn limits and the muzzle height: spawnBullet adds enemyHeights[type]/2 to
     * the enemy Y, so a type 1 enemy fires 12 pixels below its Y before the per-type bullet
     * offset.
     */
    public static int[] enemyHeights = { 24, 25, 24, 28, 28, 26, 24, 30, 66, 29, 21, 54, 41, 40 }; // Per-type extent used along Y
    /**
     * Read as a horizontal extent: type 3 checks whether the player lies within X to X +
     * enemyWidths[3], and layout spacing and boss turn points add or subtract it along X.
     */
    public static int[] enemyWidths = { 25, 39, 40, 27, 50, 54, 29, 22, 70, 23, 36, 72, 35, 70 }; // Per-type extent used along X
    /**
     * Only entries 0 and 2 are read, when paint places the rear parts above the boss body; parts 1
     * and 3 use fixed offsets written into paint.
     */
    public static int[] bossPartOffsetY = { 25, 25, 12, 20 }; // Boss part Y offsets
    /**
     * Eleven sheets shared by the fourteen bullet views; views 11, 12 and 13 reuse sheets 0, 9 and
     * 7.
     */
    public TileSheet[] ballSprites = new TileSheet[11]; // Bullet spritesheets
    /**
     * Both offset tables are indexed by the firing enemy's type, not by the bullet kind, and
     * spawnBullet subtracts them from the owner position.
     */
    public static int[] bulletOffsetY = { 0, 7, 8, 2, 8, 15, 11, 3, 5, 5, 3, 3, 3, 3, 5, 5 }; // Bullet Y offsets per type
    public static int[] bulletOffsetX = { 0, 9, 12, 2, 12, 11, 8, 3, 5, 5, 3, 3, 3, 3, 5, 5 }; // Bullet X offsets per type
    /**
     * One shared Sprite per type: paint repositions and re-frames it for every enemy of that type
     * just before drawing, so there is no per-enemy view.
     */
    public Sprite[] enemyViews = new Sprite[14]; // Enemy sprite views
    /**
     * Each part view starts at (-50, -50); paint moves every live part next to its boss body on
     * each frame.
     */
    public Sprite[] bossPartViews = new Sprite[4]; // Boss part sprite views
    /**
     * Indexed by bulletKind, which spawnBullet takes from the firing enemy's type.
     */
    public Sprite[] ballViews = new Sprite[14]; // Bullet sprite views
    /**
     * Starts at the array capacity and is replaced by the number of states read from the layout
     * file, or by the saved count in loadState; every enemy loop stops here.
     */
    public int enemyCount = 600; // Number of enemies in the stage
    public static int[] spawnDelays = { 30, 20, 10 };
    /**
     * Types 11 and up are bosses: initEnemyHealth adds 1000 per MapMenu.unlockedStage to these
     * values, and in stage 2 the result is replaced by 3000.
     */
    public static int[] enemyMaxHealth = { 150, 350, 200, 250, 300, 400, 500, 700, 7000, 700, 700, 12000, 15000, 20000 }; // Base HP per type
    public int[] enemyX = new int[600]; // Enemy X positions
    public int[] enemyY = new int[600]; // Enemy Y positions
    public int[] bossPartX = new int[4]; // Boss part X positions
    public int[] bossPartY = new int[4]; // Boss part Y positions
    public int[] enemyType = new int[600]; // Enemy type IDs (0-13)
    /**
     * Holds the number read from the layout file, which layoutEnemies first uses as a formation
     * code; movement and firing then reuse the same field as the behaviour state, so a formation
     * code such as 31 also decides which moves apply.
     */
    public int[] enemyState = new int[600]; // Enemy AI state machine value
    public int[] enemyHealth = new int[600]; // Current enemy HP
    public int[] hitFlashTimer = new int[600]; // Hit flash timer (even values flash)
    public int[] enemyTimer = new int[600]; // Per-enemy timer
    /**
     * Set in initEnemyHealth to the boss's starting HP divided by 100, so a full bar is 100 pixels
     * wide; e.g. 14000 HP gives 140 and a starting bar of 14000 / 140 = 100.
     */
    public int healthBarUnit; // HP per health bar pixel
    public int[] bossPartHealth = new int[4]; // Boss part HP
    /**
     * While positive and even, paint shows the part one tile further on; this class only resets
     * it.
     */
    public int[] bossPartTimer = new int[4]; // Boss part state timers
    /**
     * Controls drawing of each part, the boss 12 and 13 turn checks and the extra volleys;
     * initEnemyHealth sets the current stage's pair true and the other pair false.
     */
    public boolean[] bossPartAlive = new boolean[4]; // Boss part alive flags
    /**
     * Tile index given to setFrame; written by the movement and animation timers and shifted
     * temporarily by paint while the hit timer is active.
     */
    public int[] enemyFrame = new int[600]; // Enemy animation frame
    /**
     * Equals the length of the bullet arrays; every spawnBullet call searches the range 0 to
     * bulletMax.
     */
    public int bulletMax = 300; // Max active bullets
    /**
     * Also the active flag: -50 or less marks a free slot, which paint and every timer skip and
     * spawnBullet may fill.
     */
    public int[] bulletX = new int[300]; // Bullet X positions
    public int[] bulletY = new int[300]; // Bullet Y positions
    /**
     * Selects both the view and the movement rule; spawnBullet sets it to the firing enemy's type,
     * or to 1 for boss 11 states 3 to 9.
     */
    public int[] bulletKind = new int[300]; // Bullet kind
    /**
     * Direction or mode within a kind; it receives the spawnBullet argument that is named
     * bulletKind.
     */
    public int[] bulletState = new int[300]; // Bullet AI state
    /**
     * Passed to setFrame in paint, so each kind's movement and animation code keeps it inside the
     * frame range of that kind's sheet.
     */
    public int[] bulletSubState = new int[300]; // Bullet sprite/substate value
    public int[] bulletSpeeds = { 0, 50, 100, 100, 100, 120, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200 };
    /**
     * Supplies the stage number, the player sprite, playState and the timer scheduling used here.
     */
    public GameScreen game; // Reference to game screen
    /**
     * A cleared flag makes its timer's tick return at once in onTimer while the timer
     * itself stays scheduled.
     */
    public boolean enemyUpdateEnabled; // Enemy movement timer active
    public boolean enemyDrawEnabled; // Enemy shooting timer active
    public boolean bulletUpdateEnabled; // Bullet movement timer active
    public boolean bossDrawEnabled; // Boss shooting timer active
    public boolean enemyAiEnabled; // Enemy AI timer active
    public boolean animEnabled; // Animation timer active
    public boolean bulletAiEnabled; // Bullet AI timer active

    /**
     * Starts hidden so paint draws nothing until loadImages has built the views.
     */
    public EnemyStage(GameScreen game) {
        this.game = game;
        this.visible = false;
    }

    /**
     * Pauses every handler by closing the gates while leaving the timers scheduled, so
     * enableUpdates can resume without scheduling again.
     */
    public final void disableUpdates() {
        enemyUpdateEnabled = false;
        enemyDrawEnabled = false;
        bulletUpdateEnabled = false;
        bossDrawEnabled = false;
        enemyAiEnabled = false;
        animEnabled = false;
        bulletAiEnabled = false;
    }

    /**
     * Reopens all seven gates; it only has an effect once loadImages has scheduled the timers.
     */
    public final void enableUpdates() {
        enemyUpdateEnabled = true;
        enemyDrawEnabled = true;
        bulletUpdateEnabled = true;
        bossDrawEnabled = true;
        enemyAiEnabled = true;
        animEnabled = true;
        bulletAiEnabled = true;
    }

    /**
     * Cancels the seven timers registered in loadImages, IDs 35 to 41 inclusive, and closes the
     * gates so no handler touches the arrays afterwards; it belongs before releaseImages.
     */
    public final void deactivate() {
        for (int i = 35; i <= 41; i++) {
            game.cancelTimer(this, i);
        }
        enemyUpdateEnabled = false;
        enemyDrawEnabled = false;
        bulletUpdateEnabled = false;
        bossDrawEnabled = false;
        enemyAiEnabled = false;
        animEnabled = false;
        bulletAiEnabled = false;
    }

    /**
     * Builds sheets and views for the stage in game.mapMenu.currentStage, resets and lays out
     * enemies unless GameScreen2.won is set, then schedules the timers and opens their gates;
     * visible is set first so paint can run as soon as the views exist.
     */
    public final void loadImages() {
        this.visible = true;
        // One try covers every image, so a failed load skips all the images after it and leaves
        // their sheet slots null; the exception is only printed.
        try {
            Image image = Image.createImage("/res/images/enemy_0.png");
            enemySprites[0] = new TileSheet(image, 6, 1);
            image = Image.createImage("/res/images/enemy_1.png");
            enemySprites[1] = new TileSheet(image, 2, 1);
            image = Image.createImage("/res/images/enemy_2.png");
            enemySprites[2] = new TileSheet(image, 5, 2);
            image = Image.createImage("/res/images/enemy_3.png");
            enemySprites[3] = new TileSheet(image, 3, 2);
            image = Image.createImage("/res/images/enemy_4.png");
            enemySprites[4] = new TileSheet(image, 2, 2);
            image = Image.createImage("/res/images/enemy_5.png");
            // Type 5's sheet is built with 16 and 1, and timer 41 steps its frame up to 15.
            enemySprites[5] = new TileSheet(image, 16, 1);
            image = Image.createImage("/res/images/enemy_6.png");
            enemySprites[6] = new TileSheet(image, 3, 2);
            image = Image.createImage("/res/images/enemy_7.png");
            enemySprites[7] = new TileSheet(image, 3, 2);
            image = Image.createImage("/res/images/enemy_8.png");
            enemySprites[8] = new TileSheet(image, 6, 2);
            image = Image.createImage("/res/images/enemy_9.png");
            enemySprites[9] = new TileSheet(image, 3, 2);
            image = Image.createImage("/res/images/enemy_10.png");
            enemySprites[10] = new TileSheet(image, 2, 1);
            // Only the current stage's boss is loaded: stage 1 gets type 11, stage 2 type 12 with
            // parts 0 and 1, stage 3 type 13 with parts 2 and 3; any other stage value loads no
            // boss.
            if (game.mapMenu.currentStage == 1) {
                image = Image.createImage("/res/images/boss_0.png");
                enemySprites[11] = new TileSheet(image, 2, 2);
            } else if (game.mapMenu.currentStage == 2) {
                image = Image.createImage("/res/images/boss_1.png");
                enemySprites[12] = new TileSheet(image, 2, 1);
                image = Image.createImage("/res/images/boss_1_1.png");
                bossSprites[0] = new TileSheet(image, 2, 1);
                image = Image.createImage("/res/images/boss_1_2.png");
                bossSprites[1] = new TileSheet(image, 2, 1);
            } else if (game.mapMenu.currentStage == 3) {
                image = Image.createImage("/res/images/boss_2.png");
                enemySprites[13] = new TileSheet(image, 2, 1);
                image = Image.createImage("/res/images/boss_2_1.png");
                bossSprites[2] = new TileSheet(image, 2, 1);
                image = Image.createImage("/res/images/boss_2_2.png");
                bossSprites[3] = new TileSheet(image, 2, 1);
            }
            // Sheet 0 comes from ball_9, sheets 1 to 8 follow their file numbers, and sheets 9 and
            // 10 come from ball_10 and ball_11.
            image = Image.createImage("/res/images/ball_9.png");
            ballSprites[0] = new TileSheet(image, 8, 1);
            image = Image.createImage("/res/images/ball_1.png");
            ballSprites[1] = new TileSheet(image, 4, 1);
            image = Image.createImage("/res/images/ball_2.png");
            ballSprites[2] = new TileSheet(image, 1, 1);
            image = Image.createImage("/res/images/ball_3.png");
            ballSprites[3] = new TileSheet(image, 3, 1);
            image = Image.createImage("/res/images/ball_4.png");
            ballSprites[4] = new TileSheet(image, 3, 1);
            image = Image.createImage("/res/images/ball_5.png");
            // Sheet 5 is built with 1 and 12, and the kind 5 frame code in timer 39 picks frames 0
            // to 11.
            ballSprites[5] = new TileSheet(image, 1, 12);
            image = Image.createImage("/res/images/ball_6.png");
            ballSprites[6] = new TileSheet(image, 4, 1);
            image = Image.createImage("/res/images/ball_7.png");
            ballSprites[7] = new TileSheet(image, 1, 1);
            image = Image.createImage("/res/images/ball_8.png");
            ballSprites[8] = new TileSheet(image, 2, 1);
            image = Image.createImage("/res/images/ball_10.png");
            ballSprites[9] = new TileSheet(image, 2, 1);
            image = Image.createImage("/res/images/ball_11.png");
            ballSprites[10] = new TileSheet(image, 1, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Views are built outside the try, from whatever sheets the try managed to create.
        for (int i = 0; i < 11; i++) {
            enemyViews[i] = new Sprite(enemySprites[i]);
        }
        for (int i = 0; i < 11; i++) {
            ballViews[i] = new Sprite(ballSprites[i]);
        }
        // Boss bullet views wrap reused sheets: view 11 wraps sheet 0 (built 8 by 1), view 12
        // sheet 9 and view 13 sheet 7, so the boss's bullet view exists only in its own stage and
        // the layout for a stage may only use that stage's boss type.
        switch (game.mapMenu.currentStage) {
            case 1:
                ballViews[11] = new Sprite(ballSprites[0]);
                enemyViews[11] = new Sprite(enemySprites[11]);
                break;
            case 2:
                ballViews[12] = new Sprite(ballSprites[9]);
                enemyViews[12] = new Sprite(enemySprites[12]);
                break;
            case 3:
                ballViews[13] = new Sprite(ballSprites[7]);
                enemyViews[13] = new Sprite(enemySprites[13]);
                break;
        }
        // Parts start at (-50, -50), off screen, until paint first places them beside the boss.
        if (game.mapMenu.currentStage == 2) {
            bossPartViews[0] = new Sprite(bossSprites[0]);
            bossPartViews[1] = new Sprite(bossSprites[1]);
            bossPartViews[0].setPosition(-50, -50);
            bossPartViews[1].setPosition(-50, -50);
        }
        if (game.mapMenu.currentStage == 3) {
            bossPartViews[2] = new Sprite(bossSprites[2]);
            bossPartViews[3] = new Sprite(bossSprites[3]);
            bossPartViews[2].setPosition(-50, -50);
            bossPartViews[3].setPosition(-50, -50);
        }
        // When GameScreen2.won is set this reset and the layout below are both skipped, so
        // positions, frames, layout, health and bullets keep their current contents.
        if (!GameScreen2.won) {
            for (int i = 0; i < enemyCount; i++) {
                enemyX[i] = 0;
                enemyY[i] = 0;
                enemyFrame[i] = 0;
                hitFlashTimer[i] = 0;
                enemyTimer[i] = 0;
            }
        }
        // Order matters: layoutEnemies reads the types and states that loadEnemyLayout fills, and
        // initEnemyHealth reads the types; the bullet loop then frees every slot by setting its X
        // to -50.
        if (!GameScreen2.won) {
            loadEnemyLayout(game.mapMenu.currentStage);
            layoutEnemies();
            initEnemyHealth();
            for (int i = 0; i < bulletMax; i++) {
                bulletX[i] = -50;
            }
        }
        game.scheduleTimer(this, 35, 50);
        game.scheduleTimer(this, 36, 1500);
        game.scheduleTimer(this, 37, 50);
        game.scheduleTimer(this, 38, 2300);
        game.scheduleTimer(this, 39, 500);
        game.scheduleTimer(this, 40, 50);
        game.scheduleTimer(this, 41, 200);
        // Opening the gates right after scheduling lets the first tick of each timer run its
        // handler. The values passed above are 50 for movement, bullets and type 0 animation, 200
        // for timer 41, 500 for timer 39, 1500 for enemy fire and 2300 for boss fire.
        enemyUpdateEnabled = true;
        enemyDrawEnabled = true;
        bulletUpdateEnabled = true;
        bossDrawEnabled = true;
        enemyAiEnabled = true;
        animEnabled = true;
        bulletAiEnabled = true;
    }

    /**
     * Drops the references to sheets and views 0 to 10 and to the current stage's extra enemy and
     * bullet views; visible is cleared first so a later paint returns before it touches the nulled
     * views.
     */
    public final void releaseImages() {
        this.visible = false;
        for (int i = 0; i < 11; i++) {
            if (enemyViews[i] != null) {
                enemyViews[i] = null;
            }
        }
        for (int i = 0; i < 11; i++) {
            if (ballViews[i] != null) {
                ballViews[i] = null;
            }
        }
        for (int i = 0; i < 11; i++) {
            if (enemySprites[i] != null) {
                enemySprites[i] = null;
            }
        }
        for (int i = 0; i < 11; i++) {
            if (ballSprites[i] != null) {
                ballSprites[i] = null;
            }
        }
        // Uses the same stage value as loadImages, so the stage must not change between the two
        // calls for the matching slots to be cleared.
        switch (game.mapMenu.currentStage) {
            case 1:
                ballViews[11] = null;
                enemyViews[11] = null;
                break;
            case 2:
                ballViews[12] = null;
                enemyViews[12] = null;
                break;
            case 3:
                ballViews[13] = null;
                enemyViews[13] = null;
                break;
        }
    }

    // Paint enemies, bosses and bullets
    public final void paint(Graphics g, int anchor) {
        // Returning here before any view is read keeps paint away from views that releaseImages
        // has nulled or loadImages has not built yet.
        if (!this.visible) {
            return;
        }
        // Enemies are drawn in slot order, so later slots appear on top, and all bullets are drawn
        // after all enemies.
        for (int i = 0; i < enemyCount; i++) {
            // For boss types: while the boss is up to 80 pixels beyond the right edge a fixed text
            // string is drawn at y 100, and once its X is at or left of the screen width a red bar
            // 10 high is drawn at (30, 40) with width HP / healthBarUnit; e.g. 7000 HP left with a
            // unit of 140 gives a 50 pixel bar.
            if (enemyType[i] >= 11 && enemyType[i] <= 13) {
                if (enemyX[i] > GameScreen2.screenWidth && enemyX[i] < GameScreen2.screenWidth + 80) {
                    g.setColor(255, 255, 255);
                    g.drawString("\u8b66\u62a5\uff01\u6307\u6325\u8230\u63a5\u8fd1\u4e2d", (GameScreen2.screenWidth - 110) / 2, 100, 0);
                    g.setColor(0, 0, 0);
                } else if (enemyX[i] <= GameScreen2.screenWidth) {
                    g.setColor(200, 0, 0);
                    g.fillRect(30, 40, enemyHealth[i] / healthBarUnit, 10);
                    g.setColor(0, 0, 0);
                }
            }
            // Culling window: X in (-50, screenWidth) and Y in (-30, screenHeight); enemies
            // outside it are neither drawn nor frame-shifted.
            if (enemyX[i] > -50 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < GameScreen2.screenHeight) {
                // While hitFlashTimer is positive and even, the frame is moved forward by a
                // per-type offset to another tile of the same sheet, e.g. type 2 frame 3 becomes
                // 8; type 0 is excluded and type 5 gets no shift, and the same offsets are
                // subtracted again after drawing.
                if (hitFlashTimer[i] > 0 && hitFlashTimer[i] % 2 == 0 && enemyType[i] != 0) {
                    if (enemyType[i] == 2) {
                        enemyFrame[i] = enemyFrame[i] + 5;
                    } else if (enemyType[i] == 3) {
                        enemyFrame[i] = enemyFrame[i] + 3;
                    } else if (enemyType[i] == 4) {
                        enemyFrame[i] = enemyFrame[i] + 2;
                    } else if (enemyType[i] == 5) {
                        // type 5 keeps its frame
                    } else if (enemyType[i] == 6) {
                        enemyFrame[i] = enemyFrame[i] + 3;
                    } else if (enemyType[i] == 7) {
                        enemyFrame[i] = enemyFrame[i] + 3;
                    } else if (enemyType[i] == 8) {
                        enemyFrame[i] = enemyFrame[i] + 6;
                    } else if (enemyType[i] == 9) {
                        enemyFrame[i] = enemyFrame[i] + 3;
                    } else if (enemyType[i] == 11) {
                        enemyFrame[i] = enemyFrame[i] + 2;
                    } else {
                        enemyFrame[i] = enemyFrame[i] + 1;
                    }
                }
                // Boss parts use the same rule with their own timers: one tile forward while the
                // timer is positive and even, and one tile back after drawing.
                if (game.mapMenu.currentStage == 2 && enemyType[i] == 12) {
                    for (int j = 0; j < 2; j++) {
                        if (bossPartAlive[j] && bossPartTimer[j] > 0 && bossPartTimer[j] % 2 == 0) {
                            bossPartViews[j].setFrame(bossPartViews[j].frameIndex + 1);
                        }
                    }
                }
                if (game.mapMenu.currentStage == 3 && enemyType[i] == 13) {
                    for (int j = 2; j < 4; j++) {
                        if (bossPartAlive[j] && bossPartTimer[j] > 0 && bossPartTimer[j] % 2 == 0) {
                            bossPartViews[j].setFrame(bossPartViews[j].frameIndex + 1);
                        }
                    }
                }
                // The body view is positioned first, but rear parts 0 and 2 are painted before the
                // body and front parts 1 and 3 after it, so the body overlaps the rear part and
                // the front part overlaps the body.
                enemyViews[enemyType[i]].setPosition(enemyX[i], enemyY[i]);
                if (game.mapMenu.currentStage == 2 && enemyType[i] == 12) {
                    if (bossPartAlive[0]) {
                        // bossPartX and bossPartY are only written here, from the body position on
                        // each paint, so the part-based turn checks for bosses 12 and 13 in the
                        // movement timer see positions from the last drawn frame; e.g. a body at
                        // (150, 80) puts part 0 at (160, 55).
                        bossPartX[0] = enemyX[i] + 10;
                        bossPartY[0] = enemyY[i] - bossPartOffsetY[0];
                        bossPartViews[0].setPosition(bossPartX[0], bossPartY[0]);
                        bossPartViews[0].paint(g, anchor);
                    }
                }
                if (game.mapMenu.currentStage == 3 && enemyType[i] == 13) {
                    if (bossPartAlive[2]) {
                        // Part 2 sits 13 left of the body and 9 above it, its table offset of 12
                        // less 3.
                        bossPartX[2] = enemyX[i] - 13;
                        bossPartY[2] = enemyY[i] - bossPartOffsetY[2] + 3;
                        bossPartViews[2].setPosition(bossPartX[2], bossPartY[2]);
                        bossPartViews[2].paint(g, anchor);
                    }
                }
                // Boss frames are folded into their sheet range before setFrame: type 11 modulo 4,
                // types 12 and 13 modulo 2, which also folds any hit offset added above.
                if (enemyType[i] == 11) {
                    enemyFrame[i] = enemyFrame[i] % 4;
                } else if (enemyType[i] == 12 || enemyType[i] == 13) {
                    enemyFrame[i] = enemyFrame[i] % 2;
                }
                // The shared view is re-framed for each enemy, so setFrame has to come after the
                // frame adjustments and before paint.
                enemyViews[enemyType[i]].setFrame(enemyFrame[i]);
                enemyViews[enemyType[i]].paint(g, anchor);
                if (enemyType[i] == 12 && bossPartAlive[1]) {
                    // Front part 1 sits 10 right of and 20 below the boss 12 body; part 3 sits 43
                    // right of and 25 below the boss 13 body.
                    bossPartX[1] = enemyX[i] + 10;
                    bossPartY[1] = enemyY[i] + 20;
                    bossPartViews[1].setPosition(bossPartX[1], bossPartY[1]);
                    bossPartViews[1].paint(g, anchor);
                }
                if (enemyType[i] == 13 && bossPartAlive[3]) {
                    bossPartX[3] = enemyX[i] + 43;
                    bossPartY[3] = enemyY[i] + 25;
                    bossPartViews[3].setPosition(bossPartX[3], bossPartY[3]);
                    bossPartViews[3].paint(g, anchor);
                }
                // Subtracts the same per-type offsets added before drawing, so the movement and
                // animation timers keep working from the base frame numbers.
                if (hitFlashTimer[i] > 0 && hitFlashTimer[i] % 2 == 0 && enemyType[i] != 0) {
                    if (enemyType[i] == 2) {
                        enemyFrame[i] = enemyFrame[i] - 5;
                    } else if (enemyType[i] == 3) {
                        enemyFrame[i] = enemyFrame[i] - 3;
                    } else if (enemyType[i] == 4) {
                        enemyFrame[i] = enemyFrame[i] - 2;
                    } else if (enemyType[i] == 5) {
                        // type 5 keeps its frame
                    } else if (enemyType[i] == 6) {
                        enemyFrame[i] = enemyFrame[i] - 3;
                    } else if (enemyType[i] == 7) {
                        enemyFrame[i] = enemyFrame[i] - 3;
                    } else if (enemyType[i] == 8) {
                        enemyFrame[i] = enemyFrame[i] - 6;
                    } else if (enemyType[i] == 9) {
                        enemyFrame[i] = enemyFrame[i] - 3;
                    } else if (enemyType[i] == 11) {
                        enemyFrame[i] = enemyFrame[i] - 2;
                    } else {
                        enemyFrame[i] = enemyFrame[i] - 1;
                    }
                }
                if (game.mapMenu.currentStage == 2 && enemyType[i] == 12) {
                    for (int j = 0; j < 2; j++) {
                        if (bossPartAlive[j] && bossPartTimer[j] > 0 && bossPartTimer[j] % 2 == 0) {
                            bossPartViews[j].setFrame(bossPartViews[j].frameIndex - 1);
                        }
                    }
                }
                if (game.mapMenu.currentStage == 3 && enemyType[i] == 13) {
                    for (int j = 2; j < 4; j++) {
                        if (bossPartAlive[j] && bossPartTimer[j] > 0 && bossPartTimer[j] % 2 == 0) {
                            bossPartViews[j].setFrame(bossPartViews[j].frameIndex - 1);
                        }
                    }
                }
            }
        }
        // Only live slots (X above -50) are drawn, each with the view of its kind and its
        // sub-state as the frame.
        for (int i = 0; i < bulletMax; i++) {
            if (bulletX[i] > -50) {
                ballViews[bulletKind[i]].setPosition(bulletX[i], bulletY[i]);
                ballViews[bulletKind[i]].setFrame(bulletSubState[i]);
                ballViews[bulletKind[i]].paint(g, anchor);
            }
        }
    }

    // Timer dispatch
    public final void onTimer(int timerId, int time) {
        // Each case is one repeating timer, and each starts by checking its own gate flag and
        // returning when it is closed; the time argument is not used.
        switch (timerId) {
            case 35: // Enemy movement timer
                if (!enemyUpdateEnabled) {
                    return;
                }
                // Every enemy, on screen or not, drifts 1 left per tick, so enemies laid out far
                // to the right arrive in X order; once left of -20 only this drift applies.
                for (int i = 0; i < enemyCount; i++) {
                    enemyX[i] = enemyX[i] - 1;
                }
                for (int i = 0; i < enemyCount; i++) {
                    // Behaviours run only while X is in (-20, screenWidth), so enemies waiting
                    // beyond the right edge keep their layout Y until they enter.
                    if (enemyX[i] > -20 && enemyX[i] < GameScreen2.screenWidth) {
                        switch (enemyType[i]) {
                            case 0: // Type 0: vertical zigzag
                                // Type 0 in state 0 climbs 2 per tick and in state 1 sinks 2; the
                                // turns test exact equality with 20 and 170, which Y reaches
                                // because layout starts these enemies at 50 or 150 and steps of 2
                                // keep Y even.
                                if (enemyState[i] == 0) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 1) {
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                }
                                if (enemyY[i] == 20 && enemyState[i] == 0) {
                                    enemyState[i] = 1;
                                }
                                if (enemyY[i] == 170 && enemyState[i] == 1) {
                                    enemyState[i] = 0;
                                }
                                // Total leftward speed is the 1 of the drift plus 2, or plus 4
                                // once a state 0 or 1 enemy passes X 80; formation codes 31 to 43
                                // never change Y and always move 3 per tick.
                                if (enemyX[i] < 80 && enemyState[i] < 2) {
                                    enemyX[i] = enemyX[i] - 4;
                                } else {
                                    enemyX[i] = enemyX[i] - 2;
                                }
                                break;
                            case 1: // Type 1: vertical movement
                                // Type 1 bounces between Y 50 and 150 using range tests, so any
                                // starting Y works, at 2 pixels per tick on top of the drift.
                                if (enemyState[i] == 0) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 1) {
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                }
                                if (enemyY[i] <= 50 && enemyState[i] == 0) {
                                    enemyState[i] = 1;
                                }
                                if (enemyY[i] >= 150 && enemyState[i] == 1) {
                                    enemyState[i] = 0;
                                }
                                break;
                            case 2: // Type 2: fast diagonal sweep
                                // Type 2 moves 2 left in total; from X 165 down to 120, state 0
                                // dives 3 per tick and state 1 climbs 3, then below 120 they
                                // switch to states 3 and 4, where state 3 climbs 2 while Y is
                                // above 60 and state 4 dives 2 while Y is below 140.
                                enemyX[i] = enemyX[i] - 1;
                                if (enemyState[i] == 0 && enemyX[i] >= 0 && enemyX[i] <= 165) {
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                } else if (enemyState[i] == 1 && enemyX[i] >= 0 && enemyX[i] <= 165) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] != 4 || enemyY[i] >= 140) {
                                    if (enemyState[i] == 3 && enemyY[i] > 60) {
                                        enemyY[i] = enemyY[i] - 1;
                                        enemyY[i] = enemyY[i] - 1;
                                    }
                                } else {
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                }
                                if (enemyState[i] == 0 && enemyX[i] < 120) {
                                    enemyState[i] = 3;
                                }
                                if (enemyState[i] == 1 && enemyX[i] < 120) {
                                    enemyState[i] = 4;
                                }
                                // Frame follows X: 0 above 160, then 1, 2, 3 in 10 pixel bands, 4
                                // from 130 down to 31, then back through 3, 2, 1 to 0 near the
                                // left edge; e.g. X 145 and X 15 both give frame 2. Frame 4 is
                                // also the frame the shooting timer fires on.
                                if (enemyX[i] > 160) {
                                    enemyFrame[i] = 0;
                                } else if (enemyX[i] > 150) {
                                    enemyFrame[i] = 1;
                                } else if (enemyX[i] > 140) {
                                    enemyFrame[i] = 2;
                                } else if (enemyX[i] > 130) {
                                    enemyFrame[i] = 3;
                                } else if (enemyX[i] > 30) {
                                    enemyFrame[i] = 4;
                                } else if (enemyX[i] > 20) {
                                    enemyFrame[i] = 3;
                                } else if (enemyX[i] > 10) {
                                    enemyFrame[i] = 2;
                                } else if (enemyX[i] > 0) {
                                    enemyFrame[i] = 1;
                                } else if (enemyX[i] > -10) {
                                    enemyFrame[i] = 0;
                                }
                                break;
                            case 3: // Type 3: faces the player
                                // Type 3 reacts only while the player's y plus 14 is less
                                // than its Y; it picks frame 1 when the player's x plus 14
                                // lies within X to X + enemyWidths[3], frame 0 when it is further
                                // left and frame 2 when further right. The shooting timer repeats
                                // this test to choose the shot direction.
                                if (!(game.gameplayScreen.playerSprite == null) && game.gameplayScreen.playerSprite.y + 14 < enemyY[i]) {
                                    if (game.gameplayScreen.playerSprite.x + 14 >= enemyX[i] && game.gameplayScreen.playerSprite.x + 14 <= enemyX[i] + enemyWidths[enemyType[i]]) {
                                        enemyFrame[i] = 1;
                                    } else if (game.gameplayScreen.playerSprite.x + 14 < enemyX[i]) {
                                        enemyFrame[i] = 0;
                                    } else if (game.gameplayScreen.playerSprite.x + 14 > enemyX[i] + enemyWidths[enemyType[i]]) {
                                        enemyFrame[i] = 2;
                                    }
                                }
                                break;
                            case 4: // Type 4: arms its burst at two points
                                // Type 4 sets state 1 while X lies in (screenWidth-60,
                                // screenWidth-50] or (screenWidth-120, screenWidth-110]; the
                                // shooting timer fires on state 1 and clears it, and any movement
                                // tick still inside a window sets it again.
                                if (enemyX[i] <= GameScreen2.screenWidth - 50 && enemyX[i] > GameScreen2.screenWidth - 60) {
                                    enemyState[i] = 1;
                                }
                                if (enemyX[i] <= GameScreen2.screenWidth - 110 && enemyX[i] > GameScreen2.screenWidth - 120) {
                                    enemyState[i] = 1;
                                }
                                break;
                            case 5: // Type 5: climbs, then turns back
                                // Type 5 in state 0 moves up 1 and left 3 in total until Y reaches
                                // 100 or X reaches 30; state 1 moves up 1 and right 1 net until Y
                                // 30 or X 140; state 2 only drifts while timer 41 plays its charge
                                // frames, fires, and moves it to state 3.
                                if (enemyState[i] == 0) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyX[i] = enemyX[i] - 1;
                                    enemyX[i] = enemyX[i] - 1;
                                } else if (enemyState[i] == 1) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyX[i] = enemyX[i] + 2;
                                }
                                if ((enemyY[i] <= 100 || enemyX[i] <= 30) && enemyState[i] == 0) {
                                    enemyState[i] = 1;
                                }
                                if ((enemyY[i] <= 30 || enemyX[i] >= 140) && enemyState[i] == 1) {
                                    enemyState[i] = 2;
                                }
                                break;
                            case 6: // Type 6: wing/curve
                                // Type 6 moves 2 left in total; timer 41 flips its state every
                                // tick, so it alternates between sinking 2 and rising 1 per
                                // movement tick and sinks overall.
                                enemyX[i] = enemyX[i] - 1;
                                if (enemyState[i] == 0) {
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                } else if (enemyState[i] == 1) {
                                    enemyY[i] = enemyY[i] - 1;
                                }
                                break;
                            case 7: // Type 7: group turns back and climbs
                                // Handles five consecutive slots as a group: when the current one
                                // in state 0 reaches X 30, or in state 1 reaches X 40, this slot
                                // and the next four get state 2 and i is left on the fourth after
                                // it, so the outer loop resumes after the group. A state 2 or 3
                                // enemy moves up 1 and right 1, cancelling the drift.
                                if (enemyState[i] == 0 && enemyX[i] <= 30 || enemyState[i] == 1 && enemyX[i] <= 40) {
                                    for (int j = 0; j < 5; j++) {
                                        enemyState[i] = 2;
                                        i++;
                                    }
                                    i--;
                                }
                                if (enemyState[i] == 2 || enemyState[i] == 3) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                }
                                break;
                            case 8: // Type 8: rectangular path
                                // Type 8 runs a loop of states: 0 moves 2 left in total until X is
                                // at most screenWidth - 70, 1 climbs to Y 20, 2 sinks to
                                // screenHeight - 76, 3 climbs to Y 56 (width 66 less 10), and 4
                                // moves right 1 net per tick. States 1 to 3 add 1 to X, which
                                // cancels the drift, so only Y changes.
                                if (enemyState[i] == 0 && enemyX[i] <= GameScreen2.screenWidth - enemyWidths[enemyType[i]]) {
                                    enemyState[i] = 1;
                                }
                                if (enemyState[i] == 1 && enemyY[i] <= 20) {
                                    enemyState[i] = 2;
                                }
                                if (enemyState[i] == 2 && enemyY[i] >= GameScreen2.screenHeight - enemyHeights[enemyType[i]] - 10) {
                                    enemyState[i] = 3;
                                }
                                if (enemyState[i] == 3 && enemyY[i] <= enemyHeights[enemyType[i]] - 10) {
                                    enemyState[i] = 4;
                                }
                                if (enemyState[i] == 0) {
                                    enemyX[i] = enemyX[i] - 1;
                                } else if (enemyState[i] == 1) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 2) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                } else if (enemyState[i] == 3) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 4) {
                                    enemyX[i] = enemyX[i] + 2;
                                }
                                break;
                            case 9: // Type 9: charge dash
                                // Type 9 waits in state 0 until X drops below 145 (frame 1) and
                                // then below 140 (frame 2, state 1), climbs 2 per tick to Y 65,
                                // then in state 3 sinks 2 per tick with frame 1, back to frame 0
                                // from Y 125, and is moved to X -50, outside every window, once Y
                                // passes 220 or X goes negative.
                                if (enemyState[i] == 0) {
                                    if (enemyX[i] < 145) {
                                        if (enemyFrame[i] == 0) {
                                            enemyFrame[i] = 1;
                                        }
                                        if (enemyX[i] < 140) {
                                            enemyFrame[i] = 2;
                                            enemyState[i] = 1;
                                        }
                                    }
                                } else if (enemyState[i] == 1) {
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyY[i] = enemyY[i] - 1;
                                    if (enemyY[i] <= 65) {
                                        enemyState[i] = 3;
                                    }
                                } else if (enemyState[i] == 3) {
                                    enemyFrame[i] = 1;
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                    if (enemyY[i] >= 125) {
                                        enemyFrame[i] = 0;
                                    }
                                    if (enemyY[i] > 220 || enemyX[i] < 0) {
                                        enemyX[i] = -50;
                                    }
                                }
                                break;
                            case 11: // Boss type 11: state-driven sweep
                                // Boss 11 cycle, with extent 72 along X and 54 along Y: state 0
                                // drifts until X is at most screenWidth - 82, 1 climbs to Y 15, 2
                                // sinks to screenHeight - 64, 3 climbs to screenHeight/2 - 27, and
                                // 4 moves right 1 net per tick until X reaches screenWidth - 38,
                                // where state 0 starts over. States 1 to 3 hold X still against
                                // the drift.
                                if (enemyState[i] == 0 && enemyX[i] <= GameScreen2.screenWidth - enemyWidths[enemyType[i]] - 10) {
                                    enemyState[i] = 1;
                                }
                                if (enemyState[i] == 1 && enemyY[i] <= 15) {
                                    enemyState[i] = 2;
                                }
                                if (enemyState[i] == 2 && enemyY[i] >= GameScreen2.screenHeight - enemyHeights[enemyType[i]] - 10) {
                                    enemyState[i] = 3;
                                }
                                if (enemyState[i] == 3 && enemyY[i] <= GameScreen2.screenHeight / 2 - enemyHeights[enemyType[i]] / 2) {
                                    enemyState[i] = 4;
                                }
                                if (enemyState[i] == 4 && enemyX[i] >= GameScreen2.screenWidth - enemyWidths[enemyType[i]] / 4 - 20) {
                                    enemyState[i] = 0;
                                }
                                // Frame is 0 in states 0 and 4 and 1 in states 1 to 3; timer 39
                                // changes it again later.
                                enemyFrame[i] = 0;
                                if (enemyState[i] == 1) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyFrame[i] = 1;
                                } else if (enemyState[i] == 2) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                    enemyFrame[i] = 1;
                                } else if (enemyState[i] == 3) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                    enemyFrame[i] = 1;
                                } else if (enemyState[i] == 4) {
                                    enemyX[i] = enemyX[i] + 2;
                                    enemyFrame[i] = 0;
                                }
                                break;
                            case 12: // Boss type 12: sweep bounded by its parts
                                // Boss 12 follows the boss 11 cycle with its own extents: state 0
                                // ends at screenWidth - 51, the climb turns at Y 10 or when live
                                // part 0 reaches Y 0, the descent turns at screenHeight - 35 or
                                // when live part 1 reaches the bottom edge, state 3 ends at
                                // screenHeight/2 - 17 and state 4 at screenWidth - 30. The part
                                // positions come from the last paint.
                                if (enemyState[i] == 0 && enemyX[i] <= GameScreen2.screenWidth - enemyWidths[enemyType[i]] - 10) {
                                    enemyState[i] = 1;
                                }
                                if (enemyState[i] == 1 && (enemyY[i] <= 10 || bossPartAlive[0] && bossPartY[0] <= 0)) {
                                    enemyState[i] = 2;
                                }
                                if (enemyState[i] == 2 && (enemyY[i] >= GameScreen2.screenHeight - enemyHeights[enemyType[i]] || bossPartAlive[1] && bossPartY[1] >= GameScreen2.screenHeight)) {
                                    enemyState[i] = 3;
                                }
                                if (enemyState[i] == 3 && enemyY[i] <= GameScreen2.screenHeight / 2 - enemyHeights[enemyType[i]] / 2) {
                                    enemyState[i] = 4;
                                }
                                if (enemyState[i] == 4 && enemyX[i] >= GameScreen2.screenWidth - enemyWidths[enemyType[i]] / 4 - 20) {
                                    enemyState[i] = 0;
                                }
                                if (enemyState[i] == 1) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 2) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                } else if (enemyState[i] == 3) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 4) {
                                    enemyX[i] = enemyX[i] + 2;
                                }
                                break;
                            case 13: // Boss type 13: sweep bounded by its parts
                                // Boss 13: state 0 ends at screenWidth - 80, the climb turns at Y
                                // 10 or when live part 2 reaches Y 10, the descent at screenHeight
                                // - 70 or when live part 3 reaches screenHeight - 20, state 3
                                // climbs to screenHeight/2 - 35, state 4 moves 3 left in total
                                // until X is at most 20, and state 5 moves right 1 net until X
                                // reaches screenWidth - 70, then state 0 again.
                                if (enemyState[i] == 0 && enemyX[i] <= GameScreen2.screenWidth - enemyWidths[enemyType[i]] - 10) {
                                    enemyState[i] = 1;
                                }
                                if (enemyState[i] == 1 && (enemyY[i] <= 10 || bossPartAlive[2] && bossPartY[2] <= 10)) {
                                    enemyState[i] = 2;
                                }
                                if (enemyState[i] == 2 && (enemyY[i] >= GameScreen2.screenHeight - enemyHeights[enemyType[i]] || bossPartAlive[3] && bossPartY[3] >= GameScreen2.screenHeight - 20)) {
                                    enemyState[i] = 3;
                                }
                                if (enemyState[i] == 3 && enemyY[i] <= GameScreen2.screenHeight / 2 - enemyHeights[enemyType[i]] / 2) {
                                    enemyState[i] = 4;
                                }
                                if (enemyState[i] == 4 && enemyX[i] <= 20) {
                                    enemyState[i] = 5;
                                }
                                if (enemyState[i] == 5 && enemyX[i] >= GameScreen2.screenWidth - enemyWidths[enemyType[i]]) {
                                    enemyState[i] = 0;
                                }
                                if (enemyState[i] == 1) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 2) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] + 1;
                                } else if (enemyState[i] == 3) {
                                    enemyX[i] = enemyX[i] + 1;
                                    enemyY[i] = enemyY[i] - 1;
                                } else if (enemyState[i] == 4) {
                                    enemyX[i] = enemyX[i] - 2;
                                } else if (enemyState[i] == 5) {
                                    enemyX[i] = enemyX[i] + 2;
                                }
                                break;
                        }
                    }
                }
                break;
            case 36: // Enemy shooting timer
                // Only enemies with X in (0, screenWidth) and Y in (-30, 192) shoot, each by its
                // type; every shot goes through spawnBullet, which drops it without notice when
                // all 300 slots are busy.
                if (!(enemyDrawEnabled)) {
                    return;
                }
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyX[i] > 0 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < 192) {
                        switch (enemyType[i]) {
                            case 1: // Type 1 fires forward
                                // Type 1 shoots every tick with zero offsets; e.g. from (100, 60)
                                // the bullet starts at (91, 65) once spawnBullet applies the type
                                // 1 offsets.
                                spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 0, 0);
                                break;
                            case 2: // Type 2 fires spread
                                // Type 2 fires only while its frame is 4, i.e. X from 130 down to
                                // 31; states 0, 1 and 2 give kind 2 bullets that fly level, rise 2
                                // or fall 2 per tick.
                                if (enemyFrame[i] == 4) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 2, 0, 0);
                                }
                                break;
                            case 3: // Type 3 aimed shot
                                // Uses the same player test as the type 3 movement code: state 0
                                // from the middle flies straight up, state 7 from the left edge
                                // flies up-left and state 1 from the right edge flies up-right,
                                // each raised by half the enemy's width, which cancels the
                                // half-width spawnBullet adds.
                                if (game.gameplayScreen.playerSprite.y + 14 < enemyY[i]) {
                                    if (game.gameplayScreen.playerSprite.x + 14 >= enemyX[i] && game.gameplayScreen.playerSprite.x + 14 <= enemyX[i] + enemyWidths[enemyType[i]]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, enemyWidths[enemyType[i]] / 2, -enemyHeights[enemyType[i]] / 2);
                                    } else if (game.gameplayScreen.playerSprite.x + 14 < enemyX[i]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 7, 0, -enemyHeights[enemyType[i]] / 2);
                                    } else if (game.gameplayScreen.playerSprite.x + 14 > enemyX[i] + enemyWidths[enemyType[i]]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, enemyWidths[enemyType[i]], -enemyHeights[enemyType[i]] / 2);
                                    }
                                }
                                break;
                            case 4: // Type 4 burst fire
                                // Type 4 fires three bullets while armed; spawnBullet copies the
                                // state into the sub-state for type 4 owners, so states 0, 1 and 2
                                // show frames 0, 1 and 2. Arming is cleared right after.
                                if (enemyState[i] == 1) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 27, -5);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 40, -5);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 2, 35, 10);
                                    enemyState[i] = 0;
                                }
                                break;
                            case 6: // Type 6 fires once past x 100
                                // Type 6 shoots at every firing tick once X is below 100, passing
                                // its current state 0 or 1; kind 6 bullet movement does not read
                                // that state.
                                if (enemyX[i] < 100 && (enemyState[i] == 0 || enemyState[i] == 1)) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], enemyState[i], 0, 0);
                                }
                                break;
                            case 7: // Type 7 fan spray
                                // The first tick that finds a climbing (state 2) type 7 enemy
                                // above Y 100 sets state 3 and sends 15 bullets: five rows 5
                                // pixels apart, with a middle column and two outer columns that
                                // sit 5 further left and right on each row.
                                if (enemyState[i] == 2 && enemyY[i] < 100) {
                                    enemyState[i] = 3;
                                    for (int j = 0; j < 5; j++) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, enemyWidths[enemyType[i]] / 2, 0 + 5 * j);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, enemyWidths[enemyType[i]] / 2 - 5 * j, 0 + 5 * j);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 2, enemyWidths[enemyType[i]] / 2 + 5 * j, 0 + 5 * j);
                                    }
                                }
                                break;
                            case 9: // Type 9 shoots when aligned with player
                                // Type 9 shoots while its Y lies within the player's y - 5
                                // to y + 3, passing its state as the bullet state.
                                if (enemyY[i] >= game.gameplayScreen.playerSprite.y - 5 && enemyY[i] <= game.gameplayScreen.playerSprite.y + 3) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], enemyState[i], 0, 0);
                                }
                                break;
                            case 10: // Type 10 single shot
                                // Type 10 passes 5 as the owner type, so its single shot is a
                                // homing kind 5 bullet positioned with the type 5 offsets and
                                // width; state 1 blocks any further shot.
                                if (enemyState[i] == 0 && enemyX[i] <= 130) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], 5, 0, 0, 0);
                                    enemyState[i] = 1;
                                }
                                break;
                        }
                    }
                }
                break;
            case 38: // Boss shooting timer
                // Boss fire runs on its own slower timer with the same on-screen window as enemy
                // fire.
                if (!(bossDrawEnabled)) {
                    return;
                }
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyX[i] > 0 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < 192) {
                        switch (enemyType[i]) {
                            case 11: // Boss type 11 multi-angle shot
                                // Boss 11 in state 0 fires six kind 11 bullets, three in state 0
                                // that start climbing and three in state 1 that start sinking,
                                // spread 10 pixels apart. In states 1 to 3 its two state 9 shots
                                // are turned into kind 1 by spawnBullet and fly straight left; in
                                // state 4 states 3, 4, 5, 7 and 8 also become kind 1 and fan up
                                // and down.
                                if (enemyState[i] == 0) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 8, -20);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 5, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 2, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 2, 3);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 5, 13);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 8, 23);
                                } else if (enemyState[i] >= 1 && enemyState[i] <= 3) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 9, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 9, 0, 10);
                                } else if (enemyState[i] == 4) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 3, 8, -17);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 5, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 5, 2, 1);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 7, 5, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 8, 8, 17);
                                }
                                break;
                            case 12: // Boss type 12 volleys per state
                                // Boss 12 in state 0 fires six kind 12 bullets in states 1 to 3
                                // (straight, up and down), plus rows of four fast state 4 bullets
                                // 14 pixels apart at -30 and +30, each row depending on the stage
                                // and part tests written beside it.
                                if (enemyState[i] == 0) {
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[0]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, -30);
                                    }
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 2, 6, -18);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, -2, -12);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 3, 6, -6);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 3, 6, 18);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, -2, 12);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 2, 6, 6);
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[1]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, 30);
                                    }
                                } else if (enemyState[i] == 1 || enemyState[i] == 3) {
                                    // States 1 and 3 fire two rows of four fast state 4 bullets at
                                    // -10 and +10, stepping 14 pixels back from the body.
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 0, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -14, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -28, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -42, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 0, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -14, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -28, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -42, 10);
                                } else if (enemyState[i] == 2) {
                                    // State 2 fires the same two rows as states 1 and 3 plus the
                                    // part rows at -30 and +30 under their stage and part tests.
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 0, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -14, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -28, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -42, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 0, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -14, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -28, 10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -42, 10);
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[0]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, -30);
                                    }
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[1]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, 30);
                                    }
                                } else if (enemyState[i] == 4) {
                                    // State 4 fires four state 1 bullets between Y offsets -18 and
                                    // 18 plus the part rows under their tests.
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[0]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, -30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, -30);
                                    }
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 6, -18);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 6, -6);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 6, 18);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 1, 6, 6);
                                    if (game.mapMenu.currentStage == 2 && bossPartAlive[1]) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, 6, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -8, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -22, 30);
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 4, -36, 30);
                                    }
                                }
                                break;
                            case 13: // Boss type 13 volleys per state
                                // Boss 13 in state 0 fires kind 13 states 11, 12 and 13, which fly
                                // left, left and up, and left and down; states 1 and 3 add a
                                // homing kind 5 bullet (owner type 5) at offset (55, -18); state 2
                                // fires a row of four state 11 bullets at +30.
                                if (enemyState[i] == 0) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, 0, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 12, 1, -12);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 13, 1, -8);
                                } else if (enemyState[i] == 1 || enemyState[i] == 3) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], 5, 13, 55, -18);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, 0, -10);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 12, 1, -12);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 13, 1, -8);
                                } else if (enemyState[i] == 2) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, 6, 30);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, -8, 30);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, -22, 30);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 11, -36, 30);
                                } else if (enemyState[i] >= 4) {
                                    // States 4 and 5 fire kind 13 states 0 to 7 from offset (40,
                                    // 20), which the movement timer turns into an eight-way ring.
                                    for (int j = 0; j < 8; j++) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], j, 40, 20);
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            case 37: // Bullet movement timer
                // Every live bullet first moves 2 left, then its kind adds its own step, so each
                // written step is relative to that drift; e.g. kind 5's +2 cancels it and kind 9's
                // -8 gives 10 per tick.
                if (!bulletUpdateEnabled) {
                    return;
                }
                for (int i = 0; i < bulletMax; i++) {
                    if (bulletX[i] > -50) {
                        bulletX[i] = bulletX[i] - 2;
                    }
                }
                for (int i = 0; i < bulletMax; i++) {
                    if (bulletX[i] > -50) {
                        switch (bulletKind[i]) {
                            case 1: // Bullet kind 1: frame by distance travelled
                                // Kind 1 picks its frame from how far it is from the right edge,
                                // cycling 0, 1, 2, 3 every 24 pixels over nine bands; e.g. X =
                                // screenWidth - 30 lies in (screenWidth - 48, screenWidth - 24]
                                // and gives frame 1. Left of screenWidth - 216 the last frame is
                                // kept.
                                if (bulletX[i] > GameScreen2.screenWidth - 24) {
                                    bulletSubState[i] = 0;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 48 && bulletX[i] <= GameScreen2.screenWidth - 24) {
                                    bulletSubState[i] = 1;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 72 && bulletX[i] <= GameScreen2.screenWidth - 48) {
                                    bulletSubState[i] = 2;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 96 && bulletX[i] <= GameScreen2.screenWidth - 72) {
                                    bulletSubState[i] = 3;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 120 && bulletX[i] <= GameScreen2.screenWidth - 96) {
                                    bulletSubState[i] = 0;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 144 && bulletX[i] <= GameScreen2.screenWidth - 120) {
                                    bulletSubState[i] = 1;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 168 && bulletX[i] <= GameScreen2.screenWidth - 144) {
                                    bulletSubState[i] = 2;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 192 && bulletX[i] <= GameScreen2.screenWidth - 168) {
                                    bulletSubState[i] = 3;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 216 && bulletX[i] <= GameScreen2.screenWidth - 192) {
                                    bulletSubState[i] = 0;
                                }
                                // All five listed states add 1 more to the leftward speed: 3 and 4
                                // rise 2 and 1, 7 and 8 fall 1 and 2, and 5 flies level; other
                                // states, including 0 and 9, only drift.
                                if (bulletState[i] == 3) {
                                    bulletX[i] = bulletX[i] - 1;
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 4) {
                                    bulletX[i] = bulletX[i] - 1;
                                    bulletY[i] = bulletY[i] - 1;
                                } else if (bulletState[i] == 7) {
                                    bulletX[i] = bulletX[i] - 1;
                                    bulletY[i] = bulletY[i] + 1;
                                } else if (bulletState[i] == 8) {
                                    bulletX[i] = bulletX[i] - 1;
                                    bulletY[i] = bulletY[i] + 2;
                                } else if (bulletState[i] == 5) {
                                    bulletX[i] = bulletX[i] - 1;
                                }
                                break;
                            case 2: // Bullet kind 2: fast forward
                                // Kind 2 moves 4 left in total; state 1 rises and state 2 falls 2
                                // per tick.
                                bulletX[i] = bulletX[i] - 2;
                                if (bulletState[i] == 1) {
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 2) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                            case 3: // Bullet kind 3: direction by state
                                // With the drift included, kind 3 states give eight directions: 0
                                // up 4, 1 right 2 and up 2, 2 right 4, 3 right 2 and down 2, 4
                                // down 4, 5 left 2 and down 2, 6 left 4, 7 left 2 and up 2; states
                                // 0, 1 and 7 also set frames 0, 1 and 2 for the type 3 aimed
                                // shots.
                                if (bulletState[i] == 0) {
                                    bulletX[i] = bulletX[i] + 2;
                                    bulletY[i] = bulletY[i] - 4;
                                    bulletSubState[i] = 0;
                                } else if (bulletState[i] == 1) {
                                    bulletX[i] = bulletX[i] + 4;
                                    bulletY[i] = bulletY[i] - 2;
                                    bulletSubState[i] = 1;
                                } else if (bulletState[i] == 2) {
                                    bulletX[i] = bulletX[i] + 6;
                                } else if (bulletState[i] == 3) {
                                    bulletX[i] = bulletX[i] + 4;
                                    bulletY[i] = bulletY[i] + 2;
                                } else if (bulletState[i] == 4) {
                                    bulletX[i] = bulletX[i] + 2;
                                    bulletY[i] = bulletY[i] + 4;
                                } else if (bulletState[i] == 5) {
                                    bulletY[i] = bulletY[i] + 2;
                                } else if (bulletState[i] == 6) {
                                    bulletX[i] = bulletX[i] - 2;
                                } else if (bulletState[i] == 7) {
                                    bulletY[i] = bulletY[i] - 2;
                                    bulletSubState[i] = 2;
                                }
                                break;
                            case 4: // Bullet kind 4: simple left
                                // Kind 4 moves 4 left per tick in total, whatever its state.
                                bulletX[i] = bulletX[i] - 2;
                                break;
                            case 5: // Bullet kind 5
                                // Kind 5 is held in place here; its homing steps come from timer
                                // 41.
                                bulletX[i] = bulletX[i] + 2;
                                break;
                            case 6: // Bullet kind 6: curve down
                                // Kind 6 holds X against the drift and falls 1 per tick above Y
                                // 100, then 5 per tick; it frees its slot once below the screen
                                // bottom.
                                bulletX[i] = bulletX[i] + 2;
                                if (bulletY[i] < 100) {
                                    bulletY[i] = bulletY[i] + 1;
                                } else {
                                    bulletY[i] = bulletY[i] + 5;
                                }
                                if (bulletY[i] > GameScreen2.screenHeight) {
                                    bulletX[i] = -50;
                                }
                                break;
                            case 7: // Bullet kind 7: direction by state
                                // Kind 7 falls 2 per tick; state 0 keeps X, state 1 moves 1 left
                                // and state 2 1 right, so the three columns of the type 7 spray
                                // spread as they fall.
                                if (bulletState[i] == 0) {
                                    bulletX[i] = bulletX[i] + 2;
                                    bulletY[i] = bulletY[i] + 2;
                                } else if (bulletState[i] == 1) {
                                    bulletX[i] = bulletX[i] + 1;
                                    bulletY[i] = bulletY[i] + 2;
                                } else if (bulletState[i] == 2) {
                                    bulletX[i] = bulletX[i] + 3;
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                            case 8: // Bullet kind 8
                                // Kind 8 moves 4 left; states 5 and 7 rise 1 and 2, states 6 and 8
                                // fall 1 and 2, and state 0 flies level.
                                bulletX[i] = bulletX[i] - 2;
                                if (bulletState[i] == 5) {
                                    bulletY[i] = bulletY[i] - 1;
                                } else if (bulletState[i] == 6) {
                                    bulletY[i] = bulletY[i] + 1;
                                } else if (bulletState[i] == 7) {
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 8) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                            case 9: // Bullet kind 9: fast left
                                bulletX[i] = bulletX[i] - 8;
                                break;
                            case 11: // Bullet kind 11: zigzags vertically
                                // Kind 11 frames cycle 0 to 7 over 12 pixel bands measured from
                                // the right edge, seventeen bands in all; the sheet behind view 11
                                // is built with 8 and 1. Left of the last band the frame is kept.
                                if (bulletX[i] > GameScreen2.screenWidth - 12) {
                                    bulletSubState[i] = 0;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 24 && bulletX[i] <= GameScreen2.screenWidth - 12) {
                                    bulletSubState[i] = 1;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 36 && bulletX[i] <= GameScreen2.screenWidth - 24) {
                                    bulletSubState[i] = 2;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 48 && bulletX[i] <= GameScreen2.screenWidth - 36) {
                                    bulletSubState[i] = 3;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 60 && bulletX[i] <= GameScreen2.screenWidth - 48) {
                                    bulletSubState[i] = 4;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 72 && bulletX[i] <= GameScreen2.screenWidth - 60) {
                                    bulletSubState[i] = 5;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 84 && bulletX[i] <= GameScreen2.screenWidth - 72) {
                                    bulletSubState[i] = 6;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 96 && bulletX[i] <= GameScreen2.screenWidth - 84) {
                                    bulletSubState[i] = 7;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 108 && bulletX[i] <= GameScreen2.screenWidth - 96) {
                                    bulletSubState[i] = 0;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 120 && bulletX[i] <= GameScreen2.screenWidth - 108) {
                                    bulletSubState[i] = 1;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 132 && bulletX[i] <= GameScreen2.screenWidth - 120) {
                                    bulletSubState[i] = 2;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 144 && bulletX[i] <= GameScreen2.screenWidth - 132) {
                                    bulletSubState[i] = 3;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 156 && bulletX[i] <= GameScreen2.screenWidth - 144) {
                                    bulletSubState[i] = 4;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 168 && bulletX[i] <= GameScreen2.screenWidth - 156) {
                                    bulletSubState[i] = 5;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 180 && bulletX[i] <= GameScreen2.screenWidth - 168) {
                                    bulletSubState[i] = 6;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 192 && bulletX[i] <= GameScreen2.screenWidth - 180) {
                                    bulletSubState[i] = 7;
                                } else if (bulletX[i] > GameScreen2.screenWidth - 204 && bulletX[i] <= GameScreen2.screenWidth - 192) {
                                    bulletSubState[i] = 0;
                                }
                                // Kind 11 bounces: state 0 climbs 2 per tick until Y is at most
                                // 30, then state 1 sinks 2 until Y reaches screenHeight - 10;
                                // other states only drift.
                                if (bulletState[i] == 0 && bulletY[i] <= 30) {
                                    bulletState[i] = 1;
                                }
                                if (bulletState[i] == 1 && bulletY[i] >= GameScreen2.screenHeight - 10) {
                                    bulletState[i] = 0;
                                }
                                if (bulletState[i] == 0) {
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 1) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                            case 12: // Bullet kind 12
                                // Kind 12 states 1 to 3 move left 4, up 2 or down 2 and use frame
                                // 1; state 4 flies 7 left per tick with frame 0.
                                if (bulletState[i] == 1) {
                                    bulletX[i] = bulletX[i] - 2;
                                }
                                if (bulletState[i] == 2) {
                                    bulletY[i] = bulletY[i] - 2;
                                }
                                if (bulletState[i] == 3) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                if (bulletState[i] <= 3) {
                                    bulletSubState[i] = 1;
                                }
                                if (bulletState[i] == 4) {
                                    bulletX[i] = bulletX[i] - 5;
                                    bulletSubState[i] = 0;
                                }
                                break;
                            case 13: // Bullet kind 13
                                // With the drift included, states 0 to 7 point up, up-right,
                                // right, down-right, down, down-left, left and up-left, and states
                                // 11, 12 and 13 move 3 left, 2 left and 1 up, and 2 left and 1
                                // down.
                                if (bulletState[i] == 0) {
                                    bulletX[i] = bulletX[i] + 2;
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] != 1) {
                                    if (bulletState[i] == 2) {
                                        bulletX[i] = bulletX[i] + 4;
                                    } else if (bulletState[i] == 3) {
                                        bulletX[i] = bulletX[i] + 3;
                                        bulletY[i] = bulletY[i] + 1;
                                    } else if (bulletState[i] == 4) {
                                        bulletX[i] = bulletX[i] + 2;
                                        bulletY[i] = bulletY[i] + 2;
                                    } else if (bulletState[i] == 5) {
                                        bulletX[i] = bulletX[i] + 1;
                                        bulletY[i] = bulletY[i] + 1;
                                    } else if (bulletState[i] != 6 && bulletState[i] == 7) {
                                        bulletX[i] = bulletX[i] + 1;
                                        bulletY[i] = bulletY[i] - 1;
                                    }
                                } else {
                                    bulletX[i] = bulletX[i] + 3;
                                    bulletY[i] = bulletY[i] - 1;
                                }
                                if (bulletState[i] == 11) {
                                    bulletX[i] = bulletX[i] - 1;
                                }
                                if (bulletState[i] == 12) {
                                    bulletY[i] = bulletY[i] - 1;
                                }
                                if (bulletState[i] == 13) {
                                    bulletY[i] = bulletY[i] + 1;
                                }
                                break;
                            case 14: // Bullet kind 14
                                // Kind 14 only adds vertical steps to the drift: states 3 and 4
                                // rise 2 and 1, states 7 and 8 fall 1 and 2.
                                if (bulletState[i] == 3) {
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 4) {
                                    bulletY[i] = bulletY[i] - 1;
                                } else if (bulletState[i] == 7) {
                                    bulletY[i] = bulletY[i] + 1;
                                } else if (bulletState[i] == 8) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                            case 15: // Bullet kind 15: zigzags vertically
                                // Kind 15 bounces between Y 30 and screenHeight - 10 like kind 11
                                // but keeps its frame.
                                if (bulletState[i] == 0 && bulletY[i] <= 30) {
                                    bulletState[i] = 1;
                                }
                                if (bulletState[i] == 1 && bulletY[i] >= GameScreen2.screenHeight - 10) {
                                    bulletState[i] = 0;
                                }
                                if (bulletState[i] == 0) {
                                    bulletY[i] = bulletY[i] - 2;
                                } else if (bulletState[i] == 1) {
                                    bulletY[i] = bulletY[i] + 2;
                                }
                                break;
                        }
                    }
                }
                break;
            case 39: // Enemy animation timer
                // Animates types 4, 7, 8 and 11 and picks kind 5 bullet frames, using a Y window
                // that ends at screenHeight - 20 rather than the screen height used by paint.
                if (!enemyAiEnabled) {
                    return;
                }
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyX[i] > -50 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < GameScreen2.screenHeight - 20) {
                        switch (enemyType[i]) {
                            case 4: // Type 4 frame follows state
                                // Types 4, 7 and 8 change frames only when game.playState is neither
                                // 0 nor 2; type 4 shows frame 0 in state 0 and frame 1 while
                                // armed.
                                if (game.playState != 2 && game.playState != 0) {
                                    if (enemyState[i] == 0) {
                                        enemyFrame[i] = 0;
                                    }
                                    if (enemyState[i] == 1) {
                                        enemyFrame[i] = 1;
                                    }
                                }
                                break;
                            case 7: // Type 7 frame cycle
                                if (game.playState != 2 && game.playState != 0) {
                                    // Frames advance by one and wrap at half of the tile count
                                    // of the view's sheet.
                                    enemyFrame[i] = ((enemyFrame[i] + 1) % (enemyViews[enemyType[i]].sprite.tileCount / 2));
                                }
                                break;
                            case 8: // Type 8 cycle frames, fires on frame 5
                                if (game.playState != 2 && game.playState != 0) {
                                    enemyFrame[i] = ((enemyFrame[i] + 1) % (enemyViews[enemyType[i]].sprite.tileCount / 2));
                                }
                                // Type 8 fires five bullets, states 0, 5, 6, 7 and 8, whenever
                                // this tick finds its frame at 5; this test sits outside the
                                // playState check.
                                if (enemyX[i] < GameScreen2.screenWidth && enemyFrame[i] == 5) {
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 0, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 5, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 6, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 7, 0, 0);
                                    spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], 8, 0, 0);
                                }
                                break;
                            case 11: // Type 11 frame cycle
                                // Boss 11 in states 1 to 3 advances both the shared view and its
                                // stored frame by 2 modulo 4; in states 0 and 4 the frame is set
                                // to 4, which paint's modulo 4 turns back into 0.
                                if (enemyState[i] != 4 && enemyState[i] != 0) {
                                    enemyViews[enemyType[i]].setFrame((2 + enemyViews[enemyType[i]].frameIndex) % 4);
                                    enemyFrame[i] = ((enemyFrame[i] + 2) % 4);
                                } else {
                                    enemyFrame[i] = 4;
                                }
                                break;
                        }
                    }
                }
                for (int i = 0; i < bulletMax; i++) {
                    // Picks a kind 5 frame from the bullet's position against the player's x
                    // and y: a quadrant is chosen first, then one of two
                    // frames by comparing bulletY - player y with bulletX - player x; frames 5 and 6
                    // cover a player straight above or below, and 0 and 11 a player level with the
                    // bullet.
                    if (bulletX[i] > -50) {
                        switch (bulletKind[i]) {
                            case 5: // Bullet kind 5: frame faces the player
                                if (bulletState[i] != 10) {
                                    if (game.gameplayScreen.playerSprite.x < bulletX[i]) {
                                        if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletSubState[i] = 2;
                                            } else {
                                                bulletSubState[i] = 1;
                                            }
                                        } else if (bulletY[i] < game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletSubState[i] = 3;
                                            } else {
                                                bulletSubState[i] = 4;
                                            }
                                        } else {
                                            bulletSubState[i] = 0;
                                        }
                                    } else if (game.gameplayScreen.playerSprite.x <= bulletX[i]) {
                                        if (game.gameplayScreen.playerSprite.x == bulletX[i]) {
                                            if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                                bulletSubState[i] = 6;
                                            } else {
                                                bulletSubState[i] = 5;
                                            }
                                        }
                                    } else if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                        if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                            bulletSubState[i] = 8;
                                        } else {
                                            bulletSubState[i] = 7;
                                        }
                                    } else if (bulletY[i] < game.gameplayScreen.playerSprite.y) {
                                        if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                            bulletSubState[i] = 9;
                                        } else {
                                            bulletSubState[i] = 10;
                                        }
                                    } else {
                                        bulletSubState[i] = 11;
                                    }
                                } else {
                                    // Once a bullet is in state 10 its frame is frozen, except
                                    // that frame 10 is turned into 11.
                                    switch (bulletSubState[i]) {
                                        case 1:
                                            bulletSubState[i] = 1;
                                            break;
                                        case 2:
                                            bulletSubState[i] = 2;
                                            break;
                                        case 3:
                                            bulletSubState[i] = 3;
                                            break;
                                        case 4:
                                            bulletSubState[i] = 4;
                                            break;
                                        case 7:
                                            bulletSubState[i] = 7;
                                            break;
                                        case 8:
                                            bulletSubState[i] = 8;
                                            break;
                                        case 9:
                                            bulletSubState[i] = 9;
                                            break;
                                        case 10:
                                            bulletSubState[i] = 10;
                                            bulletSubState[i] = 11;
                                            break;
                                        case 11:
                                            bulletSubState[i] = 11;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            case 40: // Type 0 animation timer
                // Type 0 frames cycle modulo the tile count of view 0's sheet; paint never
                // applies the hit shift to type 0.
                if (!animEnabled) {
                    return;
                }
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyX[i] > -30 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < 192) {
                        switch (enemyType[i]) {
                            case 0:
                                enemyFrame[i] = (enemyFrame[i] + 1) % enemyViews[0].sprite.tileCount;
                                break;
                        }
                    }
                }
                break;
            case 41: // Enemy frame and homing bullet timer
                // Runs the type 5 charge sequence, the type 6 wobble, and the kind 5 and kind 6
                // bullet steps.
                if (!bulletAiEnabled) {
                    return;
                }
                for (int i = 0; i < enemyCount; i++) {
                    if (enemyX[i] > 0 && enemyX[i] < GameScreen2.screenWidth && enemyY[i] > -30 && enemyY[i] < 192) {
                        switch (enemyType[i]) {
                            case 5: // Type 5: charge, then fire
                                // Type 5 in states 0 and 1, once X is at most 140, climbs one
                                // frame per tick to 14 and wraps to 2. In state 2 the frame goes
                                // to 15, then 0, then 1, and the next tick fires a kind 5 bullet
                                // 18 lower and sets state 3; e.g. frame 9 in state 2 gives 15, 0,
                                // 1, then the shot on the fourth tick.
                                if (enemyState[i] != 2 && enemyState[i] != 3 && enemyX[i] <= 140) {
                                    enemyFrame[i] = (enemyFrame[i] < 14) ? (enemyFrame[i] + 1) : 2;
                                }
                                if (enemyState[i] == 2) {
                                    if (enemyFrame[i] >= 2 && enemyFrame[i] < 15) {
                                        enemyFrame[i] = 15;
                                    } else if (enemyFrame[i] == 15) {
                                        enemyFrame[i] = 0;
                                    } else if (enemyFrame[i] == 0) {
                                        enemyFrame[i] = 1;
                                    } else if (enemyFrame[i] == 1) {
                                        spawnBullet(0, bulletMax, enemyX[i], enemyY[i], enemyType[i], enemyState[i], 0, 18);
                                        enemyState[i] = 3;
                                    }
                                }
                                break;
                            case 6: // Type 6: animate and toggle state
                                // Type 6 frames cycle 0, 1, 2 and its state flips between 0 and 1
                                // each tick, which switches its vertical direction in the movement
                                // timer and the state passed with its shots.
                                enemyFrame[i] = (enemyFrame[i] < 2) ? (enemyFrame[i] + 1) : 0;
                                if (enemyState[i] == 0) {
                                    enemyState[i] = 1;
                                } else if (enemyState[i] == 1) {
                                    enemyState[i] = 0;
                                }
                                break;
                        }
                    }
                }
                for (int i = 0; i < bulletMax; i++) {
                    if (bulletX[i] > -50) {
                        switch (bulletKind[i]) {
                            case 5: // Bullet kind 5: homes on the player inside the field
                                // Kind 5 homes only while X is in (15, 140) and Y in (30, 190);
                                // leaving that box sets state 10, which nothing clears while the
                                // slot is live, and from then on the bullet flies straight along
                                // its last frame.
                                if (bulletX[i] > 15 && bulletX[i] < 140) {
                                    if (bulletY[i] <= 30 || bulletY[i] >= 190) {
                                        bulletState[i] = 10;
                                    }
                                } else {
                                    bulletState[i] = 10;
                                }
                                if (bulletState[i] != 10) {
                                    // Each homing step moves 3 along one axis and 2 along the
                                    // other toward the player, chosen by comparing bulletY -
                                    // player y with bulletX - player x, or 2 straight when level;
                                    // e.g. a bullet at (120, 100) with the player at (40, 90)
                                    // compares 10 with 80 and moves 3 left and 2 up.
                                    if (game.gameplayScreen.playerSprite.x < bulletX[i]) {
                                        if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletY[i] = bulletY[i] - 3;
                                                bulletX[i] = bulletX[i] - 2;
                                            } else {
                                                bulletY[i] = bulletY[i] - 2;
                                                bulletX[i] = bulletX[i] - 3;
                                            }
                                        } else if (bulletY[i] < game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletY[i] = bulletY[i] + 3;
                                                bulletX[i] = bulletX[i] - 2;
                                            } else {
                                                bulletY[i] = bulletY[i] + 2;
                                                bulletX[i] = bulletX[i] - 3;
                                            }
                                        } else {
                                            bulletX[i] = bulletX[i] - 2;
                                        }
                                    } else if (game.gameplayScreen.playerSprite.x > bulletX[i]) {
                                        if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletY[i] = bulletY[i] - 3;
                                                bulletX[i] = bulletX[i] + 2;
                                            } else {
                                                bulletY[i] = bulletY[i] - 2;
                                                bulletX[i] = bulletX[i] + 3;
                                            }
                                        } else if (bulletY[i] < game.gameplayScreen.playerSprite.y) {
                                            if (bulletY[i] - game.gameplayScreen.playerSprite.y >= bulletX[i] - game.gameplayScreen.playerSprite.x) {
                                                bulletY[i] = bulletY[i] + 3;
                                                bulletX[i] = bulletX[i] + 2;
                                            } else {
                                                bulletY[i] = bulletY[i] + 2;
                                                bulletX[i] = bulletX[i] + 3;
                                            }
                                        } else {
                                            bulletX[i] = bulletX[i] + 2;
                                        }
                                    } else if (game.gameplayScreen.playerSprite.x == bulletX[i]) {
                                        if (bulletY[i] > game.gameplayScreen.playerSprite.y) {
                                            bulletY[i] = bulletY[i] - 2;
                                        } else {
                                            bulletY[i] = bulletY[i] + 2;
                                        }
                                    }
                                } else {
                                    // Frozen bullets move by the frame last chosen in timer 39:
                                    // e.g. frame 1 moves 3 left and 2 up, frame 9 moves 2 right
                                    // and 3 down, frames 5 and 6 move only vertically, and frame
                                    // 10 moves 5 right and 2 down once before becoming 11.
                                    switch (bulletSubState[i]) {
                                        case 0:
                                            bulletX[i] = bulletX[i] - 3;
                                            break;
                                        case 1:
                                            bulletY[i] = bulletY[i] - 2;
                                            bulletX[i] = bulletX[i] - 3;
                                            bulletSubState[i] = 1;
                                            break;
                                        case 2:
                                            bulletY[i] = bulletY[i] - 3;
                                            bulletX[i] = bulletX[i] - 2;
                                            bulletSubState[i] = 2;
                                            break;
                                        case 3:
                                            bulletY[i] = bulletY[i] + 3;
                                            bulletX[i] = bulletX[i] - 2;
                                            bulletSubState[i] = 3;
                                            break;
                                        case 4:
                                            bulletY[i] = bulletY[i] + 2;
                                            bulletX[i] = bulletX[i] - 3;
                                            bulletSubState[i] = 4;
                                            break;
                                        case 5:
                                            bulletY[i] = bulletY[i] + 2;
                                            bulletSubState[i] = 5;
                                            break;
                                        case 6:
                                            bulletY[i] = bulletY[i] - 2;
                                            bulletSubState[i] = 6;
                                            break;
                                        case 7:
                                            bulletY[i] = bulletY[i] - 2;
                                            bulletX[i] = bulletX[i] + 3;
                                            bulletSubState[i] = 7;
                                            break;
                                        case 8:
                                            bulletY[i] = bulletY[i] - 3;
                                            bulletX[i] = bulletX[i] + 2;
                                            bulletSubState[i] = 8;
                                            break;
                                        case 9:
                                            bulletY[i] = bulletY[i] + 3;
                                            bulletX[i] = bulletX[i] + 2;
                                            bulletSubState[i] = 9;
                                            break;
                                        case 10:
                                            bulletY[i] = bulletY[i] + 2;
                                            bulletX[i] = bulletX[i] + 3;
                                            bulletSubState[i] = 10;
                                            bulletX[i] = bulletX[i] + 2;
                                            bulletSubState[i] = 11;
                                            break;
                                        case 11:
                                            bulletX[i] = bulletX[i] + 2;
                                            bulletSubState[i] = 11;
                                            break;
                                    }
                                }
                                break;
                            case 6: // Bullet kind 6 spin
                                // Kind 6 bullets spin through frames 0 to 3; the sheet behind view
                                // 6 is built with 4 and 1.
                                bulletSubState[i] = (bulletSubState[i] + 1) % 4;
                                break;
                        }
                    }
                }
                break;
        }
    }

    // Slot allocation: find first available bullet slot
    private void spawnBullet(int start, int end, int ownerX, int ownerY, int ownerType, int bulletKind, int offsetX, int offsetY) {
        // Takes the first free slot in [start, end), and drops the shot when none is free. The
        // start is X = ownerX - bulletOffsetX[ownerType] + offsetX and Y = ownerY +
        // enemyHeights[ownerType]/2 - bulletOffsetY[ownerType] + offsetY; e.g. a type 4 enemy at
        // (120, 80) with offsets (27, -5) fires from (135, 81).
        for (int i = start; i < end; i++) {
            if (bulletX[i] > -50) {
                continue;
            }
            bulletX[i] = (ownerX - bulletOffsetX[ownerType]) + offsetX;
            bulletY[i] = ((ownerY + (enemyHeights[ownerType] / 2)) - bulletOffsetY[ownerType]) + offsetY;
            // The parameter named bulletKind becomes the slot's state, while the owner type
            // becomes the slot's kind and view index, which is why types 10 and 13 pass 5 as the
            // owner to get a homing kind 5 bullet.
            bulletState[i] = bulletKind;
            this.bulletKind[i] = ownerType;
            bulletSubState[i] = 0;
            // For type 4 owners the state doubles as the starting frame, so its three shots show
            // frames 0, 1 and 2.
            if (ownerType == 4) {
                bulletSubState[i] = bulletKind;
            }
            // Boss 11 states 3 to 9 become kind 1, whose movement rule handles states 3, 4, 5, 7
            // and 8 and lets 9 fly straight.
            if (ownerType == 11 && bulletKind >= 3 && bulletKind <= 9) {
                this.bulletKind[i] = 1;
                return;
            }
            return;
        }
    }

    private void loadEnemyLayout(int stage) {
        int y = 0;
        int x = 0;
        // Reads the stage's SetEnemyType file: a comma-terminated list of types ended by '*', two
        // skipped bytes, then a comma-terminated list of states ended by '*'; e.g. "3,3,0,*", two
        // bytes, "0,1,2,*" gives types 3, 3, 0, states 0, 1, 2 and an enemyCount of 3.
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/res/tBAA/SetEnemyType").append(stage).append(".txt").toString()));
        try {
            char c;
            String val;
            // Every byte up to the next comma is appended to the number, so the lists cannot hold
            // spaces or line breaks between entries; an end of stream before '*' raises
            // EOFException, an IOException, which is caught and leaves enemyCount at the counter's
            // value at that point.
            while ((c = (char) in.readByte()) != '*') {
                val = "";
                while (c != ',') {
                    val = new StringBuffer(String.valueOf(val)).append(c).toString();
                    c = (char) in.readByte();
                }
                y = Integer.parseInt(val);
                enemyType[x] = y;
                x++;
            }
            // The two bytes after the first '*' are skipped before the state list begins.
            in.skip(2L);
            x = 0;
            while ((c = (char) in.readByte()) != '*') {
                val = "";
                while (c != ',') {
                    val = new StringBuffer(String.valueOf(val)).append(c).toString();
                    c = (char) in.readByte();
                }
                y = Integer.parseInt(val);
                enemyState[x] = y;
                x++;
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The count comes from the state list, so both lists need the same length for every enemy
        // to have a type and a state, and at most 600 entries fit the arrays.
        enemyCount = x;
    }

    private void layoutEnemies() {
        // Places enemies left to right in file order, mostly relative to the previous slot's X, so
        // slot 0 has to be a type 0 in state 0 or 1 or a type 3 in state 2, which start at X 300;
        // a state a type does not list leaves the position that loadImages zeroed.
        for (int i = 0; i < enemyCount; i++) {
            switch (enemyType[i]) {
                case 0: // Type 0 formations
                    if (enemyState[i] == 0) {
                        if (i == 0) {
                            enemyX[i] = 300;
                            enemyY[i] = 50;
                        } else {
                            // A type 0 after another type 0 sits 15 further right, otherwise 165;
                            // e.g. after a type 3 at X 400 the first type 0 goes to 565 and the
                            // next to 580.
                            enemyX[i] = (enemyType[i - 1] == 0) ? (enemyX[i - 1] + 15) : (enemyX[i - 1] + 15 + 150);
                            enemyY[i] = 50;
                        }
                    } else if (enemyState[i] == 1) {
                        if (i == 0) {
                            enemyX[i] = 300;
                            enemyY[i] = 150;
                        } else {
                            enemyX[i] = (enemyType[i - 1] == 0) ? (enemyX[i - 1] + 15) : (enemyX[i - 1] + 15 + 150);
                            enemyY[i] = 150;
                        }
                    } else if (enemyState[i] == 31) {
                        // Codes 31 to 34 build a column 35 (25 + 10) past the previous slot at Y
                        // 24, 72, 120 and 168; codes 41 to 43 build a second column 25 further
                        // right at Y 144, 48 and 96.
                        enemyX[i] = enemyX[i - 1] + enemyWidths[enemyType[i]] + 10;
                        enemyY[i] = enemyHeights[enemyType[i]] * 1;
                    } else if (enemyState[i] == 32) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = enemyHeights[enemyType[i]] * 3;
                    } else if (enemyState[i] == 33) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = enemyHeights[enemyType[i]] * 5;
                    } else if (enemyState[i] == 34) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = (enemyHeights[enemyType[i]] * 7) + 0;
                    } else if (enemyState[i] == 41) {
                        enemyX[i] = (enemyX[i - 1] + enemyWidths[enemyType[i]]) - 0;
                        enemyY[i] = enemyHeights[enemyType[i]] * 6;
                    } else if (enemyState[i] == 42) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = enemyHeights[enemyType[i]] * 2;
                    } else if (enemyState[i] == 43) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = enemyHeights[enemyType[i]] * 4;
                    } else {
                        continue;
                    }
                    break;
                case 1: // Type 1 spacing
                    // Type 1 sits 80 past a previous type 1, otherwise 50; enemyType[i] is 1
                    // inside this case, so the inner switch always gives Y = 80 + 25 = 105.
                    enemyX[i] = (enemyType[i - 1] == 1) ? (enemyX[i - 1] + 80) : (enemyX[i - 1] + 50);
                    switch (enemyType[i]) {
                        case 0:
                            enemyY[i] = 150 + enemyHeights[enemyType[i]];
                            break;
                        case 1:
                            enemyY[i] = 80 + enemyHeights[enemyType[i]];
                            break;
                        case 2:
                            enemyY[i] = 50 + enemyHeights[enemyType[i]];
                            break;
                    }
                    break;
                case 2: // Type 2 spacing
                    // Type 2 trios: state 0 at Y 60 is 80 past the previous slot, state 1 shares
                    // its X at Y 140, and state 2 sits 5 left of that at Y 100.
                    if (enemyState[i] == 0) {
                        enemyX[i] = enemyX[i - 1] + 80;
                        enemyY[i] = 60;
                    } else if (enemyState[i] == 1) {
                        enemyX[i] = enemyX[i - 1];
                        enemyY[i] = 140;
                    } else if (enemyState[i] == 2) {
                        enemyX[i] = enemyX[i - 1] - 5;
                        enemyY[i] = 100;
                    } else {
                        continue;
                    }
                    break;
                case 3: // Type 3 staggered group
                    if (enemyState[i] == 0) {
                        // A type 3 in state 0 opens a group 178 (28 + 150) past a different type
                        // or steps 108 (28 + 80) inside a group; the other states step 80 each at
                        // Y 30, 180, 90 and 120.
                        enemyX[i] = (enemyType[i - 1] != 3) ? (enemyX[i - 1] + enemyWidths[enemyType[i]] + 150) : (enemyX[i - 1] + enemyWidths[enemyType[i]] + 80);
                        enemyY[i] = 150;
                    } else if (enemyState[i] == 1) {
                        enemyX[i] = enemyX[i - 1] + 80;
                        enemyY[i] = 30;
                    } else if (enemyState[i] == 2) {
                        if (i == 0) {
                            enemyX[i] = 300;
                            enemyY[i] = 50;
                        } else {
                            enemyX[i] = enemyX[i - 1] + 80;
                            enemyY[i] = 180;
                        }
                    } else if (enemyState[i] == 3) {
                        enemyX[i] = enemyX[i - 1] + 80;
                        enemyY[i] = 90;
                    } else if (enemyState[i] == 4) {
                        enemyX[i] = enemyX[i - 1] + 80;
                        enemyY[i] = 120;
                    } else {
                        continue;
                    }
                    break;
                case 4: // Type 4 staggered zigzag
                    if (enemyState[i] == 0) {
                        // Type 4 builds a staggered block: state 0 at Y 30 starts 258 (28 + 230)
                        // after another type or 130 after a type 4, odd states step 50 right and
                        // states 2 and 4 reuse the X two slots back, giving two columns 50 apart
                        // from Y 30 down to 170.
                        enemyX[i] = (enemyType[i - 1] != 4) ? (enemyX[i - 1] + enemyWidths[enemyType[i]] + 230) : (enemyX[i - 1] + 50 + 80);
                        enemyY[i] = 30;
                    } else if (enemyState[i] == 1) {
                        enemyX[i] = enemyX[i - 1] + 50;
                        enemyY[i] = 50;
                    } else if (enemyState[i] == 2) {
                        enemyX[i] = enemyX[i - 2];
                        enemyY[i] = 70;
                    } else if (enemyState[i] == 3) {
                        enemyX[i] = enemyX[i - 1] + 50;
                        enemyY[i] = 90;
                    } else if (enemyState[i] == 4) {
                        enemyX[i] = enemyX[i - 2];
                        enemyY[i] = 110;
                    } else if (enemyState[i] == 5) {
                        enemyX[i] = enemyX[i - 1] + 50;
                        enemyY[i] = 130;
                    } else if (enemyState[i] == 6) {
                        // A state 6 right after a state 7 steps 50, otherwise it takes the X two
                        // slots back; a state 7 right after a state 6 jumps 200, otherwise it
                        // steps 50.
                        enemyX[i] = (enemyState[i - 1] == 7) ? (enemyX[i - 1] + 50) : enemyX[i - 2];
                        enemyY[i] = 150;
                    } else if (enemyState[i] == 7) {
                        enemyX[i] = (enemyState[i - 1] == 6) ? (enemyX[i - 1] + 200) : (enemyX[i - 1] + 50);
                        enemyY[i] = 170;
                    } else {
                        continue;
                    }
                    break;
                case 5: // Type 5 vertical stack
                    // Types 5 and 6 form diagonal chains: the first starts 150 past the previous
                    // slot at Y 150 (type 5) or 120 past at Y 30 (type 6), and each following one
                    // is 50 right and 20 lower.
                    if (enemyType[i - 1] != 5) {
                        enemyX[i] = enemyX[i - 1] + 150;
                        enemyY[i] = 150;
                    } else {
                        enemyX[i] = enemyX[i - 1] + 50;
                        enemyY[i] = enemyY[i - 1] + 20;
                    }
                    break;
                case 6: // Type 6 vertical stack
                    if (enemyType[i - 1] != 6) {
                        enemyX[i] = enemyX[i - 1] + 120;
                        enemyY[i] = 30;
                    } else {
                        enemyX[i] = enemyX[i - 1] + 50;
                        enemyY[i] = enemyY[i - 1] + 20;
                    }
                    break;
                case 7: // Type 7 close proximity
                    if (enemyState[i] == 0) {
                        // Type 7 rows start 130 (30 + 100) after another type and step 35 (30 + 5)
                        // within a run, at Y 200 for state 0 and 220 for state 1.
                        enemyX[i] = (enemyType[i - 1] != 7) ? (enemyX[i - 1] + enemyWidths[enemyType[i]] + 100) : (enemyX[i - 1] + enemyWidths[enemyType[i]] + 5);
                        enemyY[i] = 200;
                    } else if (enemyState[i] == 1) {
                        enemyX[i] = (enemyType[i - 1] != 7) ? (enemyX[i - 1] + enemyWidths[enemyType[i]] + 100) : (enemyX[i - 1] + enemyWidths[enemyType[i]] + 5);
                        enemyY[i] = 220;
                    } else {
                        continue;
                    }
                    break;
                case 8: // Type 8 spacing
                    // Type 8 always sits 80 past the previous slot at Y 100.
                    enemyX[i] = enemyX[i - 1] + 80;
                    enemyY[i] = 100;
                    break;
                case 9: // Type 9 spacing
                    // Type 9 after a type 10 starts 30 left of it at Y 160, after other types 129
                    // (29 + 100) right at Y 170, and within a run steps 39 (29 + 10) at Y 140.
                    if (enemyType[i - 1] != 9) {
                        if (enemyType[i - 1] == 10) {
                            enemyX[i] = enemyX[i - 1] - 30;
                            enemyY[i] = 160;
                        } else {
                            enemyX[i] = enemyX[i - 1] + enemyWidths[enemyType[i]] + 100;
                            enemyY[i] = 170;
                        }
                    } else {
                        enemyX[i] = enemyX[i - 1] + enemyWidths[enemyType[i]] + 10;
                        enemyY[i] = 140;
                    }
                    break;
                case 10: // Type 10 staggered pairs
                    if (enemyType[i - 1] != 10) {
                        // Type 10 pairs: 101 (21 + 80) past a different type at Y 35, then 31 (21
                        // + 10) further at Y 45.
                        enemyX[i] = enemyX[i - 1] + enemyWidths[enemyType[i]] + 80;
                        enemyY[i] = 35;
                    } else {
                        enemyX[i] = enemyX[i - 1] + enemyWidths[enemyType[i]] + 10;
                        enemyY[i] = 45;
                    }
                    break;
                case 11: // Boss 11 large spacing
                case 12: // Boss 12 large spacing
                    // Bosses sit 180 (types 11 and 12) or 380 (type 13) past the previous slot at
                    // Y 100.
                    enemyX[i] = enemyX[i - 1] + 180;
                    enemyY[i] = 100;
                    break;
                case 13: // Boss 13 extra large spacing
                    enemyX[i] = enemyX[i - 1] + 380;
                    enemyY[i] = 100;
                    break;
            }
        }
    }

    private void initEnemyHealth() {
        // Gives each enemy its starting HP; bosses (type 11 and up) get their base plus 1000 per
        // MapMenu.unlockedStage, and stage 2 replaces that with 3000. E.g. boss 11 with
        // unlockedStage 2 gets 14000 HP and a healthBarUnit of 140.
        for (int i = 0; i < enemyCount; i++) {
            if (enemyType[i] < 11) {
                enemyHealth[i] = enemyMaxHealth[enemyType[i]];
            } else {
                enemyHealth[i] = enemyMaxHealth[enemyType[i]] + (MapMenu.unlockedStage * 1000);
                if (game.mapMenu.currentStage == 2) {
                    enemyHealth[i] = 3000;
                }
                // Recomputed for each boss slot, so with several bosses the last one sets the bar
                // scale.
                healthBarUnit = enemyHealth[i] / 100;
            }
            // Also clears the hit and per-enemy timers, even where loadImages already did.
            hitFlashTimer[i] = 0;
            enemyTimer[i] = 0;
        }
        // Stage 1 has no boss parts: all four are marked dead so the part code in paint and in the
        // boss fire handlers is skipped.
        if (game.mapMenu.currentStage == 1) {
            for (int i = 0; i < 4; i++) {
                bossPartTimer[i] = 0;
                bossPartAlive[i] = false;
            }
        }
        // Stage 2 activates parts 0 and 1 with 1000 HP for boss 12, and stage 3 activates parts 2
        // and 3 with 1500 HP for boss 13, each marking the other pair dead.
        if (game.mapMenu.currentStage == 2) {
            for (int i = 0; i < 2; i++) {
                bossPartHealth[i] = 1000;
                bossPartTimer[i] = 0;
                bossPartAlive[i] = true;
            }
            bossPartAlive[2] = false;
            bossPartAlive[3] = false;
        }
        if (game.mapMenu.currentStage == 3) {
            for (int i = 2; i < 4; i++) {
                bossPartHealth[i] = 1500;
                bossPartTimer[i] = 0;
                bossPartAlive[i] = true;
            }
            bossPartAlive[0] = false;
            bossPartAlive[1] = false;
        }
    }

    // Write enemy and boss part state to the stream
    public final void saveState(DataOutputStream out) {
        // Record layout: enemyCount, then eight ints per enemy in the order X, Y, frame, hit
        // timer, timer, type, state, HP (32 bytes each), then healthBarUnit and a stage-dependent
        // part block; bullets are not written, and loadState reads the same order.
        try {
            out.writeInt(enemyCount);
            for (int i = 0; i < enemyCount; i++) {
                out.writeInt(enemyX[i]);
                out.writeInt(enemyY[i]);
                out.writeInt(enemyFrame[i]);
                out.writeInt(hitFlashTimer[i]);
                out.writeInt(enemyTimer[i]);
                out.writeInt(enemyType[i]);
                out.writeInt(enemyState[i]);
                out.writeInt(enemyHealth[i]);
            }
            out.writeInt(healthBarUnit);
            // Stage 1 writes the timer and alive flag of all four parts (20 bytes); stage 2 writes
            // for parts 0 and 1 their HP, timer and flag followed by the flags of parts 2 and 3
            // (11 bytes each); stage 3 does the same for parts 2 and 3 with the flags of parts 0
            // and 1.
            if (game.mapMenu.currentStage == 1) {
                for (int i = 0; i < 4; i++) {
                    out.writeInt(bossPartTimer[i]);
                    out.writeBoolean(bossPartAlive[i]);
                }
            }
            if (game.mapMenu.currentStage == 2) {
                for (int i = 0; i < 2; i++) {
                    out.writeInt(bossPartHealth[i]);
                    out.writeInt(bossPartTimer[i]);
                    out.writeBoolean(bossPartAlive[i]);
                    out.writeBoolean(bossPartAlive[2]);
                    out.writeBoolean(bossPartAlive[3]);
                }
            }
            if (game.mapMenu.currentStage == 3) {
                for (int i = 2; i < 4; i++) {
                    out.writeInt(bossPartHealth[i]);
                    out.writeInt(bossPartTimer[i]);
                    out.writeBoolean(bossPartAlive[i]);
                    out.writeBoolean(bossPartAlive[0]);
                    out.writeBoolean(bossPartAlive[1]);
                }
            }
        } catch (IOException ex) {
            // Write errors are only printed, so a partial record can be left in the stream.
            ex.printStackTrace();
        }
    }

    // Read enemy and boss part state from the stream
    public final void loadState(DataInputStream in) {
        // Mirrors saveState field for field, and the part block it reads depends on the current
        // stage, so it must run in the stage the record was saved in.
        try {
            // The stored count replaces the one from the layout file and bounds the loop directly,
            // so it must not exceed the 600 slots.
            enemyCount = in.readInt();
            for (int i = 0; i < enemyCount; i++) {
                enemyX[i] = in.readInt();
                enemyY[i] = in.readInt();
                enemyFrame[i] = in.readInt();
                hitFlashTimer[i] = in.readInt();
                enemyTimer[i] = in.readInt();
                enemyType[i] = in.readInt();
                enemyState[i] = in.readInt();
                enemyHealth[i] = in.readInt();
            }
            healthBarUnit = in.readInt();
            if (game.mapMenu.currentStage == 1) {
                for (int i = 0; i < 4; i++) {
                    bossPartTimer[i] = in.readInt();
                    bossPartAlive[i] = in.readBoolean();
                }
            }
            // Reading the other pair's flags inside each iteration matches the write order of
            // saveState; the second read of each flag is the one that stays.
            if (game.mapMenu.currentStage == 2) {
                for (int i = 0; i < 2; i++) {
                    bossPartHealth[i] = in.readInt();
                    bossPartTimer[i] = in.readInt();
                    bossPartAlive[i] = in.readBoolean();
                    bossPartAlive[2] = in.readBoolean();
                    bossPartAlive[3] = in.readBoolean();
                }
            }
            if (game.mapMenu.currentStage == 3) {
                for (int i = 2; i < 4; i++) {
                    bossPartHealth[i] = in.readInt();
                    bossPartTimer[i] = in.readInt();
                    bossPartAlive[i] = in.readBoolean();
                    bossPartAlive[0] = in.readBoolean();
                    bossPartAlive[1] = in.readBoolean();
                }
            }
        } catch (IOException ex) {
            // Read errors, including an early end of stream, are only printed, and the fields
            // already read keep their new values.
            ex.printStackTrace();
        }
    }
}
