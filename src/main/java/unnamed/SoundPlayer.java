package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays sounds. Sources (sources[]) hold the locator and content type of
 * each sound id; sounds are loaded into players (players[]) on demand and
 * played from there.
 */
public final class SoundPlayer implements PlayerListener {
	/**
	 * Parallel to playerIds: slot i holds the sound whose id is playerIds[i].
	 */
	private Player[] players;
	/**
	 * Sound id loaded into each player slot, -1 when none.
	 */
	private int[] playerIds;
	
	/**
	 * Sound sources by id.
	 * (first entry stores the locator, second entry stores the type)
	 */
	String[][] sources;

	/**
	  * Whether the sound should be played at all.
	  */
	private boolean enabled = true;
	
	/**
	 * Just initialize stuff. The actual loading happens in "play"
	 * when a sound is not loaded yet.
	 */
	public SoundPlayer(final int noPlayers, final int noSources)
    {

        // An id of noSources or above makes load throw ArrayIndexOutOfBoundsException.
        players = new Player[ noPlayers ];
        playerIds = new int[ noPlayers ];
        clearIds();
        sources = new String[ noSources ][];

    }
    
    /**
     * Loads even while disabled, so the sound is ready once enabled. A sound that is already
     * playing is left alone, not restarted. A non-zero nRepeats sets the loop count.
     */
    public final void play(final int soundIndex, final int nRepeats)
    {
		int playerId = indexOf(soundIndex);		
		if (playerId == -1)
			load(soundIndex);
        if (!enabled)
            return;

		playerId = indexOf(soundIndex);
		if (playerId == -1)
			return;
        final Player aPlayer = players[ playerId ];
        if ((aPlayer == null) || (SoundPlayer.isPlaying(aPlayer)))
            return;
			
		if (nRepeats != 0) {
			aPlayer.setLoopCount(nRepeats);
		}
        try
        {
            if ( null == aPlayer )
            {
               return;
            }
            // Steps the player up to PREFETCHED before starting. Each check reads the state again
            // because the previous call changed it.
            if (aPlayer.getState() == Player.UNREALIZED)
            {
                aPlayer.realize();
            }
            if (aPlayer.getState() == Player.REALIZED)
            {
                aPlayer.prefetch();
            }
            if (aPlayer.getState() == Player.PREFETCHED)
            {
                // Rewinds so a replayed sound starts from the beginning.
                aPlayer.setMediaTime( 0 );
                aPlayer.start();
            }
        }
        catch ( MediaException e )
        {
           closePlayer( aPlayer );
           players[ playerId ] = null;
           playerIds[ playerId ] = -1;
           e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets a sound ready without starting it, as the game does while sound is off; a copy that is
     * playing is stopped.
     */
    public final void prepare(final int soundIndex)
    {
        if (indexOf(soundIndex) == -1)
            load(soundIndex);
        int playerId = indexOf(soundIndex);
        if (playerId != -1)
            stopPlayer(players[playerId]);
    }

    public final void stop(final int soundIndex) {
		int id = indexOf(soundIndex);		
		if (id == -1)
			return;

		Player aPlayer = players[ id ];

        if ( (aPlayer == null) || ( ! isPlaying( aPlayer ) ) )
        {
            return;
        }
        
        stopPlayer( aPlayer );
    }

	/**
	 * Player events are ignored.
	 */
	public final void playerUpdate(Player p, String s, Object o) {
	}

	/**
	 * Loads the sound with the given id into a free player slot.
	 */
	private void load(int id) {
        // No source registered for this id
        if ( sources[ id ] == null )
        {
            return;
        }
		
        // Find a free player slot
        int playerIndex = -1;

		// A slot counts as free only while it holds no player. Loaded players stay in their slots.
		for (int i = 0; i < players.length; i++) {
			if (players[i] == null) {
				playerIndex = i;
				break;
			}
		}

        // No free slot
        if ( playerIndex == -1 )
        {
            return;
        }
		
		// We have a place for this player, but we don't have a sound yet
		playerIds[playerIndex] = -1;

        // Close whatever player is in the slot
        closePlayer( players[ playerIndex ] );
		
        final InputStream fileData;
		final String file_name = sources[id][0];

        fileData = SoundPlayer.class.getResourceAsStream(file_name);
        try {
			
            players[ playerIndex ] = Manager.createPlayer(fileData, sources[ id ][ 1 ]);
            if (players[ playerIndex ] == null)
            {
                return;
            }
            players[ playerIndex ].addPlayerListener(this);
            players[ playerIndex ].realize();
			// The id is recorded only on success, so after a failed load the slot still reads -1.
			playerIds[playerIndex] = id;
        }
        // A single player error should not crash
        // the whole system
        catch (Exception ex)
        {
			ex.printStackTrace();
			if (players[playerIndex] != null)
				closePlayer(players[playerIndex]);
			else
				try { fileData.close(); } catch (Exception e) {}
			players[playerIndex] = null;
        }
	}

	public final void stopAll() {
        Player aPlayer;
        for ( int i = 0; i < players.length; i++ )
        {
            aPlayer = players[ i ];
            stopPlayer( aPlayer );
        }
	}

	/**
	 * Null is ignored. Only a started player gets stop(); one that is not yet prefetched is first
	 * brought up to prefetched.
	 */
	private static void stopPlayer(final Player aPlayer) {
        try
        {
            if ( null == aPlayer )
            {
               return;
            }
            if (aPlayer.getState() == Player.UNREALIZED)
            {
                aPlayer.realize();
            }
            if (aPlayer.getState() == Player.REALIZED)
            {
                aPlayer.prefetch();
            }
            if (aPlayer.getState() == Player.STARTED)
            {
                aPlayer.stop();
            }
        }
        catch ( MediaException e )
        {
           e.printStackTrace();
        }
	}
    
    private void closePlayer( final Player aPlayer )
    {
        if ( null != aPlayer )
        {
            try
            {
                aPlayer.removePlayerListener( this );
                aPlayer.stop();
            }
            catch ( MediaException e )
            {
               e.printStackTrace();
            }
            // Closes the player even when stop() failed.
            aPlayer.close();
        }
    }

	private static boolean isPlaying(final Player aPlayer) {
		if (aPlayer != null && aPlayer.getState() == Player.STARTED) {
			return true;
		}
		return false;
	}


	private void clearIds() {
		for (int i = 0; i < playerIds.length; i++) {
			playerIds[i] = -1;
		}

	}

	/**
	 * Returns the first slot holding id, or -1. Empty slots hold -1, so indexOf(-1) finds an empty
	 * slot.
	 */
	private int indexOf(final int id) {
		for (int i = 0; i < playerIds.length; i++) {

			if (playerIds[i] == id) {
				return i;
			}

		}
		return -1;

	}
}
