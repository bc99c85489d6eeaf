/*
 * Base for drawable screen parts: a position, a frame size, a visibility flag and a growable table
 * of three-int entries, with empty paint and timer hooks for subclasses. setAlignment turns a
 * Graphics anchor into offsets from the current frame size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Layer {
   public int entryCount = 0;
   public int x;
   public int y;
   public int frameWidth;
   public boolean visible = true;
   public int frameHeight;
   public int offsetX;
   public int offsetY;
   public int alignment = 20;

   public Layer(int capacity) {
      this.entries = new int[capacity][3];
   }
   /**
    * This null initializer runs before the constructor body, so a constructed layer always holds
    * the sized table.
    */
   public int[][] entries = null;

   public void paint(Graphics graphics, int mode) {
   }

   public void setAlignment(int anchor) {
      this.alignment = anchor;
      this.offsetX = 0;
      this.offsetY = 0;
      // The frame size is read as it is now, so set frameWidth and frameHeight first; a 30-wide
      // frame with HCENTER (1) gives offsetX -15.
      if ((anchor & 1) != 0) {
         this.offsetX -= this.frameWidth >> 1;
      } else if ((anchor & 8) != 0) {
         this.offsetX -= this.frameWidth;
      }

      if ((anchor & 2) != 0) {
         this.offsetY -= this.frameHeight >> 1;
      } else if ((anchor & 32) != 0) {
         this.offsetY -= this.frameHeight;
      }

   }

   public void onTimer(int timerId, int time) {
   }

   public Layer() {
      this(4);
   }

   // Doubles the number of rows, keeping the existing entries.
   public final void growEntries() {
      int[][] grown;
      // Copied rows keep their old arrays, and the new upper half gets fresh zeroed rows.
      System.arraycopy(this.entries, 0, grown = new int[this.entries.length * 2][3], 0, this.entries.length);
      this.entries = grown;
   }
}
