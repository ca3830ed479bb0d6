/*
 * Represents one launcher activity as a search result, holding package, activity, label and icon.
 * The three names are JSON properties, so the item can be stored in history. The icon is not, so
 * afterCreatedFromJSON fetches it again from PackageManager. drawView fills the title, subtitle
 * and icon views, and getIntent builds an explicit launcher intent for the stored component.
 */
package ru.yandex.searchlib.items;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import ru.yandex.YApplication;
import ru.yandex.searchlib.BaseSearchActivity;

import unnamed.ErrorReporter;
import unnamed.SearchItem;
import unnamed.ViewIds;

/**
 * An installed application's launcher activity; opening it launches the activity. Two items are
 * equal when they name the same package and activity.
 */
public class ApplicationSearchItem extends SearchItem {

    @JsonProperty
    private String packageName;

    @JsonProperty
    private String activityName;

    @JsonProperty
    private String appLabel;

    /**
     * This field is not a JSON property, so it is null after deserialization until
     * afterCreatedFromJSON runs. It stays null when the component can no longer be found.
     */
    private Drawable icon;

    /**
     * A no-argument constructor for JSON deserialization; the fields are filled afterwards.
     */
    public ApplicationSearchItem() {
    }

    public ApplicationSearchItem(String packageName, String activityName, String appLabel, String displayName, Drawable icon) {
        super(displayName);
        this.packageName = packageName;
        this.activityName = activityName;
        this.appLabel = appLabel;
        this.icon = icon;
    }

    /**
     * The icon is not kept in the history JSON, so a restored item loads it again.
     */
    @Override
    public void afterCreatedFromJSON() {
        try {
            icon = YApplication.getAppContext().getPackageManager()
                    .getActivityIcon(new ComponentName(packageName, activityName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the activity is gone, the error is reported and the icon stays null, so drawView
            // clears the image view.
            ErrorReporter.report(e);
        }
    }

    @Override
    public void drawView(BaseSearchActivity searchActivity, View layout) {
        ((TextView) layout.findViewById(ViewIds.itemTitle)).setText(getTitle());
        TextView subtitle = (TextView) layout.findViewById(ViewIds.itemSubtitle);
        // The subtitle shows the application label only when it differs from the title. A title
        // equal to the label shows a single line.
        subtitle.setVisibility(getTitle().equals(appLabel) ? View.GONE : View.VISIBLE);
        subtitle.setText(appLabel);
        ((ImageView) layout.findViewById(ViewIds.itemIcon)).setImageDrawable(icon);
    }

    @Override
    public int getItemType() {
        // Each item class here returns its own value, from 0 to 5, and this class's value is 4.
        return 4;
    }

    @Override
    public Intent getIntent(BaseSearchActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit component starts exactly this activity and never asks the user to choose
        // one.
        intent.setClassName(packageName, activityName);
        // NEW_TASK starts the application in its own task rather than on top of the search
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplicationSearchItem item = (ApplicationSearchItem) o;
        return packageName.equals(item.packageName) && activityName.equals(item.activityName);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so items that are equal hash alike; title,
        // label and icon play no part.
        return 31 * packageName.hashCode() + activityName.hashCode();
    }
}
