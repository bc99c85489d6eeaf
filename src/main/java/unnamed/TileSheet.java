/*
 * Cuts images into equal tiles and draws one tile at a time. addRegion checks a rectangle, stores
 * the image and appends one source position per tile in row-major order, doubling its arrays as
 * needed. drawTile finds the tile's image and either draws it whole or clips to the tile and
 * shifts the image so only that tile shows. setAnchor turns Graphics anchor values into the
 * offsets used by the clipped path.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet
{
    public Image[] images;
    /**
     * True when a region is a single tile, which lets drawTile draw its image directly.
     */
    public boolean[] opaque;
    public int imageCount;
    public int tileWidth;
    public int tileHeight;
    public int[] srcX;
    public int[] srcY;
    public int[] imageIndex;
    public int tileCount = 0;
    public int anchor = 20;
    public int offsetX = 0;
    public int offsetY = 0;

    public TileSheet()
    {
        images = new Image[2];
        opaque = new boolean[2];
    }

    public TileSheet(Image image, int columns, int rows)
    {
        images = new Image[2];
        opaque = new boolean[2];
        sliceImage(image, columns, rows);
    }
    
    private void sliceImage(Image img, int tilesPerRow, int tilesPerCol)
    {
        int w = img.getWidth();
        int h = img.getHeight();
        addRegion(img, 0, 0, w, h, w / tilesPerRow, h / tilesPerCol);
    }

    /**
     * Throws IllegalArgumentException for a rectangle outside the image, a tile size that doesn't
     * divide it evenly, or a tile size that differs from earlier regions.
     */
    private void addRegion(Image img, int x, int y, int w, int h, int tw, int th)
    {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > imgW || y + h > imgH || tw <= 0 || th <= 0 || w % tw != 0 || h % th != 0 || this.tileWidth > 0 && tw != this.tileWidth || this.tileHeight > 0 && th != this.tileHeight)
            throw new IllegalArgumentException();
        if (imageCount >= images.length)
        {
            Image _t[] = new Image[images.length * 2];
            boolean _t2[] = new boolean[_t.length];
            System.arraycopy(images, 0, _t, 0, images.length);
            System.arraycopy(opaque, 0, _t2, 0, opaque.length);
            images = _t;
            opaque = _t2;
        }
        images[imageCount] = img;
        opaque[imageCount++] = w == tw && h == th;
        tileWidth = tw;
        tileHeight = th;
        int cols = w / tw;
        int rows = h / th;
        int size = tileCount + (cols * rows);
        int curSize = srcX != null ? srcX.length : size;
        // Example: 4 tiles in arrays of length 4 plus a region of 3 more doubles the capacity to
        // 8.
        for (; curSize < size; curSize *= 2);
        if (srcX == null || curSize > srcX.length)
        {
            int nx[] = new int[curSize];
            if (srcX != null)
                System.arraycopy(srcX, 0, nx, 0, tileCount);
            srcX = nx;
            int ny[] = new int[curSize];
            if (srcY != null)
                System.arraycopy(srcY, 0, ny, 0, tileCount);
            srcY = ny;
            int nix[] = new int[curSize];
            if (imageIndex != null)
                System.arraycopy(imageIndex, 0, nix, 0, tileCount);
            imageIndex = nix;
        }
        // Tiles are numbered row by row; in a 2-column, 3-row region the tile at column 1, row 1
        // is the fourth one added.
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++)
            {
                srcX[tileCount] = x + (col * tw);
                srcY[tileCount] = y + (row * th);
                imageIndex[tileCount++] = imageCount - 1;
            }

        // Recomputes the offsets for the new tile size.
        setAnchor(anchor);
    }

    public final void setAnchor(int anchor)
    {
        this.anchor = anchor;
        offsetX = 0;
        offsetY = 0;
        // Values 1 and 8 are Graphics.HCENTER and RIGHT, and 2 and 0x20 are VCENTER and BOTTOM;
        // other anchors leave the offsets at 0.
        if ((anchor & 1) != 0)
        {
            offsetX = -(tileWidth >> 1);
        } else
        if ((anchor & 8) != 0)
            offsetX = -tileWidth;
        if ((anchor & 2) != 0)
        {
            offsetY = -(tileHeight >> 1);
        } else
        if ((anchor & 0x20) != 0)
            offsetY = -tileHeight;
    }

    public final void drawTile(Graphics g, int tileIndex, int x, int y)
    {
        int imgIndex = imageIndex[tileIndex];
        if (opaque[imgIndex])
        {
            // This path uses the anchor and ignores srcX and srcY.
            g.drawImage(images[imgIndex], x, y, anchor);
            return;
        } else
        {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.clipRect(x + offsetX, y + offsetY, tileWidth, tileHeight);
            // Example: a tile with srcY 40 drawn at y 100 with a top anchor places the image at y
            // 60, so the clip starting at 100 shows image rows from 40 on.
            g.drawImage(images[imgIndex], (x + offsetX) - srcX[tileIndex], (y + offsetY) - srcY[tileIndex], Graphics.TOP | Graphics.LEFT);
            // Restores the caller's clip.
            g.setClip(clipX, clipY, clipW, clipH);
            return;
        }
    }
}
