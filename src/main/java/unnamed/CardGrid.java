package unnamed;

public class CardGrid {
    CarCardSource source;

    public static int NO_INDEX = -1;

    private int selectedIndex = NO_INDEX;
    private int row;

    public CardGrid(CarCardSource source, int row) {
        this.row = row;
        this.source = source;
    }

    public int getRow() {
        return row;
    }

    public CarCard getCardAt(int i) {
        // Slot 4 reads block 1 at index row. Other slots read block 0 at row times
        // 4 plus i. For example, row 3 and i 2 give 14.
        return (i == 4) ? source.getCard(1, row) : source.getCard(0, (row << 2) + i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }
}
