/*
 * Holds the views of a grouped car summary row and fills them from a map of string fields. bind
 * sets the year and price ranges and an ad count with a suffix chosen by number. It also fills up
 * to four photo slots and builds a multi-line description of body types and engine variants.
 * photoUrls records the URL each slot expects, so setPhotoByUrl can later put a loaded bitmap into
 * the matching slot.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class CarSummaryHolder {
	public final TextView markView;
	public final TextView modelView;
	public final TextView priceView;
	public final TextView yearView;
	public final TextView countAdsView;
	public final TextView descMiniView;
	public final TextView descFullView;
	public final ImageView[] photoViews = new ImageView[4];
	/**
	 * Parallel to photoViews; a null entry means the slot is hidden.
	 */
	public final String[] photoUrls = new String[4];

	private ParcelableStringMap data;

	public CarSummaryHolder(View view) {
		markView = (TextView) view.findViewById(R.id.mark);
		modelView = (TextView) view.findViewById(R.id.model);
		priceView = (TextView) view.findViewById(R.id.price);
		yearView = (TextView) view.findViewById(R.id.year);
		countAdsView = (TextView) view.findViewById(R.id.count_ads);
		photoViews[0] = (ImageView) view.findViewById(R.id.photo0);
		photoViews[1] = (ImageView) view.findViewById(R.id.photo1);
		photoViews[2] = (ImageView) view.findViewById(R.id.photo2);
		photoViews[3] = (ImageView) view.findViewById(R.id.photo3);
		descMiniView = (TextView) view.findViewById(R.id.desc_mini_text);
		descFullView = (TextView) view.findViewById(R.id.desc_full_text);
	}

	public void bind(ParcelableStringMap summary) {
		this.data = summary;

		markView.setText(summary.getValue("mark"));
		modelView.setText(summary.getValue("model"));
		yearView.setText(summary.getValue("year_from") + " - " +
			summary.getValue("year_to") + " " + AutoApplication.getContext().getString(R.string.snippet_years));
		// Same currency rule as single ads: 1 and 2 put the symbol before the range, any other
		// value after it.
		int currency = Integer.parseInt(summary.getValue("currency"));
		if (currency == 1 || currency == 2) {
			priceView.setText(AutoApplication.getContext().getResources().getStringArray(R.array.currency)[currency] + " " +
				DeviceInfo.formatNumber(summary.getValue("price_from")) +
				" - " + DeviceInfo.formatNumber(summary.getValue("price_to")));
		} else {
			priceView.setText(DeviceInfo.formatNumber(summary.getValue("price_from")) +
				" - " + DeviceInfo.formatNumber(summary.getValue("price_to")) + " " +
				AutoApplication.getContext().getResources().getStringArray(R.array.currency)[currency]);
		}
		// The suffix index is 0 for zero ads and otherwise count % 10 + 1, with 6 to 19 forced to
		// index 6. For example, 21 uses index 2, 3 uses 4, and 12 uses 6.
		int countAds = Integer.parseInt(summary.getValue("car-ads"));
		String[] countAdsPostfixes = AutoApplication.getContext().getResources().getStringArray(R.array.count_ads);
		if (countAds == 0) {
			countAdsView.setText(countAdsPostfixes[0]);
		} else {
			String adsPostfix = countAdsPostfixes[countAds % 10 + 1];
			if (countAds > 5 && countAds < 20) {
				adsPostfix = countAdsPostfixes[6];
			}
			countAdsView.setText(String.valueOf(countAds) + " " + adsPostfix);
		}

		final boolean enablePhotos = AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).getBoolean("download_photos", true);
		for (int i = 0; i < 4; i++) {
			// Every shown slot is cleared to a null bitmap, so an earlier photo never stays under
			// a new URL.
			if (enablePhotos && summary.hasKey("photo" + i)) {
				photoUrls[i] = summary.getValue("photo" + i);
				photoViews[i].setVisibility(View.VISIBLE);
				photoViews[i].setImageBitmap(null);
			} else {
				photoUrls[i] = null;
				photoViews[i].setImageBitmap(null);
				photoViews[i].setVisibility(View.GONE);
			}
		}

		StringBuilder desc = new StringBuilder();
		// Counts default to 1 when the field is missing or is not a number, because parseInt
		// throws NumberFormatException on both.
		int bodyTypesCount = 1;
		try {
			bodyTypesCount = Integer.parseInt(summary.getValue("body-types-count"));
		} catch (NumberFormatException e) {
		}
		for (int i = 0; i < bodyTypesCount; i++)
			desc.append(summary.getValue("body-type" + i)).append(", ");
		// Trims the trailing comma and space and ends the body-type line, so types A and B give
		// "A, B" and a newline.
		if (desc.length() > 1) {
			desc.setLength(desc.length() - 2);
			desc.append("\n");
		}

		int engineTypesCount = 1;
		try {
			engineTypesCount = Integer.parseInt(summary.getValue("engine-types-count"));
		} catch (NumberFormatException e) {
		}
		// Each engine type gets one line of the form "type: displacement - gear; displacement -
		// gear", with the pairs keyed by its engine code.
		for (int i = 0; i < engineTypesCount; i++) {
			desc.append(summary.getValue("engine-type" + i)).append(": ");

			String code = summary.getValue("engine-code" + i);
			int count = 1;
			try {
				// Pair fields are keyed by engine code and then pair index, so code X, pair 0
				// reads displacementX0 and gear-typeX0.
				count = Integer.parseInt(summary.getValue("pairs-displacement-gear-count" + code));
			} catch (NumberFormatException e) {
			}
			for (int j = 0; j < count; j++)
				desc.append(summary.getValue("displacement" + code + j)).append(" - ").append(summary.getValue("gear-type" + code + j)).append("; ");

			// Removes the last "; " before ending the line; with zero pairs it cuts the ": "
			// instead.
			desc.setLength(desc.length() - 2);
			desc.append("\n");
		}

		// Drops the final newline so the text ends on the last engine line.
		if (desc.length() > 0)
			desc.setLength(desc.length() - 1);

		if (descMiniView != null)
			descMiniView.setText(desc.toString());
		if (descFullView != null)
			descFullView.setText(desc.toString());
	}

	public ParcelableStringMap getData() {
		return data;
	}

	/**
	 * Finds the slot whose expected URL equals photoUrl, so a bitmap for a URL that is no longer
	 * bound is dropped.
	 */
	public void setPhotoByUrl(String photoUrl, Bitmap photoBitmap) {
		if (photoUrl != null) {
			for (int i = 0; i < 4; ++i) {
				if (photoUrl.equals(photoUrls[i])) {
					setPhotoAt(i, photoBitmap);
					break;
				}
			}
		}
	}

	/**
	 * The index must be 0 to 3.
	 */
	public void setPhotoAt(int i, Bitmap photoBitmap) {
		photoViews[i].setImageBitmap(photoBitmap);
	}
}
