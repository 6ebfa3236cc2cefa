/*
 * Shows a splash screen, then one second later fetches a JSON record with Volley. It stores ads,
 * version, New, Publish and NewApp from the first record into the "ads" preferences, then opens
 * IndicStartingActivity. Each path ends in openHome: success, a parse error, a request error, a
 * setup exception or no network. The failure paths show a toast first. adsPrefs is shared:
 * onCreate assigns it and the response callback writes it.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Activity

import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import evtalio.myphotokeyboard.albaniankeyboard.R
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    /**
     * Backs the "ads" preferences file. Every write here uses commit, which saves synchronously
     * before the next step runs.
     */
    lateinit var adsPrefs: SharedPreferences
    /**
     * ctx supplies the connectivity service, the request queue and the package name for
     * comparison; the toasts and openHome use the activity directly.
     */
    private fun checkConnectionAndFetch(ctx: MainActivity) {
        val cm = ctx.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active or connecting network, or when the request fails, the toast appears and
        // the home screen opens with the flags stored before.
        cm.activeNetworkInfo?.takeIf { it.isConnectedOrConnecting }?.let {
            // A fresh queue is made on each call and stopped in whichever callback fires, since it
            // serves this single request.
            try {
                // Instantiate the RequestQueue.
                val requestQueue = Volley.newRequestQueue(ctx);
                // Compared with the remote Virsion field below. For example, a remote 1 does not
                // exceed it, so version=true and New=1 are stored.
                val localVersion = 1
                // The host comes from the sheet.host system property when it is set; the path and
                // query are fixed.
                val jsonObjectRequest: Request<JSONObject> =
                    JsonObjectRequest(Request.Method.GET,
                        System.getProperty("sheet.host", "https://script.google.com") + "/macros/s/YOUR_SCRIPT_ID/exec?id=YOUR_SHEET_ID&apId=YOUR_APP_ID&tId=1",
                        null, { jsonObject ->
                            requestQueue.stop()
                            try {
                                // An Ads value of exactly 1 stores ads=true; any other number,
                                // such as 0 or 2, stores false.
                                if (jsonObject.getJSONArray("records").getJSONObject(0).getInt("Ads") == 1) {
                                    adsPrefs.edit().apply {
                                        putBoolean("ads", true)
                                    }.commit();
                                } else {
                                    adsPrefs.edit().apply {
                                        putBoolean("ads", false)
                                    }.commit();
                                }
                                // version becomes false only when the remote Virsion exceeds
                                // localVersion, and New always stores the remote number. For
                                // example, a remote 2 stores version=false and New=2.
                                if (jsonObject.getJSONArray("records").getJSONObject(0)
                                        .getInt("Virsion") > localVersion
                                ) {
                                    adsPrefs.edit().apply {
                                        putBoolean("version", false)
                                        putInt(
                                            "New",
                                            jsonObject.getJSONArray("records").getJSONObject(0)
                                                .getInt("Virsion")
                                        )
                                    }.commit();
                                } else {
                                    adsPrefs.edit().apply {
                                        putBoolean("version", true)
                                        putInt(
                                            "New",
                                            jsonObject.getJSONArray("records").getJSONObject(0)
                                                .getInt("Virsion")
                                        )
                                    }.commit();
                                }
                                // Publish is true only when the remote Package Name equals this
                                // app's package, and NewApp receives the remote name either way.
                                if (jsonObject.getJSONArray("records").getJSONObject(0)
                                        .getString("Package Name") != ctx.packageName
                                ) {
                                    adsPrefs.edit().apply {
                                        putBoolean("Publish", false)
                                        putString(
                                            "NewApp",
                                            jsonObject.getJSONArray("records").getJSONObject(0)
                                                .getString("Package Name")
                                        )
                                    }.commit();
                                } else {
                                    adsPrefs.edit().apply {
                                        putBoolean("Publish", true)
                                        putString(
                                            "NewApp",
                                            jsonObject.getJSONArray("records").getJSONObject(0)
                                                .getString("Package Name")
                                        )
                                    }.commit();
                                }
                                // Navigation comes after all three commits, so the next screen
                                // reads the updated flags. A missing records array or key throws
                                // and lands in the catch.
                                openHome()
                            } catch (e: Exception) {
                                // Commits made before the failing read stay in place. For example,
                                // ads may already be updated while version and Publish keep older
                                // values.
                                Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show()
                                openHome()

                            }
                        }, { error ->
                            requestQueue.stop()
                            // Network or server errors write nothing, so all flags keep their
                            // previously stored values.
                            Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show()
                            openHome()

                        });

                // Add the request to the RequestQueue.
                jsonObjectRequest.setShouldCache(false)
                // Caching is turned off just above, so each launch goes to the network instead of
                // reusing a stored response.
                requestQueue.add(jsonObjectRequest)
            } catch (ex: Exception) {
                // Catches only failures while building or queuing the request; errors after
                // queuing arrive through the error callback.
                Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show()
                openHome()
            }
        }
            ?: kotlin.run {
                Toast.makeText(this, "Check your network connection", Toast.LENGTH_SHORT).show()
                openHome()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate for the splash screen to be set up.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must be assigned before the delayed fetch writes to it.
        adsPrefs = getSharedPreferences("ads", MODE_PRIVATE)
        // The condition always returns true, so the splash stays visible until this activity
        // finishes in openHome.
        splashScreen.setKeepOnScreenCondition { alwaysReady() }

        val ctx = this@MainActivity
        // The fetch starts on the main thread one second after onCreate, and the Volley callbacks
        // also run there.
        Handler(Looper.getMainLooper()).postDelayed({
            checkConnectionAndFetch(ctx);
        }, 1000)
    }

    private fun alwaysReady() = true

    private fun openHome() {
        // finish removes this activity, so pressing back does not return to the splash.
        startActivity(Intent(this, IndicStartingActivity::class.java))
        finish()
    }
}
