/*
 * Abstract base canvas that runs the game as a numbered state machine (1 title, 2 loading, 3 in
 * game, 4 the mode subclasses paint through paintGame, 5 result) and routes each key press and
 * each paint to the screens belonging to the current state. setState is the single switch, and its
 * helpers set state and load or release every screen's images. The stage, music, help, about and
 * ranking screens must therefore be built by the create methods before state 3 or 4 is entered.
 * Timer 0 drives repainting. One looping MIDI player is shared, and its on/off choice is kept in
 * musicOn and reapplied when the canvas returns to the foreground.
 */
package unnamed;

import game.DXMIDlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameScreen2 extends GameCanvas {

    /** 屏幕宽和高*/
    public static int screenWidth, screenHeight;

    public DXMIDlet midlet2;

    /** 启动场景*/
    public FadeScreen titleScreen;

    /** 加载场景，读条*/
    public LoadingScreen loadingScreen;

    public StageScreen stageScreen;

    public RankingPanel rankTable;

    public HelpScreen helpScreen;
    public AboutScreen aboutScreen;
    public MusicMenu musicMenu;

    /** 背景音乐播放器*/
    public Player bgmPlayer;


    /**
     * Remembered music choice; setMusicEnabled updates it even when no player exists, so
     * showNotify can reapply it later.
     */
    public boolean musicOn = true;
    /** 游戏状态*/
    public int state = 0;

    /**
     * Outcome flags shared across all instances: menu action 0 sets won, action 1 clears both, and
     * ResultScreen clears won once the player confirms a result.
     */
    public static boolean won = false;
    public static boolean failed = false;

    public GameScreen2(DXMIDlet midlet) {
        super(midlet);

        this.midlet2 = midlet;
        // The size is fixed at 176 by 208 and kept in static fields, so every screen can size and
        // centre itself without a reference to this canvas.
        GameScreen2.screenWidth = 176;
        GameScreen2.screenHeight = 208;
        // Building and starting the title screen here, before any timer fires, gives paintLayer's
        // state-1 branch a screen to draw.
        this.setState(1);
        this.addLayer(null, 4);
        // Timer id 0 is the one onEvent turns into repaint(), so the frame loop for every state
        // runs from it.
        this.scheduleTimer(null, 0, 50);
    }

    // ---------------------------------- 初始化 ----------------------------------
    /** 这个方法各自实现*/
    public abstract void init();

    public abstract void createPlayScreens();

    // ---------------------------------- 游戏世界管理，包括打开、切换场景等 ----------------------------------
    /** 启动画面*/
    private void showTitle() {
        this.state = 1; // START
        // 创建启动画面
        this.createTitleScreen();
        this.titleScreen.start();
    }

    /** 开始游戏*/
    public final void startGame() {
        // Images are loaded on each entry to state 3 and released by pauseGame, so moving between
        // 3 and 4 reloads them every time. The screens are used without null checks, so
        // createStageScreens, createRankTable, createHelpScreen and createAboutScreen must have
        // run first.
        this.state = 3;     // INGAME

        // 加载图形
        this.stageScreen.loadResources();
        this.musicMenu.loadImages();
        this.helpScreen.loadAssets();
        this.aboutScreen.loadImages();
        this.rankTable.loadImages();
        // enter() comes last so the stage starts only after every overlay has its images.
        this.stageScreen.enter();
    }

    /** 暂停游戏，更换屏幕*/
    public final void pauseGame() {
        // 释放图形
        this.stageScreen.unloadResources();
        this.musicMenu.releaseImages();
        this.helpScreen.releaseAssets();
        this.aboutScreen.releaseImages();
        this.rankTable.unloadImages();
        this.state = 4; // END
    }

    public final void showResult() {
        this.state = 5; // RESULT
    }
    /** 设定游戏模式*/
    public final void setState(int i) {
        // Values outside 1 to 5 match no case and leave the state unchanged.
        switch (i) {
            case 1 :
                this.showTitle();
                return;
            case 2 :
                this.startLoading();
                return;
            case 3 :
                this.startGame();
                return;
            case 4 :
                this.pauseGame();
                return;
            case 5 :
                this.showResult();
                return;
        }
    }

    /** 启动读条界面*/
    private void startLoading() {
        // The state becomes 2 first, so repaints draw the loading screen while its run method
        // executes on its own thread.
        this.state = 2; // LOAD
        // 进入读条界面，从磁盘录入游戏资源至内存（图形、音乐等）
        try {
            this.loadingScreen = new LoadingScreen(this);
            Thread t = new Thread(this.loadingScreen);
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 处理计时器事件，0号计时器每50ms触发*/
    public final void onEvent(int timerId, int param) {
        switch (timerId) {
            case 0 :
                this.repaint();
                return;
            default :
                return;
        }
    }

    // ---------------------------------- KEY PRESS ----------------------------------
    /** 游戏段中按键处理，交给各个画面*/
    public final void handleGameKey(int key) {
        // Every key is offered to all five screens in turn, whichever one is showing; HelpScreen,
        // for one, returns at once while hidden.
        this.stageScreen.processInput(key);
        this.musicMenu.handleKey(key);
        this.aboutScreen.handleKey(key);
        this.helpScreen.handleHelpKey(key);
        this.rankTable.handleKey(key);
    }

    public abstract void onMenuKey(int key);

    public abstract void onConfirm();

    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // Only the base class handles keys in states 1 and 2. State 5 treats any key as a confirm.
        switch (this.state) {
            case 1 :  // START
                return;
            case 3 :  // INGAME
                this.handleGameKey(keyCode);
                return;
            case 4 :
                this.onMenuKey(keyCode); // END
                return;
            case 5 :  // RESULT
                this.onConfirm();
            default:
                return;
        }
    }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        // In state 4 releases go wholly to the subclass and no bits are cleared here; in every
        // other state both the raw-key bit and the game-action bit are cleared.
        if (this.state == 4) {
            this.onMenuKeyReleased(keyCode);
        } else {
            int virtualKey = this.getGameAction(keyCode);
            // Key codes map to bits by subtracting 30: KEY_NUM2 (50) clears bit 20, mask 0x100000,
            // and game action UP (1) clears bit 1, mask 0x2. These are the masks HelpScreen and
            // MapMenu test. Java uses only the low five bits of a shift count, so codes outside 30
            // to 61 wrap onto other bits.
            super.keyState &= ~(1 << (keyCode - 30));
            super.keyState &= ~(1 << virtualKey);
        }
    }
    public abstract void onMenuKeyReleased(int key);
    /** 处理菜单选项*/
    public final void onMenuAction(int code) {
        // Codes 0 and 1 both leave the stage and enter state 4 through pauseGame, which unloads
        // all screen images. Code 0 marks a win and passes true to startPlay; code 1 clears both
        // flags, passes false, and calls startPlay before setState(4) instead of after. Codes 2 to
        // 5 stay in state 3 and open one overlay, code 6 shuts the MIDlet down, and any other code
        // does nothing.
        switch (code) {
            case 0 :
                GameScreen2.won = true;
                GameScreen2.failed = false;
                this.stageScreen.leave();
                this.setState(4);
                this.startPlay(true);
                return;
            case 1 :
                GameScreen2.won = false;
                GameScreen2.failed = false;
                this.stageScreen.leave();
                this.startPlay(false);
                this.setState(4);
                return;
            case 2 : // 暂停游戏
                this.stageScreen.leave();
                this.musicMenu.activate();
                return;
            case 3 :
                this.stageScreen.leave();
                this.rankTable.show();
                return;
            case 4 :
                this.stageScreen.leave();
                this.helpScreen.show();
                return;
            case 5 :
                this.stageScreen.leave();
                this.aboutScreen.enable();
                return;
            case 6 : // 退出游戏
                this.midlet2.destroyApp(true);
                this.midlet2.notifyDestroyed();
                return;
            default:
                return;
        }
    }

    // ---------------------------------- PAINT ----------------------------------
    public final void paintLayer(Graphics g, int tick) {
        // Setting the clip to the full 176 by 208 area replaces any clip left by the previous
        // frame's drawing.
        g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        switch (this.state) {
            case 1 :
                this.titleScreen.paint(g, tick);
                return;
            case 2 :
                this.loadingScreen.paint(g, tick);
                return;
            case 3 :
                // In game all five screens paint every frame, the stage first and the overlays on
                // top; HelpScreen draws nothing unless it is visible and tick is 4.
                this.stageScreen.paint(g, tick);
                this.rankTable.draw(g, tick);
                this.helpScreen.paint(g, tick);
                this.aboutScreen.paint(g, tick);
                this.musicMenu.paint(g, tick);
                return;
            case 4 :
                this.paintGame(g, tick);
                return;
            case 5 :
                // State 5 runs the subclass's ending update instead of drawing here.
                this.updateEnding();
            default:
                return;
        }
    }
    public abstract void paintGame(Graphics g, int tick);
    public abstract void updateEnding();

    // ---------------------------------- Resource ----------------------------------
    /** 创建启动界面*/
    public final void createTitleScreen() {
        this.titleScreen = new FadeScreen(this);
    }

    /** 创建关卡界面和菜单*/
    public final void createStageScreens() {
        this.stageScreen = new StageScreen(this);
        this.musicMenu = new MusicMenu(this);
    }
    /** 排行榜资源*/
    public final void createRankTable() {
        this.rankTable = new RankingPanel(this);
        this.rankTable.loadScores();
    }
    /** 游戏帮助画面*/
    public final void createHelpScreen() {
        this.helpScreen = new HelpScreen(this);
    }
    public final void createAboutScreen() {
        this.aboutScreen = new AboutScreen(this);
    }

    /** 加载背景音乐*/
    public final void startBgm() {
        InputStream is = null;
        // The stream is closed in the finally block whatever happens. If loading or player setup
        // throws, the error is only printed and bgmPlayer may stay null, which the music methods
        // check for.
        try {
            // 读取
            is = this.getClass().getResourceAsStream("/res/tBAA/bgwave.mid");
            // 初始化播放器
            this.bgmPlayer = Manager.createPlayer(is, "audio/midi");
            // -1 repeats the MIDI file without end once started; nothing starts it here, since
            // playback begins in setMusicEnabled(true).
            this.bgmPlayer.setLoopCount(-1); // loop
            this.bgmPlayer.prefetch();
            this.bgmPlayer.realize();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭输入流
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public abstract void startPlay(boolean loadGame);
    /** 音乐启停*/
    public final void setMusicEnabled(boolean key) {
        this.musicOn = key;
        if (key) {
            try {
                if (this.bgmPlayer == null) {
                    return;
                }
                // Rewinding to 0 before start makes re-enabled music restart from the beginning of
                // the track.
                this.bgmPlayer.setMediaTime(0L);
                this.bgmPlayer.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.bgmPlayer == null) {
                    return;
                }
                this.bgmPlayer.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /** 游戏转到后台*/
    public void hideNotify() {
        super.hideNotify();
        // Going to the background stops playback but leaves musicOn untouched, so showNotify can
        // restore the player's choice.
        if (this.bgmPlayer == null) {
            return;
        }
        try {
            this.bgmPlayer.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /** 游戏转回前台*/
    public void showNotify() {
        super.showNotify();
        if (this.bgmPlayer == null) {
            return;
        }
        // Music is reapplied only in states after the title (above 1), so returning to the
        // foreground during the title calls nothing here.
        if (this.state > 1) {
            this.setMusicEnabled(this.musicOn);
        }
    }
}
