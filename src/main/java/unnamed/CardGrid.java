package unnamed;

public class CardGrid {
    CarCardSource source;

    public static int NO_INDEX = -1;

    private int selectedIndex = NO_INDEX;
    private int columnCount;

    public CardGrid(CarCardSource source, int columnCount) {
        this.columnCount = columnCount;
        this.source = source;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public CarCard getCardAt(int i) {
        // Slot 4 reads block 1 at index columnCount. Other slots read block 0 at columnCount times
        // 4 plus i. For example, columnCount 3 and i 2 give 14.
        return (i == 4) ? source.getCard(1, columnCount) : source.getCard(0, (columnCount << 2) + i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }
}
