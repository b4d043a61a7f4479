// Stands in for the class the data binding code generator writes at build time. DataBindingUtil
// loads it by this name and asks it for the binding of each inflated layout.
package androidx.databinding;

import android.view.View;

import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.databinding.OffersFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only offers_fragment has a binding here; every other layout id returns null.
        if (layoutId == R.layout.offers_fragment) {
            return new OffersFragmentBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout is bound from several root views, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag maps to a layout; every tag gives 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
