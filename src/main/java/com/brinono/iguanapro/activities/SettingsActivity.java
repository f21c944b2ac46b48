package com.brinono.iguanapro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.di.module.ChangeHostRepository;

import javax.inject.Inject;

/**
 * Activity that shows the application settings.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    @Inject
    protected ChangeHostRepository changeHostRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the fragment is built, because the repository is passed to it.
        TelmeTiaProApplication.getAppComponent().inject(this);

        setupActionBar();
        GeneralPreferenceFragment settingsFragment = new GeneralPreferenceFragment();
        // The fragment receives the repository through this setter before the transaction commits.
        settingsFragment.setChangeHostRepository(changeHostRepository);
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();

    }

    /**
     * Set up the action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_blue));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This fragment shows the general preferences.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        private ChangeHostRepository changeHostRepository;

        public void setChangeHostRepository(ChangeHostRepository changeHostRepository) {
            this.changeHostRepository = changeHostRepository;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);

            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preference_screen");
            Preference host_preference = getPreferenceScreen().findPreference("host_preference");
            // The title shows the host currently in use.
            host_preference.setTitle(getString(R.string.change_host, TelmeTiaProApplication.getInstance().getHost()));
            host_preference.setOnPreferenceClickListener(preference -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_change_host, null);
                AutoCompleteTextView hostEditText = (AutoCompleteTextView) view.findViewById(R.id.hostEditText);
                String[] hostList = getResources().getStringArray(R.array.hosts);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, hostList);
                hostEditText.setAdapter(adapter);
                builder
                        .setView(view)
                        .setPositiveButton(R.string.accept, (dialog, id) -> {
                            String host = hostEditText.getText().toString();
                            // For a non-empty host, the base URL and stored host are changed, the
                            // user is logged out and login restarts.
                            if (!host.isEmpty()) {
                                TelmeTiaProApplication.getInstance().changeBaseUrl(host);
                                changeHostRepository.changeHost(host);

                                UserInfoDao instance = UserInfoDao.getInstance();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                instance.logout();
                                // Clearing the task leaves no earlier screen running against the
                                // old host.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // An empty host only shows this message. The positive button still
                                // closes the dialog.
                                Snackbar.make(getView(), "Ingrese un host v\u00e1lido", Snackbar.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton(R.string.close, (dialog, id) -> dialog.cancel());
                builder.create().show();
                return true;
            });
            preferenceScreen.removePreference(host_preference);
        }

    }

}
