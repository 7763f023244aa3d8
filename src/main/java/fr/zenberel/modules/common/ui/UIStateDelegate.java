/*
 * Switches a screen between its data, loading and error views. setState stores the state, then
 * makes the matching view visible and sets the other two to GONE. It finds each view under root by
 * id on every call.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;

import fr.zenberel.modules.common.R;

/**
 * Shows one of a screen's states: its data view, its loading view (id lp_common_loading) or its error
 * view (id lp_common_error).
 */
public class UIStateDelegate {

    public enum UIState { LOADING, DATA, ERROR }

    public interface OnStateChangeListener {
        void onStateChange(UIState state);
    }

    private final View root;
    private final int dataViewId;
    /**
     * Null until the first setState; until then the views keep whatever visibility their layout
     * gave them.
     */
    private UIState state;

    public UIStateDelegate(View root, int dataViewId) {
        this.root = root;
        this.dataViewId = dataViewId;
    }

    public UIState getState() {
        return state;
    }

    public void setState(UIState state) {
        this.state = state;
        show(dataViewId, state == UIState.DATA);
        show(R.id.lp_common_loading, state == UIState.LOADING);
        show(R.id.lp_common_error, state == UIState.ERROR);
    }

    public void error() {
        setState(UIState.ERROR);
    }

    /**
     * Ids absent from root are skipped, so a screen without a loading or error view still works.
     */
    private void show(int id, boolean visible) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
