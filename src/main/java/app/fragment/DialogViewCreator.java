package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrovio.rastar.ui.base.BaseDialogFragment;

public class DialogViewCreator extends org.aspectj.runtime.internal.AroundClosure {
	public DialogViewCreator(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// run ignores args; state must hold fragment, inflater, container, bundle and a JoinPoint
		// value in slots 0 to 4, in that order.
		BaseDialogFragment basedialogfragment = (BaseDialogFragment) state[0];
		LayoutInflater layoutinflater = (LayoutInflater) state[1];
		ViewGroup viewgroup = (ViewGroup) state[2];
		Bundle bundle = (Bundle) state[3];
		return BaseDialogFragment.createDialogView(basedialogfragment, layoutinflater, viewgroup, bundle, (org.aspectj.lang.JoinPoint) state[4]);
	}
}
