/*
 * Click handler that places a phone call to a contact search item's number through the given
 * search activity. Any failure, such as a missing call permission or no app to handle the call, is
 * passed to ErrorReporter.report instead of reaching the caller.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.yandex.searchlib.BaseSearchActivity;
import ru.yandex.searchlib.items.ContactSearchItem;

public class ContactCallListener implements View.OnClickListener {
    final ContactSearchItem item;

    public ContactCallListener(ContactSearchItem item, BaseSearchActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    final BaseSearchActivity activity;

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number is appended to the tel: scheme as it stands, with no encoding or
            // formatting.
            intent.setData(Uri.parse("tel:" + item.getNumber()));
            // Starting it for a result routes the outcome back to this activity under the fixed
            // request code.
            activity.startActivityForResult(intent, -500);
        }catch(Throwable e){
            ErrorReporter.report(e);
        }
    }

}
