/*
 * Edits the common settings: the copy addresses, the issuer and how many days an estimate stays
 * valid. onCreate loads the single Settings object from App, or a new one if none exists, and
 * builds the form. Each onResume refills the fields from that object. Save writes the fields back,
 * creates or updates the row, and navigates up to SettingFragment. The validity days are not held
 * in Settings; they are read and written through DatabaseHelper2.
 */
package com.tellafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellafen.R;
import com.tellafen.common.App;
import com.tellafen.db.DatabaseHelper;
import com.tellafen.db.DatabaseHelper2;
import com.tellafen.entity.Settings;

public class CommonSettingsEditActivity extends AbstractActivity {

    private EditText copyMeEdit;
    private EditText copyAccountantEdit;
    private EditText copyOtherEdit;
    private EditText issuerEdit;
    private EditText estimateValidityEdit;

    /**
     * An id of 0 means the settings have not been stored yet, which save() uses to choose between
     * create and update.
     */
    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.common_settings));
        settings = App.getOnlySettings();
        if (settings == null) {
            settings = new Settings();
        }
        createEditView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            goToList();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Go to list
     */
    private void goToList() {
        // Used by both the toolbar home button and the save button.
        NavUtils.navigateUpTo(this, new Intent(this, SettingFragment.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        populateEditView();
    }

    /**
     * Create Edit view.
     */
    private void createEditView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.detail_container);
        View rootView = getLayoutInflater().inflate(R.layout.edit_common_settings, container, true);

        // Find field components
        copyMeEdit = (EditText) rootView.findViewById(R.id.copy_me_edit);
        copyAccountantEdit = (EditText) rootView.findViewById(R.id.copy_accountant_edit);
        copyOtherEdit = (EditText) rootView.findViewById(R.id.copy_other_edit);
        issuerEdit = (EditText) rootView.findViewById(R.id.issuer_edit);
        estimateValidityEdit = (EditText) rootView.findViewById(R.id.estimate_validity_edit);

        View save = rootView.findViewById(R.id.settings_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                goToList();
            }
        });
    }

    /**
     * Populate edit view with data
     */
    private void populateEditView() {
        copyMeEdit.setText(settings.getCopyMe());
        copyAccountantEdit.setText(settings.getCopyAccountant());
        copyOtherEdit.setText(settings.getCopyOther());
        issuerEdit.setText(settings.getIssuer());
        // A stored value below 1 counts as unset and is replaced by the default from string
        // resources.
        long validDays = new DatabaseHelper2(this).readValidDays();
        if (validDays < 1) {
            validDays = parseLong(getString(R.string.default_estimate_validity));
        }
        estimateValidityEdit.setText(showLong(validDays));
    }

    /**
     * Save current settings
     */
    private void save() {
        DatabaseHelper db = new DatabaseHelper(this);
        // setEntity runs before both create and update, and it stores the validity days at once,
        // separate from the Settings row.
        if (settings.getId() == 0) {
            setEntity(settings);
            db.create(settings);
        } else {
            setEntity(settings);
            db.update(settings);
        }
    }

    /**
     * Set entity
     * <p>
     * @param s entity to set
     */
    private void setEntity(Settings s) {
        s.setCopyMe(copyMeEdit.getText().toString());
        s.setCopyAccountant(copyAccountantEdit.getText().toString());
        s.setCopyOther(copyOtherEdit.getText().toString());
        s.setIssuer(issuerEdit.getText().toString());
        // Empty or non-numeric text falls back to the resource default. Zero or a negative number
        // is stored as entered, and populateEditView then shows the default for it.
        Long validDays = parseLong(estimateValidityEdit.getText().toString());
        if (validDays == null) {
            validDays = parseLong(getString(R.string.default_estimate_validity));
        }
        new DatabaseHelper2(this).storeValidDays(validDays);
    }
}
