package unnamed;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/*
	class describes the amount of specified currency
 */
public class CurrencyAmount {
  public String from;
  public String to;
  public int currencyIndex;

  /*
	from - lower bound, empty if it is not a number
	to - upper bound, empty if it is not a number
	currencyIndex - index into the currency string arrays
 */
  public CurrencyAmount(String from, String to, int currencyIndex) {
    try {
      // Parsing normalizes the digits, e.g. "007" becomes "7"; null or anything that is not an int
      // becomes empty.
      this.from = String.valueOf(Integer.parseInt(from));
    } catch (NumberFormatException e) {
      this.from = "";
    }
    try {
      this.to = String.valueOf(Integer.parseInt(to));
    } catch (NumberFormatException e) {
      this.to = "";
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
