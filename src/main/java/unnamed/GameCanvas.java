/*
 * Drives a canvas that paints registered layers by depth, runs per-layer millisecond timers from a
 * loop that re-queues itself with callSerially, and records held keys as bits in keyState. Layers
 * are painted from depth 0 up to maxDepth, and a timer fires by calling its layer's onTimer with
 * the timer index and the elapsed time. Elapsed time is measured from startTime, which resume
 * shifts forward by the paused span, so clock and timer starts exclude time spent hidden. A layer
 * sits in activeLayers only while it has a live timer: scheduleTimer adds it, and cancelTimer or a
 * finished one-shot removes it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas
implements Runnable
{
    /**
     * Layers with live timers; removal leaves a null slot that is reused through freeSlots, so
     * activeCount only grows and is capped by the 64 slots.
     */
    public Layer[] activeLayers = new Layer[64];
    private int activeCount = 0;

    /**
     * Stack of freed activeLayers indexes; freeTop is -1 when it is empty.
     */
    private int[] freeSlots = new int[64];
    private int freeTop = -1;

    /**
     * Sixteen depths, each holding up to 16 layers once addLayer allocates it.
     */
    public Layer[][] layersByDepth = new Layer[16][];
    public int[] layerCounts = new int[16];
    public int maxDepth = -1;

    /**
     * Elapsed milliseconds at the end of the last run pass; scheduleTimer and the pause methods
     * take their times from it.
     */
    public int clock = 0;
    private long startTime = 0L;
    private long pauseTime = 0L;

    public Layer defaultLayer = null;

    /**
     * Starts true so no timer pass runs before the first resume; with pauseTime still 0, that
     * resume sets startTime to the current time.
     */
    public boolean paused = true;
    public int keyState = 0;
    
    public MIDlet midlet = null;
    
    public GameCanvas(MIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Stands in wherever a null layer is passed, forwarding painting to paintLayer and timers
        // to onEvent.
        defaultLayer = new Layer(8)
        {
            public final void paint(Graphics g, int layerIndex)
            {
                paintLayer(g, layerIndex);
            }

            public final void onTimer(int timerIndex, int expirationTime)
            {
                onEvent(timerIndex, expirationTime);
            }
        };
    }

    public void paint(Graphics g)
    {
        // Within one depth, layers are painted from the last added to the first, so the first
        // added ends up on top.
        for (int i = 0; i <= maxDepth; i++)
            if (layerCounts[i] > 0)
                for (int j = layerCounts[i]; --j >= 0;)
                    if (layersByDepth[i][j] != null && layersByDepth[i][j].visible)
                        layersByDepth[i][j].paint(g, i);

    }

    public void hideNotify()
    {
        // Cleared so a key held while the canvas was hidden doesn't stay pressed.
        keyState = 0;
        pause();
    }

    public void showNotify()
    {
        keyState = 0;
        resume();
    }

    public void run()
    {
        if (paused)
            return;
        // One time value serves every timer checked in this pass. Example: a timer started at 1000
        // with interval 200 fires once cycleStart reaches 1200.
        int cycleStart = (int)(System.currentTimeMillis() - startTime);
        for (int i = activeCount; --i >= 0;)
        {
            if (activeLayers[i] == null)
                continue;
            Layer layer;
            int j = (layer = activeLayers[i]).entries.length;
            while (--j >= 0)
            {
                // skip unused, paused or not yet expired timers
                if (layer.entries[j][0] == 0 || (layer.entries[j][0] & 0x40000000) != 0 || cycleStart - layer.entries[j][1] < layer.entries[j][2])	continue;
                if ((layer.entries[j][0] & 0x20000000) != 0)
                {
                    // one-shot timer: release it and free the slot when the layer has none left
                    layer.entries[j][0] = 0;
                    if (--layer.entryCount <= 0)
                    {
                        int k = activeCount;
                        do
                        {
                            if (--k < 0)
                                break;
                            if (activeLayers[k] == layer)
                            {
                                activeLayers[k] = null;
                                freeSlots[++freeTop] = k;
                                break;
                            }
                        } while (true);
                    }
                }
                else
                {
                    // A repeating timer restarts from this pass time, not from its due time, so
                    // lateness is not made up.
                    layer.entries[j][1] = cycleStart;
                }
                layer.onTimer(j, cycleStart);
            }
        }
        clock = (int)(System.currentTimeMillis() - startTime);
        Thread.yield();
        // Re-queues itself only while running; after pause the loop stops until resume queues it
        // again.
        if (!paused)
            Display.getDisplay(midlet).callSerially(this);
    }

    public void keyPressed(int keyCode)
    {
        // Any press while bit 13 is held only clears that bit and does not record the new key.
        if ((keyState & 0x2000) != 0)
        {
            keyReleased(-6);
            return;
        }
        if (keyCode == -10)
            return;
        int gameAction;
        // Codes 48..57 map to bits 18..27 (code 53 gives bit 23), 35 to bit 16, 42 to bit 17, -6
        // to bit 13, -7 to bit 14, and game actions 1..12 to bits 1..12; other codes are ignored.
        if (keyCode >= 48 && keyCode <= 57)
            keyState |= 1 << keyCode - 30;
        else if (keyCode == 35)
            keyState |= 0x10000;
        else
        if (keyCode == 42)
            keyState |= 0x20000;
        else
        if (keyCode == -6)
            keyState |= 0x2000;
        else
        if (keyCode == -7)
            keyState |= 0x4000;
        else
        if ((gameAction = getGameAction(keyCode)) < 1 || gameAction > 12)
        {
            return;
        } else
        {
            keyState |= 1 << gameAction;
            return;
        }
    }

    public void keyReleased(int keyCode)
    {
        // Clears the same bit that keyPressed sets for this code.
        if (keyCode >= 48 && keyCode <= 57)
            keyState &= ~(1 << keyCode - 30);
        else if (keyCode == 35)
            keyState &= 0xfffeffff;
        else
        if (keyCode == 42)
            keyState &= 0xfffdffff;
        else
        if (keyCode == -6)
            keyState &= 0xffffdfff;
        else
        if (keyCode == -7)
            keyState &= 0xffffbfff;
        else
        {
            int gameAction;
            if ((gameAction = getGameAction(keyCode)) < 1 || gameAction > 12)
                return;
            keyState &= ~(1 << gameAction);
        }
    }

    public final void pause()
    {
        paused = true;
        pauseTime = System.currentTimeMillis();
    }

    public final void resume()
    {
        Display.getDisplay(midlet).callSerially(this);
        paused = false;
        // Adds the hidden span so elapsed time continues where it stopped; the queued run checks
        // paused when it executes.
        startTime += System.currentTimeMillis() - pauseTime;
    }

    // each timer entry holds {flags, start time, interval}
    public final void scheduleTimer(Layer layer, int timerIndex, int interval)
    {
        Layer s;
        // A layer enters the active table only with its first live timer, reusing a freed slot
        // when there is one.
        if ((s = layer != null ? layer : defaultLayer).entryCount == 0)
            if (freeTop >= 0)
                activeLayers[freeSlots[freeTop--]] = s;
            else
                activeLayers[activeCount++] = s;
        for (; timerIndex >= s.entries.length;)
            s.growEntries();

        // Only a previously unused entry raises entryCount; rescheduling a live one just resets
        // its flags, start and interval.
        if (s.entries[timerIndex][0] == 0)
            s.entryCount++;
        s.entries[timerIndex][0] = 0x80000000;
        // The interval is counted from clock, the last pass time, not from the moment of this
        // call.
        s.entries[timerIndex][1] = clock;
        s.entries[timerIndex][2] = interval;
    }

    public final void cancelTimer(Layer layer, int timerIndex)
    {
        Layer s;
        // Indexes past the table and already unused entries are ignored, so a second cancel has no
        // effect.
        if ((s = layer != null ? layer : defaultLayer).entries.length <= timerIndex || s.entries[timerIndex][0] == 0)
            return;
        s.entries[timerIndex][0] = 0;
        // When the layer's last timer goes, its active slot is nulled and pushed on the free
        // stack.
        if (--s.entryCount <= 0)
        {
            int i = activeCount;
            do
            {
                if (--i < 0)
                    break;
                if (activeLayers[i] == s)
                {
                    activeLayers[i] = null;
                    freeSlots[++freeTop] = i;
                    break;
                }
            } while (true);
        }
    }

    // pausing sets bit 30 and keeps the elapsed time in the low bits of the flags
    public final void setTimerPaused(Layer layer, int timerIndex, boolean paused)
    {
        Layer s;
        if ((s = layer != null ? layer : defaultLayer).entries.length <= timerIndex || s.entries[timerIndex][0] == 0)
            return;
        if (paused)
        {
            // Example: a timer started at 1000 and paused at clock 1100 stores 100 in its low
            // bits.
            s.entries[timerIndex][0] |= 0x40000000 + (clock - s.entries[timerIndex][1]);
        }
        else if ((s.entries[timerIndex][0] & 0x40000000) != 0)
        {
            // Resuming that timer at clock 1500 sets its start to 1400, keeping 100 ms of the
            // interval done; the mask then clears the pause bit and the stored time while keeping
            // bits 31, 29 and 28.
            s.entries[timerIndex][1] = clock - (s.entries[timerIndex][0] & 0xfffffff);
            s.entries[timerIndex][0] &= 0xb0000000;
        }
    }

    /**
     * Applies setTimerPaused to every live entry of one layer; resuming touches only entries whose
     * pause bit is set.
     */
    public final void setAllPaused(Layer layer, boolean paused)
    {
        Layer s = layer != null ? layer : defaultLayer;
        if (paused)
        {
            int i = s.entries.length;
            while (--i >= 0)
                if (s.entries[i][0] != 0)
                    s.entries[i][0] |= 0x40000000 + (clock - s.entries[i][1]);
        }
        else
        {
            int i = s.entries.length;
            while (--i >= 0)
                if ((s.entries[i][0] & 0x40000000) != 0)
                {
                    s.entries[i][1] = clock - (s.entries[i][0] & 0xfffffff);
                    s.entries[i][0] &= 0xb0000000;
                }
        }
    }

    public final void addLayer(Layer layer, int depth)
    {
        if (depth > maxDepth)
            maxDepth = depth;
        // The first insert at a depth allocates its 16-slot array; later inserts skip a layer
        // already present at that depth.
        if (layerCounts[depth] == 0 && layersByDepth[depth] == null)
        {
            layersByDepth[depth] = new Layer[16];
            layersByDepth[depth][layerCounts[depth]++] = layer != null ? layer : defaultLayer;
            return;
        }
        layer = layer != null ? layer : defaultLayer;
        int entry = layerCounts[depth];
        do
        {
            if (--entry < 0)
                break;
            if (layer == layersByDepth[depth][entry])
                return;
        } while (true);
        layersByDepth[depth][layerCounts[depth]++] = layer != null ? layer : defaultLayer;
    }

    /**
     * Empty hooks, reached through defaultLayer.
     */
    public void paintLayer(Graphics g, int layerIndex)
    {
    }

    public void onEvent(int timerIndex, int expirationTime)
    {
    }
}
