/*
 * Fills one CarCard through chained setters, and build returns that same instance. Setter calls
 * made after build still change a card that was already returned.
 */
package unnamed;

public class CarCardBuilder {
    CarCard card;

    public CarCardBuilder() {
        card = new CarCard();
    }

    /**
     * flag is 1 only when flagStr is exactly "true". null or anything else gives 0.
     */
    public CarCardBuilder setPhoto(String caption, String photoUrl, String flagStr) {
        if ("true".equals(flagStr)) {
            card.flag = 1;
        } else {
            card.flag = 0;
        }

        card.photoUrl = photoUrl;
        card.caption = caption;
        return this;
    }

    /**
     * An existing model is re-linked to the new mark. Because setModel takes whatever mark is set
     * at that moment, this lets setMark and setModel be called in either order.
     */
    public CarCardBuilder setMark(String code, String name) {
        card.mark = new Mark(code, name);
        if (card.model != null) {
            card.model.setMark(card.mark);
        }
        return this;
    }

    public CarCardBuilder setModel(String code, String name) {
        card.model = new ModelItem(card.mark, code, name);
        return this;
    }

    public CarCardBuilder setYearRange(String yearFrom, String yearTo) {
        card.yearFrom = yearFrom;
        card.yearTo = yearTo;
        return this;
    }

    public CarCardBuilder setPriceRange(String priceFrom, String priceTo) {
        card.priceFrom = priceFrom;
        card.priceTo = priceTo;
        return this;
    }

    public CarCard build() {
        return card;
    }
}
