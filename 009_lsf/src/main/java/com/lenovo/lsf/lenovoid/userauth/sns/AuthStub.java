package com.lenovo.lsf.lenovoid.userauth.sns;

/**
 * Empty class with no fields or methods.
 */
public class AuthStub
{
}
