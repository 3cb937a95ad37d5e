/*
 * Plays one WAV or MIDI resource through the MIDP media API. setSource records a resource and a
 * loop count. play creates a player when none exists, realizes it, optionally prefetches it, sets
 * the loop count and the mute state, then starts it. Config flags decide whether an old player is
 * stopped, deallocated and closed, whether startPlayback builds a fresh player for each start, and
 * whether this object listens for end of media to rewind and restart. release closes the player
 * and forgets the resource.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {

    private Player player;

    private VolumeControl volumeControl;

    private String resourceName;

    /**
     * When Config.soundLoop is set, 1 asks setupPlayer for endless looping and 0 for a single
     * play; playerUpdate counts it down at each end of media while it is nonzero.
     */
    private int loopCount;

    /**
     * Only zero versus nonzero matters: applyVolume mutes at 0 and otherwise sets the fixed level
     * 60.
     */
    int volume;

    private byte[] data = null;

    public SoundPlayer() {
    }

    /**
     * The current player stays open, so play keeps using it until it is closed, unless
     * Config.soundCreatePlayerEveryTime makes startPlayback build a new one from this source.
     */
    public final void setSource(String resourceName, int loops) {
        this.resourceName = resourceName;
        this.loopCount = loops;
        this.data = null;
    }

    private void createPlayer() {
            InputStream is = null;
            try {
                // Any previous player is torn down first, so one player at most is held.
                this.closePlayer();
                is = this.getClass().getResourceAsStream(this.resourceName);
                // The MIME type is picked from the last three characters, e.g. "/theme.mid" gives
                // "mid"; any other ending leaves player null, and play then does nothing.
                String extension = this.resourceName.substring(this.resourceName.length() - 3);
                if (extension.equals("wav")) {
                    this.player = Manager.createPlayer(is, "audio/x-wav");
                } else {
                    if (extension.equals("mid")) {
                        this.player = Manager.createPlayer(is, "audio/midi");
                    }
                }
                return;
            } catch (Exception e) {
                return;
            } finally {
                // A stream that no player took is closed here.
                if (this.player == null && is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {}
                }
            }
    }

    private void setupPlayer() {
        try {
            if (Config.soundLoop) {
                // A reused player keeps its listener, so it is taken off before it is added again.
                this.player.removePlayerListener(this);
                this.player.addPlayerListener(this);
            }
            // The player must be realized before getControl can return its controls.
            this.player.realize();
            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            if (Config.soundPrefetch)
            	this.player.prefetch();
            // With looping enabled, loopCount 1 becomes -1 (endless) and 0 becomes one play; other
            // counts keep the player's current loop count.
            if (Config.soundLoop) {
	            if (this.loopCount == 1) {
	                this.player.setLoopCount(-1);
	                return;
	            }
	            if (this.loopCount == 0) {
	                this.player.setLoopCount(1);
	            }
            } else {
            	this.player.setLoopCount(1);
            }
            return;
        } catch (Exception e) {
            // Closing sets player and volumeControl to null, so applyVolume returns early for this
            // attempt.
            this.closePlayer();
            System.out.println("can't setup the player");
            return;
        }
    }

    private void applyVolume() {
        // volumeControl is null if setup failed to obtain it, and there is then nothing to set.
        if (this.volumeControl == null) {
            return;
        }
        if (this.volume == 0) {
            this.volumeControl.setMute(true);
            return;
        }
        this.volumeControl.setMute(false);
        // Any nonzero volume gives the same level, 60 on the 0 to 100 scale.
        this.volumeControl.setLevel(60);
    }

    /**
     * Errors from stop and deallocate are swallowed so that the references below are still
     * cleared.
     */
    private void closePlayer() {
        if (this.player != null) {
        	if (Config.soundStop) {
        		try {
        			this.player.stop();
        		} catch (Exception e) {}
        	}
        	if (Config.soundDeallocate) {
        		try {
        			this.player.deallocate();
        		} catch (Exception e) {}
        	}
        	if (Config.soundClose)
        		this.player.close();
            // With both references cleared, the next play creates a fresh player from
            // resourceName.
            this.player = null;
            this.volumeControl = null;
        }
    }

    /**
     * An existing player is set up again before each start, so the listener, loop count and volume
     * are reapplied every time.
     */
    public final void play() {
        if (this.player == null) {
            this.createPlayer();
        }
        if (this.player != null) {
            this.setupPlayer();
            this.applyVolume();
            this.startPlayback();
        }
    }

    private void startPlayback() {
    	// Under this flag the player that play has just prepared is replaced by a newly created
    	// and set-up one before start is called.
    	if (Config.soundCreatePlayerEveryTime) {
	        this.createPlayer();
	        if (this.player != null) {
	            this.setupPlayer();
	            this.applyVolume();
	            try {
	                this.player.start();
	            } catch (Exception e) {
	            }
	        }
    	} else {
            try {
                this.player.start();
            } catch (Exception e) {
            }
    	}
    }

    /**
     * Registered only when Config.soundLoop is set. It restarts playback only at end of media
     * while loopCount is nonzero and the player is back in PREFETCHED; e.g. a loopCount of 3 gives
     * three restarts before it reaches 0.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(END_OF_MEDIA)
                && this.loopCount != 0
                && player.getState() == Player.PREFETCHED) {
            this.loopCount--;
            try {
                player.setMediaTime(0L);
            } catch (Exception e) {
            }
            this.startPlayback();
        }
    }

    /**
     * With resourceName null, createPlayer fails and play does nothing until setSource is called
     * again.
     */
    public final void release() {
        this.closePlayer();
        this.resourceName = null;
    }
}
