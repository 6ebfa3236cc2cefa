/*
 * Shows each JSON object of the array as one text row of a RecyclerView. A tap opens the store
 * listing of that object's package, trying the market scheme before the web page. Only the array
 * reference is kept, so the item count is read from the array's current length each time.
 */
package applist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The other-apps grid over the settings sheet's app records: a cell shows "App Name" and a tap
 * opens the store page of its "Package Name".
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final JSONArray apps;

    public AppListAdapter(JSONArray apps) {
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 has a TextView as its root, which is what AppHolder casts the item
        // view to.
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        JSONObject app = apps.optJSONObject(position);
        String packageName = app.optString("Package Name");
        // With no "App Name" the package name becomes the label, so an entry holding only "Package
        // Name": "com.example.hindikeyboard" shows that id.
        holder.name.setText(app.optString("App Name", packageName));
        holder.itemView.setOnClickListener(v -> openStorePage(v.getContext(), packageName));
    }

    @Override
    public int getItemCount() {
        return apps.length();
    }

    // market link first; the web store page when no store app answers
    private static void openStorePage(Context context, String packageName) {
        try {
            // Only an ActivityNotFoundException, thrown when nothing handles market links, moves
            // on to the web address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }
}
