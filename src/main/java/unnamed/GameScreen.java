/*
 * Runs the top-level play flow. subState picks the screen that is painted and receives keys: 1
 * draws a loading bar, 2 the map menu, 3 stage play, 4 the results. playState adds an overlay on
 * top: 1 none, 2 the menu panel, 0 a pause banner, 4 an SMS unlock prompt. Loading runs
 * startLoading on its own thread, which raises loadProgressTarget while paintGame moves
 * loadProgress toward it and starts stage play at 100. The unlock prompt sends through SmsSender
 * and records each outcome with SmsSender.saveState under a key chosen by unlockKind. init and
 * createPlayScreens must both run before keys or paints reach the screens they create.
 */
package unnamed;

import game.DXMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameScreen2 {
   public Display display;
   public int playState = 1;
   public Image backgroundImage;
   public TileSheet spriteSheet;
   /**
    * -1 means no play state is saved.
    */
   public int previousState = -1;
   /**
    * Selects the SmsSender state key for the prompt result: 0 uses baocun, 1 uses wuqi, 2 uses
    * guanka. Kind 2 also returns to the stage screen when the player backs out.
    */
   public int unlockKind;
   public String promptMessage = "您尚未开启此项功能只需发送短信秘籍1条（2元/条，不含通信费）即可永久开启保存功能，帮您顺利通关，是否发送？";
   public String secondPromptMessage = "是否想酣畅淋漓的完成游戏，开启特殊武器感受疯狂杀敌快感，只需发送短信秘籍1条（2元/条，不含通信费），是否发送？";
   public String thirdPromptMessage = "尊敬的用户，感谢您使用《星战之雷电战神》正版，游戏还在继续，只需发送短信秘籍1条（2元/条，不含通信费），您将可以体验后续所有精彩，是否发送？";
   public TextBlock progressLabel;
   public SmsSender pendingDialog;
   /**
    * Both values count pixels of the 100-pixel progress bar. The loader thread writes the target,
    * and paintGame advances loadProgress toward it.
    */
   public int loadProgressTarget;
   public int loadProgress;
   /**
    * Start time of the unlock countdown; -1 means no countdown is running.
    */
   public long lastTimeMillis;
   public int subState;
   public MenuScreen menuPanel;
   public MapMenu mapMenu;
   public ScrollBackground scrollBackground;
   public ShooterStage gameplayScreen;
   public EnemyStage enemyStage;
   public ResultScreen resultScreen;
   public int resultState;

   public GameScreen(DXMIDlet dlet) {
      super(dlet);
      this.progressLabel = new TextBlock("", Font.getFont(0, 0, 8), screenWidth, screenHeight - 30);
      this.lastTimeMillis = -1L;
      this.subState = 0;
      this.menuPanel = null;
      this.resultState = 0;
      this.display = Display.getDisplay(dlet);
      String smsProperty;
      // The SMS suffix comes from the Media-SMS application property, or "12" when that property
      // is absent.
      if ((smsProperty = this.midlet.getAppProperty("Media-SMS")) == null) {
         SmsSender.suffix = "12";
      } else {
         SmsSender.suffix = smsProperty;
      }
   }

   public final void init() {
      this.menuPanel = new MenuScreen(this);
      this.mapMenu = new MapMenu(this);
      this.scrollBackground = new ScrollBackground(this);
      this.gameplayScreen = new ShooterStage(this);
   }

   public final void createPlayScreens() {
      this.enemyStage = new EnemyStage(this);
      this.resultScreen = new ResultScreen(this);
   }

   /**
    * Case 1 runs startLoading on a new thread so that paintGame can keep drawing the bar while
    * loading. Case 3 does nothing here, because stage play is started by paintGame once loading
    * completes.
    */
   public final void setSubState(int newSubState) {
      this.subState = newSubState;
      switch(newSubState) {
      case 1:
         try {
            Thread loader;
            (loader = new Thread(new Runnable() {
               public final GameScreen owner;

               {
                  this.owner = GameScreen.this;
               }

               public final void run() {
                  this.owner.startLoading();
               }
            })).start();
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 2:
         this.mapMenu.show();
         break;
      case 3:
         break;
      case 4:
         this.resultScreen.show();
      }

   }

   /**
    * The target steps to 20, 40 and 60 after each load and then jumps to 100. paintGame adds 2 per
    * frame, so a load that starts from 0 needs at least 50 frames before play begins.
    */
   public final void startLoading() {
      this.loadProgressTarget = 0;
      this.loadProgress = 0;
      this.scrollBackground.show();
      this.loadProgressTarget += 20;
      this.enemyStage.loadImages();
      this.loadProgressTarget += 20;
      this.gameplayScreen.beginShooter();
      this.loadProgressTarget += 20;
      this.loadProgressTarget = 100;
   }

   /**
    * Keys are routed first by playState and then, during normal play, by subState. The map menu
    * and the results screen receive keyCode, while the shooter reads its own input.
    */
   public final void onMenuKey(int keyCode) {
      if (this.playState == 1) {
         switch(this.subState) {
         case 2:
            this.mapMenu.handleKey(keyCode);
            return;
         case 3:
            this.gameplayScreen.handleInput();
            return;
         case 4:
            this.resultScreen.handleResultKey(keyCode);
         default:
            return;
         }
      } else if (this.playState == 2) {
         this.menuPanel.handleKey(keyCode);
      } else if (this.playState == 0) {
         // While paused, only bits 8192, 256 or 8388608 resume play; every other key is ignored.
         if ((this.keyState & 8192) == 0 && (this.keyState & 256) == 0 && (this.keyState & 8388608) == 0) {
            return;
         }

         // Undoes the steps hideNotify took: it unpauses everything and, during stage play,
         // restarts background scrolling, enemy updates and shooter events, then restores the
         // saved play state.
         this.setAllPaused(null, false);
         if (this.subState == 3 && this.playState != 2) {
            this.scrollBackground.resumeScroll();
            this.enemyStage.enableUpdates();
            this.gameplayScreen.enableEvents();
         }

         this.playState = this.previousState;
         if (this.previousState == -1) {
            return;
         }

         this.playState = this.previousState;
         this.previousState = -1;
      } else if (this.playState == 4) {
         SmsSender nextDialog;
         if (this.unlockKind == 0) {
            if (this.pendingDialog == null) {
               // Up and down bits scroll the prompt 10 pixels at a time, limited by a visible
               // height of screenHeight minus 35.
               if ((this.keyState & 2) == 0 && (this.keyState & 1048576) == 0) {
                  if (((this.keyState & 64) != 0 || (this.keyState & 67108864) != 0) && this.progressLabel.scrollY + screenHeight - 35 < this.progressLabel.totalHeight) {
                     this.progressLabel.scroll(10);
                  }
               } else if (this.progressLabel.scrollY > 0) {
                  this.progressLabel.scroll(-10);
               }

               // Bit 8192 sends the SMS, and the returned sender becomes pendingDialog. Bit 16384
               // declines and resumes play.
               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  this.handleMenuChoice(0);
               }
            } else if (this.pendingDialog.status == 1) {
               if ((this.keyState & 8192) == 0) {
                  return;
               }

               // Only kind 0 calls Settings.save after the player confirms a successful send.
               Settings.save();
               nextDialog = null;
               this.handleMenuChoice(0);
            } else {
               if (this.pendingDialog.status != 2) {
                  return;
               }

               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  this.handleMenuChoice(0);
               }
            }
         } else if (this.unlockKind == 1) {
            if (this.pendingDialog == null) {
               if ((this.keyState & 2) == 0 && (this.keyState & 1048576) == 0) {
                  if (((this.keyState & 64) != 0 || (this.keyState & 67108864) != 0) && this.progressLabel.scrollY + screenHeight - 35 < this.progressLabel.totalHeight) {
                     this.progressLabel.scroll(10);
                  }
               } else if (this.progressLabel.scrollY > 0) {
                  this.progressLabel.scroll(-10);
               }

               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  this.handleMenuChoice(0);
               }
            } else if (this.pendingDialog.status == 1) {
               if ((this.keyState & 8192) == 0) {
                  return;
               }
               nextDialog = null;
               this.handleMenuChoice(0);
            } else {
               if (this.pendingDialog.status != 2) {
                  return;
               }

               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  this.handleMenuChoice(0);
               }
            }
         } else {
            // An unlockKind outside 0 to 2 ignores keys.
            if (this.unlockKind != 2) {
               return;
            }

            if (this.pendingDialog == null) {
               if ((this.keyState & 2) == 0 && (this.keyState & 1048576) == 0) {
                  if (((this.keyState & 64) != 0 || (this.keyState & 67108864) != 0) && this.progressLabel.scrollY + screenHeight - 35 < this.progressLabel.totalHeight) {
                     this.progressLabel.scroll(10);
                  }
               } else if (this.progressLabel.scrollY > 0) {
                  this.progressLabel.scroll(-10);
               }

               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  // Declining the guanka unlock does not resume play; choice 4 resets the map to
                  // stage 1 and returns to the stage screen.
                  this.handleMenuChoice(4);
               }
            } else if (this.pendingDialog.status == 1) {
               if ((this.keyState & 8192) == 0) {
                  return;
               }
               nextDialog = null;
               this.handleMenuChoice(0);
            } else {
               if (this.pendingDialog.status != 2) {
                  return;
               }

               if ((this.keyState & 8192) != 0) {
                  nextDialog = SmsSender.send(this);
               } else {
                  if ((this.keyState & 16384) == 0) {
                     return;
                  }
                  nextDialog = null;
                  this.handleMenuChoice(4);
               }
            }
         }

         // Each path that reaches this line has set nextDialog. A null clears the pending send so
         // that the next prompt starts with the text and the send choice again.
         this.pendingDialog = nextDialog;
      }
   }

   public final void onMenuKeyReleased(int keyCode) {
      // The game action is computed and discarded.
      this.getGameAction(keyCode);
   }

   public final void onConfirm() {
      this.setState(3);
      this.stageScreen.enter();
   }

   public final void paintGame(Graphics graphics, int mode) {
      if (mode == 4) {
         graphics.setFont(Font.getFont(0, 0, 8));
         long now;
         // After 20 seconds of play without the level unlock, show the unlock prompt.
         if (this.lastTimeMillis != -1L && System.currentTimeMillis() - this.lastTimeMillis >= 20000L && SmsSender.loadState("guanka") == 0) {
            this.lastTimeMillis = -1L;
            this.progressLabel.setText(this.thirdPromptMessage);
            this.progressLabel.scrollY = 0;
            this.previousState = this.playState;
            this.playState = 4;
            this.unlockKind = 2;
         }

         switch(this.subState) {
         case 1:
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Targets are multiples of 20, so steps of 2 land exactly on each target. Play starts
            // only once the target is 100 and progress has reached it.
            if (this.loadProgress < this.loadProgressTarget) {
               this.loadProgress += 2;
            } else if (this.loadProgressTarget == 100) {
               // When the inherited won flag is set, settings are loaded again before play starts.
               if (won) {
                  Settings.load();
               }

               this.setSubState(3);
               this.gameplayScreen.startAdvance();
               // Both counters are reset so that the next load starts an empty bar.
               this.loadProgressTarget = 0;
               this.loadProgress = 0;
               failed = true;
               if (SmsSender.loadState("guanka") == 0) {
                  now = System.currentTimeMillis();
                  this.lastTimeMillis = now;
               }
            }

            graphics.setColor(16705886);
            // The text is centred by assuming a width of 48 pixels. The frame is 104 by 8 and
            // wraps a 100-by-4 fill whose width equals loadProgress, so a progress of 40 fills 40
            // pixels.
            graphics.drawString("载入中…", (screenWidth - 48) / 2, screenHeight - 65, 0);
            graphics.setColor(11326323);
            graphics.fillRect((screenWidth - 104) / 2, screenHeight - 40 - 2, 104, 8);
            graphics.setColor(15885602);
            graphics.fillRect((screenWidth - 100) / 2, screenHeight - 40, this.loadProgress, 4);
            break;
         case 2:
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
            this.spriteSheet.drawTile(graphics, 1, 0, 0);
            this.spriteSheet.drawTile(graphics, 0, 0, screenHeight - this.spriteSheet.tileHeight);
            this.mapMenu.paint(graphics, mode);
            break;
         case 3:
            this.scrollBackground.paint(graphics, mode);
            this.enemyStage.paint(graphics, mode);
            this.gameplayScreen.paint(graphics, mode);
            break;
         case 4:
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
            this.spriteSheet.drawTile(graphics, 1, 0, 0);
            this.spriteSheet.drawTile(graphics, 0, 0, screenHeight - this.spriteSheet.tileHeight);
            this.resultScreen.paint(graphics, mode);
         default:
         }

         // Overlays are painted after the sub-state screen so that they appear on top of it.
         if (this.playState == 2) {
            this.menuPanel.paint(graphics, mode);
         } else if (this.playState == 0) {
            graphics.setColor(0);
            // The pause banner is a 20-pixel band centred vertically, with a white fill inside a
            // black outline.
            graphics.drawRect(0, (screenHeight - 20) / 2, screenWidth, 20);
            graphics.setColor(16777215);
            graphics.fillRect(0, (screenHeight - 20) / 2 + 1, screenWidth, 18);
            graphics.setColor(0);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.drawString("游戏暂停中…", 50, (screenHeight - 20) / 2 + 4, 0);
         } else if (this.playState == 4) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // While sending, no buttons are drawn. After success, only the confirm label is drawn.
            // After a failure, or with no send pending, both labels are drawn. Any other status
            // draws no buttons.
            buttons: {
               if (this.pendingDialog != null) {
                  if (this.pendingDialog.status == 3) {
                     this.progressLabel.setText("短信发送中...");
                     this.progressLabel.scrollY = 0;
                     break buttons;
                  } else if (this.pendingDialog.status == 1) {
                     this.progressLabel.setText("发送成功，按确定键继续游戏。");
                     this.progressLabel.scrollY = 0;
                     // The success flag for the current unlockKind is written again on every frame
                     // while status stays 1.
                     if (this.unlockKind == 0) {
                        SmsSender.saveState("baocun", 1);
                     } else if (this.unlockKind == 1) {
                        SmsSender.saveState("wuqi", 1);
                     } else if (this.unlockKind == 2) {
                        SmsSender.saveState("guanka", 1);
                     }

                     graphics.setColor(16505609);
                     graphics.drawString("确定", 5, screenHeight - 5, 36);
                     break buttons;
                  } else {
                     if (this.pendingDialog.status != 2) {
                        break buttons;
                     }

                     this.progressLabel.setText("发送失败，按确定键继续发送，按返回键返回。");
                     this.progressLabel.scrollY = 0;
                     // A failed send stores 0 under the same key.
                     if (this.unlockKind == 0) {
                        SmsSender.saveState("baocun", 0);
                     } else if (this.unlockKind == 1) {
                        SmsSender.saveState("wuqi", 0);
                     } else if (this.unlockKind == 2) {
                        SmsSender.saveState("guanka", 0);
                     }
                  }
               }

               graphics.setColor(16505609);
               graphics.drawString("确定", 5, screenHeight - 5, 36);
               graphics.drawString("返回", screenWidth - 5, screenHeight - 5, 40);
            }

            // The label is forced to white on each frame before it is painted.
            this.progressLabel.color = 16777215;
            this.progressLabel.paint(graphics, 0);
         }
      }

   }

   public final void updateEnding() {
      this.setState(3);
      this.stageScreen.enter();
   }

   /**
    * Loads the shared background and tile sheet once, checked through backgroundImage. It then
    * either loads saved settings and starts loading, or opens the map menu, and it always resets
    * playState to normal play.
    */
   public final void startPlay(boolean loadGame) {
      try {
         if (this.backgroundImage == null) {
            this.backgroundImage = GameUtil.loadImage("/tBAA/back.png");
            Image sheetImage = GameUtil.loadImage("/images/show.png");
            this.spriteSheet = new TileSheet(sheetImage, 1, 3);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (loadGame) {
         Settings.load();
         this.setSubState(1);
      } else {
         this.setSubState(2);
      }

      this.playState = 1;
   }

   /**
    * Choice 0 resumes play. Choice 1 restarts the stage by releasing and then rebuilding the
    * background, enemies and player on the calling thread. Choices 2 and 3 do nothing. Choice 4
    * releases the shooter, resets all map progress to stage 1 and enters state 3.
    */
   public final void handleMenuChoice(int choice) {
      if (choice == 0) {
         this.playState = 1;
         this.gameplayScreen.enableEvents();
         this.enemyStage.enableUpdates();
         this.scrollBackground.resumeScroll();
      } else if (choice == 1) {
         won = false;
         this.gameplayScreen.releaseEvents();
         this.enemyStage.deactivate();
         this.scrollBackground.cancelScroll();
         this.scrollBackground.show();
         // The player image and sprite are cleared before beginShooter runs again.
         this.gameplayScreen.playerImage = null;
         this.gameplayScreen.playerSprite = null;
         this.gameplayScreen.beginShooter();
         this.enemyStage.loadImages();
         this.gameplayScreen.startAdvance();
      } else if (choice != 2 && choice != 3) {
         if (choice == 4) {
            this.gameplayScreen.release();
            this.mapMenu.maxStage = 1;
            this.mapMenu.currentStage = 1;
            this.mapMenu.cursorFrame = 0;
            MapMenu.unlockedStage = 1;
            this.setState(3);
            this.stageScreen.enter();
         }
      }
   }

   public final void hideNotify() {
      super.hideNotify();
      // Only active stage play is paused when the screen is hidden. The current playState is saved
      // so that the resume branch of onMenuKey can restore it.
      if (this.playState == 1 && this.subState == 3) {
         this.setAllPaused(null, true);
         this.setTimerPaused(null, 0, false);
         this.scrollBackground.pauseScroll();
         this.enemyStage.disableUpdates();
         this.gameplayScreen.disableEvents();
         this.previousState = this.playState;
         this.playState = 0;
      }

   }
}
