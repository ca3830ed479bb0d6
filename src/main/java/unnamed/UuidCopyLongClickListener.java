/*
 * Long-press handler that copies the startup manager's UUID to the clipboard and shows it in a
 * long toast; with no UUID it does nothing. It always returns true, so the long press is consumed
 * either way.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import ru.yandex.searchlib.MainActivity;

public class UuidCopyLongClickListener implements View.OnLongClickListener {
  final MainActivity activity;

  public UuidCopyLongClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    if (StartupManager.getInstance().getUuid() != null) {
      final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(StartupManager.getInstance().getUuid());
      Toast.makeText(activity, "UUID скопирован в буфер обмена\n" + StartupManager.getInstance().getUuid(), Toast.LENGTH_LONG).show();
    }

    return true;
  }
}
