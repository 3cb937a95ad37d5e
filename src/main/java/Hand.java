/**
 * Totals a blackjack hand. A card id is row * 4 + column of the card sheet: row 0 is the ace, rows
 * 1..8 are 2..9 and rows 9..12 count 10.
 */
public final class Hand {

    private int total;

    /**
     * Totals the cards (-1 marks an empty slot), counting an ace as 11 unless that busts the hand.
     * Returns true while the hand would take another card: a free slot and a total below 16, so
     * every hand the house plays, the dealer too, stands on 16 as the table's rule says.
     */
    public boolean evaluate(int[] cards) {
        int count = 0;
        int aces = 0;
        // Reset on every call, so getTotal always reports the cards of the last evaluate.
        total = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == -1) continue;
            count++;
            // Example: card 37 is row 9 and counts 10; card 5 is row 1 and counts 2.
            int row = cards[i] / 4;
            if (row == 0) {
                aces++;
                total += 11;
            } else if (row <= 8) {
                total += row + 1;
            } else {
                total += 10;
            }
        }
        // Aces drop from 11 to 1 one at a time, only while the hand busts: A, A, 9 is 31, then 21.
        for (; total > 21 && aces > 0; aces--) total -= 10;
        // A hand with every slot filled never takes another card, whatever its total.
        return count < cards.length && total < 16;
    }

    public int getTotal() {
        return total;
    }
}
