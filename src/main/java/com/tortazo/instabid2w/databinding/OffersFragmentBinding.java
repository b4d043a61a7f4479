// Stands in for the binding class the data binding code generator writes from layout
// offers_fragment. The layout is a plain one, so the views are found by id.
package com.tortazo.instabid2w.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tortazo.instabid2w.R;

public class OffersFragmentBinding extends ViewDataBinding {
    public final RecyclerView recyclerview;
    public final ProgressBar loadProgress;
    public final AppCompatTextView txtNorecords;

    public OffersFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields: the layout binds nothing that has to be watched for changes.
        super(bindingComponent, root, 0);
        // findViewById gives null when the layout lacks the id, and the final field then stays
        // null.
        recyclerview = root.findViewById(R.id.recyclerview);
        loadProgress = root.findViewById(R.id.loadProgress);
        txtNorecords = root.findViewById(R.id.txtNorecords);
        // Tags the root so DataBindingUtil can get this binding back from the view.
        setRootTag(root);
    }

    // The layout binds no variables and observes no fields, so there is nothing to execute.
    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
