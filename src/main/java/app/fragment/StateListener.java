/*
 * Callback interface that is handed a State value through onStateChanged.
 */
package app.fragment;

import com.galrovio.common.data.ui.State;

public interface StateListener {
	void onStateChanged(State state);
}
