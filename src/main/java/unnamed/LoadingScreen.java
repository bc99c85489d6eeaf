package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite that displays the logo while loading the game resources and
 * filling a progress bar. Once loading is complete, the logo is released
 * and the game moves on to the next state.
 * 
 */
public final class LoadingScreen extends Layer implements Runnable
{
    /** The game engine */
    public GameScreen2 engine;

    /** The loaded logo */
    public Image logo;

    /** The loading progress so far */
    public int loadCounter;

    /** The current animation progress */
    public int animCounter;

    /** Initialize the splash screen with the given game engine */
    public LoadingScreen( GameScreen2 _engine )
    {
        engine = _engine;
        logo = GameUtil.loadImage( "/tBAA/logo.png" );
    }

    private void releaseLogo() {
    	GameUtil.unloadImage("/tBAA/logo.png");
    	logo = null;
    }
    
    /** Load every game resource and prepare it for usage */
    public final void run() {
        engine.createStageScreens();
        loadCounter += 10;

        engine.createRankTable();
        loadCounter += 10;

        engine.createHelpScreen();
        loadCounter += 10;

        engine.createAboutScreen();
        loadCounter += 10;

        engine.startBgm();
        loadCounter += 10;

        engine.init();
        loadCounter += 10;

        engine.createPlayScreens();
        loadCounter += 10;

        engine.stageScreen.loadResources();

        loadCounter = 100;
    }

    /** Draw the logo and progress bar, and switch state once loading is done */
    public final void paint( Graphics g , int layer )
    {
        g.setColor( 0xFFFFFF );
        g.fillRect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

        synchronized (this) {
            if (logo != null) {
                g.drawImage( logo , 0 , 0 , Graphics.TOP | Graphics.LEFT );
            }
        }
        if( animCounter < loadCounter ) {
			animCounter += 2;
		} else if( loadCounter == 100 ) {
            releaseLogo();

            engine.setState( 3 );
            engine.setMusicEnabled(engine.musicOn);
        }

        // Progress bar
        g.setColor( 0xACD373 );
        g.fillRect( (GameScreen2.screenWidth - 104) / 2, GameScreen2.screenHeight - 25 - 2, 104, 8);
        g.setColor( 0xF26522 );
        g.fillRect((GameScreen2.screenWidth - 100) / 2, GameScreen2.screenHeight - 25, animCounter, 4);
    }
    

}
