/*
 * Supplies a do-nothing MIDI synthesizer through the javax.sound.midi provider interface, so the
 * emulator's background player can open and start without a sound device. Phone.start names this
 * class in the javax.sound.midi.Synthesizer property. The provider offers one device info and
 * returns the single shared synthesizer for it.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.VoiceStatus;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Test stand-in for a phone's synthesizer: this machine has no sound device,
 * so the game's background player plays into this silent one (Phone names it
 * the default synthesizer).
 */
public final class SilentMidiOut extends MidiDeviceProvider {

	/**
	 * The empty body makes an anonymous subclass, because MidiDevice.Info's constructor is
	 * protected.
	 */
	static final MidiDevice.Info INFO = new MidiDevice.Info("Silent synthesizer", "tests", "plays nothing", "1") {
	};

	static final Synthesizer DEVICE = new Synthesizer() {
		// This is the only state kept; open and close toggle it so that isOpen answers as a real
		// device would.
		boolean open;

		public MidiDevice.Info getDeviceInfo() {
			return INFO;
		}

		public void open() {
			open = true;
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public long getMicrosecondPosition() {
			// -1 is the MidiDevice value for a device that reports no time position.
			return -1;
		}

		public int getMaxReceivers() {
			// -1 means unlimited receivers, and each getReceiver call returns a new receiver that
			// drops every message.
			return -1;
		}

		public int getMaxTransmitters() {
			return 0;
		}

		public Receiver getReceiver() {
			return new Receiver() {
				public void send(MidiMessage message, long timeStamp) {
				}

				public void close() {
				}
			};
		}

		public List<Receiver> getReceivers() {
			return Collections.emptyList();
		}

		public Transmitter getTransmitter() {
			// The device allows no transmitters (its maximum is 0), so asking for one fails.
			throw new UnsupportedOperationException();
		}

		public List<Transmitter> getTransmitters() {
			return Collections.emptyList();
		}

		public int getMaxPolyphony() {
			return 0;
		}

		public long getLatency() {
			return 0;
		}

		public MidiChannel[] getChannels() {
			// Empty arrays and false results tell callers that there are no channels, voices or
			// instruments to load.
			return new MidiChannel[0];
		}

		public VoiceStatus[] getVoiceStatus() {
			return new VoiceStatus[0];
		}

		public boolean isSoundbankSupported(Soundbank soundbank) {
			return false;
		}

		public boolean loadInstrument(Instrument instrument) {
			return false;
		}

		public void unloadInstrument(Instrument instrument) {
		}

		public boolean remapInstrument(Instrument from, Instrument to) {
			return false;
		}

		public Soundbank getDefaultSoundbank() {
			return null;
		}

		public Instrument[] getAvailableInstruments() {
			return new Instrument[0];
		}

		public Instrument[] getLoadedInstruments() {
			return new Instrument[0];
		}

		public boolean loadAllInstruments(Soundbank soundbank) {
			return false;
		}

		public void unloadAllInstruments(Soundbank soundbank) {
		}

		public boolean loadInstruments(Soundbank soundbank, Patch[] patchList) {
			return false;
		}

		public void unloadInstruments(Soundbank soundbank, Patch[] patchList) {
		}
	};

	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	public MidiDevice getDevice(MidiDevice.Info info) {
		// This is an identity check, so only the INFO this provider hands out is accepted.
		if (info != INFO)
			throw new IllegalArgumentException();
		return DEVICE;
	}
}
