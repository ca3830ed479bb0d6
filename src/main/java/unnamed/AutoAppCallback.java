package unnamed;

import ru.yandex.auto.AutoApplication;

public final class AutoAppCallback implements UuidListener {
	/**
	 * A null result does nothing. Otherwise a new UuidFetchTask replaces the stored load task and
	 * starts with the stored uuid.
	 */
	@Override
	public final void onUuidReceived(final String uuid) {
        if (uuid != null) {
        	AutoApplication.setLoadTask(new UuidFetchTask());
        	AutoApplication.getLoadTask().execute(new String[] { AutoApplication.getUuid() });
        }
    }
}
