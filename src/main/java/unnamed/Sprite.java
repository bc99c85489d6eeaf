package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated sprite class - Manages collision masks and implements collision
 * and overlap detection methods
 * 
 */
public final class Sprite extends Layer {

	/** The sprite's collision masks */
	public int[][] altBoxes, boxes;

	/** The character sprite */
	public TileSheet sprite;

	/** The current animation parameters */
	public int[] frames;

	/** Number of frames in the actor's animation sequence */
	public int frameCount;

	/** The sprite animation index */
	public int frameIndex;

	/** Creates a new Sprite object without any animation data */
	public Sprite() {
	}

	/** Creates a new animated Sprite object with the given sprite */
	public Sprite(TileSheet _sprite) {
		sprite = _sprite;

		frameWidth = sprite.tileWidth;
		frameHeight = sprite.tileHeight;

		boxes = new int[1][];
		boxes[0] = new int[] { 0, 0, frameWidth, frameHeight };

		frameCount = sprite.tileCount;
	}

	/** Return true if the two Sprites overlap. */
	public final boolean collidesWith(Sprite _target, boolean _precise) {
		if (_precise) {
			if (!collidesWith(_target, false))
				return false;

			int[][] boxes1 = altBoxes != null ? altBoxes : boxes;
			int[][] boxes2 = _target.altBoxes != null ? _target.altBoxes
					: _target.boxes;

			return boxesOverlap(x + sprite.offsetX, y
					+ sprite.offsetY, boxes1, _target.x
					+ _target.sprite.offsetX, _target.y
					+ _target.sprite.offsetY, boxes2);
		} else {
			return GameUtil.rectsIntersect(x + sprite.offsetX
					+ boxes[0][0], y + sprite.offsetY + boxes[0][1],
					boxes[0][2], boxes[0][3], _target.x
							+ _target.sprite.offsetX + _target.boxes[0][0],
					_target.y + _target.sprite.offsetY
							+ _target.boxes[0][1], _target.boxes[0][2],
					_target.boxes[0][3]);
		}
	}

	/** Set the sprite's collision box */
	public final void setBox(int x, int y, int width, int height) {
		boxes[0][0] = x;
		boxes[0][1] = y;
		boxes[0][2] = width;
		boxes[0][3] = height;
	}

	/** Move to the next frame of the Sprite's animation */
	public final void nextFrame() {
		frameIndex++;
		if (frameIndex >= frameCount)
			frameIndex = 0;
	}

	/** Set the current animation frame */
	public final void setFrame(int _frame) {
		frameIndex = _frame % frameCount;
	}

	/** Move the Sprite to the position in the world */
	public final void setPosition(int _x, int _y) {
		x = _x;
		y = _y;
	}

	/** Pass the alignment on to the Sprite's tile sheet */
	public final void setAlignment(int alignment) {
		sprite.setAnchor(alignment);
	}

	/** Draw the Sprite to the screen */
	public final void paint(Graphics g, int layer) {
		int index = frames == null ? frameIndex : frames[frameIndex];

		sprite.drawTile(g, index, x, y);
	}

	/**
	 * Returns true if the two collision mask arrays overlap - A method for more
	 * precise collision detection, only running when the single-box
	 * collidesWith() test returns true. If so, it runs the arrays through a nested
	 * loop that iterates over every collision mask and determines if they
	 * intersect.
	 */
	private static final boolean boxesOverlap(int x0, int y0, int[][] boxes0,
			int x1, int y1, int[][] boxes1) {
		int index0 = boxes0.length;
		while (--index0 >= 0) {
			int index1 = boxes1.length;
			while (--index1 >= 0) {
				if (GameUtil.rectsIntersect(x0 + boxes0[index0][0], y0 + boxes0[index0][1],
						boxes0[index0][2], boxes0[index0][3]
								, x1 + boxes1[index1][0], y1 + boxes1[index1][1], boxes1[index1][2],
								boxes1[index1][3]))
					return true;
			}
		}

		return false;
	}
}
