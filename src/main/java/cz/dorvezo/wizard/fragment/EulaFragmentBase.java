package cz.dorvezo.wizard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.dorvezo.app.Fragment;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;

/**
 * The wizard page with the end-user licence agreement (the eulaUrl page); going on from it agrees to it.
 */
public class EulaFragmentBase extends Fragment {
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the page-finished callback can reach the progress bar. It is cleared when the
        // view is destroyed.
        mView = inflater.inflate(getLayoutRes(), container, false);
        View view = getEulaView();
        // The client is set before loadPage, so onPageFinished is seen for this load.
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The page may finish loading after the view is gone and mView is null. The bar is
                // then left alone.
                View progress = mView == null ? null : mView.findViewById(R.id.progress_bar);
                if (progress != null)
                    progress.setVisibility(View.GONE);
            }
        });
        loadPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    protected int getLayoutRes() {
        return R.layout.eula_layout;
    }

    protected View getEulaView() {
        return mView;
    }

    protected cz.dorvezo.widget.WebView getWebView() {
        return mView.findViewById(R.id.eula_web_web);
    }

    protected void loadPage() {
        getWebView().loadUrl(GuiContext.instance().eulaUrl.get());
    }

    /** The user went on from this page: the EULA is agreed and the accounts may register. */
    public void onAgreed() {
        agree();
    }

    /** The EULA is agreed: the accounts may register. */
    public static void agree() {
        // The flag is set first, so the registration update runs with the EULA already agreed.
        GuiContext.instance().eulaAgreed.set(true);
        Instance.Registration.updateAll();
    }
}
