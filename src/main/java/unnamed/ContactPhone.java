/*
 * Holds one phone number string, set once by the constructor.
 */
package unnamed;

public class ContactPhone {

    private String number;

    public String getNumber() {
        return number;
    }

    public ContactPhone( String number ) {
        this.number = number;
    }

}
