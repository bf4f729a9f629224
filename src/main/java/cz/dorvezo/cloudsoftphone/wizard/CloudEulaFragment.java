/*
 * Shows the EULA in a web view. It uses the eula_web layout, attaches PDF viewer controls to the
 * base class's view, and loads whatever URL the callback supplies.
 */
package cz.dorvezo.cloudsoftphone.wizard;

import android.view.View;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.util.pdf_viewer.PdfControlHandler;
import cz.dorvezo.wizard.fragment.EulaFragmentBase;

public class CloudEulaFragment extends EulaFragmentBase {

    public CloudEulaFragment() {}

    public interface Callback {
        String getUrlToload();
    }

    public Callback mCallback;

    @Override
    protected View getEulaView() {
        View view = super.getEulaView();
        new PdfControlHandler().initializePdfViewControls(view, getWebView());
        return view;
    }

    @Override
    protected void loadPage() {
        // mCallback must be set before the page loads; the empty constructor leaves it null, which
        // would throw here.
        getWebView().loadUrl(mCallback.getUrlToload());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.eula_web;
    }

}
