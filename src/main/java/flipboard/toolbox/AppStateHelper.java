/*
 * Registered as the application's activity-lifecycle callback, it keeps a count of started
 * activities and notifies observers on the first start and the last stop. FlipboardApplication
 * calls initialize at startup, and observers are then added through getInstance, which returns
 * null before that. Only start and stop change state; the other callbacks do nothing.
 */
package flipboard.toolbox;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the started activities and tells its observers onEvent(this, message, null) when the
 * last one stops and when one starts again.
 */
public class AppStateHelper implements Application.ActivityLifecycleCallbacks {
    public enum Message {
        FOREGROUNDED, BACKGROUNDED
    }

    private static AppStateHelper instance;

    private final List<Observer> observers = new ArrayList<>();
    /**
     * The number of activities between onActivityStarted and onActivityStopped.
     */
    private int startedActivities;

    public static AppStateHelper getInstance() {
        return instance;
    }

    /**
     * One helper per application, so that no count is carried over from an earlier one.
     */
    public static void initialize(Application application) {
        instance = new AppStateHelper();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public final void addObserver(Observer observer) {
        observers.add(observer);
    }

    private void notifyObservers(Message message) {
        // Observers are told in the order they were added; one added twice is told twice.
        for (Observer observer : observers) {
            observer.onEvent(this, message, null);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, FOREGROUNDED), B starts (1 to 2, nothing), A stops (2 to 1,
        // nothing), B stops (1 to 0, BACKGROUNDED).
        if (startedActivities++ == 0) {
            notifyObservers(Message.FOREGROUNDED);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            notifyObservers(Message.BACKGROUNDED);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
