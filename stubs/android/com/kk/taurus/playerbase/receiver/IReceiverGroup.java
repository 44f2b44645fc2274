// Stand-in for playerbase's IReceiverGroup, for running here.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {
    interface OnLoopListener {
        void onEach(IReceiver receiver);
    }

    /** Tells the player which receivers came and went, so it can show their covers. */
    interface OnReceiverGroupChangeListener {
        void onReceiverAdded(String key, IReceiver receiver);

        void onReceiverRemoved(String key, IReceiver receiver);
    }

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    void clearReceivers();

    void forEach(OnLoopListener listener);

    void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    GroupValue getGroupValue();
}
