/*
 * Handles the input-method-changed broadcast. It reads the current default input method from
 * secure settings and shows one of two toasts, depending on whether that id contains this app's
 * package name.
 */
package app.inputmethod

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

class InputMethodChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.INPUT_METHOD_CHANGED") {
            val currentInputMethodId: String = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
            val packageName = context.packageName
            // The setting holds an input method id that begins with the keyboard's package, so a
            // substring match on the package name picks out this app's own keyboard.
            if (currentInputMethodId.contains(packageName)) {
                Toast.makeText(context, "Thanx You", Toast.LENGTH_SHORT).show()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val enabledInputMethods = imm.enabledInputMethodList
                enabledInputMethods.toString()
            } else {
                Toast.makeText(context, "Select Amazing New Theme Keyboard", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
