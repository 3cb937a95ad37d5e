import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen {

    private TwentyOneCanvas game;
    private Graphics graphics; // custom rendering target
    /**
     * Index 0 is the dealer and 1..5 the players. Each hand has up to five card ids 0..51, with -1
     * as an empty slot.
     */
    private int[][] handCards = new int[6][5];
    private int[] handTotals = new int[6];
    private Image background;
    private Image tableImage;
    private Image cardFaces;
    private Image arrows;
    private Image cardBacks;
    private Image bar;
    private Image soundOffIcon;
    private Image soundOnIcon;
    private Hand playerHand = new Hand();
    private Shoe shoe = new Shoe();
    private int gameState; // phase of the round
    private int animFrameTimer; // frame timer for animation
    private boolean[] handFinished = new boolean[6];
    private int activeHandIndex;
    private int dealPattern;
    private int betChoice;
    private int cardsRemaining;
    private int credits;
    private int betAmount;
    private int numHands;
    private int selectedMenuItem;
    private int blinkFrame;
    private int menuScrollOffset = 0;
    private int tableHeight; // height of the table area
    private int[][] handPositions;
    private int[] animCardPos = new int[2];

    /**
     * Index i belongs to hand i + 1.
     */
    private int[] handScores = new int[5]; // cumulative scores for active hands
    private long lastTick;    // last milliseconds tick (unit: ms)
    private long now;      // current milliseconds tick (unit: ms)

    private boolean readyForInput = true;
    private static int tapCount = 0;


    private boolean gameInProgress;
    private boolean menuVisible;
    public boolean showEndMessage;
    private boolean cardDealt;
    private boolean choosingMove;
    private boolean dealingAnimation;
    private boolean waitingToDeal;
    private boolean displayMessage;
    private boolean gameOver;
    private boolean autoPlay;
    private boolean scrollingMode;
    private boolean selectingPause;

    /**
     * If the help text was open, the help view shows again instead of the pause list.
     */
    public void openMenu() {
        menuVisible = true;
        selectingPause = true;
        if (scrollingMode) {
            selectingPause = false;
        }
    }

    public HighScoreScreen(TwentyOneCanvas canvas, Graphics g) {
        game = canvas;      // set screen's game
        graphics = g;    // set screen's graphics
        try {
            background = Image.createImage("/ScreenShot/basic.png");
            tableImage = Image.createImage("/Casino/table-black.png");
            cardBacks = Image.createImage("/Casino/cards-b.png");
            cardFaces = Image.createImage("/Casino/cards-f.png");
            arrows = Image.createImage("/training/arrows.png");
            bar = Image.createImage("/training/bar-S.png");
            if (soundOffIcon == null) {
                soundOffIcon = Image.createImage("/option/opt-sound.png");
            }
            if (soundOnIcon == null) {
                soundOnIcon = Image.createImage("/option/opt-sound_1.png");
            }
        } catch (Exception e) {
            // images that fail to load stay null
        }

        // The layout below reads cardFaces and cardBacks, so those two images must have loaded.
        tableHeight = Layout.contentHeight + Layout.panelHeight + Layout.footerHeight - Layout.margin;
        // calculate card X and Y position
        int spread = (Layout.screenWidth - Layout.margin) / 5;
        // Half the vertical space left after the deepest stack, so the stacks sit centred. The
        // deepest stack is hand 1: a card face plus 4/3 of a card back.
        int extra = (tableHeight - (Layout.margin << 1) - cardFaces.getHeight() / 13 - (cardBacks.getHeight() << 2) / 3) / 2;
        // Each row holds an x then a y for hands 0..5. Left to right the player seats are 3, 2, 1,
        // 5, 4, so dealing in 1, 2, 3 or 4, 5, 1, 2, 3 order moves right to left. Hand 1 sits
        // lowest.
        handPositions = new int[][]{{(Layout.screenWidth - cardBacks.getWidth()) / 2 + 15, Layout.headerHeight + Layout.margin},
                {Layout.margin + (spread << 1), Layout.headerHeight + extra + (cardBacks.getHeight() / 3 << 2)},
                {Layout.margin + spread, Layout.headerHeight + extra + cardBacks.getHeight() / 3 * 3},
                {Layout.margin, Layout.headerHeight + extra + (cardBacks.getHeight() / 3 << 1)},
                {Layout.margin + (spread << 2), Layout.headerHeight + extra + (cardBacks.getHeight() / 3 << 1)},
                {Layout.margin + spread * 3, Layout.headerHeight + extra + cardBacks.getHeight() / 3 * 3}};
        shoe.cursor = 0;
        gameInProgress = false;
        credits = 1000;  // starting credits
        betAmount = 0;
        betChoice = 2;     // no bet selected
        cardsRemaining = 52;
        menuVisible = false;
        scrollingMode = false;
        selectingPause = false;
        selectedMenuItem = 0;      // pause menu
        blinkFrame = 0;
        cardDealt = false;
        // Hand 1 starts in automatic play until the menu option clears autoPlay.
        autoPlay = true;
    }

    // set number of user hands and start round.
    public void startRound(int nHands) {
        numHands = nHands;    // set number of hands to play
        for (int i = 0; i < 6; i++) {
            // mark all the cards as empty and the hand as unfinished
            for (int j = 0; j < 5; j++) handCards[i][j] = -1;
            handFinished[i] = false;    // hand isn't finished yet
            handTotals[i] = 0;    // clear current hand
        }
        gameState = 0;    // reset to initial state
        // set the first active user hand. (dealer: 0, users: 1~5)
        if (nHands <= 3) activeHandIndex = 1;
        else activeHandIndex = 4;
        gameInProgress = true;    // round in progress
        gameOver = false;    // round is not over
        dealingAnimation = false;    // card isn't animating
        waitingToDeal = false;    // not waiting to deal
        displayMessage = false;    // no message to display
        showEndMessage = false;    // no end message to display
        for (int i = 0; i < 5; i++) handScores[i] = 4;   // set default scores
    }

    // set number of credits
    public void setCredits(int creds) {
        credits = creds;
    }

    // get number of credits
    public int getCredits() {
        return credits;
    }

    // change the game state up to timer
    public void update() {
        // Shuffle before counting so cardsRemaining reflects a fresh shoe. Any exception ends the
        // tick with state left as far as it got.
        try {
            if (shoe.needsShuffle()) {    // reshuffle when the shoe asks for it
                shoe.shuffle();
                dealPattern = 0;
            }
            // get the number of remaining cards
            cardsRemaining = 52 - shoe.getDealtCount();

            // after a bet, wait some frames before starting the round
            if (waitingToDeal) {
                // animFrameTimer is shared with the deal animation and the result phases. The bet
                // delay reaches startRound on the 19th tick and keeps counting even while the menu
                // is open, because it runs before the menu check.
                if (++animFrameTimer > 18) {
                    animFrameTimer = 0;
                    game.setFps(2);
                    startRound(numHands);    // start new round
                }
            }
            // cardDealt is cleared only in paint, so this waits one painted frame after every card
            // lands.
            if (menuVisible || !gameInProgress || cardDealt) return;    // wait until menu is closed
            if (!allHandsDone()) {    // if all hands are not processed,
                if (choosingMove) return;    // wait for the hit/stand choice
                // With a bet placed and autoPlay false, hand 1 is dealt here each tick. It
                // finishes only on a bust or a fifth card; standing is chosen by the player
                // through choosingMove.
                if (!autoPlay && betChoice != 2 && activeHandIndex == 1) {
                    dealCard(activeHandIndex);
                    playerHand.evaluate(handCards[1]);
                    // evaluate runs on every animation frame, so it sees the hand before and after
                    // the new card lands.
                    if (playerHand.getTotal() > 21 || handCards[activeHandIndex][4] != -1) {
                        handTotals[activeHandIndex] = playerHand.getTotal();
                        handFinished[activeHandIndex] = true;
                    }
                } else if (handCards[activeHandIndex][1] != -1 && !playerHand.evaluate(handCards[activeHandIndex])) // hand stands
                {
                    // evaluate returning false is taken as the hand standing. This branch also
                    // plays hand 1 when autoPlay is set or in a free game.
                    handTotals[activeHandIndex] = playerHand.getTotal();    // get total value of cards
                    handFinished[activeHandIndex] = true;  // mark hand finished
                } else dealCard(activeHandIndex);     // deal cards for active hand
                if (dealingAnimation) return;    // wait until card deal is completed
                // Turn order, reading the branches below: for up to three hands, 1..numHands, then
                // the dealer while it holds fewer than two cards, else back to 1. For four or five
                // hands before the dealer has two cards, 4, 5, 1, 2, 3, dealer; index 5 is skipped
                // when numHands is 4. A hand keeps the turn until it holds three cards or is
                // finished.
                do  // repeat until hand becomes available
                {
                    // if a hand has three cards or was finished, move to next hand.
                    if (handCards[activeHandIndex][2] != -1 || handFinished[activeHandIndex]) {
                        if (numHands <= 3) {    // up to 3 hands,
                            if (++activeHandIndex > numHands)    // switch to next hand
                            {
                                if (handCards[0][1] == -1) activeHandIndex = 0;
                                else activeHandIndex = 1;
                            }
                        } else    // more than 3 hands
                        {
                            // switch to next hand.
                            if (handCards[0][1] != -1) {    // if dealer has cards,
                                // Once the dealer has two cards, a turn leaving the dealer goes to
                                // 4. Otherwise hands run 1..numHands and wrap to 1.
                                if (activeHandIndex == 0) activeHandIndex = 4;
                                else if (++activeHandIndex > numHands) activeHandIndex = 1;
                            } else        // if dealer hasn't cards yet.
                            {
                                // From 3 the next stop is the dealer, from the dealer it is 4, and
                                // past numHands it is 1. With five hands this gives 4, 5, 1, 2, 3,
                                // 0.
                                if (++activeHandIndex == 4) activeHandIndex = 0;
                                else if (activeHandIndex == 1) activeHandIndex = 4;
                                else if (activeHandIndex > numHands) activeHandIndex = 1;
                            }
                        }
                    }
                }
                while (handFinished[activeHandIndex] && !allHandsDone());

                // offer hit/stand to the first hand
                if (!autoPlay && betChoice != 2 && activeHandIndex == 1 && !handFinished[activeHandIndex] && handCards[activeHandIndex][1] != -1) {
                    // The hit/stand prompt opens only for hand 1 holding at least two cards and 21
                    // or less. playerHand keeps this evaluation for the stand key in onKeyPressed.
                    playerHand.evaluate(handCards[1]);
                    if (playerHand.getTotal() <= 21) {
                        choosingMove = true;
                        selectedMenuItem = 0;
                        return;
                    }
                }
                return;
            }

            game.setFps(2);
            // The dealer draws while below 16 and with a free slot, so the dealer stands on 16 or
            // more or on a fifth card.
            playerHand.evaluate(handCards[0]);
            handTotals[0] = playerHand.getTotal();
            // dealer draws while below 16 and with a free slot
            if (handCards[0][4] != -1 || handTotals[0] >= 16) {
                switch (gameState) {
                    case 0: // 0-4: add up the results of each hand
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Five passes over all five player slots, not only numHands. Each score
                        // moves by up to ±5 from the 4 set in startRound, so a hand winning every
                        // pass ends at 9.
                        for (int i = 0; i < 5; i++)
                            handScores[i] += compareWithDealer(i + 1);
                        ++gameState;
                        break;

                    case 5: // pay out the bet of the first hand
                        if (betChoice != 2) {
                            if (compareWithDealer(1) > 0) {
                                if (betAmount > 0) {
                                    // A win returns the stake plus an equal amount; a bet of 750
                                    // adds 1500. The nonzero animFrameTimer marks the win for case
                                    // 6.
                                    credits += betAmount << 1;
                                    betAmount = 0;
                                }
                                animFrameTimer++;
                            } else if (compareWithDealer(1) == 0 && betAmount > 0) {
                                credits += betAmount;
                                betAmount = 0;
                            }
                        }
                        ++gameState;
                        break;

                    case 6: // show the result message only if the first hand won
                        // Win leads to the result message in 7..12. A lost bet goes to the end
                        // message at 14. A free game goes straight to 13.
                        if (animFrameTimer != 0) ++gameState;
                        else if (betChoice != 2) gameState = 14;
                        else gameState = 13;
                        break;

                    case 7: // 7-9: result message
                    case 8:
                    case 9:
                        // States 10..12 pass through default, so the message stays up for six
                        // ticks before 13 clears it.
                        displayMessage = true;
                        if (++animFrameTimer > 3) animFrameTimer = 0;
                        ++gameState;
                        break;

                    case 13: // round over; back to bet selection
                        try {
                            // State 13 does not advance. Clearing gameInProgress makes later
                            // updates return early until a new round starts, and betChoice 0
                            // preselects the three-quarter bet.
                            displayMessage = false;
                            showEndMessage = false;
                            gameInProgress = false;    // round is over
                            gameOver = true;    // round is over
                            betChoice = 0;
                            if (credits == 0) game.showEndScene(0);
                        } catch (Exception e) {
                        }
                        break;

                    case 14: // show the end message
                        try {
                            showEndMessage = true;    // display end message
                            // States 15..19 pass through default, then 20 and 21 lead back to 13.
                            // While showEndMessage is set, key input is ignored.
                            game.setFps(5);
                            ++gameState;
                        } catch (Exception e) {
                        }
                        break;

                    case 20:
                        game.setFps(2);
                        ++gameState;
                        break;

                    case 21: // wait
                        gameState = 13;
                        break;

                    default:
                        ++gameState;
                }
            } else {        // deal more cards to dealer
                dealCard(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases images and helpers.
     */
    public void releaseImages() {
        // paint and update use these fields, so neither should run after this.
        if (background != null) {
            background = null;
        }
        if (tableImage != null) {
            tableImage = null;
        }
        if (cardFaces != null) {
            cardFaces = null;
        }
        if (cardBacks != null) {
            cardBacks = null;
        }
        if (arrows != null) {
            arrows = null;
        }
        if (bar != null) {
            bar = null;
        }
        if (playerHand != null) {
            playerHand = null;
        }
        if (shoe != null) {
            shoe = null;
        }
        if (soundOffIcon != null) {
            soundOffIcon = null;
        }
        if (soundOnIcon != null) {
            soundOnIcon = null;
        }
        System.gc();
    }

    //call when key pressed
    public void onKeyPressed(int keyCode) {
        if (!menuVisible) {
            // ignore input if game is over message is displayed
            if (showEndMessage) return;
            // no input while waiting to deal
            if (!waitingToDeal) {
                // bet selection
                if (gameOver) {
                    // betChoice cycles 0, 1, 2 with wraparound.
                    if (keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
                        if (--betChoice < 0) betChoice = 2;
                    } else if (keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
                        if (++betChoice >= 3) betChoice = 0;
                    } else if (keyCode == KeyCodes.selectKeyCode || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.leftKeyCode || keyCode == -KeyCodes.leftKeyCode) {
                        // The deal pattern is fixed here, before the bet branch runs; a shuffle
                        // resets dealPattern to 0.
                        dealPattern = shoe.pickDealPattern();
                        switch (betChoice) {
                            case 0:        // bet three quarters of the credits
                                if (credits > 0) {
                                    // if credits are less than 4, bet all of them
                                    if (credits < 4) {
                                        // Below 4 credits, three quarters would round down to too
                                        // little, so the whole balance is staked.
                                        betAmount = credits;
                                        credits -= credits;
                                    } else {
                                        // otherwise, bet 3/4 of all credits
                                        betAmount = credits * 1000 / 4 * 3 / 1000;
                                        credits -= betAmount;
                                    }
                                    // Bets start after the delay in update, while a free game
                                    // starts at once.
                                    scheduleDeal();    // wait before dealing
                                } else    // if player has no money,
                                {
                                    betChoice = 2;    // it has no choice but to deal free game
                                    startRound(numHands);    // start a game; it'll not be able to bet.
                                }
                                break;

                            case 1:        // bet a quarter of the credits
                                if (credits > 0) {
                                    // if credits are less than 4, bet 1
                                    if (credits < 4) {
                                        betAmount = 1;
                                        credits--;
                                    } else {
                                        // otherwise, bet 1/4 of all credits
                                        betAmount = credits * 1000 / 4 / 1000;
                                        credits -= betAmount;
                                    }
                                    scheduleDeal();    // wait before dealing
                                } else    // if player has no money,
                                {
                                    betChoice = 2;    // it has no choice but to deal free game
                                    startRound(numHands);    // start a game; it'll not be able to bet.
                                }
                                break;

                            case 2:        // no-bet; free game
                                startRound(numHands);
                                break;

                        }
                    }
                }
                // The pause menu opens from any phase except the bet delay.
                if (keyCode == KeyCodes.rightKeyCode) {
                    menuVisible = true;    // display pause menu
                    selectingPause = true;
                    selectedMenuItem = 0;    // move focus to first item
                }
            }
            // hit/stand choice
            if (choosingMove) {
                if (keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
                    if (--selectedMenuItem < 0) selectedMenuItem = 1;
                    return;
                } else if (keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
                    if (++selectedMenuItem > 1) selectedMenuItem = 0;
                    return;
                } else if (keyCode == KeyCodes.selectKeyCode || keyCode == Canvas.KEY_NUM5 || keyCode == KeyCodes.leftKeyCode || keyCode == -KeyCodes.leftKeyCode) {
                    switch (selectedMenuItem) {
                        case 0:        // hit
                            // Hit only starts the animation. After choosingMove is cleared, update
                            // continues the deal through its hand 1 branch.
                            dealCard(activeHandIndex);
                            break;

                        case 1:        // stand
                            // mark this hand as done.
                            handTotals[activeHandIndex] = playerHand.getTotal();
                            // The stand total is read from playerHand, which must still hold hand
                            // 1's evaluation made when the prompt opened.
                            handFinished[activeHandIndex] = true;
                            ++activeHandIndex;    // move to next hand
                            break;
                    }
                    choosingMove = false;
                    return;
                }
            }
        } else {    // menu input
            now = System.currentTimeMillis(); // for getting time in millis
            if (!readyForInput) {
                tapCount++;
                // Once blocked, input is accepted again on a key more than 1000 ms after the
                // previous key or on the sixth blocked press. tapCount is static, so all instances
                // share it.
                if ((this.now - lastTick) > 1000 || tapCount > 5) {
                    readyForInput = true;
                    tapCount = 0;
                }
            }
            lastTick = now;
            if (selectingPause) {
                if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                    // The pause list and the options list act as one six-item list. Down past
                    // pause item 2 enters options item 0, and up from the top pause item stays
                    // put.
                    if (--selectedMenuItem < 0) selectedMenuItem = 0;
                    return;
                } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
                    if (++selectedMenuItem > 2) {
                        selectedMenuItem = 0;
                        selectingPause = false;
                        return;
                    }
                } else if (keyCode == KeyCodes.selectKeyCode || keyCode == Canvas.KEY_NUM5
                        || keyCode == KeyCodes.leftKeyCode || keyCode == -KeyCodes.leftKeyCode) {
                    switch (selectedMenuItem) {
                        case 0:        // restart
                            game.stopSelectSound();
                            game.showLevelSelect();
                            game.playGameMusic();
                            break;
                        case 1:    // toggle option
                            // Setting autoPlay drops a pending hit/stand prompt, so hand 1 is
                            // then played by evaluate like the other hands.
                            if (autoPlay) {
                                autoPlay = false;
                            } else {
                                autoPlay = true;
                                choosingMove = false;
                            }
                            break;
                        case 2:        // QUIT
                            game.stopSelectSound();
                            game.showEndScene(credits);
                            break;
                    }
                    return;
                } else if (keyCode == KeyCodes.rightKeyCode || keyCode == -KeyCodes.rightKeyCode)    // resume the game
                {
                    selectedMenuItem = 0;
                    menuVisible = false;    // resume the game
                    return;
                }
            } else {
                if (!scrollingMode) {
                    if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                        // Up from options item 0 returns to pause item 2. Down from item 1 or 2
                        // stays on 2.
                        if (--selectedMenuItem < 0) {
                            selectedMenuItem = 2;
                            selectingPause = true;
                            return;
                        }
                    } else if (keyCode == Canvas.KEY_NUM8 || keyCode == -6) {
                        if (++selectedMenuItem > 1) selectedMenuItem = 2;
                        return;
                    } else if (keyCode == KeyCodes.selectKeyCode || keyCode == Canvas.KEY_NUM5
                            || keyCode == KeyCodes.leftKeyCode || keyCode == -KeyCodes.leftKeyCode) {
                        switch (selectedMenuItem) {
                            case 0: // show help text
                                scrollingMode = true;

                                break;

                            case 1: // MUSIC ON/OFF
                                if (readyForInput) {
                                    game.soundOff = !game.soundOff; // toggle music
                                    if (game.soundOff != true) {
                                        game.playSelectSound();
                                    } else {
                                        game.stopSelectSound();
                                    }
                                    // Unmuting leaves readyForInput false, which blocks the next
                                    // toggle. Muting leaves it true.
                                    readyForInput = game.soundOff;
                                }
                                break;

                            case 2: // return to Main Menu
                                game.stopSelectSound();
                                game.showMenu();
                                break;
                        }
                        return;
                    } else if (keyCode == KeyCodes.rightKeyCode || keyCode == -KeyCodes.rightKeyCode)    // resume the game
                    {
                        selectedMenuItem = 0;
                        menuVisible = false;    // resume the game
                        game.stopSelectSound();
                        return;
                    }
                } else    // while reading help message, the user can scroll the text
                {
                    if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                        // One line of small text plus 2 px per key press. paint replaces the
                        // offset with the value the renderer returns.
                        menuScrollOffset -= game.whiteRenderer.lineHeight() + 2;    // move up
                        return;
                    } else if (keyCode == Canvas.KEY_NUM8 || keyCode == -6) {
                        menuScrollOffset += game.whiteRenderer.lineHeight() + 2;    // move down
                        return;
                    } else if (keyCode == KeyCodes.rightKeyCode || keyCode == -KeyCodes.rightKeyCode)    // return to the menu
                    {
                        scrollingMode = false;
                        menuScrollOffset = 0;
                        return;
                    }
                }
            }
        }
    }

    //draw the game screen
    public void paint() {
        String rCaption;
        String lCaption;

        int j;
        graphics.setColor(0, 0, 0);    // fill background with black
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);

        //Layer 1. table background
        graphics.setColor(0x4A93B9);    // set color to table background
        graphics.fillRect(0, Layout.headerHeight, game.screenWidth, tableHeight);
        Layout.setTableY(Layout.headerHeight + tableHeight - tableImage.getHeight());
        graphics.drawImage(tableImage, 0, Layout.tableY, Graphics.LEFT | Graphics.TOP);

        //score view
        game.whiteRenderer.drawStringAt(Localization.creditsLabel + credits, Layout.margin, Layout.headerHeight + 1);

        if (!gameOver && gameState < 5) {
            // show selected bet amount
            if (betChoice == 0) {
                game.whiteRenderer.drawStringAt(Localization.betLabel + betAmount + Localization.betSuffix, Layout.margin, game.whiteRenderer.lineHeight() + 11 + Layout.headerHeight);
            } else if (betChoice == 1) {
                game.whiteRenderer.drawStringAt(Localization.betLabel + betAmount + Localization.betSuffix, Layout.margin, game.whiteRenderer.lineHeight() + 11 + Layout.headerHeight);
            }
        }

        //Layer 2  DEALER
        for (j = 0; j < 5; j++) {
            if (handCards[0][j] != -1) {
                // hidden dealer cards
                if ((j == 0 && handCards[0][1] == -1) || (j == 1 && !allHandsDone())) {
                    // The hole card stays face down until all player hands are done. The first
                    // card stays face down while it is the only one. Cards overlap by 2/5 of a
                    // card width.
                    graphics.drawImage(cardBacks, handPositions[0][0] + j * cardBacks.getWidth() * 3 / 5, handPositions[0][1], Graphics.TOP | Graphics.LEFT);
                }

                // open dealer cards
                else {
                    graphics.setClip(handPositions[0][0] + j * cardBacks.getWidth() * 3 / 5, handPositions[0][1], cardFaces.getWidth() / 4, cardFaces.getHeight() / 13);
                    // cardFaces is a grid of 4 columns by 13 rows. A card id 0..51 picks column id
                    // % 4 and row id / 4; id 22 is column 2, row 5. The clip shows just that cell.
                    graphics.drawImage(cardFaces, handPositions[0][0] + j * cardBacks.getWidth() * 3 / 5 - cardFaces.getWidth() / 4 * (handCards[0][j] % 4), handPositions[0][1] - cardFaces.getHeight() / 13 * (handCards[0][j] / 4), Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                }
            }
        }

        //Layer 3 PLAYERS
        for (int u = 1; u < 6; u++)
            for (j = 0; j < 5; j++) {
                // after scoring, hands that did not win are shown face down
                if (gameState > 4 && compareWithDealer(u) <= 0) {
                    // After scoring, a hand that did not win is drawn face down.
                    if (handCards[u][j] != -1)
                        graphics.drawImage(cardBacks, handPositions[u][0], handPositions[u][1] + j * cardBacks.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                } else if (handCards[u][j] != -1)    // player's card face up
                {
                    graphics.setClip(handPositions[u][0], handPositions[u][1] + j * cardBacks.getHeight() / 3, cardFaces.getWidth() / 4, cardFaces.getHeight() / 13);
                    graphics.drawImage(cardFaces, handPositions[u][0] - cardFaces.getWidth() / 4 * (handCards[u][j] % 4), handPositions[u][1] + j * cardBacks.getHeight() / 3 - cardFaces.getHeight() / 13 * (handCards[u][j] / 4), Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                }
            }

        //Layer 4 - arrow above the first player hand
        graphics.setClip(handPositions[1][0] + (cardFaces.getWidth() / 4 - arrows.getWidth() / 2) / 2, handPositions[1][1] - Layout.margin - arrows.getHeight() / 2, arrows.getWidth() / 2, arrows.getHeight() / 2);
        // arrows is a 2 by 2 grid. Shifting the draw left by half the width and/or up by half the
        // height picks the cell shown through the clip; this picks top right.
        graphics.drawImage(arrows, handPositions[1][0]+ (cardFaces.getWidth() / 4 - arrows.getWidth() / 2) / 2 - arrows.getWidth() / 2, handPositions[1][1]- Layout.margin - arrows.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, game.screenWidth, game.screenHeight);

        //drawing deal animation image
        if (dealingAnimation) graphics.drawImage(cardBacks, animCardPos[0], animCardPos[1], Graphics.TOP | Graphics.LEFT);

        if (cardDealt) { // a card was just placed
            cardDealt = false;
            // blinkFrame cycles 0, 1, 2, one step per placed card.
            if (++blinkFrame > 2) { // prepare next blink cursor
                blinkFrame = 0;
            }
        }

        // result message box
        if (displayMessage) {
            Layout.setButtonY((game.screenHeight - Layout.panelHeight) / 2);
            graphics.setColor(0x7F7FFF);    // box border
            graphics.fillRect(Layout.buttonX, Layout.buttonY, game.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
            graphics.setColor(0x000000);    // fill inner area with black
            graphics.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, game.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
            game.blackRenderer.drawString(Localization.resultText);
            game.blackRenderer.drawAt((game.screenWidth - game.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - game.blackRenderer.lineHeight()) / 2 + 2);
            game.blackRenderer.flush();
        }

        if (showEndMessage) {
            try {
                Layout.setButtonY((game.screenHeight - Layout.panelHeight) / 2);
                graphics.setColor(0x7F7FFF);    // box border
                graphics.fillRect(Layout.buttonX, Layout.buttonY, game.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
                graphics.setColor(0x000000);    // fill inner area with black
                graphics.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, game.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
                game.blackRenderer.drawString(Localization.endText);
                game.blackRenderer.drawAt((game.screenWidth - game.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - game.blackRenderer.lineHeight()) / 2 + 2);
                game.blackRenderer.flush();
            } catch (Exception e) {
            }
        }

        // Drawn after the table, cards and result boxes, so it covers them wherever it is opaque.
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // fill bottom soft key bar with dark gray
        graphics.setColor(0x404040);
        graphics.fillRect(0, game.screenHeight - Layout.barHeight, game.screenWidth, Layout.barHeight);
        //draw remaining cards info
        game.blackRenderer.drawString(Localization.cardsLabel + cardsRemaining + Localization.cardsSuffix);
        game.blackRenderer.drawAt(game.screenWidth - game.blackRenderer.textWidth() - Layout.margin, 2);
        game.blackRenderer.flush();

        if (Layout.menuX == -1) Layout.setMenuWidth(126);         // default
        Layout.setStyle(Layout.defaultStyle);
        if (Layout.buttonX == -1) Layout.setButtonX(game.screenWidth - (Layout.margin << 2));
        // The result boxes above set boxY to mid-screen. It is reset here to the bottom for the
        // bet and hit/stand boxes, so this must come after them.
        Layout.setButtonY(game.screenHeight - (Layout.barHeight + Layout.footerHeight));        // screen bottom
        // bet selection box
        if (gameOver && !menuVisible) {
            // draw selection box
            graphics.setColor(0x7F7FFF);
            graphics.fillRect(Layout.buttonX, Layout.buttonY, game.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
            graphics.setColor(0x000000);
            graphics.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, game.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
            graphics.setClip(Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY, arrows.getWidth() / 2, arrows.getHeight() / 2);
            // This picks the bottom left cell, and the right arrow below picks bottom right.
            graphics.drawImage(arrows, Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY - arrows.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(Layout.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX), Layout.buttonY + Layout.offsetY, arrows.getWidth() / 2, arrows.getHeight() / 2);
            graphics.drawImage(arrows, Layout.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX) - arrows.getWidth() / 2, Layout.buttonY + Layout.offsetY - arrows.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
            // draw centered text
            switch (betChoice) {
                case 0:        // three quarters of the credits
                    game.blackRenderer.drawString(Localization.betThreeQuartersText);
                    break;

                case 1:        // a quarter of the credits
                    game.blackRenderer.drawString(Localization.betQuarterText);
                    break;

                case 2:        // no-bet: free game
                    game.blackRenderer.drawString(Localization.noBetText);
                    break;
            }
            game.blackRenderer.drawAt((game.screenWidth - game.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - game.blackRenderer.lineHeight()) / 2 + 2);
            game.blackRenderer.flush();
        }

        if (choosingMove && !menuVisible) {
            graphics.setColor(0x7F7FFF);    // box border
            graphics.fillRect(Layout.buttonX, Layout.buttonY, game.screenWidth - (Layout.buttonX << 1), Layout.buttonHeight);
            graphics.setColor(0x000000);    // fill inner area with black
            graphics.fillRect(Layout.buttonX + 1, Layout.buttonY + 1, game.screenWidth - (Layout.buttonX << 1) - 2, Layout.buttonHeight - 2);
            graphics.setClip(Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY, arrows.getWidth() / 2, arrows.getHeight() / 2);
            graphics.drawImage(arrows, Layout.buttonX + Layout.offsetY, Layout.buttonY + Layout.offsetY - arrows.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(Layout.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX), Layout.buttonY + Layout.offsetY, arrows.getWidth() / 2, arrows.getHeight() / 2);
            graphics.drawImage(arrows, Layout.screenWidth - (Layout.buttonX + Layout.offsetY + Layout.offsetX) - arrows.getWidth() / 2, Layout.buttonY + Layout.offsetY - arrows.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
            // draw centered text
            switch (selectedMenuItem) {
                case 0:        // hit
                    game.blackRenderer.drawString(Localization.hitText);
                    break;

                case 1:        // stand
                    game.blackRenderer.drawString(Localization.standText);
                    break;
            }
            game.blackRenderer.drawAt((game.screenWidth - game.blackRenderer.textWidth()) / 2, Layout.buttonY + (Layout.buttonHeight - game.blackRenderer.lineHeight()) / 2 + 2);
            game.blackRenderer.flush();
        }

        if (menuVisible) {
            // dim the screen with blue lines
            graphics.setColor(0x28, 0x3C, 0x5A);
            // Every second row, so the game stays visible under the menu.
            for (j = 0; j <= game.screenHeight; j += 2) graphics.drawLine(0, j, game.screenWidth, j);
            int width = 126;                        // defaultMenuWidth
            int height = 80;                    // defaultMenuHeight
            int x = Layout.menuX;                // menu x
            int y = Layout.menuY;                // menu y
            // calculate vertical separator and base y position
            int paddingY = (height - game.blackRenderer.lineHeight() - game.whiteRenderer.lineHeight() * 3) / 5;
            if (paddingY < 0) paddingY = 0;
            int curY;
            // draw rectangular background box
            graphics.setColor(0x7F7FFF);    // box border
            graphics.fillRect(Layout.menuX, Layout.menuY, width, height);
            graphics.setColor(0x000000);    // fill inner area with black
            graphics.fillRect(Layout.menuX + Layout.margin, Layout.menuY + Layout.margin, width - (Layout.margin << 1), height - (Layout.margin << 1));
            if (selectingPause)        // if selecting main menu
            {
                // selection bar
                graphics.drawImage(bar, (Layout.screenWidth - bar.getWidth()) / 2,
                        y + paddingY + game.blackRenderer.lineHeight() + (paddingY + game.whiteRenderer.lineHeight()) * selectedMenuItem + 6, Graphics.TOP | Graphics.LEFT);
                // title text
                curY = y + paddingY + 2;
                game.blackRenderer.setGraphics(graphics);
                game.blackRenderer.drawString(Localization.menuTitle);
                game.blackRenderer.drawAt((Layout.screenWidth - game.blackRenderer.textWidth()) / 2, curY);
                game.blackRenderer.flush();
                // draw down arrow
                graphics.setClip(x + 3, Layout.headerHeight + 80 - arrows.getHeight() / 2, arrows.getWidth() / 2, arrows.getHeight() / 2);
                graphics.drawImage(arrows, x + 3 - arrows.getWidth() / 2, Layout.headerHeight + 80 - arrows.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                // restart item
                curY += game.whiteRenderer.lineHeight() + paddingY;
                game.whiteRenderer.drawString(Localization.restartText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2, curY);
                game.whiteRenderer.flush();
                // option toggle item
                curY += game.whiteRenderer.lineHeight() + paddingY;
                if (autoPlay) game.whiteRenderer.drawString(Localization.autoPlayOnText);
                else game.whiteRenderer.drawString(Localization.autoPlayOffText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2, curY);
                game.whiteRenderer.flush();
                // quit item
                curY += game.whiteRenderer.lineHeight() + paddingY;
                game.whiteRenderer.drawString(Localization.quitText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2, curY);
                game.whiteRenderer.flush();
                // hint text (bottom right)
                game.whiteRenderer.drawString(Localization.pauseMenuHint);
                game.whiteRenderer.drawAt(x + width - game.whiteRenderer.textWidth() - 10, y + height - game.whiteRenderer.lineHeight() - 2);
                game.whiteRenderer.flush();
            } else if (scrollingMode)        // help text
            {
                game.whiteRenderer.setGraphics(graphics);
                game.whiteRenderer.drawTextBox(Localization.helpBody, x + (Layout.margin << 1), y + (Layout.margin << 1),
                        width - Layout.margin * 6, height - Layout.margin * 6 + 8);
                menuScrollOffset = game.whiteRenderer.scroll(menuScrollOffset);
                game.whiteRenderer.flush();
            } else                // options menu
            {
                // selection bar
                graphics.drawImage(bar, (Layout.screenWidth - bar.getWidth()) / 2,
                        y + paddingY + game.blackRenderer.lineHeight() + (paddingY + game.whiteRenderer.lineHeight()) * selectedMenuItem + 6, Graphics.TOP | Graphics.LEFT);
                // title text
                curY = y + paddingY + 2;
                game.blackRenderer.setGraphics(graphics);
                game.blackRenderer.drawString(Localization.menuTitle);
                game.blackRenderer.drawAt((Layout.screenWidth - game.blackRenderer.textWidth()) / 2, curY);
                game.blackRenderer.flush();
                // help item with up arrow
                curY += game.whiteRenderer.lineHeight() + paddingY;
                graphics.setClip(x + 3, curY, arrows.getWidth() / 2, arrows.getHeight() / 2);
                graphics.drawImage(arrows, x + 3, curY, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
                game.whiteRenderer.drawString(Localization.helpItemText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2, curY);
                game.whiteRenderer.flush();
                // sound item
                curY += game.whiteRenderer.lineHeight() + paddingY;
                game.whiteRenderer.drawString(Localization.soundText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2 - 20, curY);
                game.whiteRenderer.flush();
                if (game.soundOff == true) {
                    graphics.drawImage(soundOffIcon, (Layout.screenWidth - game.whiteRenderer.textWidth()) / 2 + 20, curY, Graphics.TOP | Graphics.LEFT);
                } else if (game.soundOff == false) {
                    graphics.drawImage(soundOnIcon, (Layout.screenWidth - game.whiteRenderer.textWidth()) / 2 + 20, curY, Graphics.TOP | Graphics.LEFT);
                }
                // main menu item
                curY += game.whiteRenderer.lineHeight() + paddingY;
                game.whiteRenderer.drawString(Localization.mainMenuText);
                game.whiteRenderer.drawAt((Layout.screenWidth - game.whiteRenderer.textWidth()) / 2, curY);
                game.whiteRenderer.flush();
                // hint text (bottom right)
                game.whiteRenderer.drawString(Localization.optionsMenuHint);
                game.whiteRenderer.drawAt(x + width - game.whiteRenderer.textWidth() - 10, y + height - game.whiteRenderer.lineHeight() - 2);
                game.whiteRenderer.flush();
            }
        }

        // soft key labels
        if (menuVisible) {
            if (selectingPause)
            {
                if (game.isSwapSoftKeys()) {
                    lCaption = Localization.resumeLabel;
                    rCaption = Localization.selectLabel;
                } else {
                    lCaption = Localization.selectLabel;
                    rCaption = Localization.resumeLabel;
                }
            } else if (scrollingMode)
            {
                if (game.isSwapSoftKeys()) {
                    lCaption = Localization.helpBackLabel;
                    rCaption = Localization.noActionLabel;
                } else {
                    lCaption = Localization.noActionLabel;
                    rCaption = Localization.helpBackLabel;
                }
            } else if (game.isSwapSoftKeys()) {
                lCaption = Localization.resumeLabel;
                rCaption = Localization.selectLabel;
            } else {
                lCaption = Localization.selectLabel;
                rCaption = Localization.resumeLabel;
            }
            // Centres one line of small text in the soft key bar, 2 px lower. isSwapSoftKeys swaps the
            // left and right labels.
            int labelY = Layout.screenHeight - Layout.barHeight + (Layout.barHeight - game.whiteRenderer.lineHeight()) / 2 + 2;
            // left label
            game.whiteRenderer.drawStringAt(lCaption, Layout.margin, labelY);
            // right label
            game.whiteRenderer.drawString(rCaption);
            game.whiteRenderer.drawAt(Layout.screenWidth - game.whiteRenderer.textWidth() - Layout.margin, labelY);
            game.whiteRenderer.flush();
        } else if (gameOver) // bet selection
        {
            if (game.isSwapSoftKeys()) {
                lCaption = Localization.menuLabel;
                rCaption = Localization.selectLabel;
            } else {
                lCaption = Localization.selectLabel;
                rCaption = Localization.menuLabel;
            }
            int labelY = Layout.screenHeight - Layout.barHeight + (Layout.barHeight - game.whiteRenderer.lineHeight()) / 2 + 2;
            // left label
            game.whiteRenderer.drawStringAt(lCaption, Layout.margin, labelY);
            // right label
            game.whiteRenderer.drawString(rCaption);
            game.whiteRenderer.drawAt(Layout.screenWidth - game.whiteRenderer.textWidth() - Layout.margin, labelY);
            game.whiteRenderer.flush();
        } else if (choosingMove) // hit/stand choice
        {
            if (game.isSwapSoftKeys()) {// if inverted by view rotation,
                lCaption = Localization.menuLabel;    // swap label text
                rCaption = Localization.selectLabel;
            } else {
                lCaption = Localization.selectLabel;
                rCaption = Localization.menuLabel;
            }

            int labelY = Layout.screenHeight - Layout.barHeight + (Layout.barHeight - game.whiteRenderer.lineHeight()) / 2 + 2;
            // left label
            game.whiteRenderer.drawStringAt(lCaption, Layout.margin, labelY);
            // right label
            game.whiteRenderer.drawString(rCaption);
            game.whiteRenderer.drawAt(Layout.screenWidth - game.whiteRenderer.textWidth() - Layout.margin, labelY);
            game.whiteRenderer.flush();
        } else if (!gameOver) // during play
        {
            if (game.isSwapSoftKeys()) {// if inverted by view rotation,
                lCaption = Localization.menuLabel;    // swap label text
                rCaption = Localization.noActionLabel;
            } else {
                lCaption = Localization.noActionLabel;
                rCaption = Localization.menuLabel;
            }

            int labelY = Layout.screenHeight - Layout.barHeight + (Layout.barHeight - game.whiteRenderer.lineHeight()) / 2 + 2;
            // left label
            game.whiteRenderer.drawStringAt(lCaption, Layout.margin, labelY);
            // right label
            game.whiteRenderer.drawString(rCaption);
            game.whiteRenderer.drawAt(Layout.screenWidth - game.whiteRenderer.textWidth() - Layout.margin, labelY);
            game.whiteRenderer.flush();
        }
    } //end of paint();

    // check game processed for all hands
    private boolean allHandsDone() {
        // Only hands 1..numHands count; the dealer is never checked. With numHands 0 this is true
        // at once.
        boolean bIsAllDone = true;
        int i;
        for (i = 1; i <= numHands; i++)
            if (!handFinished[i]) bIsAllDone = false;
        return bIsAllDone;
    }

    // deal card to a hand; each call advances the deal animation by one frame
    private void dealCard(int handIndex) {
        dealingAnimation = true;    // animate dealing
        game.setFps(10);
        // The search stops at index 4 even when that slot is filled, so cardIndex never exceeds 4.
        int cardIndex = 0;
        while (cardIndex != (handCards[handIndex].length - 1) && handCards[handIndex][cardIndex] != -1) cardIndex++;    // find first free slot

        // calculate deal target point
        int targetX;
        int targetY;
        if (handIndex == 0)    // dealer cards spread along the x axis
        {
            targetX = handPositions[handIndex][0] + cardIndex * 12;
            targetY = handPositions[handIndex][1];
        } else {
            targetX = handPositions[handIndex][0];
            targetY = handPositions[handIndex][1] + cardIndex * 9;
        }

        // Position is linear in animFrameTimer, which runs 0..5 here, so a card takes six calls
        // and lands on the sixth. Example: targetX 50, timer 2 gives 146 + (-96000 / 5 * 2 / 1000)
        // = 146 - 38 = 108. Division truncates toward zero.
        byte nDurationFrames = 5; // animation duration in frames
        // move the card from the shoe (146, 7) towards the target
        animCardPos[0] = 146 + (targetX - 146) * 1000 / nDurationFrames * animFrameTimer / 1000;
        animCardPos[1] = 7 + (targetY - 7) * 1000 / nDurationFrames * animFrameTimer / 1000;

        // check for end of animation
        if (++animFrameTimer > nDurationFrames) {
            animFrameTimer = 0;
            dealingAnimation = false;
            game.setFps(1);
        }
        // if animation is done, set the card.
        if (!dealingAnimation) {
            // cardDealt stays set until paint clears it. Until then update returns early, so each
            // placed card is painted before the next step.
            cardDealt = true;
            if (handIndex == 1 && betChoice != 2) // first hand with a bet: the shoe picks the first two cards
            {
                if (handCards[handIndex][0] == -1)    // first card
                {
                    // dealPattern, taken from pickDealPattern when the bet is made, chooses hand 1's
                    // first two cards in a bet round. Every other card comes from deal().
                    handCards[handIndex][cardIndex] = shoe.dealFirst(dealPattern);
                } else if (handCards[handIndex][1] == -1)    // second card
                {
                    handCards[handIndex][cardIndex] = shoe.dealSecond(dealPattern);
                } else    // further cards
                {
                    handCards[handIndex][cardIndex] = shoe.deal();
                }
            } else    // other hands draw the next card
            {
                handCards[handIndex][cardIndex] = shoe.deal();
            }
        }
    }


    // wait some frames before dealing the round
    private void scheduleDeal() {
        // update counts the delay and calls startRound, which clears waitingToDeal.
        waitingToDeal = true;
        game.setFps(10);
    }


    // compare player and dealer
    // ret: 1 (player wins), -1 (dealer wins), 0 (both bust)
    private int compareWithDealer(int handIndex) {
        // Both bust is the only case that returns 0, so the push refund in update happens only
        // then.
        if (handTotals[0] > 21 && handTotals[handIndex] > 21) return 0;
        // At 21 all: a dealer still holding two cards (slot 2 empty) wins, else a player holding
        // two cards wins, else the dealer wins.
        if (handTotals[0] == handTotals[handIndex] && handTotals[handIndex] == 21) {
            if (handCards[0][2] == -1) return -1;
            if (handCards[handIndex][2] == -1) return 1;
            return -1;
        }
        // Any other tie goes to the dealer. For example, dealer 18 and player 18 gives -1, and
        // dealer 22 with player 20 gives 1.
        if (handTotals[0] <= 21 && handTotals[0] >= handTotals[handIndex] || handTotals[handIndex] > 21) return -1;
        return 1;
    }

}
