/*
 * Lays out a string as wrapped lines inside a frame and paints the visible part with vertical
 * scrolling. Setters mark the block dirty. layout splits the text at newlines and wraps each piece
 * with addLine, and paint runs layout first when the block is dirty. Each row of lines holds a
 * start index, a character count, a pixel width and an x offset set by setAlign.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBlock extends Layer
{
	private static int maxCharsPerLine = 32;

	public int color = 0x000000;
	public Font font;
	public String text;
	public int totalHeight;
	public int scrollY;
	public int lineHeight;
	public short[][] lines;
	public int lineCount;
	public int align;
	public boolean dirty;

	public TextBlock(String text, Font font, int width, int height)
	{
		totalHeight = 0;
		scrollY = 0;
		lines = new short[5][4];
		lineCount = 0;
		align = 0;
		dirty = true;
		setText(text);
		setFont(font);
		setWidth(width);
		setHeight(height);
		// layout ends by calling setHeight again, so a height of 0 or less becomes the text height
		// once that is known.
		layout();
	}

	public final void setWidth(int width)
	{
		frameWidth = width;
		dirty = true;
		setAlignment(alignment);
	}

	public final void setHeight(int height)
	{
		frameHeight = height > 0 ? height : totalHeight;
		setAlignment(alignment);
	}

	public final void setText(String text)
	{
		this.text = text;
		dirty = true;
	}

	public final void setFont(Font font)
	{
		this.font = font != null ? font : Font.getDefaultFont();
		lineHeight = this.font.getHeight();
		dirty = true;
	}

	public final void scroll(int Y)
	{
		scrollY += Y;
		if (scrollY > totalHeight)
			scrollY = totalHeight;
		if (scrollY < 0)
			scrollY = 0;
	}

	public final void setAlign(int align)
	{
		this.align = align;
		// Align 1 centres and 2 right-aligns, any other value gives offset 0; e.g. frameWidth 100
		// and a 60-pixel line give offsets 20 and 40.
		for (int i = lineCount; --i >= 0;)
			lines[i][3] = align != 1 ? align != 2 ? 0 : (short)(frameWidth - lines[i][2]) : (short)((frameWidth - lines[i][2]) / 2);
	}

	public final void setPosition(int X, int Y)
	{
		x = X;
		y = Y;
	}

	public final void layout()
	{
		// Caps the characters tried per line; e.g. width 100 with a 6-pixel 'A' gives 17.
		maxCharsPerLine = (frameWidth / font.charWidth('A')) + 1;
		lineCount = 0;
		int line = 0;
		int col = text.indexOf('\n');
		char text2[] = text.toCharArray();
		int length = text2.length;
		for (; col != -1; col = text.indexOf('\n', line))
		{
			addLine(text2, line, col);
			line = col + 1;
		}

		// Text after the last newline; an empty piece between two newlines adds no line, since
		// addLine returns at once when start equals end.
		if (line < length)
			addLine(text2, line, length);
		totalHeight = lineCount * lineHeight;
		setAlign(align);
		setHeight(frameHeight);
		dirty = false;
	}

	private void addLine(char s[], int S, int E)
	{
		int width = frameWidth;
		int s_t = E;
		int i = S;
		do
		{
			if (i >= s_t)
				break;
			// binary search for the longest run of characters that fits the width
			int f_l = i;
			// The search's upper bound is the end of the piece, but at most width/2 characters
			// ahead and at most maxCharsPerLine.
			int f_r = (f_r = E > (i + (width >> 1)) ? i + (width >> 1) : E) - i <= maxCharsPerLine ? f_r : i + maxCharsPerLine;
			int mid = f_r;
			int w_mid;
			for (; f_l < mid && mid <= f_r; mid = f_l + f_r >> 1)
				if ((w_mid = font.charsWidth(s, i, mid - i)) < width)
					f_l = mid;
				else
				if (w_mid > width)
					f_r = mid;
				else
					break;

			int k = 0;
			if (mid < s_t)
			{
				// prefer breaking at a space within the last third of the line
				if (s[mid] != ' ')
				{
					// Looks back only over the last third of the run; with no space there, the
					// line breaks mid-word at mid.
					int s_1 = mid - ((mid - i) / 3);
					int j1 = mid;
					do
					{
						if (--j1 <= s_1)
							break;
						if (s[j1] == ' ')
						{
							// The line stops before the space (k is -1) and the next line starts
							// after it.
							mid = j1 + 1;
							k = -1;
							break;
						}
					} while (true);
				}
				else
				{
					mid++;
					k = -1;
				}
			}
			// Row storage doubles when it is full.
			if (lineCount == lines.length)
			{
				short as[][] = new short[lineCount * 2][4];
				System.arraycopy(lines, 0, as, 0, lineCount);
				lines = as;
			}
			lines[lineCount][0] = (short)i;
			lines[lineCount][1] = (short)((mid - i) + k);
			lines[lineCount][2] = (short)font.charsWidth(s, i, lines[lineCount][1]);
			lineCount++;
			i = mid;
		} while (true);
	}

	public void paint(Graphics g, int anchor)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		Font font = g.getFont();
		if (dirty)
			layout();
		g.clipRect(x + offsetX, y + offsetY, frameWidth, frameHeight);
		int firstLine = scrollY / lineHeight;
		int endLine;
		if ((endLine = ((scrollY + frameHeight) + (lineHeight - 1)) / lineHeight) > lineCount)
			endLine = lineCount;
		g.setColor(color);
		g.setFont(this.font);
		int firstY = (offsetY + y - scrollY) + (firstLine * lineHeight);
		char chars[] = text.toCharArray();
		int line = firstLine;
		for (int lineY = firstY; line < endLine; lineY += lineHeight)
		{
			g.drawChars(chars, lines[line][0], lines[line][1], x + offsetX + lines[line][3], lineY, 20);
			line++;
		}

		// Restores the caller's font and clip.
		g.setFont(font);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
