/*
 * Shows an exit screen that asks the user to confirm leaving, links to this app's store page and
 * fills a three-column grid with other apps fetched as JSON from a remote script. onCreate binds
 * each view through its setter, builds the exit toast, configures the grid and starts the request.
 * The request callbacks then attach the adapter and hide the loader. The getters throw while a
 * view field is still null, so they may only be used after onCreate has run the setters. A quick
 * second back press and the Yes button both end the process, while No only finishes this activity.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import evtalio.myphotokeyboard.albaniankeyboard.R;

import kotlin.jvm.internal.Intrinsics;

import applist.AppListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public final class BackActivity extends AppCompatActivity {

    /**
     * Window in milliseconds within which a second back press exits instead of showing the toast
     * again.
     */
    private long exitIntervalMs = 3500;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * falls outside the window.
     */
    private long lastBackPressTime;
    private Toast exitToast;
    public AppCompatButton yesButton;
    public AppCompatButton noButton;
    public RecyclerView moreAppsList;
    public LinearLayout loaderLayout;
    public AppCompatButton rateUsButton;

    /**
     * Sends one GET through a new Volley queue and keeps each record whose "Package Name" differs
     * from this app's package. The filtered array goes to AppListAdapter. Every outcome hides the
     * loader: success, an exception while reading the JSON, or a network error.
     */
    private void loadMoreApps(){

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // The host comes from the "sheet.host" system property, or a fixed default when that
        // property is unset; the path and query are fixed.
        String url = System.getProperty("sheet.host", "https://script.google.com") + "/macros/s/SCRIPT_ID/exec?id=SHEET_ID&apId=APP_ID&rf=2";


        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                (final JSONObject response) -> {

                    try {
                        // A response without "records" throws here. The catch below then hides the
                        // loader and leaves the grid without an adapter.
                        JSONArray records = response.getJSONArray("records");


                        JSONArray filteredArray = new JSONArray();


                        // Skip this app's own entry
                        for (int i = 0; i < records.length(); i++) {
                            // If a record lacks the "Package Name" key, get throws and the whole
                            // loop ends in the catch, so no adapter is set. Example: 5 records,
                            // one of them this app, gives an adapter with 4 entries.
                            if (!getPackageName().equals(records.getJSONObject(i).get("Package Name"))) {
                                filteredArray.put(records.get(i));
                            }
                        }


                        getMoreAppsList().setAdapter(new AppListAdapter(filteredArray));

                        getLoaderLayout().setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        getLoaderLayout().setVisibility(View.GONE);
                    }
                },
                (final VolleyError error) -> {
                    getLoaderLayout().setVisibility(View.GONE);
                }
        );

        // Volley runs both callbacks on the main thread, so they may touch the views directly.
        requestQueue.add(objectRequest);
    }



    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Math.abs also treats a clock moved backwards as a long gap. Example: last press at 0,
        // press at 10000 gives 10000 > 3500, so the toast shows and 10000 is stored; a press at
        // 12000 gives 2000, so the app exits.
        if (Math.abs(currentTime - lastBackPressTime) > exitIntervalMs) {
            exitToast.show();
            lastBackPressTime = currentTime;
        } else {
            // The toast is cancelled so it does not stay on screen after the task moves to the
            // back; the process is then killed.
            exitToast.cancel();
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        final View rateUsView = this.findViewById(R.id.rateus);
        // Each Intrinsics check fails with the id's name before the cast if the layout has no such
        // view; the setters also reject null.
        Intrinsics.checkNotNullExpressionValue(rateUsView, "findViewById(R.id.rateus)");
        this.setRateUsButton((AppCompatButton) rateUsView);

        final View yesView = this.findViewById(R.id.yes);
        Intrinsics.checkNotNullExpressionValue(yesView, "findViewById(R.id.yes)");
        this.setYesButton((AppCompatButton) yesView);

        final View noView = this.findViewById(R.id.no);
        Intrinsics.checkNotNullExpressionValue(noView, "findViewById(R.id.no)");
        this.setNoButton((AppCompatButton) noView);

        final View moreAppsView = this.findViewById(R.id.rv_moreapps);
        Intrinsics.checkNotNullExpressionValue(moreAppsView, "findViewById(R.id.rv_moreapps)");
        this.setMoreAppsList((RecyclerView) moreAppsView);

        final View loaderView = this.findViewById(R.id.loader);
        Intrinsics.checkNotNullExpressionValue(loaderView, "findViewById(R.id.loader)");
        this.setLoaderLayout((LinearLayout) loaderView);

        // The toast is built once here and reused, so onBackPressed can cancel the same
        // instance.
        this.exitToast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT);

        // Three columns; setHasFixedSize tells RecyclerView that adapter changes will not change
        // the list's own size.
        this.getMoreAppsList().setLayoutManager(new GridLayoutManager(this, 3));
        this.getMoreAppsList().setHasFixedSize(true);

        // The request starts after the layout manager is set, so the adapter that arrives later
        // lands on a configured list.
        this.loadMoreApps();

        this.getYesButton().setOnClickListener(v -> {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        });

        // Unlike Yes, this only closes the exit screen and leaves the process running.
        this.getNoButton().setOnClickListener(v -> {
            finish();
        });

        this.getRateUsButton().setOnClickListener(v -> {
            try {
                // If no app can handle the view intent, startActivity throws, and the catch shows
                // a toast instead.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            catch (Exception e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each getter returns its field or throws through Intrinsics with the property's name; that
     * call always throws, so the trailing return null is never reached.
     */
    public final LinearLayout getLoaderLayout() {
        final LinearLayout loaderLayout = this.loaderLayout;
        if (loaderLayout != null) {
            return loaderLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loader");
        return null;
    }

    public final AppCompatButton getNoButton() {
        final AppCompatButton noButton = this.noButton;
        if (noButton != null) {
            return noButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("no");
        return null;
    }

    public final AppCompatButton getRateUsButton() {
        final AppCompatButton rateUsButton = this.rateUsButton;
        if (rateUsButton != null) {
            return rateUsButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rateus");
        return null;
    }

    public final RecyclerView getMoreAppsList() {
        final RecyclerView moreAppsList = this.moreAppsList;
        if (moreAppsList != null) {
            return moreAppsList;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rv_moreapps");
        return null;
    }

    public final AppCompatButton getYesButton() {
        final AppCompatButton yesButton = this.yesButton;
        if (yesButton != null) {
            return yesButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("yes");
        return null;
    }

    /**
     * Each setter throws on a null argument, so a field once set never goes back to null through
     * it.
     */
    public final void setLoaderLayout(final LinearLayout loaderLayout) {
        Intrinsics.checkNotNullParameter(loaderLayout, "<set-?>");
        this.loaderLayout = loaderLayout;
    }

    public final void setNoButton(final AppCompatButton noButton) {
        Intrinsics.checkNotNullParameter(noButton, "<set-?>");
        this.noButton = noButton;
    }

    public final void setRateUsButton(final AppCompatButton rateUsButton) {
        Intrinsics.checkNotNullParameter(rateUsButton, "<set-?>");
        this.rateUsButton = rateUsButton;
    }

    public final void setMoreAppsList(final RecyclerView moreAppsList) {
        Intrinsics.checkNotNullParameter(moreAppsList, "<set-?>");
        this.moreAppsList = moreAppsList;
    }

    public final void setYesButton(final AppCompatButton yesButton) {
        Intrinsics.checkNotNullParameter(yesButton, "<set-?>");
        this.yesButton = yesButton;
    }
}
