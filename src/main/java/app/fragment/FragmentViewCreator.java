/*
 * AspectJ around-closure whose run passes the fragment, inflater, container, bundle and join point
 * held in state slots 0 to 4 to BasicFragment.inflateContentView and returns its result. The args
 * given to run are not read.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrovio.common.basic.BasicFragment;

public class FragmentViewCreator extends org.aspectj.runtime.internal.AroundClosure {
	public FragmentViewCreator(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		BasicFragment basicfragment = (BasicFragment) state[0];
		LayoutInflater layoutinflater = (LayoutInflater) state[1];
		ViewGroup viewgroup = (ViewGroup) state[2];
		Bundle bundle = (Bundle) state[3];
		return BasicFragment.inflateContentView(basicfragment, layoutinflater, viewgroup, bundle, (org.aspectj.lang.JoinPoint) state[4]);
	}
}
