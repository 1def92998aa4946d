/*
 * Base for plug-ins driven by MainActivity's lifecycle and results; every callback is an empty
 * default, so overriding any subset works.
 */
package com.jalnoren.base

import android.content.Intent

/**
 * A plug-in: receives the main activity's lifecycle.
 */
abstract class BasePlugin {
    open fun onCreate() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onPause() {}
    open fun onResume() {}
    open fun onDestroy() {}
    open fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {}
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {}
}
