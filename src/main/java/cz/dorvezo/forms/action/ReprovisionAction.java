/*
 * perform hands the reprovisioning to a context that the app's Injector sets on the public field
 * after construction; without one it only logs an error.
 */
package cz.dorvezo.forms.action;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;

/** Downloads the provisioning again; the app injects how, as a {@link ReprovisioningContext}. */
public class ReprovisionAction extends Action
{
	private static final Log LOG = new Log(ReprovisionAction.class);

	public interface ReprovisioningContext {
		void reprovision();
	}

	/**
	 * Public so the Injector can set it, and null until it is injected.
	 */
	public ReprovisioningContext mReprovisioningContext;

	public ReprovisionAction(Json.Dict json) {
		super(json);
	}

	@Override
	public void perform(Activity activity) {
		if (mReprovisioningContext == null) {
			LOG.error("No reprovisioning context injected");
			return;
		}
		mReprovisioningContext.reprovision();
	}
}
