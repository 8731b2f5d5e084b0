/*
 * Keeps App.activities matching the live activities: each is added in onActivityCreated and
 * removed in onActivityDestroyed, while the other callbacks do nothing, so started, paused or
 * stopped activities stay in the list.
 */
package com.veltanix.file.manager.explorer

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        App.activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        App.activities.remove(activity)
    }
}
