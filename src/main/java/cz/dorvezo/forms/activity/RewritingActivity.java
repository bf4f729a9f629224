/*
 * Reads the default account's rewriting element as XML text, builds an NRewriting from it and
 * lists its rules. The add button or a tapped rule hands the whole rule set, as text, to the
 * editor activity along with the index to edit. When the editor returns OK, the returned text goes
 * into the account, the account is saved, and the list and test result are rebuilt from that same
 * text. showRules sets mNRewriting at the end of onCreate and on each result; editRule and
 * showTest read it.
 */
package cz.dorvezo.forms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.data.nrewrite.NRewriting;
import cz.dorvezo.gui.R;
import cz.dorvezo.gui.databinding.LayoutSettingsNumberRewritingBinding;
import cz.dorvezo.gui.databinding.NumberRewritingRuleRecyclerItemBinding;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;

/**
 * The number rewriting rules of the default account, kept in its {@code <rewriting>} element: the list of the rules,
 * adding a rule or editing a tapped one in {@link RewritingAddRuleActivity}, and a test field showing what a typed
 * number becomes.
 */
public class RewritingActivity extends Activity
{
	/**
	 * Only results carrying this request code are handled in onActivityResult; any other result is
	 * ignored.
	 */
	private static final int REQUEST_RULE = 1;
	/**
	 * Name of the account XML child holding the rules, used both to read them and to replace them.
	 */
	private static final String REWRITING = "rewriting";

	private LayoutSettingsNumberRewritingBinding mBinding;
	private TextView mTestResult;
	/**
	 * Rebuilt by each showRules call; its rules XML is what the editor receives and what the test
	 * field rewrites with.
	 */
	private NRewriting mNRewriting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.number_rewriting);
		mBinding = LayoutSettingsNumberRewritingBinding.inflate(getLayoutInflater());
		setContentView(mBinding.getRoot());
		mTestResult = findViewById(R.id.settings_number_rewriting_test_result);
		mBinding.settingsNumberRewritingRulesList.setLayoutManager(new LinearLayoutManager(this));
		// -1 makes the editor add a new rule instead of editing an existing one.
		mBinding.settingsNumberRewritingAddRuleButton.setOnClickListener(v -> editRule(-1));
		mBinding.settingsNumberRewritingTest.addTextChangedListener(new TextChangedListener() {
			@Override
			public void onChanged(String text) {
				showTest();
			}
		});
		AccountXml account = Instance.Registration.getDefaultAccount();
		// With no default account or no rewriting child, showRules gets null as the rule text.
		Xml rules = account == null ? null : account.getXml().getChild(REWRITING);
		showRules(rules == null ? null : rules.toString());
	}

	/** opens the rule at the position in the rule editor, a new rule for -1 */
	private void editRule(int position) {
		// The editor gets the complete rule set under the same extra key that onActivityResult
		// reads back as the whole new rewriting element, and the type extra is 0 here.
		Intent intent = new Intent(this, RewritingAddRuleActivity.class)
				.putExtra("INTENT_EXTRA_REWRITING_TYPE", 0)
				.putExtra("INTENT_EXTRA_REWRITING_DATA", mNRewriting.getRulesXML().toString())
				.putExtra("edit_rule", position);
		startActivityForResult(intent, REQUEST_RULE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or a missing result intent leaves the account and the list as they
		// are.
		if (requestCode != REQUEST_RULE || resultCode != RESULT_OK || data == null) return;
		String rules = data.getStringExtra("INTENT_EXTRA_REWRITING_DATA");
		AccountXml account = Instance.Registration.getDefaultAccount();
		if (account != null) {
			// The existing rewriting child is replaced before the returned rules are parsed and
			// added, and only then is the account saved.
			account.getXml().replaceChild(REWRITING, null);
			account.getXml().addChild(Xml.parse(rules));
			Instance.Registration.saveAccount(account);
		}
		// The list is rebuilt from the returned text even with no default account, in which case
		// nothing was stored.
		showRules(rules);
	}

	private void showRules(String xml) {
		// A new NRewriting is built on each call, so the editor and the test both use the latest
		// rules.
		mNRewriting = new NRewriting(xml);
		Xml[] rules = mNRewriting.getRulesXML().getChildren();
		// The "no rules" text is shown exactly when the rules element has zero children.
		mBinding.settingsNumberRewritingNoRulesText.setVisibility(rules.length == 0 ? View.VISIBLE : View.GONE);
		mBinding.settingsNumberRewritingRulesList.setAdapter(new RulesAdapter(rules));
		// Runs the test again so its result reflects the new rules.
		showTest();
	}

	private void showTest() {
		String number = mBinding.settingsNumberRewritingTest.getText().toString();
		// An empty field shows an empty result without calling rewrite.
		mTestResult.setText(number.isEmpty() ? "" : mNRewriting.rewrite(number));
	}

	/** the types and params of the conditions or actions of a rule */
	private static String describe(Xml parts) {
		StringBuilder text = new StringBuilder();
		for (Xml part : parts.getChildren()) {
			// The separator goes only between parts, so type "a" param "1" followed by type "b"
			// param "2" gives "a 1, b 2".
			if (text.length() > 0) text.append(", ");
			text.append(part.getAttribute("type")).append(' ').append(part.getAttribute("param"));
		}
		return text.toString();
	}

	/**
	 * Holds a fixed array; each showRules call sets a new adapter instead of updating this one.
	 */
	private class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.Holder>
	{
		private final Xml[] mRules;

		RulesAdapter(Xml[] rules) {
			mRules = rules;
		}

		class Holder extends RecyclerView.ViewHolder {
			final NumberRewritingRuleRecyclerItemBinding binding;

			Holder(NumberRewritingRuleRecyclerItemBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}
		}

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new Holder(NumberRewritingRuleRecyclerItemBinding.inflate(getLayoutInflater(), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, int position) {
			holder.binding.numberRewritingRuleCondition.setText(describe(mRules[position].getChild("conditions")));
			holder.binding.numberRewritingRuleAction.setText(describe(mRules[position].getChild("actions")));
			// The position is read at click time through getAdapterPosition rather than taken from
			// the bind argument.
			holder.itemView.setOnClickListener(v -> editRule(holder.getAdapterPosition()));
		}

		@Override
		public int getItemCount() {
			return mRules.length;
		}
	}
}
