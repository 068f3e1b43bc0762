package com.pridanor.druggy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL. After Execute, getResponse() gives the body, each line followed by "\n" (as
 * Utils.isJson expects), or null when the request failed.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public String getResponse() {
		return response;
	}

	public void Execute(RequestMethod method) throws Exception {
		// The URL is sent as given; callers percent-encode any text they put in it.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append("\n");
			}
			reader.close();
			response = body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
