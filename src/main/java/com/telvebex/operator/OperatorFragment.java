/*
 * Lists every operator from OperatorViewModel in a RecyclerView and routes to the add and update
 * screens. The view model's LiveData feeds the adapter through submitList, so the list is redrawn
 * on each change while the view is alive. A row tap looks up the operator at the tapped position
 * in the adapter's current list and passes its id to the update screen; the floating button opens
 * the add screen.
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
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvebex.connect.databinding.FragmentOperatorBinding;

public class OperatorFragment extends Fragment {

    private FragmentOperatorBinding fragmentOperatorBinding;
    private OperatorViewModel mOperatorViewModel;
    private OperatorListAdapter operatorListAdapter;

    public OperatorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentOperatorBinding = FragmentOperatorBinding.inflate(inflater, container, false);
        return fragmentOperatorBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavController navController = NavHostFragment.findNavController(this);

        operatorListAdapter = new OperatorListAdapter(new OperatorListAdapter.DbOperatorDiff());
        // The position is resolved against getCurrentList at click time, so the id matches the row
        // the adapter is showing then.
        operatorListAdapter.setOnClickListener((v, position) -> navController.navigate(
                OperatorFragmentDirections.actionNavOperatorToOperatorUpdateFragment(
                        operatorListAdapter.getCurrentList().get(position).id)));
        fragmentOperatorBinding.operatorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fragmentOperatorBinding.operatorRecyclerView.setAdapter(operatorListAdapter);

        mOperatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, even
        // while the fragment itself stays on the back stack.
        mOperatorViewModel.getAllOperators().observe(getViewLifecycleOwner(), operators -> operatorListAdapter.submitList(operators));

        fragmentOperatorBinding.operatorFloatingActionButton.setOnClickListener(v ->
                navController.navigate(OperatorFragmentDirections.actionNavOperatorToOperatorAddFragment()));
    }
}
