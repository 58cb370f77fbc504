package co.renvotec.instalogo;

import android.app.Activity;
import android.app.Application;

/**
 * The application. It holds the activity that is resumed now, so code outside an activity can
 * start another one for a result.
 */
public class InstaLogoApplication extends Application {

    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
