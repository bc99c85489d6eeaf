/*
 * Scrolls a stage map image left in a loop. show loads the image for game.mapMenu.currentStage and
 * starts timer 21 at 200 ms. Each tick moves the static scrollX two pixels left, and paint draws
 * two copies imageWidth apart. scrollX is static so that save and load can store it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBackground extends Layer
{
	public GameScreen game;
	public Image image = null;
	public static int scrollX;
	public static int imageWidth = (GameScreen2.screenWidth * 2);
	public boolean scrolling;

	public ScrollBackground(GameScreen game)
	{
		this.game = game;
		visible = false;
	}

	public final void show()
	{
		try {
			if (image == null) {
				image = Image.createImage((new StringBuffer("/res/images/map")).append(game.mapMenu.currentStage).append(".png").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Keeps the previous or loaded offset when GameScreen2.won is set.
		if(!GameScreen2.won)
			scrollX = 0;
		
		game.scheduleTimer(this, 21, 200);
		scrolling = true;
		visible = true;
	}

	public final void hide() {
		visible = false;
		image = null;
	}

	/**
	 * The timer keeps running; its ticks are ignored until resumeScroll.
	 */
	public final void pauseScroll() {
		scrolling = false;
	}

	public final void resumeScroll() {
		scrolling = true;
	}

	public final void cancelScroll() {		
		game.cancelTimer(this, 21);
		scrolling = false;
	}

	public final void paint(Graphics g, int i)
	{
		if (visible) {
			g.drawImage(image, scrollX, 16 , 0);
			g.drawImage(image, scrollX + imageWidth, 16, 0);
		}
	}

	public final void onTimer(int timerId, int curTime) {
		if (timerId == 21) {
			if (!scrolling) {
				return;
			}
			
			scrollX -= 2;
			
			// Example: on a 240-pixel-wide screen imageWidth is 480, so after 240 ticks scrollX
			// reaches -480 and goes back to 0.
			if(scrollX <= -imageWidth)
				scrollX = 0;
		}
	}

	public static void save(DataOutputStream dos)
	{
		try {
			dos.writeInt(scrollX);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		
	}

	public static void load(DataInputStream dis)
	{
		try {
			scrollX = dis.readInt();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}
}
