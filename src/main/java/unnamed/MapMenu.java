/*
 * Stage-select map with three mission points. It loads its images when shown and blinks a cursor
 * over the current point with timer 15. Left and right move the cursor among stages up to
 * maxStage. On confirm it stops the timer, drops its images and passes control on through
 * setSubState(1). Progress is three ints, unlockedStage, currentStage and maxStage, which save and
 * load write and read in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMenu extends Layer {
    public GameScreen context;
    public Image bgImage;       // 背景图片
    public Image pointImage;    // 任务地点图片
    public Image selectedPointImage; // 已解锁的任务地点的图片
    public TileSheet cursor;     // 当前任务地点的显示图片
    public int cursorFrame;

    /**
     * Static, so it outlives this instance; reset copies the confirmed currentStage into it.
     */
    public static int unlockedStage = 1;
    public int currentStage = 1;        // 当前指向的任务地点
    /**
     * Highest stage the player may pick; ResultScreen raises it by one, up to 3, after the
     * furthest stage is cleared.
     */
    public int maxStage = 1;             // 能够到达的最远关卡

    public MapMenu(GameScreen context) {
        this.context = context;
        this.visible = false;
    }

    /** 显示该层*/
    public final void show() {
        this.visible = true;
        try {
            // Images load only when bgImage is null, that is on the first show or after reset
            // cleared them.
            if (this.bgImage == null) {
                // 读入背景图片
                this.bgImage = Image.createImage("/res/images/menu_map_bg.png");
                this.pointImage = Image.createImage("/res/images/menu_map_p0.png");
                this.selectedPointImage = Image.createImage("/res/images/menu_map_p1.png");
                Image selImage = Image.createImage("/res/images/menu_map_sel.png");
                this.cursor = new TileSheet(selImage, 2, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor starts on frame 0 each time the map opens, and onTimer alternates it with
        // frame 1 on timer 15.
        this.cursorFrame = 0;
        this.context.scheduleTimer(this, 15, 200);
    }

    /** 隐藏该层*/
    private void reset() {
        this.visible = false;
        this.bgImage = null;
        this.pointImage = null;
        this.selectedPointImage = null;
        this.cursor = null;

        MapMenu.unlockedStage = this.currentStage;
    }

    public final void paint(Graphics g, int tick) {
        if (this.visible) {
            // 1. 绘制背景
            g.drawImage(this.bgImage, 5, 31, 0);

            // Every point is first drawn locked, then points up to maxStage are drawn over with
            // the unlocked image. For example, maxStage 2 covers (23,66) and (84,39) and leaves
            // (132,78) locked.
            g.drawImage(this.pointImage, 23, 66, 0);
            g.drawImage(this.pointImage, 84, 39, 0);
            g.drawImage(this.pointImage, 132, 78, 0);

            // 显示已经解锁的任务点
            if (this.maxStage >= 1) {
                g.drawImage(this.selectedPointImage, 23, 66, 0);
            }
            if (this.maxStage >= 2) {
                g.drawImage(this.selectedPointImage, 84, 39, 0);
            }
            if (this.maxStage >= 3) {
                g.drawImage(this.selectedPointImage, 132, 78, 0);
            }

            // 显示当前的任务地点
            switch (this.currentStage) {
                case 1 :
                    // The cursor sits one pixel up and left of its point; a currentStage outside 1
                    // to 3 draws no cursor.
                    this.cursor.drawTile(g, this.cursorFrame, 22, 65);
                    break;
                case 2 :
                    this.cursor.drawTile(g, this.cursorFrame, 83, 38);
                    break;
                case 3 :
                    this.cursor.drawTile(g, this.cursorFrame, 131, 77);
                    break;
            }

            if (this.context.subState == 2) {
                // The prompt's x works out to 46 on the 176-pixel screen and its y to 140.
                g.setColor(0xfee95e);
                g.drawString("请选择任务地点", (GameScreen2.screenWidth - 84) / 2,
                        GameScreen2.screenHeight - 68, 0);
            }
        }
    }

    /** 处理地图选择段的按键*/
    public final void handleKey(int key) {
        // 2. 处理方向键
        int keyState = this.context.keyState;
        // One direction is handled per call, left first. Masks 0x4 and 0x20 are the LEFT and RIGHT
        // game-action bits, and 0x400000 and 0x1000000 are keys 4 and 6 (codes 52 and 54 minus
        // 30). The stage stays within 1 and maxStage, so with maxStage 1 neither direction moves
        // it.
        if ((keyState & 0x4) != 0 || (keyState & 0x400000) != 0) {
            // 左方向：上一个任务地点
            if (this.currentStage > 1) {
                this.currentStage--;
            }
        } else if ((keyState & 0x20) != 0 || (keyState & 0x1000000) != 0) {
            // 右方向：下一个任务地点
            if (this.currentStage < this.maxStage) {
                this.currentStage++;
            }
        } else if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0 || (keyState & 0x2000) != 0) {
            // 确定
            if (this.maxStage >= this.currentStage) {
                // 开始游戏
                this.context.cancelTimer(this, 15);
                // reset runs before setSubState(1), so unlockedStage already holds the chosen
                // stage when the next sub-state starts.
                this.reset();
                this.context.setSubState(1);
            }
        }
    }


    public final void onTimer(int timerId, int param) {
        if (timerId == 15) {
            switch (this.cursorFrame) {
                case 0 :
                    this.cursorFrame = 1;
                    break;
                case 1 :
                    this.cursorFrame = 0;
                    break;
            }
        }
    }

    public final void save(DataOutputStream stream) {
    // 存储当前进度
        try {
            stream.writeInt(MapMenu.unlockedStage);
            stream.writeInt(this.currentStage);
            stream.writeInt(this.maxStage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void load(DataInputStream stream) {
    // 读取存储进度
        try {
            // Fields are read in the order save wrote them. On an IOException, values read so far
            // are kept and the rest stay unchanged.
            MapMenu.unlockedStage = stream.readInt();
            this.currentStage = stream.readInt();
            this.maxStage = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
