/*
 * Settings menu screen. It opens the supplier list, the common settings or the subscription
 * screen, and shows the licence agreement in a dialog. The subscription button opens its screen
 * only when App.noSupplierCheck() is false; otherwise it shows the no-supplier dialog instead.
 */
package com.tellafen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellafen.R;
import com.tellafen.common.App;

public class SettingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Final so the anonymous click listeners below can use it to build intents and dialogs.
        final Context context = view.getContext();
        view.findViewById(R.id.btn_suppliers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SupplierListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_common_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonSettingsEditActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription screen pre-fills its fields from the current supplier, so it is
                // not opened until a supplier exists.
                if (App.noSupplierCheck()) {
                    App.getInstance().noSupplierDialog(context);
                } else {
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.eula_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is set on the dialog that show() returns. The OK button has no
                // listener and only dismisses.
                new AlertDialog.Builder(context, R.style.DialogTheme).setMessage(getString(R.string.eula_content))
                        .setPositiveButton(getString(R.string.ok), null).show().setTitle(getString(R.string.eula_title));
            }
        });
        return view;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction();
    }
}
