/*
 * Shows the state of an NTRIP connection attempt in a dialog that cannot be cancelled.
 * checkParameter reads host, port, mount point, user name and password from the default shared
 * preferences, then either flags missing input or tells its callback the connection is ready.
 * onCreate fills the views from those same fields and wires a button that saves them as a favorite
 * through NtripClientViewModel and NtripClientRepository. Results arrive through setStatus, which
 * gives the host row and the authorization row their final look. checkParameter must run before
 * the dialog is shown, and setStatus only after onCreate, because each step reads what the earlier
 * one set.
 */
package com.dortarix.rtk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.preference.PreferenceManager;

import com.dortarix.rtk.R;
import com.dortarix.rtk.databinding.DialogConnectionBinding;
import com.dortarix.rtk.fragments.SettingsFragment;
import com.dortarix.rtk.rtk.dbNtrip.NtripClient;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientRepository;
import com.dortarix.rtk.rtk.dbNtrip.NtripClientViewModel;
import com.dortarix.rtk.rtk.status.Connection;

import timber.log.Timber;

public class ConnectionDialog extends Dialog {

    /**
     * Kept so onCreate can cast it to ViewModelStoreOwner and LifecycleOwner. The dialog must
     * therefore be built with an activity context that implements both, such as a
     * ComponentActivity.
     */
    private Context context;

    String status;
    String mHost;
    String mPort;
    String mUsername;
    String mPassword;
    String mMountPoint;
    SharedPreferences sharedPreferences;
    SettingsFragment settingsFragment;
    DialogConnectionBinding binding;

    /**
     * Set by checkParameter when any of the five settings is empty and never cleared in this
     * class. onCreate then shows the orange missing-input message instead of the spinner.
     */
    boolean inputMissing = false;

    public ConnectionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogConnectionBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Back presses and outside taps do not close the dialog; buttonConnBack is the only way
        // out.
        setCancelable(false);

        settingsFragment = new SettingsFragment();

        binding.buttonConnBack.setOnClickListener(v -> dismiss());

        binding.tvConnHost.setText(mHost);
        binding.tvConnPort.setText(mPort);
        binding.tvConnMP.setText(mMountPoint);
        binding.tvConnUsername.setText(mUsername);

        binding.tvConnStatusHost.setText(status);

        // Chooses the first state of the host row. Missing input shows the warning with no
        // spinner; otherwise the spinner runs until setStatus reports a result.
        if (inputMissing) {
            binding.tvConnStatusHost.setText(R.string.input_missing);
            binding.tvConnStatusHost.setTextColor(getContext().getResources().getColor(R.color.hhOrange));

            binding.imageViewConnSuccessHost.setVisibility(View.GONE);
            binding.progressBarConnHost.setVisibility(View.GONE);
        } else {
            binding.tvConnStatusHost.setText(R.string.connecting);
            binding.tvConnStatusHost.setTextColor(getContext().getResources().getColor(R.color.colorAccent));

            binding.imageViewConnSuccessHost.setVisibility(View.GONE);
            binding.progressBarConnHost.setVisibility(View.VISIBLE);
        }


        /**
         * Add mountpoint to favorite list
         */


        NtripClient ntripClient = new NtripClient(mHost, mPort.isEmpty() ? 0 : Integer.parseInt(mPort), mMountPoint, mUsername, mPassword);
        // ntripClient above gets port 0 when the port string is empty, which happens only on the
        // missing-input path; any other port string goes through parseInt.
        NtripClientRepository ntripClientRepository = new NtripClientRepository(this.getContext().getApplicationContext());

        NtripClientViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(NtripClientViewModel.class);
        // The favorite check matches on mount point and user name only, so a saved entry with the
        // same pair but another host already counts. When one exists, the button is shown as a
        // disabled, ticked favorite; otherwise it is made visible and clickable.
        viewModel.doesClientExistWithMountPointAndUser(mMountPoint, mUsername).observe((LifecycleOwner) context, result -> {
            if (result) {
                binding.buttonAddFavorite.setBackgroundColor(Color.parseColor("#66df6d"));
                binding.buttonAddFavorite.setText("Favorite");
                binding.buttonAddFavorite.setIcon(this.getContext().getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
                binding.buttonAddFavorite.setEnabled(false);
            } else {
                binding.buttonAddFavorite.setVisibility(View.VISIBLE);
                binding.buttonAddFavorite.setEnabled(true);
            }
        });

        // Saving switches the button to the favorite look at once instead of waiting for the
        // observer above. It also disables the button, so this dialog cannot insert the same
        // client twice.
        binding.buttonAddFavorite.setOnClickListener(v -> {
            ntripClientRepository.insert(ntripClient);
            binding.buttonAddFavorite.setBackgroundColor(Color.parseColor("#66df6d"));
            binding.buttonAddFavorite.setText("Favorite");
            binding.buttonAddFavorite.setIcon(this.getContext().getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
            binding.buttonAddFavorite.setEnabled(false);
        });
    }

    /**
     * Loads the five connection settings into the fields that onCreate reads. The callback fires
     * only when all five are non-empty; if any is empty, inputMissing is set and no callback
     * happens.
     */
    public void checkParameter(ConnectionCallback callback) {
        Timber.tag("ConnectionDialog").i("");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mHost = sharedPreferences.getString("host", "");
        mPort = sharedPreferences.getString("port", "");
        mMountPoint = sharedPreferences.getString("mountPoint", "");
        mUsername = sharedPreferences.getString("username", "");
        mPassword = sharedPreferences.getString("password", "");

        if (mHost.isEmpty() || mPort.isEmpty() || mMountPoint.isEmpty() || mUsername.isEmpty() || mPassword.isEmpty()) {
            inputMissing = true;
        } else {
            callback.onConnectionStatus(Connection.READY_TO_CONNECT);
        }
    }

    /**
     * Each branch compares the new status with one localized string resource. connected and
     * no_connection update the host row and show or hide the authorization block; unauthorized and
     * authorized update the authorization row. A status matching none of them is only stored. Call
     * this only after the dialog is created, because binding must exist.
     */
    public void setStatus(String updateStatus) {
        status = updateStatus;
        if (status.equals(getContext().getString(R.string.connected))) {
            binding.tvConnStatusHost.setText(status);
            binding.tvConnStatusHost.setTextColor(getContext().getResources().getColor(R.color.hhGreen));
            binding.progressBarConnHost.setVisibility(View.GONE);
            binding.imageViewConnSuccessHost.setVisibility(View.VISIBLE);
            binding.imageViewConnSuccessHost.setImageResource(R.drawable.ic_baseline_check_circle_outline_24);
            binding.layoutAuth.setVisibility(View.VISIBLE);
        }
        if (status.equals(getContext().getString(R.string.no_connection))) {
            binding.tvConnStatusHost.setText(status);
            binding.tvConnStatusHost.setTextColor(getContext().getResources().getColor(R.color.hhOrange));
            binding.progressBarConnHost.setVisibility(View.GONE);
            binding.imageViewConnSuccessHost.setVisibility(View.VISIBLE);
            binding.imageViewConnSuccessHost.setImageResource(R.drawable.ic_baseline_highlight_off_24);
            binding.layoutAuth.setVisibility(View.GONE);
        }
        if (status.equals(getContext().getString(R.string.unauthorized))) {
            binding.tvConnStatusAUTH.setText(status);
            binding.tvConnStatusAUTH.setTextColor(getContext().getResources().getColor(R.color.hhOrange));
            binding.progressBarConnAUTH.setVisibility(View.GONE);
            binding.imageViewConnSuccessAUTH.setVisibility(View.VISIBLE);
            binding.imageViewConnSuccessAUTH.setImageResource(R.drawable.ic_baseline_highlight_off_24);
        }
        if (status.equals(getContext().getString(R.string.authorized))) {
            binding.tvConnStatusAUTH.setText(status);
            binding.tvConnStatusAUTH.setTextColor(getContext().getResources().getColor(R.color.hhGreen));
            binding.progressBarConnAUTH.setVisibility(View.GONE);
            binding.imageViewConnSuccessAUTH.setVisibility(View.VISIBLE);
            binding.imageViewConnSuccessAUTH.setImageResource(R.drawable.ic_baseline_check_circle_outline_24);
        }
    }

    public interface ConnectionCallback {
        void onConnectionStatus(Connection connectionStatus);
    }
}
