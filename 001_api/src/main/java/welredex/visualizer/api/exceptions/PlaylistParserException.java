package welredex.visualizer.api.exceptions;

/**
 * Thrown when a playlist could not be parsed.
 */
public class PlaylistParserException extends Exception {
    private static final long serialVersionUID = 1L;
/**
 * Checked, so every parsePlaylist caller must handle or declare a parse failure.
 */
public PlaylistParserException(String message) {
        super(message);
    }
}
