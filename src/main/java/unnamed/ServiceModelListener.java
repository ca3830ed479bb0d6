package unnamed;

import android.os.Handler;

import ru.yandex.common.cache.CacheProvider;
import ru.yandex.searchlib.notification.NotificationService;

public class ServiceModelListener implements ModelCallback {

    final NotificationService service;

    public ServiceModelListener( final NotificationService service ) {
        this.service = service;
    }

    @Override
    public void accept( ResponseModel modelEvent ) {
        if( modelEvent == null) return ;
        // STATES is indexed by the event state, so every state received must lie within its bounds.
        DebugLog.debug( "[YSearchLib:NotificationService]", service.getPackageName() + " getDataForInformers onModelEvent "+ RequestStates.STATES[ modelEvent.getState() ]);
        switch( modelEvent.getState() ) {
            // State 0 schedules the next update, then stops the service 10 seconds (10000 ms) later
            // on this thread's Handler.
            case 0:
                NotificationService.scheduleNextUpdate( service );
                new Handler().postDelayed( new StopServiceRunnable(this), 10000);
                return;

            // State 4 caches the weather data and restarts the service with it. It then falls
            // through, so it also gets state 0.
            case 4:
                CacheProvider
                        .put( "ru.yandex.searchlib.notification", (WeatherInfo)modelEvent.getData() );
                DebugLog.debug( "[YSearchLib:NotificationService]", service.getPackageName() +  "getDataForInformers: stored ru.yandex.searchlib.notification");
                NotificationService.restartOnInformersUpdated(service, (WeatherInfo)modelEvent.getData() );
                // falls through
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                modelEvent.setState( 0 );
                break;
            default:
                break;
        }
    }


}
