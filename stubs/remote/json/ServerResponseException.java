// Stand-in for the maker's server-response helper (not served by any registry): a response that
// lacks a value or is not JSON.
package remote.json;

public class ServerResponseException extends Exception {
	public ServerResponseException(Throwable cause) {
		super(cause);
	}
}
