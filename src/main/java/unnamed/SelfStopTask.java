/*
 * A Runnable that logs a message and then stops the ClidService it was built with.
 */
package unnamed;

import ru.yandex.common.clid.ClidService;

public class SelfStopTask implements Runnable{
    final ClidService service;

    public SelfStopTask(ClidService s) {
        service = s;
    }

    @Override
    public void run() {
        DebugLog.debug("[YSearch:ClidService]", service.getPackageName() + " STOP SELF! ");
        service.stopSelf();
    }
}
