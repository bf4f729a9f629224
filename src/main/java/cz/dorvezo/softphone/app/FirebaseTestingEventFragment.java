/*
 * Dialog fragment that lets a tester fire a test analytics event. When the view is created it
 * reads whether Firebase is enabled and shows the matching label. When enabled, the button calls
 * the GUI context to raise the event. When disabled, the button container is hidden.
 */
package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

public class FirebaseTestingEventFragment extends DialogFragment
{
    Button mBtn;
    TextView mLabelEnabled;
    TextView mLabelDisabled;
    LinearLayout mContainer;

    public FirebaseTestingEventFragment()
    {
        // Required empty public constructor
    }

    /**
     * Arguments are empty; the fragment reads no arguments.
     */
    public static FirebaseTestingEventFragment newInstance()
    {
        FirebaseTestingEventFragment fragment = new FirebaseTestingEventFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.firebase_testing_event_fragment, container, false);
        // Removes the dialog's title bar; requestFeature must run before the window's content is
        // added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mBtn = v.findViewById(R.id.firebase_testing_event_btn);
        mLabelEnabled = v.findViewById(R.id.firebase_testing_event_enabled_lbl);
        mLabelDisabled = v.findViewById(R.id.firebase_testing_event_disabled_lbl);
        mContainer = v.findViewById(R.id.firebase_testing_event_container);

        // Checked only when the view is created, so a later change in the Firebase setting is not
        // reflected until the view is recreated.
        if (SoftphoneGuiContext.instance().isFirebaseEnabled())
        {
            analyticsEnabled();
        }
        else
        {
            analyticsDisabled();
        }

        return v;
    }



    private void analyticsEnabled()
    {
        // The button is wired only in the enabled state; otherwise its container is hidden.
        mBtn.setOnClickListener(v -> {
            raiseEvent();
        });
        mLabelDisabled.setVisibility(View.GONE);
    }

    private void analyticsDisabled()
    {
        // Hides the enabled label and the container holding the button, leaving only the disabled
        // label.
        mLabelEnabled.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
    }


    private void raiseEvent()
    {
        // The event itself is raised by the shared GUI context.
        SoftphoneGuiContext.instance().raiseFirebaseTestingEvent();
    }


}
