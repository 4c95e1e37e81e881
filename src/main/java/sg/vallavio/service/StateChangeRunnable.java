/*
 * Turns a state name back into a ServiceError with valueOf and hands it to
 * owner.activity.handleAudioError. With no activity attached, the name is dropped without being
 * parsed.
 */
package sg.vallavio.service;

final class StateChangeRunnable implements Runnable {

    final RadioactiveServiceConnection owner;

    private final String stateName;

    StateChangeRunnable(RadioactiveServiceConnection owner, String state) {
        this.owner = owner;
        this.stateName = state;
    }

    @Override
    public final void run() {
        if (owner.activity != null)
            owner.activity.handleAudioError(ServiceError.valueOf(stateName));
    }
}
