package unnamed;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/*
	class describes the amount of specified currency
 */
public class CurrencyAmount {
  public String integerPart;
  public String fractionPart;
  public int currencyIndex;

  /*
	integerPart - integer part of number, empty if it is not a number
	fractionPart - second part of number, empty if it is not a number
	currencyIndex - index into the currency string arrays
 */
  public CurrencyAmount(String integerPart, String fractionPart, int currencyIndex) {
    try {
      // Parsing normalizes the digits, e.g. "007" becomes "7"; null or anything that is not an int
      // becomes empty.
      this.integerPart = String.valueOf(Integer.parseInt(integerPart));
    } catch (NumberFormatException e) {
      this.integerPart = "";
    }
    try {
      this.fractionPart = String.valueOf(Integer.parseInt(fractionPart));
    } catch (NumberFormatException e) {
      this.fractionPart = "";
    }
    this.currencyIndex = currencyIndex;
  }

  public String getCurrencySymbol() {
    // currencyIndex must be valid for both currency arrays, else this throws
    // ArrayIndexOutOfBoundsException.
    return AutoApplication.getContext().getResources().getStringArray(R.array.currency)[currencyIndex];
  }

  public String getShortCurrencySymbol() {
    return AutoApplication.getContext().getResources().getStringArray(R.array.k_currency)[currencyIndex];
  }
}
