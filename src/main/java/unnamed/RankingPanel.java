/*
 * Holds a five-entry high-score table kept in a HighScores object and draws it as a full-screen
 * panel. loadScores opens, syncs and closes the store once. After that, checkScore, addScore and
 * the getters read or change that object, and draw shows its names and amounts when visible and
 * the state passed in is 4. Every store call swallows its exceptions, so a failure leaves earlier
 * values in place.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankingPanel
{
    public GameScreen2 game;
    public boolean visible = false;
    public Image background;
    public TileSheet frame;
    public int lastResult;
    public HighScores scores;
    
    public RankingPanel(GameScreen2 game)
    {
        this.game = game;
    }

    public final void loadScores()
    {
        scores = new HighScores("table");
        try
        {
            scores.open();
        }
        catch(Exception e) 
        {
        }
        try
        {
            scores.sync();
            scores.close();
        }
        catch(Exception e)
        {
        }
    }

    public final void saveScores()
    {
        try
        {
            scores.open();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Returns 1 when the amount qualifies for the table and 0 when it does not; if qualifies
     * throws, the previous check's result is returned.
     */
    public final int checkScore(int money)
    {
        try
        {
            if (scores.qualifies(money))
                lastResult = 1;
            else
                lastResult = 0;
        }
        catch(Exception e)
        {
            
        }
        return lastResult;
    }

    public final void closeScores()
    {
        try
        {
            scores.close();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Inserts, then syncs and closes the store; saveScores is the method here that opens it.
     */
    public final void addScore(int money, String name)
    {
        try
        {
            scores.insert(money, name);
            scores.sync();
            scores.close();
        }
        catch(Exception e)
        {
        }
    }

    public final void show()
    {
        visible = true;
    }

    public final void loadImages()
    {
            try
            {
                // Loading is skipped while background is still held, so repeated calls reuse the
                // images until unloadImages runs.
                if(background != null)
                    return;
                background = GameUtil.loadImage("/tBAA/back.png");
                Image frameImage = GameUtil.loadImage("/images/show.png");
                // One column of three rows, so tiles 0, 1 and 2 run top to bottom.
                frame = new TileSheet(frameImage, 1, 3);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
    }

    public final void unloadImages()
    {
        GameUtil.unloadImage("/tBAA/back.png");
        GameUtil.unloadImage("/images/show.png");
        background = null;
        frame = null;
    }
    
    private void hide()
    {
        visible = false;
    }

    public final void draw(Graphics g, int state)
    {
        // Face 0, style 0 and size 8 select the system face, plain style and small size.
        g.setFont(Font.getFont(0, 0, 8));
        if(visible && state == 4)
        {
            g.drawImage(background, 0, 0, 0);
            frame.drawTile(g, 1, 0, 0);
            // Tile 1 sits at the top edge; tile 0 is raised by its height so that its bottom meets
            // the screen bottom.
            frame.drawTile(g, 0, 0, GameScreen2.screenHeight - frame.tileHeight);
            g.setColor(0xfee95e);
            g.drawString("富人榜", 70, 40, 0);
            g.drawString("姓名", 50, 70, 0);
            g.drawString("金钱", 100, 70, 0);
            // Five rows 15 pixels apart starting at y 90, with names at x 50 and amounts at x 100.
            g.drawString(scores.names[0], 50, 90, 0);
            g.drawString(scores.names[1], 50, 105, 0);
            g.drawString(scores.names[2], 50, 120, 0);
            g.drawString(scores.names[3], 50, 135, 0);
            g.drawString(scores.names[4], 50, 150, 0);
            g.drawString((new StringBuffer()).append(scores.amounts[0]).toString(), 100, 90, 0);
            g.drawString((new StringBuffer()).append(scores.amounts[1]).toString(), 100, 105, 0);
            g.drawString((new StringBuffer()).append(scores.amounts[2]).toString(), 100, 120, 0);
            g.drawString((new StringBuffer()).append(scores.amounts[3]).toString(), 100, 135, 0);
            g.drawString((new StringBuffer()).append(scores.amounts[4]).toString(), 100, 150, 0);
        }
    }
    
    public final int getScore(int index)
    {
        return scores.amounts[index];
    }

    public final String getName(int index)
    {
        return scores.names[index];
    }
    
    /**
     * The key argument is unused; only bit 0x4000 of game.keyState closes the panel, and when
     * game.state is 3 the stage screen is also resumed.
     */
    public final void handleKey(int key)
    {
        if(!visible)
            return;
        if((game.keyState & 0x4000) != 0)
        {
            hide();
            switch(game.state)
            {
                default:
                    break;

                case 3:
                    game.stageScreen.resume();
                    break;
            }
            return;
        }
    }
}
