/*
 * Lets the user rename or delete one operator. It reads operatorId from the navigation arguments,
 * builds an OperatorUpdateViewModel through a Factory keyed by that id, and fills the edit box
 * whenever the observed row arrives. The save button sends a row with the id and the typed name to
 * the view model, and the delete button sends a row with only the id. Both buttons then pop back
 * to the previous screen.
 */
package com.telvebex.operator;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.databinding.FragmentOperatorUpdateBinding;
import com.telvebex.database.DbOperator;

public class OperatorUpdateFragment extends Fragment {


    private NavController navController;
    private FragmentOperatorUpdateBinding fragmentOperatorUpdateBinding;
    private OperatorUpdateViewModel mOperatorUpdateViewModel;
    private OperatorUpdateFragmentArgs operatorUpdateFragmentArgs;

    public OperatorUpdateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it.
        fragmentOperatorUpdateBinding = FragmentOperatorUpdateBinding.inflate(inflater, container, false);

        return fragmentOperatorUpdateBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        // Throws IllegalArgumentException if the arguments Bundle lacks operatorId.
        operatorUpdateFragmentArgs = OperatorUpdateFragmentArgs.fromBundle(getArguments());
        Application application = requireActivity().getApplication();
        OperatorUpdateViewModel.Factory factory = new OperatorUpdateViewModel.Factory(application,
                operatorUpdateFragmentArgs.getOperatorId());
        // Because the view model is scoped to this fragment, the factory runs only when no view
        // model is stored yet, and a kept instance keeps the id it was first built with.
        mOperatorUpdateViewModel = new ViewModelProvider(this, factory).get(OperatorUpdateViewModel.class);
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Each new
        // emission overwrites whatever the user has typed.
        mOperatorUpdateViewModel.getDbOperator().observe(getViewLifecycleOwner(), operator -> {
            fragmentOperatorUpdateBinding.operatorUpdateEditText.setText(operator.name);
        });

        fragmentOperatorUpdateBinding.operatorUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbOperator operator = new DbOperator();
                operator.id = (int)operatorUpdateFragmentArgs.getOperatorId();
                operator.name = fragmentOperatorUpdateBinding.operatorUpdateEditText.getText().toString();
                mOperatorUpdateViewModel.update(operator);
                // The write is queued on a background executor, so the screen closes without
                // waiting for it.
                navController.popBackStack();
            }
        });

        fragmentOperatorUpdateBinding.operatorDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbOperator operator = new DbOperator();
                operator.id = (int)operatorUpdateFragmentArgs.getOperatorId();
                mOperatorUpdateViewModel.delete(operator);
                navController.popBackStack();
            }
        });
    }
}
