/*
 * Binds a step item layout with five required children: a helper view, left and right trail views,
 * and label and step text views. inflate adds the layout's children straight into the given parent
 * and binds that parent as the root. bind then looks each child up by ID under that root. If any
 * child is missing, it fails with the resource name of the first one missing.
 */
package fr.zenberel.modules.skipasseliberty.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.skipasseliberty.R;

public final class LpSkipasselibertyItemStepBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View helper;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView label;

  @NonNull
  public final View leftTrail;

  @NonNull
  public final View rightTrail;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView step;

  private LpSkipasselibertyItemStepBinding(@NonNull View rootView, @NonNull View helper,
      @NonNull androidx.appcompat.widget.AppCompatTextView label, @NonNull View leftTrail,
      @NonNull View rightTrail, @NonNull androidx.appcompat.widget.AppCompatTextView step) {
    this.rootView = rootView;
    this.helper = helper;
    this.label = label;
    this.leftTrail = leftTrail;
    this.rightTrail = rightTrail;
    this.step = step;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSkipasselibertyItemStepBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the children live in
    // parent and bind receives parent as its root.
    inflater.inflate(R.layout.lp_skipasseliberty_item_step, parent);
    return bind(parent);
  }

  @NonNull
  public static LpSkipasselibertyItemStepBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the child that was
    // missing. A full success returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.helper;
      View helper = ViewBindings.findChildViewById(rootView, id);
      if (helper == null) {
        break missingId;
      }

      id = R.id.label;
      androidx.appcompat.widget.AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left_trail;
      View leftTrail = ViewBindings.findChildViewById(rootView, id);
      if (leftTrail == null) {
        break missingId;
      }

      id = R.id.right_trail;
      View rightTrail = ViewBindings.findChildViewById(rootView, id);
      if (rightTrail == null) {
        break missingId;
      }

      id = R.id.step;
      androidx.appcompat.widget.AppCompatTextView step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      return new LpSkipasselibertyItemStepBinding(rootView, helper, label, leftTrail, rightTrail,
          step);
    }
    // getResourceName gives a string of the form package:type/entry. For example, if the
    // left_trail lookup failed, the message ends with an entry named left_trail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
