/*
 * Wraps an inflated header layout whose root view is itself an AppCompatTextView, giving typed
 * access to it. The inflate methods create the view and pass it to bind, which casts the root.
 */
package fr.zenberel.modules.skipasseliberty.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.skipasseliberty.R;

public final class LpSkipasselibertyItemHeaderBinding implements ViewBinding {
  @NonNull
  private final androidx.appcompat.widget.AppCompatTextView rootView;

  private LpSkipasselibertyItemHeaderBinding(
      @NonNull androidx.appcompat.widget.AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public androidx.appcompat.widget.AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSkipasselibertyItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSkipasselibertyItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false so that the layout root is the returned view,
    // and addView attaches it afterwards only when asked. The one-argument inflate passes a null
    // parent and false.
    View root = inflater.inflate(R.layout.lp_skipasseliberty_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSkipasselibertyItemHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatTextView fails here with a ClassCastException, and a null
    // root has already thrown a NullPointerException.
    return new LpSkipasselibertyItemHeaderBinding((androidx.appcompat.widget.AppCompatTextView) rootView);
  }
}
