package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBackground extends Layer
{
	public GameScreen stage;
	public Image image = null;
	public static int offsetX2;
	public static int imageWidth = (GameScreen2.screenWidth * 2);
	public boolean scrolling;

	public ScrollBackground(GameScreen stage)
	{
		this.stage = stage;
		visible = false;
	}

	public final void show()
	{
		try {
			if (image == null) {
				image = Image.createImage((new StringBuffer("/res/images/map")).append(stage.mapMenu.currentStage).append(".png").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!GameScreen2.won)
			offsetX2 = 0;
		
		stage.scheduleTimer(this, 21, 200);
		scrolling = true;
		visible = true;
	}

	public final void hide() {
		visible = false;
		image = null;
	}

	public final void pauseScroll() {
		scrolling = false;
	}

	public final void resumeScroll() {
		scrolling = true;
	}

	public final void cancelScroll() {		
		stage.cancelTimer(this, 21);
		scrolling = false;
	}

	public final void paint(Graphics g, int i)
	{
		if (visible) {
			g.drawImage(image, offsetX2, 16 , 0);
			g.drawImage(image, offsetX2 + imageWidth, 16, 0);
		}
	}

	public final void onTimer(int timerId, int curTime) {
		if (timerId == 21) {
			if (!scrolling) {
				return;
			}
			
			offsetX2 -= 2;
			
			if(offsetX2 <= -imageWidth)
				offsetX2 = 0;
		}
	}

	public static void save(DataOutputStream dos)
	{
		try {
			dos.writeInt(offsetX2);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		
	}

	public static void load(DataInputStream dis)
	{
		try {
			offsetX2 = dis.readInt();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}
}
