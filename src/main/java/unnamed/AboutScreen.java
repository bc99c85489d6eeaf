/*
 * Shows a scrollable block of fixed about text over a background image, with a top and a bottom
 * tile from a one-column, three-row sheet. The panel stays hidden until enable is called. paint
 * draws it only in mode 4 and, on each such frame, scrolls the text 2 pixels according to the
 * owner's keyState bits. handleKey hides it again and, when the owner is in state 3, resumes the
 * stage screen. loadImages must run before the first visible paint, because paint dereferences
 * backImage and panel without checking them.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends TextBlock {
   public static String aboutText = "名称：星战之雷电战神\n版本号：V1.0.0\n发行商：\n示例发行商\n客服电话：\n000-00000000\n客服邮箱：\nservice@publisher.example\n网址：\nhttp://www.publisher.example ";
   public GameScreen2 owner;
   public Image backImage;
   public TileSheet panel;

   public AboutScreen(GameScreen2 owner) {
      // The text area is 70 pixels narrower and 65 pixels shorter than the screen; paint uses the
      // same 65 as its bottom scroll limit.
      super(aboutText, Font.getFont(0, 0, 8), GameScreen2.screenWidth - 70, GameScreen2.screenHeight - 65);
      this.setAlignment(3);
      this.setPosition(GameScreen2.screenWidth / 2 + 4, GameScreen2.screenHeight / 2);
      this.color = 16705886;
      this.owner = owner;
      this.visible = false;
   }

   public final void enable() {
      this.visible = true;
   }

   public final void loadImages() {
      try {
         // A loaded backImage means the images are already present, so repeated calls return
         // without loading again.
         if (this.backImage != null) {
            return;
         }

         this.backImage = GameUtil.loadImage("/tBAA/back.png");
         Image sheetImage = GameUtil.loadImage("/images/show.png");
         this.panel = new TileSheet(sheetImage, 1, 3);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void releaseImages() {
      GameUtil.unloadImage("/tBAA/back.png");
      GameUtil.unloadImage("/images/show.png");
      this.backImage = null;
      this.panel = null;
   }

   private void disable() {
      this.visible = false;
   }

   public final void paint(Graphics graphics, int mode) {
      if (this.visible && mode == 4) {
         graphics.drawImage(this.backImage, 0, 0, 0);
         this.panel.drawTile(graphics, 1, 0, 0);
         // Tile 1 sits at the top edge and tile 0 sits flush with the bottom: its y is
         // screenHeight minus the tile height.
         this.panel.drawTile(graphics, 0, 0, GameScreen2.screenHeight - this.panel.tileHeight);
         super.paint(graphics, mode);
         // Bits 2 or 1048576 scroll up while scrollY is above 0, and they take priority over bits
         // 64 or 67108864, which scroll down. Scrolling down stops once the visible window reaches
         // totalHeight: with a screenHeight of 320 and a totalHeight of 400, it stops at a scrollY
         // of 145.
         if ((this.owner.keyState & 2) == 0 && (this.owner.keyState & 1048576) == 0) {
            if ((this.owner.keyState & 64) != 0 || (this.owner.keyState & 67108864) != 0) {
               if (this.scrollY + GameScreen2.screenHeight - 65 >= this.totalHeight) {
                  return;
               }

               this.scroll(2);
            }
         } else {
            if (this.scrollY <= 0) {
               return;
            }

            this.scroll(-2);
         }
      }

   }

   public final void handleKey(int keyCode) {
      if (this.visible) {
         // The keyCode argument is ignored; only the owner's current keyState is read.
         if ((this.owner.keyState & 16384) != 0) {
            this.disable();
            switch(this.owner.state) {
            case 3:
               this.owner.stageScreen.resume();
            }
         }

      }
   }
}
