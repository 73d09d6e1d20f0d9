/*
 * A PlaylistParserException subtype that carries only a text message and no cause.
 */
package welredex.visualizer.impl.exceptions;

import welredex.visualizer.api.exceptions.PlaylistParserException;

public class ExtM3UParserException extends PlaylistParserException {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Hands the message to the superclass unchanged.
	 */
	public ExtM3UParserException(String message) {
		super(message);
	}
}
