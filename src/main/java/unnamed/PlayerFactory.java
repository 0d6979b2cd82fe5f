/*
 * Thin wrapper over JMF's Manager that creates players from a data source, a media locator or a
 * URL. Teardown stops, deallocates and closes a player in that order.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;

/**
 * Makes and disposes of JMF players.
 */
public class PlayerFactory {
    public Player createPlayer(DataSource dataSource) throws NoPlayerException, IOException {
        return Manager.createPlayer(dataSource);
    }

    public Player createPlayer(MediaLocator mediaLocator) throws NoPlayerException, IOException {
        return Manager.createPlayer(mediaLocator);
    }

    public Player createPlayer(URL url) throws NoPlayerException, IOException {
        return Manager.createPlayer(url);
    }

    public void destroyPlayer(Player player) {
        // Stop comes first because JMF forbids deallocate on a started player; close then releases
        // the player for good and posts the ControllerClosedEvent that the tests wait for.
        player.stop();
        player.deallocate();
        player.close();
    }
}
