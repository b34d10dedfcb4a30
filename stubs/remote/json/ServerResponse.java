// Stand-in for the maker's server-response helper (not served by any registry): one JSON answer
// of the account server.
package remote.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResponse {
	private final JSONObject json;

	public ServerResponse(String text) throws ServerResponseException {
		try {
			json = new JSONObject(text);
		} catch (Exception e) {
			throw new ServerResponseException(e);
		}
	}

	public int getInt(String key) throws ServerResponseException {
		try {
			return json.getInt(key);
		} catch (Exception e) {
			throw new ServerResponseException(e);
		}
	}

	public String getString(String key) throws ServerResponseException {
		try {
			return json.getString(key);
		} catch (Exception e) {
			throw new ServerResponseException(e);
		}
	}

	public ArrayList<String> getArray(String key) throws ServerResponseException {
		try {
			JSONArray array = json.getJSONArray(key);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
			return list;
		} catch (Exception e) {
			throw new ServerResponseException(e);
		}
	}
}
