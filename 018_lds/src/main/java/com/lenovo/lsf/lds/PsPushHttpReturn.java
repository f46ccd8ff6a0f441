/*
 * A mutable holder for one HTTP result: a status code (-1 until set), the body text, a reader over
 * the body and an optional stream. They are exposed both as public fields and through getters and
 * setters.
 */
package com.lenovo.lsf.lds;

import java.io.InputStream;
import java.io.Reader;

public class PsPushHttpReturn
{
	public int code = -1;
	public String body = null;
	public Reader reader = null;
	public InputStream stream = null;

	public PsPushHttpReturn() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Reader getReader() {
		return reader;
	}

	public void setReader(Reader reader) {
		this.reader = reader;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}
}
