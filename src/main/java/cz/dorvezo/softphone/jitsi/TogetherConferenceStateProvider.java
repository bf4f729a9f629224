package cz.dorvezo.softphone.jitsi;

public interface TogetherConferenceStateProvider {
	/**
	 * @return true if a conference is currently in progress
	 */
	boolean isInConference();
}
