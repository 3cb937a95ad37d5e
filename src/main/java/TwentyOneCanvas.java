/*
 * Runs the whole front end of a card game on a MIDP canvas. It is a state machine held in `state`
 * that moves through the splash, story, language and sound prompts, main menu, help, about,
 * options, level select, the game, the end scene and the high score table. Every screen change
 * calls releaseImages for the current state and then preloadImages(newState), which loads that
 * screen's images and only then sets the new state. A worker thread started by start runs `run`,
 * which ticks timers and the game and requests a repaint at the current fps. keyPressed handles
 * input per state, and paint draws into the shared static buffer. Names, scores and options
 * persist through three RecordList stores that the first paint opens, and hideNotify and
 * showNotify pause the thread and the music.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The same object is the drawn screen and the body of its update thread. Key events and paint
 * arrive on the UI thread while run works on the worker, and no method here synchronizes the
 * fields they share.
 */
public final class TwentyOneCanvas extends Canvas implements Runnable {
   /**
    * The owning MIDlet; exit calls destroyApp(false) and then notifyDestroyed on it.
    */
   private TwentyOne midlet;
   // Current screen: 0 splash, 1 story, 2 main menu, 3 play intro, 5 game, 6 end scene,
   // 8 high scores, 9 options, 10 level select, 11 help, 12 about, 14 language prompt, 15 sound prompt, 99 custom page
   private int state = -1;
   /**
    * Set from the first paint's clip size, then replaced with Layout.screenWidth and
    * Layout.screenHeight once Layout.init has run. Every layout formula in paint and the story
    * text box in run reads these.
    */
   public int screenWidth;
   public int screenHeight;
   /**
    * Base design size handed to Layout.init on the first paint: 128 wide, and 149 plus
    * Config.offsetBonus high.
    */
   private int baseWidth;
   private int baseHeight;
   /**
    * Splash countdown in ticks of run. The first paint sets it to fps * 6, which is 120 at 20 fps.
    * run decrements it once per tick and leaves the splash when it reaches exactly 0, and paint
    * picks one of three logos from its current range.
    */
   private int splashTimer;
   /**
    * Cursor shared by all screens, so its range depends on state: menu item 0 to 5 (0 to 6 with
    * Config.customTitle), option row 0 to 2, level index 0 to 4, help page 0 to 2, and language 0
    * to 2. The story uses -1 to mark its closing text, and showEndScene stores 0 or 2 to pick the
    * ending. Screen changes reset it to 0 before its new meaning applies.
    */
   private int selection;
   /**
    * Credits carried between games, where -1 means there is no finished total. Level select starts
    * a game with 1000 when it is -1, showHighScores ranks it only when it is not -1, and showMenu
    * sets it back to -1.
    */
   private int money = -1;
   /**
    * Five money totals kept highest first and parallel to names. showHighScores shifts both arrays
    * together so each name stays with its score.
    */
   private int[] scores = new int[]{0, 0, 0, 0, 0};
   /**
    * Row that the newest total took in the table, or -1 for none. paint places the name input on
    * this row and draws the highlight bar there instead of the stored name.
    */
   private int newRecordIndex = -1;
   /**
    * Option values read from and written to optionStore. Index 1 holds 1 when the soft keys are
    * swapped, and the first paint turns that back into swapSoftKeys.
    */
   private int[] options = new int[]{0, 0};
   /**
    * One-based level, taken as selection + 1 on the level select and passed to startRound.
    */
   private int level;
   /**
    * Multiplied by 20 to give each player's volume, so the level 2 set at start gives 40.
    */
   private int volumeLevel;
   private int endSceneIndex;
   /**
    * Requested scroll of the current text box in pixels. Key handlers move it by one line height
    * plus 2, and paint passes it to the renderer's scroll and stores whatever that returns, so the
    * renderer settles the final position. Screen changes set it back to 0.
    */
   private int scrollOffset;
   /**
    * True until the first paint has sized the screen, created the buffer, opened the stores and
    * loaded the fonts.
    */
   private boolean firstPaint;
   /**
    * True while the high score name input takes the keys. Confirming clears it, and after that the
    * soft keys leave the table instead of editing.
    */
   private boolean editingName = false;
   /**
    * True only while preloadImages runs. preloadImages also clears inputReady, and paint sets
    * inputReady again after a frame that finished while not loading. keyPressed ignores every key
    * except the resume keys until both allow it, so a press can't act on a screen that hasn't been
    * drawn yet.
    */
   private boolean loading = false;
   private boolean inputReady = false;
   /**
    * paint draws nothing while this is false. hideNotify and exit clear it, and resume sets it.
    */
   private boolean visible = false;
   /**
    * When true, keyPressed exchanges the left and right soft key codes and paint exchanges the
    * soft key labels, so each label stays above the key that performs its action.
    */
   public boolean swapSoftKeys = false;
   /**
    * The player's sound choice from the sound prompt or the options screen. The three play methods
    * do nothing while it is true.
    */
   public boolean soundOff = false;
   /**
    * Set the first time the quit item is chosen. While it is true the menu shows the quit question
    * and ignores left and right; a second confirm exits, and the right soft key cancels.
    */
   private boolean exitConfirm = false;
   /**
    * With Config.doubleBuffer, the first paint creates this screen-sized image and paint copies it
    * to the display at the end of each frame.
    */
   private Image offscreen = null;
   /**
    * Target of all drawing by this canvas, by the renderers and by the game screen, which receive
    * it at construction. It is the offscreen image's Graphics with double buffering, otherwise the
    * Graphics passed to the first paint. It is static, so it is shared across instances.
    */
   private static Graphics buffer = null;
   private Image splashImage;
   private Image partnerLogoImage;
   private Image studioLogoImage;
   private Image titleImage;
   private Image frameImage;
   private Image cardsImage;
   private Image fontImage;
   private Image tableImage;
   private Image endImage;
   private Image highlightImage;
   private Image arrowsImage;
   private Image peopleImage;
   private Image soundImage;
   private Image soundAltImage;
   /**
    * Five player names parallel to scores; Localization.blank marks a row with no name.
    */
   private String[] names;
   /**
    * Text shown by the current screen's text box. Screen changes set it before paint draws it, and
    * the help screen reassigns it every frame from its page.
    */
   private String message;
   /**
    * Persistent stores opened on the first paint: names with one entry per row using ids from 1,
    * money totals, and options.
    */
   private RecordList nameStore;
   private RecordList moneyStore;
   private RecordList optionStore;
   /**
    * Worker thread that runs run. stop nulls it, and run checks that it is still this thread, so a
    * replaced thread leaves its loop on its next check.
    */
   private Thread thread = null;
   private boolean running = false;
   /**
    * Ticks per second for run's sleep of 1000 / fps milliseconds; 0 falls back to a 10 ms sleep.
    * Most states reset it to 20 each tick, but state 5 keeps whatever level select (2) or
    * keyPressed (10) set.
    */
   private int fps = 0;
   /**
    * The running game, present only in state 5. The level select creates it; showLevelSelect,
    * showMenu, showEndScene and exit release its images and drop it.
    */
   private HighScoreScreen gameScreen;
   /**
    * Renderer for the story text. It and the two renderers below are built on the first paint with
    * the screen size and buffer; the story and white renderers load the same white font and the
    * black one loads the black font.
    */
   private TextRenderer storyRenderer;
   TextRenderer blackRenderer;
   TextRenderer whiteRenderer;
   /**
    * Name entry for a new high score. It exists from showHighScores until the table is left or the
    * app exits.
    */
   private InputItem nameInput;
   /**
    * One player slot per sound: 0 menu music, 1 game music, 2 selection sound. A null slot means
    * no player, and each stop method releases its player and nulls its slot.
    */
   private SoundPlayer[] sounds;
   /**
    * Time of the previous key press on the options screen, compared with keyTime to throttle sound
    * toggles.
    */
   private long lastKeyTime;
   private long keyTime;
   /**
    * Cleared after sound is turned on from the options screen. Further sound toggles are ignored
    * until it becomes true again.
    */
   private boolean soundToggleReady = true;
   /**
    * Counts key presses on the options screen while toggles are blocked. It is static and is reset
    * when toggles are allowed again.
    */
   private static int rapidKeyCount = 0;
   /**
    * Set by hideNotify. While it is true, paint shows only the pause screen and keyPressed only
    * looks for a resume key. It is static, so it is shared across instances.
    */
   private static boolean paused = false;

   /**
    * Starts with five blank names, three empty sound slots and full screen mode. Sizing, stores,
    * renderers and the first state wait for the first paint, which reads the clip size.
    */
   public TwentyOneCanvas(TwentyOne midlet) {
      this.names = new String[]{Localization.blank, Localization.blank, Localization.blank, Localization.blank, Localization.blank};
      this.sounds = new SoundPlayer[3];
      this.midlet = midlet;
      this.firstPaint = true;
      this.setFullScreenMode(true);
   }

