package fr.zenberel.modules.skiplus.ui;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import fr.zenberel.modules.skiplus.core.model.TrackingDeepLink;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;

/**
 * The SkiPlus screen, opened by the module or by a tracking deep link.
 */
@EFragment(R.layout.activity_fragment)
public class SkiPlusFragment extends ActivityFragment {

    @FragmentArg
    TrackingDeepLink tracking;
}
