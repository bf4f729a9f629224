package cz.dorvezo.forms.collection;

import android.view.View;

import cz.dorvezo.ali.Json;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.Widget;

import java.util.List;
import java.util.stream.Stream;

/**
 * A holder for a list of widgets or potentially other display-able widget holders.
 *
 * Implementations are alternative strategies to organize the display of the widgets,
 * such as a vertical list of widgets, separated by dividers.
 *
 * The inflation requires some method to be called on the implementation. Do not
 * assume the implementation is initialized upon instantiation of the class.
 */
public interface WidgetHolder
{
	/** set the root of your rendered view. This way, the widget can ask for its children's view */
	void setRoot(View root);

	/** Holders can contain other holders. The contained holder will have an inflateChildren() call */
	void inflateChildren(Json children);

	/** Alternatively, if the symbolic name is a JSON array, the parent will call this version of the method */
	void inflateChildren(cz.dorvezo.ali.Json.Array children);

	/** in order to present our widgets, all holders need to offer
	 *  this method. the implementation is free to organize them
	 *  in whichever order and format they please.
	 */
	List<View> getChildrenViews(cz.dorvezo.app.Activity activity);

	/** give access to direct children */
	List<Widget> getChildren();

	/** give access to children, allowing to treat sub-holders as if they were widgets, if needed. */
	Stream<Widget> getChildrenStream();

	/** listener notified when the visibility of the holder changes */
	void setOnVisibilityChangedListener(OnVisibilityChanged ovc);

	/** the widget holder may need to validate that all children validate */
	boolean validate(Storage dataStorage);

	/**
	 * Gets the holder's visibility after each recomputation. It is called even when the value has
	 * not changed, so repeated equal values must be harmless.
	 */
	interface OnVisibilityChanged {
		/**
		 * visible is true when at least one child is shown.
		 */
		void onVisibilityChanged(boolean visible);
	}

}