   /**
    * Loads the images that newState draws, then sets state to it. Each image is created only when
    * its field is null, so one still held is reused. States 1 and 5 load nothing here because the
    * story and the game draw with their own objects. State 6 draws endImage, which showEndScene
    * loads beforehand. Callers run releaseImages first, since that method works from the state
    * being left.
    */
   private void preloadImages(int newState) {
      this.loading = true;
      this.inputReady = false;

      try {
         switch(newState) {
         case 0:
            if(this.splashImage == null) {
               this.splashImage = Image.createImage("/logo.png");
            }

            if(this.partnerLogoImage == null) {
               this.partnerLogoImage = Image.createImage("/sonylogo.png");
            }

            if(this.studioLogoImage == null) {
               this.studioLogoImage = Image.createImage("/glu.png");
            }
            break;
         case 2:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.titleImage == null) {
               this.titleImage = Image.createImage("/Menu/title.png");
            }

            if(this.arrowsImage == null) {
               this.arrowsImage = Image.createImage("/training/arrows.png");
            }
            break;
         case 3:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.cardsImage == null) {
               this.cardsImage = Image.createImage("/Casino/cards-f.png");
            }

            if(this.fontImage == null) {
               this.fontImage = Image.createImage("/font/font.png");
            }
            break;
         case 6:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }
            break;
         case 8:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.highlightImage == null) {
               this.highlightImage = Image.createImage("/blacklistselect.png");
            }
            break;
         case 9:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.arrowsImage == null) {
               this.arrowsImage = Image.createImage("/training/arrows.png");
            }

            if(this.soundImage == null) {
               this.soundImage = Image.createImage("/option/opt-sound.png");
            }

            if(this.soundAltImage == null) {
               this.soundAltImage = Image.createImage("/option/opt-sound_1.png");
            }
            break;
         case 10:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.tableImage == null) {
               this.tableImage = Image.createImage("/Casino/tablething.png");
            }

            if(this.peopleImage == null) {
               this.peopleImage = Image.createImage("/Casino/tablepeople.png");
            }

            if(this.arrowsImage == null) {
               this.arrowsImage = Image.createImage("/training/arrows.png");
            }
            break;
         case 11:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.arrowsImage == null) {
               this.arrowsImage = Image.createImage("/training/arrows.png");
            }
            break;
         case 12:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }
            break;
         case 14:
         case 15:
            // The language and sound prompts always open on their first choice.
            if(this.selection != 0) {
               this.selection = 0;
            }

            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }

            if(this.titleImage == null) {
               this.titleImage = Image.createImage("/Menu/title.png");
            }

            if(this.arrowsImage == null) {
               this.arrowsImage = Image.createImage("/training/arrows.png");
            }
            break;
         case 99:
            if(this.frameImage == null) {
               this.frameImage = Image.createImage("/ScreenShot/basic.png");
            }
         }
      } catch (IOException ex) {
         // A missing or unreadable image stops the app with a RuntimeException, and state keeps
         // its old value because it is set only after the switch.
         throw new RuntimeException("TwentyOneCanvas::preLoadImg() failed");
      }

      this.loading = false;
      this.state = newState;
   }

   /**
    * Drops the images of the screen in state, so it has to run before preloadImages changes state.
    * For the story it releases storyRenderer instead of images. States without a case here, such
    * as 5 and 15, keep their fields as they are.
    */
   private void releaseImages() {
      switch(this.state) {
      case 0:
         if(this.splashImage != null) {
            this.splashImage = null;
         }

         if(this.partnerLogoImage != null) {
            this.partnerLogoImage = null;
         }

         if(this.studioLogoImage != null) {
            this.studioLogoImage = null;
         }
         break;
      case 1:
         if(this.storyRenderer != null) {
            this.storyRenderer.release();
            this.storyRenderer = null;
         }
         break;
      case 2:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.titleImage != null) {
            this.titleImage = null;
         }

         if(this.arrowsImage != null) {
            this.arrowsImage = null;
         }
         break;
      case 3:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.cardsImage != null) {
            this.cardsImage = null;
         }

         if(this.fontImage != null) {
            this.fontImage = null;
         }
         break;
      case 6:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.endImage != null) {
            this.endImage = null;
         }
         break;
      case 8:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.highlightImage != null) {
            this.highlightImage = null;
         }
         break;
      case 9:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.soundImage != null) {
            this.soundImage = null;
         }

         if(this.soundAltImage != null) {
            this.soundAltImage = null;
         }
         break;
      case 10:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.tableImage != null) {
            this.tableImage = null;
         }

         if(this.peopleImage != null) {
            this.peopleImage = null;
         }

         if(this.arrowsImage != null) {
            this.arrowsImage = null;
         }
         break;
      case 11:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.arrowsImage != null) {
            this.arrowsImage = null;
         }
         break;
      case 12:
      case 99:
         if(this.frameImage != null) {
            this.frameImage = null;
         }
         break;
      case 14:
         if(this.frameImage != null) {
            this.frameImage = null;
         }

         if(this.titleImage != null) {
            this.titleImage = null;
         }

         if(this.arrowsImage != null) {
            this.arrowsImage = null;
         }
      }

      // Requests a collection so the dropped images can be reclaimed before the next screen loads
      // its own.
      System.gc();
   }

   /**
    * Writes all persistent data: each name i goes to nameStore entry i + 1, then the score and
    * option arrays. It seeds the stores on first run and runs again after a new high score name is
    * confirmed.
    */
   private void saveRecords() {
      for(int i = 0; i < this.names.length; ++i) {
         this.nameStore.setEntry(this.names[i], i + 1);
      }

      this.moneyStore.setValues(this.scores);
      this.optionStore.setValues(this.options);
   }

   /**
    * Switches to the level select. When a game is still present, its credits are kept in money so
    * the next game continues with them, and then its images are released.
    */
   public final void showLevelSelect() {
      if(this.gameScreen != null) {
         this.money = this.gameScreen.getCredits();
         this.gameScreen.releaseImages();
         this.gameScreen = null;
      }

      this.releaseImages();
      this.selection = 0;
      this.preloadImages(10);
   }

   /**
    * Shows the high score table, first ranking money when a game has ended. When the total enters
    * the table, a name input is opened on its row; otherwise any earlier input is dropped.
    */
   private void showHighScores() {
      this.releaseImages();
      if(this.money != -1) {
         boolean isRecord = false;

         // Insert the new money total into the sorted list, shifting lower entries down
         for(int i = this.scores.length - 1; i >= 0 && this.money >= this.scores[i]; --i) {
            // The bottom row has nowhere to move, so it is only overwritten.
            if(i != this.scores.length - 1) {
               this.scores[i + 1] = this.scores[i];
               this.names[i + 1] = this.names[i];
            }

            this.scores[i] = this.money;
            this.newRecordIndex = i;
            isRecord = true;
         }

         // The new row still shows the name moved down from it until the player confirms a name.
         // The input starts at 0,0 with empty text and paint moves it onto the row each frame.
         if(isRecord) {
            this.editingName = true;
            this.nameInput = new TextInput(this, buffer, "name", 0, 0, 2, 100, 8);
            this.nameInput.setPosition(0, 0);
            this.nameInput.setText("");
            this.nameInput.setFocus(false);
            this.nameInput.activate();
         } else {
            this.newRecordIndex = -1;
            this.editingName = false;
            if(this.nameInput != null) {
               this.nameInput.deactivate();
               this.nameInput = null;
            }
         }
      } else {
         // No finished game, so nothing is highlighted and any name input from before stays as it
         // was.
         this.newRecordIndex = -1;
      }

      // With a name input present, the text box under the table shows the entry hint from its top.
      if(this.nameInput != null) {
         this.scrollOffset = 0;
         this.message = Localization.enterHint;
      }

      // A stored placeholder name in any of these six languages is shown as a blank row.
      for(int i = 0; i < 5; ++i) {
         if(this.names[i].equals("Unknown") || this.names[i].equals("Inconnu") || this.names[i].equals("Unbekannt") || this.names[i].equals("Sconosciuto") || this.names[i].equals("Desconocido") || this.names[i].equals("Desconhecido")) {
            this.names[i] = Localization.blank;
         }
      }

      this.preloadImages(8);
   }

   /**
    * Shuts the app down. It stops the update thread, drops all images, renderers, the game and the
    * name input, asks for a collection, and then calls destroyApp(false) and notifyDestroyed. Any
    * exception from those two calls becomes a RuntimeException.
    */
   private void exit() {
      this.stop();
      this.visible = false;
      if(this.offscreen != null) {
         this.offscreen = null;
      }

      if(buffer != null) {
         buffer = null;
      }

      if(this.splashImage != null) {
         this.splashImage = null;
      }

      if(this.partnerLogoImage != null) {
         this.partnerLogoImage = null;
      }

      if(this.studioLogoImage != null) {
         this.studioLogoImage = null;
      }

      if(this.titleImage != null) {
         this.titleImage = null;
      }

      if(this.frameImage != null) {
         this.frameImage = null;
      }

      if(this.tableImage != null) {
         this.tableImage = null;
      }

      if(this.peopleImage != null) {
         this.peopleImage = null;
      }

      if(this.cardsImage != null) {
         this.cardsImage = null;
      }

      if(this.fontImage != null) {
         this.fontImage = null;
      }

      if(this.endImage != null) {
         this.endImage = null;
      }

      if(this.highlightImage != null) {
         this.highlightImage = null;
      }

      if(this.arrowsImage != null) {
         this.arrowsImage = null;
      }

      if(this.gameScreen != null) {
         this.gameScreen.releaseImages();
         this.gameScreen = null;
      }

      if(this.storyRenderer != null) {
         this.storyRenderer.release();
         this.storyRenderer = null;
      }

      if(this.whiteRenderer != null) {
         this.whiteRenderer.release();
         this.whiteRenderer = null;
      }

      if(this.blackRenderer != null) {
         this.blackRenderer.release();
         this.blackRenderer = null;
      }

      if(this.nameInput != null) {
         this.nameInput = null;
      }

      this.visible = false;
      System.gc();

      try {
         this.midlet.destroyApp(false);
         this.midlet.notifyDestroyed();
      } catch (Exception ex) {
         throw new RuntimeException("TwentyOne::exit() failed");
      }
   }

   public final void setFps(int fps) {
      this.fps = fps;
   }

   /**
    * Body of the worker thread. Each pass does the current state's tick, sleeps according to fps
    * and requests a repaint, and it stops once running is cleared or another thread has replaced
    * this one.
    */
   public final void run() {
      try {
         while(this.running && this.thread == Thread.currentThread()) {
            try {
               switch(this.state) {
               case 0:
                  this.fps = 20;
                  // When the countdown hits 0, the splash images are dropped, the story state is
                  // loaded and its text is laid out once. The text box is the screen width less
                  // five margins, and the screen height less two lines.
                  if(--this.splashTimer == 0) {
                     this.releaseImages();
                     this.preloadImages(1);
                     this.scrollOffset = 0;
                     this.message = Localization.storyText;
                     this.storyRenderer.drawTextBox(this.message, Layout.margin, this.storyRenderer.lineHeight(), this.screenWidth - Layout.margin * 5, this.screenHeight - (this.storyRenderer.lineHeight() << 1));
                  }
                  break;
               case 1:
                  this.fps = 20;
                  this.storyRenderer.update();
                  break;
               // Game errors are swallowed so one failing tick doesn't end the loop. fps is not
               // reset here, so the game keeps the rate set when it started or by the last key.
               case 5:
                  try {
                     if(this.gameScreen != null) {
                        this.gameScreen.update();
                     }
                     break;
                  } catch (Exception ex) {
                     break;
                  }
               case 8:
                  this.fps = 20;
                  if(this.nameInput != null) {
                     this.nameInput.checkTimeouts();
                  }
                  break;
               default:
                  this.fps = 20;
               }

               // At 20 fps this sleeps 50 ms per tick; at 1 fps on the end scene it sleeps a full
               // second.
               if(this.fps != 0) {
                  Thread.sleep(1000 / this.fps);
               } else {
                  Thread.sleep(10L);
               }
            } catch (Exception ex) {
               // An interrupted sleep or any other error in the tick ends the thread for good, and
               // only start creates a new one.
               return;
            }

            // Each tick requests a repaint, which is how every screen gets redrawn, including the
            // splash countdown.
            this.repaint();
         }

      } catch (Exception ex) {
      }
   }

   /**
    * Routes a key to the handler of the current state after mapping swapped soft keys. Keys are
    * ignored while images load or before the new screen has been painted once, and each branch
    * that changes screens returns so the key isn't handled twice.
    */
   public final void keyPressed(int keyCode) {
      int key = keyCode;
      // Swap the two soft keys when the player chose mirrored soft key labels
      if(this.swapSoftKeys) {
         if(key == -KeyCodes.leftKeyCode) {
            key = -KeyCodes.rightKeyCode;
         } else if(key == -KeyCodes.rightKeyCode) {
            key = -KeyCodes.leftKeyCode;
         } else if(key == KeyCodes.leftKeyCode) {
            key = KeyCodes.rightKeyCode;
         } else if(key == KeyCodes.rightKeyCode) {
            key = KeyCodes.leftKeyCode;
         }
      }

      if(paused) {
         // While paused, only the right soft key, 5 or select resumes; clearing paused first lets
         // resume pass its own check and restart the thread.
         if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode || key == KEY_NUM5 || key == KeyCodes.selectKeyCode) {
            paused = false;
            this.resume();
         }

      } else {
         if(!this.loading && this.inputReady) {
            switch(this.state) {
            case 1:
               // Scrolls the story by one line plus 2 pixels; the renderer limits the value when
               // paint next draws.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.storyRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.storyRenderer.lineHeight() + 2;
                  return;
               }

               // The right soft key skips the rest of the story and opens the main menu with its
               // music.
               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.selection = 0;
                  this.releaseImages();
                  this.preloadImages(2);
                  this.playMenuMusic();
                  return;
               }

               // The first press finishes the running story text, the second shows the closing
               // text and marks that with selection -1, and the third goes to the
               // main menu.
               if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                  if(!this.storyRenderer.isFinished()) {
                     this.storyRenderer.reset();
                     return;
                  }

                  if(this.selection != -1) {
                     this.selection = -1;
                     this.scrollOffset = 0;
                     this.message = Localization.storyEndText;
                     this.storyRenderer.drawTextBox(this.message, Layout.margin, this.storyRenderer.lineHeight(), this.screenWidth - (Layout.margin << 1), this.screenHeight - (this.storyRenderer.lineHeight() << 1));
                     return;
                  }

                  this.selection = 0;
                  this.releaseImages();
                  this.preloadImages(2);
                  this.playMenuMusic();
                  return;
               }
               break;
            case 2:
               // Keys 4 and 6 move the menu cursor, and select, 5 or the left soft key activate
               // the item. The right soft key only cancels a pending quit. Moving is blocked while
               // the quit question shows.
               if(key != -2 && key != KEY_NUM4) {
                  if(key != -5 && key != KEY_NUM6) {
                     if(key != KeyCodes.selectKeyCode && key != KEY_NUM5 && key != KeyCodes.leftKeyCode && key != -KeyCodes.leftKeyCode) {
                        if((key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) && this.exitConfirm) {
                           this.exitConfirm = false;
                        }
                     } else {
                        // A second confirm while the quit question shows ends the app.
                        if(this.exitConfirm) {
                           this.exit();
                           return;
                        }

                        // Images and menu music are dropped for every item except quit (item 6
                        // with a custom title, else 5), so the menu stays drawn while it asks the
                        // question.
                        if(!Config.customTitle.equals("")) {
                           if(this.selection != 6) {
                              this.releaseImages();
                              this.stopMenuMusic();
                           }
                        } else if(this.selection != 5) {
                           this.releaseImages();
                           this.stopMenuMusic();
                        }

                        switch(this.selection) {
                        case 0:
                           this.scrollOffset = 0;
                           this.message = Localization.playText;
                           this.releaseImages();
                           this.preloadImages(3);
                           this.playGameMusic();
                           break;
                        case 1:
                           this.showHighScores();
                           break;
                        case 2:
                           this.selection = 0;
                           this.releaseImages();
                           this.preloadImages(9);
                           break;
                        case 3:
                           this.selection = 0;
                           this.scrollOffset = 0;
                           this.message = Localization.helpPageText0;
                           this.preloadImages(11);
                           break;
                        case 4:
                           // The About text is built around the MIDlet-Version property, with
                           // 1.0.0 when it is empty.
                           String version = TwentyOne.instance.getAppProperty("MIDlet-Version");
                           this.selection = 0;
                           this.scrollOffset = 0;
                           this.message = Localization.aboutPrefix + (version.equals("") ? "1.0.0" : version) + Localization.aboutSuffix;
                           this.preloadImages(12);
                           break;
                        case 5:
                           // With a custom title, item 5 either opens Config.linkUrl through the
                           // platform and exits, or shows the custom text page 99; without one,
                           // item 5 is quit.
                           if(!Config.customTitle.equals("")) {
                              if(Config.openLink) {
                                 callPlatform(Config.linkUrl);
                                 this.exit();
                                 break;
                              }

                              this.selection = 0;
                              this.scrollOffset = 0;
                              this.preloadImages(99);
                              this.message = Config.linkText;
                              break;
                           }

                           if(this.exitConfirm) {
                              this.exit();
                              break;
                           }

                           this.exitConfirm = true;
                           break;
                        // Item 6 exists only with a custom title. Its confirm toggles the
                        // question, but the earlier exitConfirm check already exits on the second
                        // confirm.
                        case 6:
                           if(this.exitConfirm) {
                              this.exitConfirm = false;
                              break;
                           }

                           this.exitConfirm = true;
                        }
                     }
                  } else if(!this.exitConfirm) {
                     if(!Config.customTitle.equals("")) {
                        // Cursor wraps at the top: 6 plus one becomes 0 with a custom title, and 5
                        // plus one becomes 0 without.
                        if(++this.selection >= 7) {
                           this.selection = 0;
                        }
                     } else if(++this.selection >= 6) {
                        this.selection = 0;
                     }
                  }
               } else if(!this.exitConfirm && --this.selection < 0) {
                  if(!Config.customTitle.equals("")) {
                     this.selection = 6;
                  } else {
                     this.selection = 5;
                  }
               }
               break;
            case 3:
               // The play intro scrolls with the white renderer's line height, which it also draws
               // with.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               // Confirm goes on to the level select with the game music still playing; the right
               // soft key stops that music and returns to the menu.
               if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                  this.releaseImages();
                  this.showLevelSelect();
                  return;
               }

               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.stopGameMusic();
                  this.showMenu();
                  return;
               }
               break;
            case 5:
               // Keys raise the game's frame rate to 10 and go to the game screen unless it is
               // showing its end message. Errors are swallowed.
               this.fps = 10;

               try {
                  if(!this.gameScreen.showEndMessage) {
                     this.gameScreen.onKeyPressed(key);
                  }
                  return;
               } catch (Exception ex) {
                  return;
               }
            case 6:
               // End scene: up and down scroll the text, and select, 5 or the right soft key go to
               // the high score table, which ranks the money stored by showEndScene.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.selection = 0;
                  this.releaseImages();
                  this.fps = 20;
                  this.showHighScores();
                  return;
               }
               break;
            case 8:
               // With a name input present, key -1 always scrolls, but 2 and 8 scroll only after
               // editing ends because while editing those keys type letters.
               if(this.nameInput != null) {
                  if(key == -1 || key == KEY_NUM2) {
                     if(key == -1) {
                        this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                     } else if(!this.editingName && key == KEY_NUM2) {
                        this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                     }
                  } else if(key == -6 || key == KEY_NUM8) {
                     if(key == -6) {
                        this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                     } else if(!this.editingName && key == KEY_NUM8) {
                        this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                     }
                  } else if(key == KeyCodes.selectKeyCode || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                     // Confirming stores the entered text on the new row and saves everything. A
                     // name equal to Localization.defaultName is stored as a blank.
                     if(this.editingName) {
                        this.editingName = false;
                        this.nameInput.deactivate();
                        if(this.nameInput.getText().toString().equals(Localization.defaultName)) {
                           this.nameInput.setText(Localization.blank);
                        }

                        this.names[this.newRecordIndex] = this.nameInput.getText().toString();
                        this.saveRecords();
                     }
                  } else if((key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) && !this.editingName) {
                     if(this.nameInput != null) {
                        this.nameInput = null;
                     }

                     this.showMenu();
                  }

                  // While editing, every key also goes to the input, including the scroll keys.
                  // The key that confirms no longer reaches it because editing has just been
                  // cleared.
                  if(this.editingName) {
                     this.nameInput.onKey(key);
                  }
                  break;
               }

               // Without a name input the table can only be scrolled or left: 5 or the right soft
               // key return to the menu.
               if(key == -1 || key == KEY_NUM2) {
                  if(key == -1) {
                     this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  } else if(!this.editingName && key == KEY_NUM2) {
                     this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  }
               } else if(key == -6 || key == KEY_NUM8) {
                  if(key == -6) {
                     this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  } else if(!this.editingName && key == KEY_NUM8) {
                     this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  }
               } else if(key == KEY_NUM5 || key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.showMenu();
               }
               break;
            case 9:
               // Sound toggles are throttled after sound is turned on. A blocked press counts
               // toward rapidKeyCount and unblocks when it comes more than 1300 ms after the
               // previous key or is the eighth blocked press. Example: sound on at 0 ms, a press
               // at 500 ms stays blocked, a press at 2000 ms unblocks and toggles sound off.
               this.keyTime = System.currentTimeMillis();
               // Throttle rapid sound toggling
               if(!this.soundToggleReady) {
                  ++rapidKeyCount;
                  if(this.keyTime - this.lastKeyTime > 1300L || rapidKeyCount > 7) {
                     this.soundToggleReady = true;
                     rapidKeyCount = 0;
                  }
               }

               this.lastKeyTime = this.keyTime;
               // Keys 2 and 8 move between the three rows without wrapping; 4 and 6 change the
               // selected row's value; the right soft key saves and leaves.
               if(key != -1 && key != KEY_NUM2) {
                  if(key != -6 && key != KEY_NUM8) {
                     if(key == -2 || key == KEY_NUM4) {
                        // The rows are soft keys, language, sound. Only a "multi" build can
                        // change the language; otherwise that row just shows it. Left and right
                        // both flip the two-valued rows, and only language depends on direction.
                        if(Config.locale.equals("multi")) {
                           switch(this.selection) {
                           case 0:
                              this.toggleSwapSoftKeys();
                              break;
                           case 1:
                              // The language cycles through 0, 1, 2 and wraps at both ends.
                              if(--Localization.currentLanguage < 0) {
                                 Localization.currentLanguage = 2;
                              }

                              Localization.setLanguage(Localization.currentLanguage);
                              break;
                           case 2:
                              if(this.soundToggleReady) {
                                 this.soundOff = !this.soundOff;
                                 if(!this.soundOff) {
                                    this.playSelectSound();
                                 } else {
                                    this.stopSelectSound();
                                 }

                                 // Turning sound off leaves toggling ready so it can be turned
                                 // back on at once; turning it on blocks the next toggle as
                                 // described above.
                                 this.soundToggleReady = this.soundOff;
                              }
                           }
                        } else {
                           switch(this.selection) {
                           case 0:
                              this.toggleSwapSoftKeys();
                              break;
                           case 2:
                              if(this.soundToggleReady) {
                                 this.soundOff = !this.soundOff;
                                 if(!this.soundOff) {
                                    this.playSelectSound();
                                 } else {
                                    this.stopSelectSound();
                                 }

                                 this.soundToggleReady = this.soundOff;
                              }
                           }
                        }
                     } else if(key == -5 || key == KEY_NUM6) {
                        if(Config.locale.equals("multi")) {
                           switch(this.selection) {
                           case 0:
                              this.toggleSwapSoftKeys();
                              break;
                           case 1:
                              if(++Localization.currentLanguage > 2) {
                                 Localization.currentLanguage = 0;
                              }

                              Localization.setLanguage(Localization.currentLanguage);
                              break;
                           case 2:
                              if(this.soundToggleReady) {
                                 this.soundOff = !this.soundOff;
                                 if(!this.soundOff) {
                                    this.playSelectSound();
                                 } else {
                                    this.stopSelectSound();
                                 }

                                 this.soundToggleReady = this.soundOff;
                              }
                           }
                        } else {
                           switch(this.selection) {
                           case 0:
                              this.toggleSwapSoftKeys();
                              break;
                           case 2:
                              if(this.soundToggleReady) {
                                 this.soundOff = !this.soundOff;
                                 if(!this.soundOff) {
                                    this.playSelectSound();
                                 } else {
                                    this.stopSelectSound();
                                 }

                                 this.soundToggleReady = this.soundOff;
                              }
                           }
                        }
                     } else if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                        // Leaving stores only the soft key choice in options[1] and writes the
                        // options store. Sound and language are not saved here.
                        this.stopSelectSound();
                        if(this.swapSoftKeys) {
                           this.options[1] = 1;
                        } else {
                           this.options[1] = 0;
                        }

                        this.optionStore.setValues(this.options);
                        this.showMenu();
                     }
                  } else if(++this.selection >= 2) {
                     this.selection = 2;
                  }
               } else if(--this.selection < 0) {
                  this.selection = 0;
               }
               break;
            case 10:
               // Five levels, cursor 0 to 4, wrapping at both ends.
               if(key == -2 || key == KEY_NUM4) {
                  if(--this.selection < 0) {
                     this.selection = 4;
                  }
               } else if(key == -5 || key == KEY_NUM6) {
                  if(++this.selection >= 5) {
                     this.selection = 0;
                  }
               } else if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                  // Confirm starts level selection + 1. The credits come from a game still
                  // present, else from money, else 1000 when no game has ended since the menu.
                  this.level = this.selection + 1;
                  this.releaseImages();
                  this.releaseImages();
                  if(this.gameScreen != null) {
                     this.money = this.gameScreen.getCredits();
                     this.gameScreen.releaseImages();
                     this.gameScreen = null;
                  }

                  this.gameScreen = new HighScoreScreen(this, buffer);
                  this.gameScreen.startRound(this.level);
                  if(this.money == -1) {
                     this.money = 1000;
                  }

                  this.gameScreen.setCredits(this.money);
                  // A new game starts at 2 fps until its first key raises it to 10, and the game
                  // music stops as play begins.
                  this.fps = 2;
                  this.selection = 0;
                  this.preloadImages(5);
                  this.stopGameMusic();
               } else if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  // Backing out stops the game music started by the play intro.
                  this.stopGameMusic();
                  this.releaseImages();
                  this.showMenu();
               }
               break;
            case 11:
               // The help screen pages with 4 and 6 across pages 0 to 2, wrapping, and each page
               // change starts at the top of its text.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -2 || key == KEY_NUM4) {
                  if(--this.selection < 0) {
                     this.selection = 2;
                  }

                  this.scrollOffset = 0;
                  return;
               }

               if(key == -5 || key == KEY_NUM6) {
                  if(++this.selection > 2) {
                     this.selection = 0;
                  }

                  this.scrollOffset = 0;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.showMenu();
                  return;
               }
               break;
            case 12:
               // The About screen only scrolls and returns to the menu on the right soft key.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.showMenu();
                  return;
               }
               break;
            case 14:
               // The language prompt cycles 0 to 2 with wrap-around; paint shows the name for the
               // current index.
               if(key == -2 || key == KEY_NUM4) {
                  if(--this.selection < 0) {
                     this.selection = 2;
                  }
               } else if(key == -5 || key == KEY_NUM6) {
                  if(++this.selection > 2) {
                     this.selection = 0;
                  }
               } else if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                  // Confirm applies the language and moves straight to the sound prompt. No images
                  // change because both prompts draw with the same set, and inputReady stays set.
                  Localization.setLanguage(this.selection);
                  Localization.currentLanguage = this.selection;
                  this.state = 15;
               }
               break;
            case 15:
               // Either answer sets soundOff and opens the splash, which runs its countdown from
               // the value set on the first paint.
               if(key == KeyCodes.selectKeyCode || key == KEY_NUM5 || key == KeyCodes.leftKeyCode || key == -KeyCodes.leftKeyCode) {
                  this.soundOff = false;
                  this.preloadImages(0);
                  return;
               }

               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.soundOff = true;
                  this.preloadImages(0);
                  return;
               }
               break;
            case 99:
               // The custom text page scrolls and returns to the menu on the right soft key.
               if(key == -1 || key == KEY_NUM2) {
                  this.scrollOffset -= this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == -6 || key == KEY_NUM8) {
                  this.scrollOffset += this.whiteRenderer.lineHeight() + 2;
                  return;
               }

               if(key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode) {
                  this.showMenu();
               }
            }

         }
      }
   }

   /**
    * Key releases matter only to the name input, which gets them whenever it exists, even after
    * editing ends.
    */
   public final void keyReleased(int keyCode) {
      if(this.nameInput != null) {
         this.nameInput.onRelease();
      }

   }

   /**
    * Draws the current screen into buffer and copies it to the display when double buffered. The
    * first call also does all one-time setup. Every exception is swallowed, so a failing frame is
    * simply left incomplete.
    */
   public final void paint(Graphics graphics) {
      try {
         // Without double buffering, the Graphics of this first paint becomes the drawing target
         // for all later frames and for every object built with buffer.
         if(this.firstPaint && !Config.doubleBuffer) {
            buffer = graphics;
         }

         if(this.firstPaint) {
            this.screenWidth = graphics.getClipWidth();
            this.screenHeight = graphics.getClipHeight();
            this.baseWidth = 128;
            this.baseHeight = 149;
            this.baseHeight += Config.offsetBonus;
            // Layout takes the base size, a scale of 2 and five section heights, and its computed
            // screen size then replaces the clip size.
            Layout.init(this.baseWidth, this.baseHeight);
            Layout.setScale(2);
            this.screenWidth = Layout.screenWidth;
            this.screenHeight = Layout.screenHeight;
            int[] heights = new int[5];
            // The first section height is the frame image's own height; the other four are fixed
            // values.
            heights[0] = ImageLoader.load("/ScreenShot/basic.png").getHeight();
            heights[1] = 50;
            heights[2] = 22;
            heights[3] = 30;
            heights[4] = 9;
            Layout.setHeights(heights);
            this.fps = 20;
            this.running = true;
            this.visible = true;
            // fps is already 20 here, so the splash lasts 120 ticks.
            this.splashTimer = this.fps * 6;
            this.selection = 125;
            this.level = 3;
            this.volumeLevel = 2;
            // The offscreen image must exist before the renderers below are built, since they
            // receive buffer.
            if(Config.doubleBuffer) {
               this.offscreen = Image.createImage(this.screenWidth, this.screenHeight);
               buffer = this.offscreen.getGraphics();
            }

            // "multi" mode asks for the language first (state 14) and then sound; other modes ask
            // only about sound.
            if(Config.locale.equals("multi")) {
               this.preloadImages(14);
               Localization.currentLanguage = 0;
            } else {
               this.preloadImages(15);
            }

            this.nameStore = new RecordList("name", 10);
            this.moneyStore = new RecordList("money", 5);
            this.optionStore = new RecordList("option", 2);
            // A money store without exactly five values is treated as fresh, and the default blank
            // names, zero scores and zero options are written out; otherwise all three stores are
            // read back.
            if(this.moneyStore.size() != 5) {
               this.saveRecords();
            } else {
               // Each pass rebuilds names from every entry in nameStore, reading ids 1 up to its
               // size.
               for(int n = 0; n < 5; ++n) {
                  String[] loaded = new String[this.nameStore.size()];

                  for(int i = 0; i < loaded.length; ++i) {
                     loaded[i] = this.nameStore.getEntry(i + 1);
                  }

                  this.names = loaded;
               }

               this.scores = this.moneyStore.getValues();
               this.options = this.optionStore.getValues();
               this.volumeLevel = 2;
               // Restores the soft key swap saved by the options screen.
               if(this.options[1] == 1) {
                  this.swapSoftKeys = true;
               } else {
                  this.swapSoftKeys = false;
               }
            }

            this.storyRenderer = new TextRenderer(this.screenWidth, this.screenHeight, buffer);
            this.storyRenderer.load("/font/englishW.png", Layout.whiteFont);
            this.blackRenderer = new TextRenderer(this.screenWidth, this.screenHeight, buffer);
            this.blackRenderer.load("/font/englishB.png", Layout.blackFont);
            this.whiteRenderer = new TextRenderer(this.screenWidth, this.screenHeight, buffer);
            this.whiteRenderer.load("/font/englishW.png", Layout.whiteFont);
            this.firstPaint = false;
         }

         // While paused, a black screen with a title and a hint is drawn straight onto this call's
         // Graphics, bypassing buffer. The black renderer is pointed at it for these two lines and
         // then back at buffer.
         if(paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            this.blackRenderer.setGraphics(graphics);
            this.blackRenderer.drawString(Localization.pausedTitle);
            this.blackRenderer.drawAt(this.screenWidth / 2 - this.blackRenderer.textWidth() / 2, this.screenHeight / 2 - 20);
            this.blackRenderer.flush();
            this.blackRenderer.drawString(Localization.pausedHint);
            this.blackRenderer.drawAt(this.screenWidth / 2 - this.blackRenderer.textWidth() / 2, this.screenHeight / 2 + 15);
            this.blackRenderer.flush();
            this.blackRenderer.setGraphics(buffer);
            return;
         }

         if(this.visible) {
            // White background for every screen except the main menu, which clears to black.
            if(this.state != 2) {
               buffer.setColor(16777215);
            } else {
               buffer.setColor(0);
            }

            buffer.fillRect(0, 0, this.screenWidth, this.screenHeight);
            switch(this.state) {
            case 0:
               // The countdown runs from 120 down at 20 fps: ticks 120 to 80 show the partner
               // logo, 79 to 40 the studio logo, and the last 39 the splash image. Each is
               // centred; anchor 20 is TOP | LEFT in MIDP Graphics.
               if(this.splashTimer < this.fps << 1) {
                  buffer.drawImage(this.splashImage, (this.screenWidth - this.splashImage.getWidth()) / 2, (this.screenHeight - this.splashImage.getHeight()) / 2, 20);
               } else if(this.splashTimer >= this.fps << 1 && this.splashTimer < this.fps << 2) {
                  buffer.drawImage(this.studioLogoImage, (this.screenWidth - this.studioLogoImage.getWidth()) / 2, (this.screenHeight - this.studioLogoImage.getHeight()) / 2, 20);
               } else {
                  buffer.drawImage(this.partnerLogoImage, (this.screenWidth - this.partnerLogoImage.getWidth()) / 2, (this.screenHeight - this.partnerLogoImage.getHeight()) / 2, 20);
               }
               break;
            case 1: {
               // The story draws on black. The renderer applies and limits the scroll, prepares
               // the text for drawing, and then the soft labels go in the bottom bar.
               buffer.setColor(0, 0, 0);
               buffer.fillRect(0, 0, this.screenWidth, this.screenHeight);
               this.scrollOffset = this.storyRenderer.scroll(this.scrollOffset);
               this.storyRenderer.prepare();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.skipLabel;
                  rightLabel = Localization.nextLabel;
               } else {
                  leftLabel = Localization.nextLabel;
                  rightLabel = Localization.skipLabel;
               }

               // Vertically centres a text line in the bottom bar, plus 2 pixels. The left label
               // sits one margin from the left edge and the right label is right-aligned one
               // margin from the right edge.
               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 2:
            case 14:
            case 15: {
               // The main menu and both start-up prompts share one layout: title image, one
               // selection button, frame and soft key bar.
               buffer.drawImage(this.titleImage, 0, Layout.headerHeight, 20);
               // Layout caches the button position: x is computed once from the screen width, with
               // -1 meaning not set; y is recomputed every frame above the bar and footer.
               if(Layout.buttonX == -1) {
                  Layout.setButtonX(this.screenWidth - (Layout.margin << 2));
               }

               Layout.setButtonY(this.screenHeight - (Layout.barHeight + Layout.footerHeight) - 5);
               buffer.setColor(8355839);
               // A filled rectangle with a black one inset by 1 pixel gives the button its
               // one-pixel border.
               buffer.fillRect(Layout.buttonX, Layout.buttonY, this.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, this.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
               // Arrows are hidden on the sound prompt and during the quit question, where left
               // and right do nothing.
               if(this.state != 15 && !this.exitConfirm) {
                  if(Layout.offsetX == -1) {
                     Layout.setOffsetX(this.arrowsImage.getWidth() / 2);
                  }

                  if(Layout.offsetY == -1) {
                     Layout.setOffsetY((Layout.buttonHeight - this.arrowsImage.getHeight() / 2) / 2);
                  }

                  // The arrow image is a 2 by 2 grid. Each clip is one cell, and both draws are
                  // shifted up half the image so the lower row shows: the left cell at the
                  // button's left and the right cell mirrored at its right. offsetY centres the
                  // arrow vertically and also insets it horizontally.
                  buffer.setClip(Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
                  buffer.drawImage(this.arrowsImage, Layout.buttonX + Layout.offsetY + Layout.offsetX - this.arrowsImage.getWidth() / 2, Layout.buttonY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
                  buffer.setClip(this.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX), Layout.buttonY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
                  buffer.drawImage(this.arrowsImage, this.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX) - this.arrowsImage.getWidth() / 2, Layout.buttonY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
                  buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               }

               // The button text follows the state: language name on the language prompt, the
               // intro question on the sound prompt, and otherwise the menu item, with the quit
               // item replaced by the question while it is pending.
               if(this.state == 14) {
                  switch(this.selection) {
                  case 0:
                     this.blackRenderer.drawString(Localization.languageEnglish);
                     break;
                  case 1:
                     this.blackRenderer.drawString(Localization.languageSpanish);
                     break;
                  case 2:
                     this.blackRenderer.drawString(Localization.languagePortuguese);
                  }
               } else if(this.state == 15) {
                  this.blackRenderer.drawString(Localization.introText);
               } else if(!Config.customTitle.equals("")) {
                  switch(this.selection) {
                  case 0:
                     this.blackRenderer.drawString(Localization.menuPlay);
                     break;
                  case 1:
                     this.blackRenderer.drawString(Localization.menuHighScores);
                     break;
                  case 2:
                     this.blackRenderer.drawString(Localization.menuOptions);
                     break;
                  case 3:
                     this.blackRenderer.drawString(Localization.menuHelp);
                     break;
                  case 4:
                     this.blackRenderer.drawString(Localization.menuAbout);
                     break;
                  case 5:
                     this.blackRenderer.drawString(Config.customTitle);
                     break;
                  case 6:
                     if(this.exitConfirm) {
                        this.blackRenderer.drawString(Localization.quitQuestion);
                     } else {
                        this.blackRenderer.drawString(Localization.menuQuit);
                     }
                  }
               } else {
                  switch(this.selection) {
                  case 0:
                     this.blackRenderer.drawString(Localization.menuPlay);
                     break;
                  case 1:
                     this.blackRenderer.drawString(Localization.menuHighScores);
                     break;
                  case 2:
                     this.blackRenderer.drawString(Localization.menuOptions);
                     break;
                  case 3:
                     this.blackRenderer.drawString(Localization.menuHelp);
                     break;
                  case 4:
                     this.blackRenderer.drawString(Localization.menuAbout);
                     break;
                  case 5:
                     if(this.exitConfirm) {
                        this.blackRenderer.drawString(Localization.quitQuestion);
                     } else {
                        this.blackRenderer.drawString(Localization.menuQuit);
                     }
                  }
               }

               // Centres the chosen text in the button, 2 pixels below the exact middle.
               this.blackRenderer.drawAt((this.screenWidth - this.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - this.blackRenderer.lineHeight()) / 2 + 2);
               this.blackRenderer.flush();
               // The frame image is drawn after the button, so it lies over anything beneath it.
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               String leftLabel;
               String rightLabel;
               // Soft labels: the language prompt shows OK against defaultName, the menu shows the
               // choose label against defaultName, and the sound prompt and quit question show yes
               // and no.
               if(this.state != 15 && !this.exitConfirm) {
                  if(this.state == 14) {
                     if(this.swapSoftKeys) {
                        leftLabel = Localization.defaultName;
                        rightLabel = "OK";
                     } else {
                        leftLabel = "OK";
                        rightLabel = Localization.defaultName;
                     }
                  } else if(this.swapSoftKeys) {
                     leftLabel = Localization.defaultName;
                     rightLabel = Localization.chooseLabel;
                  } else {
                     leftLabel = Localization.chooseLabel;
                     rightLabel = Localization.defaultName;
                  }
               } else if(!this.swapSoftKeys) {
                  leftLabel = Localization.yesLabel;
                  rightLabel = Localization.noLabel;
               } else {
                  leftLabel = Localization.noLabel;
                  rightLabel = Localization.yesLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 3: {
               // The play intro draws three rows of sample cards and some digits from the font
               // strip above the scrolling intro text.
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               // The card sheet is read as 4 columns by 13 rows, so each card is width / 4 by
               // height / 13 and cards sit 2 pixels apart. Each draw places the sheet so the clip
               // shows the first column at the wanted row.
               int cardStep = this.cardsImage.getWidth() / 4 + 2;
               // The spare height after three card rows is split into four equal gaps, clamped at
               // 0. Example: content height 160 and card height 40 give a gap of (160 - 120) / 4 =
               // 10, so the rows start 10, 60 and 110 pixels below the header.
               int cardGap = (Layout.contentHeight - this.cardsImage.getHeight() * 3 / 13) / 4;
               // Centres one font digit (a fifth of the font strip's height) against one card row.
               int digitOffset = (this.cardsImage.getHeight() / 13 - this.fontImage.getHeight() / 5) / 2;
               if(cardGap < 0) {
                  cardGap = 0;
               }

               // The first row shows card rows 1 to 5, the second row card rows 6 to 8, and the
               // third row card rows 9 to 12 followed by row 0 for its last card.
               for(int i = 0; i < 5; ++i) {
                  buffer.setClip((Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight, this.cardsImage.getWidth() / 4, this.cardsImage.getHeight() / 13);
                  buffer.drawImage(this.cardsImage, (Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight - this.cardsImage.getHeight() / 13 * (i + 1), 20);
               }

               for(int i = 0; i < 3; ++i) {
                  buffer.setClip((Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight + (cardGap + this.cardsImage.getHeight() / 13), this.cardsImage.getWidth() / 4, this.cardsImage.getHeight() / 13);
                  buffer.drawImage(this.cardsImage, (Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight + (cardGap + this.cardsImage.getHeight() / 13) - this.cardsImage.getHeight() / 13 * (i + 6), 20);
               }

               for(int i = 0; i < 5; ++i) {
                  buffer.setClip((Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight + (cardGap + this.cardsImage.getHeight() / 13 << 1), this.cardsImage.getWidth() / 4, this.cardsImage.getHeight() / 13);
                  if(i != 4) {
                     buffer.drawImage(this.cardsImage, (Layout.margin << 2) + i * cardStep, cardGap + Layout.headerHeight + (cardGap + this.cardsImage.getHeight() / 13 << 1) - this.cardsImage.getHeight() / 13 * (i + 9), 20);
                  } else {
                     int cardX = (Layout.margin << 2) + i * cardStep;
                     int cardY = cardGap + Layout.headerHeight + (cardGap + this.cardsImage.getHeight() / 13 << 1);
                     buffer.drawImage(this.cardsImage, cardX, cardY - 0, 20);
                  }
               }

               // Digits are right-aligned one margin from the right edge. Each clip is one fifth
               // of the font strip and the shift picks the glyph: rows 3 and 0 beside the first
               // card row, row 2 beside the second, rows 3 and 1 beside the third.
               buffer.setClip(this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + cardGap + digitOffset, this.fontImage.getWidth(), this.fontImage.getHeight() / 5);
               buffer.drawImage(this.fontImage, this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + cardGap + digitOffset - this.fontImage.getHeight() / 5 * 3, 20);
               buffer.setClip(this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13), this.fontImage.getWidth(), this.fontImage.getHeight() / 5);
               buffer.drawImage(this.fontImage, this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13) - (this.fontImage.getHeight() / 5 << 1), 20);
               buffer.setClip(this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13 << 1), this.fontImage.getWidth(), this.fontImage.getHeight() / 5);
               buffer.drawImage(this.fontImage, this.screenWidth - Layout.margin - this.fontImage.getWidth(), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13 << 1) - this.fontImage.getHeight() / 5 * 3, 20);
               buffer.setClip(this.screenWidth - Layout.margin - (this.fontImage.getWidth() << 1), Layout.headerHeight + cardGap + digitOffset, this.fontImage.getWidth(), this.fontImage.getHeight() / 5);
               buffer.drawImage(this.fontImage, this.screenWidth - Layout.margin - (this.fontImage.getWidth() << 1), Layout.headerHeight + cardGap + digitOffset, 20);
               buffer.setClip(this.screenWidth - Layout.margin - (this.fontImage.getWidth() << 1), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13 << 1), this.fontImage.getWidth(), this.fontImage.getHeight() / 5);
               buffer.drawImage(this.fontImage, this.screenWidth - Layout.margin - (this.fontImage.getWidth() << 1), Layout.headerHeight + digitOffset + (cardGap + this.cardsImage.getHeight() / 13 << 1) - this.fontImage.getHeight() / 5, 20);
               buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               // The intro text starts 10 pixels below the three card rows. With the example
               // above: (10 + 40) * 3 + 10 = 160 below the header.
               int textTop = (cardGap + this.cardsImage.getHeight() / 13) * 3 + 10;
               this.whiteRenderer.drawTextBox(this.message, Layout.margin, Layout.headerHeight + textTop, this.screenWidth - Layout.margin * 3, this.screenHeight - textTop - Layout.headerHeight - Layout.barHeight);
               this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
               this.whiteRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.nextLabel;
               } else {
                  leftLabel = Localization.nextLabel;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 5:
               try {
                  // The game paints itself into buffer; errors are swallowed so the frame still
                  // gets copied.
                  if(this.gameScreen != null) {
                     this.gameScreen.paint();
                  }
                  break;
               } catch (Exception ex) {
                  break;
               }
            case 6: {
               buffer.setColor(9803157);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               // The ending image loaded by showEndScene sits at the layout's fixed spot, with its
               // text box below it down to the soft key bar.
               buffer.drawImage(this.endImage, Layout.endImageX, Layout.panelTop, 20);
               this.whiteRenderer.drawTextBox(this.message, Layout.margin, Layout.endTextY + 3, this.screenWidth - Layout.margin * 3, this.screenHeight - Layout.endTextY - Layout.barHeight - 3);
               this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
               this.whiteRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.nextLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.nextLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 8: {
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               // The high score box is almost the full width and two thirds of the height less 10.
               int boxWidth = this.screenWidth - 2;
               int boxHeight = (this.screenHeight << 1) / 3 - 10;
               if(Layout.listX == -1) {
                  Layout.setListX(boxWidth);
               }

               Layout.setListY(Layout.panelTop);
               int rowGap;
               // Five lines share the box height with six equal gaps, clamped at 0. Example: box
               // 190 high with 10-pixel lines gives gap (190 - 50) / 6 = 23, so row i starts 26 +
               // 33 * i pixels below the box top.
               if((rowGap = (boxHeight - this.whiteRenderer.lineHeight() * 5) / 6) < 0) {
                  rowGap = 0;
               }

               buffer.setColor(8355839);
               buffer.fillRect(Layout.listX, Layout.listY, boxWidth, boxHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.listX + Layout.margin, Layout.listY + Layout.margin, boxWidth - (Layout.margin << 1), boxHeight - (Layout.margin << 1));
               this.blackRenderer.drawString(Localization.scoreTitle);
               this.blackRenderer.drawAt(this.screenWidth - this.blackRenderer.textWidth() - Layout.margin, 2);
               this.blackRenderer.flush();
               // The input is moved onto the new row each frame and drawn with its cursor state;
               // the hint text box fills one visible text height above the soft key bar.
               if(this.nameInput != null) {
                  this.nameInput.setPosition(Layout.listX + this.whiteRenderer.lineHeight(), Layout.listY + 3 + rowGap + this.newRecordIndex * (this.whiteRenderer.lineHeight() + rowGap));
                  this.nameInput.paint(this.editingName);
                  int textY = this.screenHeight - Layout.barHeight - this.whiteRenderer.visibleHeight();
                  int textHeight = this.whiteRenderer.visibleHeight();
                  this.whiteRenderer.drawTextBox(this.message, Layout.margin, textY, this.screenWidth - Layout.margin * 3, textHeight);
                  this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
                  this.whiteRenderer.flush();
               }

               // The new row draws the highlight bar in place of the name, since the input shows
               // the name being typed there.
               for(int i = 0; i < 5; ++i) {
                  if(i != this.newRecordIndex) {
                     this.whiteRenderer.drawStringAt(this.names[i], Layout.listX + this.whiteRenderer.lineHeight(), Layout.listY + rowGap + 3 + i * (this.whiteRenderer.lineHeight() + rowGap));
                  } else {
                     buffer.drawImage(this.highlightImage, (this.screenWidth - this.highlightImage.getWidth()) / 2, Layout.listY + 3 + rowGap / 2 + i * (this.whiteRenderer.lineHeight() + rowGap), 20);
                  }

                  // The width of ten W characters gives a fixed name column, so every score starts
                  // at the same x whatever the names' lengths.
                  this.whiteRenderer.drawString("WWWWWWWWWW");
                  this.whiteRenderer.drawStringAt(Localization.scorePrefix + this.scores[i], Layout.listX + rowGap + this.whiteRenderer.textWidth(), Layout.listY + rowGap + 3 + i * (this.whiteRenderer.lineHeight() + rowGap));
               }

               String leftLabel;
               String rightLabel;
               // While editing, the soft keys read OK and cancel; afterwards they read defaultName
               // and back.
               if(this.editingName) {
                  if(!this.swapSoftKeys) {
                     leftLabel = Localization.okLabel;
                     rightLabel = Localization.cancelLabel;
                  } else {
                     leftLabel = Localization.cancelLabel;
                     rightLabel = Localization.okLabel;
                  }
               } else if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 9: {
               int[] arrowOffsets = new int[3];
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               int boxWidth = this.screenWidth - 2;
               // The options box is three quarters of the height less 3; three lines share it with
               // four gaps, clamped at 0.
               int boxHeight = this.screenHeight * 3 / 4 - 3;
               if(Layout.listX == -1) {
                  Layout.setListX(boxWidth);
               }

               Layout.setListY(Layout.panelTop);
               int rowGap;
               if((rowGap = (boxHeight - this.blackRenderer.lineHeight() * 3) / 4) < 0) {
                  rowGap = 0;
               }

               int labelX = Layout.listX + this.whiteRenderer.lineHeight();
               int titleY = Layout.listY + rowGap / 2;
               buffer.setColor(8355839);
               buffer.fillRect(Layout.listX, Layout.listY, boxWidth, boxHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.listX + Layout.margin, Layout.listY + Layout.margin, boxWidth - (Layout.margin << 1), boxHeight - (Layout.margin << 1));
               this.blackRenderer.drawString(Localization.optionsTitle);
               this.blackRenderer.drawAt((this.screenWidth - this.blackRenderer.textWidth()) / 2, titleY);
               this.blackRenderer.flush();
               int rowY = titleY + (this.blackRenderer.lineHeight() + (rowGap >> 3));
               this.whiteRenderer.drawStringAt(Localization.softKeysLabel, labelX, rowY);
               // The language label and value are drawn only in the multi build, but row 1 can
               // still be selected without them.
               if(Config.locale.equals("multi")) {
                  this.whiteRenderer.drawStringAt(Localization.languageLabel, labelX, rowY + (this.whiteRenderer.lineHeight() << 1));
               }

               this.whiteRenderer.drawStringAt(Localization.soundLabel, labelX, rowY + (this.whiteRenderer.lineHeight() << 2));
               // Values start after the width of the last label drawn (sound) plus a third of the
               // arrow image width.
               int valueX = labelX + (this.whiteRenderer.textWidth() + this.arrowsImage.getWidth() / 3);
               if(this.swapSoftKeys) {
                  this.whiteRenderer.drawStringAt(Localization.swappedLabel, valueX, rowY + this.whiteRenderer.lineHeight());
               } else {
                  this.whiteRenderer.drawStringAt(Localization.normalLabel, valueX, rowY + this.whiteRenderer.lineHeight());
               }

               // Each entry is how far right of valueX the right arrow goes for that row: the
               // width of the value text just drawn, or the sound icon width plus 5.
               arrowOffsets[0] = this.whiteRenderer.textWidth();
               String languageName = new String();
               switch(Localization.currentLanguage) {
               case 0:
                  languageName = Localization.languageEnglish;
                  break;
               case 1:
                  languageName = Localization.languageSpanish;
                  break;
               case 2:
                  languageName = Localization.languagePortuguese;
               }

               this.whiteRenderer.drawStringAt(languageName, valueX, rowY + this.whiteRenderer.lineHeight() * 3);
               arrowOffsets[1] = this.whiteRenderer.textWidth();
               if(this.soundOff) {
                  buffer.drawImage(this.soundImage, valueX, rowY + (this.whiteRenderer.lineHeight() << 2), 20);
               } else if(!this.soundOff) {
                  buffer.drawImage(this.soundAltImage, valueX, rowY + (this.whiteRenderer.lineHeight() << 2), 20);
               }

               arrowOffsets[2] = this.soundAltImage.getWidth() + 5;
               if(Layout.offsetX == -1) {
                  Layout.setOffsetX(this.arrowsImage.getWidth() / 2);
               }

               // Text row of each option, in line heights below the first row
               int[] optionRows = new int[]{1, 3, 4};
               // The right arrow follows the selected row's value and the left arrow sits just
               // left of valueX, both using the lower cells of the arrow grid as on the menu.
               buffer.setClip(valueX + arrowOffsets[this.selection], rowY - 2 + this.whiteRenderer.lineHeight() * optionRows[this.selection], this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, valueX + arrowOffsets[this.selection] - this.arrowsImage.getWidth() / 2, rowY - 2 + this.whiteRenderer.lineHeight() * optionRows[this.selection] - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(valueX - 3 - Layout.offsetX, rowY - 2 + this.whiteRenderer.lineHeight() * optionRows[this.selection], this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, valueX - 3 - Layout.offsetX, rowY - 2 + this.whiteRenderer.lineHeight() * optionRows[this.selection] - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 10: {
               if(Layout.buttonX == -1) {
                  Layout.setButtonX(this.screenWidth - (Layout.margin << 2));
               }

               // The level select stacks the level button under the table; the table top is the
               // button top less the table height, and the people stand on its upper three
               // quarters.
               Layout.setButtonY(Layout.tableY + Layout.panelHeight);
               int tableTop;
               int peopleY = (tableTop = Layout.buttonY - this.tableImage.getHeight()) + this.tableImage.getHeight() * 3 / 4 - this.peopleImage.getHeight();
               // Order in which the seats are filled
               int[] seatOrder = new int[]{0, 2, 4, 3, 1};
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);

               // For level index 2 the figures for seats 0, 2 and 4 are drawn. The people strip
               // has five frames across, and the shift shows frame k at Layout.slotX[k] for seat
               // k.
               for(int i = 0; i <= this.selection; ++i) {
                  buffer.setClip(Layout.slotX[seatOrder[i]], peopleY, this.peopleImage.getWidth() / 5, this.peopleImage.getHeight());
                  buffer.drawImage(this.peopleImage, Layout.slotX[seatOrder[i]] - this.peopleImage.getWidth() / 5 * seatOrder[i], peopleY, 20);
               }

               buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               // The table is drawn after the people so its edge covers their lower part.
               buffer.drawImage(this.tableImage, (this.screenWidth - this.tableImage.getWidth()) / 2, tableTop, 20);
               buffer.setColor(8355839);
               buffer.fillRect(Layout.buttonX, Layout.buttonY, this.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, this.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
               if(Layout.offsetX == -1) {
                  Layout.setOffsetX(this.arrowsImage.getWidth() / 2);
               }

               if(Layout.offsetY == -1) {
                  Layout.setOffsetY((Layout.buttonHeight - this.arrowsImage.getHeight() / 2) / 2);
               }

               buffer.setClip(Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, Layout.buttonX + Layout.offsetY + Layout.offsetX - this.arrowsImage.getWidth() / 2, Layout.buttonY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(this.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX), Layout.buttonY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, this.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX) - this.arrowsImage.getWidth() / 2, Layout.buttonY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               // The button shows the level number, selection + 1, followed by the level suffix.
               this.blackRenderer.drawString(this.selection + 1 + Localization.levelSuffix);
               this.blackRenderer.drawAt((this.screenWidth - this.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - this.blackRenderer.lineHeight()) / 2 + 2);
               this.blackRenderer.flush();
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               this.blackRenderer.drawString(Localization.levelsTitle);
               this.blackRenderer.drawAt(this.screenWidth - this.blackRenderer.textWidth() - Layout.margin, 2);
               this.blackRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.startLabel;
                  rightLabel = Localization.chooseLabel;
               } else {
                  leftLabel = Localization.chooseLabel;
                  rightLabel = Localization.startLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 11: {
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               int boxWidth = this.screenWidth - 2;
               int boxHeight = (this.screenHeight << 1) / 3;
               if(Layout.listX == -1) {
                  Layout.setListX(boxWidth);
               }

               Layout.setListY(Layout.panelTop);
               buffer.setColor(8355839);
               buffer.fillRect(Layout.listX, Layout.listY, boxWidth, boxHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.listX + Layout.margin, Layout.listY + Layout.margin, boxWidth - (Layout.margin << 1), boxHeight - (Layout.margin << 1));
               this.blackRenderer.drawString(Localization.helpTitle);
               this.blackRenderer.drawAt(this.screenWidth - this.blackRenderer.textWidth() - Layout.margin, 2);
               this.blackRenderer.flush();
               // On the help screen the arrows sit at the top corners of the box and use the same
               // lower grid cells as the menu.
               buffer.setClip(Layout.listX + Layout.offsetY, Layout.listY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, Layout.listX + Layout.offsetY, Layout.listY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(this.screenWidth - (Layout.listX + Layout.offsetY + Layout.offsetX), Layout.listY + Layout.offsetY, this.arrowsImage.getWidth() / 2, this.arrowsImage.getHeight() / 2);
               buffer.drawImage(this.arrowsImage, this.screenWidth - (Layout.listX + Layout.offsetY + Layout.offsetX) - this.arrowsImage.getWidth() / 2, Layout.listY + Layout.offsetY - this.arrowsImage.getHeight() / 2, 20);
               buffer.setClip(0, 0, this.screenWidth, this.screenHeight);
               // The page title and message are picked again every frame from selection, so a page
               // change needs no other update than scrollOffset.
               switch(this.selection) {
               case 0:
                  this.blackRenderer.drawString(Localization.helpPageTitle0);
                  this.message = Localization.helpPageText0;
                  break;
               case 1:
                  this.blackRenderer.drawString(Localization.helpPageTitle1);
                  this.message = Localization.helpPageText1;
                  break;
               case 2:
                  this.blackRenderer.drawString(Localization.helpPageTitle2);
                  this.message = Localization.helpPageText2;
               }

               this.blackRenderer.drawAt((this.screenWidth - this.blackRenderer.textWidth()) / 2, Layout.listY + Layout.offsetY);
               this.blackRenderer.flush();
               // The help text box starts under the page title, indented one line height on each
               // side, and stops short of the box bottom.
               this.whiteRenderer.drawTextBox(this.message, Layout.listX + this.whiteRenderer.lineHeight(), Layout.listY + Layout.offsetY + this.blackRenderer.lineHeight(), this.screenWidth - (Layout.listX + this.whiteRenderer.lineHeight() << 1), boxHeight - Layout.offsetY - (this.blackRenderer.lineHeight() << 1));
               this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
               this.whiteRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 12: {
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               int boxWidth = this.screenWidth - 2;
               int boxHeight = (this.screenHeight << 1) / 3;
               if(Layout.listX == -1) {
                  Layout.setListX(boxWidth);
               }

               Layout.setListY(Layout.panelTop);
               buffer.setColor(8355839);
               buffer.fillRect(Layout.listX, Layout.listY, boxWidth, boxHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.listX + Layout.margin, Layout.listY + Layout.margin, boxWidth - (Layout.margin << 1), boxHeight - (Layout.margin << 1));
               this.blackRenderer.drawString(Localization.aboutTitle);
               this.blackRenderer.drawAt(this.screenWidth - this.blackRenderer.textWidth() - Layout.margin, 2);
               this.blackRenderer.flush();
               // The About and custom pages use the white renderer's margin as the side indent and
               // leave one title line above the text.
               this.whiteRenderer.drawTextBox(this.message, Layout.listX + this.whiteRenderer.getMargin(), Layout.listY + this.blackRenderer.lineHeight(), this.screenWidth - (Layout.listX + this.whiteRenderer.getMargin() << 1), boxHeight - (this.blackRenderer.lineHeight() << 1));
               this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
               this.whiteRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            case 99: {
               buffer.setColor(4887481);
               buffer.fillRect(0, Layout.headerHeight, this.screenWidth, Layout.contentHeight + Layout.panelHeight + Layout.footerHeight);
               buffer.drawImage(this.frameImage, 0, 0, 20);
               buffer.setColor(4210752);
               buffer.fillRect(0, this.screenHeight - Layout.barHeight, this.screenWidth, Layout.barHeight);
               int boxWidth = this.screenWidth - 2;
               int boxHeight = (this.screenHeight << 1) / 3;
               if(Layout.listX == -1) {
                  Layout.setListX(boxWidth);
               }

               Layout.setListY(Layout.panelTop);
               buffer.setColor(8355839);
               buffer.fillRect(Layout.listX, Layout.listY, boxWidth, boxHeight);
               buffer.setColor(0);
               buffer.fillRect(Layout.listX + Layout.margin, Layout.listY + Layout.margin, boxWidth - (Layout.margin << 1), boxHeight - (Layout.margin << 1));
               this.blackRenderer.drawString(Config.customTitle);
               this.blackRenderer.drawAt(this.screenWidth - this.blackRenderer.textWidth() - Layout.margin, 2);
               this.blackRenderer.flush();
               this.whiteRenderer.drawTextBox(this.message, Layout.listX + this.whiteRenderer.getMargin(), Layout.listY + this.blackRenderer.lineHeight(), this.screenWidth - (Layout.listX + this.whiteRenderer.getMargin() << 1), boxHeight - (this.blackRenderer.lineHeight() << 1));
               this.scrollOffset = this.whiteRenderer.scroll(this.scrollOffset);
               this.whiteRenderer.flush();
               String leftLabel;
               String rightLabel;
               if(this.swapSoftKeys) {
                  leftLabel = Localization.backLabel;
                  rightLabel = Localization.defaultName;
               } else {
                  leftLabel = Localization.defaultName;
                  rightLabel = Localization.backLabel;
               }

               int labelY = this.screenHeight - Layout.barHeight + (Layout.barHeight - this.whiteRenderer.lineHeight()) / 2 + 2;
               this.whiteRenderer.drawStringAt(leftLabel, Layout.margin, labelY);
               this.whiteRenderer.drawString(rightLabel);
               this.whiteRenderer.drawAt(this.screenWidth - this.whiteRenderer.textWidth() - Layout.margin, labelY);
               this.whiteRenderer.flush();
               break;
            }
            }

            // With double buffering, the finished frame goes to the display in one draw.
            if(Config.doubleBuffer) {
               graphics.drawImage(this.offscreen, 0, 0, 20);
            }

            // The first complete frame after a screen change allows keys again.
            if(!this.loading) {
               this.inputReady = true;
            }
         }
      } catch (Exception ex) {
      }
   }

   /**
    * Hands the URL to the platform through the MIDlet; any failure becomes a RuntimeException.
    */
   private static void callPlatform(String url) {
      try {
         TwentyOne.instance.platformRequest(url);
      } catch (Exception ex) {
         throw new RuntimeException("TwentyOneCanvas::callPlatformAndExit() failed");
      }
   }

   /**
    * Returns to the main menu from any screen. It drops the game, clears money so no total is
    * ranked later, reloads the menu images and starts the menu music.
    */
   public final void showMenu() {
      if(this.gameScreen != null) {
         this.gameScreen.releaseImages();
         this.gameScreen = null;
      }

      this.selection = 0;
      this.money = -1;
      this.releaseImages();
      this.preloadImages(2);
      this.playMenuMusic();
   }

   /**
    * Opens the end scene for a finished game. Profit above the starting 1000 picks the best
    * ending, and anything else picks the escape ending. Example: 1000 exactly gives the escape
    * ending and 1001 the best one. Errors are swallowed.
    */
   public final void showEndScene(int finalMoney) {
      try {
         this.releaseImages();
         if(this.gameScreen != null) {
            // The total is stored only when a game is present; otherwise money keeps its old
            // value.
            this.money = finalMoney;
            this.gameScreen.releaseImages();
            this.gameScreen = null;
         }

         if(finalMoney <= 1000) {
            this.selection = 2;
         } else if(finalMoney > 1000) {
            this.selection = 0;
         }

         this.endSceneIndex = 0;
         this.message = Localization.endDefaultMsg;

         try {
            // endImage is loaded here rather than in preloadImages(6), because that method has no
            // case for it.
            if(this.selection == 0) {
               this.endImage = Image.createImage("/ScreenShot/endbest" + 0 + ".png");
               this.message = Localization.endBestMsg;
            } else if(this.selection == 2) {
               this.endImage = Image.createImage("/ScreenShot/endescape" + 0 + ".png");
               this.message = Localization.endEscapeMsg;
            }
         } catch (IOException ex) {
            throw new RuntimeException("TwentyOneCanvas::initEndScene() failed");
         }

         this.scrollOffset = 0;
         // One frame per second, as the end scene only shows static text unless scrolled.
         this.fps = 1;
         // state is still 5 here, which releaseImages has no case for, so the ending image just
         // loaded is kept when preloadImages switches to 6.
         this.releaseImages();
         this.preloadImages(6);
      } catch (Exception ex) {
      }
   }

   /**
    * Starts the looping menu music unless the layout disables sound or the player turned it off.
    */
   private void playMenuMusic() {
      if(Layout.soundMode != 0 && !this.soundOff) {
         // With Config.soundCreatePlayerEveryTime the player is built again on every start; otherwise one
         // player is reused until it is stopped.
         if(Config.soundCreatePlayerEveryTime) {
            this.stopMenuMusic();
            this.sounds[0] = new SoundPlayer();
            this.sounds[0].setSource("/sound/menubg.mid", -1);
         } else if(this.sounds[0] == null) {
            this.sounds[0] = new SoundPlayer();
            this.sounds[0].setSource("/sound/menubg.mid", -1);
         }

         // The volume is set before every play, so a change to volumeLevel applies the next time
         // the music starts.
         this.sounds[0].volume = this.volumeLevel * 20;
         this.sounds[0].play();
      }
   }

   /**
    * Same pattern as the menu music, for the game music in slot 1.
    */
   public final void playGameMusic() {
      if(Layout.soundMode != 0 && !this.soundOff) {
         if(Config.soundCreatePlayerEveryTime) {
            this.stopGameMusic();
            this.sounds[1] = new SoundPlayer();
            this.sounds[1].setSource("/sound/citybg.mid", -1);
         } else if(this.sounds[1] == null) {
            this.sounds[1] = new SoundPlayer();
            this.sounds[1].setSource("/sound/citybg.mid", -1);
         }

         this.sounds[1].volume = this.volumeLevel * 20;
         this.sounds[1].play();
      }
   }

   /**
    * Same pattern for the selection sound in slot 2; the options screen plays it when sound is
    * turned on.
    */
   public final void playSelectSound() {
      if(Layout.soundMode != 0 && !this.soundOff) {
         if(Config.soundCreatePlayerEveryTime) {
            this.stopSelectSound();
            this.sounds[2] = new SoundPlayer();
            this.sounds[2].setSource("/sound/selecting_answer.mid", 0);
         } else if(this.sounds[2] == null) {
            this.sounds[2] = new SoundPlayer();
            this.sounds[2].setSource("/sound/selecting_answer.mid", 0);
         }

         this.sounds[2].volume = this.volumeLevel * 20;
         this.sounds[2].play();
      }
   }

   /**
    * Releasing and nulling the slot means the next playMenuMusic builds a new player in either
    * mode.
    */
   public final void stopMenuMusic() {
      if(this.sounds[0] != null) {
         this.sounds[0].release();
         this.sounds[0] = null;
      }

   }

   public final void stopGameMusic() {
      if(this.sounds[1] != null) {
         this.sounds[1].release();
         this.sounds[1] = null;
      }

   }

   public final void stopSelectSound() {
      if(this.sounds[2] != null) {
         this.sounds[2].release();
         this.sounds[2] = null;
      }

   }

   /**
    * Flips the soft key swap; the options screen saves it to options[1] only when it is left.
    */
   private void toggleSwapSoftKeys() {
      this.swapSoftKeys = !this.swapSoftKeys;
   }

   public final boolean isSwapSoftKeys() {
      return this.swapSoftKeys;
   }

   /**
    * Starts a worker thread only when none is registered, so repeated calls don't run two loops at
    * once. stop clears the field, so start after stop creates a fresh thread.
    */
   public final void start() {
      if(this.thread == null) {
         this.running = true;
         this.thread = new Thread(this);
         this.thread.start();
      }
   }

   /**
    * Clearing running ends the loop after its current sleep; the thread is not joined. A loop
    * whose thread a later start has replaced ends there as well.
    */
   public final void stop() {
      if(this.thread != null) {
         this.running = false;
         this.thread = null;
      }
   }

   /**
    * Called when the canvas leaves the screen. Unless Config.skipPause is set, it pauses, stops
    * the music of the menu, play intro or level select, hides drawing and stops the update thread.
    */
   protected final void hideNotify() {
      if(Config.skipPause) {
         return;
      }

      // The splash, the language and sound prompts, and the time before the first paint never
      // pause.
      if(this.state != -1 && this.state != 0 && this.state != 15 && this.state != 14) {
         paused = true;
      }

      // Game music is stopped only for the play intro and level select, the screens where resume
      // restarts it.
      if(this.state == 2 && !this.soundOff) {
         this.stopMenuMusic();
      } else if((this.state == 3 || this.state == 10) && !this.soundOff) {
         this.stopGameMusic();
      }

      this.visible = false;
      this.stop();
   }

   /**
    * Called when the canvas is shown again. resume returns at once while paused, so the pause
    * screen stays until a resume key is pressed.
    */
   protected final void showNotify() {
      if(Config.skipPause) {
         return;
      }

      this.resume();
   }

   /**
    * Restarts drawing and the update thread, then reopens the game's own menu in state 5 or
    * restarts the music that hideNotify stopped. It does nothing while paused; keyPressed clears
    * paused before calling it.
    */
   private void resume() {
      if(paused) {
         return;
      }

      this.visible = true;
      this.start();
      if(this.state == 5) {
         this.gameScreen.openMenu();
      } else if(this.state == 2) {
         this.playMenuMusic();
      } else if(this.state == 3 || this.state == 10) {
         this.playGameMusic();
      }

   }
}
