/*
 * Checked error raised when no playlist file was chosen.
 */
package welredex.visualizer.api.exceptions;

public class NoPlaylistSelectedException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoPlaylistSelectedException(String message) {
        super(message);
    }
}
