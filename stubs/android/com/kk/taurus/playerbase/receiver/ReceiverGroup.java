// Stand-in for playerbase's ReceiverGroup, for running here: receivers by key, in the order added.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReceiverGroup implements IReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue;
    private OnReceiverGroupChangeListener changeListener;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue == null ? new GroupValue() : groupValue;
    }

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        removeReceiver(key);
        receivers.put(key, receiver);
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        if (changeListener != null) changeListener.onReceiverAdded(key, receiver);
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver r = receivers.remove(key);
        if (r == null) return;
        if (changeListener != null) changeListener.onReceiverRemoved(key, r);
        r.onReceiverUnBind();
    }

    @Override
    public void clearReceivers() {
        for (String key : new ArrayList<>(receivers.keySet())) removeReceiver(key);
    }

    @Override
    public void forEach(OnLoopListener listener) {
        for (IReceiver r : new ArrayList<>(receivers.values())) listener.onEach(r);
    }

    @Override
    public void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }
}
