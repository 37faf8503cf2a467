/*
 * Checks the read-external-storage permission as an rx Observable. A singleton made by init tracks
 * the last created or resumed activity. If the permission is already held, the Observable emits
 * granted at once. With no tracked activity it errors; otherwise it asks through Dexter on that
 * activity and emits the answer. Each emitted result is followed by completion.
 */
package net.ralphpina.permissionsmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import rx.Emitter;
import rx.Observable;

/**
 * Stand-in for the permissionsmanager library's PermissionsManager (not served here): checks the
 * storage permission and, when missing, asks for it through Dexter on the current activity.
 */
public final class PermissionsManager {
    private static PermissionsManager instance;

    private final Application application;
    private Activity currentActivity;

    private PermissionsManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // An activity counts as current from onCreate, so it can ask before it is resumed.
            @Override public void onActivityCreated(Activity activity, Bundle state) { currentActivity = activity; }
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    public static void init(Application application) {
        instance = new PermissionsManager(application);
    }

    public static PermissionsManager get() {
        return instance;
    }

    /** Emits one result, then completes. */
    public Observable<PermissionsResult> requestStoragePermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        return Observable.create(emitter -> {
            if (ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED) {
                emit(emitter, true, false);
            } else if (currentActivity == null) {
                emitter.onError(new IllegalStateException("No activity to ask for " + permission));
            } else {
                Dexter.withActivity(currentActivity).withPermission(permission).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        emit(emitter, true, true);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        emit(emitter, false, true);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    private static void emit(Emitter<PermissionsResult> emitter, boolean granted, boolean asked) {
        emitter.onNext(new PermissionsResult(granted, asked));
        emitter.onCompleted();
    }
}
