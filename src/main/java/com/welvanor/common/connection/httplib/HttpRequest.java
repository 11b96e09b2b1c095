/*
 * Carries a request's URL and HttpMethod and renders them as "METHOD url" text; both fields stay
 * null after the no-argument constructor.
 */
package com.welvanor.common.connection.httplib;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.URL;

@SuppressLint("NewApi")
public class HttpRequest
{

	public static class HttpRequestException extends IOException
	{
		@Override
		public Throwable getCause()
		{
			return getCauseAsIOException();
		}

		public IOException getCauseAsIOException()
		{
			// getCause is narrowed through this cast, so a cause that is not an IOException throws
			// ClassCastException.
			return (IOException) super.getCause();
		}

	}

	private static final String[] emptyArray = new String[0];

	public enum HttpMethod
	{
		GET, POST, HEAD, PUT, DELETE
	};

	private URL url;

	private HttpMethod method;

	public HttpRequest()
	{
	}

	@Override
	public String toString()
	{
		return getMethod() + " " + getUrl();
	}



	public URL getUrl()
	{
		return url;
	}

	public HttpMethod getMethod()
	{
		return method;
	}
}
