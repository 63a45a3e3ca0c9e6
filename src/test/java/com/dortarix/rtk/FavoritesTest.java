/*
 * Drives favourites through the UI. settingsFor fills the connection settings.
 * openConnectionDialog opens the Connect dialog from Settings and waits for its exists query, and
 * its add button stores a favourite. openFavorites opens the list dialog, whose rows can be
 * selected or deleted. Counts are read from the selectFavorite summary and from the list header.
 * Room answers on its own executor, so each check after a change goes through waitFor, which runs
 * the main looper until the check holds.
 */
package com.dortarix.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.rtk.dialog.ConnectionDialog;
import com.dortarix.rtk.dialog.FavoritesDialog;
import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientViewModel;
import com.google.android.material.button.MaterialButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Job 8: favorites stored from the connection dialog, listed, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private AppHost host;

    /**
     * Disconnects the NTRIP client the Connect dialog may have started, so its attempts on the
     * closed port end with the test.
     */
    @After
    public void tearDown() {
        if (host != null && host.service() != null) {
            host.service().disconnectRTK();
        }
    }

    @Test
    public void addSelectDeleteAndDeleteAllFollowTheCount() throws IOException {
        host = AppHost.launch();
        SettingsFragment settings = (SettingsFragment) host.shown();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity());
        // AppHost.launch clears the database singleton, so the count starts at zero.
        waitFor(() -> "0 favorites".equals(summary(settings)), "empty count");

        // Two favorites with one mount point: they differ by user, which the exists check compares.
        int port1 = closedPort();
        // Two freshly released ports, so the two favourites have different addresses.
        int port2 = closedPort();
        // A user name with an apostrophe must pass through the insert, the exists query and the
        // selection unchanged.
        settingsFor(settings, prefs, port1, "MP1", "o'neil", "pw1");
        MaterialButton add = openConnectionDialog("MP1", "o'neil");
        assertEquals("Add favorite", add.getText().toString());
        // The insert is asynchronous, so the count is awaited rather than read.
        add.performClick();
        waitFor(() -> "1 favorite".equals(summary(settings)), "count after the first insert");
        // Once stored, the button reads Favorite and is disabled.
        assertEquals("Favorite", add.getText().toString());
        assertFalse(add.isEnabled());
        closeConnectionDialog();

        // Same mount point and user: the button comes up as Favorite again.
        MaterialButton again = openConnectionDialog("MP1", "o'neil");
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Favorite", again.getText().toString());
        assertFalse(again.isEnabled());
        closeConnectionDialog();

        settingsFor(settings, prefs, port2, "MP1", "bob", "pw2");
        // Same mount point, different user: the exists query finds nothing, so adding is offered.
        MaterialButton second = openConnectionDialog("MP1", "bob");
        assertEquals("Add favorite", second.getText().toString());
        assertTrue(second.isEnabled());
        second.performClick();
        waitFor(() -> "2 favorites".equals(summary(settings)), "count after the second insert");
        closeConnectionDialog();

        // Select fills the settings with the first favorite and closes the list.
        FavoritesDialog favorites = openFavorites();
        View root = favorites.requireView();
        // Rows appear only after the list's LiveData delivers.
        waitFor(() -> rows(root).getChildCount() == 2, "two rows");
        assertEquals("2 favorites", text(root, R.id.tvFavorite));
        View row = row(root, "o'neil");
        assertEquals("127.0.0.1:" + port1, text(row, R.id.txtAddressItem));
        assertEquals("MP1", text(row, R.id.txtMountPointItem));
        // Selecting a row writes its values into the settings.
        row.findViewById(R.id.buttonFavoriteSelect).performClick();
        AppHost.idle();
        assertFalse(favorites.isAdded());
        assertEquals("127.0.0.1", prefs.getString("host", ""));
        assertEquals(String.valueOf(port1), prefs.getString("port", ""));
        assertEquals("MP1", prefs.getString(SettingsFragment.MOUNTPOINT, ""));
        assertEquals("o'neil", prefs.getString("username", ""));
        assertEquals("pw1", prefs.getString("password", ""));
        // Selection writes fixed markers for identifier, country and latLng, checked on the next
        // two lines.
        assertEquals("From favorites list", prefs.getString("identifier", ""));
        assertEquals("*", prefs.getString("country", ""));
        assertEquals("*", prefs.getString("latLng", ""));
        // The selectMP summary follows the mount point just written.
        assertEquals("MP1", settings.findPreference("selectMP").getSummary().toString());

        // Delete one row, then all.
        FavoritesDialog list = openFavorites();
        View listRoot = list.requireView();
        waitFor(() -> rows(listRoot).getChildCount() == 2, "two rows again");
        row(listRoot, "bob").findViewById(R.id.buttonFavoriteDelete).performClick();
        waitFor(() -> "1 favorite".equals(summary(settings)), "count after delete");
        // The settings summary, the list header and the row count update separately, so each is
        // awaited.
        waitFor(() -> "1 favorite".equals(text(listRoot, R.id.tvFavorite)), "list count after delete");
        waitFor(() -> rows(listRoot).getChildCount() == 1, "one row left");
        assertEquals("o'neil", text(rows(listRoot).getChildAt(0), R.id.txtUsernameItem));

        listRoot.findViewById(R.id.buttonDeleteAll).performClick();
        waitFor(() -> "0 favorites".equals(summary(settings)), "count after delete all");
        waitFor(() -> "0 favorites".equals(text(listRoot, R.id.tvFavorite)), "list count after delete all");
        // After delete all, the list shows its empty state and hides the list and the delete-all
        // button.
        assertEquals(View.VISIBLE, listRoot.findViewById(R.id.tvNoFavorites).getVisibility());
        assertEquals(View.GONE, listRoot.findViewById(R.id.buttonDeleteAll).getVisibility());
        assertEquals(View.GONE, rows(listRoot).getVisibility());
    }

    @Test
    public void aFavoriteWithoutMountPointLeavesTheSettings() throws IOException {
        host = AppHost.launch();
        SettingsFragment settings = (SettingsFragment) host.shown();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity());
        int port = closedPort();
        // An empty mount point is still stored as a favourite.
        settingsFor(settings, prefs, port, "", "ann", "pw");
        MaterialButton add = openConnectionDialog("", "ann");
        // The dialog reports input_missing in its host status line, yet adding stays possible.
        assertEquals(host.activity().getString(R.string.input_missing),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.connectionDialog), R.id.tvConnStatusHost));
        add.performClick();
        waitFor(() -> "1 favorite".equals(summary(settings)), "count after the insert");
        closeConnectionDialog();

        ((EditTextPreference) settings.findPreference("port")).setText("2101");
        FavoritesDialog favorites = openFavorites();
        View root = favorites.requireView();
        waitFor(() -> rows(root).getChildCount() == 1, "one row");
        row(root, "ann").findViewById(R.id.buttonFavoriteSelect).performClick();
        AppHost.idle();
        assertFalse(favorites.isAdded());
        // Port and identifier are unchanged, so selecting a favourite without a mount point wrote
        // nothing.
        assertEquals("2101", prefs.getString("port", ""));
        assertEquals("", prefs.getString("identifier", ""));
    }

    // A caster that refuses: the dialog works while the connection fails.
    private static int closedPort() throws IOException {
        // Binds port 0 and closes it at once, so nothing listens there when the dialog connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void settingsFor(SettingsFragment settings, SharedPreferences prefs, int port,
                                    String mountPoint, String user, String password) {
        ((EditTextPreference) settings.findPreference("host")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("port")).setText(String.valueOf(port));
        ((EditTextPreference) settings.findPreference("username")).setText(user);
        ((EditTextPreference) settings.findPreference("password")).setText(password);
        // The mount point goes straight into SharedPreferences under SettingsFragment.MOUNTPOINT;
        // the other four go through their EditTextPreferences, as an edit in the UI does.
        prefs.edit().putString(SettingsFragment.MOUNTPOINT, mountPoint).apply();
    }

    // Opens the dialog and lets the exists query it started answer: a second query with the same
    // values, started after it, is waited for.
    private MaterialButton openConnectionDialog(String mountPoint, String user) {
        host.click("connect");
        ConnectionDialog dialog = (ConnectionDialog) ShadowDialog.getLatestDialog();
        // Runs the same query as the dialog on the activity-scoped view model. Room LiveData
        // computes only while observed, so an empty observer keeps it active until the value
        // arrives.
        LiveData<Boolean> exists = new ViewModelProvider(host.activity()).get(NtripClientViewModel.class)
                .doesClientExistWithMountPointAndUser(mountPoint, user);
        Observer<Boolean> observer = value -> { };
        exists.observeForever(observer);
        waitFor(() -> exists.getValue() != null, "exists query");
        exists.removeObserver(observer);
        // After the query has answered, idling lets the dialog's own observer update the button.
        AppHost.idle();
        return dialog.findViewById(R.id.buttonAddFavorite);
    }

    private static void closeConnectionDialog() {
        // The back button closes the dialog; idling completes the dismissal.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConnBack).performClick();
        AppHost.idle();
    }

    private FavoritesDialog openFavorites() {
        host.click("selectFavorite");
        SettingsFragment settings = (SettingsFragment) host.shown();
        // The list dialog is added to the settings fragment's child fragment manager under the tag
        // "tag".
        return (FavoritesDialog) settings.getChildFragmentManager().findFragmentByTag("tag");
    }

    private static String summary(SettingsFragment settings) {
        CharSequence summary = settings.findPreference("selectFavorite").getSummary();
        // Null-safe, because the summary may not be set yet while waitFor polls.
        return summary == null ? null : summary.toString();
    }

    private static RecyclerView rows(View root) {
        return root.findViewById(R.id.recyclerViewFavorites);
    }

    /**
     * Scans only the row views currently laid out, and throws an AssertionError when no row shows
     * this user.
     */
    private static View row(View root, String user) {
        RecyclerView rows = rows(root);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (user.equals(text(rows.getChildAt(i), R.id.txtUsernameItem))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + user);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Room answers from its own executor: run the main looper until the value arrives.
    private static void waitFor(BooleanSupplier condition, String what) {
        AppHost.waitFor(condition, what, 5000);
    }
}
