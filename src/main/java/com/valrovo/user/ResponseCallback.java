package com.valrovo.user;

import remote.json.ServerResponse;

/**
 * The end of one account-server call: result code 5 is success; 0 no connection, 4 the server
 * failed, 6 the server refused (the response tells why in "error_code").
 */
public interface ResponseCallback {
	void onResult(int resultCode, ServerResponse response);
}
