/*
 * Runs the welcome wizard. The factory builds the pages still to show, these appear one at a time
 * in a fragment container, and the Next button advances. Passing the last page, or having none,
 * sets a preference flag, starts the home screen and finishes this activity. isWizardDone reads
 * that flag through the app context.
 */
package cz.dorvezo.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.databinding.WizardActivityBinding;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.wizard.fragment.EulaFragmentBase;

import java.util.List;

/**
 * The welcome wizard shown once after provisioning: its pages (the EULA, ...) one by one, then the home screen.
 */
public class WelcomeWizardActivity extends Activity {
    private static final String PREFERENCES = "WelcomeWizard";
    private static final String KEY_DONE = "done";

    /**
     * Public, and created only when still null, so another factory can be assigned before onCreate
     * runs.
     */
    public SoftphoneWizardFragmentCollectionFactory mFragmentFactory;

    private WizardActivityBinding mBinding;
    private List<Fragment> mPages;
    private int mPosition;

    public static boolean isWizardDone() {
        return AndroidUtil.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentFactory == null)
            mFragmentFactory = new SoftphoneWizardFragmentCollectionFactory();

        mBinding = WizardActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.next.setOnClickListener(v -> next());

        mPages = mFragmentFactory.createFragments();
        // pages already gone through (an agreed EULA) are left out, so start at the first one
        mPosition = 0;
        if (mPages.isEmpty()) {
            // With no pages the wizard completes at once, showing nothing.
            finishWizard();
            return;
        }
        showPage();
    }

    private void showPage() {
        // commitNow applies the swap before returning, so the new page is in place before the next
        // click.
        getSupportFragmentManager().beginTransaction()
                .replace(mBinding.fragmentContainer.getId(), mPages.get(mPosition))
                .commitNow();
    }

    private void next() {
        Fragment page = mPages.get(mPosition);
        // Going on from the EULA page is what agrees to it, before the position moves.
        if (page instanceof EulaFragmentBase)
            ((EulaFragmentBase) page).onAgreed();
        mPosition++;
        if (mPosition < mPages.size())
            showPage();
        else
            finishWizard();
    }

    private void finishWizard() {
        // apply writes in the background but updates the in-memory preferences at once, so
        // isWizardDone sees the flag right away.
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_DONE, true).apply();
        // CLEAR_TOP removes any activities above an existing home screen in the task.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
