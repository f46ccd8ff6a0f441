package com.lenovo.lsf.lds;

import java.io.InputStream;
import java.io.Reader;

class PsPushHttpReturn
{
	public int code = -1;
	public String body = null;
	public Reader reader = null;
	public InputStream stream = null;

	public PsPushHttpReturn() {
	}
}
