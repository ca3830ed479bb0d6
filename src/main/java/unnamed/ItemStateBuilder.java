/*
 * Fills one ItemState through chained setters, each of which overwrites its field and returns
 * this. build hands back that same instance, not a copy, so calling a setter after build still
 * changes the returned state.
 */
package unnamed;

public class ItemStateBuilder
{
    private ItemState state;
    
    public ItemStateBuilder() {
        this.state = new ItemState();
    }
    
    public ItemState build() {
        return this.state;
    }
    
    /**
     * Passing null leaves the field null, which both writers flag as absent. The constructor
     * default NullableInt(null) is instead flagged as present with value -273.
     */
    public ItemStateBuilder setPriority(final NullableInt priority) {
        this.state.priority = priority;
        return this;
    }
    
    public ItemStateBuilder setText(final String text) {
        this.state.text = text;
        return this;
    }
    
    public ItemStateBuilder setBadge(final IntValue badge) {
        this.state.badge = badge;
        return this;
    }
    
    public ItemStateBuilder setHint(final String hint) {
        this.state.hint = hint;
        return this;
    }
    
    public ItemStateBuilder setAction(final String action) {
        this.state.action = action;
        return this;
    }
    
    /**
     * The int is boxed, so a count set here is never null; leaving it unset keeps null.
     */
    public ItemStateBuilder setMinCount(final int minCount) {
        this.state.minCount = minCount;
        return this;
    }
    
    public ItemStateBuilder setMaxCount(final int maxCount) {
        this.state.maxCount = maxCount;
        return this;
    }
    
    /**
     * Replaces any earlier icon with a new IconInfo built from both strings.
     */
    public ItemStateBuilder setIcon(final String iconName, final String iconTag) {
        this.state.icon = new IconInfo(iconName, iconTag);
        return this;
    }
    
    public ItemStateBuilder setWeight(final NullableInt weight) {
        this.state.weight = weight;
        return this;
    }
    
    public ItemStateBuilder setRank(final NullableInt rank) {
        this.state.rank = rank;
        return this;
    }
}
