/*
 * Help page that shows a fixed help text over a background image, with scroll arrows drawn at the
 * top and bottom edges. While it is visible, up and down keys scroll the text, and the key bit
 * 0x4000 closes it and, in game state 3, resumes the stage. Its images are loaded and freed apart
 * from visibility, by GameScreen2's startGame and pauseGame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助信息显示页
 */
public final class HelpScreen extends TextBlock {

    public static String helpText = "游戏帮助：\n西斯帝国妄想称霸世界，奴役人类，为了保卫共和国的安全，人类重新启动了雷电战神。\n游戏开始时，你可以选择作战任务地点，但只有完成低难度的任务才能选择高难度的任务，游戏共有3个任务。消灭敌人指挥舰后算完成任务。\n游戏有两种可供选择的武器，分别为：1.“轮子”武器：射程能覆盖宽广的区域，它能摧毁你近处所有的敌人。开始发射普通武器（散弹），按下0键后可切换到特殊武器，当蓄力条达到最大时按下确定键，可发射特殊武器（导弹）。2.“锤子”武器：缓慢但是强大。在敌机的射击中，可用锤子保护你的飞船。开始时发射带刺的“锤子子弹”，按下0键后可切换到特殊武器，当蓄力条达到最大时按下确定键可发射特殊武器（伸长的变成多个的锤子）。\n按键说明\n键0： 普通武器和特殊武器之间的切换\n键1： 武器逆时针转动\n键3： 武器顺时针转动\n上或键2： 飞船上移或菜单上移\n下或键8： 飞船下移或菜单下移\n左或键4： 飞船左移或任务的切换\n右或键6： 飞船右移或任务的切换\n确定或键5： 确定或选定当前任务或发射特殊武器\n左软键： 确定或菜单\n右软键： 返回";

    public GameScreen2 game;
    public Image background;
    public TileSheet scrollIndicator;

    public HelpScreen(GameScreen2 context) {
        // The text box is the screen minus 70 by 65, which is 106 by 143 on the 176 by 208 screen,
        // and it is placed at (93, 104). The same 65 gives the visible height in paint's
        // scroll-down limit.
        super(HelpScreen.helpText, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                GameScreen2.screenWidth - 70, GameScreen2.screenHeight - 65);
        this.setAlignment(3);
        this.setPosition(GameScreen2.screenWidth / 2 + 5, GameScreen2.screenHeight / 2);
        this.color = 0xfee95e;
        this.game = context;
        this.visible = false;
    }

    /** 启动画面*/
    public final void show() {
        this.visible = true;
    }

    public final void loadAssets() {
        try {
            // Returning early when the background is already loaded lets startGame call this
            // repeatedly; releaseAssets nulls it so the next call loads again.
            if (this.background != null) {
                return;
            }

            this.background = GameUtil.loadImage("/tBAA/back.png");
            Image indicator = GameUtil.loadImage("/images/show.png");
            scrollIndicator = new TileSheet(indicator, 1, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void releaseAssets() {
        GameUtil.unloadImage("/tBAA/back.png");
        GameUtil.unloadImage("/images/show.png");
        this.background = null;
        this.scrollIndicator = null;
    }

    // ---------------------------------- 输入键 ----------------------------------
    /** 隐藏画面*/
    private void hide() {
        this.visible = false;
    }

    /** 绘制帮助画面并处理滚动*/
    public final void paint(Graphics g, int tick) {
        // Drawing happens only on calls where tick is 4, and scrolling is tied to those frames, so
        // a held key calls scroll once per such frame rather than once per press.
        if (this.visible && tick == 4) {
            // 绘制背景和箭头
            g.drawImage(this.background, 0, 0, 0);
            scrollIndicator.drawTile(g, 1, 0, 0);
            scrollIndicator.drawTile(g, 0, 0, GameScreen2.screenHeight - scrollIndicator.tileHeight);
            // 绘制字符
            super.paint(g, tick);
            // 向上滑动
            if ((this.game.keyState & 0x2) != 0 || (this.game.keyState & 0x100000) != 0) {
                // Reached for bit 0x2 (game action UP) or bit 0x100000 (key 2, code 50 minus 30);
                // up is tested first, so holding both directions scrolls up only.
                if (this.scrollY > 0) {
                    this.scroll(-2);
                }
            } else if ((this.game.keyState & 0x40) != 0 || (this.game.keyState & 0x4000000) != 0) {
                // scroll(2) is called only while scrollY plus the 143-pixel box height is below
                // totalHeight.
                if (this.scrollY + GameScreen2.screenHeight - 65 < this.totalHeight) {
                    this.scroll(2);
                }
            }
        }
    }

    /** 游戏帮助按键处理*/
    public final void handleHelpKey(int key) {
        if (!this.visible) {
            return;
        }
        // The key argument is not read; the close key comes from the shared keyState bits.
        if ((this.game.keyState & 0x4000) != 0) {
            this.hide();
            switch (this.game.state) {
                case 3 : // INGAME
                    this.game.stageScreen.resume();
                default: return;
            }
        }
    }
}
