import java.util.Random;

/**
 * The 52 cards the table deals from. Cards before cursor are dealt; the rest are still in the
 * shoe, so no card leaves one shoe twice.
 */
public final class Shoe {

    /**
     * Card rows that a deal pattern asks for hand 1's first and second card, low and high row of
     * each (row 0 ace, rows 9..12 count 10). Pattern 0 takes any card: a plain deal.
     */
    private static final int[][] PATTERNS = {
            {0, 12, 0, 12},  // plain deal
            {0, 0, 9, 12},   // ace and a ten: 21
            {9, 12, 9, 12},  // two tens: 20
            {9, 12, 4, 5}};  // a ten and a 5 or 6: 15 or 16

    /** Index of the next card to deal. */
    public int cursor;

    private int[] cards = new int[52];
    private Random random = new Random();

    public Shoe() {
        // Card ids 0..51 each appear once, four to a row of 13 rows.
        for (int i = 0; i < cards.length; i++) cards[i] = i;
        shuffle();
    }

    /** Shuffles all 52 cards back into the shoe. */
    public void shuffle() {
        // Fisher–Yates: each position from the end swaps with one at or before it, so every order
        // is equally likely.
        for (int i = cards.length - 1; i > 0; i--) {
            swap(i, random.nextInt(i + 1));
        }
        // Puts every card, dealt or not, back in play.
        cursor = 0;
    }

    /** True once the shoe holds no card for the next deal. */
    public boolean needsShuffle() {
        return cursor >= cards.length;
    }

    public int getDealtCount() {
        return cursor;
    }

    public int deal() {
        // Callers check needsShuffle first: once cursor reaches 52 the index is out of bounds and
        // throws.
        return cards[cursor++];
    }

    /** Picks one of the deal patterns at random for hand 1's opening cards. */
    public int pickDealPattern() {
        // The four patterns are equally likely, so a plain deal comes once in four on average.
        return random.nextInt(PATTERNS.length);
    }

    /** Hand 1's first card: the next card of the shoe that the pattern asks for. */
    public int dealFirst(int pattern) {
        // Example: pattern 1 takes rows 0..0, so the first card is an ace if one is still in the
        // shoe.
        return dealRows(PATTERNS[pattern][0], PATTERNS[pattern][1]);
    }

    /** Hand 1's second card: the next card of the shoe that the pattern asks for. */
    public int dealSecond(int pattern) {
        return dealRows(PATTERNS[pattern][2], PATTERNS[pattern][3]);
    }

    private void swap(int i, int j) {
        int card = cards[i];
        cards[i] = cards[j];
        cards[j] = card;
    }

    // Brings the first undealt card of those rows to the cursor and deals it; with none left the
    // next card is dealt as it is.
    private int dealRows(int lowRow, int highRow) {
        for (int i = cursor; i < cards.length; i++) {
            // Rows are inclusive: rows 4..5 are ids 16..23, a 5 or a 6.
            if (cards[i] / 4 >= lowRow && cards[i] / 4 <= highRow) {
                // Swapping keeps the chosen card and the one it displaces both past the cursor, so
                // only undealt cards change places and none is dealt twice.
                swap(cursor, i);
                break;
            }
        }
        return deal();
    }
}
