/*
 * Shows two splash images in turn, each centred on a white full-screen fill, and then hands
 * control back to the game. All timing comes from paint calls, not timers. start resets the phase
 * and both counters, and each visible paint draws one frame and advances a counter. After the
 * second image the images are released and game.setState(2) is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadeScreen extends Layer
{
    public static int PHASE_FIRST = 0;
    public static int PHASE_SECOND = 1;

    private int phase;
    public GameScreen2 game;
    public Image imageFirst;
    public Image imageSecond;
    public int firstFrames;
    public int secondFrames;

    public FadeScreen(GameScreen2 game)
    {
        this.game = game;
        imageFirst = GameUtil.loadImage("/tBAA/ydmw.png");
        imageSecond = GameUtil.loadImage("/tBAA/bbx.png");
    }

    public final void start()
    {
        visible = true;
        phase = PHASE_FIRST;
        firstFrames = 0;
        secondFrames = 0;
    }

    private void unloadImages()
    {
        GameUtil.unloadImage("/tBAA/ydmw.png");
        GameUtil.unloadImage("/tBAA/bbx.png");
        imageFirst = null;
        imageSecond = null;
    }

    public final void paint(Graphics g, int layer)
    {
        if (!visible)
            return;
        if (phase == PHASE_FIRST)
        {
            // Each paint call counts as one frame, so the first image is drawn on 30 calls; the
            // 31st call draws nothing and only switches phase.
            if (firstFrames < 30)
            {
                g.setColor(0xffffff);
                g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                g.drawImage(imageFirst, GameScreen2.screenWidth / 2, GameScreen2.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                firstFrames++;
            } else
            {
                phase = PHASE_SECOND;
            }
            return;
        }
        if (phase == PHASE_SECOND)
        {
            if (secondFrames < 30)
            {
                g.setColor(0xffffff);
                g.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
                g.drawImage(imageSecond, GameScreen2.screenWidth / 2, GameScreen2.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                secondFrames++;
            } else
            {
                // Reached on the 31st call of the second phase; the images are dropped before the
                // state change.
                unloadImages();
                game.setState(2);
            }
            return;
        }
    }

    public final void onTimer(int timerId, int curTime)
    {}
}
