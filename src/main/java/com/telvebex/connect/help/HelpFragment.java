package com.telvebex.connect.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvebex.connect.databinding.FragmentHelpBinding;

/**
 * Opens the manuals in the browser.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelpBinding binding = FragmentHelpBinding.inflate(inflater, container, false);
        binding.viewSftManualButton.setOnClickListener(v -> open("sft_manual_url"));
        binding.viewWelConnectManualButton.setOnClickListener(v -> open("app_manual_url"));
        return binding.getRoot();
    }

    // The addresses are string resources outside the committed R.java, so they are looked up by name.
    private void open(String name) {
        int url = getResources().getIdentifier(name, "string", requireContext().getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
    }
}
