/*
 * Runs the player side of a side-scrolling shooter stage. It moves and draws the player, its aimed
 * weapon arm, its shots, hit flashes, explosions and items, and it settles every collision against
 * the enemy stage reached through engine.enemyStage. paint draws each frame and also reads the
 * movement and aim keys, handleInput handles the fire, charge and pause keys, and onTimer's cases
 * 23 to 34 do movement, firing, collisions, countdowns and phase changes. Entities live in
 * parallel fixed-size arrays, with free slots marked by sentinels: shotProgress 0, effectFrame -1,
 * or an x of -50. beginShooter must run before paint or any timer because it creates the sprites
 * they use, and each timer case also checks its own flag, so clearing flags freezes play without
 * cancelling timers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShooterStage extends Layer
{
	/**
	 * Slot count of every shot and hit-effect array. The constructor sizes those arrays from it,
	 * so changing it afterwards would not resize them while the loops would follow the new value.
	 */
	public int maxEntities = 300;
	public GameScreen engine;
	/**
	 * 0 fires spread bullets plus homing shots (shot types 0 and 2), and 1 uses the extending arm
	 * and fist shots (shot type 1). It selects the images in beginShooter and changeWeapon and
	 * picks the branch taken in paint, firing and collisions.
	 */
	public int weaponType = 0;
	/**
	 * Set from a collected power-up's kind (0 to 2). It adds weaponDamageStep * (weaponLevel + 1)
	 * to every hit and selects the shot animation frame in spawnBullet.
	 */
	public int weaponLevel = 0;
	public Sprite playerSprite = null;
	public Sprite weaponSprite = null;
	/**
	 * Indexed by shot type. Only the entries of the current weapon are non-null: 0 and 2 for
	 * weapon 0, 1 for weapon 1.
	 */
	public Sprite[] bulletSprites;
	public Sprite hitSprite;
	public Sprite missileSprite;
	public Sprite pickupSprite;
	public TileSheet playerImage;
	public TileSheet weaponImage;
	/**
	 * Indexed by shot type like bulletSprites, and filled only for the current weapon.
	 */
	public TileSheet[] shotImages = new TileSheet[3];
	public TileSheet flashImage;
	public TileSheet explodeImage;
	public TileSheet armImage;
	public TileSheet diamondImage;
	public Image lifeImage;
	public Image bloodImage;
	public TileSheet digitImage;
	public Image scoreImage;
	/**
	 * Fourteen rows of 16 entries. The row is selectedArm + 1 (row 0 when the arm is retracted)
	 * and the column is aimAngle. paint places the tip at player.x + 18 - armLengths[row] + this
	 * value, so row 0 with aimAngle 0 gives 18 - 34 + 68 = 52 px right of player.x, and aimAngle 8
	 * gives 18 - 34 + 0 = 16 px left of it.
	 */
	public int[] armDeltaX = {
		68, 65, 58, 49, 34, 18, 10, 3, 0, 4, 10, 19, 34, 49, 58, 65,
		74, 72, 63, 51, 37, 22, 11, 3, 0, 4, 11, 23, 37, 52, 63, 71,
		82, 79, 70, 58, 41, 25, 12, 2, 0, 2, 11, 24, 41, 58, 71, 79,
		92, 89, 79, 65, 46, 28, 13, 3, 0, 2, 13, 27, 45, 65, 79, 89,
		100, 97, 86, 71, 50, 30, 15, 3, 0, 3, 14, 30, 50, 71, 86, 97,
		106, 102, 90, 75, 53, 32, 16, 3, 0, 3, 15, 32, 53, 74, 91, 102,
		128, 124, 110, 90, 66, 41, 20, 4, 0, 4, 19, 40, 66, 90, 111, 124,
		140, 136, 120, 96, 70, 42, 20, 5, 0, 4, 20, 44, 70, 98, 120, 135,
		148, 143, 126, 101, 74, 45, 22, 6, 0, 5, 22, 47, 74, 104, 125, 142,
		158, 154, 135, 110, 80, 50, 23, 5, 0, 5, 23, 49, 80, 110, 135, 153,
		158, 154, 135, 110, 80, 50, 23, 5, 0, 5, 23, 49, 80, 110, 135, 153,
		168, 163, 144, 118, 85, 53, 25, 5, 0, 5, 25, 52, 85, 117, 144, 162,
		168, 163, 144, 118, 85, 53, 25, 5, 0, 5, 25, 52, 85, 117, 144, 162,
		168, 163, 144, 118, 85, 53, 25, 5, 0, 5, 25, 52, 85, 117, 144, 162
		};
	/**
	 * Vertical partner of armDeltaX with the same row and column layout. Row 0 with aimAngle 4
	 * gives 12 - 34 + 0 = -22, so the tip sits 22 px above player.y and straight above the pivot.
	 * With aimAngle 0 it gives 12 - 34 + 34 = 12, level with the pivot.
	 */
	public int[] armDeltaY = {
		34, 19, 10, 3, 0, 3, 10, 19, 34, 49, 58, 65, 68, 65, 58, 49,
		37, 23, 11, 3, 0, 3, 11, 23, 37, 52, 63, 71, 74, 71, 63, 52,
		41, 26, 12, 3, 0, 3, 11, 26, 41, 55, 70, 79, 82, 79, 70, 57,
		46, 29, 13, 4, 0, 3, 13, 29, 46, 62, 79, 88, 92, 88, 78, 64,
		50, 31, 14, 4, 0, 3, 14, 31, 50, 67, 85, 96, 100, 97, 86, 69,
		53, 33, 15, 4, 0, 4, 16, 33, 53, 71, 90, 101, 106, 102, 90, 73,
		64, 41, 19, 5, 0, 4, 18, 39, 64, 87, 109, 124, 128, 123, 108, 87,
		70, 44, 20, 5, 0, 5, 20, 43, 70, 95, 120, 136, 140, 135, 120, 98,
		74, 47, 22, 5, 0, 5, 21, 45, 74, 100, 126, 143, 148, 142, 127, 103,
		80, 51, 23, 6, 0, 5, 23, 50, 80, 108, 135, 152, 158, 152, 135, 108,
		80, 51, 23, 6, 0, 5, 23, 50, 80, 108, 135, 152, 158, 152, 135, 108,
		85, 55, 25, 6, 0, 5, 24, 54, 85, 115, 143, 162, 168, 161, 144, 115,
		85, 55, 25, 6, 0, 5, 24, 54, 85, 115, 143, 162, 168, 161, 144, 115,
		85, 55, 25, 6, 0, 5, 24, 54, 85, 115, 143, 162, 168, 161, 144, 115
		};
	/**
	 * One length per row of the arm tables. Subtracting it recentres the table values, which run
	 * from 0 up to about twice the length, on the pivot.
	 */
	public int[] armLengths = {
		34, 37, 41, 46, 50, 53, 64, 70, 74, 80, 80, 85, 85, 85
	};
	/**
	 * Thirteen groups of 8 offsets, one group for each selectedArm value from 0 to 12. They place
	 * eight extra copies of the weapon sprite around the arm tip; paint draws them, and cases 25
	 * and 29 test them for hits.
	 */
	public int[] orbitX = {
		4, 3, 2, 1, 0, 1, 2, 3, 6, 5, 3, 1, 0, 1, 3, 5,
		8, 7, 4, 1, 0, 1, 4, 7, 12, 11, 6, 1, 0, 1, 6, 11,
		14, 12, 7, 2, 0, 2, 7, 12, 18, 16, 9, 2, 0, 2, 9, 16,
		24, 21, 12, 3, 0, 3, 12, 21, 30, 26, 15, 4, 0, 4, 15, 26,
		34, 30, 17, 4, 0, 4, 17, 30, 36, 31, 18, 5, 0, 5, 18, 31,
		38, 33, 19, 5, 0, 5, 19, 33, 38, 33, 19, 5, 0, 5, 19, 33,
		38, 33, 19, 5, 0, 5, 19, 33
		};
	/**
	 * Vertical partner of orbitX with the same grouping. The first entry of each group is also
	 * subtracted from the tip to find that group's centre.
	 */
	public int[] orbitY = {
		2, 1, 0, 1, 2, 3, 4, 3, 3, 1, 0, 1, 3, 5, 6, 5,
		4, 1, 0, 1, 4, 7, 8, 7, 6, 1, 0, 1, 6, 11, 12, 11,
		7, 2, 0, 2, 7, 12, 14, 12, 9, 2, 0, 2, 9, 16, 18, 16,
		12, 3, 0, 3, 12, 21, 24, 21, 15, 4, 0, 4, 15, 26, 30, 26,
		17, 6, 0, 6, 17, 28, 34, 28, 18, 5, 0, 5, 18, 31, 36, 31,
		19, 5, 0, 5, 19, 33, 38, 33, 19, 5, 0, 5, 19, 33, 38, 33,
		19, 5, 0, 5, 19, 33, 38, 33
		};
	/**
	 * -1 while the arm is retracted; otherwise the extension step that case 28 has reached, up to
	 * chargeLevel. It selects the arm-table row and the orbit group, and the fire and charge keys
	 * act only while it is -1.
	 */
	public int selectedArm;
	/**
	 * Set by the charge key. While it is set, paint grows the charge bar and case 34 raises
	 * chargeLevel. Only loseLife, the entry timer and changeWeapon clear it.
	 */
	public boolean charging;
	/**
	 * True when automatic fire (timer 24 or 26) should run. handleInput and weapon-switch pickups
	 * start or cancel those timers to match it.
	 */
	public boolean aimFixed;
	/**
	 * How many steps the arm extends when released. Case 34 raises it by one per tick while
	 * charging, up to 12.
	 */
	public int chargeLevel;
	/**
	 * +1 while case 28 extends the arm, -1 while it retracts.
	 */
	public int chargeDirection;
	/**
	 * Scratch values recomputed before each orbit loop, shared by paint, case 25 and case 29.
	 */
	public int orbitCenterX;
	public int orbitCenterY;
	/**
	 * The second press of the charge key sets it, which stops the bar growing and turns automatic
	 * fire back on; the third press clears it again.
	 */
	public boolean aimStopped;
	/**
	 * Indexed by weaponType. Subtracted from the arm tip so that the weapon image is centred on
	 * it.
	 */
	public int[] aimOffsetX;
	public int[] aimOffsetY;
	/**
	 * One of 16 directions, 0 to 15, stepped once per frame in paint. Shots convert it to degrees
	 * as 360 - aimAngle * 225 / 10, which is 22.5 degrees per step.
	 */
	public int aimAngle;
	/**
	 * Set to 500 for each life. paint shows one pip per started 100.
	 */
	public int health;
	/**
	 * Starts at 3. loseLife decrements it and ends the stage when it reaches 0.
	 */
	public int lives;
	public int shield;
	/**
	 * Counted down by case 30. Only the blink in paint reads it; whether the player takes damage
	 * is decided by phase.
	 */
	public int invulnerableTimer;
	public int score;
	/**
	 * 1 while the player walks in (at the start or after a death), 2 after arriving, and 0 once
	 * timer 33 fires. Movement and firing need phase != 1, and enemies, their bullets and boss
	 * parts deal damage only in phase 0.
	 */
	public int phase;
	/**
	 * Hit-flash slots. effectFrame -1 marks a free slot; paint steps frames 0 to 4 and frees the
	 * slot at 5.
	 */
	public int[] effectX;
	public int[] effectY;
	public int[] effectFrame;
	/**
	 * Current shot position. x 0 also hides a shot, because paint and the collision checks require
	 * x > 0.
	 */
	public int[] shotX;
	public int[] shotY;
	/**
	 * 0 is a spread bullet, 1 a fist shot and 2 a homing shot. The value also indexes
	 * bulletSprites, weaponDamageBase and weaponDamageStep.
	 */
	public int[] shotType;
	/**
	 * Frame of the shared shot sheet, fixed when the shot is spawned.
	 */
	public int[] shotAnim;
	/**
	 * Indexed by shot type. A hit costs base + step * (weaponLevel + 1): a type 0 shot at level 0
	 * deals 10 + 5 = 15, and a homing shot at level 2 deals 300 + 100 * 3 = 600.
	 */
	public int[] weaponDamageBase;
	public int[] weaponDamageStep;
	/**
	 * -1 means no target, 100 means a homing shot still searching, and any other value is the
	 * enemy index it chases. A chased enemy gets enemyTimer 1, and searches take only enemies with
	 * enemyTimer 0, so two homing shots never chase the same enemy.
	 */
	public int[] shotTarget;
	/**
	 * Launch point. Each tick, straight shots are placed at origin plus shotProgress along
	 * shotAngle.
	 */
	public int[] shotOriginX;
	public int[] shotOriginY;
	public int[] shotAngle;
	/**
	 * 0 marks a free slot. Otherwise it is the distance travelled, starting at 5, and case 23
	 * frees the slot once it reaches 300.
	 */
	public int[] shotProgress;
	/**
	 * Twenty slots. explosionX -50 marks a free slot; case 30 advances the frames and ends the
	 * explosion after frame 7.
	 */
	public int[] explosionX;
	public int[] explosionY;
	public int[] explosionFrame;
	/**
	 * Power-up items left by every tenth enemy. missileKind 0 to 2 becomes weaponLevel when
	 * collected, and x -50 marks a free slot.
	 */
	public int[] missileX;
	public int[] missileY;
	public int[] missileKind;
	public int[] missileVariant;
	/**
	 * Weapon-switch items dropped by type 1 enemies. dropKind 0 or 1 names the weapon to switch
	 * to, and x -50 marks a free slot.
	 */
	public int[] dropX;
	public int[] dropY;
	public int[] dropKind;
	public int[] dropVariant;
	/**
	 * Scratch values used by paint to draw the score one digit at a time.
	 */
	public int scoreOnes;
	public int scoreTens;
	public int scoreHundreds;
	public int scoreThousands;
	public int scoreTenThousands;
	public int scoreRemainder;
	/**
	 * Charge bar width, 0 to 59, grown by paint while charging. At 59 the fire key launches homing
	 * shots or the arm.
	 */
	public int reloadProgress;
	public boolean enemyMoveActive; // timer 23: shot movement
	public boolean spreadFireActive; // timer 24: spread fire
	public boolean beamHitActive; // timer 25: arm hits on enemies
	public boolean laserActive; // timer 26: fist shots
	public boolean reloadActive; // timer 28: homing launch / arm retract
	public boolean collisionActive; // timer 29: collision checks
	public boolean timerActive; // timer 30: effect and item countdowns
	public boolean advanceActive; // timer 31: player entry
	public boolean gameOverActive; // timer 32: stage end
	public boolean stageClearActive; // timer 33: end of entry phase
	public boolean chargeActive; // timer 34: charge build-up

    /**
     * Only allocates arrays and sets defaults. Images and sprites are created later in
     * beginShooter, and the layer stays invisible until then.
     */
    public ShooterStage(GameScreen engine) {
        this.selectedArm = -1;
        this.charging = false;
        this.aimFixed = false;
        this.chargeLevel = 0;
        this.chargeDirection = 1;
        this.orbitCenterX = 0;
        this.orbitCenterY = 0;
        this.aimStopped = false;
        this.aimOffsetX = new int[] { 9, 10 };
        this.aimOffsetY = new int[] { 8, 10 };
        this.aimAngle = 0;
        this.score = 0;
        this.phase = 1;
        
        this.effectX = new int[maxEntities];
        this.effectY = new int[maxEntities];
        this.effectFrame = new int[maxEntities];
        
        this.shotX = new int[maxEntities];
        this.shotY = new int[maxEntities];
        
        this.shotType = new int[maxEntities];
        this.shotAnim = new int[maxEntities];
        
        this.weaponDamageBase = new int[] { 10, 50, '\u012c' };//300
        this.weaponDamageStep = new int[] { 5, 10, 'd' };//100
        
        this.shotTarget = new int[maxEntities];
        
        this.shotOriginX = new int[maxEntities];
        this.shotOriginY = new int[maxEntities];
        
        this.shotAngle = new int[maxEntities];
        this.shotProgress = new int[maxEntities];
        
        // Explosions, power-ups and drops each have 20 slots, and every spawn takes the first free
        // one.
        this.explosionX = new int[20];
        this.explosionY = new int[20];
        this.explosionFrame = new int[20];
        this.missileX = new int[20];
        this.missileY = new int[20];
        this.missileKind = new int[20];
        this.missileVariant = new int[20];
        this.dropX = new int[20];
        this.dropY = new int[20];
        this.dropKind = new int[20];
        this.dropVariant = new int[20];
        this.engine = engine;
        this.visible = false;
    }
    
    /**
     * Starts or resumes the stage. If GameScreen2.won is false it resets weapon, stats and all
     * slots to a fresh start; if it is true it keeps them and only reloads images and sprites. It
     * then starts timers 23, 25, 29 and 30. The firing and entry timers are started later by
     * startAdvance, handleInput and case 31.
     */
    public final void beginShooter() {
        this.visible = true;
        if (!GameScreen2.won) {
            this.weaponType = 0;
            this.weaponLevel = 0;
            this.reloadProgress = 0;
        }
        // Only the sheets of the current weapon are loaded. A failed load is printed and not
        // rethrown, so the code below runs with whatever images did load.
        try {
            if (this.weaponType == 0) {
                this.playerImage = new TileSheet(Image.createImage("/res/images/player.png"), 3, 2);
                this.weaponImage = new TileSheet(Image.createImage("/res/images/wuqi0.png"), 3, 2);
                this.shotImages[0] = new TileSheet(Image.createImage("/res/images/zidan.png"), 6, 1);
                this.shotImages[2] = new TileSheet(Image.createImage("/res/images/zidan2.png"), 4, 1);
            }
            else if (this.weaponType == 1) {
                this.playerImage = new TileSheet(Image.createImage("/res/images/player.png"), 3, 2);
                this.weaponImage = new TileSheet(Image.createImage("/res/images/wuqi1.png"), 2, 1);
                this.shotImages[1] = new TileSheet(Image.createImage("/res/images/zidan.png"), 6, 1);
            }
            this.flashImage = new TileSheet(Image.createImage("/res/images/zdxg.png"), 5, 1);
            this.explodeImage = new TileSheet(Image.createImage("/res/images/explode.png"), 8, 1);
            this.armImage = new TileSheet(Image.createImage("/res/images/arm_type.png"), 3, 1);
            this.diamondImage = new TileSheet(Image.createImage("/res/images/diamond.png"), 2, 1);
            this.lifeImage = Image.createImage("/res/images/life.png");
            this.bloodImage = Image.createImage("/res/images/blood.png");
            this.digitImage = new TileSheet(Image.createImage("/res/images/numbers.png"), 10, 1);
            this.scoreImage = Image.createImage("/res/images/score.png");
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // The sprites wrap the sheets just loaded. bulletSprites is rebuilt so that only the
        // current weapon's shot types have sprites.
        this.playerSprite = new Sprite(this.playerImage);
        this.weaponSprite = new Sprite(this.weaponImage);
        (this.bulletSprites = new Sprite[3])[0] = null;
        this.bulletSprites[1] = null;
        this.bulletSprites[2] = null;
        if (this.weaponType == 0) {
            this.bulletSprites[0] = new Sprite(this.shotImages[0]);
            this.bulletSprites[2] = new Sprite(this.shotImages[2]);
        }
        else if (this.weaponType == 1) {
            this.bulletSprites[1] = new Sprite(this.shotImages[1]);
        }
        this.hitSprite = new Sprite(this.flashImage);
        if (!GameScreen2.won) {
            // -55 is off the left edge. Timer 31 walks the player in 2 px per tick until x passes
            // 5, which takes 31 ticks and ends at x = 7.
            this.playerSprite.x = -55;
            this.playerSprite.y = 108;
            this.selectedArm = -1;
            this.charging = false;
            this.aimFixed = true;
            this.chargeLevel = 0;
            this.aimAngle = 0;
            this.health = 500;
            this.lives = 3;
            this.shield = 0;
            // Gives the entry walk a long blink; case 33 zeroes it when phase 0 begins.
            this.invulnerableTimer = 200;
            this.score = 0;
            this.phase = 1;
            this.aimStopped = false;
        }
        this.weaponSprite.setFrame(0);
        if (!GameScreen2.won) {
            // Resetting shotTarget and effectFrame to their sentinels frees every slot; shotType
            // keeps its old values.
            for (int i = 0; i < maxEntities; ++i) {
                this.shotProgress[i] = 0;
                this.shotX[i] = 0;
                this.shotTarget[i] = -1;
                this.effectFrame[i] = -1;
            }
        }
        // The -50 sentinel frees every explosion, power-up and drop slot.
        for (int l = 0; l < 20; ++l) {
            if (!GameScreen2.won) {
                this.explosionX[l] = -50;
                this.missileX[l] = -50;
                this.dropX[l] = -50;
            }
            this.missileSprite = new Sprite(this.armImage);
            this.pickupSprite = new Sprite(this.diamondImage);
        }
        // Each id is handled by the matching case of onTimer, and the flags set below let those
        // cases run.
        this.engine.scheduleTimer(this, 23, 50);
        this.engine.scheduleTimer(this, 25, 200);
        this.engine.scheduleTimer(this, 29, 50);
        this.engine.scheduleTimer(this, 30, 50);
        this.enemyMoveActive = true;
        this.beamHitActive = true;
        this.collisionActive = true;
        this.timerActive = true;
    }
    
    /**
     * Starts the entry walk (case 31). When the walk finishes, case 31 starts automatic fire and
     * schedules timer 33 to end the protected phase.
     */
    public final void startAdvance() {
        this.engine.scheduleTimer(this, 31, 50);
        this.advanceActive = true;
    }
    
    /**
     * Ends the stage. It cancels this layer's timers, stops and unloads the enemy stage and
     * background, and drops the sprite and image references. visible becomes false, so paint draws
     * nothing until beginShooter runs again.
     */
    public final void release() {
        this.visible = false;
        this.releaseEvents();
        this.engine.enemyStage.deactivate();
        this.engine.scrollBackground.cancelScroll();
        this.engine.enemyStage.releaseImages();
        this.engine.scrollBackground.hide();
        this.playerSprite = null;
        this.weaponSprite = null;
        this.bulletSprites[0] = null;
        this.bulletSprites[1] = null;
        this.bulletSprites[2] = null;
        this.hitSprite = null;
        this.missileSprite = null;
        this.pickupSprite = null;
        this.playerImage = null;
        this.weaponImage = null;
        this.flashImage = null;
        for (int i = 0; i < 3; ++i) {
            this.shotImages[i] = null;
        }
        this.explodeImage = null;
        this.armImage = null;
        this.diamondImage = null;
        this.lifeImage = null;
        this.bloodImage = null;
        this.digitImage = null;
        this.scoreImage = null;
    }
    
    /**
     * Pauses play by clearing the flags that each onTimer case checks, while the timers stay
     * scheduled. collisionActive is left unchanged, so case 29 keeps running.
     */
    public final void disableEvents() {
        this.enemyMoveActive = false;
        this.spreadFireActive = false;
        this.beamHitActive = false;
        this.laserActive = false;
        this.reloadActive = false;
        this.timerActive = false;
        this.advanceActive = false;
        this.gameOverActive = false;
        this.stageClearActive = false;
        this.chargeActive = false;
    }
    
    /**
     * Sets every flag, including those of timers not currently scheduled; a flag matters only once
     * its timer fires.
     */
    public final void enableEvents() {
        this.enemyMoveActive = true;
        this.spreadFireActive = true;
        this.beamHitActive = true;
        this.laserActive = true;
        this.reloadActive = true;
        this.collisionActive = true;
        this.timerActive = true;
        this.advanceActive = true;
        this.gameOverActive = true;
        this.stageClearActive = true;
        this.chargeActive = true;
    }
    
    /**
     * Cancels timer ids 22 to 34, which include every id this class schedules, then clears the
     * flags.
     */
    public final void releaseEvents() {
        for (int i = 22; i <= 34; ++i) {
            this.engine.cancelTimer(this, i);
        }
        this.disableEvents();
    }
    
    /**
     * Draws one frame and applies the movement and aim keys for that frame, so the player moves at
     * most 7 px per painted frame on each axis. Animations advance only when engine.playState is
     * neither 2 nor 0, but the sprites are still drawn in those states.
     */
    public final void paint(final Graphics graphics, final int n) {
        if (this.visible) {
        	if (this.engine.playState != 2 && this.engine.playState != 0) {
                this.playerSprite.nextFrame();
            }
            // Keeps the frame in the first row (0 to 2). The blink below may switch to the
            // matching second-row frame for this paint only.
            this.playerSprite.setFrame(this.playerSprite.frameIndex % 3);
                
            // Movement and aiming need a living player outside phase 1, so the player cannot steer
            // during the entry walk.
            if (this.engine.playState != 2 && this.engine.playState != 0 && this.health > 0 && this.phase != 1) {
                // Each direction accepts either of two key bits. The checks keep the player
                // roughly between x 1 and screenWidth - 28 and between y 28 and screenHeight - 30.
                if ((this.engine.keyState & 0x4) != 0x0 || (this.engine.keyState & 0x400000) != 0x0) {
                    if (this.playerSprite.x > 1) {
                        this.playerSprite.x -= 7;
                    }
                }
                if ((this.engine.keyState & 0x2) != 0x0 || (this.engine.keyState & 0x100000) != 0x0) {
                    if (this.playerSprite.y > 28) {
                        this.playerSprite.y -= 7;
                    }
                }
                if ((this.engine.keyState & 0x20) != 0x0 || (this.engine.keyState & 0x1000000) != 0x0) {
                    if (this.playerSprite.x < GameScreen2.screenWidth - 28) {
                        this.playerSprite.x += 7;
                    }
                }
                if ((this.engine.keyState & 0x40) != 0x0 || (this.engine.keyState & 0x4000000) != 0x0) {
                    if (this.playerSprite.y < GameScreen2.screenHeight - 30) {
                        this.playerSprite.y += 7;
                    }
                }
                if ((this.engine.keyState & 0x80000) != 0x0) {
                    this.aimAngle = (this.aimAngle + 1) % 16;
                }
                // Adding 15 modulo 16 steps back by one without going negative, so aimAngle 0
                // becomes 15.
                if ((this.engine.keyState & 0x200000) != 0x0) {
                    this.aimAngle = (this.aimAngle + 15) % 16;
                }
            }
            // On even invulnerable ticks the second-row frame is drawn instead, which makes the
            // player blink.
            if (this.invulnerableTimer > 0 && this.invulnerableTimer % 2 == 0 && this.playerSprite.frameIndex < 3) {
                this.playerSprite.setFrame(this.playerSprite.frameIndex + 3);
            }
            this.playerSprite.paint(graphics, n);
            // Weapon 0 has a fixed-length arm, so it always uses row 0 of the tables and ignores
            // selectedArm.
            if (this.weaponType == 0) {
                graphics.setColor(12632256);
                // The arm is drawn as two lines in two colours, one pixel apart, from the pivot at
                // player + (18, 12) to the tip given by the arm tables.
                graphics.drawLine(this.playerSprite.x + 18, this.playerSprite.y + 12, this.playerSprite.x + 18 - this.armLengths[0] + this.armDeltaX[this.aimAngle + 0], this.playerSprite.y + 12 - this.armLengths[0] + this.armDeltaY[this.aimAngle + 0]);
                graphics.setColor(2105376);
                graphics.drawLine(this.playerSprite.x + 18, this.playerSprite.y + 12 + 1, this.playerSprite.x + 18 - this.armLengths[0] + this.armDeltaX[this.aimAngle + 0], this.playerSprite.y + 12 - this.armLengths[0] + this.armDeltaY[this.aimAngle + 0] + 1);
                // aimOffset recentres the weapon image on the arm tip.
                this.weaponSprite.setPosition(this.playerSprite.x + 18 - this.armLengths[0] + this.armDeltaX[this.aimAngle + 0] - this.aimOffsetX[this.weaponType], this.playerSprite.y + 12 - this.armLengths[0] + this.armDeltaY[this.aimAngle + 0] - this.aimOffsetY[this.weaponType]);
                this.weaponSprite.paint(graphics, n);
                if (this.engine.playState != 2 && this.engine.playState != 0) {
                    this.weaponSprite.nextFrame();
                }
                // Wraps the weapon's three-frame animation.
                if (this.weaponSprite.frameIndex > 2) {
                    this.weaponSprite.setFrame(0);
                }
                // Only live shots inside the play area are drawn: below the 20 px top bar and at
                // least 10 px from the other edges. Type 0 uses its stored frame, while type 2
                // cycles its frames.
                for (int j = 0; j < maxEntities; ++j) {
                    if (this.shotProgress[j] > 0 && this.shotX[j] > 0 && this.shotX[j] < GameScreen2.screenWidth - 10 && this.shotY[j] > 20 && ShooterStage.this.shotY[j] < GameScreen2.screenHeight - 10) {
                        this.bulletSprites[0].setPosition(this.shotX[j], this.shotY[j]);
                        if (this.engine.playState != 2 && this.engine.playState != 0) {
                            if (this.shotType[j] == 2) {
                                this.bulletSprites[2].nextFrame();
                            }
                            else if (this.shotType[j] == 0) {
                                this.bulletSprites[0].setFrame(this.shotAnim[j]);
                            }
                        }
                        if (this.shotType[j] == 2) {
                            this.bulletSprites[2].setPosition(this.shotX[j], this.shotY[j]);
                            this.bulletSprites[2].paint(graphics, n);
                        }
                        else if (this.shotType[j] == 0) {
                            this.bulletSprites[0].paint(graphics, n);
                        }
                    }
                }
            }
            else if (this.weaponType == 1) {
                graphics.setColor(12632256);
                graphics.drawLine(this.playerSprite.x + 18, this.playerSprite.y + 12, this.playerSprite.x + 18 - this.armLengths[this.selectedArm + 1] + this.armDeltaX[this.aimAngle + (this.selectedArm + 1) * 16], this.playerSprite.y + 12 - this.armLengths[this.selectedArm + 1] + this.armDeltaY[this.aimAngle + (this.selectedArm + 1) * 16]);
                graphics.setColor(2105376);
                graphics.drawLine(this.playerSprite.x + 18, this.playerSprite.y + 12 + 1, this.playerSprite.x + 18 - this.armLengths[this.selectedArm + 1] + this.armDeltaX[this.aimAngle + (this.selectedArm + 1) * 16], this.playerSprite.y + 12 - this.armLengths[this.selectedArm + 1] + this.armDeltaY[this.aimAngle + (this.selectedArm + 1) * 16] + 1);
                this.weaponSprite.setPosition(this.playerSprite.x + 18 - this.armLengths[this.selectedArm + 1] + this.armDeltaX[this.aimAngle + (this.selectedArm + 1) * 16] - this.aimOffsetX[this.weaponType], this.playerSprite.y + 12 - this.armLengths[this.selectedArm + 1] + this.armDeltaY[this.aimAngle + (this.selectedArm + 1) * 16] - this.aimOffsetY[this.weaponType]);
                this.weaponSprite.paint(graphics, n);
                // While the arm is extended, eight more copies of the weapon image are drawn from
                // the orbit group of the current step.
                if (this.selectedArm >= 0) {
                    this.orbitCenterX = this.weaponSprite.x - this.orbitY[this.selectedArm * 8];
                    this.orbitCenterY = this.weaponSprite.y - this.orbitY[this.selectedArm * 8];
                    for (int k = 0; k < 8; ++k) {
                        this.weaponSprite.setPosition(this.orbitCenterX + this.orbitX[this.selectedArm * 8 + k], this.orbitCenterY + this.orbitY[this.selectedArm * 8 + k]);
                        this.weaponSprite.paint(graphics, n);
                    }
                }
                // Fist shots use the frame stored in shotAnim, which spawnBullet sets to
                // weaponLevel + 3.
                for (int l = 0; l < maxEntities; ++l) {
                    if (this.shotProgress[l] > 0 && this.shotX[l] > 0 && this.shotX[l] < GameScreen2.screenWidth - 10 && this.shotY[l] > 20 && this.shotY[l] < GameScreen2.screenHeight - 10) {
                        this.bulletSprites[1].setPosition(this.shotX[l], this.shotY[l]);
                        if (this.engine.playState != 2 && this.engine.playState != 0) {
                            this.bulletSprites[1].setFrame(this.shotAnim[l]);
                        }
                        this.bulletSprites[1].paint(graphics, n);
                    }
                }
            }
            // Hit flashes advance one frame per paint, not per timer tick, and free their slot
            // after frame 4.
            for (int i2 = 0; i2 < maxEntities; ++i2) {
                if (this.effectFrame[i2] != -1) {
                    this.effectFrame[i2]++;
                    if (this.effectFrame[i2] < 5) {
                        this.hitSprite.setPosition(this.effectX[i2], this.effectY[i2]);
                        this.hitSprite.setFrame(this.effectFrame[i2]);
                        this.hitSprite.paint(graphics, n);
                    }
                    else {
                        this.effectFrame[i2] = -1;
                    }
                }
            }
            // Explosion frames come from case 30. Power-ups and drops are drawn with their kind as
            // the frame.
            for (int j2 = 0; j2 < 20; ++j2) {
                if (this.explosionX[j2] != -50) {
                    this.explodeImage.drawTile(graphics, this.explosionFrame[j2], this.explosionX[j2], this.explosionY[j2]);
                }
                if (this.missileX[j2] != -50) {
                    this.missileSprite.setPosition(this.missileX[j2], this.missileY[j2]);
                    this.missileVariant[j2] = this.missileKind[j2];
                    this.missileSprite.setFrame(this.missileVariant[j2]);
                    this.missileSprite.paint(graphics, n);
                    if (this.engine.playState != 2 && this.engine.playState != 0) {
                        this.missileSprite.nextFrame();
                    }
                }
                if (this.dropX[j2] != -50) {
                    this.pickupSprite.setPosition(this.dropX[j2], this.dropY[j2]);
                    this.dropVariant[j2] = this.dropKind[j2];
                    this.pickupSprite.setFrame(this.dropVariant[j2]);
                    this.pickupSprite.paint(graphics, n);
                }
            }
            this.engine.spriteSheet.drawTile(graphics, 2, 0, 0);
            // The icons show spare lives: 3 lives draw two icons and 1 life draws none.
            if (this.lives > 1) {
                graphics.drawImage(this.lifeImage, 35, 6, 0);
            }
            if (this.lives > 2) {
                graphics.drawImage(this.lifeImage, 45, 6, 0);
            }
            graphics.drawImage(this.scoreImage, 63, 6, 0);
            // Five digits are drawn 7 px apart, so score 12345 draws 1, 2, 3, 4 and 5 at x 82, 89,
            // 96, 103 and 110.
            this.scoreTenThousands = this.score / 10000;
            this.scoreRemainder = this.score % 10000;
            this.digitImage.drawTile(graphics, this.scoreTenThousands, 82, 6);
            this.scoreThousands = this.scoreRemainder / 1000;
            this.scoreRemainder %= 1000;
            this.digitImage.drawTile(graphics, this.scoreThousands, 89, 6);
            this.scoreHundreds = this.scoreRemainder / 100;
            this.scoreRemainder %= 100;
            this.digitImage.drawTile(graphics, this.scoreHundreds, 96, 6);
            this.scoreTens = this.scoreRemainder / 10;
            this.scoreRemainder %= 10;
            this.digitImage.drawTile(graphics, this.scoreTens, 103, 6);
            this.scoreOnes = this.scoreRemainder;
        	this.digitImage.drawTile(graphics, this.scoreOnes, 110, 6);
            // One pip per started 100 health: health 250 draws pips at x 124, 128 and 132.
            if (this.health > 0) {
                graphics.drawImage(this.bloodImage, 124, 6, 0);
            }
            if (this.health > 100) {
                graphics.drawImage(this.bloodImage, 128, 6, 0);
            }
            if (this.health > 200) {
                graphics.drawImage(this.bloodImage, 132, 6, 0);
            }
            if (this.health > 300) {
                graphics.drawImage(this.bloodImage, 136, 6, 0);
            }
            if (this.health > 400) {
                graphics.drawImage(this.bloodImage, 140, 6, 0);
            }
            // The bar frame is 60 px wide, so the fill, capped at 59 px, fits inside it.
            graphics.setColor(16776960);
            graphics.drawRect(4, GameScreen2.screenHeight - 12, 60, 8);
            if (this.charging) {
                graphics.setColor(16711680);
                
                if (!this.aimStopped) {
                	if (this.engine.playState != 2 && this.engine.playState != 0) {
                    	// The bar grows one pixel per animated frame and caps at 59, the value the
                    	// fire key checks.
                    	this.reloadProgress = ((this.reloadProgress >= 59) ? 59 : (this.reloadProgress + 1));
                    	this.weaponSprite.nextFrame();
                    }
                	// Each weapon shows its own hint while the bar is not yet full.
                	if (this.weaponType == 0 && this.reloadProgress < 59) {
                    	graphics.drawString("\u8ffd\u8e2a\u5f39\u51c6\u5907", 65, GameScreen2.screenHeight - 16, 0);
                    } else if (this.weaponType == 1 && this.reloadProgress < 59) {
                    	graphics.drawString("\u94c1\u62f3\u84c4\u529b", 65, GameScreen2.screenHeight - 16, 0);
                    }
                }
                graphics.fillRect(5, GameScreen2.screenHeight - 11, this.reloadProgress, 7);
                // A full bar is redrawn in a second colour with a different hint for each weapon.
                if (this.reloadProgress >= 59) {
                    graphics.setColor(16711935);
                    graphics.fillRect(5, GameScreen2.screenHeight - 11, this.reloadProgress, 7);
                    if (this.weaponType == 0) {
                        graphics.drawString("\u9884\u5907\u53d1\u5c04", 65, GameScreen2.screenHeight - 16, 0);
                    }
                    else if (this.weaponType == 1) {
                        graphics.drawString("\u6700\u5f3a\u4e00\u51fb", 65, GameScreen2.screenHeight - 16, 0);
                    }
                }
            }
        }
    }
    
    /**
     * Handles the fire, charge and pause keys; movement and aim are read in paint. All three
     * checks run on every call.
     */
    public final void handleInput() {
    	// Fire schedules timer 28 only while the arm is retracted and the player is past the entry
    	// walk. Both weapons fire with a full bar, and weapon 1 also fires with a partly filled
    	// bar.
    	if ((this.engine.keyState & 0x100) != 0x0 || (this.engine.keyState & 0x800000) != 0x0) {
    		if (this.phase != 1 && this.selectedArm == -1) {
                if (this.reloadProgress >= 59) {
                    this.engine.scheduleTimer(this, 28, 90);
                    this.reloadActive = true;
                }
                if (this.reloadProgress < 59 && this.reloadProgress > 0 && this.weaponType == 1) {
                    this.engine.scheduleTimer(this, 28, 90);
                    this.reloadActive = true;
                }
            }
        }
    	// The charge key works only past the entry walk and with the arm retracted.
    	if ((this.engine.keyState & 0x40000) != 0x0 && this.phase != 1 && this.selectedArm == -1) {
            // If SmsSender.loadState("wuqi") returns 0, the key pauses the stage like the pause
            // key does. It then saves the current playState in previousState, switches to
            // playState 4 with unlockKind 1 and returns before any charge handling.
            if (SmsSender.loadState("wuqi") == 0) {
                this.disableEvents();
                this.engine.enemyStage.disableUpdates();
                this.engine.scrollBackground.pauseScroll();
                this.engine.progressLabel.setText(this.engine.secondPromptMessage);
                this.engine.progressLabel.scrollY = 0;
                this.engine.previousState = this.engine.playState;
                this.engine.playState = 4;
                this.engine.unlockKind = 1;
                return;
            }
            
            // Cycles through three steps. The first press starts charging with automatic fire off,
            // the second stops the bar and turns automatic fire back on, and the third resumes the
            // bar with automatic fire off again. charging itself is never cleared here.
            if (this.charging) {
                if (!this.aimStopped) {
                    this.aimStopped = true;
                    this.aimFixed = true;
                    this.weaponSprite.setFrame(0);
                }
                else {
                    this.aimStopped = false;
                    this.aimFixed = false;
                }
            }
            else {
                this.charging = true;
                this.aimStopped = false;
                this.aimFixed = false;
                // Weapon 1 also starts timer 34, which counts chargeLevel up.
                if (this.weaponType == 1) {
                    this.engine.scheduleTimer(this, 34, 500);
                    this.chargeActive = true;
                }
            }
            // Starts or cancels the current weapon's automatic fire timer to match aimFixed.
            if (this.aimFixed) {
                if (this.weaponType == 0) {
                    this.engine.scheduleTimer(this, 24, 300);
                    this.spreadFireActive = true;
                }
                else if (this.weaponType == 1) {
                    this.engine.scheduleTimer(this, 26, 410);
                    this.laserActive = true;
                }
            }
            else if (this.weaponType == 0) {
                this.engine.cancelTimer(this, 24);
                this.spreadFireActive = false;
            }
            else if (this.weaponType == 1) {
                this.engine.cancelTimer(this, 26);
                this.laserActive = false;
            }
    	}
    	// The pause key freezes this layer and the enemy stage and sets playState 2, which also
    	// stops animations in paint, then shows the menu.
    	if ((this.engine.keyState & 0x2000) != 0x0) {
            this.disableEvents();
            this.engine.enemyStage.disableUpdates();
            this.engine.scrollBackground.pauseScroll();
            this.engine.playState = 2;
            this.engine.menuPanel.show();
        }
    }
    
    /**
     * Dispatches on the timer id, and each case returns at once when its flag is off. The time
     * argument is not used.
     */
    public final void onTimer(final int timerId, int time) {
        switch (timerId) {
            case 22: {
                return;
            }
            
            case 23: {
                if (!this.enemyMoveActive) {
                    return;
                }
                // Slots whose progress is 0 or at least 300 are reset to free. A straight shot
                // starting at 5 and gaining 7 per tick moves for 43 ticks; a homing shot gaining 6
                // moves for 50.
                for (int i = 0; i < maxEntities; ++i) {
                    if (this.shotProgress[i] > 0 && this.shotProgress[i] < 300) {
                        if (this.shotType[i] == 1) {
                            this.shotProgress[i] += 7;
                            // GameUtil.cos and sin are called with 100 and the product is divided
                            // by 100, which places the shot shotProgress px from its origin along
                            // shotAngle.
                            this.shotX[i] = this.shotOriginX[i] + this.shotProgress[i] * GameUtil.cos(this.shotAngle[i], 100) / 100;
                            this.shotY[i] = this.shotOriginY[i] + this.shotProgress[i] * GameUtil.sin(this.shotAngle[i], 100) / 100;
                        }
                        else if (this.shotType[i] == 0) {
                            this.shotProgress[i] += 7;
                            this.shotX[i] = this.shotOriginX[i] + this.shotProgress[i] * GameUtil.cos(this.shotAngle[i], 100) / 100;
                            this.shotY[i] = this.shotOriginY[i] + this.shotProgress[i] * GameUtil.sin(this.shotAngle[i], 100) / 100;
                        }
                        else if (this.shotType[i] == 2) {
                            this.shotProgress[i] += 6;
                            // a homing shot still waiting for a target looks for one
                            if (this.shotTarget[i] == 100) {
                                this.shotX[i] = this.weaponSprite.x - 14;
                                this.shotY[i] = this.weaponSprite.y - 16;
                                // While searching, the shot stays at the weapon tip and takes the
                                // first unchased enemy on screen with x between 50 and
                                // screenWidth, marking it with enemyTimer 1. The search still uses
                                // up the shot's progress.
                                for (int j = 0; j < this.engine.enemyStage.enemyCount; ++j) {
                                    if (this.engine.enemyStage.enemyTimer[j] == 0 && this.engine.enemyStage.enemyX[j] > 50 && this.engine.enemyStage.enemyX[j] < GameScreen2.screenWidth && this.engine.enemyStage.enemyY[j] > -30 && this.engine.enemyStage.enemyY[j] < GameScreen2.screenHeight - 16) {
                                        this.shotTarget[i] = j;
                                        this.engine.enemyStage.enemyTimer[j] = 1;
                                        break;
                                    }
                                }
                                continue;
                            }
                            // Steering moves the shot 3 px per axis per tick. It moves up while
                            // the target's vertical centre is above shotY + 24 and down while the
                            // target's top is below it, and x works the same way using the width;
                            // between those bounds that axis holds still.
                            if (this.shotTarget[i] != -1 && this.engine.enemyStage.enemyY[this.shotTarget[i]] + EnemyStage.enemyHeights[this.engine.enemyStage.enemyType[this.shotTarget[i]]] / 2 < this.shotY[i] + 24) {
                                this.shotY[i] -= 3;
                            }
                            if (this.shotTarget[i] != -1 && this.engine.enemyStage.enemyY[this.shotTarget[i]] > this.shotY[i] + 24) {
                                this.shotY[i] += 3;
                            }
                            if (this.shotTarget[i] != -1 && this.engine.enemyStage.enemyX[this.shotTarget[i]] + EnemyStage.enemyWidths[this.engine.enemyStage.enemyType[this.shotTarget[i]]] / 2 < this.shotX[i] + 24) {
                                this.shotX[i] -= 3;
                            }
                            if (this.shotTarget[i] != -1 && this.engine.enemyStage.enemyX[this.shotTarget[i]] > this.shotX[i] + 24) {
                                this.shotX[i] += 3;
                            }
                        }
                    }
                    else {
                        this.shotProgress[i] = 0;
                        this.shotX[i] = 0;
                    }
                }
                return;
            }
            
            // Fires five bullets at the aim angle and at 10 and 20 degrees to each side. aimAngle
            // 4 gives a centre of 360 - 90 = 270, then 280, 260, 290 and 250. Each bullet goes
            // through spawnBullet, so bullets are skipped when no slot is free.
            case 24: {
                if (!this.spreadFireActive) {
                    return;
                }
                if (this.weaponType == 0) {
                    spawnBullet(0, -8, -7, 360 - this.aimAngle * 225 / 10, 5);
                    spawnBullet(0, -8, -7, 360 - this.aimAngle * 225 / 10 + 10, 5);
                    spawnBullet(0, -8, -7, 360 - this.aimAngle * 225 / 10 - 10, 5);
                    spawnBullet(0, -8, -7, 360 - this.aimAngle * 225 / 10 + 20, 5);
                    spawnBullet(0, -8, -7, 360 - this.aimAngle * 225 / 10 - 20, 5);
                    return;
                }
                break;
            }
            
            // Melee pass for weapon 1. An on-screen enemy touching the weapon tip loses 20 health
            // and shows a flash, or is destroyed. Every check requires weaponType 1, so nothing is
            // hit with weapon 0.
            case 25: {
                if (!this.beamHitActive) {
                    return;
                }
                for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                    if (this.engine.enemyStage.enemyX[i] > -50 && this.engine.enemyStage.enemyX[i] < GameScreen2.screenWidth - 20 && this.engine.enemyStage.enemyY[i] > -30 && this.engine.enemyStage.enemyY[i] < GameScreen2.screenHeight - 20) {
                        this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].setPosition(this.engine.enemyStage.enemyX[i], this.engine.enemyStage.enemyY[i]);
                        if (this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].collidesWith(this.weaponSprite, false) && this.lives > 0 && this.weaponType == 1) {
                            this.engine.enemyStage.enemyHealth[i] -= 20;
                            
                            if (this.engine.enemyStage.enemyHealth[i] > 0) {
                                for (int j = 0; j < maxEntities; ++j) {
                                    if (this.effectFrame[j] == -1) {
                                        this.effectX[j] = this.weaponSprite.x + 10;
                                        this.effectY[j] = this.weaponSprite.y + 10;
                                        this.effectFrame[j] = 0;
                                        break;
                                    }
                                }
                            }
                            else {
                                destroyTarget(i);
                                continue;
                            }
                        }
                        // Orbit copies deal 40 each, and the break after the first orbit hit
                        // limits an enemy to one orbit hit per tick. The weapon sprite is moved to
                        // each orbit point so that its collision test can be reused.
                        if (this.selectedArm >= 0) {
                            this.orbitCenterX = this.weaponSprite.x - this.orbitY[this.selectedArm * 8];
                            this.orbitCenterY = this.weaponSprite.y - this.orbitY[this.selectedArm * 8];
                            for (int k = 0; k < 8; ++k) {
                                this.weaponSprite.setPosition(this.orbitCenterX + this.orbitX[this.selectedArm * 8 + k], this.orbitCenterY + this.orbitY[this.selectedArm * 8 + k]);
                                
                                if (this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].collidesWith(this.weaponSprite, false) && this.lives > 0 && this.weaponType == 1) {
                                    this.engine.enemyStage.enemyHealth[i] -= 40;
                                    
                                    if (this.engine.enemyStage.enemyHealth[i] <= 0) {
                                        destroyTarget(i);
                                        break;
                                    }
                                    this.engine.enemyStage.hitFlashTimer[i] = 5;
                                    for (int j = 0; j < maxEntities; ++j) {
                                        if (this.effectFrame[j] == -1) {
                                            this.effectX[j] = this.orbitCenterX + this.orbitX[this.selectedArm * 8 + k];
                                            this.effectY[j] = this.orbitCenterY + this.orbitY[this.selectedArm * 8 + k];
                                            this.effectFrame[j] = 0;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
            
            // Fires one fist shot along the aim, with no spread.
            case 26: {
            	if (!this.laserActive) {
                    return;
                }
        		if (this.weaponType == 1) {
            		spawnBullet(1, -8, -7, 360 - this.aimAngle * 225/10 , 5);
            		return;
            	}
                break;
            }
            case 27: {
                return;
            }
            // Resets the bar first. Weapon 0 launches homing shots at once and then cancels this
            // timer; weapon 1 moves the arm one step per tick and cancels the timer only after the
            // arm has fully retracted.
            case 28: {
                if (!this.reloadActive) {
                    return;
                }
                this.reloadProgress = 0;
                if (this.weaponType == 0) {
                    // All enemies are released from being chased first, so the new shots can pick
                    // any on-screen enemy again.
                    for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                        if (this.engine.enemyStage.enemyTimer[i] == 1) {
                            this.engine.enemyStage.enemyTimer[i] = 0;
                        }
                    }
                    // Each of the two identical loops frees shots still searching, then turns the
                    // first free slot into a homing shot at the tip. That shot chases the first
                    // unchased on-screen enemy, or searches with target 100 if there is none, so
                    // two shots are launched when two slots are free.
                    for (int k = 0; k < maxEntities; ++k) {
                        if (this.shotTarget[k] == 100) {
                            this.shotProgress[k] = 0;
                            this.shotTarget[k] = -1;
                        }
                        if (this.shotProgress[k] == 0) {
                            this.shotTarget[k] = 100;
                            this.shotX[k] = this.weaponSprite.x - 14;
                            this.shotY[k] = this.weaponSprite.y - 16;
                            this.shotProgress[k] = 5;
                            this.shotType[k] = 2;
                            for (int l = 0; l < this.engine.enemyStage.enemyCount; ++l) {
                                if (this.engine.enemyStage.enemyTimer[l] == 0 && this.engine.enemyStage.enemyX[l] > 50 && this.engine.enemyStage.enemyX[l] < GameScreen2.screenWidth && this.engine.enemyStage.enemyY[l] > -30 && this.engine.enemyStage.enemyY[l] < GameScreen2.screenHeight - 16) {
                                    this.shotTarget[k] = l;
                                    this.engine.enemyStage.enemyTimer[l] = 1;
                                    this.shotX[k] = this.weaponSprite.x - 14;
                                    this.shotY[k] = this.weaponSprite.y - 16;
                                    this.shotProgress[k] = 5;
                                    this.shotType[k] = 2;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    for (int k = 0; k < maxEntities; ++k) {
                        if (this.shotTarget[k] == 100) {
                            this.shotProgress[k] = 0;
                            this.shotTarget[k] = -1;
                        }
                        if (this.shotProgress[k] == 0) {
                            this.shotTarget[k] = 100;
                            this.shotX[k] = this.weaponSprite.x - 14;
                            this.shotY[k] = this.weaponSprite.y - 16;
                            this.shotProgress[k] = 5;
                            this.shotType[k] = 2;
                            for (int l = 0; l < this.engine.enemyStage.enemyCount; ++l) {
                                if (this.engine.enemyStage.enemyTimer[l] == 0 && this.engine.enemyStage.enemyX[l] > 50 && this.engine.enemyStage.enemyX[l] < GameScreen2.screenWidth && this.engine.enemyStage.enemyY[l] > -30 && this.engine.enemyStage.enemyY[l] < GameScreen2.screenHeight - 16) {
                                    this.shotTarget[k] = l;
                                    this.engine.enemyStage.enemyTimer[l] = 1;
                                    this.shotX[k] = this.weaponSprite.x - 14;
                                    this.shotY[k] = this.weaponSprite.y - 16;
                                    this.shotProgress[k] = 5;
                                    this.shotType[k] = 2;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                else {
                    if (this.weaponType != 1) {
                        break;
                    }
                    // the arm extends up to the charge level, then retracts
                    if (this.chargeDirection == 1) {
                        // With chargeLevel 2, selectedArm goes from -1 to 0, 1 and 2 over three
                        // ticks. The fourth tick flips direction and steps back to 1, the next two
                        // reach 0 and -1, and the seventh resets and cancels the timer.
                        if (this.selectedArm < this.chargeLevel) {
                            ++this.selectedArm;
                        }
                        else {
                            this.chargeDirection = -1;
                        }
                    }
                    if (this.chargeDirection != -1) {
                        break;
                    }
                    if (this.selectedArm > -1) {
                        --this.selectedArm;
                        return;
                    }
                    this.chargeDirection = 1;
                    this.chargeLevel = 0;
                    this.selectedArm = -1;
                    // Ending the arm attack also clears any homing shots still flying.
                    for (int m = 0; m < maxEntities; ++m) {
                        if (this.shotType[m] == 2) {
                            this.shotProgress[m] = 0;
                            this.shotX[m] = 0;
                        }
                    }
                }
                // Reached after weapon 0 launches and after the arm finishes retracting;
                // cancelling makes each launch a one-shot event.
                this.engine.cancelTimer(this, 28);
                this.reloadActive = false;
                this.reloadProgress = 0;
                break;
            }
            // Runs every collision check. Enemy bodies and boss parts are checked against the
            // player, player shots against enemies and boss parts, enemy bullets against the
            // weapon and the player, and items against the player.
            case 29: {
                if (!this.collisionActive) {
                    return;
                }
                for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                    if (this.engine.enemyStage.enemyX[i] > -50 && this.engine.enemyStage.enemyX[i] < GameScreen2.screenWidth - 20 && this.engine.enemyStage.enemyY[i] > -30 && this.engine.enemyStage.enemyY[i] < GameScreen2.screenHeight - 20) {
                        this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].setPosition(this.engine.enemyStage.enemyX[i], this.engine.enemyStage.enemyY[i]);
                        // Body contact trades health both ways, using the values from before the
                        // hit. With player health 500 and enemy health 120, the enemy drops to
                        // -380 and is destroyed while the player keeps 380.
                        if (this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].collidesWith(this.playerSprite, false) && this.lives > 0 && this.phase == 0) {
                            int previousHealth = this.engine.enemyStage.enemyHealth[i];
                            this.engine.enemyStage.enemyHealth[i] -= this.health;
                            this.health -= previousHealth;
                            if (this.health <= 0) {
                                loseLife();
                            }
                            else {
                                this.invulnerableTimer = 5;
                            }
                            if (this.engine.enemyStage.enemyHealth[i] <= 0) {
                                destroyTarget(i);
                            }
                            else {
                                this.engine.enemyStage.hitFlashTimer[i] = 5;
                            }
                        }
                    }
                }
                // Boss parts 0 and 1 belong to the enemy of type 12, and parts 2 and 3 to type 13.
                // Contact damage to a part is also taken from that enemy's health, found with
                // findTargetIndex.
                for (int i = 0; i < 2; ++i) {
                    if (this.engine.enemyStage.bossPartX[i] > 0 && this.engine.enemyStage.bossPartX[i] < GameScreen2.screenWidth && this.engine.enemyStage.bossPartAlive[i] && this.engine.enemyStage.bossPartViews[i].collidesWith(this.playerSprite, false)) {
                        if (this.lives > 0 && this.phase == 0) {
                            int previousHealth = this.engine.enemyStage.bossPartHealth[i];
                            this.engine.enemyStage.bossPartHealth[i] -= this.health;
                            this.engine.enemyStage.enemyHealth[findTargetIndex(12)] -= this.health;
                            this.health -= previousHealth;
                            if (this.health <= 0) {
                                loseLife();
                            }
                            else {
                                this.invulnerableTimer = 5;
                            }
                            if (this.engine.enemyStage.bossPartHealth[i] <= 0) {
                                // -i - 1 encodes part i as a negative target for handleHitTarget,
                                // so part 0 becomes -1.
                                handleHitTarget(-i - 1);
                                this.engine.enemyStage.bossPartAlive[i] = false;
                            }
                            else {
                                this.engine.enemyStage.bossPartTimer[i] = 5;
                            }
                        }
                    }
                }
                for (int i = 2; i < 4; ++i) {
                    if (this.engine.enemyStage.bossPartX[i] > 0 && this.engine.enemyStage.bossPartX[i] < GameScreen2.screenWidth && this.engine.enemyStage.bossPartAlive[i] && this.engine.enemyStage.bossPartViews[i].collidesWith(this.playerSprite, false)) {
                        if (this.lives > 0 && this.phase == 0) {
                            int previousHealth = this.engine.enemyStage.bossPartHealth[i];
                            this.engine.enemyStage.bossPartHealth[i] -= this.health;
                            this.engine.enemyStage.enemyHealth[findTargetIndex(13)] -= this.health;
                            this.health -= previousHealth;
                            if (this.health <= 0) {
                                loseLife();
                            }
                            else {
                                this.invulnerableTimer = 5;
                            }
                            if (this.engine.enemyStage.bossPartHealth[i] <= 0) {
                                handleHitTarget(-i - 1);
                                this.engine.enemyStage.bossPartAlive[i] = false;
                            }
                            else {
                                this.engine.enemyStage.bossPartTimer[i] = 5;
                            }
                        }
                    }
                }
                // A shot hit frees the shot and releases a homing shot's enemy. It then either
                // flashes the enemy and spawns a hit effect, or destroys the enemy; after a kill
                // the break skips the remaining shots for that enemy.
                for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                    if (this.engine.enemyStage.enemyX[i] > -50 && this.engine.enemyStage.enemyX[i] < GameScreen2.screenWidth - 20 && this.engine.enemyStage.enemyY[i] > -30 && this.engine.enemyStage.enemyY[i] < GameScreen2.screenHeight - 20) {
                        this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].setPosition(this.engine.enemyStage.enemyX[i], this.engine.enemyStage.enemyY[i]);
                        for (int j = 0; j < maxEntities; ++j) {
                            if (this.shotProgress[j] > 0 && this.shotX[j] > 0 && this.shotX[j] < GameScreen2.screenWidth - 20 && this.shotY[j] > 20 && this.shotY[j] < GameScreen2.screenHeight - 20) {
                                this.bulletSprites[this.shotType[j]].setPosition(this.shotX[j], this.shotY[j]);
                                if (this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].collidesWith(this.bulletSprites[this.shotType[j]], false)) {
                                    this.engine.enemyStage.enemyHealth[i] -= this.weaponDamageBase[this.shotType[j]] + this.weaponDamageStep[this.shotType[j]] * (this.weaponLevel + 1);
                                    this.shotProgress[j] = 0;
                                    if (this.shotType[j] == 2 && this.shotTarget[j] != -1 && this.engine.enemyStage.enemyTimer[this.shotTarget[j]] == 1) {
                                        this.engine.enemyStage.enemyTimer[this.shotTarget[j]] = 0;
                                    }
                                    if (this.engine.enemyStage.enemyHealth[i] > 0) {
                                        this.engine.enemyStage.hitFlashTimer[i] = 5;
                                        
                                        for (int h = 0; h < maxEntities; ++h) {
                                            if (this.effectFrame[h] == -1) {
                                                this.effectX[h] = this.shotX[j];
                                                this.effectY[h] = this.shotY[j];
                                                this.effectFrame[h] = 0;
                                                break;
                                            }
                                        }
                                    }
                                    else {
                                        destroyTarget(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Boss-part hits by shots are checked only while the owning enemy (type 12 or 13)
                // is on screen, and unlike contact damage they do not reduce the owner's health.
                for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                    if (this.engine.enemyStage.enemyType[i] == 12 && this.engine.enemyStage.enemyX[i] > -50 && this.engine.enemyStage.enemyX[i] < GameScreen2.screenWidth - 20 && this.engine.enemyStage.enemyY[i] > -30 && this.engine.enemyStage.enemyY[i] < GameScreen2.screenHeight - 20) {
                        this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].setPosition(this.engine.enemyStage.enemyX[i], this.engine.enemyStage.enemyY[i]);
                        for (int j = 0; j < maxEntities; ++j) {
                            if (this.shotProgress[j] > 0 && this.shotX[j] > 0 && this.shotX[j] < GameScreen2.screenWidth - 20 && this.shotY[j] > 20 && this.shotY[j] < GameScreen2.screenHeight - 20) {
                                this.bulletSprites[this.shotType[j]].setPosition(this.shotX[j], this.shotY[j]);
                                for (int h = 0; h < 2; ++h) {
                                    if (this.engine.enemyStage.bossPartAlive[h] && this.engine.enemyStage.bossPartViews[h].collidesWith(this.bulletSprites[this.shotType[j]], false)) {
                                        this.engine.enemyStage.bossPartHealth[h] -= this.weaponDamageBase[this.shotType[j]] + this.weaponDamageStep[this.shotType[j]] * (this.weaponLevel + 1);
                                        this.shotProgress[j] = 0;
                                        if (this.engine.enemyStage.bossPartHealth[h] <= 0) {
                                            handleHitTarget(-h - 1);
                                        }
                                        else {
                                            this.engine.enemyStage.bossPartTimer[h] = 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (this.engine.enemyStage.enemyType[i] == 13 && this.engine.enemyStage.enemyX[i] > -50 && this.engine.enemyStage.enemyX[i] < GameScreen2.screenWidth - 20 && this.engine.enemyStage.enemyY[i] > -30 && this.engine.enemyStage.enemyY[i] < GameScreen2.screenHeight - 20) {
                        this.engine.enemyStage.enemyViews[this.engine.enemyStage.enemyType[i]].setPosition(this.engine.enemyStage.enemyX[i], this.engine.enemyStage.enemyY[i]);
                        for (int j = 0; j < maxEntities; ++j) {
                            if (this.shotProgress[j] > 0 && this.shotX[j] > 0 && this.shotX[j] < GameScreen2.screenWidth - 20 && this.shotY[j] > 20 && this.shotY[j] < GameScreen2.screenHeight - 20) {
                                this.bulletSprites[this.shotType[j]].setPosition(this.shotX[j], this.shotY[j]);
                                for (int h = 2; h < 4; ++h) {
                                    if (this.engine.enemyStage.bossPartAlive[h] && this.engine.enemyStage.bossPartViews[h].collidesWith(this.bulletSprites[this.shotType[j]], false)) {
                                        this.engine.enemyStage.bossPartHealth[h] -= this.weaponDamageBase[this.shotType[j]] + this.weaponDamageStep[this.shotType[j]] * (this.weaponLevel + 1);
                                        this.shotProgress[j] = 0;
                                        if (this.engine.enemyStage.bossPartHealth[h] <= 0) {
                                            handleHitTarget(-h - 1);
                                        }
                                        else {
                                            this.engine.enemyStage.bossPartTimer[h] = 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Weapon 1's tip and its orbit copies remove enemy bullets they touch, but only
                // the tip spawns a flash.
                for (int i = 0; i < this.engine.enemyStage.bulletMax; ++i) {
                    if (this.engine.enemyStage.bulletX[i] > -50) {
                        this.engine.enemyStage.ballViews[this.engine.enemyStage.bulletKind[i]].setPosition(this.engine.enemyStage.bulletX[i], this.engine.enemyStage.bulletY[i]);
                        if (this.engine.enemyStage.ballViews[this.engine.enemyStage.bulletKind[i]].collidesWith(this.weaponSprite, false) && this.lives > 0 && this.weaponType == 1) {
                            for (int j = 0; j < maxEntities; ++j) {
                                if (this.effectFrame[j] == -1) {
                                    this.effectX[j] = this.engine.enemyStage.bulletX[i];
                                    this.effectY[j] = this.engine.enemyStage.bulletY[i];
                                    this.effectFrame[j] = 0;
                                    break;
                                }
                            }
                            this.engine.enemyStage.bulletX[i] = -50;
                        }
                        else {
                            if (this.selectedArm < 0) {
                                continue;
                            }
                            this.orbitCenterX = this.weaponSprite.x - this.orbitY[this.selectedArm * 8];
                            this.orbitCenterY = this.weaponSprite.y - this.orbitY[this.selectedArm * 8];
                            for (int k = 0; k < 8; ++k) {
                                this.weaponSprite.setPosition(this.orbitCenterX + this.orbitX[this.selectedArm * 8 + k], this.orbitCenterY + this.orbitY[this.selectedArm * 8 + k]);
                                if (this.engine.enemyStage.ballViews[this.engine.enemyStage.bulletKind[i]].collidesWith(this.weaponSprite, false) && this.lives > 0 && this.weaponType == 1) {
                                    this.engine.enemyStage.bulletX[i] = -50;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Enemy bullets hurt the player only in phase 0, by the bulletSpeeds entry for
                // their kind, and are removed on a hit.
                for (int i = 0; i < this.engine.enemyStage.bulletMax; ++i) {
                    if (this.engine.enemyStage.bulletX[i] > -50) {
                    	this.engine.enemyStage.ballViews[this.engine.enemyStage.bulletKind[i]].setPosition(this.engine.enemyStage.bulletX[i], this.engine.enemyStage.bulletY[i]);
                        if (this.engine.enemyStage.ballViews[this.engine.enemyStage.bulletKind[i]].collidesWith(this.playerSprite, false)) {
                            if (this.lives > 0) {
                                if (this.phase == 0) {
                                	this.health -= this.engine.enemyStage.bulletSpeeds[this.engine.enemyStage.bulletKind[i]];
                                    for (int j = 0; j < maxEntities; ++j) {
                                        if (this.effectFrame[j] == -1) {
                                            this.effectX[j] = this.engine.enemyStage.bulletX[i];
                                            this.effectY[j] = this.engine.enemyStage.bulletY[i];
                                            this.effectFrame[j] = 0;
                                            break;
                                        }
                                    }
                                    this.engine.enemyStage.bulletX[i] = -50;
                                    if (this.health <= 0) {
                                        loseLife();
                                    }
                                    else {
                                        this.invulnerableTimer = 5;
                                    }
                                }
                            }
                        }
                    }
                }
                // A power-up adds 30 points times the current stage and sets weaponLevel to its
                // kind. The switch then resizes the collision box of the current weapon's bullet
                // sprite for that level.
                for (int i = 0; i < 20; ++i) {
                    if (this.missileX[i] != -50) {
                        this.missileSprite.setPosition(this.missileX[i], this.missileY[i]);
                        if (this.missileSprite.collidesWith(this.playerSprite, false)) {
                            this.score += 30*this.engine.mapMenu.currentStage;
                            this.missileX[i] = -50;
                            if (this.weaponType == 0) {
                                this.weaponLevel = this.missileVariant[i];
                                switch (this.missileVariant[i]) {
                                    case 0: {
                                        this.bulletSprites[0].setBox(0, 0, 6, 6);
                                        break;
                                    }
                                    case 1: {
                                        this.bulletSprites[0].setBox(0, 0, 4, 4);
                                        break;
                                    }
                                    case 2: {
                                        this.bulletSprites[0].setBox(0, 0, 5, 5);
                                        break;
                                    }
                                }
                            }
                            else if (this.weaponType == 1) {
                                this.weaponLevel = this.missileVariant[i];
                                switch (this.missileVariant[i]) {
                                    case 0: {
                                        this.bulletSprites[1].setBox(0, 0, 10, 10);
                                        break;
                                    }
                                    case 1: {
                                        this.bulletSprites[1].setBox(0, 0, 4, 4);
                                        break;
                                    }
                                    case 2: {
                                        this.bulletSprites[1].setBox(0, 0, 16, 16);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Drops are collected only while GameScreen2.failed is set. Kind 1 switches
                    // weapon 0 to weapon 1 and kind 0 switches back; any other case just removes
                    // the item.
                    if (this.dropX[i] != -50 && GameScreen2.failed) {
                        this.pickupSprite.setPosition(this.dropX[i], this.dropY[i]);
                        if (this.pickupSprite.collidesWith(this.playerSprite, false)) {
                            this.dropX[i] = -50;
                            if (this.weaponType == 0) {
                                switch (this.dropVariant[i]) {
                                    case 1: {
                                        this.weaponType = 1;
                                        this.changeWeapon();
                                        break;
                                    }
                                }
                            }
                            else if (this.weaponType == 1) {
                                switch (this.dropVariant[i]) {
                                    case 0: {
                                        this.weaponType = 0;
                                        this.changeWeapon();
                                        break;
                                    }
                                }
                            }
                            // If automatic fire is on, the new weapon's fire timer replaces the
                            // old weapon's timer.
                            if (this.aimFixed) {
                                if (this.weaponType == 0) {
                                    this.engine.scheduleTimer(this, 24, 300);
                                    this.spreadFireActive = true;
                                    this.engine.cancelTimer(this, 26);
                                    this.laserActive = false;
                                }
                                else if (this.weaponType == 1) {
                                    this.engine.scheduleTimer(this, 26, 410);
                                    this.laserActive = true;
                                    this.engine.cancelTimer(this, 24);
                                    this.spreadFireActive = false;
                                }
                            }
                        }
                    }
                }
                return;
            }
            
            // Countdown tick: explosions advance and end after frame 7, and the invulnerable,
            // enemy flash and boss-part timers count down. Items drift left 1 px per tick, so an
            // item at x 100 reaches the -50 sentinel after 150 ticks, which frees its slot.
            case 30: {
                if (!this.timerActive) {
                    return;
                }
                for (int i = 0; i < 20; ++i) {
                    if (this.explosionX[i] != -50) {
                        this.explosionFrame[i]++;
                        if (this.explosionFrame[i] >= 8) {
                            this.explosionX[i] = -50;
                        }
                    }
                }
                if (this.invulnerableTimer > 0) {
                    this.invulnerableTimer--;
                }
                for (int i = 0; i < this.engine.enemyStage.enemyCount; ++i) {
                    if (this.engine.enemyStage.hitFlashTimer[i] > 0) {
                    	this.engine.enemyStage.hitFlashTimer[i]--;
                    }
                }
                for (int i = 0; i < 4; ++i) {
                    if (this.engine.enemyStage.bossPartTimer[i] > 0) {
                        this.engine.enemyStage.bossPartTimer[i]--;
                    }
                }
                for (int i = 0; i < 20; ++i) {
                    if (this.missileX[i] != -50) {
                    	this.missileX[i]--;
                    }
                    if (this.dropX[i] != -50) {
                    	this.dropX[i]--;
                    }
                }
                return;
            }
            // Entry walk at 2 px per tick. Once x passes 5, phase becomes 2, the current weapon's
            // automatic fire starts, timer 33 is scheduled to end the protected phase, and this
            // timer cancels itself.
            case 31: {
                if (!this.advanceActive) {
                    return;
                }
            	this.playerSprite.x+=2;
                if (this.playerSprite.x > 5) {
                    this.phase = 2;
                    this.chargeLevel = 0;
                    this.selectedArm = -1;
                    this.charging = false;
                    // A resumed stage keeps its aim.
                    if (!GameScreen2.won){
            			this.aimAngle = 0;
            			}
                    this.engine.scheduleTimer(this, 33, 2000);
                    this.stageClearActive = true;
                    if (this.weaponType == 0) {
                        this.engine.scheduleTimer(this, 24, 300);
                        this.spreadFireActive = true;
                    }
                    else if (this.weaponType == 1) {
                        this.engine.scheduleTimer(this, 26, 410);
                        this.laserActive = true;
                    }
                    this.engine.cancelTimer(this, 31);
                    this.advanceActive = false;
                    return;
                }
                break;
            }
            
            // Closes the stage after loseLife or destroyTarget has scheduled it. Those callers
            // have already set engine.resultState: 1 after the last life, 2 after the last enemy.
            case 32: {
                if (!this.gameOverActive) {
                    return;
                }
                this.release();
                this.engine.setSubState(4);
                this.engine.cancelTimer(this, 32);
                this.gameOverActive = false;
                return;
            }
            // Switches to phase 0, where enemies, bullets and boss parts deal damage, and runs
            // only once.
            case 33: {
                if (!this.stageClearActive) {
                    return;
                }
                this.invulnerableTimer = 0;
                this.phase = 0;
                this.engine.cancelTimer(this, 33);
                this.stageClearActive = false;
                return;
            }
            // Charge counter for weapon 1. Once charging is cleared, it launches the arm if any
            // charge was built, then stops.
            case 34: {
                if (!this.chargeActive) {
                    return;
                }
                if (this.charging && this.chargeLevel < 12) {//最大12
                    ++this.chargeLevel;
                }
                if (!this.charging) {
                    if (this.chargeLevel > 0) {
                        this.engine.scheduleTimer(this, 28, 90);
                        this.reloadActive = true;
                    }
                    this.selectedArm = -1;
                    this.engine.cancelTimer(this, 34);
                    this.chargeActive = false;
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    // negative values address boss parts (-1 .. -4), others are enemy indices
    private void handleHitTarget(final int target) {
        // 0 - target - 1 maps -1 to -4 onto part indices 0 to 3. The part is marked dead, and it
        // is moved to -50 only once a free explosion slot has taken its position.
        if (target < 0) {
        	this.engine.enemyStage.bossPartAlive[0-target-1] = false;
            for (int i = 0; i < 20; ++i) {
                if (this.explosionX[i] == -50) {
                    this.explosionX[i] =this.engine.enemyStage.bossPartX[0-target-1];
                    this.explosionY[i] =this.engine.enemyStage.bossPartY[0-target-1];
                    this.explosionFrame[i] = 0;
                    this.engine.enemyStage.bossPartX[0-target-1] = -50;
                    return;
                }
            }
        }
        else {
            this.destroyTarget(target);
        }
    }
    
    /**
     * Linear search for the first enemy of the given type; returns -1 when there is none.
     */
    private int findTargetIndex(final int type) {
        int i = 0;
        int index = -1;
        while (i < this.engine.enemyStage.enemyCount) {
            if (this.engine.enemyStage.enemyType[i] == type) {
                index = i;
                break;
            }
            ++i;
        }
        return index;
    }
    
    /**
     * Fills the first free shot slot (shotProgress 0) and returns; when all maxEntities slots are
     * busy, no shot is created. The origin is the weapon position plus 10 plus dx and dy, so the
     * callers' -8 and -7 give +2 and +3.
     */
    private void spawnBullet(final int type, final int dx, final int dy, final int angle, final int progress) {
        for (int i = 0; i < maxEntities; ++i) {
            if (this.shotProgress[i] == 0) {
                this.shotType[i] = type;
        		// Frames 0 to 2 of the shared shot sheet serve weapon 0 and frames 3 to 5 serve
        		// weapon 1, one frame per weaponLevel.
        		if (this.weaponType ==0) {
        			this.shotAnim[i] = this.weaponLevel;
        		}
        		else {
                    this.shotAnim[i] = this.weaponLevel + 3;
                }
                this.shotOriginX[i] = this.weaponSprite.x + 10 + dx;
                this.shotOriginY[i] = this.weaponSprite.y + 10 + dy;
                this.shotAngle[i] = angle;
                this.shotProgress[i] = progress;
                return;
            }
        }
    }
    
    /**
     * Called when health reaches 0. It spawns an explosion at the player, stops every firing timer
     * and resets aim and charge, then either ends the stage after the last life or respawns the
     * player with a new entry walk.
     */
    private void loseLife() {
        for (int j = 0; j < 20; ++j) {
            if (this.explosionX[j] == -50) {
                this.explosionX[j] = this.playerSprite.x;
                this.explosionY[j] = this.playerSprite.y;
                this.explosionFrame[j] = 0;
                break;
            }
        }
        this.engine.cancelTimer(this, 28);
        this.engine.cancelTimer(this, 24);
        this.engine.cancelTimer(this, 26);
        this.reloadActive = false;
        this.spreadFireActive = false;
        this.laserActive = false;
        this.chargeLevel = 0;
        this.selectedArm = -1;
        this.charging = false;
        this.aimAngle = 0;
        this.invulnerableTimer = 0;
        this.playerSprite.setFrame(0);
        --this.lives;
        // On the last life the player is moved further off screen, and timer 32 is scheduled to
        // close the stage with resultState 1.
        if (this.lives <= 0) {
            this.playerSprite.x = -155;
            this.playerSprite.y = 108;
            this.phase = 1;
            this.engine.resultState = 1;
            this.engine.scheduleTimer(this, 32, 2000);
            this.gameOverActive = true;
        }
        else {
            // The respawn mirrors the fresh start in beginShooter and restarts timers 31 and 30.
            this.health = 500;
            this.weaponSprite.setFrame(0);
            this.playerSprite.x = -55;
            this.playerSprite.y = 108;
            this.shield = 0;
            this.phase = 1;
            this.invulnerableTimer = 200;
            this.chargeLevel = 0;
            this.selectedArm = -1;
            this.charging = false;
            this.aimAngle = 0;
            this.aimStopped = false;
            this.engine.scheduleTimer(this, 31, 50);
            this.engine.scheduleTimer(this, 30, 50);
            this.advanceActive = true;
            this.timerActive = true;
            this.reloadProgress = 0;
        }
    }
    
    /**
     * Adds 10 * (type + 1) to the score, e.g. 40 for type 3, then turns the enemy into an
     * explosion. Everything after the score, including removing the enemy, happens only when a
     * free explosion slot is found.
     */
    private void destroyTarget(final int index) {
        this.score +=10 * (this.engine.enemyStage.enemyType[index] + 1);
        for (int k = 0; k < 20; ++k) {
            if (this.explosionX[k] == -50) {
                this.explosionX[k] = this.engine.enemyStage.enemyX[index];
                this.explosionY[k] = this.engine.enemyStage.enemyY[index];
                this.explosionFrame[k] = 0;
                
                // Type 1 enemies drop a weapon-switch item whose kind is enemyState modulo 2.
                if (this.engine.enemyStage.enemyType[index] == 1) {
                    for (int d = 0; d < 20; ++d) {
                        if (this.dropX[d] == -50) {
                            this.dropX[d] = this.engine.enemyStage.enemyX[index];
                            this.dropY[d] = this.engine.enemyStage.enemyY[index] + 5;
                            this.pickupSprite.setPosition(this.dropX[d], this.dropY[d]);
                            this.dropKind[d] = this.engine.enemyStage.enemyState[index] % 2;
                            this.dropVariant[d] = this.dropKind[d];
                            break;
                        }
                    }
                }
                
                // every tenth enemy leaves a power-up
                if (index !=0 && index % 10 == 0) {
                    for (int item = 0; item < 20; ++item) {
                        if (this.missileX[item] == -50) {
                            this.missileX[item] = this.engine.enemyStage.enemyX[index];
                            this.missileY[item] = this.engine.enemyStage.enemyY[index] + 5;
                            // The kind cycles with the index: enemy 10 gives (1 + 3) % 3 = 1,
                            // enemy 20 gives 2 and enemy 30 gives 0.
                            this.missileKind[item] = (index / 10 + 3) % 3;
                            this.missileVariant[item] = this.missileKind[item];
                            break;
                        }
                    }
                }
                // the last enemy ends the stage
                if (index == this.engine.enemyStage.enemyCount - 1) {
                    // resultState 2 marks this ending; loseLife uses 1.
                    this.engine.resultState = 2;
                    this.engine.scheduleTimer(this, 32, 2000);
                    this.gameOverActive = true;
                }
                // x -50 takes the enemy out of every on-screen check in this class, since each one
                // requires x > -50.
                this.engine.enemyStage.enemyX[index] = -50;
                return;
            }
        }
    }
    
    /**
     * Reloads images and sprites for the weaponType the caller has just set. A running charge is
     * dropped and automatic fire starts for the new weapon; the caller in case 29 then adjusts the
     * fire timers to match aimFixed.
     */
    private void changeWeapon() {
    	try {
            if (this.weaponType == 0) {
        		this.weaponImage = new TileSheet(Image.createImage("/res/images/wuqi0.png"), 3, 2);
                this.shotImages[0] = new TileSheet(Image.createImage("/res/images/zidan.png"), 6, 1);
                this.shotImages[2] = new TileSheet(Image.createImage("/res/images/zidan2.png"), 4, 1);
        	}
            else if (this.weaponType == 1) {
        		this.weaponImage = new TileSheet(Image.createImage("/res/images/wuqi1.png"), 2, 1);
        		this.shotImages[1] = new TileSheet(Image.createImage("/res/images/zidan.png"), 6, 1);
        	}
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        this.weaponSprite = new Sprite(this.weaponImage);
        if (this.weaponType == 0) {
            this.bulletSprites[0] = new Sprite(this.shotImages[0]);
            this.bulletSprites[2] = new Sprite(this.shotImages[2]);
            if (this.charging) {
                this.charging = false;
                this.aimStopped = false;
                this.aimFixed = true;
                this.reloadProgress = 0;
                this.engine.scheduleTimer(this, 24, 300);
                this.spreadFireActive = true;
            }
        }
        else if (this.weaponType == 1) {
            this.bulletSprites[1] = new Sprite(this.shotImages[1]);
            if (this.charging) {
                this.charging = false;
                this.aimStopped = false;
                this.aimFixed = true;
                this.reloadProgress = 0;
                this.engine.scheduleTimer(this, 26, 410);
                this.laserActive = true;
            }
        }
        // Zeroing shotX hides every shot until movement gives it a new position; its slot and
        // progress are kept.
        for (int i = 0; i < maxEntities; ++i) {
            this.shotX[i] = 0;
        }
    }
    
    /**
     * Writes a fixed sequence that loadState reads back in the same order, so any change must be
     * made in both methods. Each shot slot stores only progress, x, target and effect frame, and
     * each item slot stores only x.
     */
    public final void saveState(final DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(this.weaponType);
            dataOutputStream.writeInt(this.weaponLevel);
            dataOutputStream.writeInt(this.reloadProgress);
            dataOutputStream.writeInt(this.playerSprite.x);
            dataOutputStream.writeInt(this.playerSprite.y);
            dataOutputStream.writeInt(this.selectedArm);
            dataOutputStream.writeBoolean(this.charging);
            dataOutputStream.writeBoolean(this.aimFixed);
            dataOutputStream.writeInt(this.chargeLevel);
            dataOutputStream.writeInt(this.aimAngle);
            dataOutputStream.writeInt(this.health);
            dataOutputStream.writeInt(this.lives);
            dataOutputStream.writeInt(this.shield);
            dataOutputStream.writeInt(this.invulnerableTimer);
            dataOutputStream.writeInt(this.score);
            dataOutputStream.writeInt(this.phase);
            dataOutputStream.writeBoolean(this.aimStopped);
            for (int i = 0; i < maxEntities; ++i) {
                dataOutputStream.writeInt(this.shotProgress[i]);
                dataOutputStream.writeInt(this.shotX[i]);
                dataOutputStream.writeInt(this.shotTarget[i]);
                dataOutputStream.writeInt(this.effectFrame[i]);
            }
            for (int i = 0; i < 20; ++i) {
                dataOutputStream.writeInt(this.explosionX[i]);
                dataOutputStream.writeInt(this.missileX[i]);
                dataOutputStream.writeInt(this.dropX[i]);
            }
            dataOutputStream.writeBoolean(this.advanceActive);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads the sequence saveState writes and assigns into playerSprite, so beginShooter must have
     * created the sprites first. A read error is printed, and the fields read up to that point
     * keep their new values.
     */
    public final void loadState(final DataInputStream dataInputStream) {
        try {
            this.weaponType = dataInputStream.readInt();
            this.weaponLevel = dataInputStream.readInt();
            this.reloadProgress = dataInputStream.readInt();
            this.playerSprite.x = dataInputStream.readInt();
            this.playerSprite.y = dataInputStream.readInt();
            this.selectedArm = dataInputStream.readInt();
            this.charging = dataInputStream.readBoolean();
            this.aimFixed = dataInputStream.readBoolean();
            this.chargeLevel = dataInputStream.readInt();
            this.aimAngle = dataInputStream.readInt();
            this.health = dataInputStream.readInt();
            this.lives = dataInputStream.readInt();
            this.shield = dataInputStream.readInt();
            this.invulnerableTimer = dataInputStream.readInt();
            this.score = dataInputStream.readInt();
            this.phase = dataInputStream.readInt();
            this.aimStopped = dataInputStream.readBoolean();
            for (int i = 0; i < maxEntities; ++i) {
                this.shotProgress[i] = dataInputStream.readInt();
                this.shotX[i] = dataInputStream.readInt();
                this.shotTarget[i] = dataInputStream.readInt();
                this.effectFrame[i] = dataInputStream.readInt();
            }
            for (int i = 0; i < 20; ++i) {
                this.explosionX[i] = dataInputStream.readInt();
                this.missileX[i] = dataInputStream.readInt();
                this.dropX[i] = dataInputStream.readInt();
            }
            this.advanceActive = dataInputStream.readBoolean();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
}
