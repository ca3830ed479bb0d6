/*
 * Holds the views of one car ad row and fills them from a Snippet. bind sets the mark, model,
 * date, year, a comma-joined description, the haggle flag, the price, photo visibility and the
 * favorite marker, and keeps the picture URL in pictureUrl. The bitmap comes later through
 * setPhoto. The same holder serves a compact layout that has a mini description view and a full
 * layout that lacks one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class CarAdHolder {
	public final TextView markView;
	public final TextView modelView;
	public final TextView dateView;
	public final TextView priceView;
	public final TextView urlView;
	public final ImageView photoView;
	public final ImageView photoTextView;
	public final TextView haggleView;
	public final TextView descMiniView;
	public final TextView descFullView;
	public final TextView descFullMoreView;
	public final TextView yearView;
	public final View favIndicator;

	private Snippet data;
	/**
	 * Picture URL from the last bind, which can be null or empty when the ad has none.
	 */
	public String pictureUrl;

	/**
	 * Views missing from the inflated layout stay null; bind uses a null descMiniView to pick the
	 * full-layout branch.
	 */
	public CarAdHolder(View view) {
		markView = (TextView) view.findViewById(R.id.mark);
		modelView = (TextView) view.findViewById(R.id.model);
		dateView = (TextView) view.findViewById(R.id.cr_date);
		priceView = (TextView) view.findViewById(R.id.price);
		urlView = (TextView) view.findViewById(R.id.pure_url);
		photoView = (ImageView) view.findViewById(R.id.photo);
		photoTextView = (ImageView) view.findViewById(R.id.photo_text);
		haggleView = (TextView) view.findViewById(R.id.haggle);
		descMiniView = (TextView) view.findViewById(R.id.desc_mini_text);
		descFullView = (TextView) view.findViewById(R.id.desc_full_text);
		descFullMoreView = (TextView) view.findViewById(R.id.desc_full_text_more);
		yearView = (TextView) view.findViewById(R.id.year);
		favIndicator = view.findViewById(R.id.fav_indicator);
	}

	public void bind(Snippet ad) {
		this.data = ad;

		markView.setText(ad.getData("mark"));
		modelView.setText(ad.getData("model"));
		dateView.setText(ad.getLocalizedDate());
		urlView.setText(ad.getData("resource"));
		yearView.setText(ad.getData("year") + " " + AutoApplication.getContext().getString(R.string.snippet_year));

		// Each present field is appended with a trailing comma and space, and the last pair is
		// trimmed below; fields A and B give "A, B".
		StringBuilder desc = new StringBuilder();
		if (ad.hasData("body-type"))
			desc.append(ad.getData("body-type")).append(", ");
		if (ad.hasData("color"))
			desc.append(ad.getData("color")).append(", ");
		// Mileage is followed by the localized kilometre unit.
		if (ad.hasData("km-age"))
			desc.append(ad.getData("km-age")).append(" ").append(AutoApplication.getContext().getString(R.string.km)).append(", ");
		if (ad.hasData("engine-type"))
			desc.append(ad.getData("engine-type")).append(", ");
		if (ad.hasData("transmission"))
			desc.append(ad.getData("transmission")).append(", ");
		if (ad.hasData("state"))
			desc.append(ad.getData("state")).append(", ");

		// A null mini view marks the full layout, which also lists the additional/ fields in a
		// second view.
		if (descMiniView != null) {
			if (desc.length() > 0)
				desc.setLength(desc.length() - 2);
			descMiniView.setText(desc.toString());
		} else {
			if (desc.length() > 0)
				desc.setLength(desc.length() - 2);
			descFullView.setText(desc.toString());
			// The builder is reused for the additional features once the main description has been
			// set.
			desc.setLength(0);
			// The listing order follows the data map's iteration order.
			for (Map.Entry<String, String> entry : ad.getDataMap().entrySet()) {
				if (entry.getKey().startsWith("additional/")) {
					desc.append(entry.getValue()).append(", ");
				}
			}
			if (desc.length() > 0)
				desc.setLength(desc.length() - 2);
			
			if (descFullMoreView != null) descFullMoreView.setText(desc.toString());
		}

		if (ad.isHaggle()) {
			haggleView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space, so the row layout does not shift between ads.
			haggleView.setVisibility(View.INVISIBLE);
		}
		
		// Without price0, the price view keeps the text it had from a previous bind.
		if (ad.hasData("price0")) {
			String price = ad.getData("price0");
			// currency0 must parse as an int and be a valid index into the currency array. Values
			// 1 and 2 put the symbol before the amount, and any other value puts it after.
			int currency = Integer.parseInt(ad.getData("currency0"));
			if (currency == 1 || currency == 2) {
				priceView.setText(AutoApplication.getContext().getResources().getStringArray(R.array.currency)[currency] + " " + DeviceInfo.formatNumber(price));
			} else {
				priceView.setText(DeviceInfo.formatNumber(price) + " " + AutoApplication.getContext().getResources().getStringArray(R.array.currency)[currency]);
			}
		}

		pictureUrl = ad.getData("picture");
		SharedPreferences preferences = AutoApplication.getContext().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
		// Photos appear only when the download_photos preference is on, which is the default;
		// otherwise both photo views are hidden.
		final boolean enablePhotos = preferences.getBoolean("download_photos", true);
		if (enablePhotos) {
			// With photos enabled, a missing URL shows the photo_text placeholder in place of the
			// image.
			if (pictureUrl != null && pictureUrl.length() > 0) {
				photoView.setVisibility(View.VISIBLE);
				photoTextView.setVisibility(View.GONE);
			} else {
				photoView.setVisibility(View.GONE);
				photoTextView.setVisibility(View.VISIBLE);
			}
		} else {
			photoView.setVisibility(View.GONE);
			photoTextView.setVisibility(View.GONE);
		}
		// Favorite status is looked up again on every bind.
		favIndicator.setVisibility(FavoritesDatabase.isFavorite(ad.id) ? View.VISIBLE : View.INVISIBLE);
	}

	public Snippet getData() {
		return data;
	}

	/**
	 * Sets the bitmap without comparing it to pictureUrl.
	 */
	public void setPhoto(Bitmap photoBitmap) {
		photoView.setImageBitmap(photoBitmap);
	}
}
