/*
 * Form screen that creates an operator: the button builds a DbOperator from the typed name, passes
 * it to OperatorViewModel for insertion and returns to the previous screen. The binding is kept in
 * a field because the click listener set in onViewCreated reads the text field long after
 * onCreateView has returned.
 */
package com.telvebex.operator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.databinding.FragmentOperatorCreateBinding;
import com.telvebex.database.DbOperator;

public class OperatorAddFragment extends Fragment {

    private FragmentOperatorCreateBinding fragmentOperatorCreateBinding;

    public OperatorAddFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentOperatorCreateBinding = FragmentOperatorCreateBinding.inflate(inflater, container, false);
        return fragmentOperatorCreateBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so this view model lasts only as long as the add screen.
        OperatorViewModel operatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);

        fragmentOperatorCreateBinding.createNewOperatorButton.setOnClickListener(v -> {
            DbOperator operator = new DbOperator();
            // The name is taken exactly as typed; an empty field still inserts an operator, with
            // an empty name.
            operator.name = fragmentOperatorCreateBinding.operatorAddEditText.getText().toString();
            operatorViewModel.insert(operator);
            NavHostFragment.findNavController(this).popBackStack();
        });
    }
}
