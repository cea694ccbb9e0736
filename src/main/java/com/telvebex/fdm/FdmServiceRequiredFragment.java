package com.telvebex.fdm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvebex.connect.databinding.FragmentFdmServiceRequiredBinding;

/**
 * Tells the user that the FDM needs a service; the button opens the maker's web site.
 */
public class FdmServiceRequiredFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFdmServiceRequiredBinding binding = FragmentFdmServiceRequiredBinding.inflate(inflater, container, false);
        // The address is a string resource outside the committed R.java, so it is looked up by name.
        int url = getResources().getIdentifier("maker_web_site_url", "string", requireContext().getPackageName());
        binding.viewWebSiteButton.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url)))));
        return binding.getRoot();
    }
}
