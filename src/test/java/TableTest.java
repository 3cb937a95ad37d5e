/*
 * Checks the card rules directly on Hand and Shoe, then plays a card table tick by tick. The table
 * tests hold the canvas loop, call the table's update and paint themselves, stack the shoe to fix
 * each deal and read private flags by reflection. The games cover the free first round, payouts,
 * losses and refunds, and how zero credits end the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TableTest {

    /**
     * Card codes divided by 4 give rank rows: 36 is in row 9, which scores ten, and 20 is in row
     * 5, which scores six.
     */
    private static final int TEN = 36;
    private static final int SIX = 20;

    private Phone phone;
    private HighScoreScreen table;

    @Test
    public void handTotalsAcesTensAndStandsAt16OrFiveCards() {
        Hand hand = new Hand();
        // evaluate returns whether the hand draws again. Codes 0 and 1 are aces: an ace and a ten
        // make 21 and stand, while two aces and a ten count both aces as 1, reaching 12, and draw.
        assertFalse(hand.evaluate(new int[]{0, TEN, -1, -1, -1}));
        assertEquals(21, hand.getTotal());
        assertTrue(hand.evaluate(new int[]{0, 1, TEN, -1, -1}));
        assertEquals(12, hand.getTotal());
        // Rows 5 and 6 score 6 and 7, 13 in all. A hand stops drawing at 16, and five cards stop
        // it even at 11: codes 4 to 7 score 2 each and 8 scores 3.
        assertTrue(hand.evaluate(new int[]{SIX, 24, -1, -1, -1}));
        assertEquals(13, hand.getTotal());
        assertTrue(hand.evaluate(new int[]{TEN, 16, -1, -1, -1}));
        assertFalse(hand.evaluate(new int[]{TEN, SIX, -1, -1, -1}));
        assertEquals(16, hand.getTotal());
        assertFalse(hand.evaluate(new int[]{4, 5, 6, 7, 8}));
        assertEquals(11, hand.getTotal());
    }

    @Test
    public void shoeDealsEachCardOnceAndPatternsPickHandOnesCards() {
        // Each row gives the rank row ranges of a pattern's first and second card: pattern 0
        // allows any row from 0 to 12, while pattern 3 allows a card of row 9 to 12 followed by
        // one of row 4 or 5.
        int[][] rows = {{0, 12, 0, 12}, {0, 0, 9, 12}, {9, 12, 9, 12}, {9, 12, 4, 5}};
        for (int pattern = 0; pattern < rows.length; pattern++) {
            Shoe shoe = new Shoe();
            Set<Integer> dealt = new HashSet<>();
            for (int round = 0; round < 6; round++) {
                int first = shoe.dealFirst(pattern);
                int second = shoe.dealSecond(pattern);
                if (round == 0) {
                    assertTrue(first / 4 >= rows[pattern][0] && first / 4 <= rows[pattern][1]);
                    assertTrue(second / 4 >= rows[pattern][2] && second / 4 <= rows[pattern][3]);
                }
                // The twelve cards from six rounds, plus plain deals until needsShuffle, must all
                // differ and make up all 52; shuffle then resets the dealt count.
                assertTrue(dealt.add(first) && dealt.add(second));
            }
            while (!shoe.needsShuffle()) assertTrue(dealt.add(shoe.deal()));
            assertEquals(52, dealt.size());
            shoe.shuffle();
            assertEquals(0, shoe.getDealtCount());
        }
    }

    @Test
    public void firstRoundIsAFreeGamePlayedByItselfAndTheShoeRunsDown() throws Exception {
        open(3);
        // A new table starts with bet choice 2 and plays its first round on auto play, never
        // offering a move within the 5000 steps.
        assertEquals(2, Phone.get(table, "betChoice"));
        for (int i = 0; i < 5000 && !flag("gameOver"); i++) {
            step();
            assertFalse(flag("choosingMove"));
        }
        assertTrue(flag("gameOver"));
        // The free round leaves the 1000 credits untouched. Three hands and the dealer take at
        // least two cards each, 8 in all.
        assertEquals(1000, table.getCredits());
        Shoe shoe = (Shoe) Phone.get(table, "shoe");
        assertEquals(52 - shoe.getDealtCount(), Phone.get(table, "cardsRemaining"));
        assertTrue(shoe.getDealtCount() >= 8);
        // Emptying the shoe makes the next step reshuffle, so cardsRemaining is back at 52.
        shoe.cursor = 52;
        step();
        assertEquals(52, Phone.get(table, "cardsRemaining"));
    }

    @Test
    public void betsPayTwiceAreLostOrComeBackWhenBothBust() throws Exception {
        open(1);
        playUntil(() -> flag("gameOver"));
        // Auto play off: hand 1 is offered hit or stand.
        key(Phone.RIGHT_SOFT);
        key(Phone.DOWN);
        key(Phone.FIVE);
        key(Phone.RIGHT_SOFT);
        assertFalse(flag("autoPlay"));

        // Hand 20 stands; the dealer draws on 12 and busts: a quarter (250) pays 500.
        bet(Phone.RIGHT, TEN, TEN + 1, SIX, SIX + 1, TEN + 2);
        assertEquals(750, table.getCredits());
        playUntil(() -> flag("choosingMove"));
        // RIGHT then FIVE stands; FIVE alone hits.
        key(Phone.RIGHT);
        key(Phone.FIVE);
        playUntil(() -> flag("gameOver"));
        assertEquals(1250, table.getCredits());

        // Hand 12 stands; the dealer stands on 20: the stake of 312 is gone.
        bet(Phone.RIGHT, SIX, SIX + 1, TEN, TEN + 1);
        playUntil(() -> flag("choosingMove"));
        key(Phone.RIGHT);
        key(Phone.FIVE);
        playUntil(() -> flag("gameOver"));
        assertEquals(938, table.getCredits());

        // Hand 20 hits to 30; the dealer busts too: the stake of 234 comes back.
        bet(Phone.RIGHT, TEN, TEN + 1, TEN + 2, SIX, SIX + 1, TEN + 3);
        playUntil(() -> flag("choosingMove"));
        key(Phone.FIVE);
        playUntil(() -> flag("gameOver"));
        assertEquals(938, table.getCredits());
    }

    @Test
    public void creditsAtZeroEndTheGameAndTheEndingFollowsTheCredits() throws Exception {
        open(1);
        playUntil(() -> flag("gameOver"));
        // Below 4 credits the whole balance is staked; hand 20 loses to the dealer's 21.
        table.setCredits(3);
        // -1 keeps the bet choice. Hand 20 meets the dealer's ten and ace, 21.
        bet(-1, TEN, TEN + 1, TEN + 2, 0);
        assertEquals(0, table.getCredits());
        playUntil(() -> phone.intValue("state") == 6);
        // With no credits, the end scene, state 6, picks selection 2 and the escape message; 1001,
        // above the starting 1000, picks selection 0 and the best message.
        assertEquals(2, phone.intValue("selection"));
        assertEquals(Localization.endEscapeMsg, phone.get("message"));

        // open held the loop, so it is restarted before presses that wait for a paint.
        phone.canvas.start();
        phone.press(Phone.FIVE);
        phone.waitState(8);
        phone.press(Phone.FIRE);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitState(2);
        phone.quitWith(1, 1001);
        assertEquals(0, phone.intValue("selection"));
        assertEquals(Localization.endBestMsg, phone.get("message"));
    }

    // Opens a table of that many hands and holds the canvas loop, so the test plays it tick by tick.
    private void open(int hands) throws Exception {
        phone = Phone.start();
        phone.toMenu();
        table = phone.table(hands);
        phone.hold();
    }

    // Steps the bet choice (move, or -1 to keep it), puts those cards on top of the shoe for a
    // plain deal and bets.
    private void bet(int move, int... cards) {
        if (move != -1) key(move);
        Shoe shoe = (Shoe) Phone.get(table, "shoe");
        int[] order = (int[]) Phone.get(shoe, "cards");
        for (int i = 0; i < cards.length; i++) {
            // Each listed card is swapped from wherever it lies into position i, so with the
            // cursor back at 0 the shoe deals the list from the top.
            for (int j = i; j < order.length; j++) {
                if (order[j] == cards[i]) {
                    order[j] = order[i];
                    order[i] = cards[i];
                }
            }
        }
        shoe.cursor = 0;
        key(Phone.FIVE);
        // Setting pattern 0 after the bet key means the coming deal uses pattern 0, whose ranges
        // cover every rank row, so the stacked order holds.
        Phone.set(table, "dealPattern", 0);
    }

    private void key(int key) {
        // With the loop held, no paint raises inputReady, so it is set before each key.
        phone.set("inputReady", true);
        phone.canvas.keyPressed(key);
    }

    private void step() {
        table.update();
        // The table paints only while the canvas is in state 5, the table; update runs either way.
        if (phone.intValue("state") == 5) table.paint();
    }

    private void playUntil(Phone.Condition condition) {
        for (int i = 0; i < 5000 && !condition.holds(); i++) step();
        // Fails if 5000 steps pass without the condition holding.
        assertTrue(condition.holds());
    }

    private boolean flag(String name) {
        return (Boolean) Phone.get(table, name);
    }
}
