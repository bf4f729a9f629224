package cz.dorvezo.forms.condition;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

/**
 * Condition of a wizard step the user may skip: it holds while the wrapped condition holds,
 * and the wizard offers "next" instead of "cancel" on the step.
 * {@code {"type": "wizardSkippable", "condition": {...}}}
 */
public class WizardSkippableCondition extends Condition implements Condition.Listener
{
	private final Condition mCondition;

	public WizardSkippableCondition(Json.Dict json)
	{
		super(json);
		// A missing or unknown nested condition leaves mCondition null, and the step then always
		// counts as skippable.
		mCondition = Condition.inflate(json == null ? null : json.get(Attributes.CONDITION));
		if (mCondition != null) {
			mCondition.bindListener(this);
		}
	}

	@Override
	protected boolean evaluate()
	{
		return mCondition == null || mCondition.validate();
	}

	@Override
	public void bind(Item item) {
		if (mCondition != null) {
			// Passing the item on lets the nested condition attach to the items it depends on.
			mCondition.bind(item);
		}
	}

	@Override
	public void onConditionChanged(boolean valid) {
		// The nested value is ignored; evaluate recomputes it the same way validate does.
		conditionChanged(evaluate());
	}

	public static class Attributes extends Condition.Attributes
	{
		public static final String CONDITION = "condition";
	}
}
