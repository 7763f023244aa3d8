/*
 * Creates the web screen's WebView in code, enables JavaScript and registers the interfaces before
 * loading the url argument. It registers every non-null JavaScript interface the configured module
 * factories return for this fragment, each under the name the interface reports. Because they are
 * registered before loadUrl, the first page loaded can already call them.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;

/**
 * The app's web screen: loads its URL with each module's JavaScript interface.
 */
@EFragment
public class BaseWebViewFragment extends AbstractModuleFragment {

    @FragmentArg
    protected String url;

    protected WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            BaseJavascriptInterface javascriptInterface = factory.getJavascriptInterface(this);
            if (javascriptInterface != null) {
                webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
            }
        }
        webView.loadUrl(url);
        return webView;
    }
}
