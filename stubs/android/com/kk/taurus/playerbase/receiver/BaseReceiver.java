// Stand-in for playerbase's BaseReceiver, for running here.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseReceiver implements IReceiver {
    private final Context context;
    private IReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter stateGetter;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void bindGroup(IReceiverGroup group) { this.group = group; }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) { receiverEventListener = listener; }

    @Override
    public void bindStateGetter(PlayerStateGetter stateGetter) { this.stateGetter = stateGetter; }

    public Context getContext() { return context; }

    public GroupValue getGroupValue() { return group == null ? new GroupValue() : group.getGroupValue(); }

    public PlayerStateGetter getPlayerStateGetter() { return stateGetter; }

    /** Sends an event from this receiver to the player (and its OnReceiverEventListener). */
    public void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    @Override
    public void onReceiverBind() { }

    @Override
    public void onReceiverUnBind() { }

    @Override
    public void onProducerData(String key, Object data) { }
}
